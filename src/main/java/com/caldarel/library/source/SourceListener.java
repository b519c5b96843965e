/*
 * Callback interface through which a Source reports back: connection outcome, video and audio
 * frames, errors, hardware and date-time info, and answers to playback, audio, two-way audio and
 * channel requests.
 */
package com.caldarel.library.source;

import com.caldarel.library.error.PVError;

public interface SourceListener {
	public void connectResult(boolean conResult);
	public void recvFrame(OneFrame oneFrame);
	public void recvError(PVError pvError);
	public void recvHWInfo(int cameraCount, int PTZConnect, int relayCount, int dvrType);	
	public void recvDateTime(int date, int time);
	public void recvResponsePlayMode();
	public void recvAnsOpenAudio();
	public void recvAudioFrame(OneAudioFrame oneFrame);
	public void recvResponseOpenChannel();	
	
	public void recvAnsTwoWayAudio();
	
	public void recvAnsTwoWayAudio4Pvs(int sendAudioCodec, int samplingBits, int samplingRate);

	
	public void closedChannel(int curChannel);
}
