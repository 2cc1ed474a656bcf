/*
 * Extends WebView with a thin horizontal progress bar that tracks page loading. The constructor
 * adds its own bar as a child and installs a WebChromeClient that shows the bar while progress is
 * below 100 and hides it at 100. setProgressbar hands that job to a bar outside the view and hides
 * the built-in one. While the page scrolls, the built-in bar is moved to the scroll offset so it
 * stays in view.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class ProgressWebView extends WebView {

    private ProgressBar progressbar, progressbar_input;

    RelativeLayout.LayoutParams params;
    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        	// Once an outside bar is set it takes over completely; for example progress 40 makes
        	// it visible at 40, and 100 hides it until a later load reports less.
        	if(progressbar_input!=null){//如果外部宣传wenview设置了progressbar
        		if (newProgress == 100) {
        			progressbar_input.setVisibility(GONE);
                }else{
                	if (progressbar_input.getVisibility() == GONE) {
                	    progressbar_input.setVisibility(VISIBLE);
                	}
                	progressbar_input.setProgress(newProgress);
                }
        	}else{
        		if (newProgress == 100) {
        			progressbar.setVisibility(GONE);
                }else{
                	if (progressbar.getVisibility() == GONE) {
                	    progressbar.setVisibility(VISIBLE);
                	}
                	progressbar.setProgress(newProgress);
                }
        	}

            super.onProgressChanged(view, newProgress);
        }

    }

    public ProgressWebView(Context context, AttributeSet attrs) { 
        super(context, attrs);
	progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
 
        // Bar height and its top and bottom margins scale with screen width: 1080 pixels gives
        // 1080/150 = 7 pixels each.
        int h = SpotliveTabBarRootActivity.getScreenWidth()/150;
	params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		h);
	params.setMargins(0, h, 0, h);
        progressbar.setLayoutParams(params);

        addView(progressbar);
        setWebChromeClient(new WebChromeClient());
    }
    
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    	// 证书有错误时取消加载
    	handler.cancel();
    }
    
    

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar's x and y to the scroll offset keeps it at the top-left of the visible
        // area rather than at the start of the page.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
    
    public void setProgressbar(ProgressBar pb){
    	this.progressbar_input = pb;
    	if(this.progressbar!=null)
    		this.progressbar.setVisibility(GONE);
    }
}
