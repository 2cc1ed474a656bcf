/*
 * Stand-in for AMap's map fragment (the AMap map SDK is not served): a blank view whose map holds
 * the markers put on it. Nothing is drawn and no map tiles are fetched.
 */
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private final AMap map = new AMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	public AMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}
}
