/*
 * Checks what starting and pausing the example game do: keeping a stored value, saving default
 * strings, creating the storage folder, sending analytics views, and registering for push with the
 * device logged on a later start. It also checks setUserConfig and the SDK version. Each test
 * builds the game with start() after the server's state is set.
 */
package vn.tormerex.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.Utils;

public class StartupTest extends SdkTestBase {

	@Test
	public void startUpStoresConfigSendsViewsAndRegistersPush() throws Exception {
		// The key "exampleapp" makes /app/ga return UA-9. That view comes after a network call, so
		// it is waited for, while the two fixed views are already logged when start returns.
		server.addGame("exampleapp", "UA-9", "Example Game");
		// Stored before start, so start must keep an existing value. The other two keys, never
		// stored, read back their defaults.
		Utils.saveString(RuntimeEnvironment.getApplication(), "vcc.com.sohagame.dev", "kept.pkg");
		start();

		assertEquals("kept.pkg", Utils.getString(game, "vcc.com.sohagame.dev"));
		assertEquals("vcc.com.sohagame.LoginActivity",
				Utils.getString(game, "vcc.com.sohagame.LoginActivity"));
		assertEquals("http://sohacorp.vn/mysoha", Utils.getString(game, "http://sohacorp.vn/mysoha"));
		assertTrue(new File(NameSpace.STORAGE_PATH).isDirectory());
		assertTrue(logged("GoogleAnalytics", "UA-00000000-1 view All Games - Android"));
		assertTrue(logged("GoogleAnalytics", "UA-00000000-2 view All Android"));
		waitUntil(() -> logged("GoogleAnalytics", "UA-9 view Example Game"));

		String regId = GCMRegistrar.getRegistrationId(game);
		// A non-empty id shows that the first start registered for push.
		assertNotEquals("", regId);
		// A device log is not expected at the first start.
		assertTrue(server.received("/log/device").isEmpty());
		start();
		// The second start finds an id already stored and keeps it, and only then does it send
		// that id to /log/device.
		assertEquals(regId, GCMRegistrar.getRegistrationId(game));
		waitUntil(() -> server.received("/log/device").size() == 1);
		assertEquals(regId, server.received("/log/device").get(0).get("device_id"));
	}

	@Test
	public void resumeAndPauseSendGameStateAndCpiLogs() throws Exception {
		start();
		// Resume sends start_game and pause sends end_game, in that order, with CPI actions 0 and
		// 1.
		controller.pause();
		waitUntil(() -> server.received("/log/game").size() == 2
				&& logged("SohaCorpCpi", "action 0") && logged("SohaCorpCpi", "action 1"));
		assertEquals("start_game", server.received("/log/game").get(0).get("state"));
		assertEquals("end_game", server.received("/log/game").get(1).get("state"));
	}

	@Test
	public void setUserConfigIsStoredAndLogged() throws Exception {
		start().sohaSDK.setUserConfig("1", "42");
		// setUserConfig stores the role id in the "sp_sohagame" preferences before logging it.
		assertEquals("42", game.getSharedPreferences("sp_sohagame", 0).getString("roleid", null));
		waitUntil(() -> server.received("/log/user").size() == 1);
		assertEquals("1", server.received("/log/user").get(0).get("areaid"));
		assertEquals("42", server.received("/log/user").get(0).get("roleid"));
	}

	@Test
	public void sdkVersionIsTheResourceString() {
		assertEquals("1.0.0", start().sohaSDK.getSDKVersion());
	}
}
