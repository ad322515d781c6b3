/*
 * Drives the menu, call, more, homepage and feedback screens against the local shop server,
 * checking what each screen shows and which activity or intent it starts. menuWithConfig is the
 * shared entry: it builds MenuActivity and idles the main looper until the config reply has filled
 * App's fields. The more test loads the menu first so that App already holds the page paths
 * MoreActivity opens. Every wait goes through ShopServer.waitFor, because the app's HTTP callbacks
 * only run when the paused main looper is idled.
 */
package com.welberen.app.mapp.jinleyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu, call, more, web page and feedback screens against the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
	/**
	 * The config holds relative page paths such as 'index.php/Home/App/page?name=intro'. Started
	 * intents carry them joined to a host prefix, so that path arrives as PAGES + 'intro'.
	 */
	private static final String PAGES = "http://app.menu-host.example/red/index.php/Home/App/page?name=";

	/**
	 * Robolectric gives each test a new application, so App's config fields start empty; url_focus
	 * starts as an empty string.
	 */
	private final App app = (App) RuntimeEnvironment.getApplication();

	@Before
	public void server() throws Exception {
		// Only the first call in the JVM starts the server; later calls return at once.
		ShopServer.start();
	}

	private MenuActivity menuWithConfig() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// A non-empty url_focus is taken as the sign that the config reply has been applied to
		// App.
		ShopServer.waitFor(() -> !app.url_focus.equals(""));
		return menu;
	}

	@Test
	public void menuLoadsTheConfigIntoApp() throws Exception {
		MenuActivity menu = menuWithConfig();
		assertEquals("022-58886666", app.cfg_tel);
		assertTrue(app.cfg_share_msg.startsWith("示例蛋糕坊"));
		assertEquals("index.php/Home/App/page?name=intro", app.url_intro);
		assertEquals("index.php/Home/App/page?name=contact", app.url_contact);
		assertEquals("index.php/Home/App/page?name=about", app.url_about);
		assertEquals("index.php/Home/App/page?name=copyright", app.url_copyright);
		assertEquals("images/red.png,images/blue.png", app.url_focus);
		// Once the grid is filled, both the loading view and the empty-list view are hidden, and
		// the grid holds 13 cells.
		assertEquals(View.GONE, menu.findViewById(R.id.llLoding).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.tvEmpty).getVisibility());
		assertEquals(13, ((GridView) menu.findViewById(R.id.app_grid)).getCount());
	}

	@Test
	public void menuCellStartsItsScreen() throws Exception {
		MenuActivity menu = menuWithConfig();
		GridView grid = (GridView) menu.findViewById(R.id.app_grid);
		// The cell at position 4 is the intro entry. The click passes 4 as both position and id,
		// and the screen starts HomepageActivity with the intro path joined to the host prefix.
		View cell = grid.getChildAt(4);
		assertEquals("企业介绍", ((TextView) cell.findViewById(R.id.menu_item_title)).getText().toString());
		grid.performItemClick(cell, 4, 4);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(HomepageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(PAGES + "intro", intent.getStringExtra("url"));
	}

	@Test
	public void callLoadsTheConfigShowsThePhoneAndDialsIt() throws Exception {
		// CallActivity loads the config itself, so menuWithConfig is not used here; the phone text
		// filling in marks that the reply was handled.
		CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
		TextView tel = (TextView) call.findViewById(R.id.tvTel);
		ShopServer.waitFor(() -> tel.getText().length() > 0);
		assertEquals("022-58886666", tel.getText().toString());
		assertEquals(View.VISIBLE, call.findViewById(R.id.rlMain).getVisibility());
		// The dial URI drops the dash, so '022-58886666' gives 'tel:02258886666'.
		call.do_call(tel);
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02258886666", dial.getDataString());
	}

	@Test
	public void moreOpensTheConfiguredPageInHomepage() throws Exception {
		menuWithConfig();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.do_about(null);
		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(HomepageActivity.class.getName(), intent.getComponent().getClassName());
		// The started intent is fed to a real HomepageActivity to check that its url extra ends up
		// as the WebView's last loaded URL.
		HomepageActivity page = Robolectric.buildActivity(HomepageActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView1);
		assertEquals(PAGES + "about", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void feedbackRefusedWhenEmptyAcceptedWhenFilled() throws Exception {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		View submit = feedback.findViewById(R.id.btnSubmit);
		// Empty content is refused with a toast, and the button stays enabled.
		submit.performClick();
		assertEquals("请您填写留言内容后再提交~~", ShadowToast.getTextOfLatestToast());
		assertTrue(submit.isEnabled());

		((EditText) feedback.findViewById(R.id.edContent)).setText("蛋糕很好吃 " + System.nanoTime());
		((EditText) feedback.findViewById(R.id.edContact)).setText("13800000000");
		// The content ends with System.nanoTime(), so each run posts distinct text. The thank-you
		// dialog appears only once the post is answered, so waitFor idles until its message shows.
		submit.performClick();
		ShopServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("谢谢"));
		// Pressing the dialog's positive button finishes the screen; waitFor idles until
		// isFinishing is true.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShopServer.waitFor(feedback::isFinishing);
	}
}
