/*
 * Lays out sixteen tile objects as rectangles on one SurfaceView according to a screen mode, draws
 * their images onto the surface canvas, and mirrors each tile's rectangle onto an optional array
 * of per-channel child views inside a RelativeLayout. The mView array is the shared state: its
 * index is the screen slot, while each tile's getID keeps its channel, so drag-and-drop swaps and
 * restoreView reorder tiles without changing channels. setScreenMode is the single place that
 * assigns geometry, visibility and selection; paging, focus changes, swaps and limit changes all
 * end by calling it. Image feeders call putImage and related methods by channel, and a draw method
 * then paints visible tiles, the dragged copy and the PTZ overlay in that order. The surface
 * callbacks store the holder and re-run the layout, so drawing without a caller canvas requires a
 * surface callback to have run first.
 */
package com.caldarel.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.caldarel.library.network.TimeVal;

/**
 * Draws a Display View.
 */
public class DisplayView extends SurfaceView implements SurfaceHolder.Callback
{
    /** Maximum number of channels. */
    public static final int MAXCH = 16;

    /**
     * Set by each surface callback; the draw methods lock and post through it only when the caller
     * passes no canvas.
     */
    protected SurfaceHolder mSurfaceHolder;
    /**
     * Slot order on screen: slot i is placed by setScreenMode, and after swaps the tile at slot i
     * may carry a different channel ID, which findView maps back.
     */
    protected OneView[] mView = new OneView[MAXCH]; // 오브젝트 들
    /**
     * Layout currently applied; surfaceChanged and changeViewLocation re-apply it unchanged.
     */
    public int mScreenMode = SCREENMODE.SCREENMODE16;
    /**
     * Mode in force before the last call that paged or switched layouts (_retainInfo false); calls
     * that only re-layout leave it alone.
     */
    public int mOldScreenMode = SCREENMODE.SCREENMODE16;
    /**
     * mFirstScreenNo is the slot shown at the top-left of the current page; mFocusScreenNo is the
     * slot of the selected tile.
     */
    protected int mFirstScreenNo = 0;
    protected int mFocusScreenNo = 0;
    protected Boolean mEnableOSD = true;
    protected Boolean mShowPTZButton = false;
    /**
     * Arrow slots run clockwise from the top centre: 0 top, 1 top right, 2 right, 3 bottom right,
     * 4 bottom, 5 bottom left, 6 left, 7 top left; hitTestPTZButtons returns these indices.
     */
    protected BitmapDrawable[] mPtzArrow = new BitmapDrawable[8];	//8 direction
    protected BitmapDrawable[] mPtzZoom = new BitmapDrawable[2]; //zoom in, zoom out

    protected BitmapDrawable mPtzZoomFrame = null;

    /**
     * mMoveMode is true from a startMoveMode that found a tile until stopMoveMode; while set,
     * putImage drops frames. mMoveViewIndex is the dragged slot, -1 when none, and mMoveView is
     * the floating copy drawn above all tiles.
     */
    protected Boolean mMoveMode = false;
    protected int mMoveViewIndex = -1;
    protected OneView mMoveView = new OneView(-1);
    /**
     * Indexed by slot like mView; alignDisplayView reads the first MAXCH entries.
     */
    ChannelView[] mMultipleDisplayView = null;  //Array of per-channel views
    /**
     * Zero or below means no cap on the mode setScreenMode accepts.
     */
    int mScreenLimit = 0;

    public DisplayView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Each tile starts with an ID equal to its slot, so slot order and channel order match
        // until the first swap.
        for ( int i=0 ; i<mView.length ; i++ )
        {
            mView[i] = new OneView(i);  // 오브젝트 배열에 초기화
        }
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        loadPTZButtons();
    }

    /**
     * Re-applies the current mode with _retainInfo true, so tile sizes follow the new surface size
     * without paging or moving focus.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        setScreenMode(mScreenMode, true, true);
        mSurfaceHolder = getHolder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        mSurfaceHolder = getHolder();

        // Titles follow slot order at creation time, not channel ID: slot 0 gets "[01]", slot 15
        // gets "[16]".
        int cnt = 0;
        for(int i=0; i < mView.length; i++)
        {
            cnt++;
            mView[i].setTitle(new String( String.format("[%02d]", cnt) ));
        }

        // Forces the all-tiles layout; with _retainInfo false the previous mode is recorded in
        // mOldScreenMode.
        setScreenMode(SCREENMODE.SCREENMODE16, true, false);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        mSurfaceHolder = getHolder();
    }

    public synchronized void setLogoImage( Bitmap _img )
    {
        // The same bitmap is handed to every tile.
        for (int i=0 ; i<mView.length ; i++ )
        {
            mView[i].setLogo(_img);
        }
    }

    /** 실제 화면에 그려주는 기능 Canvas를 가져와서 doDraw를 call */
    public synchronized void drawCurrentNewImage(Canvas _canvas,int _drawCh)
    {
        Canvas canvas = null;
        try
        {
            if ( _canvas==null )
                canvas = mSurfaceHolder.lockCanvas(null);
            else canvas = _canvas;

            // _drawCh is a slot index, not a channel; -1 paints every slot. Only tiles whose
            // bRefresh flag is set are painted, unlike drawCurrentImage.
            if ( _drawCh==-1 )
            {
                for (int i=0 ; i<mView.length ; i++ )
                {
                    if ( !mView[i].mIsHidden && mView[i].bRefresh )
                        mView[i].doDraw(canvas);
                }
            }
            else
            {
                if ( !mView[_drawCh].mIsHidden && mView[_drawCh].bRefresh )
                    mView[_drawCh].doDraw(canvas);
            }

            // Drawn after the tiles so the dragged copy sits above them, and the PTZ overlay after
            // that so it stays on top of both.
            if ( !mMoveView.mIsHidden )
                mMoveView.doDraw(canvas);

            if ( mShowPTZButton && mEnableOSD )
            {
                drawPTZButtons(canvas);
            }

            // Posting happens only for a canvas locked here; a canvas passed in is left for the
            // caller to post.
            if ( _canvas==null )
                mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
        catch ( Throwable te )
        {
        }
    }

    /**
     * Same order and canvas handling as drawCurrentNewImage, but repaints every visible tile
     * regardless of its refresh flag.
     */
    public synchronized void drawCurrentImage(Canvas _canvas,int _drawCh)
    {
        Canvas canvas = null;
        try
        {
            if ( _canvas==null )
                canvas = mSurfaceHolder.lockCanvas(null);
            else canvas = _canvas;

            if ( _drawCh == -1 )
            {
                for (int i=0 ; i<mView.length ; i++ )
                {
                    if ( !mView[i].mIsHidden )
                        mView[i].doDraw(canvas);
                }
            }
            else
            {
                if ( !mView[_drawCh].mIsHidden )
                    mView[_drawCh].doDraw(canvas);
            }

            if ( !mMoveView.mIsHidden )
                mMoveView.doDraw(canvas);

            if ( mShowPTZButton && mEnableOSD )
            {
                drawPTZButtons(canvas);
            }

            if ( _canvas==null )
                mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
        catch ( Throwable te )
        {
        }
    }

    /**
     * _forward picks the paging direction; _retainInfo true keeps page and focus and only
     * recomputes geometry, while false pages one step when the mode is unchanged or jumps to the
     * page holding the focus when the mode differs. Every branch first hides and deselects all
     * tiles, so only the tiles placed below are drawn and at most one is selected.
     */
    public synchronized void setScreenMode(int _screenMode, Boolean _forward, Boolean _retainInfo)
    {
        // A requested mode whose value exceeds a positive limit is replaced by the limit itself.
        if( mScreenLimit > 0 && mScreenLimit < _screenMode ) // Multiple Screen Limit
            _screenMode = mScreenLimit;

        try
        {
            // A layout change ends any drag visually: the floating copy is hidden and its source
            // tile is drawn normally again.
            mMoveView.mIsHidden = true;
            if ( mMoveViewIndex != -1 )
            {
                mView[mMoveViewIndex].setBlankDraw(false);
            }
            mMoveViewIndex = -1;

            if( !_retainInfo )
            {
                mOldScreenMode = mScreenMode;
            }

            int startNo, width, height;
            int x, y;
            // A value matching no case leaves tile geometry untouched, yet it is still stored as
            // mScreenMode below.
            switch( _screenMode )
            {
                //[[ 1Screen 모드
                case SCREENMODE.SCREENMODE1:
                {
                    for ( int i=0 ; i<mView.length ; i++ )
                    {
                        mView[i].mIsHidden = true;
                        mView[i].mIsSelected = false;
                    }

                    if( !_retainInfo )
                    {
                        // Same mode again pages by one tile, wrapping 15 to 0 forward and 0 to 15
                        // backward; the focus follows the tile shown.
                        if( mScreenMode == _screenMode )
                        {
                            if( _forward )
                                mFirstScreenNo++;
                            else
                                mFirstScreenNo--;

                            if( mFirstScreenNo == MAXCH )
                                mFirstScreenNo = 0;
                            else if( mFirstScreenNo < 0 )
                                mFirstScreenNo = MAXCH-1;

                            mFocusScreenNo = mFirstScreenNo;
                            mView[mFocusScreenNo].mIsSelected = true;
                        }
                        else
                        {
                            // Entering this mode from another makes the focused tile fill the
                            // screen.
                            mFirstScreenNo = mFocusScreenNo;
                            mView[mFocusScreenNo].mIsSelected = true;
                        }
                    }

                    mView[mFirstScreenNo].mIsHidden = false;
                    mView[mFirstScreenNo].setX(0);
                    mView[mFirstScreenNo].setY(0);
                    mView[mFirstScreenNo].setWidth(getWidth());
                    mView[mFirstScreenNo].setHeight(getHeight());
                }
                break;
                //]]

                //[[ 4Screen 모드
                case SCREENMODE.SCREENMODE4:
                {
                    for ( int i=0 ; i<mView.length ; i++ )
                    {
                        mView[i].mIsHidden = true;
                        mView[i].mIsSelected = false;
                    }

                    if( !_retainInfo )
                    {
                        if( mScreenMode == _screenMode )
                        {
                            // gap keeps the focus at the same position inside the page; mok is the
                            // page number rounded up. Example: first 4, focus 5 gives gap 1 and
                            // mok (4+3)/4=1; forward makes mok 2, first 8 and focus 9. From first
                            // 12, mok 3 becomes 4 and wraps to 0.
                            int gap = mFocusScreenNo - mFirstScreenNo;
                            int mok = (mFirstScreenNo+3)/4;

                            if( _forward )
                                mok++;
                            else
                                mok--;

                            if( mok > ((MAXCH/4)-1) )
                                mok = 0;
                            else if( mok < 0 )
                                mok = (MAXCH/4)-1;

                            mFirstScreenNo = mok*4;
                            // 첫화면이 안넘어가게
                            if(mFirstScreenNo+3>=MAXCH)
                                mFirstScreenNo = 12;

                            mFocusScreenNo = mFirstScreenNo + gap;
                            mView[mFocusScreenNo].mIsSelected = true;
                        }
                        else
                        {
                            // Page is the aligned group of four holding the focus, e.g. focus 6
                            // gives first 4.
                            mFirstScreenNo = (mFocusScreenNo/4)*4;
                            // 첫화면이 안넘어가게
                            if(mFirstScreenNo+3>=MAXCH)
                                mFirstScreenNo = 12;
                            mView[mFocusScreenNo].mIsSelected = true;
                        }
                    }

                    startNo = mFirstScreenNo;
                    // Integer halves, so an odd size leaves a one-pixel strip: width 1081 gives
                    // tiles 540 wide at x 0 and 540.
                    width = getWidth()/2;
                    height = getHeight()/2;

                    x = 0;
                    y = 0;
                    for(int row=0;row<2;row++)
                    {
                        for(int col=0;col<2;col++)
                        {
                            mView[startNo].mIsHidden = false;
                            mView[startNo].setX(x);
                            mView[startNo].setY(y);
                            mView[startNo].setWidth(width);
                            mView[startNo].setHeight(height);

                            startNo++;
                            x+=width;
                        }
                        x=0;
                        y+=height;
                    }
                }
                break;
                //]]
                //[[ 6Screen 모드
                case SCREENMODE.SCREENMODE6:
                {
                    for ( int i=0 ; i<mView.length ; i++ )
                    {
                        mView[i].mIsHidden = true;
                        mView[i].mIsSelected = false;
                    }

                    if( !_retainInfo )
                    {
                        if( mScreenMode == _screenMode )
                        {
                            // mok wraps over 0..2 and the first slot is capped at 10 so the page
                            // shows slots 10..15. Example: first 6 gives mok (6+5)/6=1, forward
                            // makes 2, first 12, and 12+5 reaches 16 so first becomes 10; forward
                            // again gives (10+5)/6=2, then 3, wrapping to 0.
                            int gap = mFocusScreenNo - mFirstScreenNo;
                            int mok = (mFirstScreenNo+5)/6;
                            if( _forward )
                                mok++;
                            else
                                mok--;

                            if( mok > 2 )
                                mok = 0;
                            else if( mok < 0 )
                                mok = 2;

                            mFirstScreenNo = mok*6;
                            // 첫화면이 안넘어가게
                            if(mFirstScreenNo+5>=MAXCH)
                                mFirstScreenNo = 10;

                            mFocusScreenNo = mFirstScreenNo + gap;
                            mView[mFocusScreenNo].mIsSelected = true;
                        }
                        else
                        {
                            // Focus 13 gives 12, which the cap turns into 10.
                            mFirstScreenNo = (mFocusScreenNo/6)*6;
                            // 첫화면이 안넘어가게
                            if(mFirstScreenNo+5>=MAXCH)
                                mFirstScreenNo = 10;
                            mView[mFocusScreenNo].mIsSelected = true;
                            mView[mFocusScreenNo].mIsSelected = true;
                        }
                    }

                    startNo = mFirstScreenNo;
                    // Two large tiles across the top, each half the width and three quarters the
                    // height, then four quarter-width tiles along the bottom. For 800x600: 400x450
                    // at x 0 and 400, then 200x150 at y 450 and x 0, 200, 400, 600.
                    width = getWidth()/2;
                    height = getHeight()*3/4;

                    x = 0;
                    y = 0;

                    for(int row=0;row<2;row++)
                    {
                        mView[startNo].mIsHidden = false;
                        mView[startNo].setX(x);
                        mView[startNo].setY(y);
                        mView[startNo].setWidth(width);
                        mView[startNo].setHeight(height);
                        startNo++;
                        x+=width;
                    }

                    x=0;
                    y+=height;
                    height = getHeight()/4;
                    width = getWidth()/4;

                    for(int col=0;col<4;col++)
                    {
                        mView[startNo].mIsHidden = false;
                        mView[startNo].setX(x);
                        mView[startNo].setY(y);
                        mView[startNo].setWidth(width);
                        mView[startNo].setHeight(height);
                        startNo++;
                        x+=width;
                    }
                }
                break;
                //]]

                //[[ 8Screen 모드
                case SCREENMODE.SCREENMODE8:
                {
                    for ( int i=0 ; i<mView.length ; i++ )
                    {
                        mView[i].mIsHidden = true;
                        mView[i].mIsSelected = false;
                    }

                    if( !_retainInfo )
                    {
                        if( mScreenMode == _screenMode )
                        {
                            // Two pages only, starting at slot 0 and slot 8. Example: first 0
                            // forward gives mok 1 and first 8; from 8, mok (8+7)/8=1 becomes 2 and
                            // wraps to 0.
                            int gap = mFocusScreenNo - mFirstScreenNo;
                            int mok = (mFirstScreenNo+7)/8;
                            if( _forward )
                                mok++;
                            else
                                mok--;

                            if( mok > ((MAXCH/8)-1) )
                                mok = 0;
                            else if( mok < 0 )
                                mok = (MAXCH/8)-1;

                            mFirstScreenNo = mok*8;
                            // 첫화면이 안넘어가게
                            if(mFirstScreenNo+7>=MAXCH)
                                mFirstScreenNo = 8;

                            mFocusScreenNo = mFirstScreenNo + gap;
                            mView[mFocusScreenNo].mIsSelected = true;
                        }
                        else
                        {
                            // Focus 11 gives first 8; focus 3 gives first 0.
                            mFirstScreenNo = (mFocusScreenNo/8)*8;
                            // 첫화면이 안넘어가게
                            if(mFirstScreenNo+7>=MAXCH)
                                mFirstScreenNo = 8;
                            mView[mFocusScreenNo].mIsSelected = true;
                        }
                    }

                    startNo = mFirstScreenNo;
                    // One large tile of three quarters by three quarters at the top left, three
                    // quarter-size tiles down the right column, then four along the bottom row.
                    // For 800x600: large 600x450; right column at x 600 and y 0, 150, 300; y then
                    // ends at 450 for the bottom row at x 0, 200, 400, 600.
                    width = getWidth()*3/4;
                    height = getHeight()*3/4;

                    x = 0;
                    y = 0;

                    mView[startNo].mIsHidden = false;
                    mView[startNo].setX(x);
                    mView[startNo].setY(y);
                    mView[startNo].setWidth(width);
                    mView[startNo].setHeight(height);
                    x+=width;
                    startNo++;
                    height = getHeight()/4;
                    width = getWidth()/4;

                    for(int row=0;row<3;row++)
                    {
                        mView[startNo].mIsHidden = false;
                        mView[startNo].setX(x);
                        mView[startNo].setY(y);
                        mView[startNo].setWidth(width);
                        mView[startNo].setHeight(height);
                        startNo++;
                        y+=height;
                    }
                    x=0;
                    for(int col=0;col<4;col++)
                    {
                        mView[startNo].mIsHidden = false;
                        mView[startNo].setX(x);
                        mView[startNo].setY(y);
                        mView[startNo].setWidth(width);
                        mView[startNo].setHeight(height);
                        startNo++;
                        x+=width;
                    }
                }
                break;
                //]]

                //[[ 9Screen 모드
                case SCREENMODE.SCREENMODE9:
                {
                    for ( int i=0 ; i<mView.length ; i++ )
                    {
                        mView[i].mIsHidden = true;
                        mView[i].mIsSelected = false;
                    }

                    if( !_retainInfo )
                    {
                        if( mScreenMode == _screenMode )
                        {
                            // The second page would need slots 9..17, so it is capped to start at
                            // 7 and shows 7..15. Example: first 0 forward gives mok (0+8)/9=0,
                            // then 1, first 9, capped to 7; from 7, (7+8)/9=1 becomes 2 and wraps
                            // to 0.
                            int gap = mFocusScreenNo - mFirstScreenNo;
                            int mok = (mFirstScreenNo+8)/9;
                            if( _forward )
                                mok++;
                            else
                                mok--;

                            if( mok > 1 )
                                mok = 0;
                            else if( mok < 0 )
                                mok = 1;

                            mFirstScreenNo = mok*9;
                            // 첫화면이 안넘어가게
                            if(mFirstScreenNo+8>=MAXCH)
                                mFirstScreenNo = 7;

                            mFocusScreenNo = mFirstScreenNo + gap;
                            mView[mFocusScreenNo].mIsSelected = true;
                        }
                        else
                        {
                            // Focus 5 gives first 0; focus 12 gives 9, capped to 7.
                            mFirstScreenNo = (mFocusScreenNo/9)*9;
                            // 첫화면이 안넘어가게
                            if(mFirstScreenNo+8>=MAXCH)
                                mFirstScreenNo = 7;
                            mView[mFocusScreenNo].mIsSelected = true;
                        }
                    }

                    startNo = mFirstScreenNo;
                    // Thirds of the surface; remainders of the integer division stay uncovered at
                    // the right and bottom.
                    width = getWidth()/3;
                    height = getHeight()/3;

                    x = 0;
                    y = 0;
                    for(int row=0;row<3;row++)
                    {
                        for(int col=0;col<3;col++)
                        {
                            mView[startNo].mIsHidden = false;
                            mView[startNo].setX(x);
                            mView[startNo].setY(y);
                            mView[startNo].setWidth(width);
                            mView[startNo].setHeight(height);

                            startNo++;
                            x+=width;
                        }
                        x=0;
                        y+=height;
                    }
                }
                break;
                //]]

                //[[ 16Screen 모드
                case SCREENMODE.SCREENMODE16:
                {
                    for ( int i=0 ; i<mView.length ; i++ )
                    {
                        mView[i].mIsHidden = true;
                        mView[i].mIsSelected = false;
                    }

                    // No paging here: every slot is shown in slot order, the focus is kept and
                    // mFirstScreenNo is left unchanged.
                    mView[mFocusScreenNo].mIsSelected = true;

                    startNo = 0;
                    width = getWidth()/4;
                    height = getHeight()/4;
                    x = 0;
                    y = 0;

                    for(int row=0;row<4;row++)
                    {
                        for(int col=0;col<4;col++)
                        {
                            mView[startNo].mIsHidden = false;
                            mView[startNo].setX(x);
                            mView[startNo].setY(y);
                            mView[startNo].setWidth(width);
                            mView[startNo].setHeight(height);

                            startNo++;
                            x+=width;
                        }
                        x=0;
                        y+=height;
                    }
                }
                break;
                //]]
            }// switch

            // Child views take the geometry just assigned; alignDisplayView reads only tile
            // rectangles and visibility.
            alignDisplayView();

            // Stored last so the branches above compare against the previous mode; after a caught
            // exception the previous mode stays in place.
            mScreenMode = _screenMode;
        }
        catch(Throwable e)
        {
            Log.e("DisplayView", "setScreenMode exception " + e.getMessage());
        }
    }

    public void changeFocus(int _x, int _y)
    {
        // Selection is cleared first, so a point outside every visible tile leaves nothing
        // selected while mFocusScreenNo keeps its old value.
        for ( int i=0 ; i<mView.length ; i++ )
            mView[i].mIsSelected = false;

        for ( int i=0 ; i<mView.length ; i++ )
        {
            if ( mView[i].hitTest(_x, _y) )
            {
                if( mView[i].mIsHidden==false )
                {
                    mFocusScreenNo = i;
                    mView[i].mIsSelected = true;
                    break;
                }
            }
        }
    }

    /**
     * Returns a slot index, not a channel. Hidden tiles keep their old rectangles, so visibility
     * is checked before a hit counts.
     */
    public int hitTestView(int _x, int _y)
    {
        for ( int i=0 ; i<mView.length ; i++ )
        {
            if ( mView[i].hitTest(_x, _y) )
            {
                if( mView[i].mIsHidden==false )
                {
                    return(i);
                }
            }
        }
        return(-1);
    }

    public Boolean hitTestPlayControl(int _x, int _y)
    {
        // Bottom tenth of the surface, both bounds exclusive: for height 600, y must lie strictly
        // between 540 and 600.
        return( (getHeight()*0.9<_y&&_y<getHeight()) ? true : false );
    }

    public Boolean hitTestFullmodeTopbar(int _x, int _y)
    {
        // Top tenth, bounds exclusive: for height 600, y strictly between 0 and 60.
        return( (getHeight()*0.1>_y&&_y>0) ? true : false );
    }

    public Boolean hitLeftSwipTest(int _x, int _y)
    {
        // Left tenth of the width, bounds exclusive.
        return( (getWidth()*0.1>_x&&_x>0) ? true : false );
    }

    public Boolean hitRightSwipTest(int _x, int _y)
    {
        // Right tenth of the width, bounds exclusive.
        return( (getWidth()*0.9<_x&&_x<getWidth()) ? true : false );
    }

    /**
     * Maps a channel ID to its current slot; an unknown ID yields slot 0, not -1, so callers then
     * act on slot 0.
     */
    public int findView(int _ch)
    {
        for ( int i=0; i<mView.length; i++ )
        {
            if ( _ch==mView[i].getID() )
            {
                return( i );
            }
        }
        return(0);
    }

    public synchronized void clearScreen()
    {
        // Hands null to each tile through the same putImage path used for frames.
        for ( int i=0 ; i<mView.length ; i++)
            mView[i].putImage(null);    // bitmap을 null로 클리어
    }

    public synchronized void putImage(int _ch, Bitmap _bitmap)
    {
        // Frames are dropped while a drag is active; a null frame for channel 0 is ignored, and
        // frames for a channel whose tile is hidden are dropped.
        if ( !mMoveMode )
        {
            if ( _ch==0 && _bitmap==null )
                return;
            if ( !mView[findView(_ch)].mIsHidden )
                mView[findView(_ch)].putImage(_bitmap);
        }
    }

    public synchronized void putImageTimestamp(int _ch, Bitmap _bitmap, TimeVal _timeVal)
    {
        // Unlike putImage, delivered even during a drag, as long as the channel's tile is visible.
        if ( !mView[findView(_ch)].mIsHidden )
        {
            mView[findView(_ch)].putImageTimeVal(_bitmap, _timeVal);
        }
        if ( mMoveMode )
        {
        }
    }

    public synchronized void putImageResolution(int _ch, int _width, int _height)
    {
        // Resolution goes to the channel's tile only while that tile is visible.
        if ( !mView[findView(_ch)].mIsHidden )
        {
            mView[findView(_ch)].putImageRes(_width, _height);
        }
        if ( mMoveMode )
        {
        }
    }

    public int getFocusChannel()
    {
        // Returns the channel ID of the focused slot, which differs from mFocusScreenNo once tiles
        // have been swapped.
        return(mView[mFocusScreenNo].getID());
    }

    public void setOSDEnable(Boolean _osd)
    {
        // Forwards the flag to each tile only when it changes; the stored value also gates the PTZ
        // overlay in both draw methods.
        if ( mEnableOSD != _osd )
        {
            mEnableOSD = _osd;
            for (int i=0 ; i<mView.length ; i++ )
                mView[i].enableOSD(_osd);
        }
    }

    public void setWideEnable(Boolean _wide)
    {
        // Forwarded to every tile without a copy kept here.
        for (int i=0 ; i<mView.length ; i++ )
            mView[i].setWide(_wide);
    }

    public void showPTZButton(Boolean _ptz)
    {
        // Takes effect on the next draw call; nothing is redrawn here.
        if ( mShowPTZButton != _ptz )
        {
            mShowPTZButton = _ptz;
        }
    }

    /**
     * Runs from the constructor, so the drawables exist before any draw or PTZ hit test. Alpha 178
     * of 255 makes each icon about 70 percent opaque, and each cast requires a bitmap resource.
     */
    protected void loadPTZButtons()
    {
        mPtzArrow[0] = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_ptz_1_sel);
        mPtzArrow[1] = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_ptz_2_sel);
        mPtzArrow[2] = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_ptz_3_sel);
        mPtzArrow[3] = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_ptz_4_sel);
        mPtzArrow[4] = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_ptz_5_sel);
        mPtzArrow[5] = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_ptz_6_sel);
        mPtzArrow[6] = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_ptz_7_sel);
        mPtzArrow[7] = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_ptz_8_sel);
        for ( int i = 0; i < 8; i++ )
            mPtzArrow[i].setAlpha(178);

        mPtzZoom[0] = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_zoom_in);
        mPtzZoom[1] = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_zoom_out);
        for ( int i = 0; i < 2; i++ )
            mPtzZoom[i].setAlpha(178);

        mPtzZoomFrame = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_zoom);
        mPtzZoomFrame.setAlpha(178);
    }

    protected void drawPTZButtons(Canvas canvas)
    {
        // Arrows are 80x80, inset 20 pixels from the edges at corners and edge midpoints. For
        // 800x600, arrow 0 spans (360,20)-(440,100) and arrow 6 spans (20,260)-(100,340).
        int width = getWidth();
        int height = getHeight();
        int imgWidth = 80;
        int imgHeight = 80;
        int startX = 20;
        int startY = 20;
        mPtzArrow[0].setBounds(width/2-40, startY, width/2+40, startY + imgHeight);
        mPtzArrow[1].setBounds(width - startX - imgWidth, startY, width - startX, startY + imgHeight);
        mPtzArrow[2].setBounds(width - startX - imgWidth, (height/2)-40, width - startX, (height/2)+40);
        mPtzArrow[3].setBounds(width - startX - imgWidth, height - imgHeight - startY, width - startX, height - startY);
        mPtzArrow[4].setBounds(width/2-40, height - startY - imgHeight, width/2+40, height - startY);
        mPtzArrow[5].setBounds(startX, height - imgHeight - startY, startX + imgWidth, height - startY);
        mPtzArrow[6].setBounds(startX, (height/2)-40, startX + imgWidth, (height/2)+40);
        mPtzArrow[7].setBounds(startX, startY, startX + imgWidth, startY + imgHeight);

        for ( int i = 0; i < 8; i++ )
            mPtzArrow[i].draw(canvas);

        // Zoom-in sits above and zoom-out below the centre, each 43 wide and 42 tall: for 800x600,
        // zoom-in spans (379,248)-(422,290).
        mPtzZoom[0].setBounds(width/2-21, (height/2)-52, width/2+22, (height/2)-10);
        mPtzZoom[1].setBounds(width/2-21, (height/2)+10, width/2+22, (height/2)+52);
        for ( int i = 0; i < 2; i++ )
            mPtzZoom[i].draw(canvas);

        // 144x144 frame centred on the surface, drawn after the zoom icons.
        mPtzZoomFrame.setBounds(width/2-72, (height/2)-72, width/2+72, (height/2)+72);
        mPtzZoomFrame.draw(canvas);
    }

    /**
     * Returns 0..7 for an arrow, 8 for zoom in, 9 for zoom out and -1 for none; edges count as
     * hits and arrows are tested first. Bounds come from the last drawPTZButtons call, so hits
     * match the last drawn surface size.
     */
    public int hitTestPTZButtons(int x, int y)
    {
        Rect rect;
        for ( int i = 0; i < mPtzArrow.length; i++ )
        {
            rect = mPtzArrow[i].getBounds();
            if ( rect.left<=x && x<=rect.right && rect.top<=y && y<=rect.bottom )
                return(i);
        }
        for ( int i = 0; i < mPtzZoom.length; i++ )
        {
            rect = mPtzZoom[i].getBounds();
            if ( rect.left<=x && x<=rect.right && rect.top<=y && y<=rect.bottom )
                return(8+i);
        }
        return(-1);
    }

    public Bitmap getCurrentImage()
    {
        Bitmap bitmap = null;
        try
        {
            // Any error while reading the focused tile yields null.
            bitmap = mView[mFocusScreenNo].getCurrentImage();
        }
        catch ( Throwable te )
        {
        }
        return(bitmap);
    }

    public String getCurrentTitle()
    {
        String currentTitle = "";
        try
        {
            // Any error yields an empty title.
            currentTitle = mView[mFocusScreenNo].getCurrentTitle();
        }
        catch ( Throwable te )
        {
        }
        return(currentTitle);
    }

    public synchronized void startMoveMode(float x, float y)
    {
        // Dragging is disabled in the single-tile layout; elsewhere the drag starts on the visible
        // slot under the finger.
        if ( mScreenMode == SCREENMODE.SCREENMODE1 )
        {
            mMoveViewIndex = -1;
        }
        // 뷰 없으면 index == -1
        else mMoveViewIndex = hitTestView((int)x, (int)y);
        if ( mMoveViewIndex != -1 )
        {
            mMoveMode = true;
            // The floating copy takes the source tile's content, the source is drawn blank, and
            // the copy starts moving from the touch point.
            mMoveView.copyView(mView[mMoveViewIndex]);
            mMoveView.startMove((int)x, (int)y);
            mMoveView.mIsHidden = false;
            mView[mMoveViewIndex].setBlankDraw(true);

            Log.i("Who`s blank?", "Channel : ? "+mMoveViewIndex);

            if ( mMultipleDisplayView != null )
            {
                RelativeLayout.LayoutParams layoutParams
                        = (RelativeLayout.LayoutParams)
                        mMultipleDisplayView[mMoveViewIndex].getLayoutParams();

                // Places that slot's child view at the floating copy's position; the right margin
                // keeps the child's width equal to the tile width.
                layoutParams.leftMargin = mMoveView.mMoveX;
                layoutParams.topMargin = mMoveView.mMoveY;
                layoutParams.rightMargin = getWidth() - mMoveView.mWidth - mMoveView.mMoveX;

                mMultipleDisplayView[mMoveViewIndex].getHolder().setFixedSize(mMoveView.mWidth, mMoveView.mHeight);
                mMultipleDisplayView[mMoveViewIndex].setLayoutParams(layoutParams);
            }
        }
    }

    public synchronized Boolean stopMoveMode(float x, float y, Boolean _cancel)
    {
        // No drag in progress: clears the flag and reports that nothing moved.
        if ( mMoveViewIndex == -1 )
        {
            mMoveMode = false;
            return(false);
        }
        mMoveView.stopMove();
        mView[mMoveViewIndex].stopMove();
        mView[mMoveViewIndex].setBlankDraw(false);
        // The drop target is the visible slot under the release point; a miss, a drop on the
        // source slot or a cancel ends the drag without a swap.
        int destIndex = hitTestView((int)x, (int)y);
        if ( destIndex == -1 ||    mMoveViewIndex == destIndex || _cancel )
        {
            mMoveViewIndex = -1;
            mMoveView.mIsHidden = true;
            mMoveMode = false;
            return(false);
        }

        // Swaps the two tiles and re-lays them out; true tells the caller a swap happened.
        changeViewLocation(mMoveViewIndex, destIndex);

        mMoveViewIndex = -1;
        mMoveView.mIsHidden = true;
        mMoveMode = false;
        return(true);
    }

    public synchronized void midMoveMode(float x, float y)
    {
        // Only acts during an active drag whose floating copy is shown.
        if ( mMoveViewIndex != -1 && mMoveView.mIsHidden == false )
        {
            mMoveView.midMove((int)x, (int)y);
            if ( mMultipleDisplayView != null )
            {
                RelativeLayout.LayoutParams layoutParams
                        = (RelativeLayout.LayoutParams)
                        mMultipleDisplayView[mMoveViewIndex].getLayoutParams();

                layoutParams.leftMargin = mMoveView.mMoveX;
                layoutParams.topMargin = mMoveView.mMoveY;
                // Right and bottom margins make the child keep the tile size: width 800, tile
                // width 200 and move x 150 give right margin 450.
                layoutParams.rightMargin = getWidth() - mMoveView.mWidth - mMoveView.mMoveX;
                layoutParams.bottomMargin = getHeight() - mMoveView.mHeight - mMoveView.mMoveY;
                mMultipleDisplayView[mMoveViewIndex].getHolder().setFixedSize(mMoveView.mWidth, mMoveView.mHeight);
                mMultipleDisplayView[mMoveViewIndex].setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Swaps the tile objects between two slots; setScreenMode then gives each tile the geometry of
     * its new slot. The focus index follows the tile it was on: focus on slot 2 with a swap of 2
     * and 5 moves focus to 5.
     */
    protected void changeViewLocation(int _source, int _dest)
    {
        try
        {
            OneView tempView = mView[_source];
            mView[_source] = mView[_dest];
            mView[_dest] = tempView;

            if( mFocusScreenNo == _source )
                mFocusScreenNo = _dest;
            else if( mFocusScreenNo == _dest )
                mFocusScreenNo = _source;
        }
        catch ( Throwable te )
        {
        }

        // Runs even if the swap failed, with _retainInfo true so the page and focus stay.
        setScreenMode(mScreenMode, true, true);
    }

    protected void restoreView()
    {
        // Sorts tiles back so slot i holds channel ID i, by finding ID i at or after slot i and
        // swapping it in; the selected tile's new slot becomes the focus. The last slot needs no
        // pass, since only one tile remains for it.
        for( int i = 0; i < mView.length - 1; i++ )
        {
            int j = i;
            while( j < mView.length )
            {
                if (mView[j].getID() == i )
                {
                    if(mView[j].mIsSelected )
                        mFocusScreenNo = i;
                    break;
                }
                j++;
            }

            OneView tempView = mView[i];
            mView[i] = mView[j];
            mView[j] = tempView;
        }

        // With another mode on record, setScreenMode shows the page that holds the focus instead
        // of paging on; the mode that double tap goes back to stays.
        int screenMode = mScreenMode, oldScreenMode = mOldScreenMode;
        mScreenMode = 0;
        setScreenMode(screenMode, true, false);
        // The setScreenMode call above stored the zeroed mode as the old mode, so the saved value
        // is put back.
        mOldScreenMode = oldScreenMode;
    }

    /**
     * Re-applies the current mode at once so the cap takes effect; mScreenMode may end up as the
     * capped value.
     */
    public void setScreenLimit(int nLimit)
    {
        mScreenLimit = nLimit;
        setScreenMode(mScreenMode, true, true);
    }

    public void setMultipleDisplayView(ChannelView[] dv)
    {
        // Positions the children at once from the current tile geometry.
        mMultipleDisplayView = dv;
        alignDisplayView();
    }

    /**
     * All children are first hidden and sized to their slot's tile rectangle, then only those
     * whose tile is visible are shown, and finally the layout is asked to lay out again. The
     * context must be an Activity holding a RelativeLayout with id DisplayLayOut.
     */
    public void alignDisplayView()
    {
        RelativeLayout layout;

        if( mMultipleDisplayView != null )
        {
            layout = (RelativeLayout) ( (Activity) getContext() ).findViewById(R.id.DisplayLayOut);

            for ( int ch = 0; ch < MAXCH; ch++ )
            {
                mMultipleDisplayView[ch].setVisibility(View.INVISIBLE);

                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams)
                                mMultipleDisplayView[ch].getLayoutParams();

                // Margins place the child over the tile: width 800, tile x 200 and width 200 give
                // left margin 200 and right margin 400.
                layoutParams.setMargins( mView[ch].mX,
                        mView[ch].mY,
                        getWidth() - mView[ch].mWidth - mView[ch].mX,
                        getHeight() - mView[ch].mHeight - mView[ch].mY);

                layoutParams.width = mView[ch].mWidth;
                layoutParams.height = mView[ch].mHeight;
                mMultipleDisplayView[ch].setLayoutPosition(
                        mView[ch].mX,
                        mView[ch].mY,
                        mView[ch].mX + mView[ch].mWidth,
                        mView[ch].mY + mView[ch].mHeight);
            }

            // Hidden tiles keep rectangles from earlier layouts, so their children are sized to
            // those but stay invisible.
            for ( int ch = 0; ch < MAXCH; ch++ )
            {
                if ( !mView[ch].mIsHidden )
                {
                    mMultipleDisplayView[ch].setVisibility(View.VISIBLE);
                }
            }

            layout.requestLayout();
        }
    }
}
