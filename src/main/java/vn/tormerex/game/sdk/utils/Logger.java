/*
 * Writes error-level messages to the Android log under one fixed tag.
 */
package vn.tormerex.game.sdk.utils;

import android.util.Log;

public class Logger {

	public static void e(String message) {
		Log.e("stk", message);
	}
}
