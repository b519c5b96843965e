/*
 * A playback control strip that inflates its layout into this LinearLayout, finds six image
 * buttons and a seek bar, and wires each one to forward user actions to mListener. mListener is a
 * public field the caller assigns after construction. Every handler checks it for null, so events
 * that arrive before it is assigned are dropped. setPos and getPos write and read the seek bar
 * position, and enableTimeGotoBtn switches the time-goto button on or off.
 */
package com.caldarel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class PlayControl extends LinearLayout 
{
	public PlayControlListener mListener;   
	protected ImageButton mNormalPlay;
    protected ImageButton mPause;
    protected ImageButton mFastBackward;
    protected ImageButton mFastForward;
    protected ImageButton mTimeGoto;
    protected SeekBar mRandomSeek;
    protected ImageButton mClose;
    
	public PlayControl(Context context, AttributeSet attrs) {
		super(context, attrs);


		LayoutInflater inflater = (LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // With this control as root and attachToRoot true, the layout's views become children of
        // this control and the returned v is this view itself, so the lookups below search those
        // children.
        View v = inflater.inflate(R.layout.playcontrol, this, true);

    	mNormalPlay = (ImageButton) v.findViewById(R.id.pb_play);
    	mPause = (ImageButton) v.findViewById(R.id.pb_pause);
    	mFastBackward = (ImageButton) v.findViewById(R.id.pb_rw);
    	mFastForward = (ImageButton) v.findViewById(R.id.pb_fw);
    	mTimeGoto =  (ImageButton) v.findViewById(R.id.pb_goto);
    	mRandomSeek = (SeekBar) v.findViewById(R.id.seekBar);
    	mClose = (ImageButton) v.findViewById(R.id.pb_close);
    	
    	// Seek positions run from 0 to 60, and SeekBar clamps anything passed to setPos into that
    	// range.
    	mRandomSeek.setMax(60);
    	mRandomSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				if (mListener != null)
				{
					mListener.onClickEndRandomSeek();	
				}	
			}
			
			public void onStartTrackingTouch(SeekBar seekBar)
			{				
				if (mListener != null)
				{
					mListener.onClickStartRandomSeek();					
				}				
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{
				if (mListener != null)
				{
					// Only drags by the user are forwarded, so progress set through setPos does
					// not echo back to the listener.
					if (fromUser)
					{
						mListener.onClickChangedRandomSeek(progress);
					}
				}
			}
		});
		
	    	OnClickListener normalPlay= new OnClickListener()
		 	{
				public void onClick(View v)
				{
					if (mListener != null)
					{
						mListener.onClickNormalPlay();
					}
					setButtonState();
				}
			};
	    	
		

	    	OnClickListener pause = new OnClickListener()
		 	{
				public void onClick(View v)
				{
					if (mListener != null)
					{
						mListener.onClickPause();						
					}
					setButtonState();
				}
			};
	    	
	    	// Rewind, forward and goto only notify the listener, whereas play and pause also call
	    	// setButtonState.
	    	OnClickListener fastBackward = new OnClickListener()
	    	{
				public void onClick(View v) {
					if (mListener != null)
					{
						mListener.onClickFastBackward();  
					}   
				}
			};
			
			OnClickListener fastForward = new OnClickListener()
		 	{
				public void onClick(View v) {
					if (mListener != null)
					{
						mListener.onClickFastForward();  
					}   
				}
			};

			OnClickListener timeGoto = new OnClickListener()
		 	{
				public void onClick(View v) {
					if (mListener != null)
					{
						mListener.onClickTimeGoto();  
					}   
				}
			};

			mNormalPlay.setOnClickListener(normalPlay);
	    	mPause.setOnClickListener(pause);
	    	mFastBackward.setOnClickListener(fastBackward);
	    	mFastForward.setOnClickListener(fastForward);
	    	mTimeGoto.setOnClickListener(timeGoto);
	    	
			mClose.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (mListener != null)
					{
						mListener.onClickPbClose();
					}
				}
			});
	    	
	}

	
	public void setButtonState()
	{ 				
	}
	
	public void setPos (int _pos)
	{
		mRandomSeek.setProgress(_pos);
	}
	
	public int getPos ()
	{
		return mRandomSeek.getProgress();
	}
	
	/**
	 * Clickable and enabled are set together; _enable is unboxed, so passing null throws
	 * NullPointerException.
	 */
	public void enableTimeGotoBtn (Boolean _enable)
	{
		mTimeGoto.setClickable(_enable);
		mTimeGoto.setEnabled(_enable);
	}

	

}
