/*
 * Shows the bundled help page from the app assets in a WebView; the OEM extra is read with a
 * default of -1.
 */
package com.caldarel.library;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class HelpViewActivity extends Activity {
	protected Long mOEM;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.helpview);

		mOEM = getIntent().getLongExtra("OEM", -1);

		try {
			WebView wv = (WebView) findViewById(R.id.helpView);

			String strUrl = "file:///android_asset/help.htm";

			wv.loadUrl(strUrl);
		} catch (Throwable e) {
		}
	}
	
}
