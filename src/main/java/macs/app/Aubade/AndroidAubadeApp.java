/*
 * Android Application subclass with an empty constructor, adding no behaviour of its own.
 */
package macs.app.Aubade;

import android.app.Application;

public class AndroidAubadeApp extends Application{
	public AndroidAubadeApp(){
		
	}
}
