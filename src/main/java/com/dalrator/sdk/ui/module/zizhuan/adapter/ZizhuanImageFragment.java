/*
 * Shows a single image from a URL in a pager page. newInstance stores the URL in the fragment's
 * arguments bundle, which the fragment framework keeps when it recreates the fragment. onCreate
 * reads the URL back into imgUrl, and onCreateView then inflates the page layout and starts
 * loading the image into it. This order means the URL is already set before the view asks for it.
 */
package com.dalrator.sdk.ui.module.zizhuan.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.loadimg.LoadImage;

public class ZizhuanImageFragment extends Fragment {

    private String             imgUrl;
    private SpotliveImageView  imageView;

    /**
     * Passes the URL in the arguments bundle instead of a constructor, so a fragment recreated by
     * the framework still has it.
     */
    public static ZizhuanImageFragment newInstance(String imgUrl) {
        ZizhuanImageFragment mFragment = new ZizhuanImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imgUrl", imgUrl);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without newInstance has no arguments, and imgUrl is then null.
        if (getArguments() != null) {
            imgUrl = getArguments().getString("imgUrl");
        } else {
            imgUrl = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the pager adds the returned view to its
        // container itself.
        View layoutView = inflater.inflate(ResourceLookup.getResourceId("R.layout.zizhuan_part3_img_item"), container, false);
        imageView = (SpotliveImageView) layoutView.findViewById(ResourceLookup.getResourceId("R.id.zizhuan_part3_img_item_img"));
        LoadImage.displayImage(imgUrl, imageView);
        return layoutView;
    }
}
