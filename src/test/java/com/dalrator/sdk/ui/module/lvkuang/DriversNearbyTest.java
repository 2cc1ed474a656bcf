/*
 * Sets the device position, opens the nearby-drivers screen, waits for its count label to be
 * filled, then reads the markers from the map of the screen's first fragment. It checks the count,
 * the marker titles in order, and the position of the first marker. The label is filled
 * asynchronously, so the count and the markers are read only after it has text.
 */
package com.dalrator.sdk.ui.module.lvkuang;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.Marker;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class DriversNearbyTest {

	@Test
	public void theMapMarksTheDriversWithin50kmAndCountsThem() {
		// in Guangzhou: two drivers and a shipper are near, a third driver is in Shanghai
		ItemPath.setDevicePosition(23.1291, 113.2644);
		final UIViewAcitivity screen = ItemPath.open("司机服务", "附近司机");
		final TextView count = (TextView) screen.findViewById(ResourceLookup.getResId("R.id.lvkuang_nearby_count"));
		// The label starts empty and gets text only when the list has arrived, so any text at all
		// means the count can be read.
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count.getText().length() > 0;
			}
		});
		assertEquals("2", count.getText().toString());
		SupportMapFragment map = (SupportMapFragment) screen.getSupportFragmentManager().getFragments().get(0);
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMap().getMapScreenMarkers()) {
			titles.add(marker.getTitle());
		}
		// The list holds the device's own marker first, then the two drivers in range; the far
		// driver and the nearby shipper get no marker.
		assertEquals("[当前位置, 李师傅, 张师傅]", titles.toString());
		// The first marker sits on the device position set above, within a 1e-9 tolerance.
		assertEquals(23.1291, map.getMap().getMapScreenMarkers().get(0).getPosition().latitude, 1e-9);
	}
}
