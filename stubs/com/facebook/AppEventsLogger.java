package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for Facebook's app events (a sign-in and ads service that can't be had here): logs. */
public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		Log.i("AppEventsLogger", "activateApp " + applicationId);
	}
}
