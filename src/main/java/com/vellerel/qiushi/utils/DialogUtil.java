package com.vellerel.qiushi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.joe.qiushi.R;

/**
 * One progress dialog at a time, and the dialog that asks before leaving the app.
 */
public class DialogUtil {
	private static ProgressDialog progressDialog;

	/**
	 * A tab's child activity has no window of its own to show a dialog on, so its parent's is used.
	 */
	public static void progressDialogShow(Context context, String message) {
		progressDialogDismiss();
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			context = ((Activity) context).getParent();
		}
		progressDialog = ProgressDialog.show(context, null, message);
	}

	public static void progressDialogDismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Confirm finishes the activity; cancel only closes the dialog.
	 */
	public static void appExitDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.app_exit)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
