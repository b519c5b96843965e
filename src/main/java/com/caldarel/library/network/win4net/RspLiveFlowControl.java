/*
 * Parses a live-stream flow-control reply from offset 0 of the given buffer. A 6-byte status block
 * holds the error code, channel, frame number and GOP number. When more data is present, a 16-byte
 * frame header follows, and then the frame bytes are copied into mMpegData.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class RspLiveFlowControl extends HeaderPacket {
	
	public int err_code;
	public int ch_num;
	public int frame_num;
	public int gop_num;
	
	public int start_code;
	public int channel;
	public int frame_num2;
	public int end_mark;
	public int frame_size;

	public int time;
	public int tick;
	public int enc_ch;
	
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
			// Reached only when the buffer is longer than headLength plus 6; the frame header
			// fields here are one byte each, then three 4-byte ints.
			start_code = (int)PacketData[index++];
			channel = (int)PacketData[index++];
			frame_num2 = (int)PacketData[index++];
			end_mark = (int)PacketData[index++];
			frame_size = ByteArrayUtil.byteArrayToInt(PacketData, index);
			index += 4;
			time = ByteArrayUtil.byteArrayToInt(PacketData, index);
			index += 4;
			tick = ByteArrayUtil.byteArrayToInt(PacketData, index);
			index += 4;
			
			// The frame is kept only if its declared size fits in what remains. For example, with
			// a 100-byte buffer, index is 22, so frame_size 78 is copied and 79 gives null.
			if(frame_size > 0 && frame_size <= PacketData.length - index) {
				mMpegData = new byte[frame_size];
				System.arraycopy(PacketData, index, mMpegData, 0, frame_size);
			}
			else
				mMpegData = null;
		}
	}
}
