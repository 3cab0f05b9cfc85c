package vn.tormerex.game.sdk.service;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import vn.tormerex.game.sdk.utils.Logger;

/**
 * HTTP GET to the SDK's server. When the system property "sdk.server" is set (say
 * http://127.0.0.1:8080), it takes the place of each request URL's scheme and host.
 */
public class ServiceHelper {

	/** The body, or null on any failure. */
	public static String get(String url) {
		try {
			URL target = new URL(url);
			String server = System.getProperty("sdk.server");
			if (server != null) {
				target = new URL(server + target.getFile());
			}
			HttpURLConnection connection = (HttpURLConnection) target.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = connection.getInputStream();
				return IOUtils.toString(in, "UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Logger.e("ServiceHelper.get " + url + " failed: " + e);
			return null;
		}
	}

	/** With json, the body as a JSONObject, or null when it is missing or not JSON. */
	public static Object get(String url, boolean json) {
		String body = get(url);
		if (!json || body == null) {
			return body;
		}
		try {
			return new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}

	public static void getWithoutResponse(String url) {
		get(url);
	}
}
