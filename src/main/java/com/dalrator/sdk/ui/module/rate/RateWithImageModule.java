/*
 * A caller fills the static fields and then the module opens. setAndStart builds the layout and
 * calls getRatings, whose response goes to showRatings. The send button calls sendRate, which
 * uploads the rating and, on success, loads the ratings again. For the query and the upload target
 * the subject is chosen as product, then user, then booth; for the displayed name the order is
 * product, then booth, then user.
 */
package com.dalrator.sdk.ui.module.rate;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.thread.ThreadEngine;
import com.dalrator.sdk.thread.UploadRunnable;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.DalratorGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ratings of a product, a booth or a user (whichever RateTools set), newest first, with
 * their pictures; when
 * canRate, the user's own score and text above them, sent with "发送".
 */
public class RateWithImageModule extends SpotliveModule {

	public interface AfterRateListener {
		void onSuccess();

		void onFailed();
	}

	/**
	 * These statics are set by the caller before opening and are shared by every instance. They
	 * stay set until changed, so a later opening reuses them.
	 */
	public static AfterRateListener afterRateListener;
	public static String currentOrderNumber;
	public static Merchants rateMerchants;
	public static MerchantsProduct rateProduct;
	public static UserInfo rateUserInfo;
	/**
	 * score, content and the send button are only set up when canRate is true.
	 */
	public static boolean canRate;

	private LinearLayout ratingsLayout;
	private RatingBar score;
	private EditText content;

	public RateWithImageModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		setTitle("评价");
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		int pad = DensityUtil.dip2px(context, 8);
		main.setPadding(pad, pad, pad, pad);
		TextView subject = new TextView(context);
		subject.setText(getSubjectName());
		main.addView(subject);
		if (canRate) {
			score = new RatingBar(context);
			score.setNumStars(5);
			score.setStepSize(1);
			score.setRating(5);
			// -2 is WRAP_CONTENT for both sides, so the bar keeps its natural five-star width
			// instead of stretching.
			main.addView(score, new LinearLayout.LayoutParams(-2, -2));
			content = new EditText(context);
			content.setHint("写下您的评价");
			main.addView(content);
			title_right_btn.setVisibility(View.VISIBLE);
			title_right_btn.setTranBgBtn(context);
			title_right_btn.setText("发送");
			title_right_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendRate();
				}
			});
		}
		ratingsLayout = new LinearLayout(context);
		ratingsLayout.setOrientation(LinearLayout.VERTICAL);
		main.addView(ratingsLayout);
		currentLayout.addView(main, params);
		// Ratings are loaded after the layout exists, because showRatings fills ratingsLayout.
		getRatings();
	}

	private String getSubjectName() {
		if (rateProduct != null)
			return rateProduct.getName();
		if (rateMerchants != null)
			return rateMerchants.getName();
		if (rateUserInfo != null)
			return rateUserInfo.getShowName(false);
		return "";
	}

	/** ratings type: 1 a product, 2 a user, 3 a booth */
	private String getRatingsQuery() {
		if (rateProduct != null)
			return "type=1&pid=" + rateProduct.getId();
		if (rateUserInfo != null)
			return "type=2&pid=" + rateUserInfo.getUserId();
		// Example: a product with id 42 gives "type=1&pid=42". With no subject set at all, the
		// query ends in "pid=" with no id.
		return "type=3&pid=" + (rateMerchants == null ? "" : rateMerchants.getId());
	}

	final void getRatings() {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		// Only page 1 is requested; the query is appended after "?page=1&".
		task.setRequestUrl(DalratorConfSetting.CR_Get_Rates + "?page=1&" + getRatingsQuery(), null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String response) {
				showRatings(response);
			}

			@Override
			public void onFailed(String reason) {
				showNodataLayout();
				setNodataDesc("评价获取失败");
			}
		});
		task.executeFirst(taskTag);
	}

	/**
	 * Each rating: who, the score, the text and when, then its pictures.
	 */
	final void showRatings(String response) {
		// Cleared first, so reloading after a send replaces the list instead of appending to it.
		ratingsLayout.removeAllViews();
		try {
			JSONArray ratings = new JSONArray(response);
			for (int i = 0; i < ratings.length(); i++) {
				JSONObject rating = ratings.getJSONObject(i);
				TextView row = new TextView(context);
				// Missing strings come back empty. The score is cast to int, so 4.5 shows as 4,
				// and a missing score gives NaN, which the cast turns into 0.
				row.setText(rating.optString("username") + "  " + (int) rating.optDouble("qualityRating") + "星\n"
						+ rating.optString("message") + "\n" + MousekeTools.getDateFromTime(rating.optString("created")));
				ratingsLayout.addView(row);
				JSONArray images = rating.optJSONArray("images");
				if (images != null && images.length() > 0) {
					// Each rating's pictures go into their own three-column grid of 64 dp tiles.
					int side = DensityUtil.dip2px(context, 64);
					RateUpdateImgAdapter imgAdapter = new RateUpdateImgAdapter(context, side);
					imgAdapter.setImages(MerchantsImage.getMerchantsImages(images.toString()));
					DalratorGridView grid = new DalratorGridView(context, null);
					grid.setNumColumns(3);
					grid.setColumnWidth(side);
					grid.setAdapter(imgAdapter);
					ratingsLayout.addView(grid);
				}
			}
			if (ratings.length() == 0) {
				TextView none = new TextView(context);
				none.setText("暂无评价");
				ratingsLayout.addView(none);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void sendRate() {
		String message = content.getText().toString().trim();
		// The text is trimmed, so whitespace alone counts as empty and nothing is sent.
		if (message.length() == 0) {
			MousekeTools.showToast("请输入评价内容", context);
			return;
		}
		JSONObject json = new JSONObject();
		String url;
		try {
			json.put("operation", "write");
			json.put("id", 0);
			json.put("appId", SpotLiveEngine.AppId);
			if (currentOrderNumber != null)
				json.put("orderNumber", currentOrderNumber);
			// Both ratings take the value of the one bar, so they always match.
			json.put("priceRating", score.getRating());
			json.put("qualityRating", score.getRating());
			json.put("message", message);
			// The subject decides both the id field and the URL: product, else user, else booth.
			if (rateProduct != null) {
				json.put("product", rateProduct.getId());
				url = DalratorConfSetting.CR_Rate_Product;
			} else if (rateUserInfo != null) {
				json.put("member", rateUserInfo.getUserId());
				url = DalratorConfSetting.CR_Rate_UserInfo;
			} else {
				json.put("booth", rateMerchants.getId());
				url = DalratorConfSetting.CR_Rate_Merchants;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The whole JSON goes as a single form field, requestData, of the upload.
		map.put("requestData", json.toString());
		UploadRunnable upload = new UploadRunnable(context, url, null, map);
		upload.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String response) {
				// A response that reports an error is routed to onFailed, so the listener and the
				// user see a failure.
				if (AyResponseTool.hasError(response)) {
					onFailed(response);
					return;
				}
				content.setText("");
				if (afterRateListener != null)
					afterRateListener.onSuccess();
				AyDialog.showSimpleMsgOnlyOk(context, "评价成功");
				// Fetches the ratings again after a successful send.
				getRatings();
			}

			@Override
			public void onFailed(String reason) {
				if (afterRateListener != null)
					afterRateListener.onFailed();
				AyDialog.showSimpleMsgOnlyOk(context, "评价失败");
			}
		});
		ThreadEngine.getTe().postRunnable(upload);
	}
}
