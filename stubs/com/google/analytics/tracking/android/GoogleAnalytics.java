package com.google.analytics.tracking.android;

import android.content.Context;

/** Stand-in for Google Analytics (an analytics service that can't be had here). */
public class GoogleAnalytics {

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
