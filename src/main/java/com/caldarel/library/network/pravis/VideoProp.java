/*
 * Parses one video property record from PacketData starting at Pos and returns the position just
 * past it. It reads codec, channel, record mode, width, height, fps, gop and qp, a 128-byte title
 * and a padding size: 145 fixed bytes in all. Padding is copied next. Starting at Pos 10 with 3
 * padding bytes, it returns 158.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class VideoProp
{
  public byte  codecType;
  public byte  curVideoCh;
  public int   recMode;
  public short videoWidth;
  public short videoHeight;
  public byte  fps;
  public byte  gop;
  public byte  qp;
  /**
   * Filled in place from the record's 128 bytes; its array is reused.
   */
  public byte  title[] = new byte[128];
  public int   paddingSize = 0;
  public byte  padding[];


  public int ParseData(final byte[] PacketData, int Pos)
  {
    int pos = Pos;
    codecType = PacketData[pos]; pos += 1;
    curVideoCh = PacketData[pos]; pos += 1;
    recMode = ByteArrayUtil.byteArrayToInt(PacketData,pos); pos += 4;
    videoWidth = ByteArrayUtil.byteArrayToShort(PacketData,pos); pos += 2;
    videoHeight = ByteArrayUtil.byteArrayToShort(PacketData,pos); pos += 2;
    fps = PacketData[pos]; pos += 1;
    gop = PacketData[pos]; pos += 1;
    qp = PacketData[pos]; pos += 1;
    System.arraycopy(PacketData,pos,title,0,128); pos += 128;
    paddingSize = ByteArrayUtil.byteArrayToInt(PacketData,pos); pos += 4;
    // padding keeps its previous array when the size is zero or negative.
    if (paddingSize > 0) {
      // Checking against the remaining bytes keeps pos + paddingSize from overflowing.
      if (paddingSize > PacketData.length - pos)
        throw new IndexOutOfBoundsException("padding size exceeds packet data");
      padding = new byte[paddingSize];
      System.arraycopy(PacketData,pos,padding, 0, paddingSize); pos += paddingSize;
    }

    return pos;

  }
}
