/*
 * A horizontally scrolling toolbar of image buttons for a playback view, built on ScrollToolbar.
 * Each constructor calls createSubView, which inflates the button row, adds it to the bar and
 * attaches the click handlers. Seven buttons act as toggles whose on/off flags live in the
 * m...Pressed fields. A click on one flips its flag, redraws every toggle through setButtonState,
 * then reports the command and the new flag to mToolbarListener. The other four buttons send a
 * one-shot command with false. setPushed and setEnable let the caller change flags or enablement
 * from outside without sending any command.
 */
package com.caldarel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

public class PlayViewBottomBar extends ScrollToolbar
{
	protected ImageButton mLiveButton;
    protected ImageButton mSearchButton;
    protected ImageButton mStreamButton;
    protected ImageButton mOSDButton;
    protected ImageButton mSpeakerButton;
    protected ImageButton mTwowayButton;
    protected ImageButton mHelpButton;
    protected ImageButton mWideButton;
    protected ImageButton mPresetButton;
    protected ImageButton mCaptureButton;    
    protected ImageButton mRelayButton;

    /**
     * Assigned by the caller. While it is null, a click still flips and shows a toggle's flag and
     * the resulting NullPointerException is swallowed; the speaker and two-way buttons are the
     * exception, and they revert.
     */
    public ToolbarListener mToolbarListener;   
    /**
     * Initial toggle states are live and OSD on, the rest off. They reach the buttons only once
     * setButtonState or setPushed runs, because createSubView does not call either.
     */
    protected boolean mLiveButtonPressed = true;
    protected boolean mSearchButtonPressed = false;
    protected boolean mStreamButtonPressed = false;
    protected boolean mOSDButtonPressed = true;
    protected boolean mSpeakerButtonPressed = false;
    protected boolean mTwowayButtonPressed = false;  
    protected boolean mWideButtonPressed = false;
    protected Long mOEM = 0L;
    
    /**
     * A compile-time constant, so isHelp always returns true.
     */
    private static final boolean isHelp = true;

	public PlayViewBottomBar(Context context) {
		super(context);
		createSubView();
	}

	public PlayViewBottomBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		createSubView();
	}

	public PlayViewBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		createSubView();
	}
	
	public static boolean isHelp()
	{
		return isHelp;
	}
	
	/**
	 * For false this hides the preset, speaker, two-way and relay buttons. True changes nothing,
	 * so buttons hidden by an earlier false call stay gone. Null throws on unboxing.
	 */
	public void setPaid (Boolean _paid)
	{
		if (!_paid)
		{
			mPresetButton.setVisibility(View.GONE);
			mSpeakerButton.setVisibility(View.GONE);
			mTwowayButton.setVisibility(View.GONE);
			mRelayButton.setVisibility(View.GONE);
		}	
	}
	
	protected void createSubView()
	{
		// mGesture, mGesturesListener, mContext and mScreenWidth are inherited fields; the gesture
		// detector and the screen width are set here before the button row is added.
		mGesture = new GestureDetector(mContext, mGesturesListener);
		
		setHorizontalScrollBarEnabled(false);
		
        Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mScreenWidth = display.getWidth();
      
		LayoutInflater inflater = (LayoutInflater ) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The row is inflated without a parent, so its root's own layout parameters are not
        // applied. The explicit WRAP_CONTENT params below size the row to its buttons instead.
        View v = inflater.inflate(R.layout.playviewbottombar, null);
        
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView (v, params);
        
    	mLiveButton = (ImageButton) v.findViewById(R.id.liveButton);
    	mSearchButton = (ImageButton) v.findViewById(R.id.searchButton);
    	mStreamButton = (ImageButton) v.findViewById(R.id.streamButton);
    	mOSDButton = (ImageButton) v.findViewById(R.id.osdButton);
    	mPresetButton = (ImageButton) v.findViewById(R.id.presetButton);
    	mCaptureButton = (ImageButton) v.findViewById(R.id.captureButton);
    	mSpeakerButton = (ImageButton) v.findViewById(R.id.speakerButton);
    	mTwowayButton = (ImageButton) v.findViewById(R.id.micButton);
    	mHelpButton = (ImageButton) v.findViewById(R.id.helpButton);
    	mWideButton = (ImageButton) v.findViewById(R.id.wideButton);
    	mRelayButton = (ImageButton) v.findViewById(R.id.relayButton);   	
    	
    	mLiveButton.setOnClickListener(new View.OnClickListener()
	 	{
			public void onClick(View v)
			{
				try
				{
					// Worked case: with live on and search off, a live click turns live off, keeps
					// search off and sends TOOLBAR_LIVE with false; a second click sends true.
					if (mLiveButtonPressed)
					{
						mLiveButtonPressed = false;
					}
					else
					{
						mLiveButtonPressed = true;
					}
					// live and search modes exclude each other
					mSearchButtonPressed = false;
					setButtonState();
					// The flag is changed and shown before the listener is called, so the listener
					// receives the new value.
					mToolbarListener.doToolbarCommand(TOOLBARCOMMAND.TOOLBAR_LIVE, mLiveButtonPressed);
				} catch (NullPointerException e)
				{
					
				}
			}
		});
    	
    	mSearchButton.setOnClickListener(new View.OnClickListener()
	 	{
			public void onClick(View v)
			{
				try
				{
					if (mSearchButtonPressed)
					{
						mSearchButtonPressed = false;
					}
					else
					{
						mSearchButtonPressed = true;
					}	
					// Turning search on forces live off, but turning search off does not turn live
					// back on: starting from live on, two search clicks leave both off.
					mLiveButtonPressed = false;
					setButtonState();
					mToolbarListener.doToolbarCommand(TOOLBARCOMMAND.TOOLBAR_SEARCH, mSearchButtonPressed);
				}  catch (NullPointerException e)
				{
					
				}
			}
		});
    	
    	
    	mStreamButton.setOnClickListener(new View.OnClickListener()
	 	{
			public void onClick(View v)
			{
				try
				{
					// Stream, OSD, speaker, two-way and wide toggle independently; their clicks
					// change no other flag.
					if (mStreamButtonPressed)
					{
						mStreamButtonPressed = false;
					}
					else
					{
						mStreamButtonPressed = true;
					}					
					setButtonState();
					mToolbarListener.doToolbarCommand(TOOLBARCOMMAND.TOOLBAR_STREAM, mStreamButtonPressed);	
				}  catch (NullPointerException e)
				{
					
				}
			}
		});

    	mOSDButton.setOnClickListener(new View.OnClickListener()
	 	{
			public void onClick(View v)
			{
				try
				{
					if (mOSDButtonPressed)
					{
						mOSDButtonPressed = false;
					}
					else
					{
						mOSDButtonPressed = true;
					}					
					setButtonState();
					mToolbarListener.doToolbarCommand(TOOLBARCOMMAND.TOOLBAR_OSD, mOSDButtonPressed);	
				}  catch (NullPointerException e)
				{
					
				}
			}
		});

    	mSpeakerButton.setOnClickListener(new View.OnClickListener()
	 	{
			public void onClick(View v)
			{
				// Catches any Throwable, including a failure thrown inside doToolbarCommand and
				// not only a missing listener.
				try
				{
					if (mSpeakerButtonPressed)
					{
						mSpeakerButtonPressed = false;
					}
					else
					{
						mSpeakerButtonPressed = true;
					}					
					setButtonState();
					mToolbarListener.doToolbarCommand(TOOLBARCOMMAND.TOOLBAR_SPEAKER, mSpeakerButtonPressed);
				}  catch (Throwable e)
				{
					// The command did not take effect, so the button goes back.
					mSpeakerButtonPressed = !mSpeakerButtonPressed;
					setButtonState();
				}
			}
		});
    	
    	mTwowayButton.setOnClickListener(new View.OnClickListener()
	 	{
			public void onClick(View v)
			{
				try
				{
					if (mTwowayButtonPressed)
					{
						mTwowayButtonPressed = false;
					}
					else
					{
						mTwowayButtonPressed = true;
					}					
					setButtonState();
					mToolbarListener.doToolbarCommand(TOOLBARCOMMAND.TOOLBAR_TWOWAY, mTwowayButtonPressed);
				}  catch (Throwable e)
				{
					// The command did not take effect, so the button goes back.
					mTwowayButtonPressed = !mTwowayButtonPressed;
					setButtonState();
				}
			}
		});

    	mPresetButton.setOnClickListener(new View.OnClickListener() 
    	{			
			public void onClick(View v) 
			{
				try
				{
					// One-shot buttons keep no flag and always pass false.
					mToolbarListener.doToolbarCommand(TOOLBARCOMMAND.TOOLBAR_PRESET, false);
				}
				catch (NullPointerException e)
				{
					
				}                   
			}
		});
    	
    	mCaptureButton.setOnClickListener(new View.OnClickListener() 
    	{			
			public void onClick(View v) 
			{
				try
				{
					mToolbarListener.doToolbarCommand(TOOLBARCOMMAND.TOOLBAR_CAPTURE, false);
				} 
				catch (NullPointerException e)
				{
					
				}                  
			}
		});

    	mRelayButton.setOnClickListener(new View.OnClickListener() 
    	{			
			public void onClick(View v) 
			{
				try
				{
					mToolbarListener.doToolbarCommand(TOOLBARCOMMAND.TOOLBAR_RELAY, false);
				} 
				catch (NullPointerException e)
				{
					
				}                  
			}
		});

    	mHelpButton.setOnClickListener(new View.OnClickListener() 
    	{			
			public void onClick(View v) 
			{
				try
				{
					mToolbarListener.doToolbarCommand(TOOLBARCOMMAND.TOOLBAR_HELP, false);
				} catch (NullPointerException e)
				{
					
				}                  
			}
		});
    	
    	mWideButton.setOnClickListener(new View.OnClickListener()
    	{
			public void onClick(View v)
			{
				try
				{
					if (mWideButtonPressed)
					{
						mWideButtonPressed = false;
					}
					else
					{
						mWideButtonPressed = true;
					}
					
					setButtonState();
					mToolbarListener.doToolbarCommand(TOOLBARCOMMAND.TOOLBAR_WIDE, mWideButtonPressed);
				}  catch (NullPointerException e)
				{
					
				}
			}
    	});
	}
	
	/**
	 * Writes each toggle flag to both the selected and the pressed state of its button; the four
	 * one-shot buttons are left alone. Called after every toggle, so when one flag changes
	 * another, such as live clearing search, the other button is redrawn too.
	 */
	public void setButtonState()
	{
		mLiveButton.setSelected(mLiveButtonPressed);
		mSearchButton.setSelected(mSearchButtonPressed);
		mStreamButton.setSelected(mStreamButtonPressed);
		mOSDButton.setSelected(mOSDButtonPressed);
		mSpeakerButton.setSelected(mSpeakerButtonPressed);
		mTwowayButton.setSelected(mTwowayButtonPressed);
		mWideButton.setSelected(mWideButtonPressed);
		mLiveButton.setPressed(mLiveButtonPressed);
		mSearchButton.setPressed(mSearchButtonPressed);
		mStreamButton.setPressed(mStreamButtonPressed);
		mOSDButton.setPressed(mOSDButtonPressed);
		mSpeakerButton.setPressed(mSpeakerButtonPressed);
		mTwowayButton.setPressed(mTwowayButtonPressed);
		mWideButton.setPressed(mWideButtonPressed);
	}
	
	/**
	 * Sets a toggle from outside without notifying mToolbarListener. Only OSD, speaker and two-way
	 * are handled, and any other command is ignored. Only that one button is updated, rather than
	 * calling setButtonState.
	 */
	public void setPushed (TOOLBARCOMMAND _cmdButton, Boolean _pushed)
	{
		switch (_cmdButton)
		{
			case TOOLBAR_OSD:
			{ 
				mOSDButtonPressed = _pushed;
				mOSDButton.setSelected(mOSDButtonPressed);
				mOSDButton.setPressed(mOSDButtonPressed);
			} break;
			case TOOLBAR_SPEAKER:
			{
				mSpeakerButtonPressed =_pushed;
				mSpeakerButton.setSelected(mSpeakerButtonPressed);
				mSpeakerButton.setPressed(mSpeakerButtonPressed);
			} break;
			case TOOLBAR_TWOWAY:
			{
				mTwowayButtonPressed = _pushed;	
				mTwowayButton.setSelected(mTwowayButtonPressed);
				mTwowayButton.setPressed(mTwowayButtonPressed);
			} break;
			
		}
	}
	
	/**
	 * Enables or disables the search, preset, OSD, speaker, two-way, relay or stream button; other
	 * commands are ignored. For toggles, the stored flag is reapplied to selected and pressed
	 * afterwards, so the button keeps showing its on/off state. The flags themselves are never
	 * changed here.
	 */
	public void setEnable (TOOLBARCOMMAND _cmdButton, Boolean _enable)
	{
		switch (_cmdButton)
		{
			case TOOLBAR_SEARCH:
			{ 
				mSearchButton.setEnabled(_enable);
				mSearchButton.setClickable(_enable);
				
				mSearchButton.setSelected(mSearchButtonPressed);
				mSearchButton.setPressed(mSearchButtonPressed);		
			} break;			
			case TOOLBAR_PRESET:
			{ 
				mPresetButton.setEnabled(_enable);
				mPresetButton.setClickable(_enable);
			} break; 			
			case TOOLBAR_OSD:
			{ 
				mOSDButton.setEnabled(_enable);
				mOSDButton.setClickable(_enable);
				
				mOSDButton.setSelected(mOSDButtonPressed);
				mOSDButton.setPressed(mOSDButtonPressed);				
			} break; 			
			case TOOLBAR_SPEAKER:
			{
				mSpeakerButton.setEnabled(_enable);
				mSpeakerButton.setClickable(_enable);
				
				mSpeakerButton.setSelected(mSpeakerButtonPressed);
				mSpeakerButton.setPressed(mSpeakerButtonPressed);
			} break;
			case TOOLBAR_TWOWAY:
			{
				mTwowayButton.setEnabled(_enable);
				mTwowayButton.setClickable(_enable);
				
				mTwowayButton.setSelected(mTwowayButtonPressed);				
				mTwowayButton.setPressed(mTwowayButtonPressed);
			} break;	
			case TOOLBAR_RELAY:
			{
				mRelayButton.setEnabled(_enable);
				mRelayButton.setClickable(_enable);
			} break; 			
			case TOOLBAR_STREAM:
			{
				mStreamButton.setEnabled(_enable);
				mStreamButton.setClickable(_enable);
				
				mStreamButton.setSelected(mStreamButtonPressed);
				mStreamButton.setPressed(mStreamButtonPressed);
			} break;  			
						
		}
	}
}
