/*
 * Receives the outcome of a QQ share through IUiListener and shows a toast for success, error or
 * cancel. Only success also calls the optional OnCompleteListener, which may be set any time
 * before the answer comes.
 */
package com.dalrator.sdk.tools.ayshare;

import android.content.Context;

import com.dalrator.sdk.engine.MousekeTools;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * The answer of a QQ share: a toast with the outcome; a sent share also goes to the
 * OnCompleteListener.
 */
public class ShareListener implements IUiListener {
	Context context;
	OnCompleteListener onCompleteListener;

	public interface OnCompleteListener {
		void onComplete();
	}

	public ShareListener(Context context) {
		this.context = context;
	}

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	@Override
	public void onComplete(Object response) {
		MousekeTools.showToast("分享成功", context);
		// With no listener set, only the toast is shown.
		if (onCompleteListener != null)
			onCompleteListener.onComplete();
	}

	@Override
	public void onError(UiError e) {
		MousekeTools.showToast("分享失败", context);
	}

	@Override
	public void onCancel() {
		MousekeTools.showToast("取消分享", context);
	}
}
