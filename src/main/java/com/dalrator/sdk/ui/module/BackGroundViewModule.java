/*
 * Cycles full-screen background images taken from the tap-image JSON of the transaction's Item.
 * setAndStart resolves the Item and keeps the entries of type "11" in bgItems. startTimer then
 * fires a TimerTask that posts a message to the handler, and each message shows the next image.
 * stopTimer cancels the timer and task. The handler runs on the thread that built the module, so
 * images change there and not on the timer thread.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.media.ImageViewDisplayHandler;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.DalratorTimer;
import com.dalrator.sdk.ui.stage.protocole.DalratorBgLayoutInterface;
import com.dalrator.sdk.ui.stage.protocole.ImageInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackGroundViewModule extends ImageViewDisplayHandler implements
		DalratorBgLayoutInterface, ImageInterface {

	private DalratorTimer timer;
	private TimerTask timerTask;

	/**
	 * Position of the next background to show. It is wrapped to 0 in the handler rather than when
	 * bgItems changes.
	 */
	int showIndex = 0;

	/**
	 * Each message with what == 1 shows the next background. Index 0 is used again once the end is
	 * passed, so 3 items show 0, 1, 2, 0, and so on. With no item nothing is shown.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (bgItems.isEmpty()) {
					break;
				}
				if (showIndex >= bgItems.size()) {
					showIndex = 0;
				}
				Item showItem = (Item) bgItems.get(showIndex);
				setImg(showItem.getMainImg(), ""
						+ showItem.getItemId(),null);
				showIndex += 1;
			}
		}
	};

	private AyTransaction transaction;
	Item parentItem;

	/**
	 * This constructor leaves bgItems null, so setAndStart must run before startTimer or
	 * getBgSizeFromTransaction is relied on.
	 */
	public BackGroundViewModule(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	List bgItems;

	@Override
	public int getBgSizeFromTransaction() {
		// Returns 0 while the list is not yet set.
		return bgItems != null ? bgItems.size() : 0;
	}

	/**
	 * Builds a fresh list from the Item's tapImg JSON array, keeping only entries whose "type" is
	 * "11". For example, entries of type "11", "3" and "11" give two items. A null, empty or
	 * "null" tapImg gives an empty list. A JSON error stops parsing, but the items already added
	 * are kept.
	 */
	private List setBGItems() {
		List tempTaps = new ArrayList();
		Item item = MousekeTools.getItemFromItemId(
				transaction.getTransactionId(), transaction.getParentId());
		if (null != item) {
			String tapItems = item.getTapImg();
			if (tapItems != null && !"".equals(tapItems)
					&& !"null".equals(tapItems)) {
				try {
					JSONArray jArray = new JSONArray(tapItems);
					int length = jArray.length();
					for (int i = 0; i < length; i++) {
						JSONObject ob = jArray.optJSONObject(i);
						Item tapItem = new Item();
						if (ob.has("item_id")) {
							tapItem.setItemId(ob.getLong("item_id"));
						}
						if (ob.has("screen_dpi")) {
							tapItem.setScreen_dpi(ob.getString("screen_dpi"));
						}
						if (ob.has("timestamp")) {
							tapItem.setTime(ob.getString("timestamp"));
						}
						if (ob.has("title")) {
							tapItem.setTitle(ob.getString("title"));
						}
						if (ob.has("type")) {
							tapItem.setType(ob.getString("type"));
						}
						if ("11".equals(tapItem.getType())) {
							tempTaps.add(tapItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return tempTaps;
	}

	public BackGroundViewModule(Context context) {
		super(context);
		bgItems = new ArrayList();
	}

	public void setAndStart(AyTransaction tran, Context context) {
		transaction = tran;
		// parentItem is looked up the same way as in setBGItems.
		parentItem = MousekeTools.getItemFromItemId(transaction.getTransactionId(),
				transaction.getParentId());
		setBackgroundColor(ThemeColors.paleGray);
		bgItems = setBGItems();
	}

	@Override
	public void startTimer() {
		// A new timer and task are made on each call, so stopTimer must run before a second
		// startTimer, or the earlier pair keeps running.
		timer = new DalratorTimer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Only what == 1 matters to the handler, and obj is unused there.
				Message message = new Message();
				message.what = 1;
				message.obj = "";
				handler.sendMessage(message);
			}
		};
		// The interval comes from DalratorConfSetting.bg_chixu_time.
		timer.aySchedule(timerTask, 0, DalratorConfSetting.bg_chixu_time);
	}

	@Override
	public void stopTimer() {
		DalratorTimer.cancelTimer(timer, timerTask);
	}
}
