/*
 * Builds a hardware-info request that is the 12-byte header alone, with zero result and appended
 * length; returns 12.
 */
package com.caldarel.library.network.scorp;

public class ReqHWInfo extends HeaderPacket {

	@Override
	public int GetLength() {
		return super.GetLength();
	}

	@Override
	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		_Protocol_ID = PacketIdentifier.ID_REQ_HWINFO;
		_Result = 0;
		_AppendedDataLen = 0;
		
		super.MakePacketData(PacketData, PacketDataLen);
		
		return GetLength();
	}

}
