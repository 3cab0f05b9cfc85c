/*
 * Gives each test a fresh HTTP server on a free port and a known account before the test builds
 * the game with start(). The test must call start() itself, and a test may call it again to get a
 * new activity. @After resets the static state the SDK keeps between tests in one JVM: the
 * floating button, the active Facebook session, the image loader and the server property. The
 * tests run the main looper by hand, so waitUntil and idle are how queued SDK work gets to run.
 */
package vn.tormerex.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Log;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;

/** Starts the stand-in server and the example game as a game starts the SDK. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	SdkServer server;
	ActivityController<ExampleGameActivity> controller;
	ExampleGameActivity game;

	@Before
	public void startServer() throws Exception {
		server = new SdkServer();
		// Set before any start(), so that requests the game makes while starting reach this
		// server.
		System.setProperty("sdk.server", server.url());
		// Token T1 becomes user 7. The payment tests save T1 as the game's token.
		server.addAccount("T1", "7", "An", "an@mail.example");
	}

	@After
	public void stopServer() {
		SohaSDK.hideMysohaButton();
		// These are static and would leak into the next test if left set.
		Session.setActiveSession(null);
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		System.clearProperty("sdk.server");
		server.stop();
	}

	ExampleGameActivity start() {
		// setup() takes the activity through create, start and resume. Each call replaces game
		// with a new activity.
		controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		return game = controller.get();
	}

	/** Points the SDK at a closed port, as when the server is out of reach. */
	void serverOutOfReach() {
		System.setProperty("sdk.server", "http://127.0.0.1:1");
	}

	int id(String name) {
		return game.getResources().getIdentifier(name, "id", game.getPackageName());
	}

	/** The MySoha app installed on the device. */
	void installMySoha() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		// Registers a launcher activity for this package, so package manager queries for it
		// resolve on the device.
		info.activityInfo.packageName = "vcc.com.sohagame.dev";
		info.activityInfo.name = "vcc.com.sohagame.LoginActivity";
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("vcc.com.sohagame.dev"), info);
	}

	static void idle(long millis) {
		// Moves the paused looper's clock forward, running every task that falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper's due tasks, one at a time, until the SDK's background work makes the condition true. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Ten seconds of wall time, because the background threads run in real time.
		long deadline = System.nanoTime() + 10_000_000_000L;
		while (!condition.call()) {
			if (System.nanoTime() > deadline) {
				fail("condition not met in time");
			}
			// With nothing due, the loop sleeps 10 ms so background threads can post work.
			// Otherwise it runs a single task, so the condition is checked again after each task.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
