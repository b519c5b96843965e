/*
 * A horizontally scrolling toolbar of six layout buttons for 1, 4, 6, 8, 9 and 16 views. Each
 * constructor calls createSubView, which inflates the button layout, records the display width and
 * looks up the buttons. setButtonsClickListener must then be called so that taps reach
 * mScreenModeListener, which the owner assigns directly. setScreenLimit and setPaid only ever hide
 * buttons, except that setPaid re-shows 4 and 9. setButtonState marks exactly one known mode as
 * pressed.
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

public class PlayViewTopBar extends ScrollToolbar
{
    // screen mode setting class
	public ScreenModeListener mScreenModeListener;
	
	// screen mode buttons
    protected ImageButton   ch1Button = null;
    protected ImageButton   ch4Button = null;
    protected ImageButton   ch9Button = null;
    protected ImageButton	ch16Button = null;
    protected ImageButton	ch6Button = null;
    protected ImageButton	ch8Button = null;

    /* Constructor{sub} */
    public PlayViewTopBar(Context context)
    {
        // createSubView must run after super because the ScrollToolbar constructor is what stores
        // mContext, which createSubView needs.
        super(context);
        
        createSubView();
    }
    public PlayViewTopBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        createSubView();
    }
    public PlayViewTopBar(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        
        createSubView();
    }
    
    /**
     * Hides the buttons for layouts with more views than nLimit allows. Buttons are only made
     * INVISIBLE, never shown again, so a raised limit will not restore them. With nLimit 8 only
     * the 1 and 4 buttons stay; with 9 to 15 only the 16 button goes; with 16 or more nothing
     * changes. INVISIBLE keeps each hidden button's space in the bar.
     */
    public void setScreenLimit(int nLimit)
    {
        // Thresholds are the SCREENMODE view counts, so a limit of 1 to 3, or zero or a negative
        // value, leaves only the 1 button.
        if( nLimit < SCREENMODE.SCREENMODE4 )
        {
            ch4Button.setVisibility(View.INVISIBLE);
            ch6Button.setVisibility(View.INVISIBLE);
            ch8Button.setVisibility(View.INVISIBLE);
            ch9Button.setVisibility(View.INVISIBLE);
            ch16Button.setVisibility(View.INVISIBLE);
        }
        else if( nLimit < SCREENMODE.SCREENMODE9 )
        {
            ch6Button.setVisibility(View.INVISIBLE);
            ch8Button.setVisibility(View.INVISIBLE);
            ch9Button.setVisibility(View.INVISIBLE);
            ch16Button.setVisibility(View.INVISIBLE);
        }
        else if( nLimit < SCREENMODE.SCREENMODE16 )
        {
            // Here only the 16 button is hidden; 6, 8 and 9 fit.
            ch16Button.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * When not paid, hides the larger layouts with GONE, so they take no space. A paid value of
     * true changes nothing. _paid is unboxed by the negation, so it must not be null.
     */
    public void setPaid(Boolean _paid, PLAYMODE _mode)
    {
        if(!_paid)
        {
            ch16Button.setVisibility(View.GONE);
            ch6Button.setVisibility(View.GONE);
            ch8Button.setVisibility(View.GONE);
            // In SEARCHMODE only the 1 button remains; for example, with _paid false, only 1 of
            // the six buttons stays visible.
            if(_mode == PLAYMODE.SEARCHMODE) {
                ch4Button.setVisibility(View.GONE);
                ch9Button.setVisibility(View.GONE);
            } else {
                // This makes 4 and 9 VISIBLE even if setScreenLimit hid them earlier, so the order
                // of these two calls decides the result.
                ch4Button.setVisibility(View.VISIBLE);
                ch9Button.setVisibility(View.VISIBLE);
            }
                
        }
    }

    /**
     * Uses mGesturesListener from ScrollToolbar; mGesture must exist before the first touch,
     * because onTouchEvent calls it without a check.
     */
    protected void createSubView()
    {
        // create gesture
        mGesture = new GestureDetector( mContext, mGesturesListener );
        // disable scroll bar.
        setHorizontalScrollBarEnabled( false );
        // get Display Width.
        Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The display width in pixels is read only here, when the view is created.
        mScreenWidth = display.getWidth();
        // Load the buttons from the layout.xml file
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout root's own layout params; the params passed
        // to addView below take their place.
        View v = inflater.inflate(R.layout.playviewtopbar,null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A HorizontalScrollView accepts only one direct child, so this method must run only once
        // per instance.
        this.addView(v, params);
        
        ch1Button = (ImageButton) v.findViewById(R.id.mode_1ch);
        ch4Button = (ImageButton) v.findViewById(R.id.mode_4ch);
        ch9Button = (ImageButton) v.findViewById(R.id.mode_9ch);
        ch16Button = (ImageButton) v.findViewById(R.id.mode_16ch);
        ch6Button = (ImageButton) v.findViewById(R.id.mode_6ch);
        ch8Button = (ImageButton) v.findViewById(R.id.mode_8ch);
    }
    /**
     * Must be called after construction because the button fields are set by createSubView;
     * calling it again replaces each listener.
     */
    public void setButtonsClickListener()
    {
        // create listeners for each button
        ch1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mScreenModeListener.setScreenMode(SCREENMODE.SCREENMODE1);
                }
                catch( NullPointerException n ) {
                }
            }
        });
        ch4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mScreenModeListener.setScreenMode(SCREENMODE.SCREENMODE4);
                }
                catch( NullPointerException n ) {
                }
            }
        });
        
        ch9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mScreenModeListener.setScreenMode(SCREENMODE.SCREENMODE9);
                }
                catch( NullPointerException n ) {
                }
            }
        });
        
        ch16Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mScreenModeListener.setScreenMode(SCREENMODE.SCREENMODE16);
                }
                catch( NullPointerException n ) {
                }
            }
        });
        
        ch6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only the 6 and 8 handlers also update the pressed state. If the listener is
                    // null, the exception comes before setButtonState, so the pressed state stays
                    // unchanged.
                    mScreenModeListener.setScreenMode(SCREENMODE.SCREENMODE6);

                    setButtonState(SCREENMODE.SCREENMODE6);
                }
                catch( NullPointerException n ) {
                }
            }
        });
        ch8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mScreenModeListener.setScreenMode(SCREENMODE.SCREENMODE8);

                    setButtonState(SCREENMODE.SCREENMODE8);
                }
                catch( NullPointerException n ) {
                }
            }
        });
    } 
    
    /**
     * _mode is compared with the SCREENMODE codes; each case presses one button and releases the
     * other five.
     */
    void setButtonState(int _mode)
    {
        switch(_mode) {
        case SCREENMODE.SCREENMODE1:
        {
            ch1Button.setPressed(true);
            ch4Button.setPressed(false);
            ch9Button.setPressed(false);
            ch16Button.setPressed(false);
            ch6Button.setPressed(false);
            ch8Button.setPressed(false);
            
            break;
        }
        case SCREENMODE.SCREENMODE4:
        {
            ch1Button.setPressed(false);
            ch4Button.setPressed(true);
            ch9Button.setPressed(false);
            ch16Button.setPressed(false);
            ch6Button.setPressed(false);
            ch8Button.setPressed(false);
            
            break;
        }
        case SCREENMODE.SCREENMODE6:
        {
            ch1Button.setPressed(false);
            ch4Button.setPressed(false);
            ch9Button.setPressed(false);
            ch16Button.setPressed(false);
            ch6Button.setPressed(true);
            ch8Button.setPressed(false);
            
            break;
        }
        case SCREENMODE.SCREENMODE8:
        {
            ch1Button.setPressed(false);
            ch4Button.setPressed(false);
            ch9Button.setPressed(false);
            ch16Button.setPressed(false);
            ch6Button.setPressed(false);
            ch8Button.setPressed(true);
            
            break;
        }
        case SCREENMODE.SCREENMODE9:
        {
            ch1Button.setPressed(false);
            ch4Button.setPressed(false);
            ch9Button.setPressed(true);
            ch16Button.setPressed(false);
            ch6Button.setPressed(false);
            ch8Button.setPressed(false);
            
            break;
        }
        case SCREENMODE.SCREENMODE16:
        {
            ch1Button.setPressed(false);
            ch4Button.setPressed(false);
            ch9Button.setPressed(false);
            ch16Button.setPressed(true);
            ch6Button.setPressed(false);
            ch8Button.setPressed(false);
            
            break;
        }
        // Unknown codes, such as 2, leave every button's pressed state unchanged.
        default:
        {
            break;
        }
        }
    }
}
