/*
 * Activity that only shows the activity_upnp_search layout and holds no logic of its own.
 */
package com.caldarel.library;

import android.app.Activity;
import android.os.Bundle;

public class UpnpSearchActivity extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upnp_search);
    }
}
