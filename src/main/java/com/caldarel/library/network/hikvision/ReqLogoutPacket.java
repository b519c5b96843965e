/*
 * Builds a logout request made only of the 40-byte header, with the logout id and a body length of
 * 0; MakePacketData returns 40.
 */
package com.caldarel.library.network.hikvision;

public class ReqLogoutPacket extends HeaderPacket {
    public int GetLength() {
        return super.GetLength();
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        int pos = super.GetLength();

        // header info
        id = PacketIdentifier.ID_REQ_LOGOUT;
        length = pos - super.GetLength();
        return super.MakePacketData(PacketData, PacketDataLen);
    }
}
