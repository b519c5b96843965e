/*
 * Holds a DVR information answer. The constructor allocates the nested status and time objects and
 * a MAX_CH-entry audio array, which ParseData fills in place. ParseData walks the body from offset
 * 0 with a running position through these fields in order: result, a length-prefixed result
 * string, a skipped status block, video and audio channel sets, the DVR time, relay and
 * channel-set ints, camera title size and count, the covert set and three reserved ints. It does
 * not check the header marker.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class AnsDVRInfo extends HeaderPacket {
	public int	result;
	public int	result_str_size;
	public String	result_str;

	public Win4NetNetworkStatusInfo	network_status_info_data;
	public Win4NetDvrTime current_time;
	
	public int	video_ch_num_set;
	public int[]	audio_ch_num_set;

	public int	relay_ch;
	public int	relay_status;

	public int	ch_set_not_connected;
	public int	ch_set_active_ptz;
	public int  ch_set_signal_loss;

	public byte   cam_title_size;
	public byte   cam_cnt;
	public int  ch_set_covert;

    public int  reserve_0;
    public int  reserve_1;
    public int  reserve_2;
	public AnsDVRInfo() {
		result = 0;
		result_str_size = 0;
		network_status_info_data = new Win4NetNetworkStatusInfo();
		current_time = new Win4NetDvrTime();

		video_ch_num_set = 0;
		audio_ch_num_set = new int[MAX_CH];
		relay_ch = 0;
		relay_status = 0;
		ch_set_not_connected = 0;
		ch_set_active_ptz = 0;
		ch_set_signal_loss = 0;
		cam_title_size = 0;
		cam_cnt = 0;
	}

	@Override
	public void ParseData(byte[] PacketData) {
		int pos = 0;

		// result
		result = ByteArrayUtil.byteArrayToShort(PacketData, pos);
		pos += 2;

		// result str size
		result_str_size = PacketData[pos++];

		// The size comes from one signed byte, so a stored value above 127 reads as negative.
		result_str = ByteArrayUtil.byteArrayToString(PacketData, pos, result_str_size);

		// After the string, the status block is stepped over by its GetLength() bytes without
		// being parsed, so later fields line up.
		pos += result_str_size;
		
		// Win4NetNetworkStatusInfo
		pos += network_status_info_data.GetLength();
		
		// video channel num set
		video_ch_num_set = ByteArrayUtil.byteArrayToShort(PacketData, pos);
		pos += 2;
		
		// audio channel num set
		for(int i = 0; i < MAX_CH; i++) {
			// MAX_CH is 16, so the audio channel sets take 32 bytes.
			audio_ch_num_set[i] = ByteArrayUtil.byteArrayToShort(PacketData, pos);
			pos += 2;
		}

		// current time
		pos = current_time.Parse(PacketData, pos);

		// relay channel
		relay_ch = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		// Parse returned the position just past the time fields, so the relay reads start there.
		pos += 4;

		// relay status
		relay_status = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		
		// channel set not connected
		ch_set_not_connected = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		
		// active ptz
		ch_set_active_ptz = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		
		// signal loss
		ch_set_signal_loss = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		
		// cam title size
		cam_title_size = PacketData[pos++];
		
		// cam cnt
		cam_cnt = PacketData[pos++];
		
		// covert
		ch_set_covert = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

        // reserved
        reserve_0 = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        // reserved
        reserve_1 = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        // reserved
        reserve_2 = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

	}
	
	@Override
	public void Clear() {

	}

}
