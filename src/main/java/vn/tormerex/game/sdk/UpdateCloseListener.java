package vn.tormerex.game.sdk;

import android.app.Dialog;
import android.view.View;

import vn.tormerex.game.sdk.utils.Utils;

/** The update dialog's close button: closes the dialog, and the login goes on to hello. */
class UpdateCloseListener implements View.OnClickListener {

	final DialogLogin dialogLogin;
	final Dialog dialog;

	UpdateCloseListener(DialogLogin dialogLogin, Dialog dialog) {
		this.dialogLogin = dialogLogin;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		dialogLogin.showHelloDialog(Utils.getUserName(dialogLogin.mActivity));
	}
}
