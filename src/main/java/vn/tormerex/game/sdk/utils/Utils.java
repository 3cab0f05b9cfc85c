/*
 * Shared helpers for the SDK. One private SharedPreferences file holds the token, user info and
 * flags, and its getters turn absent strings into empty ones. Package and manifest lookups supply
 * the app key and versions, and the alert helpers build dialogs that can't be cancelled.
 * createSOAPParams joins these stored and package values into the query string that calls to the
 * server append.
 */
package vn.tormerex.game.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import java.security.MessageDigest;

public class Utils {

	/** The preferences that SohaSDK.setUserConfig writes too. */
	static final String PREFS = "sp_sohagame";

	/**
	 * MODE_PRIVATE keeps the file to this app, and every getter and setter here goes through it.
	 */
	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The stored value, or null when absent. */
	public static String getString(Context context, String key) {
		// The null default keeps a missing key apart from a saved empty string; getOrEmpty then
		// hides the difference.
		return prefs(context).getString(key, null);
	}

	public static void saveString(Context context, String key, String value) {
		// commit() writes before it returns, so a getString that follows sees the new value.
		prefs(context).edit().putString(key, value).commit();
	}

	static String getOrEmpty(Context context, String key) {
		String value = getString(context, key);
		return value == null ? "" : value;
	}

	public static String getSoapAccessToken(Context context) {
		// Logout and a refused token both save an empty string here, and that reads the same as
		// never having had a token.
		return getOrEmpty(context, "soap_access_token");
	}

	public static void saveSoapAccessToken(Context context, String token) {
		saveString(context, "soap_access_token", token);
	}

	public static String getUserId(Context context) {
		return getOrEmpty(context, "user_id");
	}

	public static String getUserName(Context context) {
		return getOrEmpty(context, "user_name");
	}

	public static String getUserEmail(Context context) {
		return getOrEmpty(context, "user_email");
	}

	public static void saveUserInfo(Context context, String id, String name, String email) {
		// Overwrites all three keys; the hello banner and the notification polling later read them
		// back from here.
		saveString(context, "user_id", id);
		saveString(context, "user_name", name);
		saveString(context, "user_email", email);
	}

	public static void vSaveUserIdFacebook(Context context, String id) {
		saveString(context, "user_id_facebook", id);
	}

	public static boolean getPendingLoginMySoha(Context context) {
		// False until set, so a fresh install has no pending MySoha login.
		return prefs(context).getBoolean("pending_login_mysoha", false);
	}

	public static void setPendingLoginMySoha(Context context, boolean pending) {
		prefs(context).edit().putBoolean("pending_login_mysoha", pending).commit();
	}

	public static int getRecentAppVersionCode(Context context) {
		// Returns -1 when nothing was saved, which differs from the 0 that getAppversionCode
		// returns on failure.
		return prefs(context).getInt("recent_app_version_code", -1);
	}

	public static void vSaveRecentAppVersionCode(Context context) {
		// Stores the installed version code, or 0 when it can't be read.
		prefs(context).edit().putInt("recent_app_version_code", getAppversionCode(context)).commit();
	}

	/** The game's app key: the "app_key" meta-data of its manifest. */
	public static String getAppId(Context context) {
		// A missing meta-data bundle throws inside the try and yields ""; a bundle without app_key
		// returns null instead.
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData.getString("app_key");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Needs an sdk_version string resource in the app's package: getIdentifier gives 0 when it is
	 * absent, and getString(0) then throws, with no catch here.
	 */
	public static String getSdkVersion(Context context) {
		return context.getString(context.getResources().getIdentifier("sdk_version", "string",
				context.getPackageName()));
	}

	static PackageInfo packageInfo(Context context, int flags) throws Exception {
		// Looks up the app's own package; flags ask for extra data, such as GET_SIGNATURES.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
	}

	public static String getGameVersion(Context context) {
		try {
			// Only a failed lookup maps to ""; a manifest without versionName still gives null.
			return packageInfo(context, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getAppversionCode(Context context) {
		try {
			return packageInfo(context, 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getClientName(Context context) {
		// Always "android", the device_os value in createSOAPParams and in the Facebook login page
		// URL.
		return "android";
	}

	public static boolean isFullScreen(Activity activity) {
		// Bitwise test of the window's FLAG_FULLSCREEN bit.
		return (activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** Logs the hash of each key the app is signed with, as Facebook asks for it. */
	@SuppressWarnings("deprecation")
	public static void getKeyhash(Context context) {
		try {
			// The null check inside the loop condition covers a package whose signatures array
			// stays null.
			Signature[] signatures = packageInfo(context, PackageManager.GET_SIGNATURES).signatures;
			for (int i = 0; signatures != null && i < signatures.length; i++) {
				// Each signature gets a fresh digest; the result is logged as Base64 on one line,
				// since NO_WRAP drops the line breaks.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signatures[i].toByteArray());
				Log.e("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void openAlert(Activity activity, DialogInterface.OnClickListener listener,
			String message) {
		// Because the dialog can't be cancelled, back and outside taps don't close it; only the OK
		// button, whose listener may be null, does.
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener).setCancelable(false).show();
	}

	public static void openAlertCheckInternet(Activity activity,
			DialogInterface.OnClickListener listener) {
		// Both texts come from string resources looked up by name. The button is the only way out:
		// UserInfoLoader passes a listener that runs getSoapUserInfo again.
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(getRId(activity, "check_internet_and_try_again")))
				.setPositiveButton(activity.getString(getRId(activity, "try_again")), listener)
				.setCancelable(false).show();
	}

	static int getRId(Context context, String name) {
		// Returns 0 when no string of that name exists in the app's package.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/** The query parameters every call to the server sends. */
	public static String createSOAPParams(Context context) {
		// Every value but device_os goes through Uri.encode, so a token "a b" is sent as
		// access_token=a%20b. areaid and roleid are sent empty until they are saved. No leading
		// '&', so callers put the string after a '?' or '&'.
		return "access_token=" + Uri.encode(getSoapAccessToken(context))
				+ "&app_key=" + Uri.encode(getAppId(context))
				+ "&sdk_version=" + Uri.encode(getSdkVersion(context))
				+ "&game_version=" + Uri.encode(getGameVersion(context))
				+ "&device_os=" + getClientName(context)
				+ "&areaid=" + Uri.encode(getOrEmpty(context, "areaid"))
				+ "&roleid=" + Uri.encode(getOrEmpty(context, "roleid"));
	}
}
