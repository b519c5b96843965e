package com.caldarel.library;

/**
 * Model codes; MODEL_QVS shares value 4 with MODEL_PVS and MODEL_NVR shares 5 with MODEL_INR, so
 * those pairs compare equal.
 */
public class ModelNumber {
	public static final int MODEL_AVS = 1;		// ACS400
	public static final int MODEL_NVS = 2;		// ACS NVR
	public static final int MODEL_CVS = 3;		// ACS Commander
	public static final int MODEL_PVS = 4;		// ACS PTZ (PCU)
	public static final int MODEL_QVS = MODEL_PVS;		// ACS PTZ (PCU)
	public static final int MODEL_INR = 5;		// ACS iNR
	public static final int MODEL_NVR = MODEL_INR;
	public static final int MODEL_SVS = 6;		// ACS Server SW
	public static final int MODEL_HDS = 7;		// ACS Direct
}
