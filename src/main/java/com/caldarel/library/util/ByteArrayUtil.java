/*
 * Static helpers that move integers and strings in and out of byte arrays at a given offset in
 * big-endian order, with the first byte holding the most significant bits. IntToByte pairs with
 * byteArrayToInt and ShortToByte with byteArrayToShort. Strings map one byte per char, with no
 * terminator or bounds check.
 */
package com.caldarel.library.util;

public class ByteArrayUtil {
	public static int byteArrayToInt(byte[] res, int nOffset) 
	{ 
        // 바이트 배열을 Integer 로 변환
		int value = 0; 
		
		for (int i = 0; i < 4; i++) 
		{ 
		  int shift = (4 - 1 - i) * 8; 
		  
		  // The shifted bytes never overlap, so += acts as OR; bytes 00 00 01 02 give 258.
		  value += (res[i + nOffset] & 0x000000FF) << shift;     
		  
		} 
		
		return value; 
	 
	}
	
	public static void IntToByte(byte[] data, int nShift, int value) 
	{
		  byte data1st, data2nd, data3rd, data4th;
		
		  data1st = (byte) (value & 0xFF);  
		  data2nd = (byte) ((value & 0xFF00) >>> 8);
		  data3rd = (byte) ((value & 0xFF0000) >>> 16); 
		  data4th = (byte) ((value & 0xFF000000) >>> 24);
		  
		  data[nShift] = data4th; 
		  data[nShift + 1] = data3rd; 
		  data[nShift + 2] = data2nd; 
		  data[nShift + 3] = data1st; 
	}
	
	public static short byteArrayToShort(byte[] res, int nOffset) 
	{ 
        // 바이트 배열을 Short 로 변환
        short value = 0; 
       
        for (int i = 0; i < 2; i++) 
        { 
          int shift = (2 - 1 - i) * 8; 
          
          // The compound += narrows to short on each step, so bytes FF FE give -2 rather than
          // 65534.
          value += (res[i + nOffset] & 0x000000FF) << shift;     
          
        } 
        	
        return value; 
	}
	
	public static String byteArrayToString(byte[] res, int nOffset, int nMaxSize) 
	{ 
		 // All nMaxSize bytes are kept, zeros included, and a negative byte sign-extends to a char
		 // such as 0xFFFF.
		 char[] sBuf = new char[nMaxSize];
		 
		 // 바이트 배열을 String 로 변환
		 for(int i=0; i<nMaxSize; i++)
			 sBuf[i] = (char)res[nOffset + i];
		
		 return String.copyValueOf(sBuf);
	}
	
	public static void ShortToByte(byte[] data, int nShift, short value) 
	{
		  byte data1st, data2nd;
		
		  data1st = (byte) (value & 0xFF);  
		  data2nd = (byte) ((value & 0xFF00) >>> 8); 
		  
		  data[nShift] = data2nd; 
		  data[nShift + 1] = data1st; 
	}
	
	public static void StringToByte(byte[] data, int nShift, String strBuf) 
	{
		for(int i = 0; i< strBuf.length(); i++)
			data[nShift + i] = (byte)strBuf.charAt(i);
	}
	
	public static void StringToByte2(byte[] data, int nShift, String strBuf) 
	{
		for(int i = 0; i< strBuf.length(); i++)
			data[nShift + i] = (byte)strBuf.charAt(i);
	}
	
	//byte 배열을 long 으로 변환 (8bibyte)
    public static long byteArrayToLong(byte[] res, int nOffset) 
    { 
        long value = 0; 
       
        for (int i = 0; i < 8; i++) 
        { 
          int shift = (8 - 1 - i) * 8; 
          
          // The cast to long before shifting is needed because an int shift by 56 would wrap to
          // 24.
          value += (long) (res[i + nOffset] & 0x000000FF) << shift;     
          
        } 
        	
        return value; 
    }
}
