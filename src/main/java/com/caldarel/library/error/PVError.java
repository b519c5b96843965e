/*
 * Error record; the SetMessage overload that takes a long sets the code, not the message.
 */
package com.caldarel.library.error;

public class PVError {
	public int _errorCh;
	public long _errorCode;
	public String _errorMsg = null;
	
	public void SetMessage(String message)
	{
		_errorMsg = message;
	}
	
	public void SetMessage(long dwErrorCode)
	{
		_errorCode = dwErrorCode;
	}
}
