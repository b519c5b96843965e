/*
 * Connects to a recorder either over TCP or, when the URL is a 12-digit hex ID, through a P2P
 * session, and exchanges binary packets with it. Each request builds a packet object, serializes
 * it into a buffer of the length the packet reports, and writes it through SendStreamData. A
 * receive thread reads a fixed-size header and then a body of the length the header names, and
 * dispatches on the packet id to the SourceListener. In TCP mode, open starts a thread that
 * connects, logs in, starts a one-second heartbeat and starts the receive thread. In P2P mode,
 * messages posted to the static handler drive setup, and bytes passed to the static RecvStream are
 * looped through a local socket into mIn for the same receive thread. cleanConnection clears the
 * loop flags and stops threads, timers and sockets; all state is shared between threads through
 * plain fields.
 */
package com.caldarel.library.network;

import android.annotation.SuppressLint;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.caldarel.library.error.pravis.PravisError;
import com.caldarel.library.network.pravis.AnsDVRInfo;
import com.caldarel.library.network.pravis.AnsLoginPacket;
import com.caldarel.library.network.pravis.AnsOpenChannelPacket;
import com.caldarel.library.network.pravis.AnsTwowayAudio;
import com.caldarel.library.network.pravis.AnsXmlPacket;
import com.caldarel.library.network.pravis.AudioProp;
import com.caldarel.library.network.pravis.ChunkDataUnit;
import com.caldarel.library.network.pravis.HeaderPacket;
import com.caldarel.library.network.pravis.HeartbeatPacket;
import com.caldarel.library.network.pravis.PacketIdentifier;
import com.caldarel.library.network.pravis.ReqCloseAudioChannelPacket;
import com.caldarel.library.network.pravis.ReqCloseChannelPacket;
import com.caldarel.library.network.pravis.ReqDVRInfo;
import com.caldarel.library.network.pravis.ReqLoginPacket;
import com.caldarel.library.network.pravis.ReqLogoutPacket;
import com.caldarel.library.network.pravis.ReqOpenAudioChannelPacket;
import com.caldarel.library.network.pravis.ReqOpenChannelPacket;
import com.caldarel.library.network.pravis.ReqPTZ;
import com.caldarel.library.network.pravis.ReqPauseContinuePacket;
import com.caldarel.library.network.pravis.ReqRelay;
import com.caldarel.library.network.pravis.ReqSearchPlayMode;
import com.caldarel.library.network.pravis.ReqTwowayAudio;
import com.caldarel.library.network.pravis.ReqXmlPacket;
import com.caldarel.library.network.pravis.VideoProp;
import com.caldarel.library.source.HolepunchMsg;
import com.caldarel.library.source.OneAudioFrame;
import com.caldarel.library.source.OneFrame;
import com.caldarel.library.source.OpenParam;
import com.caldarel.library.source.Source;
import com.caldarel.library.source.SourceListener;
import com.caldarel.library.util.ByteArrayUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

// This is Pravis Library interface class.
// Other application use this interface.
public class PravisNetworkSource extends Source {
	public static int TICK_LIMIT = 60;
	/**
	 * Message 'what' codes dispatched by the handler built in the constructor; MessageHandle posts
	 * them with an int under "length" in the bundle.
	 */
	private static final int HANDLE_START_KEEPALIVE = 0;
	private static final int HANDLE_STOP_KEEPALIVE = 1;
	private static final int HANDLE_ERROR_MESSAGE = 2;
	/**
	 * Flush threshold for sendAudio: buffered audio is sent only once more than this many bytes
	 * have accumulated, so every audio packet carries at least 1025 bytes.
	 */
	private static final int mMaxSendDataSize = 1024;
	/**
	 * Static so the static MessageHandle can reach it; each constructor call replaces it, so
	 * posted messages go to the most recently constructed source, and posting before any
	 * construction throws inside MessageHandle's try and is only logged.
	 */
	private static Handler handler = null;
	private static String fixedMAC = "3C04BF";
	/**
	 * Client end of the P2P loopback: RecvStream writes incoming P2P bytes into it, SocketListener
	 * echoes them back, and the receive thread reads them from this socket's input stream.
	 */
	private static LocalSocket mP2PSock = null;
	/**
	 * Thread running SocketListener; RecvStream forwards data only while this is non-null.
	 */
	private static Thread mLocalServer = null;
	/**
	 * Used as the name of the local server socket and of the local address RecvStream connects to,
	 * not as a network address.
	 */
	public static String SOCKET_ADDRESS = "http://10.0.2.2:8080/";
	/**
	 * Static, so it is allocated once (4 MiB, by StopKeepAlive) and shared by every instance;
	 * makeBuf is allocated there the same way at 2 MiB.
	 */
	private static byte[] appendBuf = null;
	private static int appendBufPos = 0;
	private static byte[] makeBuf = null;
	private static int needSize = 0;
	private static boolean makeContinue = false;
        
	/**
	 * In TCP mode mIn and mOut come from mConn; in P2P mode StopKeepAlive replaces them with the
	 * local socket's streams, mConn stays null, and recvData relies on that to choose polling.
	 */
	private Socket      mConn = null;
    private InputStream mIn = null;
    private OutputStream mOut = null;
	/**
	 * Receives every result of this source: connect outcome, errors, frames, audio and answers; it
	 * must be set before open, since TryConnect calls it unconditionally.
	 */
	private SourceListener mListener = null;
    
	private Thread      mRecvThread = null;
	// network
	private Timer	    mHeartbeatTimer = null;
	/**
	 * Set by open; TryConnect may overwrite its _URL with the resolved address, and
	 * RequestChannelOpen records the last requested channel in _ch.
	 */
	private OpenParam   mOpenParam = null;
    private Thread      mOpenThread = null;
    /**
     * Set by close before teardown so that connect and receive failures caused by the user's own
     * close are not reported through recvError.
     */
    private boolean     mUserDisconnected = false;
    /**
     * Guards open against re-entry while a connect is in progress; cleared by TryConnect when it
     * finishes and by cleanConnection.
     */
    private boolean		mIsTryConnecting = false;
    /**
     * Loop flag for the receive thread; cleanConnection clears it so the thread exits, and its
     * value at exit tells whether the end was caused by a read failure.
     */
    private boolean     mIsRunningRecvThread = false;
    /**
     * The synchronized Request methods send nothing unless this is true; it is set only after
     * streams exist, by TryConnect or StopKeepAlive.
     */
    private boolean     mIsConnected = false;
	private AudioProp mAudioProp;
	private Long mOEM;
	/**
	 * Latest video properties per channel index 0 to 15, filled from dataType 0 media units; video
	 * frames for a channel without an entry are dropped.
	 */
	private VideoProp mVideoProp[] = new VideoProp[16];
	/**
	 * Number of valid bytes at the start of mSendAudioBuffer; the buffer grows to fit and is
	 * reused after each flush.
	 */
	private int mFilledSendAudioBuffer = 0;
	private byte mSendAudioBuffer[] = new byte[2048];
	/**
	 * True after a pause request is sent; while true, incoming media packets are read and
	 * discarded. The pause/continue answer and cleanConnection clear it.
	 */
	private Boolean mPausing = false;
	/**
	 * Holds the last hole-punch request and reply; stuntReturn is the address parsed from the
	 * reply, which GetOpenParam exposes.
	 */
	private HolepunchMsg stuntserverMsg = null;
	public OpenParam stuntReturn      = new OpenParam();
	private P2PSource   mP2P = null;
	/**
	 * Set by isP2P; selects P2P sending in SendStreamData and the DVR info retry timer after
	 * login.
	 */
	private boolean mbIsP2P = false;
	/**
	 * Loop flag for the P2PKeepAlive thread; mnP2PID is -1 whenever no P2P session is started.
	 */
	private boolean mbRunP2P = false;
	private int mnP2PID = -1;
	private Thread mP2PKeepAlive = null;
	/**
	 * Loop flag for SocketListener, set by StopKeepAlive and cleared by cleanConnection.
	 */
	private boolean bRunLocalHost = false;
	/**
	 * Timer that re-requests DVR info in P2P mode until an answer arrives; mbRecvDVRInfo records
	 * the answer and mnTickForDVRinfo counts timer ticks.
	 */
	private Timer mDVRInfoCheck = null;
	private boolean mbRecvDVRInfo = false;
	private int mnTickForDVRinfo = 0;

	public PravisNetworkSource(Long _oem) {
        mOEM = _oem;

        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // constructor must run on a thread that has one (such as the main thread), and every
        // handled message runs there.
        handler = new Handler() { 
        	@Override 
        	public void handleMessage(Message msg) {	
        		switch (msg.what) {
        		case HANDLE_START_KEEPALIVE:	// 시작
        			// StopKeepAlive joins the keep-alive thread without a timeout, so this thread
        			// blocks until that thread sees mbRunP2P cleared.
        			StartKeepAlive();
        			break;
        		case HANDLE_STOP_KEEPALIVE:	// 종료
        			StopKeepAlive();
        			break;
        		case HANDLE_ERROR_MESSAGE:
        			Bundle recvErrBundle = msg.getData();
        			// The error code travels in the "length" int, because MessageHandle stores its
        			// length argument there whatever the message type.
        			int recvErr = recvErrBundle.getInt("length");
        			if(recvErrBundle == null){
        				Log.e("Bundle", "recvError is null...");
        			}
        			RecvError(recvErr);
        			break;
        		} 
        	}
        };
	}

	@Override
	public void setListener(SourceListener Listener) {
		mListener = Listener;
	}

	@Override
	public boolean open(OpenParam param) {
		// A call made while a connect is already in progress does nothing and still returns true.
		if (!mIsTryConnecting) {
            mUserDisconnected = false;
            mIsTryConnecting = true;
            mIsConnected = false;
		    mOpenParam = param;
		    
		    // is P2P URL?
		    if (isP2P(mOpenParam._URL)) {
		    	Log.d("P2P Service", "URL format is matching p2p...");
		    	mP2P = new P2PSource();
				if (mP2P != null) {
					try {
						// Any init failure or throwable ends with cleanConnection, which also
						// clears mIsTryConnecting so open can be retried.
						if (mP2P.mbP2PInit == false) {
							if (mP2P.init() == false) {
								Log.d("P2P Service", "P2P is not Initializd...");
								cleanConnection();
								return false;
							}
						}
					} catch (Throwable th) {
						mP2P = null;
						cleanConnection();
						return false;
					}
					
					// P2P start
					String sURL = mOpenParam._URL.toUpperCase();
					mnP2PID = mP2P.start(sURL);
					Log.d("P2P Service", "P2P ID => " + mnP2PID);
					if (mnP2PID == -1) {
						Log.d("P2P Service", "psp start is failed...");
						cleanConnection();
						return false;
					} else {
						return true;
					}
				}
				return false;
		    } 

			
			// start new connection thread
			mOpenThread = new Thread(new OpenThread());
			mOpenThread.start();
        }
		return true;
	}

	/**
	 * Sends one 368-byte hole-punch connect request to param._URL:param._port and reads the reply
	 * until at least 368 bytes arrive, then parses it into stuntReturn. It returns true when the
	 * result is OK or FAILURE, when the command is a match, or when the error is a same-NAT
	 * failure; any other result, an I/O error, or the server closing early gives false.
	 */
	@Override
	public boolean ConnectPathFinder(OpenParam param)
	{
		SocketChannel        sc;
		InetAddress          serverAddr;
		InetSocketAddress    sockAddr;
		ByteBuffer wbuf , rbuf;
		int Rlength=0 , datasize;
		boolean bRet = true;
		
		try {
			stuntserverMsg = new HolepunchMsg();
			stuntserverMsg.msgPrefix = 0xFB20;
			stuntserverMsg.msgPostfix = 0xFD40;
			stuntserverMsg.role = HolepunchMsg.XSTUNT_PFCLIENT_ROLE;
			stuntserverMsg.cmd = HolepunchMsg.XSTUNT_PFCONNECT_CMD;
			
			// The own ID is this fixed string and the peer ID is the user id from param; both are
			// copied into the message's fixed byte fields.
			String ownID = "app_user1";
			
			ByteArrayUtil.StringToByte2(stuntserverMsg.ownIDInfo, 0, ownID);
			ByteArrayUtil.StringToByte2(stuntserverMsg.peerIDInfo, 0,  param._user_id);
			
			// The request size matches the 368-byte minimum the read loop below waits for.
			byte [] sendBuffer = new byte [368];
			
			// connect to stunserver
			sc = SocketChannel.open();
			serverAddr = InetAddress.getByName(param._URL); 
			sockAddr = new InetSocketAddress(serverAddr, param._port); 
			sc.connect(sockAddr);
			sc.finishConnect();
			
			
			Channels.newChannel(sc.socket().getInputStream());
			WritableByteChannel wbc = Channels.newChannel(sc.socket().getOutputStream());
			// send packet to stunserver
			stuntserverMsg.MakePacketData(sendBuffer, sendBuffer.length);
			wbuf = ByteBuffer.wrap(sendBuffer);
			wbuf.remaining();
			
			try {
				sc.socket().isConnected();
				// Blocking mode is switched on just around each write and read so the call waits
				// for completion, then switched back off.
				sc.configureBlocking(true);
				wbc.write(wbuf);
				sc.configureBlocking(false);
				wbuf.remaining();
				
			}  catch(Throwable th) {
				sc.close();
				bRet = false;
				return bRet;
			}
			
			
			// recv packet from stunserver
			rbuf = ByteBuffer.allocate(400);
			rbuf.limit();
			rbuf.clear();
			if(sc.socket().isConnected()) {
				datasize = 0;
				do {
					try {
						if( Rlength <= -1 )
				        	break;
						sc.configureBlocking(true);
						Rlength = sc.read(rbuf);  
						sc.configureBlocking(false);
						datasize += Rlength;
						rbuf.remaining(); 
					}  catch(Throwable th) {
						
						sc.close();
						bRet = false;
						return bRet;
					}
					
					if ( Rlength == -1) {
						sc.close();
						return false;
					}
				} while ( 368 > datasize );
				
			}
			sc.close();
			// Only the bytes actually received, up to the buffer position, are copied out for
			// parsing.
			byte [] readBuffer = new byte[ rbuf.position()];
			rbuf.flip();
			rbuf.get(readBuffer);
			
			stuntReturn = stuntserverMsg.ParseData(readBuffer);
			if((stuntserverMsg.result != HolepunchMsg.XSTUNT_RESULT_OK && stuntserverMsg.result !=HolepunchMsg.XSTUNT_RESULT_FAILURE) && stuntserverMsg.cmd != HolepunchMsg.XSTUNT_PFMATCH_CMD) {
				if(stuntserverMsg.error_code == HolepunchMsg.XSTUNT_SAMENAT_FAILURE) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
			
			
		} catch (IOException e) {
			e.printStackTrace();

		}

		
		return false;
	}
	
	@Override
	public OpenParam GetOpenParam() {
		
		// Returns a fresh OpenParam holding only the URL and port from the last ConnectPathFinder
		// reply; all other fields keep their defaults.
		OpenParam return_param = new OpenParam();
		return_param._URL = stuntReturn._URL;
		return_param._port = stuntReturn._port;
		return return_param;
	}
	
	/**
	 * Returns its argument unchanged, so TryConnect keeps the URL exactly as given.
	 */
	public String RequestNReceiveDDNS(String URL)
    {
		
    	return URL;
    }
    
    /**
     * Sends the login using the stored user id and password, the OEM code cut to a short and the
     * mode cut to a byte; the reply is handled in the receive thread's ID_ANS_LOGIN case.
     */
    public synchronized void RequestLogin() {
    	if (mIsConnected) {
    		ReqLoginPacket reqLoginPacket = new ReqLoginPacket();
    		reqLoginPacket.userID = mOpenParam._user_id;
    		reqLoginPacket.userPassword = mOpenParam._password;
    		reqLoginPacket.oemCode = mOEM.shortValue();
    		reqLoginPacket.encMode = 0;
    		reqLoginPacket.mode = (byte) mOpenParam._mode;
    		reqLoginPacket.extLen = 0;
    		
    		// Every request follows this pattern: fill the packet's fields, allocate exactly
    		// GetLength bytes, serialize with MakePacketData, and write through SendStreamData.
    		int sendSize = reqLoginPacket.GetLength();
    		byte[] sendBuffer = new byte[sendSize];
    		
    		reqLoginPacket.MakePacketData(sendBuffer, sendSize);
    		SendStreamData(sendBuffer, sendSize);
    	}
    }
    
    @Override
    public synchronized void RequestChannelAudioOpen(int Ch) {
    	if (mIsConnected) {
    		System.out.println(Ch);
    		ReqOpenAudioChannelPacket reqOpenChannelPacket = new ReqOpenAudioChannelPacket();
    		reqOpenChannelPacket.mAudioChannel = Ch;
    		
    		int sendSize = reqOpenChannelPacket.GetLength();
    		byte[] sendBuffer = new byte[sendSize];
    		
    		reqOpenChannelPacket.MakePacketData(sendBuffer, sendSize);
    		SendStreamData(sendBuffer, sendSize);
    	}
    }
    
    @Override
    public synchronized void RequestChannelOpen(int Ch , boolean skipFrame) {
    	if (mIsConnected) {
    		ReqOpenChannelPacket reqOpenChannelPacket = new ReqOpenChannelPacket();
    		reqOpenChannelPacket.videoChannel = Ch;
    		
    		int sendSize = reqOpenChannelPacket.GetLength();
    		byte[] sendBuffer = new byte[sendSize];
    		
    		reqOpenChannelPacket.MakePacketData(sendBuffer, sendSize);
    		SendStreamData(sendBuffer, sendSize);
    		// The channel is recorded even if the send failed, because SendStreamData's return
    		// value is not checked.
    		mOpenParam._ch = Ch;
    	}
    }
    
    @Override
    public synchronized void RequestChannelAudioClose(int ch) {
    	if (mIsConnected) {
    		// Channel 0 never gets a close request.
    		if (ch != 0) {
    			ReqCloseAudioChannelPacket reqCloseChannelPacket = new ReqCloseAudioChannelPacket();
    			reqCloseChannelPacket.mAudioChannel = ch;
    			
    			int sendSize = reqCloseChannelPacket.GetLength();
    			byte[] sendBuffer = new byte[sendSize];
    			
    			reqCloseChannelPacket.MakePacketData(sendBuffer, sendSize);
    			SendStreamData(sendBuffer, sendSize);
    		}
    	}
    }
    
    @Override
    public synchronized void RequestChannelClose(int ch) {
    	if (mIsConnected) {
    		if (ch != 0) {
    			ReqCloseChannelPacket reqCloseChannelPacket = new ReqCloseChannelPacket();
    			// The channel number is packed into both 16-bit halves: channel 3 becomes 3 + (3
    			// << 16) = 0x00030003 = 196611.
    			reqCloseChannelPacket.videoChannel = ch + (ch << 16);
    			
    			int sendSize = reqCloseChannelPacket.GetLength();
    			byte[] sendBuffer = new byte[sendSize];
    			
    			reqCloseChannelPacket.MakePacketData(sendBuffer, sendSize);
    			SendStreamData(sendBuffer, sendSize);
    		}
    	}
    }
    
    /**
     * Runs on the heartbeat Timer thread once a second; if building or sending throws, the timer
     * cancels itself and heartbeats stop for this connection.
     */
    public synchronized void RequestHeartBeat() {
    	if (mIsConnected) {
    		try {	
    			HeartbeatPacket heartBeatPacket = new HeartbeatPacket();
				int sendSize = heartBeatPacket.GetLength();
				byte[] sendBuffer = new byte[sendSize];
				
				heartBeatPacket.MakePacketData(sendBuffer, sendSize);
				SendStreamData(sendBuffer, sendSize);
			} catch (Throwable e) {
				if (null != mHeartbeatTimer) {
		    		mHeartbeatTimer.cancel();
		    	}
		    	mHeartbeatTimer = null;
			}
    	}
    }

    /**
     * Called after a successful login and by CountDVRInfo's retries; failures are swallowed, and
     * the answer arrives as ID_ANS_DVRINFO.
     */
    public synchronized void RequestDVRInfo() {
    	if (mIsConnected) {
    		try{
	    		ReqDVRInfo hwInfoPacket = new ReqDVRInfo();
	    		int sendSize = hwInfoPacket.GetLength();
	    		byte[] sendBuffer = new byte[sendSize];
	    		
	    		hwInfoPacket.MakePacketData(sendBuffer, sendSize);
	    		SendStreamData(sendBuffer, sendSize);
    		}catch(Throwable e)
    		{
    			
    		}
    	}
    }

    /**
     * Builds the XML document <pravis_device seqid="1"><config command="dev_sensor" type="get"
     * request=""/></pravis_device>, serializes it as UTF-8, and sends it as the payload of an XML
     * packet; the answer arrives as ID_ANS_CONFIGURATION_XML.
     */
    @Override
    public synchronized void RequestRelayInfo() {
    	if (mIsConnected) {
    		try {
	    		ReqXmlPacket xmlPacket = new ReqXmlPacket();
	    		
	    		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
				DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

				// root elements
				Document doc = docBuilder.newDocument();
				Element rootElement = doc.createElement("pravis_device");
				doc.appendChild(rootElement);
				
				Attr attr = doc.createAttribute("seqid");
				attr.setValue("1");
				rootElement.setAttributeNode(attr);

				Element element = doc.createElement("config");
                element.setAttribute("command", "dev_sensor");
                element.setAttribute("type", "get");
                element.setAttribute("request", "");

                rootElement.appendChild(element);

					
				TransformerFactory transformerFactory = TransformerFactory.newInstance();
				Transformer transformer = transformerFactory.newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				DOMSource dom = new DOMSource(doc);
				
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				StreamResult result = new StreamResult(byteStream);   
				transformer.transform(dom, result);
				
	    		// The payload is set before GetLength is called, so the buffer size includes the
	    		// serialized XML.
	    		xmlPacket.mXmlData = byteStream.toByteArray();
	    		
	    		int sendSize = xmlPacket.GetLength();
	    		byte[] sendBuffer = new byte[sendSize];
	    		
	    		xmlPacket.MakePacketData(sendBuffer, sendSize);
	    		SendStreamData(sendBuffer, sendSize);
	    		
	    	} catch (Throwable e) {
			}
    	}
    }
    
    @Override
    public synchronized void RequestRelay(int ch, int relayNum, boolean relayOn) {
    	if (mIsConnected) {
    		try {
	    		ReqRelay relayPacket = new ReqRelay();
	    		int sendSize = relayPacket.GetLength();
	    		byte[] sendBuffer = new byte[sendSize];
	    		
	    		if (relayOn) {
	    			relayPacket.m_relay_cmd = ReqRelay.RELAY_ON;
	    		} else {
	    			relayPacket.m_relay_cmd = ReqRelay.RELAY_OFF;
	    		}
	    		// The relay number shifts the ON or OFF base code by twice its value, so relay 2
	    		// adds 4 to the base.
	    		relayPacket.m_relay_cmd = relayPacket.m_relay_cmd + (relayNum * 2);
	    		
	    		Log.i("Relay CMD", "Relay cmd : " + relayPacket.m_relay_cmd);
	    		relayPacket.MakePacketData(sendBuffer, sendSize);
	    		SendStreamData(sendBuffer, sendSize);	
	    		
	    	} catch (Throwable e) {
			}
    	}
    }
    
	@Override
	public synchronized void RequestPTZ(int cmd, int ch, int presetNo) {
		if (mIsConnected) {
    		try {
	    		ReqPTZ ptzPacket = new ReqPTZ();
	    		int sendSize = ptzPacket.GetLength();
	    		byte[] sendBuffer = new byte[sendSize];
	    		
	    		ptzPacket.cmd = cmd;
	    		ptzPacket.videoChannel = ch;
	    		ptzPacket.presetNo = presetNo;
	    		
	    		ptzPacket.MakePacketData(sendBuffer, sendSize);
	    		SendStreamData(sendBuffer, sendSize);
	    	} catch (Throwable e) {
			}
    	}
	}

    
	/**
	 * Sent by close while the connection is still marked connected, before teardown closes the
	 * streams.
	 */
	public synchronized void RequestLogout() {
		if (mIsConnected) {
			try {
				ReqLogoutPacket logoutPacket = new ReqLogoutPacket();
				int sendSize = logoutPacket.GetLength();
				byte[] sendBuffer = new byte[sendSize];

				logoutPacket.MakePacketData(sendBuffer, sendSize);
				SendStreamData(sendBuffer, sendSize);
			} catch (Throwable e) {
				
			}
		}
	}
	
	@Override
	public boolean close() {
		mUserDisconnected = true;
		RequestLogout();
		if (mP2P != null) mP2P.stop();
		return cleanConnection();
	}
	
	@Override
	public boolean cleanConnection() {
		if (mIsConnected || mIsTryConnecting) {
			mIsRunningRecvThread = false;
			mIsTryConnecting = false;
			mPausing = false;
			
			bRunLocalHost = false;
			if (mP2PKeepAlive != null) {
				try {
					mbRunP2P = false;
					mP2PKeepAlive.join(300);
				} catch (Throwable th) {
				}
				mP2PKeepAlive = null;
			}
			if (mP2P != null) mP2P.release();
		    mP2P = null;
		    mbIsP2P = false;
		    mnP2PID = -1;

			
			try {
		    	notifyAll();
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
			
			// The 100 ms pause lets threads that poll the cleared flags leave their loops before
			// their streams are closed under them.
			try {
		        Thread.sleep(100);
		    } catch (InterruptedException e) {
		    	e.printStackTrace();
		    }
			
			// Shutting down and closing the socket unblocks a receive thread waiting in read,
			// which then ends with an error or end of stream.
			try {if (null != mConn) mConn.shutdownInput();} catch (Throwable th) {}
			try {if (null != mConn) mConn.shutdownOutput();} catch (Throwable th) {}
			try {if (null != mConn) mConn.close();} catch (Throwable th) {}
			
			if (mHeartbeatTimer!= null) mHeartbeatTimer.cancel();
			mHeartbeatTimer = null;
						
			if (mDVRInfoCheck != null) mDVRInfoCheck.cancel();
			mDVRInfoCheck = null;
			
			// The local socket and server thread are static, so this teardown affects every
			// instance that shares them.
			try {if (null != mP2PSock) mP2PSock.shutdownInput();} catch (Throwable th) {}
			try {if (null != mP2PSock) mP2PSock.shutdownOutput();} catch (Throwable th) {}
			try {if (null != mP2PSock) mP2PSock.close();} catch (Throwable th) {}
			mP2PSock = null;
			if (mLocalServer != null) {
				try {
					// Each join waits at most 300 ms so teardown cannot hang; a thread still
					// running after that is dropped and only its loop flag stops it.
					mLocalServer.join(300);
				} catch (Throwable th) {
				}
			}
			mLocalServer = null;
			
			
			if(mOpenThread != null) {
				try {
					mOpenThread.join( 300 ); 
				} catch(Throwable e) {
					
				}
				mOpenThread = null;
			}
			if(mRecvThread != null) {
				try {
					mRecvThread.join( 300 ); 
				} catch(Throwable e) {
					
				}
				mRecvThread = null;
			}
			
			
			mIsConnected = false;
			mIn	= null;
			mOut = null;
			mConn = null;
			mOpenThread = null;
			
		}  
		
		return true;
	}

	@Override
	public boolean startRead() {
		// The flag is set before the thread starts so its loop runs; each call starts a new
		// receive thread.
		mIsRunningRecvThread = true;
		mRecvThread = new Thread(new recv_thread());
		mRecvThread.start();
		return true;
	}
	
	/**
	 * Returns 0 on success and -1 on any failure. P2P mode sends through mP2P, TCP mode writes the
	 * whole buffer to mOut. The method is synchronized on the same lock as the Request methods, so
	 * one packet's bytes are never interleaved with another's.
	 */
	public synchronized int SendStreamData(byte []_data, int _len)
	{
		int	send_byte = 0;
		int	not_send;
		
		not_send = _len;
		try {
			if (mbIsP2P) {
				if (mP2P != null) {
					send_byte = mP2P.send(_data, not_send);
					if (send_byte < 0) {
						Log.d("P2P Service", "P2P send failed : m_nP2PId(" + mnP2PID + ") MAC(" + mOpenParam._URL +") len(" + send_byte + ") >>>\n");
						return -1;
					}
				}
			} else {
				mOut.write(_data,0, not_send);
			}
		
		} catch(Throwable th) {
			return -1;
		}		
		
		return 0;
	}
    
	/**
	 * Runs on the open thread with a 20-second connect timeout. mIsConnected is set before
	 * RequestLogin because the Request methods send nothing until it is true; the heartbeat starts
	 * immediately and repeats every second. On failure an error is reported unless the user
	 * closed, and connectResult(false) follows. Since the listener calls sit inside the try, a
	 * throw after connectResult(true) is followed by connectResult(false).
	 */
	public boolean TryConnect() {
    	boolean ret = true;
    	
    	String realIP = RequestNReceiveDDNS(mOpenParam._URL);
    	if (realIP != null)
    	{
    		mOpenParam._URL = realIP;
    	}
    	
        try {
        	InetSocketAddress sockAddr = new InetSocketAddress(mOpenParam._URL, mOpenParam._port);
        	mConn = new Socket();
        	mConn.connect(sockAddr, 20000);
        	mIn	= mConn.getInputStream();
        	mOut = mConn.getOutputStream();
        	mListener.connectResult(true);
        	mIsConnected = true;
        	RequestLogin();
        	
        	mHeartbeatTimer = new Timer();
        	mHeartbeatTimer.scheduleAtFixedRate(new SendHeartBeat(), 0, 1000);
    	} catch (Throwable e) {
    		if (!mUserDisconnected) {
                PravisError error = new PravisError();
                error._errorCh = -1;
                error.SetMessage(-268435454L);
                mListener.recvError(error);
           	}
        	
        	ret = false;
        	mListener.connectResult(false);
        }
    	
    	// Cleared before startRead so IsTryConnecting is false by the time frames can arrive.
    	mIsTryConnecting = false;
		if (ret) {
			startRead();
		}

    	return ret;
    }

	public class SendHeartBeat extends TimerTask{
		@Override
		public void run() {
			RequestHeartBeat();
		}
	} 
	// Start CheckDVRInfo Timer for P2P
	public class CheckDVRInfo extends TimerTask{
		@Override
		public void run() {
			CountDVRInfo();
		}
	}
	/**
	 * Runs once a second; on ticks 0, 10, 20 and so on it re-sends the DVR info request if no
	 * answer has arrived. Tick 0 sends at once, in addition to the request made right after login.
	 */
	public void CountDVRInfo() {
		if ((mnTickForDVRinfo % 10) == 0) {
			Log.i("Request", "Not received DVR Information. Request DVR Information again.");
			if (mbRecvDVRInfo == false) {
				RequestDVRInfo();
			}
		}
		mnTickForDVRinfo ++;
	}
	// End CheckDVRInfo Timer for P2P
	
	class OpenThread implements Runnable {
		@Override
    	public void run() {
    		TryConnect();
    		// Clears the field when TryConnect returns, whether it succeeded or failed.
    		mOpenThread = null;
    	}
    }

	@Override
	public boolean IsAlive() {
		// The non-short-circuit | on two booleans gives the same result as ||.
		return (mIsConnected |  mIsTryConnecting);
	}
	@Override
	public boolean IsTryConnecting() {
		return mIsTryConnecting;
	}
	
	@Override
	public synchronized void RequestSearchPlayMode(int _playMode, int _speed, TimeVal _timeVal) {
		if (mIsConnected) {
    		try {
    			ReqSearchPlayMode reqSearchPlayMode = new ReqSearchPlayMode();
        		reqSearchPlayMode.mExtLen = 0;
        		reqSearchPlayMode.mPlayMode = (byte) _playMode;
        		reqSearchPlayMode.mSearchDateTime = _timeVal.getByteArray();
        		reqSearchPlayMode.mSearchMode = 0;
        		reqSearchPlayMode.mSpeed = (byte) _speed;
        		int sendSize = reqSearchPlayMode.GetLength();
        		byte[] sendBuffer = new byte[sendSize];
        		
        		reqSearchPlayMode.MakePacketData(sendBuffer, sendSize);
        		SendStreamData(sendBuffer, sendSize);
    		} catch (Throwable e) {
    			
    		}
    	}
	}

	@Override
	public synchronized void requestPauseContinue(boolean _continue) {
		if (mIsConnected) {
    		try {
    			ReqPauseContinuePacket pauseContinue = new ReqPauseContinuePacket();
    			int sendSize = pauseContinue.GetLength();
    			byte [] sendBuffer  = new byte [sendSize];
    					
    			pauseContinue.mContinue = _continue;
    			pauseContinue.MakePacketData(sendBuffer, sendSize);
    			SendStreamData(sendBuffer, sendSize);
    			
    			// The pause flag changes only after a send attempt made without throwing; the
    			// answer packet later clears it either way.
    			mPausing = !_continue;
    	    	
    		} catch (Throwable e) { }
    	}
	}

	@Override
	public void requestTwoway(boolean _start) {
		ReqTwowayAudio twowayPacket = new ReqTwowayAudio();
		try {
			
			if (_start) {
				twowayPacket.mStart = 1;
			} else {
				twowayPacket.mStart = 0;
			}
			
			int sendSize = twowayPacket.GetLength();
			byte[] sendBuffer = new byte[sendSize];
			
			twowayPacket.MakePacketData(sendBuffer, sendSize);
			SendStreamData(sendBuffer, sendSize);
		} catch(Throwable e){
		}
	}

	@Override
	public void sendAudio(byte[] _audio) {
		
		// The buffer grows to exactly the size needed. With 320-byte chunks, three calls hold 960
		// bytes and send nothing, and the fourth brings the total to 1280 bytes, which goes out as
		// one packet, after which the count resets.
		if (mFilledSendAudioBuffer + _audio.length > mSendAudioBuffer.length)
			mSendAudioBuffer = Arrays.copyOf(mSendAudioBuffer, mFilledSendAudioBuffer + _audio.length);
		System.arraycopy(_audio, 0, mSendAudioBuffer, mFilledSendAudioBuffer, _audio.length);
		mFilledSendAudioBuffer += _audio.length;
		
		if (mFilledSendAudioBuffer > mMaxSendDataSize) {
	
			try {
				ChunkDataUnit dataUnit = new ChunkDataUnit();
				dataUnit.audioData.data = new byte[mFilledSendAudioBuffer];
				dataUnit.dataType = 0x03;
				dataUnit.mNextLength = 0;
				dataUnit.audioData.videoMask = 0;
				dataUnit.audioData.curAudioCh = (byte) 0xFF;
				// Both sizes equal the buffered byte count, with no custom header and no padding.
				dataUnit.audioData.streamSize = mFilledSendAudioBuffer;
				dataUnit.audioData.totalSize = mFilledSendAudioBuffer;
				dataUnit.audioData.customHdrSize = 0;
				dataUnit.audioData.paddingSize = 0;

				System.arraycopy(mSendAudioBuffer, 0, dataUnit.audioData.data, 0, mFilledSendAudioBuffer);
							
				int sendSize = dataUnit.GetLength();
				byte [] sendBuffer = new byte [sendSize];
				dataUnit.MakePacketData(sendBuffer, sendSize);
				SendStreamData(sendBuffer,sendSize);
				// The count resets only when no exception was thrown, so after a failure the next
				// call appends to the bytes still buffered.
				mFilledSendAudioBuffer = 0;
	
			} catch (Throwable th) { }
			
		}
	}
	@SuppressLint("DefaultLocale")
	public boolean isP2P(String _url) {
		boolean ret = false;
		String sURL = _url.toUpperCase();
		int nLen = sURL.length();
		if (nLen == 12) {
			ret = true;
			for (int i = 0; i < nLen; i++) {
				char atChar = sURL.charAt(i);
				if ( ('0' <= atChar && atChar <= '9') == false && 
					 ('A' <= atChar && atChar <= 'F') == false ) {
					ret = false;
					break;
				}
			}
			mbIsP2P = ret;
		}
		return ret;
	}
	
	/**
	 * Runs on the handler thread; the keep-alive thread sends P2P keep-alives every 500 ms until
	 * mbRunP2P is cleared.
	 */
	public void StartKeepAlive() {
		mbRunP2P = true;
		mP2PKeepAlive = new Thread(new P2PKeepAlive());
		mP2PKeepAlive.start();		
		Log.d("Keep Alive", "Start Keep Alive...");
	}
	/**
	 * Switches P2P into streaming mode: it stops the keep-alive thread, starts the loopback server
	 * once, and replaces mIn and mOut with a new local socket that RecvStream connects on its
	 * first data. Then it marks the source connected, starts the receive thread and logs in; the
	 * receive thread must start first so the login answer is read. Last, it allocates the static
	 * buffers and starts the one-second heartbeat.
	 */
	public void StopKeepAlive() {
		if (mP2PKeepAlive != null) {
			mbRunP2P = false;
			try {
				mP2PKeepAlive.join();
				mP2PKeepAlive = null;
				Log.d("Keep Alive", "Stop Keep Alive...");
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
		try {
			bRunLocalHost = true;
			if (mLocalServer == null) {
				mLocalServer = new Thread(new SocketListener());
				mLocalServer.start();
			}
			// Short pause so the listener thread can create its server socket before data starts
			// arriving.
			try { Thread.sleep(10, 0); } catch(InterruptedException e) { e.printStackTrace(); }
			
			if (mP2PSock != null) {
				mP2PSock.close();
				mP2PSock = null;
			} 
			mP2PSock = new LocalSocket();
			mIn = mP2PSock.getInputStream();
			mOut = mP2PSock.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
        mListener.connectResult(true);
        
        mIsConnected = true;
        startRead();
        RequestLogin();
        if (appendBuf == null)
        	appendBuf = new byte[4194304];
        if (makeBuf == null)
        	makeBuf = new byte[2097152];
        // 1s interval heartbeat
    	mHeartbeatTimer = new Timer();
    	mHeartbeatTimer.scheduleAtFixedRate(new SendHeartBeat(), 0, 1000);
	}
	class P2PKeepAlive implements Runnable {
		@Override
		public void run() {
			while (mbRunP2P) {
				mP2P.sendKeepAlive();
				try { Thread.sleep(500);} catch (Throwable th) {}
			}
			// Clears its own field when the loop ends; StopKeepAlive and cleanConnection also null
			// it after joining.
			mP2PKeepAlive = null;
		}
	}
	/**
	 * Loopback relay for P2P data: it accepts connections on the local server name, polls each
	 * connection every 10 ms, and writes whatever it reads back to the same connection. Bytes that
	 * RecvStream writes into mP2PSock therefore come back out of mP2PSock's input stream, which
	 * the receive thread reads as mIn.
	 */
	class SocketListener implements Runnable {

		@Override
		public void run() {
			try {

				LocalServerSocket server = new LocalServerSocket(SOCKET_ADDRESS);	
				LocalSocket receiver;

				while (bRunLocalHost) {
					
					// accept blocks until a client connects, so bRunLocalHost is checked only
					// after a connection arrives or between polls.
					receiver = server.accept();
					
					Log.i("LocalHostServer", "accept socket : " + receiver.toString());
					if (receiver != null) {
						InputStream input = receiver.getInputStream();


						while (bRunLocalHost) {
							
							int byteSize = input.available();
							if (byteSize > 0) {
								byte[] receiverBuffer = new byte[byteSize];

							
								if (input.read(receiverBuffer, 0, byteSize) != -1) {
									OutputStream output = receiver.getOutputStream();
									output.write(receiverBuffer);
								}
							} if (bRunLocalHost == false)  break;
							try { Thread.sleep(10, 0);} catch (Throwable th) {}
						}						
						receiver.close();
					}
					if (bRunLocalHost == false) break;
					try { Thread.sleep(10, 0);} catch (Throwable th) {}
				}	
				server.close();
			} catch (IOException e) {
				Log.e(getClass().getName(), e.getMessage());
			}
		}
	}
	
	/**
	 * Static entry point for P2P events: it posts the message to the handler's thread with the
	 * data and length in a bundle. For HANDLE_ERROR_MESSAGE the length argument carries the error
	 * code.
	 */
	public static void MessageHandle(int type, int length,  byte[] data) {
		try {
			
			Message msg = new Message();
			Bundle bundle = new Bundle();
			
			bundle.putByteArray("stream", data); 
			bundle.putInt("length", length);
			msg.setData(bundle);
			msg.what = type;
			handler.sendMessage(msg);
						
		} catch (Throwable th) {
			Log.e("MessageHandle", "Throw -_-++");
		}
	}

	/**
	 * Static entry point for P2P stream bytes: it connects the local socket on first use, then
	 * writes and flushes the bytes so the receive thread can read them. It does nothing while no
	 * listener thread exists.
	 */
	public static void RecvStream(byte[] data, int length) {
		if (mLocalServer != null) {
			try {
				if (mP2PSock.isConnected() == false) {
					mP2PSock.connect(new LocalSocketAddress(SOCKET_ADDRESS));
				}
				mP2PSock.getOutputStream().write(data, 0, length);
				mP2PSock.getOutputStream().flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reports the code to the listener as an error on channel -1.
	 */
	public void RecvError(int errorCode) {
		
        PravisError error = new PravisError();
        error._errorCh = -1;
        error.SetMessage(errorCode);
        mListener.recvError(error);
	}

	
	class recv_thread implements Runnable {
		public recv_thread() {
		}

		/**
		 * Fills _data from offset 0 until exactly _len bytes are read, sleeping 10 ms between
		 * partial reads; for a 40-byte header read as 25 and then 15 bytes, read_byte reaches 40
		 * and the loop stops. It returns -1 on end of stream or any exception, and returns 0 both
		 * on a full read and when the flag is cleared mid-read, so callers recheck the flag.
		 */
		protected int recvData(byte[] _data, int _len)
		{
			int	read_byte = 0;
			int	cur_read = 0;
			int	will_read;
			
			will_read = _len;
					
			while (mIsRunningRecvThread) {
				try {
					cur_read = 0;
					// In TCP mode mConn is non-null and the read blocks; in P2P mode mConn is
					// null, so the input is polled with available and the loop sleeps 10 ms while
					// it is empty.
					if(mConn != null || mIn.available() > 0) {
						cur_read = mIn.read(_data, read_byte, will_read);
					} else {
						Thread.sleep(10, 0);
					}
					if( cur_read < 0 ) {
						Thread.sleep(10, 0);
						return -1;
					}
				} catch(Throwable th) {
					return -1;
				}
				
				read_byte += cur_read;
				will_read -= cur_read;
				if ( read_byte == _len )
					break;
				try { Thread.sleep(10, 0);} catch (Throwable th) {}
			}
			
			return 0;
		}
		
		@Override
		public void run() {
			// The header buffer must be at least headerData.GetLength bytes, since that many are
			// read into it.
			byte[] header = new byte[40];
			byte[] body = null;
			OneFrame frame = new OneFrame();
			ChunkDataUnit media = new ChunkDataUnit();
			HeaderPacket headerData = new HeaderPacket();
			
			while (mIsRunningRecvThread) {
				// A 0 return can also mean the flag was cleared, which the check after ParseData
				// handles before the header is used.
				int retValue = recvData(header, headerData.GetLength());
				if (retValue == -1)
					break;				
				
				if (!mIsRunningRecvThread) break;
	
				headerData.ParseData(header);
				 
				// The body buffer is reused and only reallocated when a larger one is needed, so
				// it can be longer than the packet and hold stale bytes past the current length. A
				// zero-length packet leaves the previous body, or null, for the handlers below.
				if (headerData.length != 0) {
					try {
						if (body == null || body.length < headerData.length)
							body = new byte[headerData.length];
					} catch(Throwable e) {
						// If allocation throws, the body is not read and the loop goes back to
						// reading a header.
						continue;
					}
					
					if(recvData(body, headerData.length) == -1 ) {
						break;
					}
				}
								
				if (!mIsRunningRecvThread) break;

				switch (headerData.id) {
				case PacketIdentifier.ID_ANS_LOGIN: // login answer
					System.out.print("recv ans login...\n");
					AnsLoginPacket loginPacket = new AnsLoginPacket();
					loginPacket.ParseData(body);
					
					// A nonzero login result becomes an error on channel -1; results outside the
					// three listed ones get the same message code as the first case.
					if (loginPacket.result != 0) {
						PravisError error = new PravisError();
						error._errorCh = -1;
		                switch(loginPacket.result) {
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
		                        break;
		                }
		                mListener.recvError(error);
					} else {
						// In P2P mode a successful login also starts the once-per-second DVR info
						// retry timer, unless one is already running; the request is sent at once
						// in both modes.
						if( mbIsP2P && mDVRInfoCheck == null) {
							mnTickForDVRinfo = 0;
							mbRecvDVRInfo = false;
							mDVRInfoCheck = new Timer();
							mDVRInfoCheck.scheduleAtFixedRate(new CheckDVRInfo(), 0, 1000);								
						}
						
						RequestDVRInfo();
					}
					break;
				case PacketIdentifier.ID_ANS_CHANNELOPEN: // open channel answer
					System.out.print("recv ans openchannel...\n");
					AnsOpenChannelPacket OpenChannel = new AnsOpenChannelPacket();
					OpenChannel.ParseData(body);
					
					if (OpenChannel.result != 0) {
						PravisError error = new PravisError();
						Log.i("RESULT","Login failed Result : "+ OpenChannel.result);
						error._errorCh = -1;
						error.SetMessage(OpenChannel.result);
						mListener.recvError(error);
				
					} else {
						mListener.recvResponseOpenChannel();
					}
					break;
				case PacketIdentifier.ID_ANS_OPEN_AUDIO: // open audio channel answer
					mListener.recvAnsOpenAudio ();
					break;
				case PacketIdentifier.ID_ANS_CHANNELCLOSE: // close channel answer
					// The first body byte is the closed channel number, passed to the listener as
					// a char.
					mListener.closedChannel((char)body[0]);
					break;
				case PacketIdentifier.ID_ANS_SEARCHPLAYMODE: // search play mode answer
					mListener.recvResponsePlayMode();
					break;
				case PacketIdentifier.ID_ANS_PAUSECONTINUE: // pause/continue answer
					// Clears the pause flag on both pause and continue answers.
					mPausing = false;
					break;
				case PacketIdentifier.ID_MEDIA_DATA: // media data
					
					// While paused, media packets are still read from the stream, which keeps it
					// in step, but their contents are dropped.
					if (!mPausing) {
						media.ParseData(body);
											
						// Data type 0 stores video properties per channel and 1 stores audio
						// properties; 2 is a video frame and 3 an audio frame, each emitted only
						// once the matching properties have been seen.
						if (media.dataType == 0) {
							if (media.videoProp.curVideoCh >= 0 && media.videoProp.curVideoCh < mVideoProp.length) {
								mVideoProp[media.videoProp.curVideoCh] = media.videoProp;
							}
						} else if(media.dataType == 1) {
							mAudioProp = media.audioProp;
						} else if (media.dataType == 2) {
							if( media.videoData.curVideoCh >= 0 && media.videoData.curVideoCh < mVideoProp.length
									&& mVideoProp[media.videoData.curVideoCh] != null ) {
								// The same OneFrame object is refilled for every frame, so a
								// listener that keeps a frame past recvFrame must copy it.
								frame.mCodecType = mVideoProp[media.videoData.curVideoCh].codecType;
								frame.mLen = media.videoData.streamSize;
								frame.mData = media.videoData.data;
								frame.mCh = media.videoData.curVideoCh;
								frame.mWidth = mVideoProp[media.videoData.curVideoCh].videoWidth;
								frame.mHeight = mVideoProp[media.videoData.curVideoCh].videoHeight;
								frame.mFrameType = media.videoData.frameType;
								frame.mTimeVal = media.videoData.mTimeVal;
								try {
									frame.mVideoTitle = new String(mVideoProp[media.videoData.curVideoCh].title, 0, mVideoProp[media.videoData.curVideoCh].title.length, "ASCII").trim();
								} catch (UnsupportedEncodingException e) {
									frame.mVideoTitle = null;
									e.printStackTrace();
								}
								mListener.recvFrame(frame);
							}
						} else if(media.dataType == 3) {
							if (mAudioProp != null) {
								OneAudioFrame audioFrame = new OneAudioFrame();
								// The audio channel is curAudioCh when it equals 16, and otherwise
								// the video mask value.
								audioFrame.mAudioChannel = (media.audioData.curAudioCh == 16) ? media.audioData.curAudioCh: media.audioData.videoMask;
								audioFrame.mBitrate = mAudioProp.samplingBits;
								audioFrame.mChannels = mAudioProp.audioChannels;
								audioFrame.mCodecType = mAudioProp.codecType;
								audioFrame.mData = media.audioData.data;
								audioFrame.mLen = media.audioData.streamSize;
								audioFrame.mSamplingrate = mAudioProp.samplingRate;
								
								mListener.recvAudioFrame(audioFrame);
							}
						} else {
							Log.i("Skip Data", "DkipData");
						}
					}
					break;
					
				case PacketIdentifier.ID_ANS_DVRINFO: // DVR info answer
					// The answer stops the retry timer and resets the tick count, so CountDVRInfo
					// sends no more requests.
					if (mDVRInfoCheck != null) {
						mDVRInfoCheck.cancel();
						mDVRInfoCheck = null;
					} 
					mnTickForDVRinfo = 0;
					mbRecvDVRInfo = true;
					AnsDVRInfo ansHWInfo = new AnsDVRInfo();
					ansHWInfo.ParseData(body);
					
					mListener.recvHWInfo(ansHWInfo.cameraCount, ansHWInfo.PTZConnect, ansHWInfo.relayCount, ansHWInfo.dvrType);
					
					Log.i("ANS_DVRINFO", "DVR Type : " + ansHWInfo.dvrType);		
					break;
				case PacketIdentifier.ID_ANS_CONFIGURATION_XML: // XML answer
					// The XML answer is parsed but not passed to the listener.
					AnsXmlPacket ansXml = new AnsXmlPacket();
					ansXml.ParseData(body);
					break;
					
				case PacketIdentifier.ID_ANS_TWOWAY: { // two-way audio answer
					AnsTwowayAudio ans = new AnsTwowayAudio();
					ans.ParseData(body);
					// Reports the codec, sampling bits and sampling rate the device uses for
					// two-way audio.
					mListener.recvAnsTwoWayAudio4Pvs(ans.mSendAudioCodec, ans.mSamplingBits, ans.mSamplingRate);					
					} break;
				}
				
			}
			// the connection ended or failed without the user closing it
			if (mIsRunningRecvThread && !mUserDisconnected)
				RecvError(-16777215);
		}
		
	}
	
}
