/*
 * Decodes an answer body that carries a length-prefixed XML payload, boxed into mXmlData, followed
 * by a length-prefixed extension block.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class AnsXmlPacket extends HeaderPacket {

	public int mXmlDataLen;
	public Byte mXmlData[];

	public int m_extLength = 0;
	public byte[] extData;
	
	@Override
	public void ParseData(byte[] PacketData) {
		int pos = 0;
		mXmlDataLen = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		// An mXmlDataLen of 0 gives an empty array, and the extension length is then read right
		// after the prefix.
		mXmlData = new Byte[mXmlDataLen];
		// box each byte; System.arraycopy cannot copy byte[] into Byte[]
		for (int i = 0; i < mXmlDataLen; i++) {
			mXmlData[i] = PacketData[pos + i];
		}
		pos += mXmlDataLen;

		m_extLength = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		// With a zero or negative extension length, extData keeps what it held.
		if (m_extLength > 0) {
			extData = new byte[m_extLength];
			System.arraycopy(PacketData, pos, extData, 0, m_extLength);
		}

	}

	@Override
	public void Clear() {

	}

	
}
