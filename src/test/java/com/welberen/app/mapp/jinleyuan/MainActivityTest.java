/*
 * Robolectric tests of MainActivity's web shell: navigation entries and bottom buttons either load
 * a page under SITE into webView1 or start another screen, and the back key closes the screen when
 * the WebView has no history. The instance field sets up a new activity for each test.
 */
package com.welberen.app.mapp.jinleyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Base address that every expected URL starts with.
	 */
	private static final String SITE = "http://203.0.113.10/greed_app";

	private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

	/**
	 * Reads the URL most recently handed to the WebView for loading.
	 */
	private String lastUrl() {
		return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void navEntriesLoadTheirPages() {
		LinearLayout nav = (LinearLayout) activity.findViewById(R.id.ll_nav);
		assertEquals(8, nav.getChildCount());
		// On start the screen loads the site root.
		assertEquals(SITE, lastUrl());
		// Child 6 of the eight nav entries is the news entry.
		TextView news = (TextView) nav.getChildAt(6);
		assertEquals("最新资讯", news.getText().toString());
		news.performClick();
		assertEquals(SITE + "/index.php/Home/Article/index/", lastUrl());
	}

	@Test
	public void bottomButtonsLoadPagesOrStartScreens() {
		activity.findViewById(R.id.ll_fav).performClick();
		assertEquals(SITE + "/index.php/Home/Index/collect", lastUrl());
		activity.findViewById(R.id.ll_register).performClick();
		assertEquals(SITE + "/index.php/Home/Index/register/id/0.html", lastUrl());
		// no map app is installed: the web map
		activity.findViewById(R.id.ll_location).performClick();
		assertEquals(SITE + "/index.php/Home/Index/map.html", lastUrl());

		// Share wraps the send intent in a chooser; its text is a fixed prefix followed by SITE.
		activity.findViewById(R.id.ll_share).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("分享：" + SITE, share.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.ll_call).performClick();
		// The call button starts HomeActivity.
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backWithoutPageHistoryClosesTheScreen() {
		// Both down and up are sent, as in a real key press; with no page history the activity
		// finishes.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
