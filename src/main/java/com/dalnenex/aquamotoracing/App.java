/*
 * Keeps the process's application Context and AssetManager in static fields once onCreate runs, so
 * static code elsewhere can reach them without a Context. Each App instance also holds one current
 * Activity, which callers set and clear.
 */
package com.dalnenex.aquamotoracing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;

public class App extends Application {
	private static Context context;
	private static AssetManager assets;
	
	public static boolean DEBUG = false;
	
	private Activity activity = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Both static fields stay null until onCreate runs, so context() and assets() return null
		// if they are called earlier.
		context = getApplicationContext();
		assets = getAssets();
	}
	
	public static Context context() {
		return context;
	}
	
	public static AssetManager assets() {
		return assets;
	}
	
	public void activity(Activity act) {
		activity = act;
	}
	
	public Activity activity() {
		return activity;
	}
	
	// Clears the stored activity only if it is the given one
	public void cleanClearActivity(Activity test) {
		// An activity that is shutting down cannot clear a different activity that has already
		// registered itself in its place.
		if (activity != null) {
			if (activity.equals(test)) {
				activity(null);
			}
		}
	}
}
