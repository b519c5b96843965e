/*
 * Plain holder for one configuration entry: a code, a size and raw bytes.
 */
package com.caldarel.library.network.win4net;

public class ReqInfoConfigGet {
	public int config_code;
	public int config_size;
	public byte[] config_data;
	
	public ReqInfoConfigGet() {
	}
}
