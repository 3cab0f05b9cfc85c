/*
 * Hides the login dialog's loading overlay and injects its JavaScript bridge into the WebView
 * again, matching DialogLogin's page-finished step.
 */
package vn.tormerex.game.sdk;

import android.view.View;

class PageFinishedRunnable implements Runnable {

	final UserInfoLoader loader;

	PageFinishedRunnable(UserInfoLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		loader.dialogLogin.mDialog
				.findViewById(
						loader.dialogLogin.getRId("loading_wrapper_login",
								"id")).setVisibility(View.GONE);
		loader.dialogLogin.mWebView.loadUrl(loader.dialogLogin.javascriptImplementation);
	}
}
