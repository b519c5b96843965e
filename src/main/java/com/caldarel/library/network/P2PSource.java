/*
 * Wraps a native peer-to-peer connection library that is loaded when the class loads. Calls go
 * init, then start, which returns a connection index that send, sendKeepAlive and stop reuse, then
 * release to deinit the library. Each instance keeps one index, so a second start replaces the
 * first one's index.
 */
package com.caldarel.library.network;

import android.util.Log;

public class P2PSource {
	
    static {

        // A missing library is only printed, so the class still loads, and the failure appears at
        // the first native call as an UnsatisfiedLinkError.
        try {
            System.loadLibrary("ntil");
        } catch (UnsatisfiedLinkError ule) {
                   System.out.println("loadLibrary(ntil)," + ule.getMessage());
        }
    }
		
			
	byte reg_uid[];
	byte reg_pwd[];
	final String p2p_svr = "p2p.vendor.example";
	boolean mbP2PInit = false;
	
	/**
	 * Stays -1 until start; stop, send and sendKeepAlive pass whatever value is stored here.
	 */
	private int mP2PIndex = -1;
	
	private P2PSource mSource = null;
	
	
	final int mnP2PSize = 128 * 1024;
	
	
	public P2PSource()
	{
		mSource = this;		
	}

	public native boolean p2p_init();

	public native int p2p_start(String reg_uid);

	public native int p2p_send(int id, byte []pkt,int pkt_sz);

	public native int p2p_TerminateConnection(int id);

	public native int p2p_ReleaseSocketControl(int id);

	public native int p2p_deinit();
	
	public native  void p2p_keepalive_send(int id);

	/**
	 * Returns true only when the native init succeeds; the flag keeps the last init's result.
	 */
	public boolean init()
	{
		
		mbP2PInit = p2p_init();
		
		return mbP2PInit;		
	}

	public int start(String url)
	{
		mP2PIndex = p2p_start(url);	
		return mP2PIndex;	
	}
	
	public void stop()
	{
		
		int ret = p2p_TerminateConnection(mP2PIndex);
		Log.i("P2P Stop", "p2p_TerminateConnection return : " + ret);
		
		try {
			// Pauses 200 ms after terminating; if interrupted, it restores the thread's interrupt
			// flag instead of dropping it.
			Thread.sleep(200,0);
		} catch (InterruptedException th) {
			Thread.currentThread().interrupt();
		}
	}
	
	public void release()
	{
		int ret = p2p_deinit();
		Log.i("P2P Stop", "p2p_deinit return : " + ret);
	}
	
	public int send(byte[] buffer, int length)
	{
		return p2p_send(mP2PIndex, buffer, length);
	}
	
	public void sendKeepAlive()
	{
		p2p_keepalive_send(mP2PIndex);
	}

}
