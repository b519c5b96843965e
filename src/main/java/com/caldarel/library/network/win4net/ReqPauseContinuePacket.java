/*
 * Builds the pause/continue request, a single payload byte that is 1 when mContinue is true and 0
 * otherwise.
 */
package com.caldarel.library.network.win4net;

public class ReqPauseContinuePacket extends HeaderPacket {
	public boolean mContinue;
	
	public int GetLength()
	{
		return super.GetLength() + 1;
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		PacketData[pos] = (byte)((mContinue)?1:0);
		pos++;

		id = PacketIdentifier.ID_REQ_PAUSECONTINUE;
		// One byte.
		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
