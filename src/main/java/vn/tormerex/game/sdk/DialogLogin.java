/*
 * Runs the game's login flow in a full-screen dialog that the back key cannot dismiss. Its WebView
 * loads a login page with the stored viet tokens attached. The constructor builds the UI and then
 * calls login(). login() shows the dialog only when no SOAP access token is saved; otherwise it
 * goes straight to getSoapUserInfo(). The page ends a login by navigating to a URL that starts
 * with "sh" plus the app id, whose fragment carries the tokens that are saved before user info is
 * fetched on a background thread. The host activity must forward onResume and onNewIntent, so that
 * a token handed back by the external login app can be exchanged for a SOAP token.
 */
package vn.tormerex.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import vn.tormerex.game.sdk.service.ServiceHelper;
import vn.tormerex.game.sdk.utils.LogUtils;
import vn.tormerex.game.sdk.utils.Logger;
import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.utils.VietTokenManager;

public class DialogLogin {

	Activity mActivity;
	Dialog mDialog;
	WebView mWebView;
	OnLoginListener mOnLoginListener;
	/**
	 * Error page template read from assets, with [BUTTONSTYLE] already filled in; [RELOADLINK] is
	 * replaced on each failure. It stays null if the asset cannot be read.
	 */
	String mPageErrorHtml;
	String mFailingUrl;
	/**
	 * Guards showHelloDialog so only one greeting view animates at a time; the animation's end
	 * resets it.
	 */
	boolean isShowingHello = false;
	/**
	 * Set when loginMySoha sends the user to get the external app; onResume reloads the login page
	 * once that app's launch intent resolves.
	 */
	boolean waitingInstallMysoha = false;

	// bridges the page's SohaAppSDKexecute calls to LoginJavascriptInterface
	String javascriptImplementation = "javascript:function SohaAppSDKexecute(command, info) {"
			+ "if (command == 'popupFBRegister') "
			+ "LoginJavascriptInterface.popupFBRegister();"
			+ "if (command == 'deleteVietToken') "
			+ "LoginJavascriptInterface.deleteVietToken(info);"
			+ "if (command == 'popupMySohaRegister') "
			+ "LoginJavascriptInterface.popupMySohaRegister();"
			+ "}";

	/**
	 * Building the UI also starts loading the login page, so the WebView loads even when login()
	 * skips showing the dialog.
	 */
	public DialogLogin(Activity activity, OnLoginListener onLoginListener) {
		mActivity = activity;
		mOnLoginListener = onLoginListener;
		initUI();
		login();
	}

	public void initUI() {
		mDialog = new Dialog(mActivity, android.R.style.Theme_Light_NoTitleBar);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(getRId("dialog_login", "layout"));
		// With cancel disabled, the dialog leaves the screen only through code; the header buttons
		// act on the WebView, not on the dialog.
		mDialog.setCancelable(false);

		// Must follow setContentView, because the WebView is looked up in the dialog's layout.
		initWebView();
		try {
			InputStream pageError = mActivity.getAssets().open("page-error.html");
			mPageErrorHtml = IOUtils.toString(pageError);
			pageError.close();
			// The template keeps its [RELOADLINK] placeholder; onReceivedError fills it with each
			// failing URL.
			mPageErrorHtml = mPageErrorHtml.replace("[BUTTONSTYLE]", "btnTryAgainGreen");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// init eventlistener for header bar
		View imgBack = mDialog.findViewById(getRId("img_back",
				"id"));
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back moves through WebView history only; on the first page it does nothing.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				}
			}
		});

		// init eventlistener for btn refresh
		View imgRefresh = mDialog.findViewById(getRId(
				"img_refresh", "id"));
		imgRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mWebView.reload();
			}
		});
	}

	/**
	 * Sets up the WebView and starts loading the login URL: Utils.createSOAPParams plus
	 * viet_token= and the saved tokens joined by commas. For example, tokens a and b give
	 * viet_token=a,b, and no tokens give a bare viet_token=.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {
		mWebView = (WebView) mDialog.findViewById(getRId("webview", "id"));
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);

		// The bridge name must match the object that javascriptImplementation calls, or page
		// commands reach nothing.
		mWebView.addJavascriptInterface(new LoginJavascriptInterface(),
				"LoginJavascriptInterface");

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Logger.e("Dialog onPageStarted=" + url);
				// Shows the loading overlay for every navigation; onPageFinished hides it again.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mDialog.findViewById(getRId("loading_wrapper_login",
								"id")).setVisibility(View.VISIBLE);
						mDialog.findViewById(getRId("fix", "id")).setVisibility(
								View.VISIBLE);
					}
				});

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.e("DialogLogin shouldOverideUrlLoading=" + url);

				// A navigation to the app's own scheme carries the login result: for app id 123
				// such URLs start with sh123. It is consumed here rather than loaded, and its
				// tokens are saved before user info is requested.
				if (url.startsWith("sh" + Utils.getAppId(mActivity))) {
					saveSoapAccessToken(url);
					getSoapUserInfo();
					return true;
				} else
					return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.e("stk", "DialogLogin failingUrl=" + failingUrl);
				mFailingUrl = failingUrl;
				// Swaps the failed page for the error template, whose reload link points back at
				// the failing URL.
				view.loadDataWithBaseURL(null,
						mPageErrorHtml.replace("[RELOADLINK]", failingUrl),
						"text/html", "utf-8", null);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Runs after every page load, so the SohaAppSDKexecute bridge function is defined
				// again on each new page; pages loaded without it cannot reach
				// LoginJavascriptInterface.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mDialog.findViewById(
								getRId("loading_wrapper_login", "id"))
								.setVisibility(View.GONE);
						mWebView.loadUrl(javascriptImplementation);
					}
				});
			}
		});

		String vietToken = "viet_token=";
		String[] vietTokenList = VietTokenManager.getVietIdToken();
		// The comma is skipped after the last token, so one token gives viet_token=a with no
		// trailing comma.
		for (int i = 0; i < vietTokenList.length; i++) {
			vietToken += vietTokenList[i];
			if (i != vietTokenList.length - 1)
				vietToken += ",";

		}

		mWebView.loadUrl(NameSpace.WEB_LOGIN + Utils.createSOAPParams(mActivity)
				+ "&" + vietToken);
	}

	public void login() {
		// An empty saved token means there is no session, so the login page is shown; any saved
		// token is used as is to fetch user info.
		if (Utils.getSoapAccessToken(mActivity).equals(""))
			// show login dialog
			mDialog.show();

		else
			getSoapUserInfo();
	}

	/**
	 * The tokens arrive in the URL fragment, for example #access_token=x&viet_token=y. The
	 * fragment is appended after a placeholder base and a '?' so that getQueryParameter can read
	 * it as a query string. A parse failure is only printed, and the remaining saves are skipped.
	 */
	private void saveSoapAccessToken(String url) {
		try {
			Uri uri = Uri.parse("http://game.example?"
					+ Uri.parse(url).getFragment());

			Utils.saveSoapAccessToken(mActivity,
					uri.getQueryParameter("access_token"));

			VietTokenManager.saveVietIdToken(uri.getQueryParameter("viet_token"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the login game state and starts UserInfoLoader with this dialog on a new thread; an
	 * empty token only shows a toast.
	 */
	public void getSoapUserInfo() {
		if (Utils.getSoapAccessToken(mActivity).equals("")) {
			Toast.makeText(mActivity, "Error : SOAP access token is empty",
					Toast.LENGTH_SHORT).show();
		} else {
			LogUtils.logGameState(mActivity, "login");
			new Thread(new UserInfoLoader(this)).start();
		}
	}

	/**
	 * Shows a pop-up with the given title and message. Update opens urlUpdate in a viewing
	 * activity and closes the pop-up; Close is handled by UpdateCloseListener.
	 */
	final void showUpdateDialog(String title, String textMessage,
			final String urlUpdate) {
		final Dialog dialog = new Dialog(mActivity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(getRId("dialog_update", "layout"));
		dialog.getWindow().getAttributes().windowAnimations = getRId(
				"DialogAnimationPopUp", "style");

		TextView tvTitle = (TextView) dialog.findViewById(getRId("tv_title",
				"id"));
		tvTitle.setText(title);

		TextView tvMessage = (TextView) dialog.findViewById(getRId(
				"tv_message", "id"));
		tvMessage.setText(textMessage);

		View btnClose = dialog.findViewById(getRId("btn_close", "id"));
		btnClose.setOnClickListener(new UpdateCloseListener(this, dialog));

		View btnUpdate = dialog.findViewById(getRId("btn_update", "id"));
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
				myWebLink.setData(Uri.parse(urlUpdate));
				mActivity.startActivity(myWebLink);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Adds a greeting view over the activity's content root and animates it. When the animation
	 * ends the view is hidden but stays attached, and another greeting can be shown.
	 */
	final void showHelloDialog(String userName) {
		if (!isShowingHello) {
			isShowingHello = true;
			ViewGroup contentView = (ViewGroup) mActivity
					.findViewById(android.R.id.content);
			final View view = LayoutInflater.from(mActivity).inflate(
					getRId("layout_hello", "layout"), null);
			((TextView) view.findViewById(getRId("tv_hello", "id")))
					.setText(mActivity.getString(getRId("hello", "string")) + " "
							+ userName);
			Animation anim = AnimationUtils.loadAnimation(mActivity,
					getRId("top_in_then_out", "anim"));
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isShowingHello = false;
					view.setVisibility(View.GONE);
				}
			});
			view.startAnimation(anim);
			contentView.addView(view);
		}
	}

	/**
	 * Resolves a resource by name at run time from the host app's package, so layouts, ids,
	 * strings and animations come from the host app. A name that is not found gives 0.
	 */
	public int getRId(String name, String type) {
		return mActivity.getResources().getIdentifier(name, type,
				mActivity.getPackageName());
	}

	public interface OnLoginListener {
		public void onLoginSuccessful(String soapAccessToken,
				String soapUserInfo);

		public void onLoginFailed();
	}

	public interface OnLogoutListener {
		public void onLogoutSuccessful();
	}

	/**
	 * These methods are reached from page JavaScript only through the SohaAppSDKexecute function
	 * injected after each page load.
	 */
	class LoginJavascriptInterface {

		public LoginJavascriptInterface() {
		}

		@JavascriptInterface
		public void popupFBRegister() {
			loginFacebook();
		}

		@JavascriptInterface
		public void popupMySohaRegister() {
			loginMySoha();
		}

		@JavascriptInterface
		public void deleteVietToken(String token) {
			DialogLogin.this.deleteVietToken(token);
		}
	}

	/**
	 * Removes the given token, then reloads the login page with the remaining tokens, joined the
	 * same way as in initWebView.
	 */
	public void deleteVietToken(String info) {
		VietTokenManager.deleteVietIdToken(info);
		String vietToken = "viet_token=";
		String[] vietTokenList = VietTokenManager.getVietIdToken();
		for (int i = 0; i < vietTokenList.length; i++) {
			vietToken += vietTokenList[i];
			if (i != vietTokenList.length - 1)
				vietToken += ",";

		}
		// The page's bridge calls this on a background thread; the WebView takes calls on the UI thread only.
		final String urlLogin = NameSpace.WEB_LOGIN + Utils.createSOAPParams(mActivity)
				+ "&" + vietToken;
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(urlLogin);
			}
		});
	}

	boolean pendingRequestFacebookAccessToken;// have to login to get access
												// token (just only for the
												// first time)
	Session.StatusCallback statusCallback = new Session.StatusCallback() {

		// On a Facebook error, the active and cached sessions are closed and cleared so the next
		// attempt starts fresh. On OPENED, the pending flag, which only the fresh-open path of
		// loginFacebook sets, triggers exactly one web login.
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			Log.e("stk", "FragmentLogin StatusCallback.call(), session.getState="
					+ session.getState());

			// facebook exception
			if (exception != null) {
				Log.e("stk", "StatusCallback.call(), Facebook Exception="
						+ exception.getMessage());
				if (exception.getMessage() != null)
					Toast.makeText(mActivity, exception.getMessage(),Toast.LENGTH_SHORT).show();

				if (Session.getActiveSession() != null)
					Session.getActiveSession().closeAndClearTokenInformation();
				if (Session.openActiveSessionFromCache(mActivity) != null)
					Session.openActiveSessionFromCache(mActivity)
							.closeAndClearTokenInformation();
				Session.setActiveSession(null);
			}

			if (state.equals(SessionState.OPENED)) {
				if (pendingRequestFacebookAccessToken) {
					pendingRequestFacebookAccessToken = false;
					loginWithFacebookAccessToken();
				}
			}

		}
	};

	/**
	 * Reuses an active or cached session directly. Only when neither exists does it open a new
	 * read session asking for public_profile and email, and statusCallback finishes the login once
	 * the session is OPENED.
	 */
	public void loginFacebook() {
		// FACEBOOK LOGIN
		if (Session.getActiveSession() == null) { // first time logging in
			if (Session.openActiveSessionFromCache(mActivity) == null) { // login
				// fb
				// to
				// get
				// access
				// token
				pendingRequestFacebookAccessToken = true;
				Session.OpenRequest op = new Session.OpenRequest(mActivity);
				op.setPermissions(Arrays.asList("public_profile", "email"));

				op.setCallback(statusCallback);

				Session session = new Session(mActivity);
				Session.setActiveSession(session);
				session.openForRead(op);
			} else { // request user data
				loginWithFacebookAccessToken();
			}
		} else { // request user data
			loginWithFacebookAccessToken();
		}
	}

	/**
	 * Fills the WEB_FACEBOOK_LOGIN template with the Facebook token, SDK and game versions, client
	 * name, app id and the sh<appId>:// redirect, so the result comes back through
	 * shouldOverrideUrlLoading. It needs an active session; the load is posted to the UI thread
	 * because callers may be on the bridge thread.
	 */
	public void loginWithFacebookAccessToken() {
		String access_token = Session.getActiveSession().getAccessToken();
		String sdkVersion = Utils.getSdkVersion(mActivity);
		String gameVersion = Utils.getGameVersion(mActivity);
		String deviceOs = Utils.getClientName(mActivity);
		String appKey = Utils.getAppId(mActivity);
		String redirectUri = "sh" + Utils.getAppId(mActivity) + "://";
		final String urlLoginFacebook = String.format(NameSpace.WEB_FACEBOOK_LOGIN,
				access_token, sdkVersion, gameVersion, deviceOs, appKey,
				redirectUri);

		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.loadUrl(urlLoginFacebook);
			}
		});

	}

	/**
	 * Static so it can be called without a dialog; with no active session it does nothing.
	 */
	public static void logoutFacebook() {
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
			Session.setActiveSession(null);
			Log.e("stk", "logout Facebookkkkkkkkkkkkkkkkkkkk");
		}
	}

	/**
	 * Marks a pending external-app login before leaving, so that onResume or onNewIntent will
	 * accept the returned token. If the app is installed, its login activity is started with this
	 * game's package, activity class, current token and app id.
	 */
	public void loginMySoha() {
		Log.e("stk", "DialogLogin.loginMySoha");
		Utils.setPendingLoginMySoha(mActivity, true);
		Intent i;
		if (mActivity.getPackageManager().getLaunchIntentForPackage(
				Utils.getString(mActivity, "vcc.com.sohagame.dev")) != null) {
			i = new Intent();
			i.setComponent(new ComponentName(Utils.getString(mActivity,
					"vcc.com.sohagame.dev"), Utils.getString(mActivity,
					"vcc.com.sohagame.LoginActivity")));
			i.putExtra("vcc.com.sohagame.EXTRA_PACKAGE_NAME",
					mActivity.getPackageName());
			i.putExtra("vcc.com.sohagame.EXTRA_CLASS_NAME", mActivity
					.getClass().getName());
			i.putExtra("vcc.com.sohagame.EXTRA_TOKEN",
					Utils.getSoapAccessToken(mActivity));
			i.putExtra("vcc.com.sohagame.EXTRA_APP_KEY",
					Utils.getAppId(mActivity));
			i.setAction("vcc.com.sohagame.ACTION_LOGIN");
			mActivity.startActivity(i);
		} else {
			// When the app is missing, a login request JSON naming this game's package and
			// activity is written to logSDK.soha on external storage, and a web page for getting
			// the app is opened; write errors are printed and the page still opens.
			try {
				waitingInstallMysoha = true;
				JSONObject params = new JSONObject();
				params.put("action", "login");
				params.put("packagegame", mActivity.getPackageName());
				params.put("classgame", mActivity.getClass().getName());
				params.put("timecreate", System.currentTimeMillis());
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/MySoha/");
				if (!file.exists())
					file.mkdirs();
				file = new File(file, "logSDK.soha");
				if (!file.exists())
					file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(params.toString().getBytes());
				fos.close();
				Log.e("stk", Environment.getExternalStorageDirectory()
						+ "/MySoha/");
			} catch (Exception e) {
				e.printStackTrace();
			}
			i = new Intent("android.intent.action.VIEW");
			i.setData(Uri.parse(Utils.getString(mActivity,
					"http://sohacorp.vn/mysoha")));
			mActivity.startActivity(i);
		}

	}

	/**
	 * Takes a token that the external app placed in the activity's intent. The pending flag is
	 * cleared before the exchange, so later resumes with the same intent do not exchange it again.
	 */
	public void onResume() {

		Log.e("stk",
				"Dialog onResume; pendingLoginMysoha="
						+ Utils.getPendingLoginMySoha(mActivity));
		if (mActivity.getIntent() != null
				&& mActivity.getIntent().getExtras() != null
				&& Utils.getPendingLoginMySoha(mActivity)) {
			String token = mActivity.getIntent().getExtras()
					.getString("vcc.com.sohagame.EXTRA_TOKEN");
			if (token != null) {
				Utils.setPendingLoginMySoha(mActivity, false);
				exchangeSOAPAccessToken(token);
			}
		}
		Log.e("stk", "DialogLogin: waiting installMysoha=" + waitingInstallMysoha);
		// After an install redirect, the login page is reloaded once the app is present; this
		// reload has no viet_token parameter.
		if (waitingInstallMysoha
				&& mActivity
						.getPackageManager()
						.getLaunchIntentForPackage(
								Utils.getString(mActivity,
										"vcc.com.sohagame.dev")) != null) {
			waitingInstallMysoha = false;
			mWebView.loadUrl(NameSpace.WEB_LOGIN
					+ Utils.createSOAPParams(mActivity));
		}
	}

	/**
	 * Same token handoff as onResume, for an intent delivered to an activity that is already
	 * running; it reads the new intent rather than getIntent().
	 */
	public void onNewIntent(Intent intent) {
		Log.e("stk", "Dialog onNewIntent; pendingLoginMysoha="
				+ Utils.getPendingLoginMySoha(mActivity));
		if (intent.getExtras() != null
				&& Utils.getPendingLoginMySoha(mActivity)) {
			String token = intent.getExtras().getString(
					"vcc.com.sohagame.EXTRA_TOKEN");
			if (token != null) {
				Utils.setPendingLoginMySoha(mActivity, false);
				exchangeSOAPAccessToken(token);
			}
		}
	}

	/**
	 * Calls the exchange API off the UI thread, then handles the reply on the UI thread. A null
	 * response offers a retry of the same exchange. Success saves the new token and fetches user
	 * info. Fail with error_code 1002 clears the saved token and reruns login() after the alert.
	 * Other fail codes show the server's msg. Other statuses do nothing, and JSON errors are only
	 * printed.
	 */
	public void exchangeSOAPAccessToken(final String token) {
		Log.e("stk", "DialogLogin.exchangeSOAPAccessToken()");
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String response = ServiceHelper.get(
						NameSpace.API_EXCHANGE_TOKEN + "access_token=" + token
								+ "&app_id=" + Utils.getAppId(mActivity));
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (response == null) {
							Utils.openAlertCheckInternet(mActivity,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											exchangeSOAPAccessToken(token);
										}
									});
						} else {
							try {
								JSONObject json = new JSONObject(response);
								String status = json.getString("status");
								if (status.equals("success")) {
									String soapToken = json.getString("token");
									Utils.saveSoapAccessToken(mActivity,
											soapToken);

									getSoapUserInfo();
								} else if (status.equals("fail")) {
									int errorCode = json.getInt("error_code");
									if (errorCode == 1002) {
										Utils.openAlert(
												mActivity,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														Utils.saveSoapAccessToken(
																mActivity, "");
														login();
													}
												},
												mActivity
														.getString(getRId(
																"token_out_of_date",
																"string")));
									} else {
										String msg = json.getString("msg");
										Utils.openAlert(mActivity,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}, msg);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}).start();
	}

}
