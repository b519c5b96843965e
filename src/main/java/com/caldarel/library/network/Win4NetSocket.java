/*
 * Bundles one socket with its streams, a type tag taken from the constants and two close flags;
 * cleanConnection closes the socket and drops all three references.
 */
package com.caldarel.library.network;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class Win4NetSocket
{
	static final public int NONE_SOCKET							= 0;
	static final public int COMMAND_SOCKET						= 1;
	static final public int LIVE_SOCKET							= 2;
	static final public int PLAYBACK_SOCKET						= 3;

	public int mType 											= NONE_SOCKET;

	public Socket mConn											= null;
	public InputStream mIn										= null;
	public OutputStream mOut									= null;
	
	public boolean mCloseSignal									= false;
	public boolean mCloseWaitSignal								= false;

	/**
	 * mIn and mOut stay null until assigned.
	 */
	Win4NetSocket( int _type )
	{
		mType 	= 		_type;
		mConn 	= 		new Socket();
	}

	/**
	 * Each close step has its own try, so one failure does not skip the others; a second call
	 * finds mConn null and only resets the fields.
	 */
	public boolean cleanConnection()
	{
        try{ if( mConn != null) mConn.shutdownInput(); }catch(Throwable e){}
        try{ if( mConn != null) mConn.shutdownOutput(); }catch(Throwable e){}
        try {
        	if( mConn != null) mConn.close();
		}catch(Throwable e){}

		mConn = null;
		mIn   = null;
		mOut  = null;

		return true;
	}
}
