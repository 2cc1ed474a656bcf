/*
 * Full-screen dialog offering two actions, share and insert ad, plus a cancel button; a tap on
 * either action calls the matching ZizhuanListener method and then closes the dialog.
 * showSimpleMsg creates the dialog, sets the listener, shows it and then makes it non-cancelable,
 * so the back key and outside taps do not close it. The content is inflated inside show after the
 * window is sized, because the layout fields are set only there.
 */
package com.dalrator.sdk.ui.module.zizhuan;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class ZizhuanDialog {
	private LinearLayout shareLayout;
	private TextView cancel;
	private LinearLayout insertLayout;
	public AlertDialog dlg;
	ZizhuanListener listener;
	private Context context;
	public ZizhuanDialog(Context context){
		this.context = context;
	}


	/**
	 * The two action handlers do nothing without a listener, and in that case they do not close
	 * the dialog either.
	 */
	private void initMainLayout() {
		layoutMain = (LinearLayout) View.inflate(context, ResourceLookup.getResId("R.layout.zizhuan_dialog"), null);
		shareLayout = (LinearLayout) layoutMain.findViewById(ResourceLookup.getResId("R.id.zizhuan_share_layout"));
		insertLayout = (LinearLayout) layoutMain.findViewById(ResourceLookup.getResId("R.id.zizhuan_insert_layout"));
		cancel = (TextView) layoutMain.findViewById(ResourceLookup.getResId("R.id.zizhuan_dialog_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null ){
					listener.shareSoon();
					dismiss();
				}
			}
		});

		insertLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null ){
					listener.insertAd();
					dismiss();
				}
			}
		});

	}

	private LinearLayout layoutMain;

    public static void showSimpleMsg(Context context,ZizhuanListener zizhuanListener) {
        if (context== null) {
            return;
        }
        ZizhuanDialog zizhuanDialog = new ZizhuanDialog(context);
        zizhuanDialog.setListener(zizhuanListener);
        zizhuanDialog.show();
		zizhuanDialog.dialogNeverDismiss();
    }

	/**
	 * Has an effect only after show has created dlg.
	 */
	public void dialogNeverDismiss() {
		if (dlg != null) {
			dlg.setCancelable(false);
		}
	}

	public void dismiss() {
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	public boolean isShowing() {
		return dlg == null ? false : dlg.isShowing();
	}

	public void setListener(ZizhuanListener listener) {
		this.listener = listener;
	}

	/**
	 * Creates and shows the AlertDialog, then sizes its window to the screen dimensions from
	 * SpotliveTabBarRootActivity, centres it horizontally and sets the content. Any exception is
	 * swallowed, which can leave dlg null or without content; the null checks in dismiss,
	 * isShowing and dialogNeverDismiss cover the null case.
	 */
	public void show() {
		try {
			dlg = new AlertDialog.Builder(context, AlertDialog.THEME_TRADITIONAL).create();
			dlg.show();
			WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
			params.width = SpotliveTabBarRootActivity.getScreenWidth();
			params.height = SpotliveTabBarRootActivity.getScreenHeight();
			params.alpha = 1f;
			dlg.getWindow().setAttributes(params);
			dlg.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
			initMainLayout();
			dlg.setContentView(layoutMain);
		} catch (Exception e) {
		}
	}

	public interface ZizhuanListener{
		void shareSoon();
		void insertAd();
	}


}
