/*
 * Parses one video frame record from PacketData starting at Pos and returns the position just past
 * it. It reads 63 fixed bytes: time, channel, frame type, three sizes, HDD id, two positions,
 * audio channel, seq and padding size. Padding is copied next, the custom header is skipped
 * unread, and then streamSize bytes go into data. With Pos 0, no padding, customHdrSize 12 and
 * streamSize 1000, the frame starts at 75 and 1075 is returned.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.network.TimeVal;
import com.caldarel.library.util.ByteArrayUtil;

public class VideoData
{
  public TimeVal mTimeVal;
  /**
   * Raw 8 bytes from the record, kept alongside their TimeVal form.
   */
  public byte[]  time = new byte[8];
  public byte  curVideoCh;
  public byte  frameType;
  public int   streamSize;
  public int   totalSize;
  public int   customHdrSize;
  public byte  hddID[] = new byte[16];
  public long curPhysicalPos;
  public long curLogicalPos;
  public byte  audioCh;
  public int   seq;
  public int   paddingSize;
  public byte[]  padding;
  /**
   * Starts at 3 MiB and is reused across calls; only the first streamSize bytes belong to the
   * latest frame.
   */
  public byte  data[] = new byte[1024*1024*3];


  public int ParseData(final byte[] PacketData, int Pos)
  {
    int pos = Pos;
    
    System.arraycopy(PacketData, pos, time, 0, 8); pos +=8;
    // A new TimeVal is made on each call, so earlier references are not overwritten.
    mTimeVal = new TimeVal();
    mTimeVal.getFromByteArray(time);
    
    curVideoCh = PacketData[pos];  pos+=1;
    frameType = PacketData[pos];  pos+=1;
    streamSize = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos+=4;
    totalSize = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos+=4;
    customHdrSize = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos+=4;
    System.arraycopy(PacketData, pos, hddID, 0, 16); pos+=16;

    curPhysicalPos = ByteArrayUtil.byteArrayToLong(PacketData, pos); pos+=8;
    curLogicalPos = ByteArrayUtil.byteArrayToLong(PacketData, pos); pos+=8;
    audioCh = PacketData[pos];  pos+=1;
    seq = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos+=4;
    paddingSize = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos+=4;
    
    // padding is replaced only when paddingSize is positive; otherwise it keeps what it held.
    if(paddingSize > 0) {
    	// Comparing against the bytes that remain avoids the int overflow that pos + paddingSize
    	// could cause.
    	if (paddingSize > PacketData.length - pos)
    		throw new IndexOutOfBoundsException("padding size exceeds packet data");
    	padding = new byte[paddingSize];
    	System.arraycopy(PacketData, pos, padding, 0, paddingSize); pos +=paddingSize;
    }
    
    // The custom header is skipped; its bytes are not stored.
    pos += customHdrSize;
    
    if(streamSize > 0) {
        // pos < 0 rejects a position pushed negative by a negative or overflowing customHdrSize.
        if (pos < 0 || streamSize > PacketData.length - pos)
            throw new IndexOutOfBoundsException("stream size exceeds packet data");
        // Grows the buffer only when a frame is larger than any seen before.
        if (data.length < streamSize)
            data = new byte[streamSize];
    	System.arraycopy(PacketData, pos, data, 0, streamSize); pos +=streamSize;
    }

    return pos;
  }
}
