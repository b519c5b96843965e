package com.caldarel.library.network.scorp;

/**
 * Each answer ID is its request ID with the top byte 0x0B changed to 0xAB. The 0xAB values are
 * negative as Java ints, so they sort below the request IDs.
 */
public class PacketIdentifier {
	//// REQ ////
	/** @brief ReqHeartBeat */
	public static final int ID_REQ_HEARTBEAT		= 0x0B000000;
	/** @brief ReqHWInfo */
	public static final int ID_REQ_HWINFO			= 0x0B000001;
	/** @brief 로그인 요구(유저 인증) */
	public static final int ID_REQ_LOGIN			= 0x0B010001;
	/** @brief 로그아웃 요구(유저 인증) */
	public static final int ID_REQ_LOGOUT			= 0x0B010002;
	/** @brief CCTV 채널열기 요구 */
	public static final int ID_REQ_OPENCHANNEL		= 0x0B010003;
	/** @brief CCTV 채널닫기 요구 */
	public static final int ID_REQ_CLOSECHANNEL		= 0x0B010004;

	//// ANS ////
	/** @brief AnsHeartBeat */
	public static final int ID_ANS_HEARTBEAT		= 0xAB000000;
	/** @brief AnsHWInfo */
	public static final int ID_ANS_HWINFO			= 0xAB000001;
	/** @brief 로그인 응답(유저 인증) */
	public static final int ID_ANS_LOGIN			= 0xAB010001;
	/** @brief 로그아웃 응답(유저 인증) */
	public static final int ID_ANS_LOGOUT			= 0xAB010002;
	/** @brief CCTV 채널열기 응답 */
	public static final int ID_ANS_OPENCHANNEL		= 0xAB010003;
	/** @brief CCTV 채널닫기 응답 */
	public static final int ID_ANS_CLOSECHANNEL		= 0xAB010004;
    /** @brief  전송되는 Video 해석되기 */
    public static final int ID_TRANSPORTEDVIDEO     = 0xAB020001;
}
