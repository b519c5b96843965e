package com.caldarel.library;

public class DeviceType {
	/**
	 * Constants are compared as raw ints, so their values must stay fixed.
	 */
	public static final int DEVICETYPE_EVS = 0;		// Move to ACS
	public static final int DEVICETYPE_AVS = 1;		// ACS400
	public static final int DEVICETYPE_CVS = 2;		// ACS Commander
	public static final int DEVICETYPE_PVS = 3;		// Move to ACS (VSC)
	public static final int DEVICETYPE_QVS = 4;		// ACS PTZ (PCU)
	public static final int DEVICETYPE_WIN4NET = 5;	// Windows 4Net	
	public static final int DEVICETYPE_NVR = 6;		// Network Video Recorder	
	public static final int DEVICETYPE_SVS = 7;		// Direct Server Connection Software
	public static final int DEVICETYPE_HDS = 8;		// Direct Client Connection Software
	public static final int DEVICETYPE_IPCAM = 9;	// HiVideo
	public static final int DEVICETYPE_HIKVISION = 10;	// Hik Vision	
}
