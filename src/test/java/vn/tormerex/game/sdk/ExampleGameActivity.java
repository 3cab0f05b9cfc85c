/*
 * A minimal game Activity: it creates the SDK in onCreate and forwards each lifecycle callback and
 * result to it, and the tests drive the SDK through it.
 */
package vn.tormerex.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The example: a game's Activity that starts the SDK and hands it its lifecycle. */
public class ExampleGameActivity extends Activity {

	SohaSDK sohaSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sohaSDK = new SohaSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sohaSDK.onResume();
	}

	@Override
	protected void onPause() {
		// The SDK is paused and destroyed before super, and resumed after it, so the SDK always
		// acts while the Activity is fully alive.
		sohaSDK.onPause();
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		sohaSDK.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		sohaSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		sohaSDK.onDestroy();
		super.onDestroy();
	}
}
