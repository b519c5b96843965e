/*
 * Implements a video Source that talks to a recorder over up to three socket connections: a
 * command socket opened by open and TryConnect, plus live and playback sockets opened to ports
 * that the recorder returns in reply to requests. One receive thread polls the sockets in turn,
 * reads a fixed header and an optional body, and dispatches on the header's object and command.
 * Each reply sends the next request, so login, device info, live streaming, recording search and
 * playback run as chains of request and reply. Live and playback frames are pulled one request per
 * frame, rotating over 16 channels, and handed to the SourceListener with timestamps. Caller-side
 * methods mostly set state and send the first packet of a chain; the socket fields, search results
 * and per-channel playback counters are shared with the receive thread through synchronized
 * methods and a volatile running flag.
 */
package com.caldarel.library.network;

import android.text.format.Time;
import android.util.Log;

import com.caldarel.library.error.win4net.Win4netError;
import com.caldarel.library.network.win4net.AnsDVRInfo;
import com.caldarel.library.network.win4net.AnsKeepAlive;
import com.caldarel.library.network.win4net.AnsLoginPacket;
import com.caldarel.library.network.win4net.AudioProp;
import com.caldarel.library.network.win4net.HeaderPacket;
import com.caldarel.library.network.win4net.PacketIdentifier;
import com.caldarel.library.network.win4net.ReqCloseAudioChannelPacket;
import com.caldarel.library.network.win4net.ReqCloseChannelPacket;
import com.caldarel.library.network.win4net.ReqDVRInfo;
import com.caldarel.library.network.win4net.ReqInfoConfigSet;
import com.caldarel.library.network.win4net.ReqLiveFlowControl;
import com.caldarel.library.network.win4net.ReqLivePort;
import com.caldarel.library.network.win4net.ReqLiveSetupChannel;
import com.caldarel.library.network.win4net.ReqLiveStart;
import com.caldarel.library.network.win4net.ReqLoginPacket;
import com.caldarel.library.network.win4net.ReqLogoutPacket;
import com.caldarel.library.network.win4net.ReqOpenAudioChannelPacket;
import com.caldarel.library.network.win4net.ReqPTZ;
import com.caldarel.library.network.win4net.ReqPlaybackClose;
import com.caldarel.library.network.win4net.ReqPlaybackFlowControl;
import com.caldarel.library.network.win4net.ReqPlaybackPort;
import com.caldarel.library.network.win4net.ReqPlaybackSetupChannel;
import com.caldarel.library.network.win4net.ReqPlaybackStart;
import com.caldarel.library.network.win4net.ReqSearchFileListDay;
import com.caldarel.library.network.win4net.ReqSearchFileListHour;
import com.caldarel.library.network.win4net.ReqSearchFileListMonth;
import com.caldarel.library.network.win4net.ReqSearchFileListYear;
import com.caldarel.library.network.win4net.ReqSearchYearIndex;
import com.caldarel.library.network.win4net.RspLiveFlowControl;
import com.caldarel.library.network.win4net.RspPlaybackFlowControl;
import com.caldarel.library.network.win4net.RspSearchFileListDay;
import com.caldarel.library.network.win4net.RspSearchFileListHour;
import com.caldarel.library.network.win4net.RspSearchFileListMonth;
import com.caldarel.library.network.win4net.RspSearchFileListYear;
import com.caldarel.library.network.win4net.RspSearchYearIndex;
import com.caldarel.library.network.win4net.VideoProp;
import com.caldarel.library.network.win4net.Win4NetRmsHeader;
import com.caldarel.library.source.OneFrame;
import com.caldarel.library.source.OpenParam;
import com.caldarel.library.source.Source;
import com.caldarel.library.source.SourceListener;
import com.caldarel.library.util.ByteArrayUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Caller threads drive it through open, RequestSearchPlayMode and close; all network replies are
 * handled on the single receive thread started by startRead.
 */
public class Win4NetNetworkSource extends Source {

    public static final int ERR_SUCCESS       = 1;
    public static final int ERR_NORMALFAIL    = 2;
	public static final int ERR_CMDAUTH		  = 3;
    public static final int ERR_CRITICAL      = 4;
    public static final int ERR_GETPORT       = 5;

    public static int TICK_LIMIT = 60;

    /**
     * Connected by TryConnect and used for most traffic: login, search, channel setup, playback
     * start and keep-alive replies; cleanConnection sets it back to null.
     */
    private Win4NetSocket mCommandSocket = null;
    /**
     * The live and playback sockets are created by the receive thread when the recorder answers a
     * port request with error code 1, and stay null until then; the polling loop skips null
     * sockets.
     */
    private Win4NetSocket mLiveSocket  = null;
    private Win4NetSocket mPlaybackSocket  = null;

    /**
     * Sent as the channel set of the DVR info request; nothing in this class changes it.
     */
    private int mStreamingChannel   = 0xff;

    private SourceListener mListener    = null;

    private Thread mRecvThread  = null;

    private Timer mHeartbeatTimer   = null;

    /**
     * Connection settings from open(); TryConnect may replace _URL with the DDNS result, and the
     * port handlers reuse that host for the live and playback sockets.
     */
    private OpenParam mOpenParam = null;
    private Thread mOpenThread  = null;
    /**
     * Set by close so that a connection attempt failing afterwards reports connectResult(false)
     * without also raising an error.
     */
    private boolean mUserDisconnected = false;
    /**
     * True from open until TryConnect finishes; while it is true, further open calls do nothing.
     */
    private boolean mIsTryConnecting    = false;

    /**
     * Loop flag for the receive thread and for recvData; startRead sets it and cleanConnection
     * clears it from another thread, hence volatile.
     */
    private volatile boolean mIsRunningRecvThread    = false;
    /**
     * Set only after the command socket connects; every Request overload that sends checks it and
     * does nothing while it is false.
     */
    private boolean mIsConnected = false;

    private static final int mMaxSendDataSize   = 1024;

    private VideoProp[] mVideoProp = new VideoProp[16];
    private AudioProp mAudioProp;
    private int mFilledSendAudioBuffer = 0; // 전송할 Audio Buffer 누적양
    private byte[] mSendAudioBuffer = new byte[2048];

    private Boolean mPaused = false; // 일시 정지
    
    private Win4NetRmsHeader[] mCurrentGopTimes = new Win4NetRmsHeader[16];
    /**
     * GOP index to request next for each channel in playback; -1 marks a channel with no hour
     * index at the searched time, and such channels are never requested.
     */
    private int[] mCurrentPlaybackIFrame;
    /**
     * Frame number within the current GOP for each channel, starting at 1; sendRequestSearchDone
     * sets it only for channels that have an index.
     */
    private int[] mCurrentPlaybackPFrame;
    private boolean[] mWaitIFrame = new boolean[16];
    private short[] mDecodeFrame = new short[16];

    /**
     * Hour file lists gathered by the search chain, indexed by 0-based channel; entries stay null
     * for channels that have no recording in the searched hour.
     */
    private RspSearchFileListHour[] mSearchIndex;
    /**
     * Time given to the last RequestSearchPlayMode call that had a time; every search and playback
     * request takes its date and time fields from here, so it must be set before the playback
     * chain starts.
     */
    private TimeVal mSearchTime;
    /**
     * Play modes as passed to RequestSearchPlayMode; the playback reply handler steps GOPs forward
     * for FPLAY and backward for BPLAY, and sends no further request while in PAUSE.
     */
    final int PLAYBACK_PAUSE = 0;
    final int PLAYBACK_FPLAY = 1;
    final int PLAYBACK_BPLAY = 2;
    final int PLAYBACK_GO_FIRST = 3;
    final int PLAYBACK_GO_END = 4;

    
    private int mPlayMode = PLAYBACK_PAUSE;
    /**
     * Remembers the last mode other than pause, so requestPauseContinue can restore it.
     */
    private int mPrevPlayMode = mPlayMode;
    /**
     * Speed 0 requests the same frame again, speed 1 steps frame by frame, and in forward play any
     * higher speed requests only the first frame of the next GOP each time.
     */
    private int mPlaySpeed = 0;
	private Long mOEM;
    
	/**
	 * Only stores the value; nothing connects until open is called.
	 */
	public Win4NetNetworkSource(Long _oem){
		mOEM = _oem;
	}

    public void setListener(SourceListener Listener){
        mListener = Listener;
    }

    public OpenParam GetOpenParam(){
        return new OpenParam();
    }

    /**
     * Always reports success and connects nothing.
     */
    public boolean ConnectPathFinder(OpenParam param){
        return true;
    }

    /**
     * Starts a connection attempt on a background OpenThread and returns true at once; the real
     * outcome arrives through the listener's connectResult. A call made while an attempt is in
     * progress is ignored but still returns true.
     */
    public boolean open(OpenParam param){
        if(mIsTryConnecting == false){
            mUserDisconnected = false;
            mIsTryConnecting = true;
            mIsConnected = false;

            mOpenParam = param;

            mOpenThread = new Thread(new OpenThread());
            mOpenThread.start();
        }

        return true;
    }

    /**
     * Returns the address unchanged, so TryConnect connects to _URL exactly as given.
     */
    public String RequestNReceiveDDNS(String URL){
        return URL;
    }

    /**
     * The overloads with no socket argument only log; the overloads that take a Win4NetSocket
     * build and send the packet.
     */
    public synchronized void RequestLogin(){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestLogin");
    }
    
    /**
     * Sends the user id and password on the given socket. The receive thread calls it when an auth
     * request arrives, so each of the three sockets logs in separately.
     */
    public synchronized void RequestLogin(Win4NetSocket _socket){

        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestLogin " + _socket.mType);

        if(mIsConnected == true){
            ReqLoginPacket reqLoginPacket   = new ReqLoginPacket();

            reqLoginPacket.userID   = mOpenParam._user_id;
            reqLoginPacket.userPassword = mOpenParam._password;

            // Every request packet is serialized the same way: GetLength sizes the buffer,
            // MakePacketData fills it, and SendStreamData writes it in one piece.
            int sendSize = reqLoginPacket.GetLength();
            byte[] sendBuffer = new byte[sendSize];

            reqLoginPacket.MakePacketData(sendBuffer, sendSize);
            
            SendStreamData(sendBuffer, sendSize, _socket);
        }

    }

    public synchronized void RequestChannelAudioOpen(int Ch){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestChannelAudioOpen");
    }
    
    /**
     * Asks the recorder to open audio for the given channel on the given socket; nothing in this
     * class handles a reply beyond logging AUDIO packets.
     */
    public synchronized void RequestChannelAudioOpen(int Ch, Win4NetSocket _socket){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestChannelAudioOpen " + _socket.mType);

        if(mIsConnected == true){
            {
    			System.out.println(Ch);
            	ReqOpenAudioChannelPacket reqOpenChannelPacket = new ReqOpenAudioChannelPacket();

                reqOpenChannelPacket.mAudioChannel =  Ch;
                
                int sendSize = reqOpenChannelPacket.GetLength();
                byte[] sendBuffer = new byte[sendSize];

                reqOpenChannelPacket.MakePacketData(sendBuffer, sendSize);
            
                SendStreamData(sendBuffer, sendSize, _socket);
            }
        }

    }

    /**
     * Sends nothing: it records the channel in the open parameters and tells the listener at once
     * that the channel is open.
     */
    public synchronized void RequestChannelOpen(int Ch, boolean skipFrame){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestChannelOpen");
        mOpenParam._ch  = Ch;

        mListener.recvResponseOpenChannel();

    }
    
    /**
     * Asks for a live port over the given socket; the RSPLIVEPORT handler then opens mLiveSocket,
     * and the login on that socket starts the live setup chain.
     */
    public synchronized void RequestChannelLiveOpen(Win4NetSocket _socket){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestChannelOpen " + _socket.mType);

        if(mIsConnected == true){
            {
                ReqLivePort req = new ReqLivePort();

                int sendSize = req.GetLength();
                byte[] sendBuffer = new byte[sendSize];

                req.MakePacketData(sendBuffer, sendSize);
            
                SendStreamData(sendBuffer, sendSize, _socket);
            }
        }
    
    
    }
    
    /**
     * Asks for a playback port; the RSPPLAYBACKPORT handler opens mPlaybackSocket, and its login
     * starts the recording search for mSearchTime.
     */
    public synchronized void RequestChannelPlaybackOpen(Win4NetSocket _socket){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestChannelOpen " + _socket.mType);

        if(mIsConnected == true){
            {
                ReqPlaybackPort req = new ReqPlaybackPort();

                int sendSize = req.GetLength();
                byte[] sendBuffer = new byte[sendSize];

                req.MakePacketData(sendBuffer, sendSize);
            
                SendStreamData(sendBuffer, sendSize, _socket);
            }
        }
    
    
    }
    
    public synchronized void RequestChannelAudioClose(int ch){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestChannelAudioClose");
    }
    
    /**
     * A channel value of 0 sends nothing.
     */
    public synchronized void RequestChannelAudioClose(int ch, Win4NetSocket _socket){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestChannelAudioClose " + _socket.mType);

        if(mIsConnected == true){
            {
            	if(ch != 0)
            	{
	                ReqCloseAudioChannelPacket reqCloseChannelPacket = new ReqCloseAudioChannelPacket();

	                reqCloseChannelPacket.mAudioChannel =  ch;
	                int sendSize = reqCloseChannelPacket.GetLength();
	                byte[] sendBuffer = new byte[sendSize];

	                reqCloseChannelPacket.MakePacketData(sendBuffer, sendSize);
	            
	                SendStreamData(sendBuffer, sendSize, _socket);
            	}
            }
        }
    }

    
    /**
     * Sends nothing: XOR flips the given bits in _ch, so closing bits that are already set clears
     * them, for example _ch 6 (binary 110) with ch 2 gives 4.
     */
    public synchronized void RequestChannelClose(int ch){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestChannelClose");
        mOpenParam._ch ^= ch;

    	mListener.closedChannel(ch);
    }

    /**
     * Same guard as the audio close: a channel value of 0 sends nothing.
     */
    public synchronized void RequestChannelClose(int ch, Win4NetSocket _socket){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestChannelClose " + _socket.mType);

        if(mIsConnected == true){
            {
            	if(ch != 0)
            	{
	                ReqCloseChannelPacket reqCloseChannelPacket = new ReqCloseChannelPacket();

	                reqCloseChannelPacket.videoChannel =  ch;
	                int sendSize = reqCloseChannelPacket.GetLength();
	                byte[] sendBuffer = new byte[sendSize];

	                reqCloseChannelPacket.MakePacketData(sendBuffer, sendSize);
	            
	                SendStreamData(sendBuffer, sendSize, _socket);
            	}
            }
        }


    }

    /**
     * Called by the SendHeartBeat timer task; it only logs.
     */
    public synchronized void RequestHeartBeat(){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestHeartBeat");
    }

    public synchronized void RequestDVRInfo(){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestDVRInfo");
    }

    /**
     * Sent after a successful login on the command socket; the RSPINFODVRSTATUS reply reports the
     * camera count to the listener. Any exception while building or sending is discarded.
     */
    public synchronized void RequestDVRInfo(Win4NetSocket _socket){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestDVRInfo " + _socket.mType);

        if(mIsConnected == true){
            try{
                ReqDVRInfo hwInfoPacket = new ReqDVRInfo();
                hwInfoPacket.video_ch_num_set    =   mStreamingChannel;

                int sendSize = hwInfoPacket.GetLength();
                byte[] sendBuffer = new byte[sendSize];

                hwInfoPacket.MakePacketData(sendBuffer, sendSize);
            
                SendStreamData(sendBuffer, sendSize, _socket);
            }catch(Throwable e){

            }
        }

    }

    public synchronized void RequestRelayInfo(){
        
    }

    public synchronized void RequestRelay(int ch, int relayNum, boolean relayOn){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestRelay");
    }

    public synchronized void RequestPTZ(int cmd, int ch, int presetNo){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestPTZ");
    }

    /**
     * Sends a PTZ command with the channel and preset number; any exception is discarded and no
     * reply is handled beyond logging PTZ packets.
     */
    public synchronized void RequestPTZ(int cmd, int ch, int presetNo, Win4NetSocket _socket){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestPTZ " + _socket.mType);

        if(mIsConnected == true){
            try{
                ReqPTZ ptzPacket  =   new ReqPTZ();

                int sendSize = ptzPacket.GetLength();
                byte[] sendBuffer = new byte[sendSize];

                ptzPacket.cmd   =   cmd;
                ptzPacket.videoChannel  =   ch;
                ptzPacket.presetNo  =   presetNo;

                ptzPacket.MakePacketData(sendBuffer, sendSize);
            
                SendStreamData(sendBuffer, sendSize, _socket);
            }catch(Throwable e){

            }
        }

    }

    public synchronized void RequestLogout(){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestLogout");
    }
    
    /**
     * Builds and sends a logout on the given socket; any exception is discarded.
     */
    public synchronized void RequestLogout(Win4NetSocket _socket){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestLogout " + _socket.mType);

        if(mIsConnected == true){
            try{
                ReqLogoutPacket logoutPacket = new ReqLogoutPacket();

                int sendSize = logoutPacket.GetLength();
                byte[] sendBuffer = new byte[sendSize];

                logoutPacket.MakePacketData(sendBuffer, sendSize);
            
                SendStreamData(sendBuffer, sendSize, _socket);
            }catch(Throwable e){

            }
        }

    }

    /**
     * Marks the disconnect as user-initiated so that a failing TryConnect raises no error, then
     * calls the logging-only RequestLogout() overload, so no logout packet goes out, and tears
     * everything down.
     */
    public boolean close(){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "close");
        mUserDisconnected   = true;

        RequestLogout();

        return cleanConnection();
    }

    /**
     * Closes one socket if present and ignores any failure, so one failing socket does not stop
     * the cleanup of the others.
     */
    public synchronized void cleanConnection(Win4NetSocket _socket){
        if(_socket != null){
            try{
                _socket.cleanConnection();
            }catch(Throwable e){
                
            }
        }
    }

    /**
     * Does nothing unless connected or still connecting, so a second call returns true at once.
     * Not synchronized, so it can run while the receive thread holds the lock inside a request
     * method.
     */
    public boolean cleanConnection(){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "cleanConnection");
        if(mIsConnected == true || mIsTryConnecting == true){
            // Clearing the flag first lets the receive loop and any recvData loop exit; the 500 ms
            // sleep gives them time to notice before the sockets are closed.
            mIsRunningRecvThread    = false;

            mIsTryConnecting = false;
            mPaused = false;

            try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
            
            cleanConnection(mCommandSocket);
            cleanConnection(mLiveSocket);
            cleanConnection(mPlaybackSocket);

            // Waits for the connect thread, which may still be inside TryConnect's connect with
            // its 20 second timeout.
            if(mOpenThread != null)
            {
                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "mOpenThread join S");
                try {
					mOpenThread.join();
				} catch (Throwable e) {
					
				}
                mOpenThread = null;
                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "mOpenThread join E");
            }

            // Waits for the receive thread to leave its loop; calling this from the receive thread
            // itself would make the thread wait on itself.
            if(mRecvThread != null)
            {
                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "mRecvThread join S");
                try {
					mRecvThread.join();
				} catch (Throwable e) {
					
				}
                mRecvThread = null;
                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "mRecvThread join E");
            }
            
            mIsConnected    = false;
            // Cancels the heartbeat timer only if one was set.
            if(mHeartbeatTimer != null){
                mHeartbeatTimer.cancel();
            }

            mHeartbeatTimer = null;

            mCommandSocket = null;
            mLiveSocket = null;
            mPlaybackSocket = null;
            
            mRecvThread = null;
            mOpenThread = null;
        }
        
        return true;
    }
    
    /**
     * Closes only the live and playback sockets and leaves the command socket and the receive
     * thread running, so a new live or playback port request can follow.
     */
    public synchronized boolean cleanLiveVodConnection(){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "cleanConnection");
        if(mIsConnected == true || mIsTryConnecting == true){
            try{
                if(mLiveSocket != null){
                    mLiveSocket.cleanConnection();
                }
            }catch(Throwable e){
            }

            try{
                if(mPlaybackSocket != null){
                    mPlaybackSocket.cleanConnection();
                }
            }catch(Throwable e){
            }
            
            mLiveSocket = null;
            mPlaybackSocket = null;
        }
        
        return true;
    }

    /**
     * Called by TryConnect after the command socket connects; starts the single receive thread
     * that serves all three sockets.
     */
    public boolean startRead(){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "startRead");
    
        mIsRunningRecvThread    = true;

        mRecvThread = new Thread(new recv_thread());
        mRecvThread.start();

        return true;
    }

    /**
     * Writes the whole buffer in one call and returns 0, or -1 if the socket has no output stream
     * or the write throws; errors go only to stderr. _socket must not be null. All three send
     * methods are synchronized on this object, so two packets never interleave on the wire.
     */
    private synchronized int SendStreamData(byte[] _data, int _len, Win4NetSocket _socket){
        int will_send = 0;
        int rc = -1;

        if(_socket.mOut != null){
            will_send = _len;

            try{
                _socket.mOut.write(_data, 0, will_send);
                rc = 0;
            }catch(Throwable ex){
                System.err.println("SendStreamData Exception : " + ex.getMessage());
            }

        }

        return rc;
    }   
    
    /**
     * Same as SendStreamData but fixed to mLiveSocket, which must not be null; the receive loop
     * checks this before calling it.
     */
    private synchronized int SendLiveStreamData(byte[] _data, int _len){
        int will_send = 0;
        int rc = -1;

        if(mLiveSocket.mOut != null){
            will_send = _len;

            try{
                mLiveSocket.mOut.write(_data, 0, will_send);
                rc = 0;
            }catch(Throwable ex){
                System.err.println("SendStreamData Exception : " + ex.getMessage());
            }

        }

        return rc;
    }
    
    /**
     * Same as SendStreamData but fixed to mPlaybackSocket, which must not be null; the receive
     * loop checks this before calling it.
     */
    private synchronized int SendPlaybackStreamData(byte[] _data, int _len){
        int will_send = 0;
        int rc = -1;

        if(mPlaybackSocket.mOut != null){
            will_send = _len;

            try{
                mPlaybackSocket.mOut.write(_data, 0, will_send);
                rc = 0;
            }catch(Throwable ex){
                System.err.println("SendStreamData Exception : " + ex.getMessage());
            }

        }

        return rc;
    }

    /**
     * Runs on OpenThread. It resolves the address, connects the command socket with a 20 second
     * timeout, reports the outcome through connectResult and, on success, starts the receive
     * thread. On failure it closes the partly built socket and, unless close set
     * mUserDisconnected, sends an error for channel -1 before calling connectResult(false).
     */
    public boolean TryConnect(){       
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "TryConnect");
        String realIP = RequestNReceiveDDNS(mOpenParam._URL);

        if(realIP != null){
            mOpenParam._URL = realIP;
        }

        boolean result  = false;
        
        try{
            // A host that cannot be resolved makes connect throw, and that lands in the same catch
            // as a refused connection.
            InetSocketAddress sockAddr      = new InetSocketAddress(mOpenParam._URL, mOpenParam._port);
            mCommandSocket = new Win4NetSocket(Win4NetSocket.COMMAND_SOCKET);

            mCommandSocket.mConn.connect(sockAddr, 20000);
            mCommandSocket.mIn = mCommandSocket.mConn.getInputStream();
            mCommandSocket.mOut = mCommandSocket.mConn.getOutputStream();

            mListener.connectResult(true);
            result = true;
            // mIsConnected is set after connectResult(true), so any send the listener tries inside
            // that callback still does nothing.
            mIsConnected = true;
        }catch(Throwable e){
            cleanConnection(mCommandSocket);
        	if(mUserDisconnected != true)
        	{
	            Win4netError error = new Win4netError();
	            error._errorCh = -1;
	            error.SetMessage(-268435454L);
	            mListener.recvError(error);
        	}
            mListener.connectResult(false);
            result = false;
        }

        // Cleared on both paths so that a later open can try again.
        mIsTryConnecting   = false;

        if(result == true){
            startRead();
        }

        return result;
    }

    /**
     * True while connected or still connecting.
     */
    public boolean IsAlive(){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "IsAlive");
        return mIsConnected | mIsTryConnecting;
    }

    public boolean IsTryConnecting(){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "IsTryConnecting");
        return mIsTryConnecting;
    }

    /**
     * Sends ReqPlaybackClose on the given socket and sets that socket's mCloseWaitSignal;
     * RequestSearchPlayMode passes the command socket. The RSPPLAYBACKCLOSE reply later drops
     * mPlaybackSocket and requests a new playback port, which starts the search again for
     * mSearchTime.
     */
    public synchronized void WaitPlaybackCloseStream(Win4NetSocket _socket){
        if(_socket != null){
            Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "WaitCloseStream");
            _socket.mCloseWaitSignal = true;
            ReqPlaybackClose req = new ReqPlaybackClose();
            
            int sendSize = req.GetLength();
            byte[] sendBuffer = new byte[sendSize];
            
            req.MakePacketData(sendBuffer, sendSize);
            SendStreamData(sendBuffer, sendSize, _socket);
        }
    }
    
    /**
     * Has no body; nothing is sent for live.
     */
    public synchronized void WaitLiveCloseStream(Win4NetSocket _socket){

    }

    /**
     * Polls every 100 ms with no timeout and returns only after the receive loop sets mCloseSignal
     * on that socket.
     */
    public void WaitingCloseStream(Win4NetSocket _socket){

        while(_socket.mCloseSignal != true){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * A null time requests a live port on the command socket. Otherwise it stores mode and speed,
     * tells the listener, and then either reuses the current search results or starts a new search
     * by closing or opening the playback connection.
     */
    public synchronized void RequestSearchPlayMode(int _playMode, int _speed, TimeVal _timeVal){
        // This switch only logs; the mode takes effect through mPlayMode further down.
        switch(_playMode){
        case PLAYBACK_PAUSE:
            Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestSearchPlayModeStop");
            break;
        case PLAYBACK_FPLAY:
            Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestSearchPlayModeForward");
            break;
        case PLAYBACK_BPLAY:
            Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestSearchPlayModeBackword");
            break;
        case PLAYBACK_GO_FIRST:
            Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestSearchPlayModeGoFirst");
            break;
        case PLAYBACK_GO_END:
            Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "RequestSearchPlayModeGoEnd");
            break;
        default:
            break;
        }
        
        if(mIsConnected == true){
            try{
                if(_timeVal == null){
                    RequestChannelLiveOpen(mCommandSocket);
                }else{
                    mPlayMode = _playMode;
                    mPlaySpeed = _speed;
                    mListener.recvResponsePlayMode();
                    // When compareYMDH reports a match with the previous search time, the stored
                    // mSearchIndex is reused and only the start position is recomputed, with
                    // year_index 0; otherwise the whole search chain must run again.
                    if(mSearchTime != null && mSearchTime.compareYMDH(_timeVal) == true){
                        mSearchTime = _timeVal;
                        sendRequestSearchDone(0);
                    }else{
                        mSearchTime = _timeVal;
                        // An open playback socket is closed first; the reopen happens in the
                        // RSPPLAYBACKCLOSE handler, which also resets the search arrays.
                        if(mPlaybackSocket != null){
                            WaitPlaybackCloseStream(mCommandSocket);
                        }else{
                            // Fresh arrays ensure no channel keeps a result or GOP header from an
                            // earlier search.
                            mSearchIndex = new RspSearchFileListHour[16];
                            mCurrentGopTimes = new Win4NetRmsHeader[16];
                            RequestChannelPlaybackOpen(mCommandSocket);
                        }
                    }
                }   
            }catch(Throwable e){

            }
        }
    }

    /**
     * Changes only mPlayMode and sends no packet. Example: in FPLAY, a pause stores FPLAY in
     * mPrevPlayMode and sets PAUSE; a continue then leaves mPrevPlayMode as it is, because the
     * mode is PAUSE, and restores FPLAY.
     */
    public synchronized void requestPauseContinue(boolean _continue){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "requestPauseContinue");
        if(mIsConnected == true){
            if(mPlayMode != PLAYBACK_PAUSE){
                mPrevPlayMode = mPlayMode;
            }
            if(_continue == true){
                mPlayMode = mPrevPlayMode;
            }else{
                mPlayMode = PLAYBACK_PAUSE;
            }
        }
    }

    /**
     * Both two-way audio entry points only log.
     */
    public void requestTwoway(boolean _start){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "requestTwoway");
    }

    public void sendAudio(byte[] _audio){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "sendAudio");
    }


    /**
     * Runs TryConnect off the caller's thread and then clears mOpenThread, so cleanConnection
     * skips joining a thread that has already ended.
     */
    class OpenThread implements Runnable{
        public void run(){
            Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "OpenThread");

            TryConnect();

            mOpenThread = null;
        }
    }

    /**
     * Timer task that calls RequestHeartBeat, which only logs.
     */
    public class SendHeartBeat extends TimerTask{
        public void run(){
            Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "SendHeartBeat");
            RequestHeartBeat();
        }
    }

    /**
     * First step of the recording search, called after the playback socket logs in. This request
     * and every later search step go over the command socket, and the RSPSEARCHYEARINDEX reply
     * continues the chain. mSearchTime must be set.
     */
    public void sendRequestSearchYearIndex(){
        ReqSearchYearIndex req  = new ReqSearchYearIndex();
        
        req.year    = mSearchTime.mYear;

        int sendSize = req.GetLength();
        byte[] sendBuffer = new byte[sendSize];
        
        req.MakePacketData(sendBuffer,sendSize);

        // If the command socket is null, as after cleanConnection, the request is dropped without
        // notice.
        if(mCommandSocket != null){
            SendStreamData(sendBuffer, sendSize, mCommandSocket);
        }
    }
    
    /**
     * Asks for one 0-based channel's file list for the searched day; the reply handler either asks
     * for the hour list or moves to the next channel, so this runs once for each channel 0 to 15.
     */
    public void sendRequestSearchFileListDay(int year_index, int searchCh){
        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "search Index ch=" + searchCh);
        ReqSearchFileListDay req = new ReqSearchFileListDay();

        req.ch = searchCh;
        req.year_index = year_index;
        req.year = mSearchTime.mYear;
        req.month = mSearchTime.mMonth;
        req.day = mSearchTime.mDay;

        int sendSize = req.GetLength();
        byte[] sendBuffer = new byte[sendSize];
        
        req.MakePacketData(sendBuffer,sendSize);
        
        if(mCommandSocket != null){
            SendStreamData(sendBuffer, sendSize, mCommandSocket);
        }
    }

    /**
     * Ends the search. For each of the 16 channels it turns the hour index into a start GOP for
     * mSearchTime, or -1 where there is no index, and builds a bitmask of the channels with data.
     * It then sends the playback channel setup with start and end both at the search time and
     * tells the listener the channel is open; the RSPPLAYBACKSETUPCHSET reply continues with
     * playback start.
     */
    public void sendRequestSearchDone(int year_index){
        Time tm = mSearchTime.toTime();
        mCurrentPlaybackIFrame = new int[16];
        mCurrentPlaybackPFrame = new int[16];
        int nChannel = 0;
        
        for(int i = 0; i < 16; i++){
            if(mSearchIndex[i] == null){
                mCurrentPlaybackIFrame[i] = -1;
            }else{
                mCurrentPlaybackIFrame[i] = mSearchIndex[i].findIndexFrame(tm);
                mCurrentPlaybackPFrame[i] = 1;
                // Example: indexes for channels 0 and 2 give nChannel = 1 | 4 = 5.
                nChannel |= (1 << i);
            }
        }
        ReqPlaybackSetupChannel req = new ReqPlaybackSetupChannel();
        req.ch_num_set = nChannel;
        req.year_index = year_index;
        req.start.year = req.end.year = mSearchTime.mYear;
        req.start.month = req.end.month = mSearchTime.mMonth;
        req.start.day = req.end.day = mSearchTime.mDay;
        req.start.hour = req.end.hour = mSearchTime.mHour;
        req.start.minute = req.end.minute = mSearchTime.mMinute;
        req.start.second = req.end.second = mSearchTime.mSec;
        int sendSize = req.GetLength();
        byte[] sendBuffer = new byte[sendSize];
        
        req.MakePacketData(sendBuffer,sendSize);
        
        if(mCommandSocket != null){
            SendStreamData(sendBuffer, sendSize, mCommandSocket);
        }
        
        mListener.recvResponseOpenChannel();
    }
    
    /**
     * Body of the single receive thread; its loop and recvData run until mIsRunningRecvThread is
     * cleared or an exception escapes the dispatch.
     */
    class recv_thread implements Runnable{
        /**
         * Fills _data from index 0 up to _len by reading only what available() reports and
         * sleeping 10 ms when nothing is ready, so a packet split across reads is put back
         * together. Returns -1 at end of stream or on any exception, and 0 when the buffer is
         * full.
         */
        protected int recvData(byte[] _data, int _len, Win4NetSocket _socket){
            int read_byte = 0;
            int will_read = _len;
            int rc = -1;

            while(mIsRunningRecvThread == true){
                try{
                    int cur_read = 0;
                    if(_socket.mIn.available() > 0){
                        cur_read = _socket.mIn.read(_data, read_byte, will_read);
                    }else{
                        Thread.sleep(10, 0);
                    }

                    // read returns -1 at end of stream, and the partly filled buffer is given up.
                    if(cur_read < 0){
                        return rc;
                    }

                    read_byte   += cur_read;
                    will_read   -= cur_read;

                    if(read_byte == _len){
                        break;
                    }
                }catch(Throwable e){
                    return rc;
                }
            }

            // also reached when the thread is stopped; the caller checks the running flag
            return 0;
        }

        public void run(){          
            Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "recv_thread");

            // Fixed 40-byte header buffer, so HeaderPacket.GetLength() must not exceed 40.
            byte[] header = new byte[40];
            // Reused across packets and grown only when a packet needs more room, so it can be
            // longer than the current packet.
            byte[] body = null;
            Win4NetSocket _socket;
            // One OneFrame object is refilled and passed to recvFrame for every live and playback
            // frame, so a listener that keeps a reference sees later frames overwrite it.
            OneFrame frame = new OneFrame();
            
            HeaderPacket headerData     = new HeaderPacket();
            
            try
            {
                int socketLoop = 0;
                int searchCh = 0;
                int channel = 1;
                int frame_num = 1;
                int pos = 0;
                while (mIsRunningRecvThread)
                {
                    // poll the command, live and playback sockets in turn
                    switch (socketLoop)
                    {
                    // The value 3 lands in default, is reset to 0 and falls through to case 0, so
                    // the order runs command, live, playback, command, and so on.
                    default:
                        socketLoop = 0;
                    case 0:
                        _socket = mCommandSocket;
                        break;
                    case 1:
                        _socket = mLiveSocket;
                        break;
                    case 2:
                        _socket = mPlaybackSocket;
                        break;
                    }
                    socketLoop++;
                    if (_socket == null)
                    {
                        continue;
                    }
                    int available;
                    try
                    {
                        available = _socket.mIn.available();
                    }
                    catch (IOException e)
                    {
                        continue;
                    }
                    // A socket with nothing waiting is skipped at once, so a quiet socket never
                    // holds up the others; a failed header read drops the packet.
                    if(available!=0)
                    {
                        if(recvData(header, headerData.GetLength(), _socket) == -1)
                        {
                            continue;
                        }
                    }else{
                        continue;
                    }
                    if(!mIsRunningRecvThread)
                    {
                        break;
                    }
                    // ParseData fills mMajorObject, mMajorCommand and length, which choose the
                    // handler and the body size.
                    headerData.ParseData(header);
                    
                    // A packet with a zero length leaves body as it was.
                    if(headerData.length != 0)
                    {
                    	try{
                    		// The length comes from the network, so a failing allocation skips the
                    		// packet instead of ending the thread.
                    		if(body == null || body.length < headerData.length)
                    		{
                    			body = new byte[headerData.length];
                    		}
                        }catch(Throwable e){
                        	continue;
                        }
                        if(recvData(body, headerData.length, _socket) == -1)
                        {
                        	continue;
                        }
                    }
                    if(!mIsRunningRecvThread)
                    {
                        break;
                    }
                    
                    switch(headerData.mMajorObject)
                    {
                    // Live packets: once the live socket is waiting to close, only the close reply
                    // is handled and everything else is dropped.
                    case PacketIdentifier.LIVE: // live
                        {
                        	if(headerData.mMajorCommand == PacketIdentifier.RSPLIVECLOSE)
                        	{
                        		if(mLiveSocket != null)
                        			mLiveSocket.mCloseSignal = true;
                        		continue;
                        	}
                        	if(mLiveSocket != null && mLiveSocket.mCloseWaitSignal == true)
                        	{
                        		continue;
                        	}
	                        switch (headerData.mMajorCommand)
	                        {
	                        case PacketIdentifier.RSPLIVEPORT:
	                            {
	                                // The body starts with a 2-byte error code and a 2-byte port;
	                                // masking with 0xFFFF reads the port as unsigned, so a short
	                                // of -1 becomes 65535.
	                                int err_code = ByteArrayUtil.byteArrayToShort(body, 0);
	                                int port = ByteArrayUtil.byteArrayToShort(body, 2) & 0xFFFF;
	                                if(err_code == 1)
	                                {
	                                    try{
	                                        // The live socket goes to the same host as the command
	                                        // socket, at the port just received; its login starts
	                                        // when an auth request arrives on it.
	                                        InetSocketAddress sockAddr      = new InetSocketAddress(mOpenParam._URL, port);
	                                        mLiveSocket = new Win4NetSocket(Win4NetSocket.LIVE_SOCKET);

	                                        mLiveSocket.mConn.connect(sockAddr, 20000);
	                                        mLiveSocket.mIn = mLiveSocket.mConn.getInputStream();
	                                        mLiveSocket.mOut = mLiveSocket.mConn.getOutputStream();
	                                    }catch (IOException e1) {
	                                        e1.printStackTrace();
	                                        mLiveSocket.cleanConnection();
	                                        mLiveSocket = null;
	                                        Win4netError error = new Win4netError();
	                                        error._errorCh = -1;
	                                        error.SetMessage(-268435454L);
	                                        mListener.recvError(error);
	                                    }
	                                }
	                                else
	                                {
	            	                    // Any other error code leaves mLiveSocket null and reports
	            	                    // an error for channel -1.
	            	                    Win4netError error = new Win4netError();
	            	                    error._errorCh = -1;
	            	                    error.SetMessage(-268435454L);
	            	                    mListener.recvError(error);
	                                }
	                                break;
	                            }
	                        // Reply to the live setup sent after the live login. It starts
	                        // streaming with every bit from 0 to 15 set (65535), the same layout
	                        // that nChannel builds with 1 << i, and sends on the socket the setup
	                        // reply came from.
	                        case PacketIdentifier.RSPLIVESETUPCHSET:
	                            {
	                                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPLIVESETUPCHSET");
	                                ReqLiveStart req = new ReqLiveStart();
	                                req.ch_num_set = 65535;
	                                int sendSize = req.GetLength();
	                                byte[] sendBuffer = new byte[sendSize];
	                                req.MakePacketData(sendBuffer, sendSize);
	                                SendStreamData(sendBuffer, sendSize, _socket);
	                            }
	                            break;
	                        // Sends the first flow-control request, for channel 1, on the live
	                        // socket; afterwards channel is 2, and each later flow-control reply
	                        // requests the next channel.
	                        case PacketIdentifier.RSPLIVESTART:
	                            {
	                                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPLIVESTART");

	                                ReqLiveFlowControl req = new ReqLiveFlowControl();
	                                channel = 1;
	                                req.channel = channel++;
	                                req.frame_num = frame_num;
	                                req.gop_number = 1;
	                                int sendSize = req.GetLength();
	                                byte[] sendBuffer = new byte[sendSize];
	                                req.MakePacketData(sendBuffer, sendSize);
	                                SendStreamData(sendBuffer, sendSize, mLiveSocket);
	                                
	                            }
	                            break;
	                        // Each reply carries one frame. The handler passes it on when err_code
	                        // is 1 and in every case requests one frame from the next channel, so
	                        // live frames arrive one request at a time, rotating over channels 1
	                        // to 16.
	                        case PacketIdentifier.RSPLIVEFLOWCONTROL:
	                            RspLiveFlowControl ans = new RspLiveFlowControl();
	                            ans.ParseData(body);
	                            if(ans.err_code == 1){
		                            frame.mLen = ans.frame_size;
		                            frame.mData = ans.mMpegData;
		                            frame.mCh = ans.channel;
		                            // gop_num chooses the codec type passed on: 0 gives 2, 1 gives
		                            // 0, and 2 gives 1. Any other value keeps the type of the
		                            // previous frame, because the frame object is reused.
		                            if(ans.gop_num == 0){
		                                frame.mCodecType = 2;
		                            }else if(ans.gop_num == 1){
		                                frame.mCodecType = 0;
		                            }else if(ans.gop_num == 2){
                                        frame.mCodecType = 1;
                                    }
		                            // The frame size is chosen from bytes 10 and 11 of the frame
		                            // data: two byte pairs map to 176x144 and 352x144, and
		                            // anything else to 352x240. Data shorter than 12 bytes throws,
		                            // which leaves the loop and ends the thread.
		                            if(frame.mData[10] == 0x16 && frame.mData[11] == 0x7c){
  		                                frame.mWidth = 176;
  		                                frame.mHeight = 144;
		                            }else if(frame.mData[10] == 0x0b && frame.mData[11] == 0x1f){
		                            	frame.mWidth = 352;
		                            	frame.mHeight = 144;
		                            }else
		                            {
		                            	frame.mWidth = 352;
		                            	frame.mHeight = 240;
		                            }
		                            frame.mFrameType = ans.frame_num;
		                            frame.mTimeVal = new TimeVal();
		                            // ans.time is taken as seconds, turned into milliseconds and
		                            // read in GMT+0; Time.month is 0-based, hence the +1.
		                            Time time = new Time();
                                    time.clear("GMT+0");
		                            time.set(ans.time * 1000L);
		                            frame.mTimeVal.mYear = (short) time.year;
		                            frame.mTimeVal.mMonth = (short) (time.month + 1);
		                            frame.mTimeVal.mDay = (short) time.monthDay;
		                            frame.mTimeVal.mHour = (short) time.hour;
		                            frame.mTimeVal.mMinute = (short) time.minute;
		                            frame.mTimeVal.mSec = (short) time.second;
	                            
	                            	mListener.recvFrame(frame);
	                            }
	                            // channel++ advances after use, and 17 wraps back to 1, so
	                            // requests go 1, 2, ..., 16, 1.
	                            ReqLiveFlowControl req = new ReqLiveFlowControl();
                                req.channel = channel++;
                                req.frame_num = frame_num;
                                req.gop_number = 1;
                                if (channel > 16) 
                                {
                                    channel = 1;
                                }
                                int sendSize = req.GetLength();
                                byte[] sendBuffer = new byte[sendSize];
                                req.MakePacketData(sendBuffer, sendSize);
                                // Skipped if the live socket was closed in the meantime.
                                if(mLiveSocket != null){
    	                            SendLiveStreamData(sendBuffer, sendSize);
                                }
	                            break;
	                        }
	                        break;
                        }
                    // Playback packets are all dropped while the playback socket is waiting to
                    // close.
                    case PacketIdentifier.PLAYBACK: // playback
                    	if(mPlaybackSocket != null && mPlaybackSocket.mCloseWaitSignal == true)
                    	{
                    		continue;
                    	}
                        switch(headerData.mMajorCommand){
                        case PacketIdentifier.RSPPLAYBACKPORT:
                            {
                                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPPLAYBACKPORT");
                                // Same layout as the live port reply: a 2-byte error code, then an
                                // unsigned 2-byte port.
                                int err_code = ByteArrayUtil.byteArrayToShort(body, 0);
                                
                                int port = ByteArrayUtil.byteArrayToShort(body, 2) & 0xFFFF;
                                if(err_code == 1)
                                {
	                                try{
	                                    InetSocketAddress sockAddr      = new InetSocketAddress(mOpenParam._URL, port);
	                                    // The login on the new socket, and after it the recording
	                                    // search, start when an auth request arrives on that
	                                    // socket.
	                                    mPlaybackSocket = new Win4NetSocket(Win4NetSocket.PLAYBACK_SOCKET);
	                                    
	                                    mPlaybackSocket.mConn.connect(sockAddr, 20000);
	                                    mPlaybackSocket.mIn = mPlaybackSocket.mConn.getInputStream();
	                                    mPlaybackSocket.mOut = mPlaybackSocket.mConn.getOutputStream();
	                                }catch (IOException e1) {
	                                    e1.printStackTrace();
	                                    mPlaybackSocket.cleanConnection();
	                                    mPlaybackSocket = null;
	                                    Win4netError error = new Win4netError();
	                                    error._errorCh = -1;
	                                    error.SetMessage(-268435454L);
	                                    mListener.recvError(error);
	                                }
                                }else
                                {
            	                    Win4netError error = new Win4netError();
            	                    error._errorCh = -1;
            	                    error.SetMessage(-268435454L);
            	                    mListener.recvError(error);
                                }
                            }
                            break;
                        // Starts playback on every channel (ch_num_set -1 has all bits set) from
                        // mSearchTime, sending on the command socket.
                        case PacketIdentifier.RSPPLAYBACKSETUPCHSET:
                            {
                                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPPLAYBACKSETUPCHSET");
                                ReqPlaybackStart req = new ReqPlaybackStart();
                                req.ch_num_set = -1;
                                req.start.year = req.end.year = mSearchTime.mYear;
                                req.start.month = req.end.month = mSearchTime.mMonth;
                                req.start.day = req.end.day = mSearchTime.mDay;
                                req.start.hour = req.end.hour = mSearchTime.mHour;
                                req.start.minute = req.end.minute = mSearchTime.mMinute;
                                req.start.second = req.end.second = mSearchTime.mSec;
                                req.current.minute = mSearchTime.mMinute;
                                req.current.second = mSearchTime.mSec;
                                int sendSize = req.GetLength();
                                byte[] sendBuffer = new byte[sendSize];
                                req.MakePacketData(sendBuffer, sendSize);
                                SendStreamData(sendBuffer, sendSize, mCommandSocket);
                            }
                            break;
                        case PacketIdentifier.RSPPLAYBACKSTART:
                            {
                                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPPLAYBACKSTART");
                                ReqPlaybackFlowControl req = new ReqPlaybackFlowControl();
                                // This loop has an empty body: it stops at the first channel whose
                                // GOP index is not -1.
                                for(channel = 0; channel < 16 && mCurrentPlaybackIFrame[channel] == -1; channel++);
                                // no channel has a recording at the time searched
                                if(channel >= 16){
                                    break;
                                }
                                for(int i = 0; i < 16; i++){
                                    mWaitIFrame[i] = true;
                                }
                                req.frame_num  = mCurrentPlaybackPFrame[channel];
                                req.gop_number = mCurrentPlaybackIFrame[channel];
                                // Channels are 0-based in the arrays and 1-based on the wire.
                                req.channel = channel + 1;
                                int sendSize = req.GetLength();
                                byte[] sendBuffer = new byte[sendSize];
                                req.MakePacketData(sendBuffer, sendSize);
                                SendStreamData(sendBuffer, sendSize, mPlaybackSocket);
                            }
                            break;
                        case PacketIdentifier.RSPPLAYBACKFLOWCONTROL:
                            // While paused the reply is dropped and no next request is sent, so
                            // the per-frame chain stops here.
                            if(mPlayMode == PLAYBACK_PAUSE){
                                
                            }else{
                                RspPlaybackFlowControl ans = new RspPlaybackFlowControl();
                                ans.ParseData(body);
                                if(ans.err_code == 1){
                                    // ch_num is 1-based; an out-of-range channel leaves the
                                    // handler without sending a follow-up request.
                                    int recvCh = ans.ch_num - 1;
                                    if(recvCh < 0 || recvCh >= mWaitIFrame.length){
                                        break;
                                    }
                                    frame.mLen = ans.frame_size;
                                    frame.mData = ans.mMpegData;
                                    frame.mCh = recvCh;
                                    frame.mCodecType = 1;
                                    frame.mWidth = 704;
                                    frame.mHeight = 488;
                                    frame.mFrameType = ans.frame_num - 1;
                                    frame.mTimeVal = new TimeVal();
                                    if(mWaitIFrame[frame.mCh] == true && frame.mFrameType == 0){
                                        mWaitIFrame[frame.mCh] = false;
                                    }
                                    if(mWaitIFrame[frame.mCh] == false || frame.mFrameType == 0){
                                        if(frame.mFrameType == 0){
                                            pos = 0;
                                            mCurrentGopTimes[frame.mCh] = new Win4NetRmsHeader();
                                            pos = mCurrentGopTimes[frame.mCh].Parse(ans.mMpegData, pos);
                                            // Builds cumulative ticks as nFrameTick[ii+1] =
                                            // nFrameTick[ii] + nFrameRate[ii]. A zero rate in a
                                            // GOP of several frames is replaced by the previous
                                            // frame's nDelayTick, or by 1 for the first frame.
                                            // Example: rates 3, 0, 3 with nDelayTick[0] = 4 and
                                            // nFrameTick[0] = 0 give ticks 0, 3, 7, 10.
                                            for(int ii = 0; ii < mCurrentGopTimes[frame.mCh].nFrameCount; ii++){
                                                if(mCurrentGopTimes[frame.mCh].nFrameRate[ii] != 0){
                                                    mCurrentGopTimes[frame.mCh].nFrameTick[ii+1] = mCurrentGopTimes[frame.mCh].nFrameTick[ii] + mCurrentGopTimes[frame.mCh].nFrameRate[ii];
                                                }else if(mCurrentGopTimes[frame.mCh].nFrameRate[ii] == 0 && mCurrentGopTimes[frame.mCh].nFrameCount != 1){
                                                    if(ii != 0){
                                                        mCurrentGopTimes[frame.mCh].nFrameRate[ii] = mCurrentGopTimes[frame.mCh].nDelayTick[ii-1];
                                                    }else{
                                                        mCurrentGopTimes[frame.mCh].nFrameRate[ii] = 1;
                                                    }
                                                    mCurrentGopTimes[frame.mCh].nFrameTick[ii+1] = mCurrentGopTimes[frame.mCh].nFrameTick[ii] + mCurrentGopTimes[frame.mCh].nFrameRate[ii];
                                                }else if(ii != 0){
                                                    mCurrentGopTimes[frame.mCh].nFrameRate[ii] = mCurrentGopTimes[frame.mCh].nFrameRate[ii-1];
                                                }
                                            }
                                            // The header bytes are cut off, so the listener
                                            // receives only the data that follows them.
                                            frame.mLen -= pos;
                                            frame.mData = new byte[frame.mLen];
                                            System.arraycopy(ans.mMpegData, pos, frame.mData, 0, frame.mLen);
                                            mDecodeFrame[frame.mCh] = 0;
                                        }
                                        else{
                                            // P frames are passed on exactly as received.
                                            frame.mLen = ans.frame_size;
                                            frame.mData = ans.mMpegData;
                                        }
                                    } else {
                                        break;
                                    }
                                    // ans.frame_num indexes the tick table, and an out-of-range
                                    // number drops the frame.
                                    if(ans.frame_num < 0 || ans.frame_num >= mCurrentGopTimes[frame.mCh].nFrameTick.length){
                                        break;
                                    }
                                    long startTime = mCurrentGopTimes[frame.mCh].nStartTime;
                                    long rate = mCurrentGopTimes[frame.mCh].nFrameTick[ans.frame_num];
                                    // Seconds are added as 100 * tick / 2997 in integer
                                    // arithmetic, one second per 29.97 ticks: tick 60 gives 6000 /
                                    // 2997 = 2, and tick 29 gives 0.
                                    long currentTime = startTime +  ((100*rate)/(2997));
                                    Time time = new Time();
                                    time.clear("GMT+0");
                                    time.set(currentTime*1000);
                                    frame.mTimeVal.mYear = (short) time.year;
                                    frame.mTimeVal.mMonth = (short) (time.month + 1);
                                    frame.mTimeVal.mDay = (short) time.monthDay;
                                    frame.mTimeVal.mHour = (short) time.hour;
                                    frame.mTimeVal.mMinute = (short) time.minute;
                                    frame.mTimeVal.mSec = (short) time.second;
                                    mListener.recvFrame(frame);
                                }
                                // Advances the channel just received. Forward play at speed 1
                                // steps the frame number and moves to the next GOP after
                                // nFrameCount, so 15 frames go 1 to 15 and then GOP + 1, frame 1;
                                // any higher speed skips to the next GOP every time. Backward play
                                // moves one GOP earlier but never below 0, and speed 0 keeps the
                                // same position.
                                if(mPlaySpeed > 0){
                                    if(mPlayMode == PLAYBACK_FPLAY){
                                        if(mPlaySpeed > 1 || ++mCurrentPlaybackPFrame[frame.mCh] > mCurrentGopTimes[frame.mCh].nFrameCount){
                                            mCurrentPlaybackPFrame[frame.mCh] = 1;
                                            mCurrentPlaybackIFrame[frame.mCh]++;
                                        }
                                    }
                                    else if(mPlayMode == PLAYBACK_BPLAY){
                                        if(mCurrentPlaybackIFrame[frame.mCh] > 0){
                                            mCurrentPlaybackIFrame[frame.mCh]--;
                                            mCurrentPlaybackPFrame[frame.mCh] = 1;
                                        }
                                    }
                                }else{
                                    Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "mPlaySpeed == 0");
                                }
                                ReqPlaybackFlowControl req = new ReqPlaybackFlowControl();
                                // Rotates to the next channel that has something to request,
                                // starting after the current one and wrapping after 15; in
                                // backward play, a channel at GOP 0 has nothing left.
                                int startCh = channel;
                                channel++;
                                if(channel >= 16){
                                    channel = 0;
                                }
                                // find the next channel that still has frames to request
                                while(true){
                                    if(mCurrentPlaybackIFrame[channel] != -1 && (mPlayMode != PLAYBACK_BPLAY || mCurrentPlaybackIFrame[channel] != 0)){
                                        break;
                                    }
                                    channel++;
                                    if(channel >= 16){
                                        channel = 0;
                                    }
                                    if(startCh == channel){
                                        break;
                                    }
                                }
                                // stop only if no channel, the start channel included, has frames to request
                                if(mCurrentPlaybackIFrame[channel] == -1 || (mPlayMode == PLAYBACK_BPLAY && mCurrentPlaybackIFrame[channel] == 0)){
                                    break;
                                }
                                req.frame_num  = mCurrentPlaybackPFrame[channel];
                                req.gop_number = mCurrentPlaybackIFrame[channel];
                                req.channel = channel + 1;
                                int sendSize = req.GetLength();
                                byte[] sendBuffer = new byte[sendSize];
                                req.MakePacketData(sendBuffer, sendSize);
                                // Skipped if the playback socket was closed in the meantime.
                                if(mPlaybackSocket != null){
                                    SendPlaybackStreamData(sendBuffer, sendSize);
                                }
                            }
                            break;
                        // Reply to the close sent by WaitPlaybackCloseStream. It drops the
                        // playback socket, clears the search results and GOP headers, and asks for
                        // a new playback port on the command socket, which runs login and search
                        // again for the new mSearchTime.
                        case PacketIdentifier.RSPPLAYBACKCLOSE:
                            {
                                mPlaybackSocket.mCloseSignal = true;
                                mPlaybackSocket.cleanConnection();
                                mPlaybackSocket = null;
                                mSearchIndex = new RspSearchFileListHour[16];
                                mCurrentGopTimes = new Win4NetRmsHeader[16];
                                RequestChannelPlaybackOpen(mCommandSocket);
                            }
                            break;
                        }
                        break;
                    // The notice, file download, QOS, PTZ, REC, CMD, alarm, log and audio objects
                    // are only logged.
                    case PacketIdentifier.NOTICE:
                        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.NOTICE," + headerData.mMajorCommand);
                        
                        break;
                    case PacketIdentifier.FILEDOWNLOAD:
                        break;
                    // Answers the recorder's keep-alive with success and the device's local time;
                    // Calendar months are 0-based, hence the +1. The answer always goes on the
                    // command socket, whichever socket asked.
                    case PacketIdentifier.KEEPALIVE: // keep alive
                        switch(headerData.mMajorCommand){
                        case PacketIdentifier.REQKEEPALIVE:
                            {
                                AnsKeepAlive ans = new AnsKeepAlive();
                                ans.err_code = 1;
                                Calendar c = Calendar.getInstance();
                                ans.time.year = c.get(Calendar.YEAR);
                                ans.time.month = c.get(Calendar.MONTH) + 1;
                                ans.time.day = c.get(Calendar.DAY_OF_MONTH);
                                ans.time.hour = c.get(Calendar.HOUR_OF_DAY);
                                ans.time.minute = c.get(Calendar.MINUTE);
                                ans.time.second = c.get(Calendar.SECOND);
                                int sendSize = ans.GetLength();
                                byte[] sendBuffer = new byte[sendSize];
                                ans.MakePacketData(sendBuffer, sendSize);
                                SendStreamData(sendBuffer, sendSize, mCommandSocket);
                            }
                            break;
                        }
                        break;
                    // Authentication runs per socket. An auth request is answered with the login
                    // on the same socket, and a successful result moves that socket's chain on:
                    // DVR info for the command socket, live channel setup (sent on the command
                    // socket) for the live socket, and the recording search for the playback
                    // socket.
                    case PacketIdentifier.AUTH: // authentication
                        {
                            switch (headerData.mMajorCommand) {
                            case PacketIdentifier.REQAUTHUSERDATA:
                                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.REQAUTHUSERDATA");
                                RequestLogin(_socket);
                                break;
                            case PacketIdentifier.RSPAUTHUSERRESULT:
                                {
                                    Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPAUTHUSERRESULT");
                                    AnsLoginPacket loginPacket = new AnsLoginPacket();
                                    loginPacket.ParseData(body);
                                    if(loginPacket.result == 1)
                                    {
                                        switch(_socket.mType)
                                        {
                                        case Win4NetSocket.COMMAND_SOCKET:
                                            RequestDVRInfo(_socket);
                                            break;
                                        case Win4NetSocket.LIVE_SOCKET:
                                            ReqLiveSetupChannel req = new ReqLiveSetupChannel();
                                            req.ch_num_set = 65535;
                                            int sendSize = req.GetLength();
                                            byte[] sendBuffer = new byte[sendSize];
                                            req.MakePacketData(sendBuffer, sendSize);
                                            SendStreamData(sendBuffer, sendSize, mCommandSocket);
                                            break;
                                        case Win4NetSocket.PLAYBACK_SOCKET:
                                            sendRequestSearchYearIndex();
                                            break;
                                        }
                                    }
                                    else
                                    {
            	                        Win4netError error = new Win4netError();
            	                        error._errorCh = -1;
                                        // Three result codes map to their own messages, and any
                                        // other failure gets the same message as the first; the
                                        // error always carries channel -1.
                                        switch (loginPacket.result) {
                                        case -536870911:
                                            error.SetMessage(-268435454L);

                                        	break;
                                        case -536870910:
            	                            error.SetMessage(-268369917L);

                                            break;
                                        case -536870909:
                                        	error.SetMessage(-268304383L);
                                            break;
                                        default:
                                            error.SetMessage(-268435454L);
                                        }
        	                            mListener.recvError(error);
                                    }
                                }
                                break;
                            }
                            break;
                        }
                    case PacketIdentifier.QOS:
                        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.QOS," + headerData.mMajorCommand);
                        break;
                    // Search chain, all on the command socket: year index, year list and month
                    // list, then the day and hour lists channel by channel, ending in
                    // sendRequestSearchDone.
                    case PacketIdentifier.SEARCH: // search
                        {
                            switch(headerData.mMajorCommand){
                            case PacketIdentifier.RSPSEARCHYEARINDEX:
                                {
                                    Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPSEARCHYEARINDEX");
                                    RspSearchYearIndex ans = new RspSearchYearIndex();
                                    ans.ParseData(body);
                                    ReqSearchFileListYear req = new ReqSearchFileListYear();

                                    // The year_index from each reply is carried into the next
                                    // request.
                                    req.year_index = ans.year_index;
                                    req.year = mSearchTime.mYear;

                                    int sendSize = req.GetLength();
                                    byte[] sendBuffer = new byte[sendSize];
                                    
                                    req.MakePacketData(sendBuffer,sendSize);
                                    
                                    SendStreamData(sendBuffer, sendSize, mCommandSocket);
                                }
                                break;
                            case PacketIdentifier.RSPSEARCHFILELISTYEAR:
                                {
                                    Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPSEARCHFILELISTYEAR");
                                    RspSearchFileListYear ans = new RspSearchFileListYear();
                                    ans.ParseData(body);
                                    ReqSearchFileListMonth req = new ReqSearchFileListMonth();
                                    req.year_index = ans.year_index;
                                    req.year = mSearchTime.mYear;
                                    req.month = mSearchTime.mMonth;

                                    int sendSize = req.GetLength();
                                    byte[] sendBuffer = new byte[sendSize];
                                    
                                    req.MakePacketData(sendBuffer,sendSize);
                                    
                                    SendStreamData(sendBuffer, sendSize, mCommandSocket);
                                }
                                break;
                            case PacketIdentifier.RSPSEARCHFILELISTMONTH:
                                {
                                    Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPSEARCHFILELISTMONTH");
                                    RspSearchFileListMonth ans = new RspSearchFileListMonth();
                                    ans.ParseData(body);
                                    Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", Integer.toBinaryString(ans.day));
                                    // The month reply only resets searchCh; the day query starts
                                    // at channel 0 whichever days the reply marks.
                                    searchCh = 0;
                                    sendRequestSearchFileListDay(ans.year_index, searchCh);
                                }
                                break;
                            case PacketIdentifier.RSPSEARCHFILELISTDAY:
                                {
                                    Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPSEARCHFILELISTDAY");
                                    RspSearchFileListDay ans = new RspSearchFileListDay();
                                    ans.ParseData(body);
                                    // A channel is skipped if its day query failed or its hour_set
                                    // lacks the bit for the searched hour; hour 13, for example,
                                    // needs bit 1 << 13 = 8192. After channel 15 the search ends.
                                    if(ans.err_code != 1 || (ans.hour_set & (1 << mSearchTime.mHour)) == 0){
                                        searchCh++;
                                        if(searchCh < 16){
                                            sendRequestSearchFileListDay(ans.year_index, searchCh);
                                        }else{
                                            sendRequestSearchDone(ans.year_index);
                                        }
                                        break;
                                    }
                                    ReqSearchFileListHour req = new ReqSearchFileListHour(); 
                                    req.year = ans.year;
                                    req.year_index = ans.year_index;
                                    req.month = ans.month;
                                    req.day = ans.day;
                                    req.month = ans.month;
                                    req.hour = mSearchTime.mHour;
                                    // Only the replying channel's bit is set; ch 3, for example,
                                    // gives 8.
                                    req.ch_num_set = 1 << ans.ch;
                                    int sendSize = req.GetLength();
                                    byte[] sendBuffer = new byte[sendSize];
                                    
                                    req.MakePacketData(sendBuffer,sendSize);
                                    
                                    SendStreamData(sendBuffer, sendSize, mCommandSocket);
                                }
                                break;
                            case PacketIdentifier.RSPSEARCHFILELISTHOUR:
                                {
                                    Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPSEARCHFILELISTHOUR");
                                    RspSearchFileListHour ans = new RspSearchFileListHour();
                                    ans.ParseData(body);
                                    // Stores the hour list under searchCh, the channel the chain
                                    // is on, not under a channel read from the reply.
                                    mSearchIndex[searchCh] = ans;
                                    searchCh++;
                                    if(searchCh < 16){
                                        sendRequestSearchFileListDay(ans.year_index, searchCh);
                                    }else{
                                        sendRequestSearchDone(ans.year_index);
                                    }
                                }
                                break;
                            default:
                                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "Unknown Packet:" + headerData.mMajorObject + "," + headerData.mMajorCommand);
                                break;
                            }
                        }
                        break;
                    case PacketIdentifier.PTZ:
                        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.PTZ," + headerData.mMajorCommand);
                        break;
                    case PacketIdentifier.REC:
                    case PacketIdentifier.CMD:
                        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.REC," + headerData.mMajorCommand);
                        break;
                    case PacketIdentifier.ALARM:
                        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.ALARM," + headerData.mMajorCommand);
                        break;
                    case PacketIdentifier.LOG:
                        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.LOG," + headerData.mMajorCommand);
                        break;
                    // DVR status: answers with a config-set request and reports the camera count
                    // and the PTZ channel set to the listener, passing 0 for the last two
                    // arguments.
                    case PacketIdentifier.INFO: // DVR information
                        switch(headerData.mMajorCommand){
                        case PacketIdentifier.RSPINFODVRSTATUS:
                            {
                                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.RSPINFODVRSTATUS");
                                AnsDVRInfo ansHWInfo = new AnsDVRInfo();
                                ansHWInfo.ParseData(body);
                                
                                ReqInfoConfigSet req = new ReqInfoConfigSet(); 
                                
                                int sendSize = req.GetLength();
                                byte[] sendBuffer = new byte[sendSize];
                                
                                req.MakePacketData(sendBuffer,sendSize);
                                
                                SendStreamData(sendBuffer, sendSize, mCommandSocket);
                                
                                mListener.recvHWInfo(ansHWInfo.cam_cnt, ansHWInfo.ch_set_active_ptz, 0, 0);
                                
                            }
                            break;
                            
                        }
                        break;
                    case PacketIdentifier.AUDIO:
                        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.AUDIO," + headerData.mMajorCommand);
                        break;
                    case PacketIdentifier.AUDIOPLAY:
                    	Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.AUDIOPLAY," + headerData.mMajorCommand);
                        break;
                    case PacketIdentifier.AUDIODOWN:
                    	Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "PacketIdentifier.AUDIOPLAY," + headerData.mMajorCommand);
                        break;
                    // Unknown object types are logged and skipped.
                    default:
                        Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "Unknown Packet:PacketIdentifier.SEARCH," + headerData.mMajorCommand);
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception that escapes the loop ends the receive thread without clearing
                // mIsConnected or closing sockets; those stay as they are until cleanConnection
                // runs.
                e.printStackTrace();
                Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "recvData Exception:" + e.getMessage());
            }

            Log.i("com.caldarel.library.network.Win4NetNetworkSource.java", "Win4NetThread End");
        }   
    }

}
