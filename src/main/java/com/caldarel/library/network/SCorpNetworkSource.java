/*
 * Connects to a video recorder over TCP and passes what it sends to a SourceListener. open()
 * starts a thread that may first resolve the host through a DDNS relay, then connects, logs in and
 * starts a one-second heartbeat timer before starting the receive thread. The receive thread reads
 * a header, then its appended payload, and routes error replies, hardware info, login answers,
 * video frames and channel-closed notices to the listener. All request methods write to one output
 * stream through the synchronized SendStreamData and do nothing until _isConnected is set.
 * cleanConnection stops the threads by clearing flags, closes the socket and joins them.
 */
package com.caldarel.library.network;

import com.caldarel.library.error.scorp.SCorpError;
import com.caldarel.library.network.scorp.AnsHWInfo;
import com.caldarel.library.network.scorp.HeaderPacket;
import com.caldarel.library.network.scorp.HeartbeatPacket;
import com.caldarel.library.network.scorp.PacketIdentifier;
import com.caldarel.library.network.scorp.ReqCloseChannelPacket;
import com.caldarel.library.network.scorp.ReqHWInfo;
import com.caldarel.library.network.scorp.ReqLoginPacket;
import com.caldarel.library.network.scorp.ReqOpenChannelPacket;
import com.caldarel.library.network.scorp.TransportedVideo;
import com.caldarel.library.source.OneFrame;
import com.caldarel.library.source.OpenParam;
import com.caldarel.library.source.Source;
import com.caldarel.library.source.SourceListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

public class SCorpNetworkSource extends Source
{
	public static int _TICK_LIMIT							= 60;
	
	// Base Tcp Property
	private Socket _conn						= null;
	private InputStream _in						= null;
	private OutputStream _out					= null;
	private SourceListener _listener			= null;	// User Defined Message Handler

	// Thread Property
	private Thread _recv_thread;
	private Timer _HeartbeatTimer				= null;
	private OpenParam _OpenParam				= null;
	private Thread _OpenThread					= null;
	private boolean _userDisconnected			= false;
	/**
	 * Set by open and cleared when TryConnect finishes or by cleanConnection; while true, further
	 * open calls start no new thread.
	 */
	private boolean _isTryConnecting			= false;	// Check if trying connect 
	/**
	 * Volatile because the receive thread polls it while cleanConnection clears it from another
	 * thread.
	 */
	private volatile boolean _isRunningRecvThread	= false;	// for finishing recv thread
	private boolean _isConnected				= false;

	/**
	 * Only a URL containing the relay suffix, matched case-insensitively, is looked up: for
	 * "cam01.ddns-relay.example" the text "cam01" is sent as mac_addr in an HTTP/1.0 GET to the
	 * relay on port 10000. The answer is the text between the DDNS_REQIP marker and "]]-->". It
	 * returns null when the suffix or either marker is missing or I/O fails. It uses the shared
	 * _conn, _in and _out fields, which TryConnect replaces right after.
	 */
	public String RequestNReceiveDDNS(String URL)
	{
		String returnIP;
		try
		{
			int index = URL.toLowerCase().indexOf(".ddns-relay.example");
			if( index != -1)
			{
				String realName = URL.substring( 0, index );

	            String requestDDNS = "GET /req_ip.asp?mac_addr=" + realName + " HTTP/1.0\r\n\r\n";
	            
	            byte[] sendMsg = requestDDNS.getBytes();
	            int sendLength = sendMsg.length;
	            
	            String strURL = "ddns-relay.example";
	            
				_conn = new Socket(strURL, 10000);
	            System.out.print("Connection Success...\n");
	            
	            _in = _conn.getInputStream();
	            _out = _conn.getOutputStream();
	            
	            // send the DDNS request
	            _out.write(sendMsg, 0, sendLength);
	            
	            int totalRead = 0;
	            int curRead = 0;
	            int needRead = 512;
	            byte[] recvData = new byte[512];
	            
	            // Reads until the 512-byte buffer is full or the relay ends the stream; a shorter
	            // reply leaves the rest of the buffer zero.
	            do
	            {
	                curRead = _in.read(recvData, totalRead, needRead - totalRead);
	                if(curRead == -1)
	                	break;
	                
	                totalRead = totalRead + curRead;
	            } while( totalRead < needRead );
	            
	            String recvString = new String(recvData);
	            int firstIndex = recvString.indexOf("<!--[[DDNS_REQIP");
	            if( firstIndex == -1)
	            	return null;
	            
	            // 16 is the length of the "<!--[[DDNS_REQIP" marker, so the substring begins just
	            // after it.
	            String recvString2 = recvString.substring( firstIndex + 16);
	            
	            int lastIndex = recvString2.indexOf("]]-->");
	            if( lastIndex == -1)
	            	return null;
	            
	            returnIP = recvString2.substring( 0, lastIndex );
	            
	            _out.close();
	    		_in.close();
	    		_conn.close();

				return returnIP;
			}
		}
		catch(NullPointerException ex)
		{
			returnIP = null;
		}
		catch(IOException ex)
		{
			returnIP = null;
		}
		finally
		{
			// The relay's connection is done with, whatever it answered.
			try{ if( _conn != null) _conn.close(); }catch(Throwable e){}
		}
		return null;
	}
	
	/**
	 * Needs _OpenParam, which open sets. The OEM code is the low byte of mOEM, so 300 is sent as
	 * 44, except that 2 and 254 are replaced by fixed codes.
	 */
	public void RequestLogin()
	{
		if(_isConnected == false)
			return;
		
		ReqLoginPacket reqLoginPacket = new ReqLoginPacket();
		reqLoginPacket._UserID = _OpenParam._user_id;
		reqLoginPacket._Password = _OpenParam._password;
		reqLoginPacket._oemInfo = (byte) mOEM.shortValue();
		if( mOEM == 2)
			reqLoginPacket._oemInfo = 0x15;
		if( mOEM == 254)
			reqLoginPacket._oemInfo = 0x14;
		
		int sendSize = reqLoginPacket.GetLength();
		byte[] sendBuffer = new byte[sendSize];
		reqLoginPacket.MakePacketData(sendBuffer, sendSize);
		SendStreamData( sendBuffer, sendSize );
	}
	
	/**
	 * Ch is a bit mask, not a channel number: Ch = 5 (binary 101) sends open requests for channels
	 * 0 and 2. _OpenParam._ch ends up holding the highest channel opened.
	 */
	public void RequestChannelOpen( int Ch, boolean skipFrame )
	{
		if(_isConnected == false)
			return;
		
		int sendSize;
		byte[] sendBuffer;
		for(int i = 0; i < 32; i++)
		{
			if((( Ch >> i ) & 0x01) == 0x01 )
			{
				System.out.print("RequestChannelOpen");
				System.out.println( i );
				
				ReqOpenChannelPacket reqOpenChannelPacket = new ReqOpenChannelPacket();
				reqOpenChannelPacket._AccessMode = 0;
				reqOpenChannelPacket._ChannelNo = (byte) i;
				reqOpenChannelPacket._VideoType = 0;
				
				sendSize = reqOpenChannelPacket.GetLength();
				sendBuffer = new byte[sendSize];
				reqOpenChannelPacket.MakePacketData(sendBuffer, sendSize);
				SendStreamData( sendBuffer, sendSize );
				_OpenParam._ch = i;
			}
		}
	}
	
	/**
	 * Unlike RequestChannelOpen, ch here is a single channel number.
	 */
	public void RequestChannelClose( int ch )
	{
		if(_isConnected == false)
			return;
		
		System.out.print("RequestChannelClose");
		System.out.println( ch );
		
		ReqCloseChannelPacket reqCloseChannelPacket = new ReqCloseChannelPacket();
		reqCloseChannelPacket._ChannelNo = (byte) ch;
		
		int sendSize = reqCloseChannelPacket.GetLength();
		byte[] sendBuffer = new byte[sendSize];
		reqCloseChannelPacket.MakePacketData(sendBuffer, sendSize);
		SendStreamData( sendBuffer, sendSize );
	}
	
	private Long mOEM = 0l;
	
	public SCorpNetworkSource( Long oem )
	{
		super();
		
		mOEM = oem;
	}
	
	/**
	 * Runs TryConnect off the caller's thread, so open returns before the connection exists.
	 */
	final class OpenThread implements Runnable
	{
		public void run()
		{
			TryConnect();
		}
	}
	
	/**
	 * Scheduled by TryConnect; it runs on the Timer's own thread, which is why SendStreamData is
	 * synchronized.
	 */
	public class SendHeartBeat extends TimerTask
	{
		public void run()
		{
			RequestHeartBeat();
		}
	}
	
	public void setListener( SourceListener _eventListener )
	{
		_listener = _eventListener;
		
	}
	
	public boolean ConnectPathFinder( OpenParam _initParam )
	{
		return true;
	}
	public OpenParam GetOpenParam()
	{
		return new OpenParam();
	}
	
	/**
	 * Always returns true; the real outcome arrives through the listener's connectResult.
	 */
	public boolean open(OpenParam _initParam)
	{
		// We must call thread by once!!
		if( _isTryConnecting != true )
		{
			_userDisconnected = false;
			_isTryConnecting = true;
			_isConnected = false;

			_OpenParam = _initParam;
			
			_OpenThread = new Thread( new OpenThread() );
			_OpenThread.start();
		}
		return true;
	}
	
	public boolean close()
	{	
		// Set before cleaning up so that a connect attempt failing because of this close does not
		// report an error to the listener.
		_userDisconnected = true;

		// Terminate Connection
		return cleanConnection();
	}
	
	/**
	 * Does nothing unless connected or connecting. It sleeps 500 ms after clearing the flags, then
	 * shuts down and closes the socket, which unblocks any pending read, and only then joins the
	 * open and receive threads.
	 */
	public boolean cleanConnection()
	{
		if( (_isConnected == true) || (_isTryConnecting == true) )
		{
			// Cleared before the socket closes, so the receive thread treats the resulting read
			// failure as a requested stop and sends no disconnect error.
			_isRunningRecvThread = false;
			_isTryConnecting = false;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			if( _HeartbeatTimer != null )
				_HeartbeatTimer.cancel();
			_HeartbeatTimer = null;

	        // Close Connection
	        try{ if( _conn != null) _conn.shutdownInput(); }catch(Throwable e){}
	        try{ if( _conn != null) _conn.shutdownOutput(); }catch(Throwable e){}
	        try {
	        	if( _conn != null) _conn.close();
			}catch(Throwable e){}

	        if( _OpenThread != null )
	        {
	        	try{ _OpenThread.join(); }catch(Throwable e){}
	        	_OpenThread = null;
	        }
			
			if( _recv_thread != null )
			{
				try{ _recv_thread.join(); }catch(Throwable e){}
				_recv_thread = null;
			}
	        
	        _isConnected = false;
	        
	        // Object Clean
	        _in = null;
	        _out = null;
	        _conn = null;
			_recv_thread = null;
			_OpenThread = null;
		}
		
		return true;
	}
	
	public boolean startRead()
	{
		// Set before the thread starts, so its loop condition is true on entry.
		_isRunningRecvThread = true;
		_recv_thread = new Thread( new recv_thread() );
		_recv_thread.start();

		return true;
	}

	public void RequestHeartBeat()
	{
		if(_isConnected == false)
			return;
		
		HeartbeatPacket heartBeatPacket = new HeartbeatPacket();
		
		int sendSize = heartBeatPacket.GetLength();
		byte[] sendBuffer = new byte[sendSize];
		heartBeatPacket.MakePacketData(sendBuffer, sendSize);
		SendStreamData(sendBuffer, sendSize );
	}
	
	public void RequestDVRInfo()
	{
		if(_isConnected == false)
			return;
		
		ReqHWInfo hwInfoPacket = new ReqHWInfo();
		
		int sendSize = hwInfoPacket.GetLength();
		byte[] sendBuffer = new byte[sendSize];
		hwInfoPacket.MakePacketData(sendBuffer, sendSize);
		SendStreamData( sendBuffer, sendSize );
	}
	
	/**
	 * Returns 0 on success and -1 on an I/O or bounds error, which is otherwise only logged.
	 * Synchronized so that heartbeat, login-time and caller requests never interleave their bytes.
	 */
	public synchronized int SendStreamData(byte[] _data, int _len)
	{
		int will_send = _len;

		try
		{
			_out.write(_data, 0, will_send);
		}
		catch(IOException ex)
		{
			System.err.println(ex.getMessage());
			ex.printStackTrace();
			return -1;
		}
		catch(IndexOutOfBoundsException e)
		{
			e.printStackTrace();
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Runs on the open thread. A DDNS answer replaces _OpenParam._URL, so later opens connect to
	 * that address directly. The connect timeout is 60 seconds. On failure the listener gets error
	 * 0xF0000002, unless the user closed, and always gets connectResult(false).
	 */
	public boolean TryConnect()
	{
		String realIP = RequestNReceiveDDNS( _OpenParam._URL );
		if(realIP != null)
			_OpenParam._URL = realIP;
		
		boolean result;
		try
		{
			InetSocketAddress sockAddr = new InetSocketAddress( _OpenParam._URL, _OpenParam._port );
			
			_conn = new Socket();
			_conn.connect( sockAddr, 60000 );
			
			_in = _conn.getInputStream();
			_out = _conn.getOutputStream();
			
			_listener.connectResult(true);
            // Must be set before RequestLogin, because every request method returns without
            // sending while it is false.
            _isConnected = true;
			
            RequestLogin();
            
            _HeartbeatTimer = new Timer();
            // The first heartbeat goes out at once, then one every 1000 ms.
            _HeartbeatTimer.scheduleAtFixedRate( new SendHeartBeat(), 0, 1000 );
    		
    		result = true;
		}
		catch(UnknownHostException ex)
		{
			System.err.println(ex.getMessage());
			ex.printStackTrace();
			if( _userDisconnected == false)
			{
				SCorpError error = new SCorpError();
				error._errorCh = -1;
				error.SetMessage( 0xF0000002 );
				_listener.recvError(error);
			}
			_listener.connectResult(false);
			result = false;
		}
		catch(IOException ex)
		{
			System.err.println(ex.getMessage());
			ex.printStackTrace();
			if( _userDisconnected == false)
			{
				SCorpError error = new SCorpError();
				error._errorCh = -1;
				error.SetMessage( 0xF0000002 );
				_listener.recvError(error);
			}
			_listener.connectResult(false);
			result = false;
		}
		catch(SecurityException ex)
		{
			System.err.println(ex.getMessage());
			ex.printStackTrace();
			if( _userDisconnected == false)
			{
				SCorpError error = new SCorpError();
				error._errorCh = -1;
				error.SetMessage( 0xF0000002 );
				_listener.recvError(error);
			}
			_listener.connectResult(false);
			result = false;
		}
		
		_isTryConnecting = false;
		
		// The receive thread starts only after a successful connect and after _isTryConnecting is
		// cleared.
		if(result == true)
			startRead();
		
		return result;
	}
	
	class recv_thread implements Runnable
	{
		/*
		 * Reads until _len bytes have been received. Returns -1 on a read error or end of stream,
		 * and 0 otherwise, including when the receive thread has been stopped.
		 * */
		protected int recvData(byte _data[], int _len)
		{
			int read_byte = 0;
			int cur_read = 0;
			int will_read = _len;
			
			do{
				try
				{
					if(_isRunningRecvThread == false)
						break;
					
					// This blocks until data arrives; closing the socket in cleanConnection is
					// what ends it early.
					cur_read = _in.read(_data, read_byte, will_read);
					if(cur_read < 0) return -1;
					
					read_byte += cur_read;
					will_read -= cur_read;
					
					if(read_byte == _len) break;
				}catch(IOException ex)
				{
					System.err.println(ex.getMessage());
					ex.printStackTrace();
					return -1;
				}
				catch(IndexOutOfBoundsException e)
				{
					e.printStackTrace();
					return -1;
				}
			}while(true);

			return 0;
		}
		
		public void run ()
		{			
			HeaderPacket headerData = new HeaderPacket();
			// The buffer must be at least headerData.GetLength() bytes long.
			byte headerHead[] = new byte[ 12 ];
			
			while( _isRunningRecvThread == true )
			{
				// Receive Packet
				byte appendData[] = null;
				
				// Receive Header
				if(recvData( headerHead, headerData.GetLength() ) == -1)
					break;
					
				// recvData also returns 0 when stopped partway through, so the flag is checked
				// again before the partial header is parsed.
				if(_isRunningRecvThread == false)
					break;

				headerData.ParseData(headerHead);

				// A negative length ends the loop; since the flag is still set, it is then
				// reported as a dropped connection.
				if( headerData._AppendedDataLen < 0 )
					break;

				if( headerData._AppendedDataLen != 0 )
				{
					appendData = new byte[ headerData._AppendedDataLen];
					if(recvData(appendData, headerData._AppendedDataLen) == -1)
						break;
				}
				
				// Any result other than 1 is an error reply. Its first payload byte, when present,
				// gives the channel. 0xF0010003 is passed on as it is, and every other code
				// becomes 0xF0000002.
				if( headerData._Result != 1 ){
					if( appendData == null ){
						SCorpError error = new SCorpError();
						error._errorCh = -1;
						if( headerData._Result == 0xF0010003 )
							error.SetMessage(0xF0010003);
						else
							error.SetMessage( 0xF0000002 );
						_listener.recvError(error);
						continue;
					}
					
					SCorpError error = new SCorpError();
					error._errorCh = (char)appendData[0];
					if( headerData._Result == 0xF0010003 )
						error.SetMessage(0xF0010003);
					else
						error.SetMessage( 0xF0000002 );
					
					_listener.recvError(error);
					continue;
				}

				// Protocol IDs not listed here are read and dropped.
				switch(headerData._Protocol_ID)
				{
					case PacketIdentifier.ID_ANS_HWINFO : {		// Hardware Information
						AnsHWInfo ansHWInfo = new AnsHWInfo();
						ansHWInfo.ParseData( appendData );
						try
						{
							// Listener exceptions are swallowed here so the loop keeps running;
							// the other callbacks have no such guard.
							_listener.recvHWInfo( ansHWInfo._CameraCount, 0, 0, 0 );
						}catch(Throwable e)
						{
						}
						
						
						break;
					}
					case PacketIdentifier.ID_ANS_LOGIN : {
						// Hardware Control
						RequestDVRInfo();
						break;
					}
					case PacketIdentifier.ID_TRANSPORTEDVIDEO : {
						// Receive Video Packet
						TransportedVideo transportedVideo = new TransportedVideo();

						transportedVideo.ParseData( appendData );
						
						OneFrame frame = new OneFrame();
						frame.mLen = transportedVideo._VideoDataLen;
						frame.mData = transportedVideo._VideoData;
						frame.mCh = transportedVideo._AccessChannelNo;
						frame.mCodecType = 0;
						_listener.recvFrame( frame );
						
						// A listener that keeps the OneFrame sees mData as null afterwards, so it
						// must hold its own reference to the data during recvFrame.
						frame.mData = null;
						transportedVideo.Clear();
						
						break;
					}
					case PacketIdentifier.ID_ANS_CLOSECHANNEL : {	// Receive ChannelClosed
						_listener.closedChannel( (char) appendData[0] );
						break;
					}
				}
			}
			// Still running: the DVR dropped the connection, not cleanConnection.
			if( _isRunningRecvThread == true )
			{
				// Copied to a local so that cleanConnection nulling the field between the check
				// and the cancel cannot cause a NullPointerException. _isConnected stays true, so
				// IsAlive keeps returning true until cleanConnection runs.
				Timer heartbeatTimer = _HeartbeatTimer;
				if( heartbeatTimer != null )
					heartbeatTimer.cancel();
				SCorpError error = new SCorpError();
				error._errorCh = -1;
				error.SetMessage( 0xFF000001 );
				_listener.recvError(error);
			}
		}
	}
	
	/**
	 * These request methods have empty bodies, so calling them sends nothing.
	 */
	public void RequestPTZ( int direction, int speed, int type ) {}
	public void RequestSearchPlayMode(int _playMode, int _speed, TimeVal _timeVal) {}
	public synchronized void RequestRelayInfo(){}
	public void requestPauseContinue( boolean _continue ){}

	public boolean IsAlive()
	{
		return (_isConnected | _isTryConnecting);
	}

	public boolean IsTryConnecting()
	{
		return _isTryConnecting;
	}
	
	public void sendAudio( byte[] audio ) {}
	public void requestTwoway( boolean start ){}
	public void RequestRelay( int type, int idx, boolean start ){};
	public void RequestChannelAudioOpen( int ch ){}
	public void RequestChannelAudioClose( int ch ){}
}
