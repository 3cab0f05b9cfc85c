/*
 * Drives the payment dialog through a game logged in with token T1 against the local HTTP server,
 * without loading real pages. pay() opens the dialog, and the tests then step its WebView by
 * calling the client's callbacks directly and calling the page's JavaScript bridge by reflection.
 * The steps must follow the dialog's order: the session answer loads the cookies page, a redirect
 * with session_id opens the payment page, sohapay loads the order page, and a redirect with
 * order_id confirms the order. Heard records what the game's listener hears, and tests poll it
 * with waitUntil because the answers come from the SDK's background work.
 */
package vn.tormerex.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.Utils;

public class PaymentTest extends SdkTestBase {

	/**
	 * URLs that start with this are fed to shouldOverrideUrlLoading to act as the page navigating
	 * back to the dialog.
	 */
	static final String REDIRECT = NameSpace.WEB_REDIRECT_DEFAULT;

	/**
	 * The fields are volatile so that a write made on another thread is seen by a waitUntil
	 * condition on the test thread.
	 */
	static class Heard implements DialogPayment.OnPayServerSideListener {
		volatile String paidOrder;
		volatile DialogPayment.OnTransactInGameListener transact;
		volatile int failed, dismissed;

		public void onPaySuccessful(String orderID, DialogPayment.OnTransactInGameListener listener) {
			paidOrder = orderID;
			transact = listener;
		}

		public void onPayFailed() {
			failed++;
		}

		public void onDismissDialog() {
			dismissed++;
		}
	}

	/**
	 * One instance hears every dialog opened in a test, so its counts add up across the test's pay
	 * calls.
	 */
	final Heard heard = new Heard();
	/**
	 * Set by pay(). A test that opens a second dialog must reassign dialog, and webView as well if
	 * it uses the client.
	 */
	Dialog dialog;
	WebView webView;

	/** A logged-in game opens the payment dialog. */
	void pay() {
		start();
		// The token must be saved before pay, since SdkTestBase registers T1 as an account and
		// /pay/session refuses any other token.
		Utils.saveSoapAccessToken(game, "T1");
		game.sohaSDK.pay(heard);
		// The latest dialog is the one pay just showed, so the webview lookup below searches its
		// views.
		dialog = ShadowDialog.getLatestDialog();
		webView = (WebView) find("webview");
	}

	View find(String name) {
		return dialog.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
	}

	WebViewClient client() {
		// The shadow hands back the client the dialog installed, so tests call its callbacks
		// themselves.
		return shadowOf(webView).getWebViewClient();
	}

	String loaded() {
		// Stays null until the dialog first calls loadUrl.
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** Waits for the session's cookies page, then the page redirects to the payment page. */
	void openPaymentPage() throws Exception {
		// The first load happens only after the session request answers, so this waits out that
		// network call.
		waitUntil(() -> loaded() != null);
		// True means the dialog took the redirect itself and loaded the payment page in its place.
		assertTrue(client().shouldOverrideUrlLoading(webView, REDIRECT + "?session_id=s"));
	}

	/** The page's sohapay call, through the JavaScript interface the dialog put in. */
	void sohapay(String orderJson) throws Exception {
		Object bridge = shadowOf(webView).getJavascriptInterface("PaymentInterface");
		Method sohapay = bridge.getClass().getMethod("sohapay", String.class);
		// Needed because getMethod finds the public method, but invoke still fails when the
		// bridge's class is not public.
		sohapay.setAccessible(true);
		sohapay.invoke(bridge, orderJson);
	}

	/**
	 * Traces one order, 42, from session to the game's confirmation. Confirm step 1 comes from the
	 * paid redirect and step 2 from onFinished.
	 */
	@Test
	public void paidOrderIsConfirmedTwice() throws Exception {
		pay();
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, find("loading_wrapper").getVisibility());
		waitUntil(() -> loaded() != null);
		assertEquals("T1", server.received("/pay/session").get(0).get("access_token"));
		// Formatting with a placeholder session id "S" and cutting at "S&" leaves only the URL
		// before the id, which is compared because the server's id is a random UUID.
		assertTrue(loaded().startsWith(String.format(NameSpace.WEB_GET_COOKIES, REDIRECT, "S").split("S&")[0]));
		assertEquals(View.GONE, find("loading_wrapper").getVisibility());
		openPaymentPage();
		assertEquals(NameSpace.WEB_PAYMENT + Utils.createSOAPParams(game) + "&redirect_uri=" + REDIRECT, loaded());
		// Finishing the page makes the dialog inject a javascript: URL, which becomes the last
		// load.
		client().onPageFinished(webView, loaded());
		assertTrue(loaded().startsWith("javascript:function SohaAppSDKexecute"));

		sohapay("{\"order_info\":\"o42\"}");
		assertEquals(String.format(NameSpace.WEB_ORDER_INFO, REDIRECT, "o42") + Utils.createSOAPParams(game), loaded());

		// Marked before the redirect, so /pay/confirm step 1 answers status "1".
		server.markPaid("42");
		assertTrue(client().shouldOverrideUrlLoading(webView, REDIRECT + "?order_id=42"));
		assertFalse(dialog.isShowing());
		// The dialog is already closed, but the listener is called on a later task, so the test
		// waits.
		waitUntil(() -> heard.paidOrder != null && heard.dismissed == 1);
		assertEquals("42", heard.paidOrder);
		// The id is taken from the dialog's layout and looked up in the game's own window, where
		// the loading banner is shown.
		View spinner = game.findViewById(find("pb_loading").getId());
		View banner = (View) spinner.getParent();
		assertEquals(View.VISIBLE, banner.getVisibility());

		heard.transact.onFinished("42");
		// Advances the paused looper one second so the banner's hiding task runs.
		idle(1000);
		assertEquals(View.GONE, banner.getVisibility());
		waitUntil(() -> server.received("/pay/confirm").size() == 2);
		assertEquals("2", server.received("/pay/confirm").get(1).get("step"));
		assertEquals("42", server.received("/pay/confirm").get(1).get("order_id"));
	}

	@Test
	public void unpaidOrderFails() throws Exception {
		pay();
		openPaymentPage();
		sohapay("{\"order_info\":\"o43\"}");
		// Order 43 was never marked paid, so step 1 answers status "0" and the listener hears
		// onPayFailed.
		client().shouldOverrideUrlLoading(webView, REDIRECT + "?order_id=43");
		waitUntil(() -> heard.failed == 1);
		assertNull(heard.paidOrder);
		assertEquals("1", server.received("/pay/confirm").get(0).get("step"));
	}

	@Test
	public void redirectAloneAndCloseButtonCloseTheDialog() throws Exception {
		pay();
		openPaymentPage();
		assertTrue(client().shouldOverrideUrlLoading(webView, REDIRECT));
		assertFalse(dialog.isShowing());

		int[] gameHeardDismiss = { 0 };
		// The count of 2 below is the first dialog's close plus this one's. The game's own dismiss
		// listener hears only this one.
		game.sohaSDK.pay(heard, closed -> gameHeardDismiss[0]++);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		find("img_close").performClick();
		assertFalse(dialog.isShowing());
		waitUntil(() -> heard.dismissed == 2);
		assertEquals(1, gameHeardDismiss[0]);
	}

	@Test
	public void fullScreenGameGetsAFullScreenDialog() throws Exception {
		start();
		game.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		game.sohaSDK.pay(heard);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue((dialog.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The session's answer closes the dialog when the server is gone: take it here, not in the next test.
		waitUntil(() -> find("loading_wrapper").getVisibility() == View.GONE);
	}

	@Test
	public void noSessionClosesAndPageErrorShowsTheEncodedLink() throws Exception {
		// With no server, /pay/session fails, and the dialog closes with a toast.
		serverOutOfReach();
		pay();
		waitUntil(() -> !dialog.isShowing());
		assertEquals("Can not load session", ShadowToast.getTextOfLatestToast());

		// Points the SDK back at the live server for the second dialog.
		System.setProperty("sdk.server", server.url());
		game.sohaSDK.pay(heard);
		dialog = ShadowDialog.getLatestDialog();
		webView = (WebView) find("webview");
		openPaymentPage();
		// The failing URL's "&" must appear escaped as "&amp;" in the error page's link.
		client().onReceivedError(webView, -2, "offline", "https://pay.sdk.example/pay?a=1&b=2");
		assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data
				.contains("href=\"https://pay.sdk.example/pay?a=1&amp;b=2\""));
	}
}
