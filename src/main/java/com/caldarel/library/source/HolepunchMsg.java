/*
 * Builds and reads a fixed-layout hole-punching message. MakePacketData writes 368 bytes: the five
 * header ints byte-swapped, two 16-byte zero address blocks, the two 128-byte ID buffers, zeroed
 * port, MAC and version slots, and the swapped postfix. ParseData reads the swapped header ints
 * back into this instance and decodes the global and local address blocks. It returns an OpenParam
 * holding the global address on XSTUNT_RESULT_OK or the local one on XSTUNT_RESULT_FAILURE. The
 * static swap overloads reverse byte order in both directions.
 */
package com.caldarel.library.source;

import android.util.Log;

import com.caldarel.library.util.ByteArrayUtil;

public class HolepunchMsg extends sockaddr_in {

	/**
	 * Role codes lie in 0x4001-0x4007, with XSTUNT_NONE_CMD next to them. Commands use
	 * 0x5001-0x500C. ParseData checks the two result codes, 0x6001 and 0x6002. Status codes run
	 * 0x7001-0x700A.
	 */
	public static final int XSTUNT_RSERVER_ROLE = 0x4001;
	public static final int XSTUNT_SERVER_ROLE = 0x4002;
	public static final int XSTUNT_PFRSERVER_ROLE = 0x4005;
	public static final int XSTUNT_PFSERVER_ROLE = 0x4006;

	public static final int XSTUNT_CLIENT_ROLE = 0x4003;
	public static final int XSTUNT_RECHANGE_ROLE = 0x4004;
	public static final int XSTUNT_PFCLIENT_ROLE = 0x4007;

	public static final int XSTUNT_NONE_CMD = 0x4008;

	public static final int XSTUNT_CONNECT_CMD = 0x5001;
	public static final int XSTUNT_DISCONNECT_CMD = 0x5002;
	public static final int XSTUNT_MATCH_CMD = 0x5003;
	public static final int XSTUNT_OPENHOLE = 0x5004;
	public static final int XSTUNT_HOLECONNECT_CMD = 0x5005;
	public static final int XSTUNT_HOLERETRYCONNET_CMD = 0x5006;
	public static final int XSTUNT_RECHANGE_CMD = 0x5007;
	public static final int XSTUNT_CHANGESOCKET_CMD = 0x5008;
	public static final int XSTUNT_KEEPALIVE_CMD = 0x5009;

	public static final int XSTUNT_PFCONNECT_CMD = 0x500A;
	public static final int XSTUNT_PFDISCONNECT_CMD = 0x500B;
	public static final int XSTUNT_PFMATCH_CMD = 0x500C;

	public static final int XSTUNT_RESULT_OK = 0x6001;
	public static final int XSTUNT_RESULT_FAILURE = 0x6002;

	public static final int XSTUNT_SUCCESS = 0x7001;
	public static final int XSTUNT_FAILURE = 0x7002;
	public static final int XSTUNT_DUPLICATE_SERVERID = 0x7003;
	public static final int XSTUNT_DUPLICATE_CLIENTID = 0x7004;
	public static final int XSTUNT_NOTFOUND_SERVERID = 0x7005;
	public static final int XSTUNT_SAMENAT_FAILURE = 0x7006;
	public static final int XSTUNT_MATCH_FAILURE = 0x7007;
	public static final int XSTUNT_INVALIDIDINFO_FAILURE = 0x7008;
	public static final int XSTUNT_SERVER_NOTCONNECTED = 0x7009;
	public static final int XSTUNT_SERVER_NOTPORTFOWARDING = 0x700A;

	/**
	 * MakePacketData writes this first, and each ParseData call overwrites it.
	 */
	public int msgPrefix = 0;
	public int role;
	
	public int cmd;
	public int result;
	public int error_code;
	public sockaddr_in globalAddrInfo;
	public sockaddr_in localAddrInfo;
	
	/**
	 * MakePacketData copies exactly 128 bytes from each ID buffer, so a replacement array must
	 * hold at least 128.
	 */
	public byte[] ownIDInfo = new byte[128];
	public byte[] peerIDInfo = new byte[128];
	
	public int serverBindPort;
	public int[] macAddrInfo = new int[8];
	public int[] packageVersion = new int[5];
	public int msgPostfix;
	        

	/**
	 * Writes from offset 0 and returns 368 every time: 20 header bytes, 32 address bytes, 256 ID
	 * bytes, 4 port bytes, 32 MAC bytes, 20 version bytes and the 4-byte postfix. PacketData must
	 * hold at least that many.
	 */
	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		int MakeDataLen = 0;
	
		int temp_int;
    	char temp_char;
    	
    	long temp_long;
    	
    	Log.i("Info","Data make~~!");
    	
    	Log.i("Info","Data make msgPrefix"+ msgPrefix);
    	// swap reverses the four bytes before IntToByte writes them, and ParseData applies the
    	// same swap after reading, so the pair round-trips.
    	temp_int = swap(msgPrefix);
	    ByteArrayUtil.IntToByte(PacketData, MakeDataLen, temp_int);
	    MakeDataLen += 4;

    	Log.i("Info","Data make role"+ role);
		temp_int = swap(role);
	    ByteArrayUtil.IntToByte(PacketData, MakeDataLen, temp_int);
	    MakeDataLen += 4;

    	Log.i("Info","Data make cmd"+ cmd);
		temp_int = swap(cmd);
	    ByteArrayUtil.IntToByte(PacketData, MakeDataLen, temp_int);
	    MakeDataLen += 4;

    	Log.i("Info","Data make result"+ result);
		temp_int = swap(result);
	    ByteArrayUtil.IntToByte(PacketData, MakeDataLen, temp_int);
	    MakeDataLen += 4;

    	Log.i("Info","Data make error_code"+ error_code);
		temp_int = swap(error_code);
	    ByteArrayUtil.IntToByte(PacketData, MakeDataLen, temp_int);
	    MakeDataLen += 4;

	    // the global address block is sent zero-filled
    	temp_char = (char)0;
	    temp_long = 0;
	    
	    // The shifts split temp_long into eight bytes, highest first; with temp_long at 0 they are
	    // all zero. Together with the eight zero bytes that follow, they form a 16-byte block that
	    // matches the 2+2+12 bytes ParseData walks per address.
	    byte[] LongtoArray = new byte[8];
	    Log.i("Info","Data make longtoArray");

        LongtoArray[0] = (byte)((int)(temp_long >>> 32) >>> 24);
        LongtoArray[1] = (byte)((int)(temp_long >>> 32) >>> 16 & 0xff);
        LongtoArray[2] = (byte)((int)(temp_long >>> 32) >>> 8 & 0xff);
        LongtoArray[3] = (byte)((int)(temp_long >>> 32));
        LongtoArray[4] = (byte)((int)temp_long >>> 24);
        LongtoArray[5] = (byte)((int)temp_long >>> 16 & 0xff);
        LongtoArray[6] = (byte)((int)temp_long >>> 8 & 0xff);
        LongtoArray[7] = (byte)((int)temp_long & 0xff);
        for(int i=0; i<8;i++){
        	PacketData[MakeDataLen++] = LongtoArray[i];
	    	
        }
	    
	    for(int i=0; i<8;i++){
        	PacketData[MakeDataLen++] = (byte)temp_char;
	    	
        }

	    // the local address block is sent zero-filled
    	temp_char = (char)0;

    	temp_long = 0;
	    
	    LongtoArray[0] = (byte)((int)(temp_long >>> 32) >>> 24);
        LongtoArray[1] = (byte)((int)(temp_long >>> 32) >>> 16 & 0xff);
        LongtoArray[2] = (byte)((int)(temp_long >>> 32) >>> 8 & 0xff);
        LongtoArray[3] = (byte)((int)(temp_long >>> 32));
        LongtoArray[4] = (byte)((int)temp_long >>> 24);
        LongtoArray[5] = (byte)((int)temp_long >>> 16 & 0xff);
        LongtoArray[6] = (byte)((int)temp_long >>> 8 & 0xff);
        LongtoArray[7] = (byte)((int)temp_long & 0xff);
        for(int i=0; i<8;i++){
        	PacketData[MakeDataLen++] = LongtoArray[i];
	    	
        }
        
	    for(int i=0; i<8;i++){
       		PacketData[MakeDataLen++] = (byte)temp_char;
    	
       	}
	    
	    // The two IDs start at offsets 52 and 180.
	    for(int i=0; i<128;i++){
        	PacketData[MakeDataLen++] = ownIDInfo[i];
        }
	    
	    for(int i=0; i<128;i++){
	    	PacketData[MakeDataLen++] = peerIDInfo[i];
	    }
	    
    	Log.i("Info","Data make serverBindPort");
		// The port slot is written as a zero int with no swap.
		temp_int = 0;
	    ByteArrayUtil.IntToByte(PacketData, MakeDataLen, temp_int);
	    MakeDataLen += 4;
    	
	    // Eight 4-byte slots, 32 bytes, each written as zero.
	    for(int j=0; j<8; j++){
	    	Log.i("Info","Data make macAddrInfo["+j+"]");
			temp_int = macAddrInfo[j];
			temp_int = 0;
		    ByteArrayUtil.IntToByte(PacketData, MakeDataLen, temp_int);
		    MakeDataLen += 4;
	    }
    	
	    // Five 4-byte slots, 20 bytes, each written as zero.
	    for(int j=0; j<5; j++){
	    	Log.i("Info","Data make packageVersion["+j+"]");
			temp_int = packageVersion[j];
			temp_int = 0;
		    ByteArrayUtil.IntToByte(PacketData, MakeDataLen, temp_int);
		    MakeDataLen += 4;
	    }
	    
    	Log.i("Info","Data make msgPostfix");
		temp_int = swap(msgPostfix);
	    ByteArrayUtil.IntToByte(PacketData, MakeDataLen, temp_int);
	    MakeDataLen += 4;
    	
    	return MakeDataLen;
    
	}

	/**
	 * Reads from offset 0 and needs at least 44 bytes: the 20-byte header, the 16-byte global
	 * block and the local family, port and address. Only the five header ints are stored on this
	 * instance; both addresses go only to locals and the returned OpenParam.
	 */
	public OpenParam ParseData(byte[] PacketData) {
	    int i=0;
	    
	    int temp_int = 0;
	   	long temp_long = 0;
	   	short temp_short = 0;
	    
	   	Log.i("Info","Data Parse~~!");
	   	   	
	   	Log.i("Info","Data Parse msgPrefix");
	   	// Swapping after the read undoes the swap MakePacketData applies, so the field matches the
	   	// value it started from.
	   	temp_int = ByteArrayUtil.byteArrayToInt(PacketData, i);
	    temp_int = swap(temp_int);
	    msgPrefix = temp_int;
	    i+=4;
    	Log.i("Info","msgPrefix : " +msgPrefix);

    	Log.i("Info","Data Parse role");
	   	temp_int = ByteArrayUtil.byteArrayToInt(PacketData, i);
	    temp_int = swap(temp_int);
	    role = temp_int;
	    i+=4;
	    Log.i("Info","role : " +role);
    	Log.i("Info","Data Parse cmd");
	   	temp_int = ByteArrayUtil.byteArrayToInt(PacketData, i);
	    temp_int = swap(temp_int);
	    cmd = temp_int;
	    i+=4;
	    Log.i("Info","cmd : " +cmd);
    	Log.i("Info","Data Parse result");
	   	temp_int = ByteArrayUtil.byteArrayToInt(PacketData, i);
	    temp_int = swap(temp_int);
	    result = temp_int;
	    i+=4;
	    Log.i("Info","result : " +result);
    	Log.i("Info","Data Parse error_code");
	   	temp_int = ByteArrayUtil.byteArrayToInt(PacketData, i);
	    temp_int = swap(temp_int);
	    error_code = temp_int;
	    i+=4;
	    Log.i("Info","error_code : " +error_code);
    	Log.i("Info","Data Parse globalAddrInfo.sin_family");
    	// The address family is only logged, never used.
    	temp_short = ByteArrayUtil.byteArrayToShort(PacketData, i);
    	Log.i("Info","globalAddrInfo.sin_family : " +Short.toString(temp_short));
	    i+=2;
    	Log.i("Info","Data Parse globalAddrInfo.sin_port");
    	// Unlike the header ints, the port is read without a swap.
    	temp_short = ByteArrayUtil.byteArrayToShort(PacketData, i);
    	i+=2;
    	int unsign_globalPort = 0;
    	// The mask maps the signed short into 0-65535; for example, short -8 (0xFFF8) becomes
    	// 65528.
    	unsign_globalPort = temp_short & 0xffff;
    	Log.i("Info","swap global port : " +Integer.toString(unsign_globalPort));

    	// The int is sign-extended to long, and each & 0xffL keeps one byte, highest first, so
    	// 0xC0A80001 formats as 192.168.0.1.
    	temp_long = ByteArrayUtil.byteArrayToInt(PacketData, i);
    	String pathURL = Long.toString(temp_long >> 24 & 0xffL)+"."+Long.toString(temp_long >> 16 & 0xffL)+"."
    	 +Long.toString(temp_long >> 8 & 0xffL)+"."+Long.toString(temp_long & 0xffL);
    	Log.i("Info","globalAddrInfo.innerAddr.S_addr : " +pathURL);
    	// the address field occupies 12 bytes
    	i+=12;

    	Log.i("Info","Data Parse localAddrInfo.sin_family");
    	temp_short = ByteArrayUtil.byteArrayToShort(PacketData, i);
	    i+=2;
    	Log.i("Info","localAddrInfo.sin_family : " +Short.toString(temp_short));
    	Log.i("Info","Data Parse localAddrInfo.sin_port");
    	temp_short = ByteArrayUtil.byteArrayToShort(PacketData, i);
    	i+=2;
    	int unsign_localPort = 0;
    	unsign_localPort = temp_short & 0xffff;
    	Log.i("Info","swap local port : " +Integer.toString(unsign_localPort));

    	temp_long = ByteArrayUtil.byteArrayToInt(PacketData, i);
    	String localPathURL = Long.toString(temp_long >> 24 & 0xffL)+"."+Long.toString(temp_long >> 16 & 0xffL)+"."
    	 +Long.toString(temp_long >> 8 & 0xffL)+"."+Long.toString(temp_long & 0xffL);
    	Log.i("Info","localAddrInfo.innerAddr.S_addr : " +localPathURL);
        
    	// A new OpenParam has _port 0 and _URL null, and keeps them when result matches neither
    	// code.
    	OpenParam path_param = new OpenParam();

	    if(result == XSTUNT_RESULT_OK){
	    	// connect using the global address
	    	Log.i("Info","error_code : 0x6001");
	    	path_param._port = unsign_globalPort;
	    	path_param._URL = pathURL;

	    }else if(result == XSTUNT_RESULT_FAILURE){
			Log.i("Info","error_code : 0x6002");

	    	// connect using the local address
	    	path_param._port = unsign_localPort;
	    	path_param._URL = localPathURL;
		}
		return path_param;
		
	}
	
	/**
	 * Example: 0x1234 becomes 0x3412. The & 0xff drops the sign bits that >> copies down from a
	 * negative short.
	 */
	static short swap(short x) {
        return (short) ((x << 8) | (x >> 8 & 0xff));
    }

    static char swap(char x) {  // Unsigned char(unsigned short) or wchar
        return (char) ((x << 8) | (x >> 8 & 0xff));
    }
    
    /**
     * Swaps each half and exchanges them, so 0x11223344 becomes 0x44332211. The & 0xffff strips
     * sign extension from the swapped high half before the OR.
     */
    static int swap(int x) {
        return (swap((short) x) << 16) |
                (swap((short) (x >> 16)) & 0xffff);
    }

    /**
     * Uses the same scheme on 32-bit halves, with & 0xffffffffL stripping sign extension from the
     * lower result.
     */
    static long swap(long x) {
        return (((long) swap((int) x)) << 32) |
                (((long) swap((int) (x >> 32))) & 0xffffffffL);
    }

    /**
     * Reverses the four bytes of the float's raw bit pattern; the double overload does the same
     * with eight bytes.
     */
    static float swap(float x) {
        return Float.intBitsToFloat(swap(Float.floatToRawIntBits(x)));
    }

    static double swap(double x) {
        return Double.longBitsToDouble(swap(Double.doubleToRawLongBits(x)));
    }
    
}
