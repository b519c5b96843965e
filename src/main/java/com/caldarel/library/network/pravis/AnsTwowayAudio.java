/*
 * Decodes a two-way audio answer body: a result and an extension length, then up to three optional
 * 4-byte ints for codec, sampling bits and sampling rate. Each is taken only while extension bytes
 * remain; whatever is left after them is copied as raw extData.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class AnsTwowayAudio extends HeaderPacket {

	public int		m_result;
	public int		m_extLength = 0;
	public byte[]	extData;
	public int    m_packetversion;
	public int		mSendAudioCodec = 1;
	public int		mSamplingBits = 16;
	public int		mSamplingRate = 8000;
	
	@Override
	public void ParseData(byte[] PacketData) {
		int pos = 0;
		m_result = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		m_extLength = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		// Each optional field is read only while m_extLength is positive, and each read subtracts
		// 4. For example, m_extLength 8 sets codec and bits, leaves the rate at its default of
		// 8000, and ends at 0 with no extData.
		if (m_extLength > 0) {
			mSendAudioCodec = ByteArrayUtil.byteArrayToInt(PacketData, pos);
			pos += 4;
			m_extLength -= 4;
		}
		if (m_extLength > 0) {
			mSamplingBits = ByteArrayUtil.byteArrayToInt(PacketData, pos);
			pos += 4;
			m_extLength -= 4;
		}
		if (m_extLength > 0) {
			mSamplingRate = ByteArrayUtil.byteArrayToInt(PacketData, pos);
			pos += 4;
			m_extLength -= 4;
		}

		if (m_extLength > 0) {
			extData = new byte[m_extLength];
			System.arraycopy(PacketData, pos, extData, 0, m_extLength);
		}

	}

	@Override
	public void Clear() {

	}
	
}
