/*
 * Holds a date and time as separate fields and converts it to and from an 8-byte bit-packed form,
 * or to an android Time in GMT.
 */
package com.caldarel.library.network;

import android.text.format.Time;

public class TimeVal
{
	public byte mIsLocal;	// 1byte
	public byte mIsDst;		// 1byte
	public byte mTimeBias;	// 1byte
	public short mMiliSec;	// 2byte
	public short mSec;		// 2byte
	public short mMinute;	// 2byte
	public short mHour;		// 2byte
	public short mDay;		// 2byte
	public short mMonth;	// 2byte
	public short mYear;	// 2byte
	public byte mReserved;	// 1byte
	
	public boolean compareYMDH( TimeVal tm )
	{
		return tm.mYear == mYear && tm.mMonth == mMonth && tm.mDay == mDay && tm.mHour == mHour;
	}
	
	public Time toTime()
	{
		Time tm = new Time();
		tm.clear( "GMT+0" );
		tm.isDst = 0;
		
        // Time.set takes a zero-based month, hence the -1; milliseconds, bias and the local flag
        // are not carried over.
        tm.set( mSec, mMinute, mHour, mDay, mMonth - 1, mYear );

        return tm;
	}

	public byte[] getByteArray()
	{
		byte[] value = new byte[8];
		// The layout is: byte0 holds the local flag (bit 6) and the DST flag (bit 7); then 10 bits
		// of milliseconds, 6 of seconds, 6 of minutes, 5 of hour, 5 of day, 4 of month and 12 of
		// year. Hour 13 (01101b) puts 01 in the top two bits of byte4 and 3 in the low bits of
		// byte5. Fields must fit their width, because larger values are ORed into neighbouring
		// bits.
		value[0] = (byte) ( (mIsLocal & 0x01) << 6 | ( (mIsDst & 0x01) << 7 ) );
		value[1] = mTimeBias;
		value[2] = (byte) (mMiliSec & 0x00FF);
		value[3] = (byte) ( ((mMiliSec >> 8) & 0x0003) | ( mSec << 2 ) );
		value[4] = (byte) (mMinute | ((mHour & 0x03) << 6));
		value[5] = (byte) ((mHour >> 2) | (mDay <<3) );
		value[6] = (byte) (mMonth | (mYear << 4));
		value[7] = (byte) (mYear >> 4);

		return value;
	}
	
	public void getFromByteArray(byte[] _array)
	{
		mIsLocal =  (byte) (( _array[0] >> 6 ) & 0x01);
		mIsDst =  (byte) (( _array[0] >> 7 ) & 0x01);
		mTimeBias = _array[1];
		
		mMiliSec = (short) ( ( _array[2] & 0xFF ) | ( ( _array[3] & 0x03 ) << 8 ));
		mSec = (short) ((_array[3] >> 2) & 0x0000003F);
		mMinute = (short) (_array[4] & 0x0000003F);
		mHour = (short) ( ((short) (_array[4] >> 6)) & 0x0003 | ( (_array[5] & 0x07) << 2 ) );
		mDay = (short) ( (_array[5] >> 3 ) & 0x001F );
		mMonth = (short) (_array[6] & 0x000F);
		// Year 2024 (0x7E8) is read back as nibble 8 from byte6 plus 0x7E from byte7 shifted left
		// by 4.
		mYear =  (short) ( ((short) (_array[6] >> 4)) & 0x000F | ( _array[7] << 4) );
	}
	
	static short swap(short x)
	{
		// Exchanges the two bytes: 0x1234 becomes 0x3412.
		return (short) ((x << 8) | ( (x >> 8) & 0x00ff));
	}
	
	public TimeVal()
	{
	}
	
	/**
	 * Does nothing when given null, and leaves mReserved unchanged.
	 */
	public void Copy( TimeVal _timeVal )
	{
		if( _timeVal != null )
		{
			this.mIsLocal = _timeVal.mIsLocal;
			this.mIsDst = _timeVal.mIsDst;
			this.mTimeBias = _timeVal.mTimeBias;
			this.mMiliSec = _timeVal.mMiliSec;
			this.mSec = _timeVal.mSec;
			this.mMinute = _timeVal.mMinute;
			this.mHour = _timeVal.mHour;
			this.mDay = _timeVal.mDay;
			this.mMonth = _timeVal.mMonth;
			this.mYear = _timeVal.mYear;
		}
	}
}
