package macs.app.Aubade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.caldarel.library.SiteManagerActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app with Robolectric as its host: launches the manifest's launcher activity, lets the
 * splash's 3-second timer hand over to the site manager, and saves a PNG of each screen under
 * target/. It asserts nothing; run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * The test runs through JUnit so that Robolectric's runner sets up the Android environment.
	 * Failures are only printed, and the exit code is 0 either way.
	 */
	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(Start.class).getFailures())
			System.err.println(failure.getTrace());
		System.exit(0);
	}

	@Test
	public void start() throws Exception {
		// setup() lays out the window, so the decor view has a width and height to draw at.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		save(splash, "splash");
		// This is the same 3.5 s wait and looper idle as in SplashActivityTest, after which the
		// splash has started the site manager.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		save(Robolectric.buildActivity(SiteManagerActivity.class, next).setup().get(), "sitemanager");
	}

	/**
	 * This draws the window's decor view into an ARGB bitmap and writes it as a PNG. The target/
	 * folder must already exist. The class's NATIVE graphics mode is what makes draw() give real
	 * pixels. PNG is lossless, so the quality of 100 is ignored.
	 */
	static void save(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/" + name + ".png");
	}
}
