/*
 * Robolectric tests of the floating MySoha button. They cover placement in dp, the badge and
 * summary bubble polled again after each minute of idle time, and dragging with a snap to a side.
 * They also cover taps that open or close the notification window or ask for an install, and how
 * pause, hide and destroy end the polling. MysohaButtons helpers reach into the button's views and
 * dialog, and windows() lists the views the window manager holds.
 */
package vn.tormerex.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import vn.tormerex.game.sdk.mysoha.DialogMySoha;
import vn.tormerex.game.sdk.mysoha.MysohaButton;
import vn.tormerex.game.sdk.mysoha.MysohaButtons;
import vn.tormerex.game.sdk.utils.Utils;

/** Density 2: the button is 120 px on a 640 px wide screen. */
@Config(qualifiers = "xhdpi")
public class MysohaButtonTest extends SdkTestBase {

	/** A logged-in user with three notifications on the server. */
	void loggedIn() throws Exception {
		start();
		Utils.saveSoapAccessToken(game, "T1");
		Utils.saveUserInfo(game, "7", "An", "an@mail.example");
		// Three kinds: n1 opens a URL, n2 carries HTML, and n3 targets the MySoha app.
		server.addNotification("7", "n1", "First", "in_app", "https://news.example/1", "");
		server.addNotification("7", "n2", "Second", "in_app", "", "<p>card 2</p>");
		server.addNotification("7", "n3", "Third", "in_mysoha_app", "", "");
	}

	static View button() {
		return MysohaButtons.view(SohaSDK.mSohaButton);
	}

	static WindowManager.LayoutParams at() {
		return (WindowManager.LayoutParams) button().getLayoutParams();
	}

	String text(View root, String name) {
		return ((TextView) root.findViewById(id(name))).getText().toString();
	}

	/** The views in windows of their own. */
	List<View> windows() {
		ShadowWindowManagerImpl manager = Shadow.extract(game.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE));
		return manager.getViews();
	}

	/** The summary bubble's window, or null. */
	View bubble() {
		return windows().stream().filter(v -> v.findViewById(id("tv_summary")) != null)
				.findFirst().orElse(null);
	}

	static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Sends a single-pointer event straight to the button's view.
		button().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		// Real time passes between move and up, and idle(1000) then runs the posted work, such as
		// the snap to a side.
		sleep(120);
		touch(MotionEvent.ACTION_UP, toX, toY);
		idle(1000);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static void tap() {
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		// Down and up at one point with no move between them make a tap.
		touch(MotionEvent.ACTION_UP, 10, 10);
		idle(1000);
	}

	@Test
	public void buttonShowsWhereAskedWithTheCountAndSummaryPolled() throws Exception {
		loggedIn();
		// Coordinates are in dp, so (10, 20) at density 2 becomes x 20, y 40.
		SohaSDK.showMysohaButton(game, 10, 20);
		assertEquals(20, at().x);
		assertEquals(40, at().y);
		// Without coordinates, the button goes to the top-left corner.
		SohaSDK.showMysohaButton(game);
		assertEquals(0, at().x);
		assertEquals(0, at().y);
		// a system window type is refused without the overlay permission
		assertTrue(at().type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW);
		View badge = button().findViewById(id("tv_notify"));
		// The badge stays hidden until the first poll returns, then shows 3.
		waitUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", ((TextView) badge).getText().toString());

		// The bubble shows the newest summary, Third, right of the 120 px button with a 6 px gap,
		// and goes away after 2.5 s.
		View bubble = bubble();
		assertEquals("Third", text(bubble, "tv_summary"));
		assertEquals(120 + 6, ((WindowManager.LayoutParams) bubble.getLayoutParams()).x);
		assertTrue(((WindowManager.LayoutParams) bubble.getLayoutParams()).type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW);
		idle(2500);
		assertNull(bubble());

		// A minute later the next poll reports 4; once the stored user becomes 8, who has no
		// notifications, the badge hides.
		server.addNotification("7", "n4", "Fourth", "in_app", "", "");
		idle(60000);
		waitUntil(() -> "4".equals(((TextView) badge).getText().toString()));
		Utils.saveUserInfo(game, "8", "Binh", "binh@mail.example");
		idle(60000);
		waitUntil(() -> badge.getVisibility() == View.GONE);
	}

	@Test
	public void dragMovesTheButtonOnScreenAndSnapsToTheNearerSide() throws Exception {
		loggedIn();
		SohaSDK.showMysohaButton(game);
		MysohaButton b = SohaSDK.mSohaButton;
		// Dragging far past the edge clamps to the screen: x becomes 640 − 120 = 520, and y the
		// screen height minus 120.
		drag(10, 10, 5000, 5000);
		assertEquals(640 - 120, at().x);
		assertEquals(MysohaButtons.screenHeight(b) - 120, at().y);
		// A release at x 100 snaps to the left edge, and a release at x 400 to the right one, 520.
		drag(10, 10, 100, 300);
		assertEquals(0, at().x);
		drag(10, 10, 400, 300);
		assertEquals(640 - 120, at().x);
		idle(60000);
		waitUntil(() -> bubble() != null);
		// On the right side, the 500 px bubble opens to the left: 520 − 500 − 6 = 14.
		assertEquals(640 - 120 - 500 - 6, ((WindowManager.LayoutParams) bubble().getLayoutParams()).x);
	}

	@Test
	public void tapWithoutTheAppPromptsToInstallIt() throws Exception {
		loggedIn();
		SohaSDK.showMysohaButton(game);
		// Without the MySoha app, a tap asks for the install, and OK opens the MySoha page.
		tap();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(game.getResources().getIdentifier("not_install_mysoha", "string",
				game.getPackageName())), shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(Uri.parse("http://sohacorp.vn/mysoha"), shadowOf(game).getNextStartedActivity().getData());
	}

	@Test
	public void tapOpensTheNotificationsAndASecondTapClosesThem() throws Exception {
		loggedIn();
		installMySoha();
		// (0, 100) dp is y 200 px. Opening moves the button to the top middle, x 320 − 60 = 260
		// and y 10, and closing brings it back to (0, 200).
		SohaSDK.showMysohaButton(game, 0, 100);
		tap();
		assertEquals(320 - 60, at().x);
		assertEquals(10, at().y);
		DialogMySoha d = MysohaButtons.dialog(SohaSDK.mSohaButton);
		// The list fills from a background fetch, so the test waits for all three rows.
		waitUntil(() -> MysohaButtons.list(d).getAdapter().getCount() == 3);
		assertTrue(MysohaButtons.window(d).isShowing());

		View web = MysohaButtons.window(d).findViewById(id("webview"));
		// A URL notification opens in the webview, and back returns to the list.
		MysohaButtons.click(d, 0);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("https://news.example/1", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
		MysohaButtons.window(d).findViewById(id("img_back")).performClick();
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, MysohaButtons.list(d).getVisibility());

		// A notification with only HTML is loaded into the webview as data.
		MysohaButtons.click(d, 1);
		waitUntil(() -> shadowOf((android.webkit.WebView) web).getLastLoadData() != null);
		assertEquals("<p>card 2</p>", shadowOf((android.webkit.WebView) web).getLastLoadData().data);

		// An in_mysoha_app notification starts ACTION_NOTIFY with its id n3.
		MysohaButtons.click(d, 2);
		Intent notify = shadowOf(game).getNextStartedActivity();
		assertEquals(DialogMySoha.ACTION_NOTIFY, notify.getAction());
		assertEquals("n3", notify.getStringExtra(DialogMySoha.EXTRA_NOTIFY_ID));

		tap();
		assertFalse(MysohaButtons.window(d).isShowing());
		assertEquals(0, at().x);
		assertEquals(200, at().y);

		tap();
		DialogMySoha again = MysohaButtons.dialog(SohaSDK.mSohaButton);
		// A drag while the window is open closes it and drops the dialog.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		touch(MotionEvent.ACTION_MOVE, 50, 50);
		assertFalse(MysohaButtons.window(again).isShowing());
		assertNull(MysohaButtons.dialog(SohaSDK.mSohaButton));
	}

	@Test
	public void pauseHidesResumeShowsHideAndDestroyStopPolling() throws Exception {
		loggedIn();
		SohaSDK.showMysohaButton(game);
		View view = button();
		waitUntil(() -> view.findViewById(id("tv_notify")).getVisibility() == View.VISIBLE);
		// Pause hides the button and resume shows it again. Hide also removes its window and stops
		// the polling, so a minute later only the first request has reached the server.
		controller.pause();
		assertEquals(View.GONE, view.getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, view.getVisibility());

		SohaSDK.hideMysohaButton();
		assertEquals(View.GONE, view.getVisibility());
		assertFalse(windows().contains(view));
		idle(60000);
		assertEquals(1, server.received("/public/getNotifications").size());

		SohaSDK.showMysohaButton(game);
		View shown = button();
		// Destroy clears mSohaButton and removes the shown button's window.
		controller.pause().stop().destroy();
		assertNull(SohaSDK.mSohaButton);
		assertEquals(View.GONE, shown.getVisibility());
		assertFalse(windows().contains(shown));
	}

	@Test
	public void notificationCounterIsPolledOnTheUiThreadUntilDestroy() throws Exception {
		loggedIn();
		List<Integer> counts = new CopyOnWriteArrayList<>();
		// The listener checks that each count arrives on the main looper.
		SohaSDK.registerNotificationListener(game, count -> {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			counts.add(count);
		});
		waitUntil(() -> counts.size() == 1);
		assertEquals(3, (int) counts.get(0));
		server.addNotification("7", "n4", "Fourth", "in_app", "", "");
		idle(60000);
		waitUntil(() -> counts.size() == 2);
		assertEquals(4, (int) counts.get(1));

		// After destroy, a further minute brings no third count.
		controller.pause().stop().destroy();
		idle(60000);
		assertEquals(2, counts.size());
	}
}
