/*
 * Builds a heartbeat request that is only the 40-byte header, with the heartbeat id and a body
 * length of 0, since GetLength adds nothing.
 */
package com.caldarel.library.network.hikvision;

public class HeartbeatPacket extends HeaderPacket {
    @Override
    public int GetLength() {
        return super.GetLength();
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        int pos = GetLength();
        id = PacketIdentifier.ID_REQ_HEARTBEAT;
        length = pos - super.GetLength();

        return super.MakePacketData(PacketData, PacketDataLen);
    }
}
