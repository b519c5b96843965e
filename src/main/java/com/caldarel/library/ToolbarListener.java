/*
 * Callback that receives a toolbar command together with an on or off flag.
 */
package com.caldarel.library;

public interface ToolbarListener {
	
	public void doToolbarCommand(TOOLBARCOMMAND command, boolean on);
}
