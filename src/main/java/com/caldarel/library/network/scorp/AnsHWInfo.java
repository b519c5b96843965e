/*
 * Reads a hardware-info answer body from offset 0: hardware type from byte 0, camera count from
 * byte 1.
 */
package com.caldarel.library.network.scorp;

public class AnsHWInfo extends HeaderPacket {
	public byte _HWType = -1;
	public byte _CameraCount = -1;
	
	@Override
	public void ParseData(byte[] PacketData) {
		int pos = 0;
		
		_HWType		= PacketData[pos++];
		_CameraCount	= PacketData[pos++];
	}

	@Override
	public void Clear() {

	}

}
