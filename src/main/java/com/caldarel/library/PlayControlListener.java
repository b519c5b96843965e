/*
 * Callbacks that PlayControl invokes for its button clicks and seek bar touches; progress is the
 * seek bar value, from 0 to 60.
 */
package com.caldarel.library;

public interface PlayControlListener 
{
	public void onClickNormalPlay();
	public void onClickPause();
	public void onClickFastForward();
	public void onClickFastBackward();
	public void onClickTimeGoto();
	public void onClickStartRandomSeek();
	public void onClickEndRandomSeek();
	public void onClickChangedRandomSeek(int progress);	
	public void onClickPbClose();
}
