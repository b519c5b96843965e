/*
 * Builds a relay request whose body is one 4-byte command, such as RELAY_ON or RELAY_OFF, taken
 * from m_relay_cmd.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqRelay extends HeaderPacket {

    public static final int RELAY_ON   = 0x204;
    public static final int RELAY_OFF  = 0x205;

    public byte			m_extData[];
    public int			m_extLength;
    public int			m_relay_cmd;

    @Override
    public int GetLength() {
        return super.GetLength() + 4;
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        int pos = super.GetLength();

        // Only m_relay_cmd goes into the body, so length ends up as 4.
        ByteArrayUtil.IntToByte(PacketData, pos, m_relay_cmd);
        pos += 4;

        id = PacketIdentifier.ID_REQ_RELAY;
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        return pos;
    }

}
