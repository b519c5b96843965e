/*
 * Base for the packets that share a 17-byte header: the five-byte marker "RIFA\0", a 4-byte packet
 * length, and 4-byte major and minor codes. A subclass writes its body from GetLength() onward,
 * then sets length and the major fields, and only then calls MakePacketData, so the header
 * reflects those values. ParseData checks the marker and splits the major code into the network
 * and request flags, the object and the command.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.network.KByteParser;

public class HeaderPacket
{
	public static final int MAX_CH = 16;								//	최대 채널 수

	// System object and commands
	protected static final int ID_OBJ_SYSTEM					= 4;
	protected static final int ID_CMD_KEEP_ALIVE				= 1;

	protected static final int ID_AUDIO_DATA					= 16;

    protected static final byte DATA_VIDEO_PROP				= 0x00;
    protected static final byte DATA_AUDIO_PROP				= 0x01;
    protected static final byte DATA_VIDEO_DATA				= 0x02;
    protected static final byte DATA_AUDIO_DATA				= 0x03;

	public char[] header;
	public int length;
	public int headLength;
	public byte endian;
	public byte[] reserved;
	public int seq;

	public int reserved2;
	public byte[] token;

	public long mMajorCode;
	public long mMinorCode;

	public boolean mIsMajorNetwork;
	public boolean mIsMajorRequest;

	public int mMajorObject;
	public int mMajorCommand;

	public int id;

	public HeaderPacket()
	{
		header		= new char[] { 'R', 'I', 'F', 'A', 0 };
		length		= 0;
		headLength	= 17;	// sizeof(header + length + headerLength + endian + reserved)
		endian		= 1;

		reserved	= new byte[3];

		token		= new byte[] { 'P', 'S', 'P', 'R', 'O', 'T', 'O', 'C', 'O', 'L' };
	}

	public int GetLength()
	{
		return headLength;
	}

	public void ParseData(byte[] PacketData)
	{
		// Packet Header

		boolean doContinue = true;

		KByteParser body = new KByteParser();

		if(header[0] == PacketData[0] && header[1] == PacketData[1] && header[2] == PacketData[2]
				&& header[3] == PacketData[3] && header[4] == PacketData[4])
		{
			doContinue = true;
		}
		else
		{
			// A marker mismatch sets length to -1 and leaves every other field as it was.
			length = -1;
			doContinue = false;
		}

		if(doContinue)
		{
			body.SetData(PacketData, 5);

			// Packet Length
			length = (int) body.ReadUInt32();

			// Major Code
			mMajorCode = body.ReadUInt32();

			// Minor Code
			mMinorCode = body.ReadUInt32();

			mIsMajorNetwork =  (0 != (mMajorCode & 0x80000000));
			// The request flag is reset first because one object can be parsed more than once;
			// otherwise an earlier true value would remain.
			mIsMajorRequest = false;

			if (0 != (mMajorCode & 0x800000))
			{
				mIsMajorRequest = true;
			}
			// Bits 24 to 29 give the object and bits 16 to 21 the command. For example, 0x84010000
			// decodes to network, not a request, object 4, command 1.
			mMajorObject = (int) (mMajorCode & 0x3F000000);
			mMajorCommand = (int) (mMajorCode & 0x3F0000);
			mMajorObject >>= 24;
			mMajorCommand >>= 16;
		}
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		KByteParser body = new KByteParser();
		body.SetData(PacketData, 0);

		// Packet Header
		body.WriteInt8('R');
		body.WriteInt8('I');
		body.WriteInt8('F');
		body.WriteInt8('A');
		body.WriteInt8('\0');

		// Add packet length size to int
		body.WriteUInt32(length);

		// Major 세팅
		mMajorCode = 0x00;
		mMinorCode = 0x00;

		// The major code was just zeroed, so nothing from an earlier parse or build carries over.
		// Keep-alive fields give low 32 bits of 0x84010000.
		if (mIsMajorNetwork)
			mMajorCode |= 0x80000000;

		if (mIsMajorRequest)
			mMajorCode |= 0x800000;

		mMajorCode |= ( mMajorObject << 24 );
		mMajorCode |= ( mMajorCommand <<16 );

		// Major Code
		body.WriteUInt32(mMajorCode);

		// Minor Code
		body.WriteUInt32(mMinorCode);

		return body.mPos;
	}




	public void Clear() {

	}

}
