/*
 * Chooses ChannelView's stream open mode: 0 for live, 1 otherwise.
 */
package com.caldarel.library;

public enum PLAYMODE {
	LIVEMODE, SEARCHMODE
}
