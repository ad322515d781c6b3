/*
 * Launches one activity for a manual look at it: the manifest's launcher, unless start.activity
 * names a class in this package. It idles the looper for about three seconds so server replies are
 * handled. It then prints every visible non-empty text depth first and draws the decor view into
 * target/screen.png. Native graphics mode makes that drawing real pixels.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README): launches the manifest's launcher activity, or the
 * activity named by -Dstart.activity, prints the texts its screen shows and saves the screen to
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer.start();
		// An empty property selects the launcher. A name is taken relative to this package, so
		// 'PushActivity' becomes com.welberen.app.mapp.jinleyuan.PushActivity.
		String name = System.getProperty("start.activity", "");
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(name.isEmpty() ? intent.getComponent().getClassName()
				: getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
		// visible() attaches the window, so the decor view is laid out with a size the bitmap can
		// use.
		Activity activity = Robolectric.buildActivity(launcher).setup().visible().get();
		// let the screen's requests to the shop server answer
		long end = System.currentTimeMillis() + 3000;
		// waitFor idles the main looper every 20 ms until the time has passed, so replies are
		// handled and not only received.
		ShopServer.waitFor(() -> System.currentTimeMillis() > end);

		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(root);
		// Bitmap.createBitmap throws if the decor view has a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen saved to target/screen.png");
	}

	private void printTexts(View view) {
		// A view that is not visible skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
