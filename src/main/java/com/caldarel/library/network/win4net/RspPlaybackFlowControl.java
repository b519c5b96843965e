/*
 * Parses a playback flow-control reply: a 6-byte status block, then every remaining byte taken as
 * one frame in mMpegData.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class RspPlaybackFlowControl extends HeaderPacket {
	
	public int err_code;
	public int ch_num;
	public int frame_num;
	public int gop_num;
	public int frame_size;
	
	public byte[] mMpegData;

	public void ParseData(byte[] PacketData) {
		
		int index = 0;
		
		err_code = ByteArrayUtil.byteArrayToShort(PacketData, index);
		index += 2;
		
		ch_num = (int)PacketData[index++];
		frame_num = (int)PacketData[index++];

		gop_num = ByteArrayUtil.byteArrayToShort(PacketData, index);	
		index += 2;
		
		//비디오 정보가 있을 경우만
		if(headLength+6 < PacketData.length) { 
			// With no size field, the frame is the rest of the buffer; for example, a 106-byte
			// buffer gives 100.
			frame_size = PacketData.length - (index);
			
			if(frame_size > 0) {
				mMpegData = new byte[frame_size];
				System.arraycopy(PacketData, index, mMpegData, 0, frame_size);
			}
			else
				mMpegData = null;
		}
	}
}
