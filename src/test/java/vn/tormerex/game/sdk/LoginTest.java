/*
 * Robolectric tests of the login flow against the server that SdkTestBase provides. They cover the
 * web login page and its redirect, the saved-token path through user info, and the update dialog.
 * They also cover the page's error and navigation buttons, Facebook and MySoha app logins, Viet
 * token deletion, logout, and the confirm log sent once per version. A Heard object records what
 * the SDK reports, and waitUntil polls for results that come from background threads.
 */
package vn.tormerex.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import vn.tormerex.game.sdk.mysoha.DialogMySoha;
import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.Utils;
import vn.tormerex.game.sdk.utils.VietTokenManager;

public class LoginTest extends SdkTestBase {

	/**
	 * Plays both listener roles; token and info are volatile so that waitUntil sees values written
	 * on another thread.
	 */
	static class Heard implements DialogLogin.OnLoginListener, DialogLogin.OnLogoutListener {
		volatile String token, info;
		int failed, loggedOut;

		public void onLoginSuccessful(String soapAccessToken, String soapUserInfo) {
			token = soapAccessToken;
			info = soapUserInfo;
		}

		public void onLoginFailed() {
			failed++;
		}

		public void onLogoutSuccessful() {
			loggedOut++;
		}
	}

	final Heard heard = new Heard();

	/**
	 * Returns the DialogLogin the SDK kept in mDialogLogin, so tests can reach its dialog and
	 * WebView.
	 */
	DialogLogin login() {
		game.sohaSDK.login(heard);
		return game.sohaSDK.mDialogLogin;
	}

	static ShadowWebView page(DialogLogin d) {
		return shadowOf(d.mWebView);
	}

	static WebViewClient client(DialogLogin d) {
		return page(d).getWebViewClient();
	}

	static DialogLogin.LoginJavascriptInterface bridge(DialogLogin d) {
		// The object the page reaches under the JavaScript name LoginJavascriptInterface; calling
		// it directly does what the page's script would do.
		return (DialogLogin.LoginJavascriptInterface) page(d).getJavascriptInterface("LoginJavascriptInterface");
	}

	String text(Object root, String name) {
		// Dialog views are looked up inside the dialog, anything else in the game Activity, such
		// as the hello banner tv_hello.
		View view = root instanceof Dialog ? ((Dialog) root).findViewById(id(name)) : game.findViewById(id(name));
		return ((TextView) view).getText().toString();
	}

	static AlertDialog alert() {
		// The latest alert shown, or null; tests compare references to spot a new one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void loginThroughThePageThenWithTheSavedToken() throws Exception {
		start();
		// A saved Viet token is added to the login page URL as viet_token.
		VietTokenManager.saveVietIdToken("V0");
		DialogLogin d = login();
		assertTrue(d.mDialog.isShowing());
		assertEquals(NameSpace.WEB_LOGIN + Utils.createSOAPParams(game) + "&viet_token=V0",
				page(d).getLastLoadedUrl());

		// The SDK takes over a redirect to the game's scheme: it logs in with the fragment's
		// access_token and saves viet_token V1 after V0.
		assertTrue(client(d).shouldOverrideUrlLoading(d.mWebView,
				"shexampleapp://#access_token=T1&viet_token=V1"));
		// User info is fetched on a background thread, so the test waits for the listener.
		waitUntil(() -> heard.token != null);
		assertEquals("T1", heard.token);
		assertEquals("An", new JSONObject(heard.info).getString("username"));
		assertEquals("T1", Utils.getSoapAccessToken(game));
		assertEquals("7", Utils.getUserId(game));
		assertArrayEquals(new String[] { "V0", "V1" }, VietTokenManager.getVietIdToken());
		assertFalse(d.mDialog.isShowing());
		assertEquals("Hello An", text(game, "tv_hello"));

		// With T1 now saved, a second login goes straight to user info and never shows the page.
		heard.token = null;
		assertFalse(login().mDialog.isShowing());
		waitUntil(() -> "T1".equals(heard.token));
	}

	@Test
	public void refusedTokenShowsThePageAgainAndNoServerAsksToTryAgain() throws Exception {
		start();
		// The server refuses BAD, so the SDK clears the token, reports one failure and shows the
		// page again with its loader hidden.
		Utils.saveSoapAccessToken(game, "BAD");
		DialogLogin d = login();
		waitUntil(() -> heard.failed == 1);
		assertEquals("", Utils.getSoapAccessToken(game));
		assertTrue(d.mDialog.isShowing());
		assertEquals(View.GONE, d.mDialog.findViewById(id("loading_wrapper_login")).getVisibility());
		// The last URL loaded is the dialog's javascriptImplementation field.
		assertEquals(d.javascriptImplementation, page(d).getLastLoadedUrl());

		Utils.saveSoapAccessToken(game, "T1");
		// With the server out of reach, UserInfoLoader gets null and shows the try-again alert.
		serverOutOfReach();
		login();
		waitUntil(() -> alert() != null && alert().isShowing());
		assertEquals("Try again", alert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// sdk.server is pointed back at the test server before the retry, so ServiceHelper
		// rewrites the host and the repeated getSoapUserInfo succeeds.
		System.setProperty("sdk.server", server.url());
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "T1".equals(heard.token));
	}

	@Test
	public void newerGameVersionShowsTheUpdateDialog() throws Exception {
		// The server reports version 2.0, so the user info reply carries an update object instead
		// of leading to the hello banner.
		server.setLatestVersion("2.0", "New version", "Please update", "https://store.example/game");
		start();
		Utils.saveSoapAccessToken(game, "T1");
		login();
		waitUntil(() -> heard.token != null);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("New version", text(update, "tv_title"));
		assertEquals("Please update", text(update, "tv_message"));
		// The update button starts an activity for the link and closes the dialog.
		update.findViewById(id("btn_update")).performClick();
		assertEquals(Uri.parse("https://store.example/game"), shadowOf(game).getNextStartedActivity().getData());
		assertFalse(update.isShowing());

		// A second login shows a new update dialog; its close button goes on to the hello banner.
		login();
		waitUntil(() -> ShadowDialog.getLatestDialog() != update);
		ShadowDialog.getLatestDialog().findViewById(id("btn_close")).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Hello An", text(game, "tv_hello"));
	}

	@Test
	public void pageErrorBackAndRefresh() {
		start();
		DialogLogin d = login();
		// For error -2 on a URL, the error page's try-again link must point back at that URL.
		client(d).onReceivedError(d.mWebView, -2, "offline", "https://login.sdk.example/login?x=1");
		String html = page(d).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("class=\"btnTryAgainGreen\" href=\"https://login.sdk.example/login?x=1\""));

		// Two history entries give back somewhere to go: img_back returns to /1, and img_refresh
		// reloads once.
		page(d).pushEntryToHistory("https://login.sdk.example/1");
		page(d).pushEntryToHistory("https://login.sdk.example/2");
		d.mDialog.findViewById(id("img_back")).performClick();
		assertEquals("https://login.sdk.example/1", d.mWebView.getOriginalUrl());
		d.mDialog.findViewById(id("img_refresh")).performClick();
		assertEquals(1, page(d).getReloadInvocations());
	}

	@Test
	public void facebookLoginLoadsTheFacebookPageWithItsToken() {
		start();
		DialogLogin d = login();
		// popupFBRegister leaves the Facebook session opening until the activity result arrives.
		bridge(d).popupFBRegister();
		assertEquals(SessionState.OPENING, Session.getActiveSession().getState());
		game.onActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra("access_token", "FB1"));
		assertEquals(String.format(NameSpace.WEB_FACEBOOK_LOGIN, "FB1", "1.0.0", "1.0", "android",
				"exampleapp", "shexampleapp://"), page(d).getLastLoadedUrl());
	}

	@Test
	public void cancelledFacebookLoginShowsTheErrorAndClearsTheSession() {
		start();
		bridge(login()).popupFBRegister();
		// A cancelled result shows a toast and leaves no active or cached session.
		game.onActivityResult(64206, Activity.RESULT_CANCELED, null);
		assertEquals("Facebook login was cancelled", ShadowToast.getTextOfLatestToast());
		assertNull(Session.getActiveSession());
		assertNull(Session.openActiveSessionFromCache(game));
	}

	@Test
	public void mysohaAppLogsIn() throws Exception {
		start();
		// Once installMySoha has run, the login opens the app's LoginActivity with the game's
		// package, class and app key as extras.
		installMySoha();
		server.addAppToken("A1", "T1");
		bridge(login()).popupMySohaRegister();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(new ComponentName("vcc.com.sohagame.dev", "vcc.com.sohagame.LoginActivity"),
				started.getComponent());
		assertEquals(game.getPackageName(), started.getStringExtra(DialogMySoha.EXTRA_PACKAGE_NAME));
		assertEquals(ExampleGameActivity.class.getName(), started.getStringExtra(DialogMySoha.EXTRA_CLASS_NAME));
		assertEquals("exampleapp", started.getStringExtra(DialogMySoha.EXTRA_APP_KEY));

		// The app answers with token A1 in a new intent, and the server maps A1 to T1.
		controller.newIntent(new Intent().putExtra(DialogMySoha.EXTRA_TOKEN, "A1"));
		waitUntil(() -> "T1".equals(heard.token));
		assertEquals("T1", Utils.getSoapAccessToken(game));
	}

	@Test
	public void mysohaAppMissingExpiredOrRefused() throws Exception {
		start();
		// Without the app, the SDK writes a JSON login log under MySoha on external storage and
		// opens the MySoha page.
		server.expireAppToken("A2");
		DialogLogin d = login();
		bridge(d).popupMySohaRegister();
		JSONObject log = new JSONObject(FileUtils.readFileToString(
				new File(Environment.getExternalStorageDirectory(), "MySoha/logSDK.soha"), "UTF-8"));
		assertEquals("login", log.getString("action"));
		assertEquals(game.getPackageName(), log.getString("packagegame"));
		assertEquals(ExampleGameActivity.class.getName(), log.getString("classgame"));
		assertTrue(log.getLong("timecreate") > 0);
		assertEquals(Uri.parse("http://sohacorp.vn/mysoha"), shadowOf(game).getNextStartedActivity().getData());

		installMySoha();
		// After the install, resume reloads the plain login page, without a viet_token.
		controller.pause().resume();
		assertEquals(NameSpace.WEB_LOGIN + Utils.createSOAPParams(game), page(d).getLastLoadedUrl());

		// An intent holding the expired A2 at resume brings up token_out_of_date; OK clears the
		// saved T1 and shows the page.
		game.setIntent(new Intent().putExtra(DialogMySoha.EXTRA_TOKEN, "A2"));
		controller.pause().resume();
		waitUntil(() -> alert() != null && alert().isShowing());
		assertEquals(game.getString(d.getRId("token_out_of_date", "string")), shadowOf(alert()).getMessage());
		Utils.saveSoapAccessToken(game, "T1");
		alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "".equals(Utils.getSoapAccessToken(game)));
		assertTrue(d.mDialog.isShowing());

		// A3, a token the server doesn't know, gives an "Invalid token" alert, told apart from the
		// earlier alert by reference.
		AlertDialog expired = alert();
		bridge(d).popupMySohaRegister();
		controller.newIntent(new Intent().putExtra(DialogMySoha.EXTRA_TOKEN, "A3"));
		waitUntil(() -> alert() != expired);
		assertEquals("Invalid token", shadowOf(alert()).getMessage());
	}

	@Test
	public void deleteVietTokenForgetsItForGood() throws Exception {
		start();
		VietTokenManager.saveVietIdToken("V1");
		VietTokenManager.saveVietIdToken("V2");
		// Saving V1 a second time keeps a single copy.
		VietTokenManager.saveVietIdToken("V1");
		DialogLogin d = login();
		// The bridge is called from a non-UI thread, as a page's script calls are; the URL still
		// lists V1,V2 until idle(0) runs the main looper.
		Thread javaBridge = new Thread(() -> bridge(d).deleteVietToken("V1"));
		javaBridge.start();
		javaBridge.join();
		// the WebView is only called on the UI thread
		assertEquals(NameSpace.WEB_LOGIN + Utils.createSOAPParams(game) + "&viet_token=V1,V2",
				page(d).getLastLoadedUrl());
		idle(0);
		assertEquals(NameSpace.WEB_LOGIN + Utils.createSOAPParams(game) + "&viet_token=V2",
				page(d).getLastLoadedUrl());
		// After start() runs again, the file still holds only V2, so the deletion was written.
		start();
		assertArrayEquals(new String[] { "V2" }, VietTokenManager.getVietIdToken());
	}

	@Test
	public void logoutClearsTheSessionEverywhere() throws Exception {
		start();
		// Sets up each piece of state logout must clear: the Facebook session, the token, the
		// Facebook user id, a cookie and the MySoha button.
		bridge(login()).popupFBRegister();
		game.onActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra("access_token", "FB1"));
		Utils.saveSoapAccessToken(game, "T1");
		Utils.vSaveUserIdFacebook(game, "fb7");
		CookieManager.getInstance().setCookie("https://pay.sdk.example", "sid=1");
		SohaSDK.showMysohaButton(game);

		game.sohaSDK.logout(heard);
		assertEquals(1, heard.loggedOut);
		assertEquals("", Utils.getSoapAccessToken(game));
		assertFalse(CookieManager.getInstance().hasCookies());
		assertNull(Session.getActiveSession());
		assertNull(Session.openActiveSessionFromCache(game));
		assertNull(SohaSDK.mSohaButton);
		assertEquals("", Utils.getString(game, "user_id_facebook"));
		// The logout log goes out on a background thread, so the test waits for state=logout to
		// reach /log/game.
		waitUntil(() -> server.received("/log/game").stream().anyMatch(q -> "logout".equals(q.get("state"))));
	}

	@Test
	public void confirmLogIsSentOncePerAppVersion() throws Exception {
		start();
		login();
		// The first login stores version code 1; the second must not log "confirm 1" again under
		// SohaCorpCpi.
		waitUntil(() -> Utils.getRecentAppVersionCode(game) == 1);
		login();
		assertEquals(1, ShadowLog.getLogsForTag("SohaCorpCpi").stream().filter(l -> l.msg.equals("confirm 1")).count());
	}
}
