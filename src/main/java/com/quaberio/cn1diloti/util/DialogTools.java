package com.quaberio.cn1diloti.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Alert dialogs; the Runnable given runs once, when the dialog goes.
 */
public class DialogTools {

	public static void error(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Error")
				.setMessage(msg)
				.setPositiveButton("OK", null)
				.show();
	}

	/**
	 * smallText, true for four-player games, gives the message a smaller text size.
	 */
	public static void alert(Context context, String title, String msg, boolean smallText, Runnable onClose) {
		show(builder(context, title, msg, onClose), smallText);
	}

	/**
	 * Like alert, with a Share button that sends the message through an ACTION_SEND chooser.
	 */
	public static void shareableAlert(final Context context, final String title, final String msg, boolean smallText, Runnable onClose) {
		AlertDialog.Builder builder = builder(context, title, msg, onClose);
		builder.setNeutralButton("Share", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, title);
				send.putExtra(Intent.EXTRA_TEXT, msg);
				context.startActivity(Intent.createChooser(send, "Share " + title));
			}
		});
		show(builder, smallText);
	}

	private static AlertDialog.Builder builder(Context context, String title, String msg, final Runnable onClose) {
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("OK", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						onClose.run();
					}
				});
	}

	private static void show(AlertDialog.Builder builder, boolean smallText) {
		AlertDialog dialog = builder.show();
		TextView message = (TextView) dialog.findViewById(android.R.id.message);
		if (smallText && message != null) {
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
	}
}
