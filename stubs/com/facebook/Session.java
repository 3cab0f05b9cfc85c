/*
 * Keeps one static active session and caches its token in shared preferences. In this stub
 * onActivityResult ignores requestCode, while the Facebook SDK acts only on the result of its own
 * login request.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

/**
 * Stand-in for Facebook's Session (a sign-in service that can't be had here). openForRead
 * opens nothing by itself: the login result reaches the session through onActivityResult. A
 * result that carries an "access_token" extra opens it and caches the token; any other result
 * calls back with an exception. openActiveSessionFromCache finds the opened session until
 * closeAndClearTokenInformation.
 */
public class Session {

	static Session sActive;

	final Context context;
	SessionState state = SessionState.CREATED;
	String accessToken;
	OpenRequest request;

	public Session(Context context) {
		this.context = context.getApplicationContext();
	}

	static SharedPreferences cache(Context context) {
		return context.getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
	}

	public static Session getActiveSession() {
		return sActive;
	}

	public static void setActiveSession(Session session) {
		sActive = session;
	}

	public static Session openActiveSessionFromCache(Context context) {
		String token = cache(context).getString("access_token", null);
		if (token == null) {
			return null;
		}
		Session session = new Session(context);
		session.accessToken = token;
		session.state = SessionState.OPENED;
		sActive = session;
		return session;
	}

	public void openForRead(OpenRequest request) {
		this.request = request;
		state = SessionState.OPENING;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (request == null || state != SessionState.OPENING) {
			return false;
		}
		String token = data == null ? null : data.getStringExtra("access_token");
		if (resultCode == Activity.RESULT_OK && token != null) {
			accessToken = token;
			state = SessionState.OPENED;
			cache(context).edit().putString("access_token", token).commit();
			request.callback.call(this, state, null);
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
			request.callback.call(this, state, new Exception("Facebook login was cancelled"));
		}
		return true;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public SessionState getState() {
		return state;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		accessToken = null;
		cache(context).edit().clear().commit();
	}

	public static class OpenRequest {
		List<String> permissions;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
