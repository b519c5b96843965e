/*
 * Parses a login answer body from offset 0: a 2-byte result, then a one-byte policy sign-extended
 * into an int.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class AnsLoginPacket extends HeaderPacket {
	public int result = 0;
	public int policy = 0;

	@Override
	public void ParseData(byte[] PacketData)
	{
		int pos = 0;

		// result
		result = ByteArrayUtil.byteArrayToShort(PacketData, pos);
		pos += 2;

		// policy
		policy = PacketData[pos++];
	}

	@Override
	public void Clear() {

	}

}
