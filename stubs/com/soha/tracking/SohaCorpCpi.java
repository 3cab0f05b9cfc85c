package com.soha.tracking;

import android.content.Context;
import android.util.Log;

/** Stand-in for the CPI tracking service (which can't be had here): logs each call. */
public class SohaCorpCpi {

	public static void sendLogAction(Context context, String action, String extra) {
		Log.i("SohaCorpCpi", "action " + action);
	}

	public static boolean sendLogConfirm(Context context, String appVersionCode) {
		Log.i("SohaCorpCpi", "confirm " + appVersionCode);
		return true;
	}
}
