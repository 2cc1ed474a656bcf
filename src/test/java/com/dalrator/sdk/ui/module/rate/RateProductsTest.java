/*
 * Rates a finished order's product and then finds that rating through the shop. The order details
 * come from the ChihuoOrdersTest helpers; an empty rating is refused with a toast, then text,
 * score and a gallery photo are entered and sent. The second half searches for the product, opens
 * all its ratings, and waits for the new rating's text and a photo grid holding one image. The
 * local find returns the first shown view of a type in depth-first order, which is how the visible
 * field, bar and image are picked.
 */
package com.dalrator.sdk.ui.module.rate;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.ui.module.yixiang.ShopSteps;
import com.dalrator.sdk.ui.module.zhongguochihuo.order.ChihuoOrdersTest;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Orders;
import com.dalrator.test.Pull;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Rating the products of a done order (10155), then the product's ratings (10073).
 */
@RunWith(AppTestRunner.class)
public class RateProductsTest {

	@Test
	public void aDoneOrdersProductIsRatedWithScoreTextAndPhotoThenShownByItsRatings() {
		UIViewAcitivity details = ChihuoOrdersTest.openDetails("CH0006");
		View detailsRoot = details.getModuleLayout();
		Orders.waitForText(detailsRoot, "已完成");
		ChihuoOrdersTest.tapDone(detailsRoot, "去评价");
		UIViewAcitivity rate = AppStart.nextActivity(UIViewAcitivity.class);
		View root = rate.getModuleLayout();
		// The send action is the title bar's right-hand button, outside the module.
		View send = rate.findViewById(ResourceLookup.getResId("R.id.title_right"));
		send.performClick();
		// Sending with no text is refused before the score or the photo is checked.
		AppStart.waitFor(ChihuoOrdersTest.toastSays("请输入评价内容"));

		find(root, EditText.class).setText("皮薄馅靓");
		// A rating of 4 here appears later in the ratings list as 4星.
		find(root, RatingBar.class).setRating(4);
		// a photo: from the gallery, then through the cropper
		find(root, ImageView.class).performClick();
		// idle lets the photo chooser appear before its button is looked up in the window.
		AppStart.idle();
		AppStart.find(rate.getWindow().getDecorView(), AyButton.class, "从相册中获取").performClick();
		ItemPath.pickFromGallery(rate, "rate_photo.png");

		send.performClick();
		AppStart.waitFor(ChihuoOrdersTest.dialogSays("评价成功"));
		// Confirming the success dialog is what closes the rating screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		assertTrue(rate.isFinishing());

		// the product's ratings: its page, found by the shop's search, and 查看全部评价
		UIViewAcitivity search = ShopSteps.open(AppStart.openApp(), "易享商城", "搜索商品");
		Pull.first(search.getModuleLayout(), EditText.class).setText("叉烧");
		AppStart.find(search.getModuleLayout(), Button.class, "搜索").performClick();
		ShopSteps.tapRow(search.getModuleLayout(), "叉烧包");
		UIViewAcitivity product = AppStart.nextActivity(UIViewAcitivity.class);
		ShopSteps.waitForText(product.getModuleLayout(), "查看全部评价");
		ShopSteps.tap(product, "R.id.booth_details_rat_layout_checkalllayout");
		UIViewAcitivity ratings = AppStart.nextActivity(UIViewAcitivity.class);
		final View ratingsRoot = ratings.getModuleLayout();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = find(ratingsRoot, GridView.class);
				String texts = AppStart.texts(ratingsRoot).toString();
				// One shown text holds the reviewer, the stars and the content on separate lines,
				// each ending with a newline.
				if (!texts.contains("吃货小王  4星\n皮薄馅靓\n"))
					return false;
				// The grid may not exist until the rating is drawn, so null counts as not yet
				// loaded; one adapter item matches the one photo attached.
				return grid != null && grid.getAdapter().getCount() == 1;
			}
		});
	}

	/**
	 * A view matches only if it is of the type and shown, so hidden views of that type are passed
	 * over; it returns null when nothing matches.
	 */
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
