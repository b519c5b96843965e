package macs.app.Aubade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.caldarel.library.SiteManagerActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity
{
	private Timer mDisappearTimer;
	private ArrayList<String> mModelNameList;
	private Bitmap mLogoBitmap;
	
	public SplashActivity(){
		mModelNameList = new ArrayList<String>();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        mModelNameList.add("Normal(240/200fps Series)");
        mModelNameList.add("Advanced(480/400fps Series)");
        mModelNameList.add("960H(480/400fps Series)");
        mModelNameList.add("NVR");
        mModelNameList.add("HDS");
    }
	@Override
	protected void onResume(){
		// A fresh Timer is needed on each resume because a cancelled Timer cannot take new tasks.
		mDisappearTimer = new Timer();
		// The first run comes 3000 ms after resume and would repeat every 3000 ms if not
		// cancelled.
		mDisappearTimer.scheduleAtFixedRate(new DisappearSplash(), 3000, 3000);
		super.onResume();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		mDisappearTimer.cancel();
		mDisappearTimer = null;
		
		super.onPause();
	}
	
	
	// Leaves the splash screen and opens the site manager with the logo and model list
	public class DisappearSplash extends TimerTask{
		@Override
		public void run(){
			// The task runs on the timer's own thread, so the activity switch is posted to the UI
			// thread.
			runOnUiThread(new Runnable(){
				public void run(){
					// Cancelling on the first run makes the repeating schedule fire only once, so
					// the site manager is started a single time. A pause in between has already
					// cancelled the timer, and resume schedules a new one.
					if (mDisappearTimer == null) return;
					mDisappearTimer.cancel();
					Intent intentSiteManager = new Intent(SplashActivity.this, SiteManagerActivity.class);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value of 100 has no effect.
					mLogoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					intentSiteManager.putExtra("LOGOBITMAP", stream.toByteArray());
					// The list goes into the intent as a Serializable ArrayList.
					intentSiteManager.putExtra("MODELNAMELIST", mModelNameList);
					intentSiteManager.putExtra("OEM", 0xFEL);
					intentSiteManager.putExtra("PAID", true);
					intentSiteManager.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentSiteManager);
				}
			});
		}
	}
}
