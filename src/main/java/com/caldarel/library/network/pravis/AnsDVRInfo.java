/*
 * Decodes the DVR information answer body from offset 0. It holds a result, an 8-byte product name
 * and a 10-byte package version. Three count bytes, four 4-byte ints, four format bytes, a
 * video-loss int and an extension length follow. The extension is read only to find a relay count,
 * which defaults to 1 when too few extension bytes are present.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class AnsDVRInfo extends HeaderPacket {

	public int result = 0;
	public byte[] productName;
	public byte[] packageVersion;
	public int cameraCount = 0;
	public int audioCount = 0;
	public int sensorCount = 0;
	public int PTZConnect = 0;
	public int audioConnect = 0;
	public int livecovert = 0;
	public int searchcovert = 0;
	public byte videoSigType = 0;
	public byte dateTimeDspFmt = 0;
	public byte dateFmt = 0;
	public byte timeFmt = 0;
	public int videoLoss = 0;
	public int extLen = 0;
	public int relayCount = 0;

	public int dvrType = 0;

	public byte[] extData;

	public AnsDVRInfo() {
		productName = new byte[8];
		packageVersion = new byte[10];
	}

	@Override
	public void ParseData(byte[] PacketData) {
		int pos = 0;

		result = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		System.arraycopy(PacketData, pos, productName, 0, 8);
		pos += 8;

		System.arraycopy(PacketData, pos, packageVersion, 0, 10);
		// the DVR type is the first byte of the package version
		this.dvrType = PacketData[pos];
		pos += 10;

		// Each count is a single signed byte widened to int, so a value above 127 comes out
		// negative.
		this.cameraCount = PacketData[pos++];

		this.audioCount = PacketData[pos++];

		this.sensorCount = PacketData[pos++];

		PTZConnect = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		this.audioConnect = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		this.livecovert = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		this.searchcovert = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		this.videoSigType = PacketData[pos++];

		this.dateTimeDspFmt = PacketData[pos++];

		this.dateFmt = PacketData[pos++];

		this.timeFmt = PacketData[pos++];

		this.videoLoss = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		extLen = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		// skip the first 4 bytes of extended data
		if (extLen >= 4) {
			extLen -= 4;
			pos += 4;
		}

		// A relay count needs at least 8 extension bytes. For example, extLen 8 skips 4 and reads
		// the count from the next 4. extLen 6 skips 4, leaves 2 and falls back to 1.
		if (extLen >= 4) {
			this.relayCount = ByteArrayUtil.byteArrayToInt(PacketData, pos);
			pos += 4;
		} else {
			this.relayCount = 1;
		}

	}

	@Override
	public void Clear() {

	}

}
