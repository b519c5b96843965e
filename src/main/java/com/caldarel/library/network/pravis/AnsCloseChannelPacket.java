/*
 * Decodes a close-channel answer body from offset 0. It reads result, video channel and extension
 * length as 4-byte ints, then copies extLen extension bytes when that length is positive.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class AnsCloseChannelPacket extends HeaderPacket {

	public int result = 0;
	public int video_channel = 0;
	public int extLen = 0;
	public byte extData[];

	@Override
	public void ParseData(byte[] PacketData) {
		int pos = 0;

		result = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		video_channel = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		extLen = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		// With extLen zero or negative, extData keeps what it held, which is null on a fresh
		// object.
		if (extLen > 0) {
			extData = new byte[extLen];
			System.arraycopy(PacketData, pos, extData, 0, extLen);
		}

	}

	@Override
	public void Clear() {

	}
	
}
