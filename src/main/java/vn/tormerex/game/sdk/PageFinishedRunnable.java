package vn.tormerex.game.sdk;

import android.view.View;

class PageFinishedRunnable implements Runnable {

	final UserInfoLoader loader;

	PageFinishedRunnable(UserInfoLoader o) {
		loader = o;
	}

	@Override
	public void run() {
		UserInfoLoader.getDialogLogin(loader).mDialog
				.findViewById(
						UserInfoLoader.getDialogLogin(loader).getRId("loading_wrapper_login",
								"id")).setVisibility(View.GONE);
		UserInfoLoader.getDialogLogin(loader).mWebView.loadUrl(UserInfoLoader.getDialogLogin(loader).javascriptImplementation);
	}
}
