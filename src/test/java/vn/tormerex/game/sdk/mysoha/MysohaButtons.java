package vn.tormerex.game.sdk.mysoha;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

/** Reaches the button's and its dialog's package-private parts for the tests. */
public class MysohaButtons {

	public static View view(MysohaButton button) {
		return button.supportView;
	}

	public static int screenHeight(MysohaButton button) {
		return button.screenHeight;
	}

	public static DialogMySoha dialog(MysohaButton button) {
		return button.currentDialogMySoha;
	}

	public static Dialog window(DialogMySoha dialog) {
		return dialog.mDialog;
	}

	public static ListView list(DialogMySoha dialog) {
		return dialog.mListViewNotification;
	}

	/** A finger's tap on a row of the notification list. */
	public static void click(DialogMySoha dialog, int position) {
		View row = dialog.mNotificationAdapter.getView(position, null, dialog.mListViewNotification);
		dialog.mListViewNotification.performItemClick(row, position, position);
	}
}
