/*
 * Opens the app under Robolectric with native graphics, so drawing the decor view renders real
 * pixels. It then waits for the home screen to fill with more than five texts, prints them and
 * writes the decor view out as a PNG.
 */
package com.dalrator.test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: opens the app against the server stand-in as a user would, prints
 * the home screen's texts and leaves a screenshot in target/home.png. Kept out of the normal test
 * run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		SpotliveTabBarRootActivity home = AppStart.openApp();
		final View decor = home.getWindow().getDecorView();
		AppStart.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppStart.texts(decor).size() > 5;
			}
		});
		for (int i = 0; i < 50; i++) {
			AppStart.idle();
		}
		System.out.println("Home screen: " + AppStart.texts(decor));
		// createBitmap needs a width and a height above zero, so the decor view must have been
		// laid out by now.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory; FileOutputStream fails if target does not
		// exist.
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/home.png");
	}
}
