/*
 * Builds the logout request: it has no payload, so only the id is set and the length is zero.
 */
package com.caldarel.library.network.win4net;

public class ReqLogoutPacket extends HeaderPacket {
	
	public int GetLength()
	{
		return super.GetLength();
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		id = PacketIdentifier.ID_REQ_LOGOUT;	// logout
		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
