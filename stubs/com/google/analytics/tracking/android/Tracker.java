package com.google.analytics.tracking.android;

import android.util.Log;

/** Stand-in for a Google Analytics tracker (a service that can't be had here): logs each view. */
public class Tracker {

	final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String screen) {
		Log.i("GoogleAnalytics", trackingId + " view " + screen);
	}
}
