/*
 * Sets up a game's account, analytics, Facebook, image loading and push services when built from
 * the host Activity, then relays that Activity's lifecycle callbacks to the login dialog, the
 * floating account button and the Facebook session. Construction runs the init steps in a fixed
 * order: stored config defaults, then the storage folder and app-event activation, then the image
 * loader, analytics, the Facebook configuration and push registration. The floating button and the
 * destroyed flag are static, so every instance shares them, and so do the static show, hide and
 * notification methods. login, logout, pay and setUserConfig are the game-facing calls, and their
 * network work runs on background threads.
 */
package vn.tormerex.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.android.gcm.GCMRegistrar;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.soha.tracking.SohaCorpCpi;

import java.io.File;

import org.json.JSONObject;

import vn.tormerex.game.sdk.facebook.Permissions;
import vn.tormerex.game.sdk.facebook.SohaFacebook;
import vn.tormerex.game.sdk.facebook.SohaFacebookConfiguration;
import vn.tormerex.game.sdk.mysoha.MysohaButton;
import vn.tormerex.game.sdk.mysoha.NotificationListener;
import vn.tormerex.game.sdk.service.ServiceHelper;
import vn.tormerex.game.sdk.utils.LogUtils;
import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.Utils;

public class SohaSDK {

	/**
	 * Shared by all instances. showMysohaButton creates it, while hideMysohaButton and onDestroy
	 * tear it down and null it. onPause hides it and onResume shows it again through its
	 * pending-show flag.
	 */
	static MysohaButton mSohaButton;
	/**
	 * onDestroy sets this and onResume clears it. The notification polling loop checks it before
	 * it schedules its next round.
	 */
	static boolean isDestroyed = false;

	public Activity mActivity;

	/**
	 * Only login assigns this. Until then it is null, and onResume and onNewIntent skip forwarding
	 * to it.
	 */
	DialogLogin mDialogLogin;
	GoogleAnalytics mGoogleAnalytics;
	
	String url;
	String title;
	String content;
	boolean dataOk = true;

	int mDefaultOrientation;

	/**
	 * Init sdk 
	 */
	public SohaSDK(Activity activity) {
		this.mActivity = activity;
		initSDK();
	}

	private void initSDK() {
		initMysohaConfig();
		initOther();
		initImageLoader();
		initGoogleAnalytics();
		initSohaFacebook();
		initGCM();
	}

	public void initMysohaConfig() {
		// Each of the three keys is seeded with itself as its value only when nothing is stored
		// yet, so a value saved earlier under the same key is kept.
		if (Utils.getString(mActivity, "vcc.com.sohagame.dev") == null) {
			Utils.saveString(mActivity, "vcc.com.sohagame.dev",
					"vcc.com.sohagame.dev");
		}
		
		if (Utils.getString(mActivity, "vcc.com.sohagame.LoginActivity") == null) {
			Utils.saveString(mActivity, "vcc.com.sohagame.LoginActivity",
					"vcc.com.sohagame.LoginActivity");
		}
		
		if (Utils.getString(mActivity, "http://sohacorp.vn/mysoha") == null) {
			Utils.saveString(mActivity, "http://sohacorp.vn/mysoha",
					"http://sohacorp.vn/mysoha");
		}
	}

	public void initOther() {

		// CookieSyncManager
		CookieSyncManager.createInstance(mActivity);
		// Uses the external storage root when it is mounted and the app's private cache dir
		// otherwise. In both cases a SDK subfolder becomes the shared NameSpace.STORAGE_PATH.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			NameSpace.STORAGE_PATH = Environment.getExternalStorageDirectory()
					+ "/SDK";
		} else {
			NameSpace.STORAGE_PATH = mActivity.getCacheDir().getPath() + "/SDK";
		}

		File file = new File(NameSpace.STORAGE_PATH);
		if (!file.exists()) {
			// mkdir creates only the last path segment, so the storage root or cache dir above it
			// has to exist already.
			file.mkdir();
		}

		Utils.getKeyhash(mActivity);

		// The Facebook app id is read from the string resource "applicationId"
		AppEventsLogger.activateApp(
				mActivity,
				mActivity.getString(mActivity.getResources().getIdentifier(
						"applicationId", "string", mActivity.getPackageName())));
	}

	public void initSohaFacebook() {

		Permissions[] permissions = new Permissions[] {
				Permissions.PUBLISH_ACTION, Permissions.PUBLIC_PROFILE,
				Permissions.EMAIL, Permissions.USER_PHOTOS,
				Permissions.USER_BIRTHDAY, Permissions.USER_LOCATION,
				Permissions.PUBLISH_STREAM, };

		// The app id is looked up by resource name at runtime, so the host app must define a
		// string named applicationId. If it is absent, getIdentifier returns 0 and getString then
		// throws.
		SohaFacebookConfiguration configuration = new SohaFacebookConfiguration.Builder()
				.setAppId(
						mActivity.getString(mActivity.getResources()
								.getIdentifier("applicationId", "string",
										mActivity.getPackageName())))
				.setNamespace("SohaGameFacebook").setPermissions(permissions)
				.setDefaultAudience(SessionDefaultAudience.EVERYONE).build();

		SohaFacebook.setConfiguration(configuration);
	}

	public void initGCM() {
		// Failures of the device and manifest checks are only printed, so registration is still
		// attempted afterwards.
		try {
			GCMRegistrar.checkDevice(mActivity);
			GCMRegistrar.checkManifest(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String regId = GCMRegistrar.getRegistrationId(mActivity);
		// An empty id means no GCM registration id is stored yet. Registration then finishes
		// asynchronously, so this path logs the id only on a later launch, once it is stored.
		if (regId.equals("")) {
			// Not registered yet, register with the project id from resources
			GCMRegistrar.register(
					mActivity,
					mActivity.getString(mActivity.getResources().getIdentifier(
							"gcm_project_id", "string",
							mActivity.getPackageName())));
			Log.e("stk", "SohaSDK; GCM registering device..");
		} else {
			LogUtils.logDeviceId(mActivity, regId);
			Log.e("stk", "SohaSDK; GCM already registered device; regId="
					+ regId);
		}
	}

	public void initImageLoader() {
		// Uses a weak-reference memory cache capped at 2 * 1024 * 1024 = 2 MB and keeps one size
		// per image in memory. Disc cache files get MD5 names, tasks run first in first out, and
		// thread priority is NORM_PRIORITY - 2 = 5 - 2 = 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mActivity)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();

		// ImageLoader is a process-wide singleton, so this config applies to all its later use in
		// the app.
		ImageLoader.getInstance().init(config);
	}

	public void initGoogleAnalytics() {

		// Get tracker.
		mGoogleAnalytics = GoogleAnalytics.getInstance(mActivity);

		// SDK-wide trackers
		mGoogleAnalytics.getTracker("UA-00000000-1").sendView(
				"All Games - Android");
		mGoogleAnalytics.getTracker("UA-00000000-2").sendView("All Android");
		
		// Game ga
		new Thread(new Runnable() {
			// Runs off the UI thread because it fetches the game's tracker settings from
			// NameSpace.API_GA_ID plus the app id. Any failure, such as a network error or a
			// missing JSON field, is swallowed, and then no game view is sent.
			public void run() {
				try {
					String content = ServiceHelper.get(NameSpace.API_GA_ID
							+ Utils.getAppId(mActivity));
					
					JSONObject jsonResponse = new JSONObject(content);
					
					// Both key names must match the response exactly, spelling included, or
					// getString throws and the catch ends the task.
					String ga_code = jsonResponse.getString("ga_code");
					String goolge_default_class_name = jsonResponse
							.getString("goolge_default_class_name");
					mGoogleAnalytics.getTracker(ga_code).sendView(
							goolge_default_class_name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void onPause() {
		Log.e("stk", "SohaSDK.onPause()");
		// Marks the button pending so onResume shows it again. Without this flag, a button hidden
		// here would stay hidden.
		if (null != mSohaButton) {
			mSohaButton.setPendingShow(true);
			mSohaButton.hide();
		}

		// A pause is logged as end_game and sent to the CPI tracker with action code "1". onResume
		// mirrors this with start_game and code "0".
		LogUtils.logGameState(mActivity, "end_game");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SohaCorpCpi.sendLogAction(
							mActivity.getApplicationContext(), "1", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void onResume() {
		Log.e("stk", "SohaSDK.onResume()");
		// Clearing the flag lets a polling loop started after this keep rescheduling. A loop whose
		// delayed check already ran after onDestroy has stopped and is not restarted here.
		isDestroyed = false;

		if (null != mDialogLogin) {
			mDialogLogin.onResume();
		}

		if (null != mSohaButton) {
			// Only a button that onPause hid is shown again. A button hidden another way keeps its
			// state.
			if (mSohaButton.getPendingShow()) {
				mSohaButton.setPendingShow(false);
				mSohaButton.show();
			}
		}

		LogUtils.logGameState(mActivity, "start_game");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SohaCorpCpi.sendLogAction(
							mActivity.getApplicationContext(), "0", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void onNewIntent(Intent intent) {
		Log.e("stk", "SohaSDK.onNewIntent()");
		if (null != mDialogLogin) {
			mDialogLogin.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("stk", "SohaSDK.onActivityResult()");
		// Forwards the result so the Facebook login flow can finish. Without it, the active
		// session never receives the login activity's result.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(mActivity, requestCode,
					resultCode, data);
		}
	}

	public void onDestroy() {
		Log.e("stk", "SohaSDK.onDestroy()");
		// Stops the notification poll at its next 60-second check and releases the shared button.
		isDestroyed = true;

		if (null != mSohaButton) {
			mSohaButton.onDestroy();
			mSohaButton = null;
		}
	}

	/* START - GS PUBLIC INTERFACE */

	/**
	 * Login mysoha
	 * 
	 * @param loginListener
	 */
	public void login(final DialogLogin.OnLoginListener loginListener) {
		// The reference is kept so that lifecycle callbacks reach the dialog. The confirm log is
		// then sent only when the app version has changed.
		mDialogLogin = new DialogLogin(mActivity, loginListener);
		vSendLogConfirm();
	}

	/**
	 * Logout mysoha
	 * 
	 * @param onLogoutGSListener
	 */
	public void logout(DialogLogin.OnLogoutListener onLogoutGSListener) {
		// Clears the stored access token, all web cookies and both the active and cached Facebook
		// sessions before reporting success. The listener is called without waiting on any network
		// step.
		Utils.saveSoapAccessToken(mActivity, "");
		CookieManager.getInstance().removeAllCookie();

		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}

		// A cached Facebook token, if there is one, is opened and then closed with its token
		// information cleared.
		if (Session.openActiveSessionFromCache(mActivity) != null) {
			Session.openActiveSessionFromCache(mActivity)
					.closeAndClearTokenInformation();
		}

		Session.setActiveSession(null);

		onLogoutGSListener.onLogoutSuccessful();
		LogUtils.logGameState(mActivity, "logout");
		hideMysohaButton();
		Utils.vSaveUserIdFacebook(mActivity, "");

	}

	/**
	 * Payment
	 * 
	 * @param listener
	 */
	public void pay(final DialogPayment.OnPayServerSideListener listener) {
		new DialogPayment(mActivity, listener);
	}

	public void pay(final DialogPayment.OnPayServerSideListener listener,
			DialogInterface.OnDismissListener onDismissListener) {
		// The dismiss listener is set on the dialog right after construction.
		new DialogPayment(mActivity, listener).mOnDismissListener = onDismissListener;
	}

	/**
	 * Mysoha button
	 */
	public static void showMysohaButton(Activity activity) {
		// Any previous button is destroyed first, so these methods leave at most one button alive.
		if (mSohaButton != null) {
			mSohaButton.onDestroy();
		}

		mSohaButton = new MysohaButton(activity);
	}

	public static void showMysohaButton(Activity activity, int x, int y) {
		if (mSohaButton != null) {
			mSohaButton.onDestroy();
		}

		// x and y are passed through as the button's starting position.
		mSohaButton = new MysohaButton(activity, x, y);
	}

	public static void hideMysohaButton() {
		if (null != mSohaButton) {
			mSohaButton.onDestroy();
			mSohaButton = null;
		}
	}

	/**
	 * @param activity
	 * @param notificationListener
	 */
	@SuppressWarnings("deprecation")
	public static void registerNotificationListener(final Activity activity,
			final NotificationListener notificationListener) {
		// Polls the notification count. The fetch runs on a new thread, while the JSON parse and
		// listener call run on the UI thread. The query carries the user id, app id, access token,
		// SDK version and game version. After a successful parse the method calls itself again
		// after 60000 ms = 60 s, forming a loop. If the fetch or parse fails, nothing is
		// rescheduled and the loop ends.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String content = ServiceHelper
						.get("https://notifications.example/public/getNotifications?user_id="
								+ Utils.getUserId(activity)
								+ "&app_key="
								+ Utils.getAppId(activity)
								+ "&counter=1"
								+ "&token="
								+ Utils.getSoapAccessToken(activity)
								+ "&device_type=android&sdk_version="
								+ Utils.getSdkVersion(activity)
								+ "&game_version="
								+ Utils.getGameVersion(activity));

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject jsonResponse = new JSONObject(content);
							int count = jsonResponse.getJSONObject("result")
									.getInt("total");
							notificationListener.onCounter(count);
							Log.e("stk", "Notification Numb:" + count);

							// new Handler() binds to the main looper here because this code runs
							// inside runOnUiThread.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									// The flag is read when the delay ends, so destroying within
									// that minute ends the loop.
									if (!isDestroyed) {
										registerNotificationListener(activity,
												notificationListener);
									}
								}
							}, 60000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * @param areaid
	 * @param charid
	 */
	public void setUserConfig(String areaid, String charid) {
		SharedPreferences sp = mActivity.getSharedPreferences("sp_sohagame",
				Context.MODE_PRIVATE);
		// The charid argument is stored under the key roleid. Each put is committed separately and
		// synchronously.
		sp.edit().putString("areaid", areaid).commit();
		sp.edit().putString("roleid", charid).commit();

		new Thread(new Runnable() {
			public void run() {
				// Reports the user with the SOAP params built from stored values and ignores the
				// response. It runs after the commits above, so those params can include the new
				// area and role.
				ServiceHelper.getWithoutResponse(NameSpace.API_LOG_USER
						+ Utils.createSOAPParams(mActivity));
			}
		}).start();
	}

	public String getSDKVersion() {
		// Throws if the host app has no string resource named sdk_version.
		return mActivity.getString(mActivity.getResources()
				.getIdentifier("sdk_version", "string",
						mActivity.getPackageName()));
	}

	/**
	 * Send log confirm if app version is new 
	 */
	private void vSendLogConfirm() {
		// Compares the installed version code with the last confirmed one. For example, installed
		// 12 against stored 11 sends a confirm with "12". Only a successful send stores the new
		// code, so a failed send is retried on the next login.
		final int finalAppVersionCode = Utils.getAppversionCode(mActivity);
		int nRecentAppVersionCode = Utils.getRecentAppVersionCode(mActivity);

		if (finalAppVersionCode != nRecentAppVersionCode) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						boolean isSuccessful = SohaCorpCpi.sendLogConfirm(
								mActivity, Integer
										.toString(finalAppVersionCode));
						Log.e("SohaSDK", "Send log confirm = " + isSuccessful);
						if (isSuccessful) {
							Utils.vSaveRecentAppVersionCode(mActivity);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
