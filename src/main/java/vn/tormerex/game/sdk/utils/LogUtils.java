/*
 * Builds log URLs from an endpoint, one query parameter and the shared SOAP params, then sends
 * each on a new thread and drops the response.
 */
package vn.tormerex.game.sdk.utils;

import android.content.Context;

import vn.tormerex.game.sdk.service.ServiceHelper;

/** Logs sent to the server off the main thread, with the SOAP params. */
public class LogUtils {

	public static void logGameState(Context context, String state) {
		send(NameSpace.API_LOG_GAME_STATE + "state=" + state + "&" + Utils.createSOAPParams(context));
	}

	public static void logDeviceId(Context context, String deviceId) {
		send(NameSpace.API_LOG_DEVICE + "device_id=" + deviceId + "&"
				+ Utils.createSOAPParams(context));
	}

	static void send(final String url) {
		// A fresh thread per call keeps the caller, such as the UI thread, off the network;
		// failures appear only in ServiceHelper's log.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServiceHelper.getWithoutResponse(url);
			}
		}).start();
	}
}
