/*
 * Pages a list of image URLs: each page is a ZizhuanImageFragment built for the URL at that index.
 */
package com.dalrator.sdk.ui.module.zizhuan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class WebViewImageAdapter extends FragmentStatePagerAdapter {

    List imgUrls;

    public WebViewImageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Zero pages until setItems has supplied a list.
        return imgUrls == null ? 0 : imgUrls.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Every element is cast to String, so the list must hold only URL strings.
        return ZizhuanImageFragment.newInstance((String) imgUrls.get(position));
    }

    public void setItems(List imgUrls) {
        // Keeps the caller's list reference as is.
        this.imgUrls = imgUrls;
    }

}
