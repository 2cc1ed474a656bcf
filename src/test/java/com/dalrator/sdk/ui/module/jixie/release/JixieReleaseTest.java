/*
 * Walks a new user through every machinery release form. The rental form logs in, gets a booth
 * made for the user, rejects an empty title, is filled through its picker activities and a photo,
 * and posts. The wanted-rental, sale, wanted-purchase and job forms are then filled by id and
 * posted, and finally the user's listings must show the rental with its photo. Each picker is a
 * separate activity, so a pick clicks the field, drives the next started activity and returns its
 * result to the form screen; messages are read from the latest alert dialog.
 */
package com.dalrator.sdk.ui.module.jixie.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceLookup;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.jixie.JixieBrowseTest;
import com.dalrator.sdk.ui.module.jixie.JixieMyListingsTest;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.stage.wlsj.Wlsj_ChooseCityActivity;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;
import com.dalrator.sdk.ui.view.pickview.ChooseDateActivity;
import com.dalrator.sdk.ui.view.pickview.ChooseSingleBottomActivity;
import com.dalrator.test.AppStart;
import com.dalrator.test.AppTestRunner;
import com.dalrator.test.ItemPath;
import com.dalrator.test.Pull;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JixieReleaseTest {

	@Test
	public void aFirstRentalMakesTheBoothAndIsPostedWithItsPhotoThenTheOtherFormsPost() {
		UIViewAcitivity home = ItemPath.open("工程机械");
		UIViewAcitivity screen = open(home, "发布出租");
		final JXBaseReleaseModule form = (JXBaseReleaseModule) screen.getModuleLayout();
		JixieMyListingsTest.type(form, "R.id.login_viewpager_1_phone_name", "13900000022");
		JixieMyListingsTest.type(form, "R.id.login_viewpager_1_phone_psd_value", "123456");
		form.loginUiLayout.findViewById(ResourceLookup.getResId("R.id.login_viewpager_1_login")).performClick();
		// no booth yet: the form makes one, and posts to it
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.currentMerchants != null;
			}
		});

		// Submitting before any field is filled shows that validation checks the title first.
		submit(form, "R.id.jx_chuzu_submit");
		assertEquals("请输入设备标题", message());

		set(form, "R.id.jx_chuzu_name", "徐工挖掘机出租");
		// The type picker's text is kept to check later that the pick filled the field; the other
		// picks simply accept each picker's default choice.
		String jixing = pick(screen, "R.id.jx_chuzu_jixing", ChooseSingleBottomActivity.class, "R.id.choose_single_arr_ok");
		pick(screen, "R.id.jx_chuzu_pinpai", ChooseSingleBottomActivity.class, "R.id.choose_single_arr_ok");
		pick(screen, "R.id.jx_chuzu_size", ChooseSingleBottomActivity.class, "R.id.choose_single_arr_ok");
		pick(screen, "R.id.jx_chuzu_jiage_danwei", ChooseSingleBottomActivity.class, "R.id.choose_single_arr_ok");
		// The date field has its own picker activity with a different OK button id.
		pick(screen, "R.id.jx_chuzu_date", ChooseDateActivity.class, "R.id.choose_date_ok");
		screen.getModuleLayout().findViewById(ResourceLookup.getResId("R.id.jx_chuzu_address")).performClick();
		// The city chooser is another activity; tapping 佛山 and returning its result must fill the
		// address as province plus city.
		Wlsj_ChooseCityActivity cities = AppStart.nextActivity(Wlsj_ChooseCityActivity.class);
		AppStart.tapItem(cities.getWindow().getDecorView(), "佛山");
		AppStart.returnResult(screen, cities);
		assertEquals("广东佛山", JixieMyListingsTest.text(form, "R.id.jx_chuzu_address"));
		set(form, "R.id.jx_chuzu_xinghao", "XE215");
		set(form, "R.id.jx_chuzu_price", "900");
		set(form, "R.id.jx_chuzu_lianxiren", "张先生");
		set(form, "R.id.jx_chuzu_phone", "13900000022");
		set(form, "R.id.jx_chuzu_desc", "新车");
		// jixing holds what the type field showed after its picker returned, so a non-empty value
		// proves that the result reached the form.
		assertTrue(jixing.length() > 0);

		addPhoto(screen);

		submit(form, "R.id.jx_chuzu_submit");
		waitForMessage("发布成功");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.idle();
		assertTrue(screen.isFinishing());

		// the other forms, filled in as their pickers would
		postForm(home, "发布求租", "R.id.jx_qiuzu_", new String[] { "jixing", "挖掘机", "pinpai", "三一", "xinghao", "SY75",
				"address", "广东广州", "name", "张先生", "phone", "13900000022", "desc", "求租一台" });
		postForm(home, "发布出售", "R.id.jx_chushou_", new String[] { "name", "二手装载机", "jixing", "装载机", "pinpai", "柳工",
				"xinghao", "CLG856", "size", "大", "date", "2012-01-01", "price", "20", "address", "广东广州", "lianxiren",
				"张先生", "phone", "13900000022", "desc", "九成新" });
		// This form takes a price range, so price and price_max go into separate fields.
		postForm(home, "发布求售", "R.id.jx_qiushou_", new String[] { "jixing", "起重机", "pinpai", "徐工", "xinghao", "QY25",
				"price", "30", "price_max", "50", "address", "广东广州", "name", "张先生", "phone", "13900000022", "desc",
				"求购" });
		postForm(home, "发布求职", "R.id.jx_qiuzhi_", new String[] { "address", "广东广州", "jixing", "挖掘机", "zhiwei",
				"操作手", "xinshui", "9000", "name", "张先生", "phone", "13900000022", "desc", "三年经验" });

		// the new booth holds the rental, with its photo
		UIViewAcitivity mine = open(home, "我的发布");
		// The listings screen loads from the server, so both the title and the photo are awaited
		// rather than asserted at once.
		JixieBrowseTest.waitForText(mine.getModuleLayout(), "徐工挖掘机出租");
		waitForPhoto(JixieBrowseTest.row(mine.getModuleLayout(), "徐工挖掘机出租"));
	}

	/** A 40x30 photo picked from the gallery and cropped, for the form's photo grid. */
	public static void addPhoto(UIViewAcitivity screen) {
		// A click on grid item 0 opens the choice of photo source; idle lets that choice appear
		// before its 从相册中获取 entry is looked up.
		Pull.first(screen.getModuleLayout(), GridView.class).performItemClick(null, 0, 0);
		AppStart.idle();
		AppStart.find(screen.getWindow().getDecorView(), TextView.class, "从相册中获取").performClick();
		// The bitmap is written into the activity's cache dir so that the gallery result can point
		// at a real file URI.
		String dir = screen.getCacheDir().getAbsolutePath() + "/";
		MousekeTools.cacheBitmap(dir, "machine.jpg", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		// Answers the screen's pick request as if the gallery had returned that file; Robolectric
		// delivers the result only if the intent matches the one the screen started, in both
		// action and URI.
		shadowOf(screen).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(dir + "machine.jpg"))));
		// The picked image goes through the crop activity, whose crop button sets the result that
		// returnResult passes back to the form.
		CropImageActivity crop = AppStart.nextActivity(CropImageActivity.class);
		crop.findViewById(ResourceLookup.getResId("R.id.to_edit_crop")).performClick();
		AppStart.returnResult(screen, crop);
	}

	/** Waits until the row's picture is the 40 pixels wide photo. */
	public static void waitForPhoto(View row) {
		// Only the first SpotliveImageView in the row is checked.
		final SpotliveImageView photo = Pull.first(row, SpotliveImageView.class);
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A width of 40 matches the bitmap made in addPhoto, so a placeholder or another
				// picture of a different width keeps the wait going.
				return photo.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 40;
			}
		});
	}

	private static UIViewAcitivity open(UIViewAcitivity from, String title) {
		ItemPath.tap(from.getWindow().getDecorView(), title);
		return AppStart.nextActivity(UIViewAcitivity.class);
	}

	/** Opens the form, fills in its fields and posts it. */
	private static void postForm(UIViewAcitivity home, String title, String prefix, String[] fields) {
		UIViewAcitivity screen = open(home, title);
		SpotliveModule form = screen.getModuleLayout();
		// Fields come in id-suffix and text pairs; prefix plus suffix gives the full id, for
		// example R.id.jx_qiuzu_ plus jixing gives R.id.jx_qiuzu_jixing. An odd-length array would
		// fail at fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			set(form, prefix + fields[i], fields[i + 1]);
		}
		// The post button follows the same naming, so prefix plus submit gives, for example,
		// R.id.jx_qiuzu_submit.
		submit(form, prefix + "submit");
		waitForMessage("发布成功");
	}

	/** Taps the field, lets the picker it opens answer, and hands the answer back. */
	private static String pick(UIViewAcitivity screen, String id, Class<? extends Activity> picker, String ok) {
		screen.getModuleLayout().findViewById(ResourceLookup.getResId(id)).performClick();
		Activity chooser = AppStart.nextActivity(picker);
		chooser.findViewById(ResourceLookup.getResId(ok)).performClick();
		// Runs one second of the main looper so the picker's OK handler has set its result before
		// the result is returned.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		AppStart.returnResult(screen, chooser);
		// Reads the field back after the result is delivered, which gives the text the picker put
		// there.
		return JixieMyListingsTest.text(screen.getModuleLayout(), id);
	}

	public static void set(View form, String id, String text) {
		((TextView) form.findViewById(ResourceLookup.getResId(id))).setText(text);
	}

	public static void submit(View form, String id) {
		// Drains one second of queued main-looper work first, so earlier field changes and dialogs
		// settle before the click.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		form.findViewById(ResourceLookup.getResId(id)).performClick();
	}

	private static String message() {
		// Throws when no alert dialog has been shown yet; waitForMessage checks for null before
		// calling it.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	public static void waitForMessage(final String text) {
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest dialog is compared, so once a newer dialog is showing, an older
				// one with the same text does not count.
				return ShadowAlertDialog.getLatestDialog() != null && text.equals(message());
			}
		});
	}
}
