/*
 * Builds a heartbeat request that is the 12-byte header alone, with zero result and no appended
 * data, so MakePacketData returns 12.
 */
package com.caldarel.library.network.scorp;

public class HeartbeatPacket extends HeaderPacket {

	@Override
	public int GetLength() {
		return super.GetLength();
	}

	@Override
	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		int pos = 0;
		_Protocol_ID = PacketIdentifier.ID_REQ_HEARTBEAT;
		_Result = 0;
		_AppendedDataLen = 0;
		
		pos = super.MakePacketData(PacketData, PacketDataLen);
		
		return pos;
	}

}
