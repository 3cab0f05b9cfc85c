/*
 * Runs a web payment flow inside a dialog that holds a WebView, and reports the result to the host
 * through OnPayServerSideListener. The constructor builds the UI and shows the dialog, while a
 * background thread fetches a session and then loads a cookie URL in the WebView. A redirect
 * carrying session_id switches to the payment page. There the injected JavaScript hands order data
 * to the Java bridge, which loads an order-info page. A redirect carrying order_id sends
 * confirmation step "1" to the server; on success, the host gets an OnTransactInGameListener that
 * shows a processing overlay and later sends step "2".
 */
package vn.tormerex.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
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
import android.widget.Toast;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import vn.tormerex.game.sdk.service.ServiceHelper;
import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.Utils;

public class DialogPayment {
	Activity mActivity;
	OnPayServerSideListener mOnPayServerSideListener;
	/**
	 * Extra dismiss callback, run after onDismissDialog only when it is non-null.
	 */
	DialogInterface.OnDismissListener mOnDismissListener;

	Dialog mDialog;
	/**
	 * Error page read from the assets, with [BUTTONSTYLE] already replaced; each load error fills
	 * [RELOADLINK] in a fresh copy, so this template is left unchanged.
	 */
	String mPageErrorHtml;
	WebView mWebView;

	/**
	 * initUI must run before show because it creates mDialog; the session request it starts runs
	 * at the same time as the dialog appears.
	 */
	public DialogPayment(Activity activity, OnPayServerSideListener listener) {
		this.mActivity = activity;
		this.mOnPayServerSideListener = listener;
		initUI();
		mDialog.show();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initUI() {
		// Picks the dialog theme to match the host activity, so a fullscreen game keeps hiding the
		// status bar.
		if (Utils.isFullScreen(mActivity)) {
			mDialog = new Dialog(mActivity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		} else {
			mDialog = new Dialog(mActivity, android.R.style.Theme_Light_NoTitleBar);
		}
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layouts, views and animations are looked up by name in the host package at runtime
		// through getRId, so these resource names must exist in the app.
		mDialog.setContentView(getRId("dialog_payment", "layout"));
		// If page-error.html can't be read, the early return skips the WebView setup, getSession
		// and the dismiss listener.
		try {
			InputStream pageError = mActivity.getAssets().open("page-error.html");
			mPageErrorHtml = IOUtils.toString(pageError);
			pageError.close();
			mPageErrorHtml = mPageErrorHtml.replace("[BUTTONSTYLE]", "btnTryAgainGreen");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		mDialog.findViewById(getRId("pb_loading", "id")).startAnimation(
				AnimationUtils.loadAnimation(mActivity, getRId("rotate_spinner", "anim")));
		// swallow touches while loading
		mDialog.findViewById(getRId("loading_wrapper", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mDialog.findViewById(getRId("img_close", "id")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
			}
		});
		mWebView = (WebView) mDialog.findViewById(getRId("webview", "id"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mPaymentJavaScriptInterface= new PaymentJavaScriptInterface();
		// Exposes the bridge to page scripts as PaymentInterface, the name that
		// javascriptImplementation calls.
		mWebView.addJavascriptInterface(mPaymentJavaScriptInterface, PAYMENT_INTERFACE);

		// The overlay stays up until getSession's UI-thread callback hides it.
		mDialog.findViewById(getRId("loading_wrapper", "id")).setVisibility(View.VISIBLE);
				getSession();
		// Runs on every dismiss: close button, redirect, success or null response.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				mOnPayServerSideListener.onDismissDialog();
				if (mOnDismissListener != null)
					mOnDismissListener.onDismiss(arg0);
			}
		});
	}
	// ========================================================================================
	// GET SESSION
	// ========================================================================================
	public void getSession() {
		Log.e("stk", "DialogPayment : getSession()");
		// Network call off the main thread; the result is posted back with runOnUiThread because
		// views may only be touched on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject session = (JSONObject) ServiceHelper.get(NameSpace.API_GET_SESSION
						+ Utils.createSOAPParams(mActivity), true);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialog.findViewById(getRId("loading_wrapper", "id")).setVisibility(View.GONE);
						// Three cases: a null response shows a toast and closes; a response whose
						// text contains "error" anywhere only hides the overlay and leaves the
						// dialog open; anything else must have a session_id, or a JSONException is
						// printed.
						if (session == null || session.toString().contains("error")) {
							if (session == null) {
								Toast.makeText(mActivity, "Can not load session", Toast.LENGTH_SHORT).show();
								mDialog.dismiss();
							}
						} else {
							try {
								getCookies(session.getString("session_id"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}).start();
	}
	// ========================================================================================
	// GET COOKIES
	// ========================================================================================	
	public void getCookies(final String sessionId) {
		Log.e("stk", "DialogPayment : getCookies()");
		// This client only waits for the redirect back to WEB_REDIRECT_DEFAULT that carries
		// session_id, then hands over to loadPackage.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(NameSpace.WEB_REDIRECT_DEFAULT) && url.contains("session_id")) {
					loadPackage();
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		// WEB_GET_COOKIES takes two format arguments, the redirect URL and then the session id,
		// with the device parameters appended.
		String url = String.format(NameSpace.WEB_GET_COOKIES, NameSpace.WEB_REDIRECT_DEFAULT, sessionId)
				+ Utils.createSOAPParams(mActivity);
		mWebView.loadUrl(url);
	}
	// ========================================================================================
	// LOAD PACKAGES
	// ========================================================================================
	public void loadPackage() {
		Log.e("stk", "DialogPayment : loadPackage()");
		// Replaces the cookie-stage client; from here the loading overlay follows each page load.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mDialog.findViewById(getRId("loading_wrapper", "id")).setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("stk", "DialogPayment webview url=" + url);
				// For example, WEB_REDIRECT_DEFAULT followed by "?order_id=42" gives orderId "42".
				// The dialog closes at once, and confirmBefore reports the result later through
				// the listener.
				if (url.startsWith(NameSpace.WEB_REDIRECT_DEFAULT) && url.contains(ORDER_ID)) {
					// confirmOrders
					if (url.contains(ORDER_ID)) {
						String orderId = Uri.parse(url).getQueryParameter(ORDER_ID);
						confirmBefore(orderId);
					}
					// close webview
					mDialog.dismiss();
					return true;
				} else if (url.equals(NameSpace.WEB_REDIRECT_DEFAULT)) {
					// close webview
					mDialog.dismiss();
					return true;
				}
				// Lets the WebView load any other URL normally.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failing URL is HTML-escaped before it goes into the error page's reload
				// link; a null URL leaves the link empty.
				String newPageError = mPageErrorHtml.replace(RELOAD_REPLACEMENT,
						failingUrl == null ? "" : TextUtils.htmlEncode(failingUrl));
				view.loadDataWithBaseURL(null, newPageError, "text/html", "utf-8", null);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs again after each page load, because a new page drops the functions defined
				// on the one before; it defines the page-callable function that turns orderInfo
				// into JSON text for the bridge.
				view.loadUrl(javascriptImplementation);
				mDialog.findViewById(getRId("loading_wrapper", "id")).setVisibility(View.GONE);
			}
		});
		// The payment page gets the device parameters and the redirect_uri that the checks above
		// look for.
		mWebView.loadUrl(NameSpace.WEB_PAYMENT + Utils.createSOAPParams(mActivity) + "&redirect_uri="
				+ NameSpace.WEB_REDIRECT_DEFAULT);
	}

	// ========================================================================================
	// GET ORDER INFO
	// ========================================================================================
	public void getOrderInfo(String orderJSON) {
		Log.e("stk", "FragmentPayment : getOrderInfo(); orderJSON=" + orderJSON);
		try {
			JSONObject order_info_json = new JSONObject(orderJSON);
			String orderInfo = order_info_json.getString(ORDER_INFO);
			String url = String.format(NameSpace.WEB_ORDER_INFO, NameSpace.WEB_REDIRECT_DEFAULT, orderInfo)
					+ Utils.createSOAPParams(mActivity);
			mWebView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ========================================================================================
	// CONFIRM ORDERS
	// ========================================================================================
	public void confirmBefore(final String orderId) {
		Log.e("stk", "DialogPayment : confirmBefore(); orderId=" + orderId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject order = (JSONObject) ServiceHelper.get(String.format(NameSpace.API_CONFIRM_ORDER,
						"1", orderId) + Utils.createSOAPParams(mActivity), true);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (order != null) {
							try {
								String status = order.getString("status");
								if (status.equals("1")) {
									// The host receives the in-game listener before onProcessing
									// puts the overlay on the activity, so the host can call
									// onFinished later to remove it.
									mOnPayServerSideListener.onPaySuccessful(orderId, mOnTransactionInGameListener);
									mOnTransactionInGameListener.onProcessing();
									mDialog.dismiss();
								} else {
									mOnPayServerSideListener.onPayFailed();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(mActivity, "Payment Failed", Toast.LENGTH_SHORT).show();
							mOnPayServerSideListener.onPayFailed();
							mDialog.dismiss();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Sends step "2" without waiting for or reading the response; onFinished calls it.
	 */
	public void confirmAfter(final String orderId) {
		Log.e("stk", "FragmentPayment : confirmAfter(); orderId=" + orderId);
		new Thread(new Runnable() {

			@Override
			public void run() {
				ServiceHelper.get(String.format(NameSpace.API_CONFIRM_ORDER, "2",
						orderId) + Utils.createSOAPParams(mActivity), true);
			}
		}).start();

	}

	private class PaymentJavaScriptInterface {

		/**
		 * The annotation makes the method callable from page scripts. Calls arrive on a WebView
		 * thread, so getOrderInfo, which calls loadUrl, is posted to the UI thread.
		 */
		@JavascriptInterface
		public void sohapay(final String orderText) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					getOrderInfo(orderText);
				}
			});
		}
	}

	// ========================================================================================
	// ADDON UI
	// ========================================================================================
	View processingView;
	private void showProcessing() {
		// Added to the activity's content root rather than the dialog, so it stays on screen after
		// the dialog is dismissed.
		ViewGroup viewGroup = (ViewGroup) mActivity.findViewById(android.R.id.content);
		processingView = LayoutInflater.from(mActivity).inflate(getRId("layout_processing", "layout"), null);
		processingView.findViewById(getRId("pb_loading", "id")).startAnimation(
				AnimationUtils.loadAnimation(mActivity, getRId("rotate_spinner", "anim")));
		processingView.startAnimation(AnimationUtils.loadAnimation(mActivity, getRId("top_in", "anim")));
		viewGroup.addView(processingView);
	}

	private void hideProcessingDialog() {
		// Posted to the UI thread because onFinished may be called from any thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Animation slideup = AnimationUtils.loadAnimation(mActivity, getRId("top_out", "anim"));
				slideup.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Hidden once the slide-out ends but left in the hierarchy; each
						// showProcessing inflates and adds a new view.
						processingView.setVisibility(View.GONE);
					}
				});
				processingView.startAnimation(slideup);
			}
		});

	}

	/**
	 * Resolves a resource ID by name and type in the host package; getIdentifier returns 0 when
	 * there is no match.
	 */
	public int getRId(String name, String type) {
		return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
	}

	/**
	 * Results the host receives from the server-side confirmation.
	 */
	public interface OnPayServerSideListener {
		void onPaySuccessful(String orderID, OnTransactInGameListener onTransactInGameListener);

		void onPayFailed();

		void onDismissDialog();
	}

	/**
	 * Handed to the host on success; onFinished hides the overlay and sends confirmation step "2".
	 */
	public interface OnTransactInGameListener {
		void onProcessing();

		void onFinished(String orderID);
	}

	OnTransactInGameListener mOnTransactionInGameListener = new OnTransactInGameListener() {
		@Override
		public void onProcessing() {
			showProcessing();
		}

		@Override
		public void onFinished(String orderID) {
			hideProcessingDialog();
			confirmAfter(orderID);
		}
	};
	PaymentJavaScriptInterface mPaymentJavaScriptInterface;

	/**
	 * A javascript: URL that defines the page's callback; the bridge name comes from
	 * PAYMENT_INTERFACE, so both must change together.
	 */
	String javascriptImplementation = "javascript:function SohaAppSDKexecute(method, orderInfo) {"
			+ "var orderText = JSON.stringify(orderInfo); " + PAYMENT_INTERFACE + ".sohapay(orderText);}";
	private static final String PAYMENT_INTERFACE = "PaymentInterface";
	private static final String RELOAD_REPLACEMENT = "[RELOADLINK]";
	private static final String ORDER_INFO = "order_info";
	private static final String ORDER_ID = "order_id";
	private static final String SESSION_ID = "session_id";
	private static final String status = "status";

}
