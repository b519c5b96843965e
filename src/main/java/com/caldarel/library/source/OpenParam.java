/*
 * Connection parameters; HolepunchMsg.ParseData fills only _port and _URL.
 */
package com.caldarel.library.source;

public class OpenParam {
	public int _port;
	public String _URL;
	public String _user_id;
	public String _password;
	public int _ch;
	public int _mode;
	public int _dvr_type;
	
}
