/*
 * A horizontal scroll view that sends every touch to mGesture, which a subclass must create with
 * mGesturesListener. Only onScroll acts; the other gesture callbacks just log. On finger lift,
 * onTouchEvent issues a smooth scroll to the current offset. Each constructor stores the context
 * in mContext for subclasses to use.
 */
package com.caldarel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScrollToolbar extends HorizontalScrollView
{
    protected GestureDetector   mGesture;
    protected int mScrollWidth = 0;
    protected int mScreenWidth = 0;
    protected Context   mContext;
    
    /* Gesture Listener */
    protected GestureDetector.OnGestureListener    mGesturesListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e)
        {
            Log.d( "ROSA", "start onDown" );
        
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY)
        {
            Log.d( "ROSA", "start onFling" );
            
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e)
        {
            Log.d( "ROSA", "start onLongPress" );
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY)
        {
            Log.d( "ROSA", "start onScroll" );

            // distanceX is the previous x minus the current x, so it is positive when the finger
            // moves left, and the content follows the finger.
            smoothScrollBy((int)distanceX, 0);

            return false;
        }

        @Override
        public void onShowPress(MotionEvent e)
        {
            Log.d( "ROSA", "start onShowPress" );
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e)
        {
            Log.d( "ROSA", "start onSingleTapUp" );
            
            return false;
        }
    };
    
    /* Constructor{sub} */
    public ScrollToolbar(Context context)
    {
        super(context);
        mContext = context;
    }
    public ScrollToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }
    public ScrollToolbar(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // This throws if a subclass has not set mGesture yet.
        mGesture.onTouchEvent(ev);
        
        int action = ev.getAction();
        int x = getScrollX();
        
        switch (action)
        {
            case MotionEvent.ACTION_UP:
                // On lift, the target is the current offset with y at 0, so no horizontal distance
                // is added.
                smoothScrollTo(x, 0);
                break;
            default:
                break;
        }
        
        // Every event is consumed, and the superclass handler is never called, so its own drag and
        // fling scrolling never runs; all scrolling comes from onScroll.
        return true;        
    }
}
