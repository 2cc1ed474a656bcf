/*
 * Shows an image in a full-screen PopupWindow and dims the host window while it is open. The
 * constructor inflates the layout and builds the popup, setImageBitmap fills it, and
 * showAsDropDown displays it at 0.7 window alpha; the dismiss listener sets the alpha back to 1.0.
 * The context must be an Activity, since showing and dismissing cast it to reach its window.
 */
package com.dalrator.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class ImagePopWindow {
    private SpotliveImageView image;
    private PopupWindow popupWindow;
    Context context;

	public ImagePopWindow(Context mContext) {
    	context = mContext;
	     View popView = LayoutInflater.from(mContext).inflate(ResourceLookup.getResId("R.layout.img_pop_window"), null);
	     
	    image = (SpotliveImageView) popView.findViewById(ResourceLookup.getResId("R.id.img_pop_window_img"));
	   
	    popView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
            		// Any touch on the popup content closes it; returning false leaves the event
            		// unconsumed.
            		dismiss();
                return false;
            }

        });
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT ,
                ViewGroup.LayoutParams.MATCH_PARENT);
//	when show, back event can dismiss this
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 空白背景，否则无法取消
    }

    public void dismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * A null bitmap is ignored, so the previously shown image stays.
     */
    public void setImageBitmap(Bitmap bmp) {
        if (image != null) {
        		if (bmp != null) {
        image.setImageBitmap(bmp);
        		}
        }
    }
    
    public void showAsDropDown(View parent) {
    	
    	int screenWidth = SpotliveTabBarRootActivity.getScreenWidth() /2;
    	int screenHeigth= SpotliveTabBarRootActivity.getScreenHeight() /2;
    	
    	// Focus and outside touch are set after showing, and update() applies them to the popup
    	// already on screen.
    	popupWindow.showAsDropDown(parent, 0 , 0);
	popupWindow.setFocusable(true);
	popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // Registered on each show; it restores full opacity however the popup is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
				lp.alpha = 1.0f;
				((Activity)context).getWindow().setAttributes(lp);
			}
		});
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = 0.7f;
        ((Activity)context).getWindow().setAttributes(lp);
    }
}
