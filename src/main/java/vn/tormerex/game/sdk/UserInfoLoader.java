package vn.tormerex.game.sdk;

import android.app.Activity;
import android.content.DialogInterface;

import org.json.JSONObject;

import vn.tormerex.game.sdk.service.ServiceHelper;
import vn.tormerex.game.sdk.utils.NameSpace;
import vn.tormerex.game.sdk.utils.Utils;

/**
 * Fetches the user info for the saved token, then finishes the login on the UI thread: the
 * hello banner or the update dialog when accepted, the login page again when refused, the
 * try-again alert when the server is out of reach.
 */
class UserInfoLoader implements Runnable {

	final DialogLogin dialogLogin;

	UserInfoLoader(DialogLogin dialogLogin) {
		this.dialogLogin = dialogLogin;
	}

	@Override
	public void run() {
		final Activity activity = dialogLogin.mActivity;
		final String token = Utils.getSoapAccessToken(activity);
		final String response = ServiceHelper.get(NameSpace.API_USER_INFO
				+ Utils.createSOAPParams(activity));
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (response == null) {
					Utils.openAlertCheckInternet(activity, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialogLogin.getSoapUserInfo();
						}
					});
					return;
				}
				try {
					JSONObject json = new JSONObject(response);
					if (!"success".equals(json.optString("status"))) {
						Utils.saveSoapAccessToken(activity, "");
						dialogLogin.mOnLoginListener.onLoginFailed();
						dialogLogin.mDialog.show();
						new PageFinishedRunnable(UserInfoLoader.this).run();
						return;
					}
					Utils.saveUserInfo(activity, json.getString("user_id"),
							json.getString("username"), json.getString("email"));
					dialogLogin.mDialog.dismiss();
					dialogLogin.mOnLoginListener.onLoginSuccessful(token, response);
					JSONObject update = json.optJSONObject("update");
					if (update != null) {
						dialogLogin.showUpdateDialog(update.getString("title"),
								update.getString("message"), update.getString("link"));
					} else {
						dialogLogin.showHelloDialog(Utils.getUserName(activity));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
