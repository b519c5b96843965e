/*
 * Shows live or recorded video from one saved network recorder site, with touch, toolbar and
 * playback controls around a DisplayView. The site row is read from SQLite by the ID passed in the
 * intent, and its type selects a Source implementation that is opened with an RASourceListener.
 * That listener decodes incoming frames into bitmaps for the display view, feeds audio tasks,
 * records the latest stream time, and queues errors. Timers redraw the view, refresh toolbar state
 * every second, and turn queued errors into dialogs. onResume starts this work after a 3 second
 * delay through doResume, and doPause, disconnect and closeCodec tear it down again.
 */
package com.caldarel.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.caldarel.library.codec.videocodec.VideoCodec;
import com.caldarel.library.codec.videocodec.VideoCodecItem;
import com.caldarel.library.error.PVError;
import com.caldarel.library.network.HiKVisionNetworkSource;
import com.caldarel.library.network.PravisNetworkSource;
import com.caldarel.library.network.SCorpNetworkSource;
import com.caldarel.library.network.TimeVal;
import com.caldarel.library.network.Win4NetNetworkSource;
import com.caldarel.library.source.OneAudioFrame;
import com.caldarel.library.source.OneFrame;
import com.caldarel.library.source.OpenParam;
import com.caldarel.library.source.Source;
import com.caldarel.library.source.SourceListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;

public class PlayViewActivity extends Activity implements ScreenModeListener, View.OnTouchListener, ToolbarListener, PlayControlListener {
	
	/**
	 * Swipe limits in pixels and pixels per second, used by onFling: horizontal travel must exceed
	 * 120, vertical drift must stay at or below 250, and horizontal speed must exceed 200.
	 */
	private static final int SWIPE_MIN_DISTANCE	 = 120;
	private static final int SWIPE_MAX_OFF_PATH	 = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Sent by connectResult as the message code; the handler hides the progress dialog without
	 * reading it.
	 */
	private static final int MSG_RECEIVED_CONNECT_RESULT = 0;
	
	private static final boolean pathfinder = false;
	
	/**
	 * Chooses the redraw schedule in doResume: true redraws every 150 ms with fixed delay, false
	 * once a second at a fixed rate.
	 */
	public static boolean bTestRate = true;
	
	protected SiteTrackerDatabaseHelper mDatabase	= null;
	protected Cursor mCursor = null;
	protected SQLiteDatabase mDB = null;
	/**
	 * Number of view slots walked in openChannel and closeChannel; channel IDs are used as bit
	 * positions in the 32-bit request masks.
	 */
	protected final int mCamCount	= 16;
	protected Source	mSource = null;
	protected RASourceListener	mListener;
	private Timer	mDrawTimer;
	private Timer	mOneSecTimer;
	private Timer	mErrorCheckTimer = null;
	private Timer	mResumeTimer;
	protected Vector<PVError>	mErrorList = new Vector<PVError>();
	protected AlertDialog		alertDialog = null;
	protected AlertDialog.Builder	alertDialogBuilder = null;
	/**
	 * Indexed by channel ID in openChannel; an entry is 1 once that channel is included in an open
	 * request.
	 */
	protected int[] mVideoMask			= new int[DisplayView.MAXCH];
	protected VideoCodec	mVideoCodec	= null;
	/**
	 * One decoder per distinct frame width and height, created by recvFrame and destroyed by
	 * closeCodec.
	 */
	protected Vector<VideoCodecItem>	mVideoCodecItems	= new Vector<VideoCodecItem>();
	protected int mPrevWidth	= 0;
	protected int mPrevHeight	= 0;
	protected int mPrevCh		= 0;
	protected PLAYMODE	mCurrentPlayMode	= PLAYMODE.LIVEMODE;
	/**
	 * One bit per channel ID that accepts PTZ, copied from recvHWInfo only when PTZ is supported;
	 * checkPTZAvailability tests it.
	 */
	protected int		mPTZBitmask			= 0;
	protected Boolean	mSupportedPTZ		= false;
	protected Boolean	mSupportedAudio		= false;
	protected Boolean	mRequestPTZStart	= false;
	protected Boolean	mDragStartedSeekBar	= false;
	/**
	 * Date as year*10000 + month*100 + day, and time as hour*10000 + minute*100 + second; 0 means
	 * nothing received yet.
	 */
	protected int	mLastRecvDate			= 0;
	protected int	mLastRecvTime			= 0;
	/**
	 * Seconds left before OneSecTimer hides the play control in search mode; -1 stops the
	 * countdown.
	 */
	protected int	mShowPlayControlCnt		= 3;
	/**
	 * Direction and speed sent with RequestSearchPlayMode: normal play uses 1 and 1, fast forward
	 * 1 and 2, fast backward 2 and 2.
	 */
	protected int	mPlayDirection	= 1;
	protected int	mPlaySpeed		= 1;
	/**
	 * While true, recvFrame drops codec-1 frames until one with frame type 0 arrives; it is set on
	 * connect and on every open or play-mode response.
	 */
	protected Boolean	mNeedIFrame	= false;
	/**
	 * Set when an open or play-mode request is sent and cleared by the matching listener response.
	 */
	protected Boolean	mWaitResponse = false;
	protected int	mSleepTime	= 10;
	/**
	 * Set when a touch starts in a left or right swipe zone; onFling acts only while it is true.
	 */
	private Boolean		mSwipe			= false;
	/**
	 * View slots under the finger at down and at up; equal values count as a tap on one view.
	 */
	private int		mDownScreenId = -1;
	private int		mUpScreenId = -1;
	/**
	 * Filled from recvHWInfo; mMaxCamCount 1 makes setScreenMode a no-op.
	 */
	public  int		mMaxCamCount = 0;
	public  int		mDVRType = 0;
	protected PlayControl		mPlayControl;
	private AudioPlayTask 		mAudioPlayTask;
	private AudioPlayTask 		mTwowayAudioPlayTask;
	private AudioCaptureTask 	mAudioCaptureTask;
	private GestureDetector gestureDetector;
	private ShakeEventListener mSensorListener;	
	private SensorManager mSensorManager;
	private ProgressDialog		mProgressDialog;
	protected Long				mID;
	protected Long				mOEM;
	private Activity			mActivity;
	
	/**
	 * Channel ID whose audio is currently requested, or -1 for none; type 0 sites start with 16.
	 */
	private int mAudioChannel = -1;
	private boolean mAudioPlay = false; 
	private boolean mTwoWayAudio = false; 
	/**
	 * On/off state kept on this side for relay ports 1 to 4; the relay dialog toggles one and
	 * sends the new state.
	 */
	private boolean mRelayChannel_1 = false;
	private boolean mRelayChannel_2 = false;
	private boolean mRelayChannel_3 = false;
	private boolean mRelayChannel_4 = false;
	private String strRelay_onOff;
	private String newValue;
	/**
	 * Relay count reported by recvHWInfo; 1 switches the relay button to toggling ports 0 to 3
	 * together.
	 */
	private int mRelayCount = 0;
	private boolean mIsPaid = false;
	/**
	 * False asks for the second stream in openChannel and passes stream type 0 to the decoder;
	 * true uses the main stream and type 1.
	 */
	private boolean mbMainStream = false;
	/**
	 * Last known stream time, seeded from the device clock in onCreate and updated from
	 * recvDateTime and decoded frames.
	 */
	TimeVal mCurrentTimeVal = new TimeVal();
	/**
	 * Set for site type 10, where per-channel ChannelView objects render video and DrawTimer skips
	 * the shared view.
	 */
	boolean mHiKVisionDisplay	= false;
	ChannelView[]	mMultipleDisplay	= null;
	
	// hides the connecting progress once the connect result arrives
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showProgressiveMsg("Connecting", false);
		}
	};

	/**
	 * Does nothing, so an intent delivered to a running instance keeps the current site and play
	 * mode.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	}

	/**
	 * Builds the screen from intent extras and wires listeners, but does not connect; connecting
	 * waits for doResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.playview, null);
    	setContentView(view);
    	
    	// Calendar months start at 0, hence the +1; hour, minute and second come from the same
    	// instant through Date getters.
    	Calendar rightNow = Calendar.getInstance();
    	mCurrentTimeVal.mYear = (short) rightNow.get(Calendar.YEAR);
		mCurrentTimeVal.mMonth = (short) (rightNow.get(Calendar.MONTH) + 1);
		mCurrentTimeVal.mDay = (short) rightNow.get(Calendar.DAY_OF_MONTH);
		mCurrentTimeVal.mHour = (short) rightNow.getTime().getHours();
		mCurrentTimeVal.mMinute = (short) rightNow.getTime().getMinutes();
		mCurrentTimeVal.mSec = (short) rightNow.getTime().getSeconds();
		mCurrentTimeVal.mMiliSec = 0;
    	
    	// The writable database stays open for the activity's life and is closed in onDestroy.
    	mDatabase = new SiteTrackerDatabaseHelper(getApplicationContext());
    	mDB = mDatabase.getWritableDatabase();
    	
    	
    	Intent intent = getIntent();
    	// LOGOBITMAP is required: without it byteImage is null and reading its length throws
    	// before the rest of setup runs.
    	byte[] byteImage = intent.getByteArrayExtra("LOGOBITMAP");
    	Bitmap logoBitmap = BitmapFactory.decodeByteArray(byteImage, 0, byteImage.length);
    	// A missing ID leaves -1, which matches no site row, so getConnInfo and connect find no
    	// record.
    	mID = intent.getLongExtra("ID", -1);
    	mOEM = intent.getLongExtra("OEM", -1);
    	mIsPaid = intent.getBooleanExtra("PAID", false);
    	
    	// set logo image
    	DisplayView	displayView = (DisplayView) findViewById(R.id.displayview);
    	// A PLAYMODE extra of 1 starts in search mode; any other value keeps live mode.
    	displayView.setLogoImage(logoBitmap);
    	
    	if(intent.getLongExtra("PLAYMODE", 0) == 1){
    		mCurrentPlayMode = PLAYMODE.SEARCHMODE;
    	}
    	
    	// Must follow the mID assignment, since the site name query filters on it.
    	getConnInfo();
    	
    	ImageButton deviceListBtn	= (ImageButton) findViewById(R.id.deviceListButton);
    	deviceListBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	finish();
            }
        });
    	
    	ImageButton fullScreenBtn	= (ImageButton) findViewById(R.id.fullScreenButton);
    	fullScreenBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	 // get pointers
            	ImageButton fullScreenBtn	= (ImageButton) findViewById(R.id.fullScreenButton);
            	PlayViewTopBar topBar		= (PlayViewTopBar) findViewById(R.id.topmbar);
                
                PlayViewBottomBar bottomBar = (PlayViewBottomBar) findViewById(R.id.bottombar);
            	
            	// Full mode is defined by the bottom bar being hidden (see isFullMode), so hiding
            	// both bars here is what switches it.
            	if(isFullMode() == false) {
            		topBar.setVisibility(View.GONE);
            		bottomBar.setVisibility(View.GONE);
            		fullScreenBtn.setImageResource(R.drawable.restore);
            	}else {
            		topBar.setVisibility(View.VISIBLE);
            		bottomBar.setVisibility(View.VISIBLE);
            		fullScreenBtn.setImageResource(R.drawable.fullscreen_btn);
            	}
            }
        });
    	
    	// Unpaid users get no full-screen button at all.
    	if(mIsPaid == false) {
    		fullScreenBtn.setVisibility(View.GONE);
    	}
    	
    	// set play control
    	mPlayControl		= (PlayControl) findViewById(R.id.playcontrol);
    	// Play control callbacks land in the onClick methods of this class.
    	mPlayControl.mListener	= this;
    	mPlayControl.setButtonState();
    	
    	// set event to toolbar
    	PlayViewTopBar	topBar		= (PlayViewTopBar) findViewById(R.id.topmbar);
    	topBar.mScreenModeListener	= this;
    	topBar.setButtonsClickListener();
    	topBar.setPaid(mIsPaid, mCurrentPlayMode);
    	
    	PlayViewBottomBar	bottomBar	= (PlayViewBottomBar) findViewById(R.id.bottombar);
    	bottomBar.mToolbarListener		= this;
    	
    	// Search mode starts with the search button pressed; live mode hides the play control.
    	if(mCurrentPlayMode == PLAYMODE.SEARCHMODE){
    		bottomBar.mLiveButtonPressed = false;
    		bottomBar.mSearchButtonPressed = true;
    		
    	}else{
    		mPlayControl.setVisibility(View.GONE);
    	}
    	
    	bottomBar.setButtonState();
    	bottomBar.setPaid(mIsPaid);
    	
    	// set event
    	displayView.setOnTouchListener(this);
    	
    	// Touches on the display view go to onTouch, which forwards every event to the gesture
    	// detector at its end.
    	mProgressDialog	= new ProgressDialog(this);
        
        // initialize gesture detector
    	gestureDetector = new GestureDetector(this, new SimpleGestureListener());
    	
    	// sensor listener
    	mSensorListener = new ShakeEventListener();
    	// The accelerometer listener registered here is unregistered in onStop and registered
    	// again in doResume.
    	mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    	mSensorManager.registerListener(mSensorListener,
    	    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    	
    	// A shake resets the display view through restoreView.
    	mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
    	  public void onShake() {
    	  
    		DisplayView displayView = (DisplayView) findViewById(R.id.displayview);
    	    displayView.restoreView();  	    
    	  }
    	});
	}
	
	@Override
	public void onBackPressed() {
		// Closes the source before the default back handling finishes the activity.
		disconnect();
		
		super.onBackPressed();
	}

	public static boolean isPathfinder() {
		return pathfinder;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    
		// The resume work starts 3 seconds after onResume, on the UI thread, unless doPause comes
		// first.
		mResumeTimer = new Timer(); 
	    mResumeTimer.schedule(new TimerTask() {
	        @Override
	        public void run() {
	            runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                    doResume();
	                }
	            });
	        }
	    }, 3000); 
	}
	
	/**
	 * Timers are created only when their field is null, so repeated calls do not stack them;
	 * doPause cancels and nulls them.
	 */
	protected void doResume()
	{
		if(mDrawTimer == null){
	    	mDrawTimer = new Timer();
	    	if(bTestRate){
	    		// schedule waits 150 ms after each run ends, while scheduleAtFixedRate keeps a one
	    		// second cadence.
	    		mDrawTimer.schedule(new DrawTimer(), 0, 150);
	    	}else{
	    		mDrawTimer.scheduleAtFixedRate(new DrawTimer(), 0, 1000);
	    	}
		}
		
		if(mOneSecTimer == null) {
			mOneSecTimer = new Timer();
			mOneSecTimer.scheduleAtFixedRate(new OneSecTimer(), 0, 1000);
		}
		
		mSensorManager.registerListener(mSensorListener,
		    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		
    	// Reconnects in the last mode used, so returning to the screen restores live or search
    	// play.
    	connect(mCurrentPlayMode);
	}
	
	@Override
	protected void onStop() {
		// Pausing and then finishing means leaving the foreground always ends this activity.
		doPause();
		finish();
		mSensorManager.unregisterListener(mSensorListener);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Disconnect again here because finish can be reached without onStop, then closes the
		// database.
		disconnect();
		if(mDB != null){
			mDB.close();
		}
		if(mDatabase != null){
			mDatabase.close();
		}
		super.onDestroy();
	}
	@Override
	protected void onPause()
	{
		doPause();
		super.onPause();
	}
	/**
	 * Removes items from the front until empty, destroying each decoder with a nonzero ID;
	 * dropping mVideoCodec makes the next frame create a new codec.
	 */
	protected void closeCodec() {
		while(mVideoCodecItems.isEmpty() == false){
			if(mVideoCodecItems.elementAt(0).mID != 0){
				mVideoCodec.destroyVideoDecoder(mVideoCodecItems.elementAt(0).mID);
			}
			mVideoCodecItems.remove(0);
		}
		mVideoCodec = null;
	}
	/**
	 * Every step shares one try block, so an exception from any step skips all the steps after it.
	 */
	protected void doPause()
	{
		try{
			// Cancels a pending delayed doResume so it cannot reconnect after the pause.
			mResumeTimer.cancel();
			closeAudioChannel();
			stopAudioPlay();
			closeTwowayAudioChannel();
			stopTwowayAudio();
			mDrawTimer.cancel();
			mDrawTimer = null;
			mOneSecTimer.cancel();
			mOneSecTimer = null;
			disconnect();
			closeCodec();
	   	}catch(Throwable e){
		}
	}
	
	/**
	 * Looks up the site row by _id and shows site_name in tv_name; any failure leaves the title
	 * unchanged.
	 */
	protected void getConnInfo()
	{
		try{
			Cursor c = mDB.query("table_sites", null, "_id=?", new String[]{mID.toString()}, null, null, null);
			startManagingCursor(c);
			c.moveToFirst();
			if(!c.isAfterLast()) {
				String	value = c.getString(c.getColumnIndex("site_name"));
				TextView tv = (TextView) findViewById(R.id.tv_name);
				tv.setText(value);
			}
		}catch(Throwable e){
		}
	}
	
	
	/**
	 * Lays out the display in the new mode, then reopens video and audio for the channels now on
	 * screen. For the type 10 display the stream is paused first and resumed after the channels
	 * change.
	 */
	@Override
	public void setScreenMode(int _screenMode) {
		if(mMaxCamCount != 1){
			try {
				// get display view pointer
				DisplayView displayView = (DisplayView) findViewById(R.id.displayview);
				if(mHiKVisionDisplay){
					mSource.requestPauseContinue(false);
					displayView.setScreenMode(_screenMode, true, false);
					
					openChannel();
					openAudioChannel();
					mSource.requestPauseContinue(true);
				}else{
					displayView.setScreenMode(_screenMode, true, false);
					openChannel();
					openAudioChannel();
				}
			} catch (Throwable e) { }
		}
	}

	/**
	 * Handles raw touches for the play control, full-mode top bar, swipe zones, view dragging, tap
	 * focus and PTZ buttons, then passes the event to the gesture detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// get display view pointer
		DisplayView	displayView = (DisplayView) findViewById(R.id.displayview);
		// ACTION_MASK drops the pointer index bits so ACTION_POINTER_UP matches its case.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				try {
					int x = (int)ev.getX();
					int y = (int)ev.getY();
					int cmd = 0;
					
					// Without PTZ, a touch may reveal the hidden play control, toggle the top bar
					// in full mode, or begin a swipe or drag.
					if(checkPTZAvailability() == false) {	// if ptz is not available
						if(mCurrentPlayMode == PLAYMODE.SEARCHMODE) {
							if(mPlayControl.getVisibility() != View.VISIBLE) {
								if(displayView.hitTestPlayControl(x, y) == true) {
									mPlayControl.setVisibility(View.VISIBLE);
									// Returning here skips the gesture detector for this down
									// event.
									return false;
								}
							}
						}
						if(isFullMode() == true) {
							if(displayView.hitTestFullmodeTopbar(x, y) == true) {		// showing topbar/playcontrol at fullmode
								if(isShowFullModeTopbar() == false) {
									showFullModeTopbar(true);
									return true;
								}
							}else {
								if(isShowFullModeTopbar() == true) {
									showFullModeTopbar(false);
									return false;
								}
							}
						}
						
						// check swipe mode
						if(displayView.hitLeftSwipTest(x, y) == true){
							// A touch in either swipe zone only marks the gesture; onFling later
							// decides direction.
							mSwipe = true;
						}else if(displayView.hitRightSwipTest(x, y) == true) {
							mSwipe = true;
						}else {
							mSwipe = false;
							// Outside the swipe zones, remember the view under the finger for the
							// tap test on release and begin dragging.
							mDownScreenId = displayView.hitTestView(x, y);
							displayView.startMoveMode(ev.getX(), ev.getY());
						}
						break;
					}else {
					
						// map the pressed PTZ button to a PTZ command
						int pressedButtonNo = displayView.hitTestPTZButtons(x, y);
						// Maps the hit button index to the PTZ command value sent to the source.
						switch (pressedButtonNo){
							case 0: cmd = 1; break;
							case 1: cmd = 6; break;
							case 2: cmd = 4; break;
							case 3: cmd = 8; break;
							case 4: cmd = 2; break;
							case 5: cmd = 7; break;
							case 6: cmd = 3; break;
							case 7: cmd = 5; break;
							case 8: cmd = 13; break;
							case 9: cmd = 14; break;
							// Any unlisted button index maps to 0, the same value the release
							// branch sends.
							default: cmd = 0; break;
						}
						
						// A hit on a PTZ button sends its command for the first on-screen channel
						// and flags the press so the release sends 0.
						if(mSource != null && pressedButtonNo != -1){
							try {
								mRequestPTZStart = true;
								mSource.RequestPTZ(cmd, displayView.mView[displayView.mFirstScreenNo].getID(), 0);
							} catch (Throwable e) { }
							return true;
						}
						break;
					}
				} catch (Throwable e) { }
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				// Only the last lifting pointer ends a PTZ press or a tap.
				if(ev.getPointerCount() <= 1) {
					// A PTZ press ends with command 0 on the focus channel and skips tap handling.
					if(mRequestPTZStart){
						mSource.RequestPTZ(0, displayView.getFocusChannel(), 0);
						mRequestPTZStart = false;
						return true;
					}
					
					int x = (int)ev.getX();
					int y = (int)ev.getY();
					
					try {
						mUpScreenId = displayView.hitTestView(x, y);
						// Down and up in the same view is a tap: focus moves there and audio
						// follows the new focus channel.
						if(mDownScreenId == mUpScreenId) {
							displayView.changeFocus(x, y);
							openAudioChannel();
						}
						displayView.stopMoveMode(ev.getX(), ev.getY(), mDownScreenId == mUpScreenId ? true : false);
					} catch (Throwable e) { }
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// move mode
				displayView.midMoveMode(ev.getX(), ev.getY());
				break;
		}
        // Every event that reaches this line also goes to the gesture detector, whose result is
        // returned.
        return gestureDetector.onTouchEvent(ev);
	}
	
	/**
	 * Reads the site row, picks and configures a Source by site type, sets toolbar state, and
	 * opens the source with a fresh listener.
	 */
	protected void connect(PLAYMODE _mode)
	{
		mCurrentPlayMode = _mode;
		// Each connect starts a new 500 ms error check timer; disconnect cancels the one held in
		// this field.
		mErrorCheckTimer = new Timer();
		mErrorCheckTimer.scheduleAtFixedRate(new CheckError(), 0, 500);
		
		OpenParam param	= new OpenParam();
		Cursor c;	
		try {
			// A failed query returns before any view or source change.
			c = mDB.query("table_sites", null, "_id=?", new String[]{mID.toString()}, null, null, null);
		} catch (Throwable e) {
			return;
		}
		startManagingCursor(c);
		c.moveToFirst();
		if(!c.isAfterLast()) {
			
			param._dvr_type = c.getInt(c.getColumnIndex("site_type"));
			param._URL 		= c.getString(c.getColumnIndex("site_ip"));
			param._user_id	= c.getString(c.getColumnIndex("site_userid"));
			param._password	= c.getString(c.getColumnIndex("site_userpassword"));
			String port 	= c.getString(c.getColumnIndex("site_port"));
			// A site_port that is not a decimal integer throws NumberFormatException out of
			// connect.
			param._port	= Integer.parseInt(port);
			
			// Live mode sends mode 0 and keeps the play control hidden; search mode sends 1 and
			// shows it for 3 seconds.
			if(_mode == PLAYMODE.LIVEMODE){
				param._mode = 0;
				mShowPlayControlCnt = -1;
				mPlayControl.setVisibility(View.GONE);
			}else{
				mShowPlayControlCnt = 3;
				param._mode = 1;
				mPlayControl.setVisibility(View.VISIBLE);
			}
			
            // Any earlier source is closed before a new one is created.
            if(mSource != null){
            	mSource.close();
            	mSource = null;
            }
            ((DisplayView) findViewById(R.id.displayview)).setScreenLimit(0);
            // Type 0, types 1 to 4 and 6 to 8, type 5 and type 10 each get a source; any other
            // type leaves mSource null and nothing opens.
            switch(param._dvr_type) {
        	case 0:
        		mSupportedPTZ = false;
        		mSource = new SCorpNetworkSource(mOEM);
        		PlayViewBottomBar bottom = (PlayViewBottomBar) findViewById(R.id.bottombar);
        		
        		bottom.setEnable(TOOLBARCOMMAND.TOOLBAR_SEARCH, false);
        		bottom.setEnable(TOOLBARCOMMAND.TOOLBAR_SPEAKER, false);
        		bottom.setEnable(TOOLBARCOMMAND.TOOLBAR_TWOWAY, false);
        		bottom.setEnable(TOOLBARCOMMAND.TOOLBAR_RELAY, false);
        		bottom.setEnable(TOOLBARCOMMAND.TOOLBAR_OSD, false);
        		bottom.setPushed(TOOLBARCOMMAND.TOOLBAR_OSD, false);
        		
        		DisplayView displayView = (DisplayView) findViewById(R.id.displayview);
        		displayView.setOSDEnable(false);
        		
        		// Type 0 starts with audio channel 16, which closeAudioChannel will later try to
        		// close.
        		mAudioChannel = 16;
        		break;
        	case 1:
        	case 2:
        	case 3:
        	case 4:
        	case 6:
        	case 7:
        	case 8:
        		// In this group, PTZ is enabled only for paid users in live mode.
        		if(param._mode == 0){
        			if(mIsPaid){
        				mSupportedPTZ = true;
        			}
        		}else{
        			mSupportedPTZ = false;
        		}
        		if(6 != param._dvr_type) {
        			mSupportedAudio = true;
        		}
        		
        		PlayViewBottomBar bottomBar = (PlayViewBottomBar) findViewById(R.id.bottombar);
        		bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_SPEAKER, mSupportedAudio);
        		
        		// Type 6 loses speaker and two-way; search mode loses two-way; live mode on the
        		// other types gets both two-way and relay.
        		if(param._dvr_type == 6) {
        			bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_SPEAKER, false);
        			bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_TWOWAY, false);
        			bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_RELAY, true);
        		}else if(mCurrentPlayMode == PLAYMODE.SEARCHMODE){
        			if(param._dvr_type == 6) {
        				bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_SPEAKER, false);
        			}
        			bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_TWOWAY, false);
            		bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_RELAY, true);
        		}else{
        			bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_TWOWAY, true);
            		bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_RELAY, true);
        		}
        		
        		
        		// Translates the stored site type into the device type sent to the source,
        		// depending on mOEM. With mOEM 2, type 2 becomes 3 and type 6 becomes 5. With mOEM
        		// 26 every type becomes 5, with 29 or 31 every type becomes 6. Otherwise type 3
        		// becomes 4. Unmatched types keep their value and are only logged.
        		if(mOEM.longValue() == 2) {
        			if(param._dvr_type == 1){
        				param._dvr_type = 1;
        			}else if(param._dvr_type == 2){
        				param._dvr_type = 3;
        			}else if(param._dvr_type == 3){
        				param._dvr_type = 4;
        			}else if(param._dvr_type == 4){
        				param._dvr_type = 4;
        			}else if(param._dvr_type == 6){
        				param._dvr_type = 5;
        			}else if(param._dvr_type == 7){
        				param._dvr_type = 6;
        			}else if(param._dvr_type == 8){
        				param._dvr_type = 7;
        			}else {
        				Log.i("INFO", "Not Defined device tpye...");
        			}
        		}else if(mOEM.longValue() == 26) {
        			
        			param._dvr_type = 5;
        		}else if((mOEM.longValue() == 29) || (mOEM.longValue() == 31)){
        			param._dvr_type = 6;
        		}else {
        			if(param._dvr_type == 1){
        				param._dvr_type = 1;
        			}else if(param._dvr_type == 3){
        				param._dvr_type = 4;
        			}else if(param._dvr_type == 6){
        				param._dvr_type = 5;
        			}else if(param._dvr_type == 8){
        				param._dvr_type = 7;
        			}else {
        				Log.i("INFO", "Not Defined device tpye...");
        			}
        		}
        		
        		// A P2P address, 12 hex characters, disables the stream toggle.
        		if(isP2P(param._URL)) {	// if P2P
        			bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_STREAM, false);
        		}else{
        			bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_STREAM, true);
        		}
        		
        		mSource = new PravisNetworkSource(mOEM);
        		
        		// Sends off for the relay ports before open. mRelayCount still holds the value
        		// from an earlier recvHWInfo, 0 on the first connect, which takes the four-port
        		// branch.
        		if(mRelayCount == 1){
        			mSource.RequestRelay(-1, 0, false);
        		}else{
        			for(int i = 0; i < 4; i++){
        				mSource.RequestRelay(-1, i, false);
        			}
        		}
        		break;
        	case 5:
        		mSupportedPTZ = true;
        		mSource = new Win4NetNetworkSource(mOEM);
        		bottomBar = (PlayViewBottomBar) findViewById(R.id.bottombar);
        		
        		bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_SEARCH, true);
        		bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_SPEAKER, false);
        		bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_TWOWAY, false);
        		bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_RELAY, false);
        		break;
        	// Type 10 binds the 16 ChannelView objects, gives them the play mode, and shares them
        	// with the display view and the source.
        	case 10:
        		mSupportedPTZ = true;
        		mHiKVisionDisplay = true;
        		mMultipleDisplay = new ChannelView[DisplayView.MAXCH];
        		mMultipleDisplay[0] = (ChannelView) findViewById(R.id.DisplayView01);
        		mMultipleDisplay[1] = (ChannelView) findViewById(R.id.DisplayView02);
        		mMultipleDisplay[2] = (ChannelView) findViewById(R.id.DisplayView03);
        		mMultipleDisplay[3] = (ChannelView) findViewById(R.id.DisplayView04);
        		mMultipleDisplay[4] = (ChannelView) findViewById(R.id.DisplayView05);
        		mMultipleDisplay[5] = (ChannelView) findViewById(R.id.DisplayView06);
        		mMultipleDisplay[6] = (ChannelView) findViewById(R.id.DisplayView07);
        		mMultipleDisplay[7] = (ChannelView) findViewById(R.id.DisplayView08);
        		mMultipleDisplay[8] = (ChannelView) findViewById(R.id.DisplayView09);
        		mMultipleDisplay[9] = (ChannelView) findViewById(R.id.DisplayView10);
        		mMultipleDisplay[10] = (ChannelView) findViewById(R.id.DisplayView11);
        		mMultipleDisplay[11] = (ChannelView) findViewById(R.id.DisplayView12);
        		mMultipleDisplay[12] = (ChannelView) findViewById(R.id.DisplayView13);
        		mMultipleDisplay[13] = (ChannelView) findViewById(R.id.DisplayView14);
        		mMultipleDisplay[14] = (ChannelView) findViewById(R.id.DisplayView15);
        		mMultipleDisplay[15] = (ChannelView) findViewById(R.id.DisplayView16);
        		for(int i = 0; i < DisplayView.MAXCH; i++){
        			mMultipleDisplay[i].setPlayMode(_mode);
        		}
        		
        		((DisplayView) findViewById(R.id.displayview)).setMultipleDisplayView(mMultipleDisplay);
        		// The screen limit depends on mMaxCamCount from a previous recvHWInfo:
        		// single-camera devices are limited to one screen, others to four.
        		if(mMaxCamCount == 1){
        			((DisplayView) findViewById(R.id.displayview)).setScreenLimit(SCREENMODE.SCREENMODE1);
        			runOnUiThread(new Runnable() {
        				public void run() {
        					((PlayViewTopBar) findViewById(R.id.topmbar)).setScreenLimit(SCREENMODE.SCREENMODE1);
        				}
        			});
        		}else{
        			((DisplayView) findViewById(R.id.displayview)).setScreenLimit(SCREENMODE.SCREENMODE4);
        			runOnUiThread(new Runnable() {
        				public void run() {
        					((PlayViewTopBar) findViewById(R.id.topmbar)).setScreenLimit(SCREENMODE.SCREENMODE4);
        				}
        			});
        		}
        		
        		HiKVisionNetworkSource	hikSrc = new HiKVisionNetworkSource(mOEM);
        		hikSrc.setDisplayView((DisplayView)findViewById(R.id.displayview));
        		hikSrc.setMultipleDisplayView(mMultipleDisplay);
        		mSource = hikSrc;
        		
        		
        		PlayViewBottomBar bar = (PlayViewBottomBar) findViewById(R.id.bottombar);
        		
        		bar.setEnable(TOOLBARCOMMAND.TOOLBAR_SEARCH, true);
        		bar.setEnable(TOOLBARCOMMAND.TOOLBAR_SPEAKER, false);
        		bar.setEnable(TOOLBARCOMMAND.TOOLBAR_TWOWAY, false);
        		bar.setEnable(TOOLBARCOMMAND.TOOLBAR_RELAY, false);
        		break;
        	default:
        		break;
            }
            
            if(mSource != null) {
        		// The listener is attached before open so no callback is missed; the progress
        		// dialog stays until connectResult arrives.
        		mListener = new RASourceListener();
        		mSource.setListener(mListener);
        		showProgressiveMsg("Connecting",true);
        		mNeedIFrame = true;
        		// A false open closes and drops the source right away.
        		if(mSource.open(param) == false){
        			mSource.close();
        			mSource = null;
        		}
            }
		}
	}
	
	/**
	 * Audio channels are closed first because those requests go through mSource, which is closed
	 * next. Then the error timer, audio tasks, audio and relay buttons, screen and decoders are
	 * reset.
	 */
	protected void disconnect()
	{
		try {
			closeAudioChannel();
			closeTwowayAudioChannel();
			if(mSource != null){
				mSource.close();
				mSource = null;
			}
			if(mErrorCheckTimer != null) {
				mErrorCheckTimer.cancel();
				mErrorCheckTimer = null;
			}
			stopAudioPlay();
			stopTwowayAudio();
			PlayViewBottomBar bottomBar = (PlayViewBottomBar) findViewById(R.id.bottombar);
			bottomBar.setPushed(TOOLBARCOMMAND.TOOLBAR_SPEAKER, false);
			bottomBar.setPushed(TOOLBARCOMMAND.TOOLBAR_TWOWAY, false);
			bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_SPEAKER, false);
			bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_TWOWAY, false);
			bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_RELAY, false);
			
			DisplayView view = (DisplayView) findViewById(R.id.displayview);
			view.clearScreen();
			
			closeCodec();
			
			
		} catch (Throwable e) { }   
	}
	/**
	 * Shows at most one reminder at a time: a message arriving while one is open is dropped. OK
	 * clears the dialog and finishes the activity when asked.
	 */
	public void ExecuteReminder(String msg,	Boolean _needFinish) {
		try {
			if (alertDialog == null) {
				alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setCancelable(false);
				alertDialog = alertDialogBuilder.setMessage(msg)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										alertDialog = null;
										if(_needFinish)
											finish();
									}
								})
						.show();
			}
		} catch (Throwable e) { }
	}
	
	/**
	 * Clears every set entry of mVideoMask and asks the source to close the matching channels in
	 * one bitmask request.
	 */
	protected void closeChannel() {
		DisplayView	view	= (DisplayView)findViewById(R.id.displayview);
		int closeChannel	= 0;

		
		switch(view.mScreenMode)
		{
		default:
			synchronized(view){
				int startCh = view.mFirstScreenNo;
			}
			for(int i = 0; i < mCamCount; i++) {
				if(mVideoMask[i] == 1){
					mVideoMask[i] = 0;
					closeChannel |= (1 << view.mView[i].getID());
				}
			}
			mSource.RequestChannelClose(closeChannel);
		}
	}
	
	/**
	 * Runs only while the speaker is on. When the focus channel differs from the open audio
	 * channel, the old one is closed and the new one opened; focus channel 3 gives mask 1 << 3 =
	 * 8.
	 */
	protected void openAudioChannel() {
		if(mAudioPlay == true){
			try {
				DisplayView displayView = (DisplayView) findViewById(R.id.displayview);
				if(mAudioChannel != displayView.getFocusChannel()){
					if(mAudioChannel != -1){
						mSource.RequestChannelAudioClose(1 << mAudioChannel);
					}
					mAudioChannel = displayView.getFocusChannel();
					mSource.RequestChannelAudioOpen(1 << displayView.getFocusChannel());
				}
			} catch (Throwable e) { }
		}
	}
	/**
	 * If the close request throws, for example with no source, mAudioChannel keeps its value.
	 */
	protected void closeAudioChannel() {
		try {
			if(mAudioChannel != -1){
				mSource.RequestChannelAudioClose(1 << mAudioChannel);
			}
			mAudioChannel = -1;
		} catch (Throwable e) { }
	}
	
	/**
	 * Asks the source for two-way audio only while the two-way button is on; capture starts when
	 * the source answers.
	 */
	protected void openTwowayAudioChannel() {
		try {
			if(mTwoWayAudio == true){
				mSource.requestTwoway(true);
			}	
		} catch (Throwable e) { }
	}
	protected void closeTwowayAudioChannel() {
		try {
			
			mSource.requestTwoway(false);
		} catch (Throwable e) { }
	}
	/**
	 * Computes which channels the current layout shows, closes those no longer shown, and opens
	 * the new set in one request each.
	 */
	protected void openChannel() {
		DisplayView	view	= (DisplayView)findViewById(R.id.displayview);
		int openChannel		= 0;
		// Number of tiles in the current mode; an unlisted mode keeps 16.
		int screenModeNum	= 16;
		int dvrType = mDVRType;
		int closeChannel	= 0;
		
		switch(view.mScreenMode)
		{
		case SCREENMODE.SCREENMODE1:
			screenModeNum = 1;
			break;
		case SCREENMODE.SCREENMODE4:
			screenModeNum = 4;
			break;
		case SCREENMODE.SCREENMODE8:
			screenModeNum = 8;
			break;
		case SCREENMODE.SCREENMODE16:
			screenModeNum = 16;
			break;
		case SCREENMODE.SCREENMODE9:
			screenModeNum = 9;
			break;
		case SCREENMODE.SCREENMODE6:
			screenModeNum = 6;
			break;
		default:
			break;
		}
		
		// Every channel marked open becomes a close candidate and its mark is cleared before the
		// new set is chosen.
		for(int i = 0; i < mCamCount; i++) {
			if(mVideoMask[view.mView[i].getID()] == 1){
				mVideoMask[view.mView[i].getID()] = 0;
				closeChannel |= (1 << view.mView[i].getID());
			}
		}
		
		// Walks view slots from the first screen, wrapping at mCamCount. In 4-tile mode with first
		// screen 14 the slots are 14, 15, 0 and 1. A slot whose ID was already marked this pass is
		// skipped but still uses one of the screenModeNum steps.
		int startCh = view.mFirstScreenNo;
		// open channel and update channel mask
		for(int i = 0; i < screenModeNum; i++) {
			if(mVideoMask[view.mView[startCh].getID()] == 1){
				startCh++;
				if(startCh >= mCamCount){
					startCh = 0;
				}
				continue;
			}
			mVideoMask[view.mView[startCh].getID()] = 1;
			openChannel |= (1 << view.mView[startCh].getID());
			startCh++;
			if(startCh >= mCamCount){
				startCh = 0;
			}
		}
		// Cleared by recvResponseOpenChannel.
		mWaitResponse = true;
		
		view.alignDisplayView();
		
		// Channels that stay on screen are removed from the close mask so they are not closed and
		// reopened; close 0b1111 with open 0b0011 leaves 0b1100.
		closeChannel = closeChannel & ~openChannel;
		
		mSource.RequestChannelClose(closeChannel);
		
		if(openChannel != 0){
			if(mbMainStream == false){
				// For the second stream the same bits are copied into the upper 16 bits; channels
				// 0 and 1 turn 0x3 into 0x30003.
				openChannel = openChannel + (openChannel << 16);
				Log.i("Open Channel", "DVR Type is " + dvrType + " : Low Speed/Second Stream Display");
			}else{
				Log.i("Open Channel", "DVR Type is " + dvrType + " : High Speed/Main Stream Display");
			}
			// The second argument is false only for the single-screen layout.
			mSource.RequestChannelOpen(openChannel, screenModeNum == 1 ? false : true);
			
		}
	}
	/**
	 * Returns the tile count for a mode; SCREENMODE9 gives 16 and an unknown mode 1. recvFrame
	 * only compares the result with 1.
	 */
	protected int getScreenModeNum(int _screenMode)
	{
		int screenModeNum = 1;	
		switch(_screenMode)
		{
		case SCREENMODE.SCREENMODE1:
			screenModeNum = 1;
			break;
		case SCREENMODE.SCREENMODE4:
			screenModeNum = 4;
			break;
		case SCREENMODE.SCREENMODE6:
			screenModeNum = 6;
			break;
		case SCREENMODE.SCREENMODE8:
			screenModeNum = 8;
			break;
		case SCREENMODE.SCREENMODE9:
			screenModeNum = 16;
			break;
		case SCREENMODE.SCREENMODE16:
			screenModeNum = 16;
			break;
		default:
		}
		
		return screenModeNum;
	}
	/**
	 * Maps a source error code, cut to int, to a localized message; several codes share one string
	 * and any unlisted code gives the unknown-error text.
	 */
	public String GetMessage(long errorCode)
	{
		String errorMsg = "";
		switch((int)errorCode){
		case -16777215:
			errorMsg = getString(R.string.ALERT_DISCONNECTED);
			break;
		case -267386881:
		case -268435457:
			errorMsg = getString(R.string.ERR_UNKNOWNERROR);
			break;
		case -268435455:
			errorMsg = getString(R.string.ERR_NOTENOUGHMEMORY);		// Cannot alloc memory
			break;
		case -268435454:
			errorMsg = getString(R.string.ERR_CANNOTCONNECTTOHOST);	// Cannot connect to host
			break;
		case -268369919:
			errorMsg = getString(R.string.ERR_NOTREGISTEREDUSER);	// The ID/PW is not registered.
			break;
		case -268369918:
			errorMsg = getString(R.string.ERR_ALREADYREGISTEREDUSER);	// The ID/PW is already registered.
			break;
		case -268369917:
			errorMsg = getString(R.string.ERR_WRONGPASSWORD);		// The password is not matched.
			break;
		case -268369916:
			errorMsg = getString(R.string.ERR_CANNOTUSE);
			break;
		case -268304383:
			errorMsg = getString(R.string.ERR_NOTAUTHENTICATION);	// No authenticated user.
			break;
		case -268304382:
			errorMsg = getString(R.string.ERR_NOPERMISSIONFUNCTION);// User has no permission for this function.
			break;
		case -268304381:
			errorMsg = getString(R.string.ERR_NOPERMISSIONCAHNNEL);	// User has no permission for this channel.
			break;
		case -268304380:
			errorMsg = getString(R.string.ERR_UNKNOWNERROR);
			break;
		case -268238847:
			errorMsg = getString(R.string.ERR_INVALIDCAHNNEL);		// Invalid channel ID.
			break;
		case -268238846:
			errorMsg = getString(R.string.ERR_NOTRECORDEDCHANNEL);	// No recorded channel.
			break;
		case -268238845:
			errorMsg = getString(R.string.ERR_SKIPFRAME);
			break;
		case -268238844:
			errorMsg = getString(R.string.ERR_NOTRECORDINGCHANNEL);
			break;
		case -267780095:
			errorMsg = getString(R.string.ERR_CANNOTFINDFILE);		// Cannot find the file to read.
			break;
		case -267780094:
			errorMsg = getString(R.string.ERR_FILEERROR);
			break;
		case -267780093:
			errorMsg = getString(R.string.ERR_FILEFORMATERROR);		// Invalid file format.
			break;
		case -267780092:
			errorMsg = getString(R.string.ERR_RECORDINGFILE);
			break;
		case -267780091:
			errorMsg = getString(R.string.ERR_NOTRECORDINGCHANNEL);
			break;
		case -267780090:
			errorMsg = getString(R.string.ERR_STARTORENDFILE);		// Start or end of file.
			break;
		case -267714559:
			errorMsg = getString(R.string.ERR_LOWVERSION);			// Need client upgrade version.
			break;
		case -267714558:
			errorMsg = getString(R.string.ERR_ALREADYUSEDFUNCTION);	// The function you requested is already used.
			break;
		case -267714557:
			errorMsg = getString(R.string.ERR_EXCEEDMAXCHANNEL);	// The number of channel you requested exceeds the server's maximum.
			break;
		case -267714556:
			errorMsg = getString(R.string.ERR_EXCEEDLOCKTIME);
			break;
		case -267451905:
			errorMsg = getString(R.string.ERR_NOTIMPLEMENTEDPROTOCOL);	// Not implemented protocol ID
			break;
		case -267452161:
			errorMsg = getString(R.string.ERR_INTERNALERROR);		// Internal error
			break;
		case -267452413:
			errorMsg = getString(R.string.ERR_WRONGPRAMETER);		// Wrong parameter
			break;
		case -267452414:
			errorMsg = getString(R.string.ERR_NOTCONNECTEDDATALINE);// Not connected data line
			break;
		case -267452415:
			errorMsg = getString(R.string.ERR_UNKNOWNPROTOCOLID);	// Unknown protocol ID
			break;
		case -29343744:
			errorMsg = getString(R.string.ERR_P2P_RECV_404);
			break;
		default:
			errorMsg = getString(R.string.ERR_UNKNOWNERROR);
		}
			
		return errorMsg;
	}
	
	/**
	 * Showing sets the message first; hiding also dismisses the dialog.
	 */
	public void showProgressiveMsg(String msg, boolean show)
	{
		if(show == true) {
			mProgressDialog.setMessage(msg);
			mProgressDialog.show();
		}else {
			mProgressDialog.hide();
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Runs on the timer thread every 500 ms, taking queued errors oldest first and showing each on
	 * the UI thread. An error with its own text is shown as is; otherwise only errors with channel
	 * -1 are shown, translated by GetMessage, and others are dropped. Every reminder finishes the
	 * activity on OK.
	 */
	public class CheckError extends TimerTask
	{
		public void run()
		{
			try {
				while(mErrorList.isEmpty() == false) {
					synchronized (mErrorList) {
						// Take and remove happen under the list lock that the listener also holds
						// while adding.
						final PVError error = mErrorList.elementAt(0);
						mErrorList.removeElementAt(0);
						runOnUiThread(new Runnable() {
							public void run() {
								if(error._errorMsg != null && error._errorMsg.length() != 0){
									ExecuteReminder(error._errorMsg, true);
								}else if(error._errorCh == -1) {
									ExecuteReminder(GetMessage(error._errorCode), true);
								}
							}
						});
					}
				}
			} catch (Throwable e) { }
		}
	}
	
	/**
	 * Returns the ID of the first decoder with this exact size, or 0 when none exists, which makes
	 * recvFrame create one.
	 */
	protected long findCodecId(int _width, int _height) {
		long codecId	= 0;
		
		for(int i = 0; i < mVideoCodecItems.size(); i++) {
			if(mVideoCodecItems.elementAt(i).mWidth == _width &&
					mVideoCodecItems.elementAt(i).mHeight == _height){
				codecId	= mVideoCodecItems.elementAt(i).mID;
				break;
			}
		}
		
		return codecId;
	}
	
    /**
     * Redraws the shared display view on the UI thread each tick; skipped for the type 10 display,
     * whose ChannelView objects render by themselves.
     */
    public class DrawTimer extends TimerTask {
        public void run() {
        	runOnUiThread(new Runnable() {
                public void run() {
                	if(mHiKVisionDisplay == false){
                		DisplayView	view	= (DisplayView)findViewById(R.id.displayview);
                		view.drawCurrentNewImage(null, -1);
                	}
                }
            });
        }
    }
    
	/**
	 * Runs one toolbar button action; _onOff is the button's new pressed state.
	 */
	@Override
	public void doToolbarCommand(TOOLBARCOMMAND _command, boolean _onOff) {		
		switch (_command) {
		case TOOLBAR_LIVE:
			// Switching mode always disconnects first, and reconnects only when the button is
			// turned on.
			disconnect();
			if (_onOff == true) {
				PlayViewTopBar	topBar		= (PlayViewTopBar) findViewById(R.id.topmbar);
				mCurrentPlayMode = PLAYMODE.LIVEMODE;
				topBar.setPaid(mIsPaid, mCurrentPlayMode);
		    	connect(PLAYMODE.LIVEMODE);
			}
			break;
			
		case TOOLBAR_SEARCH:
			disconnect();
			if (_onOff == true) {
				PlayViewTopBar topBar		= (PlayViewTopBar) findViewById(R.id.topmbar);
				mCurrentPlayMode = PLAYMODE.SEARCHMODE;
				topBar.setPaid(mIsPaid, mCurrentPlayMode);
				if(mIsPaid == false) {
					// Unpaid users search in single-screen mode only.
					setScreenMode(SCREENMODE.SCREENMODE1);
				}
		    	connect(PLAYMODE.SEARCHMODE);
			}
			break;
		case TOOLBAR_PRESET:
			final LinearLayout linear = (LinearLayout)View.inflate(this, R.layout.numberpickerdlg, null);
	    	
			try {
		    	new AlertDialog.Builder(this)
				.setView(linear)
				.setPositiveButton(getString(R.string.GOTO), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						NumberPicker presetGoto = (NumberPicker) linear.findViewById(R.id.preset_number);
					    
					    try {
					    	// Preset 95 is not sent; a not-supported message appears instead.
					    	if(presetGoto.getCurrent() == 95) {
								ExecuteReminder(getString(R.string.ERR_OSD_CONTROL_NOT_SUPPORTED), Boolean.valueOf(false));
							}else{
								DisplayView displayView = (DisplayView) findViewById(R.id.displayview);
								int ch = displayView.mView[displayView.mFirstScreenNo].getID();
								// Sends PTZ command 15 with the picked preset number for the first
								// on-screen channel.
								mSource.RequestPTZ(15, ch, presetGoto.getCurrent());
							}
						} catch (Throwable e) { }
					}
				})
				.setNegativeButton(getString(R.string.DONE), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{ /* do nothing */ }
				})
				.show();
			} catch (Throwable e) { }
			break;
		case TOOLBAR_OSD:
			DisplayView displayView = (DisplayView) findViewById(R.id.displayview);
			displayView.setOSDEnable(_onOff);
			break;
		case TOOLBAR_CAPTURE:
			displayView = (DisplayView) findViewById(R.id.displayview);
			Bitmap curBitmap = displayView.getCurrentImage();
			String title = displayView.getCurrentTitle();
			
			// insertImage returns null when the image cannot be stored, which selects the failure
			// toast.
			if(MediaStore.Images.Media.insertImage(getContentResolver(), curBitmap, title, "") != null){
				Toast.makeText(getApplicationContext(), getString(R.string.ALERT_CAPTURE_SAVED_SUCCESS), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), getString(R.string.ALERT_CAPTURE_SAVED_FAILED), Toast.LENGTH_SHORT).show();
			}
			break;
		case TOOLBAR_SPEAKER:
			PlayViewBottomBar bottomBar = (PlayViewBottomBar) findViewById(R.id.bottombar);
			// Speaker and two-way exclude each other. Resetting mAudioChannel to -1 makes
			// openAudioChannel always request the focus channel.
			if(_onOff){
				bottomBar.setPushed(TOOLBARCOMMAND.TOOLBAR_TWOWAY, false);
				bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_TWOWAY, false);
				mAudioChannel = -1;
				mAudioPlay = true;
				closeTwowayAudioChannel();
				openAudioChannel();
			}else{
				bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_TWOWAY, mSupportedAudio);
				mAudioPlay = false;
				closeAudioChannel();
				stopAudioPlay();
			}
			break;
		case TOOLBAR_TWOWAY:
			bottomBar = (PlayViewBottomBar) findViewById(R.id.bottombar);
			// Two-way on stops speaker playback and asks the source; playback and capture start in
			// recvAnsTwoWayAudio.
			if(_onOff){
				bottomBar.setPushed(TOOLBARCOMMAND.TOOLBAR_SPEAKER, false);
				bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_SPEAKER, false);
				stopAudioPlay();
				mTwoWayAudio = true;
				openTwowayAudioChannel();
			}else{
				bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_SPEAKER, mSupportedAudio);
				mTwoWayAudio = false;
				closeTwowayAudioChannel();
				stopTwowayAudio();
			}
			break;
		case TOOLBAR_HELP:
			Intent intent;
			intent	= new Intent(this, HelpViewActivity.class);
			intent.putExtra("OEM", mOEM.longValue());
			startActivity(intent);
			break;
		case TOOLBAR_WIDE:
			displayView = (DisplayView) findViewById(R.id.displayview);
			displayView.setWideEnable(_onOff);
			break;
		case TOOLBAR_RELAY:
			PlayViewBottomBar	bar	= (PlayViewBottomBar) findViewById(R.id.bottombar);
			final LinearLayout linearLayout = (LinearLayout)View.inflate(this, R.layout.numberpickerdlg, null);
			// Relay info is requested, but the toggle below uses the state already kept in the
			// relay flags.
			mSource.RequestRelayInfo();
			// With one relay, the button toggles ports 0 to 3 together, and the shared state lives
			// in mRelayChannel_1.
			if(mRelayCount == 1){
				if(mRelayChannel_1){
					mSource.RequestRelay(-1, 0, false); // Send Relay Signal, 0 is Port Number
					Log.i("Relay Info", "Send Relay off 0");
					mSource.RequestRelay(-1, 1, false); // Send Relay Signal, 1 is Port Number
					Log.i("Relay Info", "Send Relay off 1");
					mSource.RequestRelay(-1, 2, false); // Send Relay Signal, 2 is Port Number
					Log.i("Relay Info", "Send Relay off 2");
					mSource.RequestRelay(-1, 3, false); // Send Relay Signal, 3 is Port Number
					Log.i("Relay Info", "Send Relay off 3");
					mRelayChannel_1 = false;
				}else{
					mSource.RequestRelay(-1, 0, true); // Send Relay Signal, 0 Port number
					Log.i("Relay Info", "Send Relay on 0");
					mSource.RequestRelay(-1, 1, true); // Send Relay Signal, 1 Port number
					Log.i("Relay Info", "Send Relay on 1");
					mSource.RequestRelay(-1, 2, true); // Send Relay Signal, 2 Port number
					Log.i("Relay Info", "Send Relay on 2");
					mSource.RequestRelay(-1, 3, true); // Send Relay Signal, 3 Port number
					Log.i("Relay Info", "Send Relay on 3");
					mRelayChannel_1 = true;
				}
			}else{
				try {
			    	NumberPicker relayPicker = (NumberPicker) linearLayout.findViewById(R.id.preset_number);
			    	// Picker runs from 1 to mRelayCount; the label shows the stored state of the
			    	// picked relay. Only numbers 1 to 4 have a state and a send action.
			    	relayPicker.setRange(1, mRelayCount);
			    	AlertDialog.Builder AlertDlg = new AlertDialog.Builder(this);
			    	TextView	textview = (TextView) linearLayout.findViewById(R.id.textView);
			    	
			       if(!mRelayChannel_1){
			    	   strRelay_onOff = "off";
			       }else{
			    	   strRelay_onOff = "on";
			       }
			       
			       textview.setText("Relay 1 : " + strRelay_onOff);
			    	
			    	relayPicker.setOnChangeListener(new NumberPicker.OnChangedListener() {
						
						@Override
						public void onChanged(NumberPicker picker, int oldVal, int newVal) {
							switch (newVal) {
							case 1:
								if(!mRelayChannel_1){
									strRelay_onOff = "off";
								}else{
									strRelay_onOff = "on";
								}
								break;
							case 2:
								if(!mRelayChannel_2){
									strRelay_onOff = "off";
								}else{
									strRelay_onOff = "on";
								}
								break;
							case 3:
								if(!mRelayChannel_3){
									strRelay_onOff = "off";
								}else{
									strRelay_onOff = "on";
								}
								break;

							case 4:
								if(!mRelayChannel_4){
									strRelay_onOff = "off";
								}else{
									strRelay_onOff = "on";
								}
								break;

							default:
								break;
							}
							newValue = String.valueOf(newVal);
					       textview.setText("Relay " + newValue + " : " + strRelay_onOff);
						}
					});
			    	
					AlertDlg.setView(linearLayout)
							.setPositiveButton(getString(R.string.SEND_RELAY), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									NumberPicker relayPicker = (NumberPicker) linearLayout.findViewById(R.id.preset_number);
								    
								    try {
								    	// Toggles the picked relay and sends it on port number
								    	// minus one; picking 3 while off sends RequestRelay(-1, 2,
								    	// true).
								    	int nRelayChannel = relayPicker.getCurrent();
								    	switch (nRelayChannel) {
										case 1:
											if(mRelayChannel_1){
												mSource.RequestRelay(-1, relayPicker.getCurrent() - 1, false);
												mRelayChannel_1 = false;
											}else{
												mSource.RequestRelay(-1, relayPicker.getCurrent() - 1, true);
												mRelayChannel_1 = true;
											}
											break;
										case 2:
											if(mRelayChannel_2){
												mSource.RequestRelay(-1, relayPicker.getCurrent() - 1, false);
												mRelayChannel_2 = false;
											}else{
												mSource.RequestRelay(-1, relayPicker.getCurrent() - 1, true);
												mRelayChannel_2 = true;
											}
											break;
										case 3:
											if(mRelayChannel_3){
												mSource.RequestRelay(-1, relayPicker.getCurrent() - 1, false);
												mRelayChannel_3 = false;
											}else{
												mSource.RequestRelay(-1, relayPicker.getCurrent() - 1, true);
												mRelayChannel_3 = true;
											}
											break;
										case 4:
											if(mRelayChannel_4){
												mSource.RequestRelay(-1, relayPicker.getCurrent() - 1, false);
												mRelayChannel_4 = false;
											}else{
												mSource.RequestRelay(-1, relayPicker.getCurrent() - 1, true);
												mRelayChannel_4 = true;
											}
											break;
											
										default:
											break;
										}
								    				
								    } catch (Throwable e) { }
								}
							})
							.setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								}
							})
					.show();
				} catch (Throwable e) { }
			}
			break;
		case TOOLBAR_STREAM:
			bottomBar = (PlayViewBottomBar) findViewById(R.id.bottombar);
			// Reopening channels applies the new stream choice through the bitmask built in
			// openChannel.
			bottomBar.setPushed(TOOLBARCOMMAND.TOOLBAR_STREAM, _onOff);
			mbMainStream = _onOff;
			openChannel();
			break;
		}
		
	}
	
	/**
	 * True only with an open source, PTZ support, single-screen mode and the first screen's
	 * channel bit set in mPTZBitmask.
	 */
	protected Boolean checkPTZAvailability() {
		DisplayView displayView = (DisplayView) findViewById(R.id.displayview);
		
		if(mSource == null) {
			return false;
		}
		
		try {
			// With mask 0b0101 and channel 2, 1 << 2 = 4 and 4 & 5 is nonzero, so PTZ is
			// available.
			if(mSupportedPTZ == true && displayView.mScreenMode == SCREENMODE.SCREENMODE1 &&	(1 << displayView.mView[displayView.mFirstScreenNo].getID() & mPTZBitmask) != 0) {
				return true;
			}
		} catch (Throwable e) { }
		return false;
	}
	
	/**
	 * Runs each second on the UI thread: counts down the play control, toggles PTZ buttons and
	 * presets, moves the seek bar, and sets stream and two-way buttons from mDVRType.
	 */
	public class OneSecTimer extends TimerTask {
    	private Runnable oneSecRun = new Runnable() {
    		public void run() {
    			if(mCurrentPlayMode == PLAYMODE.SEARCHMODE) {
    				// Counts 3, 2, 1, 0, then hides the control once and stops at -1.
    				if(mShowPlayControlCnt > 0){
    					mShowPlayControlCnt--;
    				}else if(mShowPlayControlCnt == 0){
    					mShowPlayControlCnt--;
    					mPlayControl.setVisibility(View.GONE);
    				}
    			}
    			
    			PlayViewBottomBar bottomBar = (PlayViewBottomBar) findViewById(R.id.bottombar);
    			DisplayView displayView = (DisplayView) findViewById(R.id.displayview);
    			
    			if(checkPTZAvailability() == true){
    				bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_PRESET, true);
        			displayView.showPTZButton(true);
    			}else{
    				bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_PRESET, false);
        			displayView.showPTZButton(false);
    			}
    			bottomBar.setButtonState(); 

    			if(mCurrentPlayMode == PLAYMODE.SEARCHMODE && mDragStartedSeekBar == false) {
    				// The seek position is the minute of the last stream time; 143025 gives 30. It
    				// is not moved while the user drags.
    				mPlayControl.setPos(mLastRecvTime % 10000 / 100);
    			}
    			
    			try {
    				// Device types 0 to 3 lose the stream toggle and others get it, and types 5
    				// and up lose two-way; this overrides connect's settings every second.
    				if(mDVRType >= 0 && mDVRType < 4) {
    					bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_STREAM, false);
    				}else {
    					bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_STREAM, true);
    				}
    				
    				if(mDVRType >= 5) {
    					bottomBar.setEnable(TOOLBARCOMMAND.TOOLBAR_TWOWAY, false);
    				}
    			}catch(Throwable e) { }
    		}
    	};
    	
        public void run() {
        	runOnUiThread(oneSecRun);
        }
    }
	
	protected void showDateTimePicker() {
		try {
			// The time-goto button stays disabled while the dialog is open; both buttons enable it
			// again.
			mPlayControl.enableTimeGotoBtn(false);
			final LinearLayout linear = (LinearLayout)View.inflate(this, R.layout.datetimepicker, null);
			// Kept in alertDialog so a rotation can rebuild it.
			alertDialog = new AlertDialog.Builder(this)
			.setView(linear)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.SEARCH), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					DatePicker datePicker = (DatePicker) linear.findViewById(R.id.datePicker);
					TimePicker timePicker = (TimePicker) linear.findViewById(R.id.timePicker);
					
					// Resumes the stream, then requests play from the picked time with the current
					// direction and speed; seconds start at 0.
					mSource.requestPauseContinue(true);
					
					TimeVal timeVal = new TimeVal();
					timeVal.mDay = (short) datePicker.getDayOfMonth();
					timeVal.mHour = timePicker.getCurrentHour().shortValue();
					timeVal.mIsDst = 0;
					timeVal.mIsLocal = 1;
					timeVal.mMiliSec = 0;
					timeVal.mMinute = timePicker.getCurrentMinute().shortValue();
					timeVal.mMonth = (short) (datePicker.getMonth() + 1);
					timeVal.mSec = 0;
					timeVal.mTimeBias = 0;
					timeVal.mYear = (short) datePicker.getYear();
					mWaitResponse = true;
					mSource.RequestSearchPlayMode(mPlayDirection, mPlaySpeed, timeVal);
					mPlayControl.enableTimeGotoBtn(true);
					alertDialog = null;
				}
			})
			.setNegativeButton(getString(R.string.DONE), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{ 
					mPlayControl.enableTimeGotoBtn(true);
					alertDialog = null;
				}
			})
			.show();
		} catch (Throwable e) {
		}
	}

	/**
	 * Any dialog held in alertDialog is canceled and a fresh date-time picker shown in its place,
	 * for either orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		Log.i("landscape", "=== onConfigurationChanged is called !!! ===");
		
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("landscape", "=== Configuration.ORIENTATION_PORTRAIT !!! ===");
			if(alertDialog != null) {
				alertDialog.cancel();
				showDateTimePicker();
			}
		}else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("landscape", "=== Configuration.ORIENTATION_LANDSCAPE !!! ===");
			if(alertDialog != null) {
				alertDialog.cancel();
				showDateTimePicker();
			}
		}
	}

	/**
	 * Resumes and restarts forward play at speed 1 from the last received time; 143025 becomes
	 * 14:30:25. The request is skipped for the type 10 display.
	 */
	@Override
	public void onClickNormalPlay() {
		mSource.requestPauseContinue(true);
		
		if(mHiKVisionDisplay == false){
			TimeVal timeVal = new TimeVal();
			timeVal.mDay = (short) (mLastRecvDate % 10000 % 100);
			timeVal.mHour = (short) (mLastRecvTime / 10000);
			timeVal.mIsDst = 0;
			timeVal.mIsLocal = 1;
			timeVal.mMiliSec = 0;
			timeVal.mMinute = (short) (mLastRecvTime % 10000 / 100);
			timeVal.mMonth = (short) (mLastRecvDate % 10000 / 100);
			timeVal.mSec = (short) (mLastRecvTime % 10000 % 100);
			timeVal.mTimeBias = 0;
			timeVal.mYear = (short) (mLastRecvDate / 10000);
			mPlaySpeed = 1;
			mPlayDirection = 1;
			mWaitResponse = true;
			mSource.RequestSearchPlayMode(mPlayDirection, mPlaySpeed, timeVal);
		}
	}

	@Override
	public void onClickPause() {
		mSource.requestPauseContinue(false);	
	}

	/**
	 * Audio is closed and the speaker released first; then play restarts from the last time with
	 * direction 2 and speed 2.
	 */
	@Override
	public void onClickFastBackward() {
		closeAudioChannel();
		stopAudioPlay();
		
		PlayViewBottomBar bottomBar = (PlayViewBottomBar) findViewById(R.id.bottombar);
		bottomBar.setPushed(TOOLBARCOMMAND.TOOLBAR_SPEAKER, false);
		
		mSource.requestPauseContinue(true);
		
		TimeVal timeVal = new TimeVal();
		timeVal.mDay = (short) (mLastRecvDate % 10000 % 100);
		timeVal.mHour = (short) (mLastRecvTime / 10000);
		timeVal.mIsDst = 0;
		timeVal.mIsLocal = 1;
		timeVal.mMiliSec = 0;
		timeVal.mMinute = (short) (mLastRecvTime % 10000 / 100);
		timeVal.mMonth = (short) (mLastRecvDate % 10000 / 100);
		timeVal.mSec = (short) (mLastRecvTime % 10000 % 100);
		timeVal.mTimeBias = 0;
		timeVal.mYear = (short) (mLastRecvDate / 10000);
		mPlaySpeed = 2;
		mPlayDirection = 2;
		mWaitResponse = true;
		mSource.RequestSearchPlayMode(mPlayDirection, mPlaySpeed, timeVal);
	}

	@Override
	public void onClickFastForward() {
		synchronized (mSource) {
			closeAudioChannel();
			stopAudioPlay();
			
			PlayViewBottomBar bottomBar = (PlayViewBottomBar) findViewById(R.id.bottombar);
			bottomBar.setPushed(TOOLBARCOMMAND.TOOLBAR_SPEAKER, false);
			
			mSource.requestPauseContinue(true);
			
			TimeVal timeVal = new TimeVal();
			timeVal.mDay = (short) (mLastRecvDate % 10000 % 100);
			timeVal.mHour = (short) (mLastRecvTime / 10000);
			timeVal.mIsDst = 0;
			timeVal.mIsLocal = 1;
			timeVal.mMiliSec = 0;
			timeVal.mMinute = (short) (mLastRecvTime % 10000 / 100);
			timeVal.mMonth = (short) (mLastRecvDate % 10000 / 100);
			timeVal.mSec = (short) (mLastRecvTime % 10000 % 100);
			timeVal.mTimeBias = 0;
			timeVal.mYear = (short) (mLastRecvDate / 10000);
			mPlaySpeed = 2;
			mPlayDirection = 1;
			mWaitResponse = true;
			mSource.RequestSearchPlayMode(mPlayDirection, mPlaySpeed, timeVal);
		}
	}

	@Override
	public void onClickStartRandomSeek() {
		mDragStartedSeekBar = true;
	}

	/**
	 * Seeks to the minute on the seek bar inside the last received hour, seconds 0, keeping
	 * direction and speed; last time 143025 and position 45 give 14:45:00. The drag flag clears in
	 * recvResponsePlayMode.
	 */
	@Override
	public void onClickEndRandomSeek() {
		mSource.requestPauseContinue(true);
		
		TimeVal timeVal = new TimeVal();
		timeVal.mDay = (short) (mLastRecvDate % 10000 % 100);
		timeVal.mHour = (short) (mLastRecvTime / 10000);
		timeVal.mIsDst = 0;
		timeVal.mIsLocal = 1;
		timeVal.mMiliSec = 0;
		timeVal.mMinute = (short) mPlayControl.getPos();
		timeVal.mMonth = (short) (mLastRecvDate % 10000 / 100);
		timeVal.mSec = 0;
		timeVal.mTimeBias = 0;
		timeVal.mYear = (short) (mLastRecvDate / 10000);
		mWaitResponse = true;
		mSource.RequestSearchPlayMode(mPlayDirection, mPlaySpeed, timeVal);
	}

	@Override
	public void onClickChangedRandomSeek(int _pos) {
		
	}

	@Override
	public void onClickTimeGoto() {
		showDateTimePicker();
	}

	@Override
	public void onClickPbClose() {
		mPlayControl.setVisibility(View.GONE);
	}

	/**
	 * Works only in full mode; the bar slides in from the left over one second. When hiding, the
	 * slide starts but the bar is set GONE at once.
	 */
	protected void showFullModeTopbar(Boolean _show) {
		PlayViewTopBar topBar		= (PlayViewTopBar) findViewById(R.id.topmbar);
		
		if(isFullMode() == true) {
			if(_show == true) {
				topBar.setVisibility(View.VISIBLE);
				
				Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				anim.setDuration(1000);
				topBar.startAnimation(anim);
			}else {
				Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				anim.setDuration(1000);
				topBar.startAnimation(anim);
				
				topBar.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Full mode is defined only by the bottom bar being hidden.
	 */
	protected Boolean isFullMode() {
		PlayViewBottomBar bottomBar = (PlayViewBottomBar) findViewById(R.id.bottombar);

		if(bottomBar.getVisibility() == View.VISIBLE) {
			return false;
		}
		return true;
	}
	
	protected Boolean isShowFullModeTopbar() {
		PlayViewTopBar topBar = (PlayViewTopBar) findViewById(R.id.topmbar);
		
		if(topBar.getVisibility() == View.GONE) {
			return false;
		}
		return true;
	}
	
	/**
	 * Starts a playback task only when none is running; the 100 ms sleep blocks the calling
	 * thread.
	 */
	protected void startAudioPlay() {
		if(mAudioPlayTask == null || mAudioPlayTask.isRunning() == false){
			try {
				mAudioPlayTask = new AudioPlayTask();
				mAudioPlayTask.execute(new Void[0]);
				Thread.sleep(100, 0);
			} catch (Exception ex) { }
			catch (Throwable e) { }
		}
	}
	/**
	 * Stops and drops a running playback task; the stop call is made only while a source exists,
	 * but the reference is cleared either way.
	 */
	private void stopAudioPlay() {
		if(mAudioPlayTask == null || mAudioPlayTask.isRunning() == true){
			if(mSource != null ){
				try {
					mAudioPlayTask.stop();
				} catch (Throwable e) { }
			}
			mAudioPlayTask = null;
		}
	}
	protected void startTwowayAudio() {
		if(mTwowayAudioPlayTask == null || mTwowayAudioPlayTask.isRunning() == false){
			try {
				mTwowayAudioPlayTask = new AudioPlayTask();
				mTwowayAudioPlayTask.execute(new Void[0]);
				
				mAudioCaptureTask = new AudioCaptureTask();
				// Capture runs on THREAD_POOL_EXECUTOR so it does not wait behind the playback
				// task, which execute() queues on the serial executor.
				mAudioCaptureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} catch (Throwable e) { }
		}
	}
	
	/**
	 * Same as above, but capture uses the codec, sample bits and rate given by the source's
	 * answer.
	 */
	protected void startTwowayAudio(int _sendAudioCodec, int _samplingBits, int _samplingRate) {
		if(mTwowayAudioPlayTask == null || mTwowayAudioPlayTask.isRunning() == false){
			try {
				mTwowayAudioPlayTask = new AudioPlayTask();
				mTwowayAudioPlayTask.execute(new Void[0]);
				
				mAudioCaptureTask = new AudioCaptureTask(_sendAudioCodec, _samplingBits, _samplingRate);
				mAudioCaptureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} catch (Throwable e) { }
		}
	}
	
	private void stopTwowayAudio() {
		if(mTwowayAudioPlayTask == null || mTwowayAudioPlayTask.isRunning() == true){
			if(mSource != null ){
				try {
					mTwowayAudioPlayTask.stop();
					mAudioCaptureTask.stop();
				} catch (Throwable e) { }
			}
			mTwowayAudioPlayTask = null;
			mAudioCaptureTask = null;
		}
	}
	
	// a P2P address is 12 hexadecimal characters
	@SuppressLint("DefaultLocale")
	public boolean isP2P(String _url) {
		// Lowercasing lets A to F pass the hex check; any length other than 12 returns false.
		String sURL = _url.toLowerCase();
		int nLen = sURL.length();
		
		if(nLen == 12) {
			for(int i = 0; i < nLen; i++) {
				char atChar = sURL.charAt(i);
				if((atChar < '0' || '9' < atChar) && (atChar < 'a' || 'f' < atChar)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * onDown returns true so the detector keeps tracking the gesture for fling and double tap.
	 */
	final class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onDown(MotionEvent e) {
	        return true;
		}
		
		/**
		 * Acts only on gestures that began in a swipe zone. A vertical drift over 250 cancels it;
		 * otherwise a leftward swipe calls setScreenMode with true and a rightward one with false,
		 * then channels and audio are reopened.
		 */
		@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			DisplayView displayView;
			
            try {
            	
            	if(mSwipe == false) {
            		return true;
            	}

            	mSwipe = false;

            	if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// Restored after the drift check so further flings of the same gesture are still
				// handled.
				mSwipe = true;

				displayView = (DisplayView) findViewById(R.id.displayview);

            	if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// right to left swipe
					displayView.setScreenMode(displayView.mScreenMode, true, false);
					openChannel();
					openAudioChannel();
				}else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					// left to right swipe
					displayView.setScreenMode(displayView.mScreenMode, false, false);
					openChannel();
					openAudioChannel();
				}
            } catch (Exception e) {
            }
            return false;
		}
		
		/**
		 * Toggles between single screen and the previous mode, unless a PTZ press is active.
		 */
		@Override
	    public boolean onDoubleTap(MotionEvent e) {
			if(mRequestPTZStart == false) {
				DisplayView displayView = (DisplayView) findViewById(R.id.displayview);
				
				displayView.stopMoveMode(e.getX(), e.getY(), mDownScreenId == mUpScreenId ? true : false);
				
				if(displayView.mScreenMode != SCREENMODE.SCREENMODE1) {
					setScreenMode(SCREENMODE.SCREENMODE1);
				}else {
					setScreenMode(displayView.mOldScreenMode);
				}
			}
	        return true;
	    }
		
		@Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
	        return true;
	    }
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
	    public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
	    }
		
		@Override
		public void onLongPress(MotionEvent e) {
		}
		
		@Override
		public void onShowPress(MotionEvent e) {
		}
	}
	
	/**
	 * Receives the source's callbacks; UI work is posted with runOnUiThread or mMainHandler where
	 * shown, and errors go to mErrorList for CheckError.
	 */
	public class RASourceListener implements SourceListener
	{
		/**
		 * Last whole-second frame time and its milliseconds, reset by both response callbacks.
		 */
		Date prevTm = null;
		int	 prevMilliSec = 0;
		Handler mMainHandler = new Handler();
		
		/**
		 * Splits packed date and time into mCurrentTimeVal; 143025 gives 14, 30 and 25.
		 */
		public void recvDateTime(int nDate, int nTime)
		{
			if(mLastRecvDate == 0 || mLastRecvDate != nDate) {
				mLastRecvDate = nDate;
				mCurrentTimeVal.mYear = (short) (nDate / 10000);
				mCurrentTimeVal.mMonth = (short) (nDate % 10000 / 100);
				mCurrentTimeVal.mDay = (short) (nDate % 100);
			}
			if(mLastRecvTime == 0 || mLastRecvTime != nTime){
				mLastRecvTime = nTime;
				mCurrentTimeVal.mHour = (short) (nTime / 10000);
				mCurrentTimeVal.mMinute = (short) (nTime % 10000 / 100);
				mCurrentTimeVal.mSec = (short) (nTime % 100);
				mCurrentTimeVal.mMiliSec = 0;
			}
		}
		
		/**
		 * Codec type 1 frames are decoded by VideoCodec; other types are decoded from their bytes
		 * by BitmapFactory. Frames with zero width or height are dropped, and any failure only
		 * loses the frame.
		 */
		public void recvFrame(OneFrame frame) {
			DisplayView	view	= (DisplayView) findViewById(R.id.displayview);
		
			if(view != null && view.mSurfaceHolder != null){
				try {
					Bitmap bitmap = null;
					Bitmap bitmapOrg = null;
					boolean bNeedRedraw = false;
					if(frame.mCodecType == 1){
						if(frame.mWidth * frame.mHeight != 0){
							try {
								// Skip until I frame
								if(mNeedIFrame == true){
									if(frame.mFrameType != 0){
										return;
									}else{
										mNeedIFrame = false;
									}
								}
								
								if(getScreenModeNum(view.mScreenMode) != 1){// 화면이 단일화면이 아닐때
		                    		if(frame.mFrameType != 0){	// I-frame이 아닌 경우 skip
		                    			return;
		                    		}
		                    	}else{	// 단일 화면일 때 ch가 일치하지 않으면 return
		                    		if(frame.mCh != view.mView[view.mFirstScreenNo].getID()){
		                    			return;
		                    		}else{
			                    		if(mPrevCh != view.mView[view.mFirstScreenNo].getID()){ // ch가 변경되었을 경우
			                    			if(frame.mFrameType != 0){	// I-frame만 사용
			                        			return;
			                        		}
			                    			bNeedRedraw		= true;
			                    		}
		                    		}
		                    	}
								
								// Remembers the channel of the last accepted frame for the
								// channel-change test.
								mPrevCh			= frame.mCh;
								
								long codecId	= 0;
								
								if(mVideoCodec == null){
									mVideoCodec = new VideoCodec();
								}
								// Decoders are created lazily, one per resolution, and reused
								// whenever that size recurs.
								codecId	= findCodecId(frame.mWidth, frame.mHeight);
								if(codecId == 0){
									VideoCodecItem item = new VideoCodecItem();
									item.mID		= mVideoCodec.createVideoDecoder(0);
									item.mWidth		= frame.mWidth;
									item.mHeight	= frame.mHeight;
									
									mVideoCodecItems.add(item);
									codecId		= item.mID;
								}
								
								// prevTm only advances when a frame's whole-second time is later
								// than the stored one.
								if(prevTm == null){ // 최초로 받을때
									prevTm = new Date(frame.mTimeVal.mYear, frame.mTimeVal.mMonth, frame.mTimeVal.mDay,
											frame.mTimeVal.mHour, frame.mTimeVal.mMinute, frame.mTimeVal.mSec);
									prevMilliSec = frame.mTimeVal.mMiliSec;
								} else {
									Date nextDate = new Date(frame.mTimeVal.mYear, frame.mTimeVal.mMonth, frame.mTimeVal.mDay,
											frame.mTimeVal.mHour, frame.mTimeVal.mMinute, frame.mTimeVal.mSec);
									if (nextDate.getTime() > prevTm.getTime()) {
										if (nextDate.getTime() + frame.mTimeVal.mMiliSec - (prevTm.getTime() + prevMilliSec) > 500)
										;
										prevTm = nextDate;
									}
								}
								
								// Every frame is decoded into a new 320x240 RGB_565 bitmap; the
								// real size goes to the view separately.
								bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
								view.putImageResolution(frame.mCh, frame.mWidth, frame.mHeight);
								
								int nStreamType;
								if(mbMainStream == true) {		// High Speed Stream
									nStreamType = 1;
								}else {							// Low Speed Stream
									nStreamType = 0;
								}
								// A decode result of 0 counts as failure: the frame is logged and
								// not shown.
								if(mVideoCodec.decodeVideo(codecId, frame.mData, frame.mLen, nStreamType, frame.mWidth, frame.mHeight, bitmap) == 0){
									Log.i("Decode", "Decoding fail... Stream Length : " + frame.mLen + ", Buffer Size : " + frame.mData.length);
								}else{
									view.putImageTimestamp(frame.mCh, bitmap, frame.mTimeVal);
									view.mView[view.findView(frame.mCh)].mTitle = frame.mVideoTitle;
									
									// Packs the frame time in the same layout as recvDateTime,
									// which the seek bar and the playback buttons read.
									if(mLastRecvDate == 0 || mLastRecvDate != frame.mTimeVal.mYear * 10000 + frame.mTimeVal.mMonth * 100 + frame.mTimeVal.mDay){
										mLastRecvDate = frame.mTimeVal.mYear * 10000 + frame.mTimeVal.mMonth * 100 + frame.mTimeVal.mDay;
										mCurrentTimeVal.mYear = frame.mTimeVal.mYear;
										mCurrentTimeVal.mMonth = frame.mTimeVal.mMonth;
										mCurrentTimeVal.mDay = frame.mTimeVal.mDay;
									}
									if(mLastRecvTime == 0 || mLastRecvTime != frame.mTimeVal.mHour * 10000 + frame.mTimeVal.mMinute * 100 + frame.mTimeVal.mSec){
										mLastRecvTime = frame.mTimeVal.mHour * 10000 + frame.mTimeVal.mMinute * 100 + frame.mTimeVal.mSec;
										mCurrentTimeVal.mHour = frame.mTimeVal.mHour;
										mCurrentTimeVal.mMinute = frame.mTimeVal.mMinute;
										mCurrentTimeVal.mSec = frame.mTimeVal.mSec;
										mCurrentTimeVal.mMiliSec = 0;
									}
								}
							} catch (Throwable e) {
								Log.e("Decoder", "recvFrame Exception = " + e.getMessage());
							}
						}else{
							return;
						}
					}else{
						view.mView[view.findView(frame.mCh)].mTitle = frame.mVideoTitle;
						
						view.putImageResolution(frame.mCh, frame.mWidth, frame.mHeight);
						bitmapOrg = BitmapFactory.decodeByteArray(frame.mData, 0, frame.mLen);	
						view.putImageTimestamp(frame.mCh, bitmapOrg, frame.mTimeVal);
						
					}
				} catch (Throwable e) { }

			}
		}

		/**
		 * The progress dialog is hidden whatever the result. A failure queues an error with text,
		 * which CheckError shows and which then ends the activity.
		 */
		public void connectResult(boolean result) {
			mHandler.sendMessage(Message.obtain(mHandler, MSG_RECEIVED_CONNECT_RESULT, Boolean.valueOf(result)));
			if(result == false) {
				PVError error = new PVError();
				error._errorMsg = getString(R.string.ERR_CANNOTCONNECTTOHOST);
				synchronized (mErrorList) {
					mErrorList.addElement(error);
				}
			}
		}

		/**
		 * Queued under the list lock; CheckError shows it later.
		 */
		public void recvError(PVError err) {
			synchronized (mErrorList) {
				mErrorList.addElement(err);
			}
		}

		/**
		 * Sets the layout from the camera count: 1 locks single screen, 4 uses 4 tiles, 8 uses 9
		 * tiles, anything else 16. While the source is alive, channels, audio and relay count are
		 * then set.
		 */
		public void recvHWInfo(int maxCamCount, int PTZConnect, int RelayCount, int DVRType) {
			mMaxCamCount = maxCamCount;
			mDVRType = DVRType;
			
			if(mMaxCamCount == 1){
				((DisplayView) findViewById(R.id.displayview)).setScreenLimit(SCREENMODE.SCREENMODE1);
				((DisplayView) findViewById(R.id.displayview)).setScreenMode(SCREENMODE.SCREENMODE1, true, true);
			}else if(mMaxCamCount == 4){
				((DisplayView) findViewById(R.id.displayview)).setScreenMode(SCREENMODE.SCREENMODE4, true, true);
			}else if(mMaxCamCount == 8){
				((DisplayView) findViewById(R.id.displayview)).setScreenMode(SCREENMODE.SCREENMODE9, true, true);
			}else{
				((DisplayView) findViewById(R.id.displayview)).setScreenMode(SCREENMODE.SCREENMODE16, true, true);
			}
			
			if(mSource.IsAlive()) {
				openChannel();
				mAudioChannel = -1;
				mRelayCount = RelayCount;
				openAudioChannel();
				
				// request time
				if(mCurrentPlayMode == PLAYMODE.SEARCHMODE){
					TimeVal timeVal = new TimeVal();
					Calendar rightNow = Calendar.getInstance();
					// Search mode starts playback one minute before the device clock, at second 0,
					// forward at speed 1.
					rightNow.add(Calendar.MINUTE, -1);
					timeVal.mDay = (short) rightNow.get(Calendar.DAY_OF_MONTH);
					timeVal.mHour = (short) rightNow.get(Calendar.HOUR_OF_DAY);
					timeVal.mIsDst = 0;
					timeVal.mIsLocal = 1;
					timeVal.mMiliSec = 0;
					timeVal.mMinute = (short) rightNow.get(Calendar.MINUTE);
					timeVal.mMonth = (short) (rightNow.get(Calendar.MONTH) + 1);
					timeVal.mSec = 0;
					timeVal.mTimeBias = 0;
					timeVal.mYear = (short) rightNow.get(Calendar.YEAR);
					mSource.RequestSearchPlayMode(1, 1, timeVal);
				}else{ // get current clock
					// In live mode, the source class matched by this name also gets a play-mode
					// request with no time.
					if(mSource.getClass().getName().contains("Win4NetNetworkSource")){
						mSource.RequestSearchPlayMode(1, 1, null);
					}
					// The PTZ mask is taken only in live mode and only when PTZ is supported.
					if(mSupportedPTZ == true){
						mPTZBitmask = PTZConnect;
					}
				}
			}
		}
		
		/**
		 * Clears the closed channel's image on the UI thread.
		 */
		public void closedChannel(int ch) {
			runOnUiThread(new Runnable() {
				public void run() {
					DisplayView	view	= (DisplayView)findViewById(R.id.displayview);
					view.putImage(ch, null);
					
				}
			});
		}
		
		/**
		 * After a play-mode answer, wait for an I-frame again, restart timestamp tracking and let
		 * the seek bar follow the stream.
		 */
		public void recvResponsePlayMode() {
			mNeedIFrame = true;
			mWaitResponse = false;
			mDragStartedSeekBar = false;
			
			prevTm = null;
			prevMilliSec = 0;
		}

		/**
		 * After an open answer, wait for an I-frame again and restart timestamp tracking.
		 */
		public void recvResponseOpenChannel() {
			mNeedIFrame = true;
			mWaitResponse = false;
			
			prevTm = null;
			prevMilliSec = 0;
		}
		
		public void recvAudioFrame(OneAudioFrame frame) {
			try {
				// Two-way playback takes every frame and refreshes its property each time; speaker
				// playback takes only frames whose channel mask has the bit for mAudioChannel,
				// such as 4 for channel 2, and sets its property once.
				if(mTwoWayAudio && mTwowayAudioPlayTask != null && mAudioCaptureTask != null) {
					AudioProperty audioProperty = new AudioProperty();
					audioProperty.mBitRate = frame.mBitrate;
					audioProperty.mChannel = frame.mChannels;
					audioProperty.mSamplingRate = frame.mSamplingrate;
					audioProperty.mCodecType = frame.mCodecType;
					
					mTwowayAudioPlayTask.setAudioProperty(audioProperty);
					
					mTwowayAudioPlayTask.putData(frame.mData, frame.mLen);
				} else if(mAudioPlay == true && mAudioPlayTask != null && (1 << mAudioChannel & frame.mAudioChannel) != 0) {
					if(mAudioPlayTask.isRecvedProperty() == false) {
						AudioProperty audioProperty = new AudioProperty();
						audioProperty.mBitRate = frame.mBitrate;
						audioProperty.mChannel = frame.mChannels;
						audioProperty.mSamplingRate = frame.mSamplingrate;
						audioProperty.mCodecType = frame.mCodecType;
						mAudioPlayTask.setAudioProperty(audioProperty);
					}
					mAudioPlayTask.putData(frame.mData, frame.mLen);
				}
			} catch (Throwable e) { }
		}

		public void recvAnsOpenAudio() {
			if(mAudioPlay == true){
				// Playback starts on the thread that created the listener, through its handler.
				mMainHandler.post(new Runnable() {
		            public void run() {
		            	startAudioPlay();
		            }
		        });
			}
			
		}

		public void recvAnsTwoWayAudio() {
			if(mTwoWayAudio == true) {
				mMainHandler.post(new Runnable() {
		            public void run() {
		            	startTwowayAudio();
		            }
		        });
			}
		}

		/**
		 * Unlike the other answers, starts two-way directly on the calling thread.
		 */
		public void recvAnsTwoWayAudio4Pvs(int _sendAudioCodec, int _samplingBits, int _samplingRate) {
			if(mTwoWayAudio == true) {
				startTwowayAudio(_sendAudioCodec, _samplingBits, _samplingRate);
			}
		}

	}

	/**
	 * Records the microphone, encodes each buffer and sends it through mSource until stop;
	 * defaults are 8000 Hz, mono, 16-bit and the G723 codec type.
	 */
	private class AudioCaptureTask extends AsyncTask<Void, Integer, Integer> {
		private String errMsg;
		private Boolean mIsRunning = false;
		private int	mFrequency		= 8000;
		private int	mChannelConfiguration	= AudioFormat.CHANNEL_CONFIGURATION_MONO;
		private int	mAudioEncoding	= AudioFormat.ENCODING_PCM_16BIT;
		private int mAudioCodecType = A_CODEC_TYPE.CODEC_ASTREAM_G723.ordinal();
		
		private AudioCodec		mAudioCodec;
		private long			mAudioEncoderId;
		
		public AudioCaptureTask(){ 
			
		}
		
		public AudioCaptureTask(int _sendAudioCodec, int _samplingBits, int _samplingRate) {
			mAudioCodecType = _sendAudioCodec;
			mFrequency		= _samplingRate;
			
			// Only 16 keeps 16-bit PCM; 8 and any other value use 8-bit.
			switch(_samplingBits){
			case 8:
				mAudioEncoding	= AudioFormat.ENCODING_PCM_8BIT;
				break;
			case 16:
				mAudioEncoding	= AudioFormat.ENCODING_PCM_16BIT;
				break;
			default:
				mAudioEncoding	= AudioFormat.ENCODING_PCM_8BIT;
				break;
			}
		}
		
		public Boolean isRunning() {
			return mIsRunning;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			mIsRunning = true;
			AudioRecord audioRecord				= null;
			int	retValue = 0;
			try {
				int minbufferSize = AudioRecord.getMinBufferSize(mFrequency, mChannelConfiguration, mAudioEncoding);
				int leastBufferSize = 8192;
				// The read buffer is at least 8192 bytes even when the platform minimum is
				// smaller.
				int bufferSize = Math.max(minbufferSize, leastBufferSize);
				byte[] buffer = new byte[bufferSize];
						
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mFrequency,
						mChannelConfiguration, mAudioEncoding, bufferSize);
				audioRecord.startRecording();
				int bufferReadResult = 0;
				
				while(mIsRunning) {
					bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
					
					// The encoder is created on the worker thread on the first pass and destroyed
					// after the loop on the same thread.
					if(mAudioCodec == null){
						mAudioCodec = new AudioCodec();
						mAudioEncoderId = mAudioCodec.createAudioEncoder(mAudioCodecType);
					}
					byte[] encodedAudioFrame = mAudioCodec.encodeAudio(mAudioEncoderId, buffer, bufferReadResult);
					
					// IMA ADPCM output is cut to whole 816-byte blocks: 2000 bytes become 1632 and
					// 368 are dropped; under 816 bytes an empty array is sent.
					if(mAudioCodecType == A_CODEC_TYPE.CODEC_ASTREAM_IMAADPCM.ordinal() && encodedAudioFrame.length % 816 > 0){
						byte[] encoded816AudioFrame = new byte[(encodedAudioFrame.length / 816) * 816];
						System.arraycopy(encodedAudioFrame, 0, encoded816AudioFrame, 0, (encodedAudioFrame.length / 816) * 816);
						mSource.sendAudio(encoded816AudioFrame);
					}else{
						mSource.sendAudio(encodedAudioFrame);
					}
				}
			} catch (Throwable e)
			{
				// Any failure in setup or the loop ends the task and shows the not-supported toast
				// from onPostExecute.
				errMsg = mActivity.getString(R.string.ERR_NOT_SUPPORT_TWOWAY);
				retValue = 1;
			}
			
			mIsRunning = false;
			
			if(mAudioCodec != null){
				mAudioCodec.destroyAudioEncoder(mAudioEncoderId);
			}
			mAudioCodec		= null;
			
			// The recorder is only stopped when the loop ended without an error; release stops it
			// after an error too.
			if(audioRecord != null && retValue == 0) {
				audioRecord.stop();
			}
			if(audioRecord != null) {
				audioRecord.release();
			}
			
			return retValue;
		}
		 

		/**
		 * Only clears the flag; the loop notices it after the current read and send.
		 */
		public void stop() {
			mIsRunning = false;
		}

		@Override
		protected void onPostExecute(Integer _result) {
			if(_result == 1){
				Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Decodes queued audio packets and streams them to an AudioTrack; the track is built only
	 * after an AudioProperty arrives.
	 */
	private class AudioPlayTask extends AsyncTask<Void, Integer, Void> {
		private Boolean mIsRunning = false;
		private int mFrequency		= 8000;
		private int mChannelConfiguration	= AudioFormat.CHANNEL_CONFIGURATION_MONO;
		private int mAudioEncoding	= AudioFormat.ENCODING_PCM_16BIT;
		
		private AudioCodec		mAudioCodec;
		private long			mAudioDecoderId;
		/**
		 * Holds at most 5 decoded packets between putData and the playback loop.
		 */
		private ArrayBlockingQueue<byte[]> mAudioDataBuffer = new ArrayBlockingQueue<byte[]>(5);
		private Boolean mRecvProperty = false;
		private Boolean mInitProperty = false;
		
		public AudioProperty mAudioProperty = new AudioProperty();
		
		public AudioPlayTask(){ 
			
		}

		public void putData(byte[] _data, int _length) {
			try {
				// When the queue is full the packet is dropped rather than waiting.
				if(mAudioDataBuffer.remainingCapacity() != 0) {
					
					// The decoder is made from the current property's codec type; recvAudioFrame
					// sets the property before the first putData.
					if(mAudioCodec == null){
						mAudioCodec = new AudioCodec();
						mAudioDecoderId = mAudioCodec.createAudioDecoder(mAudioProperty.mCodecType);
					}
					byte [] decodedAudioFrame = new byte[_length];
					// PCM (codec type 4) is copied through without decoding. Every other type goes
					// through the decoder created for mAudioProperty's codec type.
					if(mAudioProperty.mCodecType == A_CODEC_TYPE.CODEC_ASTREAM_PCM.ordinal()){
						System.arraycopy(_data, 0, decodedAudioFrame, 0, _length);
					}else{
						decodedAudioFrame = mAudioCodec.decodeAudio(mAudioDecoderId, _data, _length);
					}
					mAudioDataBuffer.put(decodedAudioFrame);
				}
			} catch (Throwable e) { }
			
		}
		public Boolean isRunning() {
			return mIsRunning;
		}

		public Boolean isRecvedProperty() {
			return mRecvProperty;
		}
		
		/**
		 * Setting a property lets the loop start; once the track exists, later properties do not
		 * change its format.
		 */
		public void setAudioProperty(AudioProperty _audioProperty) {
			mAudioProperty = _audioProperty;
			mRecvProperty = true;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			mIsRunning = true;
			AudioTrack audioTrack				= null;
			int readPos = 0;
			int writeSize = 0;
			int filledSize = 0;
			int bufferSize		= 0;
			byte [] buffer		= null;
			byte [] packetBuffer = null;
			try {
				while(mIsRunning) {
					
					// Polls every 300 ms until a property is set.
					if(mRecvProperty == true) {
						if(mInitProperty == false) {
							mInitProperty = true;
							mFrequency = mAudioProperty.mSamplingRate;
							mChannelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
							
							// A bit rate of 16 selects 16-bit PCM and anything else 8-bit; output
							// is always mono.
							if(mAudioProperty.mBitRate == 16) {
								mAudioEncoding = AudioFormat.ENCODING_PCM_16BIT;
							}else{
								mAudioEncoding = AudioFormat.ENCODING_PCM_8BIT;
							}
							
							// The track buffer is the platform minimum, and one full buffer is
							// gathered before each write.
							bufferSize = AudioTrack.getMinBufferSize(mFrequency, mChannelConfiguration, mAudioEncoding);
							buffer = new byte[bufferSize];
							audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mFrequency,
									mChannelConfiguration, mAudioEncoding, bufferSize, AudioTrack.MODE_STREAM);
							audioTrack.play();
						}
						
						// fill the play buffer from the queued packets
				        while(filledSize < bufferSize && mIsRunning){
				            // A new packet is taken when the current one is used up; take blocks
				            // on an empty queue, which is why stop also cancels with interrupt.
				            if ((packetBuffer == null) || (readPos >= packetBuffer.length)) {
				                readPos = 0;
				                packetBuffer = mAudioDataBuffer.take();
				            }
				           
							// Copies whichever is smaller, free space or unread packet bytes: with
							// 640 bytes, 500 filled and 320 unread, 140 are copied and 180 wait
							// for the next pass.
							if ((bufferSize - filledSize) < (packetBuffer.length - readPos)){
								writeSize = bufferSize - filledSize;
							}else{
								writeSize = packetBuffer.length - readPos;
							}
							
				            System.arraycopy(packetBuffer, readPos, buffer, filledSize, writeSize);
				            filledSize += writeSize;
				            readPos += writeSize;
				        }

						if(mIsRunning){
						    // Write the byte array to the track
							int usedSize = audioTrack.write(buffer, 0, filledSize);
							
							// write may accept fewer bytes; the rest moves to the front, so a
							// 640-byte write that takes 400 leaves 240 bytes.
							filledSize -= usedSize;
							if (filledSize > 0) {
								System.arraycopy(buffer, usedSize, buffer, 0, filledSize);
							}else{
								filledSize = 0;
							}
						}else{
							break;
						}
					}else{
						Thread.sleep(300, 0);
					}
				}
			} catch (Throwable e) {
			}
			
			if (mAudioCodec != null) {
				mAudioCodec.destroyAudioDecoder(mAudioDecoderId);
			}
			mAudioCodec = null;

			if (audioTrack != null) {
				audioTrack.stop();
				audioTrack.release();
			}
			
			return null;
		}

		/**
		 * The flag ends the loop, cancel(true) interrupts a blocked take, and the queue is
		 * emptied.
		 */
		public void stop() {
			mIsRunning = false;
			this.cancel(true);
			mAudioDataBuffer.clear();
		}

		@Override
		protected void onPostExecute(Void _result) {
		}
	}
	
}
