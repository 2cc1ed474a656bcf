package com.dalrator.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Goes down the item tree as a user does: from the home screen, taps the rows of the given
 * titles, screen after screen, scrolling a row into view first.
 */
public class ItemPath {

	/** Opens the app and taps the rows in turn; returns the screen the last row opened. */
	public static UIViewAcitivity open(String... titles) {
		Activity screen = AppStart.openApp();
		for (int i = 0; i < titles.length; i++) {
			tap(screen.getWindow().getDecorView(), titles[i]);
			screen = AppStart.nextActivity(UIViewAcitivity.class);
		}
		return (UIViewAcitivity) screen;
	}

	/** Waits for an item list under root that holds the title, and taps that row. */
	public static void tap(final View root, final String title) {
		final ListView[] list = new ListView[1];
		final int[] position = new int[1];
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return find(root, title, list, position);
			}
		});
		list[0].setSelection(position[0]);
		AppStart.idle();
		View row = list[0].getChildAt(position[0] - list[0].getFirstVisiblePosition());
		list[0].performItemClick(row, position[0], list[0].getItemIdAtPosition(position[0]));
	}

	private static boolean find(View view, String title, ListView[] list, int[] position) {
		if (view instanceof ListView && view.isShown()) {
			ListView listView = (ListView) view;
			for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
				Object item = listView.getAdapter().getItem(i);
				if (item instanceof Item && title.equals(((Item) item).getTitle())) {
					list[0] = listView;
					position[0] = i;
					return true;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (find(((ViewGroup) view).getChildAt(i), title, list, position))
					return true;
			}
		}
		return false;
	}

	/** The device's GPS reports this position from now on. */
	public static void setDevicePosition(double latitude, double longitude) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(location);
	}
}
