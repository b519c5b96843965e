/*
 * Decodes a login answer body from offset 0 into three 4-byte ints: result, version and extension
 * length. The extension bytes themselves are not read, so extData stays as it was.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class AnsLoginPacket extends HeaderPacket {

	public int result = 0;
	public int version = 0;
	public int extLen = 0;
	public byte[] extData;

	@Override
	public void ParseData(byte[] PacketData) {
		int pos = 0;

		result = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		version = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		extLen = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

	}

	@Override
	public void Clear() {

	}

}
