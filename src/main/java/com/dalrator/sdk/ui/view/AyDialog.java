/*
 * An instance keeps the listener, the optional afterOk and the AlertDialog it last showed. show()
 * builds a dialog with AlertDialog.Builder, and showDialog creates and shows it, storing it in
 * alertDialog for the gravity setting and the onClick hook. The static helpers create a throwaway
 * AyDialog only to reuse showDialog and to hand it to callbacks. Their buttons go through
 * afterClickOnOk or callBackOn, which dismiss first and then call the listener if there is one.
 */
package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * The app's message dialogs: an OK/cancel dialog driven by a DialogListener, and static
 * one-call helpers for a plain message, a message with a callback, and a yes/no question.
 */
public class AyDialog {
	/**
	 * Labels of the dialog buttons.
	 */
	public static final String TEXT_OK = "确定";
	public static final String TEXT_CANCEL = "取消";
	public static final String TEXT_YES = "是";
	public static final String TEXT_NO = "否";
	/** Tags given to AyDialogOnClickCallBack: 1 for OK/yes, 2 for no. */
	public static final int TAG_YES = 1;
	public static final int TAG_NO = 2;
	/** The id of the OK button that onClick(View) gets. */
	public static final int OK_BUTTON = android.R.id.button1;

	/** The message's gravity; 0 leaves the dialog's own. */
	public int gravity = 0;
	/**
	 * Kept on the instance: once set, every later show(title, msg) on this AyDialog also runs it
	 * after OK.
	 */
	private Runnable afterOk;

	Context context;
	DialogListener listener;
	/**
	 * Set by showDialog; null until a dialog has been shown.
	 */
	AlertDialog alertDialog;

	public AyDialog(Context context) {
		this.context = context;
	}

	public void setListener(DialogListener listener) {
		this.listener = listener;
	}

	/**
	 * OK calls listener.onOK(), cancel (button or back) calls listener.onCancel(). A null or
	 * empty title shows the message alone.
	 */
	public void show(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setPositiveButton(TEXT_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Order on OK: close, listener.onOK(), afterOk, then the onClick hook.
				dialog.dismiss();
				if (listener != null) {
					listener.onOK();
				}
				if (afterOk != null) {
					afterOk.run();
				}
				// getButton(which) turns BUTTON_POSITIVE into the button view with id OK_BUTTON,
				// which lets an onClick override tell OK from cancel.
				AyDialog.this.onClick(alertDialog.getButton(which));
			}
		});
		builder.setNegativeButton(TEXT_CANCEL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onCancel();
				}
				AyDialog.this.onClick(alertDialog.getButton(which));
			}
		});
		// Covers closing with the back key. Buttons close with dismiss(), which doesn't call this,
		// so onCancel runs once per close.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		showDialog(builder);
		// The message view exists only after the dialog is shown, so gravity is applied after
		// showDialog.
		if (gravity != 0) {
			((TextView) alertDialog.findViewById(android.R.id.message)).setGravity(gravity);
		}
	}

	/**
	 * As show(title, msg); OK then runs afterOk.
	 */
	public void show(String title, String msg, Runnable afterOk) {
		this.afterOk = afterOk;
		show(title, msg);
	}

	/**
	 * A button of the dialog shown by show() was clicked; OK has the id OK_BUTTON.
	 */
	public void onClick(View view) {
	}

	final void showDialog(AlertDialog.Builder builder) {
		alertDialog = builder.create();
		alertDialog.show();
	}

	public static void showSimpleMsgOnlyOk(Context context, String msg) {
		// The cast picks the AyDialogListener overload; a bare null would match both
		// three-argument forms.
		showSimpleMsgOnlyOk(context, msg, (AyDialogListener) null);
	}

	/**
	 * The message with a single OK button. The dialog can only be closed with OK, which then
	 * calls afterClick().
	 */
	public static void showSimpleMsgOnlyOk(Context context, String msg, AyDialogListener listener) {
		AyDialog ayDialog = new AyDialog(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		// Not cancelable: the back key is ignored, so OK is the only way out.
		builder.setCancelable(false);
		builder.setPositiveButton(TEXT_OK, afterClickOnOk(listener));
		ayDialog.showDialog(builder);
	}

	/**
	 * The message with OK and cancel. Only OK calls afterClick(); cancel and back just close it.
	 */
	public static void showSimpleMsg(Context context, String msg, AyDialogListener listener) {
		AyDialog ayDialog = new AyDialog(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton(TEXT_OK, afterClickOnOk(listener));
		// Cancel only dismisses, and there is no cancel listener, so the listener hears nothing.
		builder.setNegativeButton(TEXT_CANCEL, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ayDialog.showDialog(builder);
	}

	/**
	 * Asks whether to call the number; OK opens the dialer with it.
	 */
	public static void showCallPhoneDialog(final Context context, final String phone) {
		showSimpleMsg(context, "拨打电话 " + phone + " ?", new AyDialogListener() {
			public void afterClick() {
				// ACTION_DIAL opens the dialer with the number filled in; it doesn't place the
				// call.
				context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			}
		});
	}

	/**
	 * As showSimpleMsgOnlyOk, reporting OK as tag 1 with action true.
	 */
	public static void showSimpleMsgOnlyOk(Context context, String msg, final AyDialogOnClickCallBack callBack) {
		final AyDialog ayDialog = new AyDialog(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(TEXT_OK, callBackOn(ayDialog, callBack, TAG_YES));
		ayDialog.showDialog(builder);
	}

	/**
	 * A yes/no question. Yes gives tag 1 and no gives tag 2, both with action true; closing it
	 * with back gives tag 2 with action false.
	 */
	public static void showConfirmYesNoDialog(Context context, String msg, final AyDialogOnClickCallBack callBack) {
		final AyDialog ayDialog = new AyDialog(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton(TEXT_YES, callBackOn(ayDialog, callBack, TAG_YES));
		builder.setNegativeButton(TEXT_NO, callBackOn(ayDialog, callBack, TAG_NO));
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callBack != null) {
					// action false marks a close without any button.
					callBack.onClick(ayDialog, new AyDialogOption(TAG_NO, false));
				}
			}
		});
		ayDialog.showDialog(builder);
	}

	private static DialogInterface.OnClickListener callBackOn(final AyDialog ayDialog,
			final AyDialogOnClickCallBack callBack, final int tag) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callBack != null) {
					callBack.onClick(ayDialog, new AyDialogOption(tag, true));
				}
			}
		};
	}

	private static DialogInterface.OnClickListener afterClickOnOk(final AyDialogListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.afterClick();
				}
			}
		};
	}

	public static interface DialogListener {
		public void onOK(String s);

		public void onOK();

		public void onCancel();
	}

	public static interface AyDialogListener {
		public void afterClick();
	}
}
