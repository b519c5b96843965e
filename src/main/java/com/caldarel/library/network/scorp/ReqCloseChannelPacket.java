/*
 * Builds a close-channel request: the 12-byte header followed by one channel byte, 13 bytes in
 * all.
 */
package com.caldarel.library.network.scorp;

public class ReqCloseChannelPacket extends HeaderPacket {
	public byte _ChannelNo = -1;
	
	@Override
	public int GetLength() {
		return super.GetLength() + 1;
	}

	@Override
	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		int pos = super.GetLength();

		// ChannelNo
		PacketData[pos] = _ChannelNo;
		pos += 1;

		_Protocol_ID = PacketIdentifier.ID_REQ_CLOSECHANNEL;
		_Result = 0;
		// The body byte is written before the header so its size is known; pos is 13 here, which
		// gives an appended length of 1.
		_AppendedDataLen = pos - super.GetLength();
		
		super.MakePacketData(PacketData, PacketDataLen);
		
		return pos;
	}

}
