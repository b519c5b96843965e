/*
 * Abstract contract for a connection to a device source: subclasses implement opening, reading,
 * closing and the outgoing requests for channels, audio, relays, playback and PTZ. Replies and
 * received data reach the caller through the SourceListener passed to setListener. The class holds
 * no state or code of its own, so every behaviour, including any call order it needs, lives in the
 * subclasses.
 */
package com.caldarel.library.source;

import com.caldarel.library.network.TimeVal;

public abstract class Source{
	
	public abstract void		setListener(SourceListener socketListener);
	public abstract boolean		open(OpenParam openParam);
	public abstract boolean		ConnectPathFinder(OpenParam openParam);
	
	public abstract boolean		startRead();
	public abstract boolean		cleanConnection();
	public abstract boolean		close();
	

	
	public abstract boolean		IsTryConnecting();
	
	public abstract void		sendAudio(byte[] bData);
	
	public abstract OpenParam	GetOpenParam();	
	public abstract boolean		IsAlive();

	public abstract void		requestPauseContinue(boolean bStatus);	
	public abstract void		requestTwoway(boolean bStatus);
	/**
	 * Asks the device for playback in the given play mode, at the given speed, from the given time.
	 */
	public abstract void		RequestSearchPlayMode(int playMode, int speed, TimeVal timeVal);
	public abstract void		RequestRelayInfo();
	public abstract void		RequestRelay(int numChannel, int relayIndex, boolean onOff);
	public abstract void		RequestChannelOpen(int numChannel, boolean skipFrame);
	public abstract void		RequestChannelClose(int numChannel);
	public abstract void		RequestChannelAudioOpen(int numChannel);
	public abstract void		RequestChannelAudioClose(int numChannel);
	
	// PTZ
	public abstract void		RequestPTZ(int cmd, int channel_number, int presetNo);		

	
}
