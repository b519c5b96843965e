/*
 * Builds the login request body after the parent's header: a length-prefixed user id, an
 * encoding-mode byte, a length-prefixed password, the OEM code, a mode byte and an extension
 * length. userID and userPassword must be set before GetLength or MakePacketData, or both throw
 * NullPointerException.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqLoginPacket extends com.caldarel.library.network.pravis.HeaderPacket {
    public short oemCode;
    public byte mode = 3;
    public String userID;
    public byte encMode;
    public String userPassword;
    public int extLen = 0;

    public ReqLoginPacket() {
    }

    public int GetLength() {
        int len = super.GetLength();
        // Each string costs a 2-byte length plus length()+1 bytes. A 5-character id and a
        // 4-character password give a body of 2+6+1+2+5+2+1+4 = 23 bytes when extLen is 0.
        len += 2 + userID.length() + 1 + 1 + 2 + userPassword.length() + 1 + 2/*oemCode*/ + 1/*mode*/ + 4/*extLen*/ + extLen;
        return len;
    }
    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        int pos = 0;
        pos = super.GetLength();

        int id_len = userID.length() + 1;
        int pass_len = userPassword.length() + 1;
        //user id
        ByteArrayUtil.ShortToByte(PacketData, pos, (short) id_len);
        pos += 2;
        ByteArrayUtil.StringToByte2(PacketData, pos, userID);
        pos += id_len;
        //encode mode
        PacketData[pos] = encMode;
        pos += 1;
        //user pass
        ByteArrayUtil.ShortToByte(PacketData, pos, (short) pass_len);
        pos += 2;
        ByteArrayUtil.StringToByte2(PacketData, pos, userPassword);
        pos += pass_len;
        //oem code
        ByteArrayUtil.ShortToByte(PacketData, pos, oemCode);
        pos += 2;
        //mode
        PacketData[pos] = mode;
        pos += 1;

        // extLen is narrowed to short before being written as a 4-byte int.
        ByteArrayUtil.IntToByte(PacketData, pos, (short) extLen);
        pos += 4;

        // header info
        id = PacketIdentifier.ID_REQ_LOGIN;
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        return pos;
    }
}
