package com.dalrator.sdk.ui.module.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.zhongguochihuo.order.ChihuoOrdersTest;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.Orders;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Rating the products of a done order (10155), then the product's ratings (10073).
 */
@RunWith(AppTestRunner.class)
public class RateProductsTest {

	@Test
	public void aDoneOrdersProductIsRatedWithScoreTextAndPhotoThenShownByItsRatings() throws Exception {
		UIViewAcitivity details = ChihuoOrdersTest.openDetails("CH0006");
		View detailsRoot = details.getModuleLayout();
		Orders.waitForText(detailsRoot, "已完成");
		ChihuoOrdersTest.tapDone(detailsRoot, "去评价");
		UIViewAcitivity rate = AppStart.nextActivity(UIViewAcitivity.class);
		View root = rate.getModuleLayout();
		View send = rate.findViewById(ResourceLookup.getResId("R.id.title_right"));
		send.performClick();
		AppStart.waitFor(ChihuoOrdersTest.toastSays("请输入评价内容"));

		find(root, EditText.class).setText("皮薄馅靓");
		find(root, RatingBar.class).setRating(4);
		// a photo: from the gallery, then cropped
		find(root, ImageView.class).performClick();
		AppStart.idle();
		AppStart.find(rate.getWindow().getDecorView(), AyButton.class, "从相册中获取").performClick();
		Intent pick = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		String photo = photoFile().getPath();
		shadowOf(rate).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo))));
		Intent crop = shadowOf(rate).getNextStartedActivity();
		shadowOf(rate).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("after_crop_image", photo));

		send.performClick();
		AppStart.waitFor(ChihuoOrdersTest.dialogSays("评价成功"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		assertTrue(rate.isFinishing());

		// the product's ratings, as its page's rating row opens them
		RateTools.evaluation(details, MerchantsProduct.getMerchantsProduct(new JSONObject("{\"id\":3,\"name\":\"叉烧包\"}")));
		UIViewAcitivity ratings = AppStart.nextActivity(UIViewAcitivity.class);
		final View ratingsRoot = ratings.getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = find(ratingsRoot, GridView.class);
				String texts = AppStart.texts(ratingsRoot).toString();
				if (!texts.contains("吃货小王  4星\n皮薄馅靓\n"))
					return false;
				return grid != null && grid.getAdapter().getCount() == 1;
			}
		});
	}

	static File photoFile() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rate_photo.png");
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown())
			return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
