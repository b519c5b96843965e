package com.caldarel.library.network.win4net;

/**
 * Protocol identifiers. Values are only unique within their group: the same number means different
 * things depending on the header object (LIVE, PLAYBACK, INFO, AUTH and so on) it is paired with.
 */
public class PacketIdentifier {

	// header id type
	public static final int LIVE = 1;
	public static final int PLAYBACK = 2;
	public static final int FILEDOWNLOAD = 3;
	public static final int KEEPALIVE = 4;
	public static final int QOS = 5;
	public static final int PTZ = 6;
	public static final int NOTICE = 7;
	public static final int AUTH = 8;
	public static final int INFO = 9;
	public static final int SEARCH = 10;
	public static final int LOG = 11;
	public static final int ALARM = 12;
	public static final int REC = 13;
	public static final int CMD = 14;
	public static final int AUDIO = 15;
	public static final int AUDIOPLAY = 16;
	public static final int AUDIODOWN = 17;
	
	// major id type
	public static final int REQKEEPALIVE = 1;
	public static final int RSPKEEPALIVE = 1;
	public static final int RSPKEEPALIVEDATA = 2;
	
	public static final int REQLIVEPORT = 1;
	public static final int REQLIVESETUPCHSET = 2;
	public static final int REQLIVESTART = 3;
	public static final int REQLIVEFLOWCONTROL = 8;
	
	public static final int REQPLAYBACKPORT = 1;
	public static final int REQPLAYBACKSETUPCHSET = 2;
	public static final int REQPLAYBACKSTART = 3;
	public static final int REQPLAYBACKSTOP = 6;
	public static final int REQPLAYBACKFLOWCONTROL = 17;
	
	public static final int REQSEARCHFILELISTYEAR = 1;
	public static final int REQSEARCHFILELISTMONTH = 2;
	public static final int REQSEARCHFILELISTDAY = 3;
	public static final int REQSEARCHFILELISTHOUR = 4;
	public static final int REQSEARCHAUDIOHOUR = 6;
	public static final int REQSEARCHFILELISTDAYAUDIO = 7;
	/**
	 * The search values are not in numeric order; 5 sits between the hour, audio and first-file
	 * entries, so do not renumber by position.
	 */
	public static final int REQSEARCHYEARINDEX = 5;
	public static final int REQSEARCHFILELISTFIRST = 8;
	
	/// Playback respnonse.
	public static final int RSPSYNCCOMPLETE = 15;	///< [TCP] Playback 동기화 완료
	// Playback control.
	public static final int RSPPLAYBACKSTART = 3;		///< [TCP] Playback 시작
	public static final int RSPPLAYBACKSTOP = 6;		///< [TCP] Playback 정지
	public static final int RSPPLAYBACKCLOSE = 7;		///< [TCP] Playback 닫기
	public static final int RSPPLAYBACKFORWARD = 8;	///< [TCP] Playback 빨리보기
	public static final int RSPPLAYBACKFORWARDFAST = 9;///< [TCP] Playback 엄청 빨리보기
	public static final int RSPPLAYBACKFORWARDSTEP = 13;///< [TCP] Playback 한스텝 앞으로 감기
	public static final int RSPPLAYBACKPAUSE = 12;		///< [TCP] Playback 멈춤
	public static final int RSPPLAYBACKBACKWARD = 10;	///< [TCP] Playback 뒤로 빨리보기
	public static final int RSPPLAYBACKBACKWARDFAST = 11;///< [TCP] Playback 뒤로 엄청 빨리보기
	public static final int RSPPLAYBACKBACKWARDSTEP = 14;///< [TCP] Playback 한스텝 뒤로 감기
	// Playback response for channel and available period.
	public static final int RSPPLAYBACKSETUPCHSET = 2;///< [TCP] Playback 채널과 기간 정보 응답
	// Playback subscribed data response.
	public static final int RSPPLAYBACKDATA = 4;		///< [TCP] Playback 구독자 데이터 응답(?)
	// Playback complete response.
	public static final int RSPPLAYBACKCOMPLETE = 5;	///< [TCP] Playback 실행 완료 응답
	
	/// Playback request.
	public static final int REQPLAYBACKFORWARD = 8;		///< [TCP] Playback 빨리보기 요청
	public static final int REQPLAYBACKFORWARDFAST = 9;	///< [TCP] Playback 엄청 빨리보기 요청
	public static final int REQPLAYBACKFORWARDSTEP = 13;	///< [TCP] Playback 한스텝 앞으로 감기 요청
	public static final int REQPLAYBACKPAUSE = 12;		///< [TCP] Playback 멈춤 요청
	public static final int REQPLAYBACKBACKWARD = 10;	///< [TCP] Playback 뒤로 빨리보기 요청
	public static final int REQPLAYBACKBACKWARDFAST = 11;	///< [TCP] Playback 뒤로 엄청 빨리보기 요청
	public static final int REQPLAYBACKBACKWARDSTEP = 14;	///< [TCP] Playback 한스텝 뒤로 감기 요청
	public static final int REQPLAYBACKSENDCONTINUE = 16;	///< [TCP] Playback 상태 반환 요청
	public static final int REQPLAYBACKFLOW = 18;		///< [TCP] Playback 전송채널 변경
	
	/// Search response
	public static final int RSPSEARCHFILELISTYEAR = 1;	///< [UDP] 연도별 녹화파일 있는 정보 응답(?)
	public static final int RSPSEARCHFILELISTMONTH = 2;	///< [UDP] 월별 녹화파일 있는 정보 응답(?)
	public static final int RSPSEARCHFILELISTDAY = 3;	///< [UDP] 일별 녹화파일 있는 정보 응답(?)
	public static final int RSPSEARCHFILELISTHOUR = 4;	///< [UDP] 시간별 녹화파일 있는 정보 응답(?)
	public static final int RSPSEARCHYEARINDEX = 5;		///< [UDP] 연별 Index 검색 응답
	public static final int RSPSEARCHFILELISTFIRST = 8;	///< [UDP] 가장 첫 녹화파일 검색 응답
	
	/// Audio search response
	public static final int RSPSEARCHFILELISTDAYAUDIO = 7;
	public static final int RSPSEARCHAUDIOHOUR = 6;
	
	/// Live request.
	public static final int REQLIVECLOSE = 7;			///< [TCP] Live 닫기 요청
	
	/// Live response and request
	public static final int RSPLIVEPORT = 1;			///< [TCP] Live 포트 정보 응답
	public static final int RSPLIVESETUPCHSET = 2;		///< [TCP] Live 채널과 기간 정보 응답
	public static final int RSPLIVESTART = 3;			///< [TCP] Live 시작 응답
	public static final int RSPLIVECLOSE = 7;			///< [TCP] Live 닫기 응답
	public static final int RSPLIVEFLOWCONTROL = 8;	///< [TCP] Live 전송채널 변경 응답

	/// RSPINFO response
	public static final int RSPINFODVRSTATUS		= 0x21;		///< [TCP] DVR status 응답
	public static final int RSPINFODVREXTENDEDINFO	= 0x25;     ///< [TCP] DVR extended info 응답
	public static final int RSPINFOCONFIGSET		= 0x14;     ///< [TCP] Config Set 응답
	public static final int RSPINFO_GET_RELAY_STATUS = 0x15;	///< [TCP] Relay status 응답
	public static final int RSPINFOCODEC		    = 0x1B;     ///< [TCP] codec 응답

	/// REQINFO request
	public static final int REQINFODVRSTATUS = 0x21;			///< [TCP] DVR status 요청
	public static final int REQINFODVREXTENDEDINFO = 0x25;      ///< [TCP] DVR extended info 요청
	public static final int REQINFOCONFIGSET = 0x14;            ///< [TCP] Config Set 요청
	public static final int REQINFO_GET_RELAY_STATUS = 0x15;	///< [TCP] Relay status 요청
	public static final int REQINFOCODEC = 0x1B;                ///< [TCP] codec 요청

	/// PLAYBACK Flow-control response and request.
	public static final int RSPPLAYBACKFLOWCONTROL = 17;///< [TCP] Playback 전송채널 변경 응답
	public static final int RSPPLAYBACKFLOW = 18;		///< [TCP] Playback 전송채널 변경 응답
	
	/// ptz response and request
	public static final int RSPPTZCONTROL = 13;			///< [TCP] PTZ 컨트롤 응답
	public static final int REQPTZCONTROL = 13;			///< [TCP] PTZ 컨트롤 요청

	/// Auth response.
	public static final int RSPAUTHVERSION	= 3;		///< [TCP] 프로그램 버전체크 응답
	public static final int RSPAUTHUSERDATA	= 1;		///< [TCP] 유저 정보 응답
	public static final int RSPAUTHUSERRESULT= 2;		///< [TCP] 인증 확인 응답
	public static final int RSPAUTHPOLICYCHECK= 4;		///< [TCP] 접속 권한 체크용 패킷

	/// Auth request.
	public static final int REQAUTHVERSION	= 3;		///< [TCP] 프로그램 버전체크 요청
	public static final int REQAUTHUSERDATA	= 1;		///< [TCP] 유저 정보 요청
	public static final int REQAUTHPOLICYCHECK= 4;		///< [TCP] 접속 권한 체크용 패킷 요청 
	
	// control audio
	public static final int ANS_CLOSE_AUDIO				=		-1610612731;	// 0xA0000005
	
	public static final int ID_REQ_LOGIN							=		0x00000001;
	public static final int ID_REQ_CHANNELOPEN						=		0x00000002;
	public static final int ID_REQ_OPEN_AUDIO						=		0x00000003;
	public static final int ID_REQ_CHANNELCLOSE						=		0x00000004;
	public static final int ID_REQ_CLOSE_AUDIO						=		0x00000005;
	public static final int ID_REQ_LOGOUT							=		0x00000006;
	public static final int ID_MEDIA_DATA							=		0x00000010;
	public static final int ID_REQ_DVRINFO							=		0x00000041;
	public static final int ID_REQ_SEARCHPLAYMODE				=		0x00000020;
	public static final int ID_REQ_PTZ								=		0x00000031;
	public static final int ID_REQ_TWOWAY							=		0x00000051;


	/**
	 * Each answer id is the request id with 0xA0000000 added, e.g. 0x00000001 + 0xA0000000 =
	 * 0xA0000001 = -1610612735 as a signed int.
	 */
	public static final int ID_ANS_LOGIN							=		-1610612735;	// 0xA0000001
	public static final int ID_ANS_CHANNELCLOSE						=		-1610612732;	// 0xA0000004
	public static final int ID_ANS_CHANNELOPEN					=		-1610612734;	// 0xA0000002
	public static final int ID_ANS_OPEN_AUDIO						=		-1610612733;	// 0xA0000003
	public static final int ID_ANS_DVRINFO							=		-1610612671;	// 0xA0000041
	public static final int ID_ANS_SEARCHPLAYMODE				=		-1610612704;	// 0xA0000020
	public static final int ID_ANS_PTZ								=		-1610612687;	// 0xA0000031
	public static final int ID_ANS_TWOWAY							=		-1610612655;	// 0xA0000051

	/**
	 * The heartbeat and pause/continue ids follow the same rule: 0x100 answers as 0xA0000100 and
	 * 0x201 as 0xA0000201.
	 */
	public static final int ID_ANS_HEARTBEAT						=		-1610612480;	// 0xA0000100
	public static final int ID_REQ_HEARTBEAT						=		0x100;
	
	public static final int ID_REQ_PAUSECONTINUE					=		0x201;
	public static final int ID_ANS_PAUSECONTINUE					=		-1610612223;	// 0xA0000201 

	// Major & Minor Type
	public static final int REQPLAYBACKCLOSE = 7;			///< [TCP] Playback 닫기 요청
	public static final int RSPPLAYBACKPORT = 1;			///< [TCP] Playback 포트 정보 응답
}
