/*
 * Covers the news list and grid, the shop list, the map and call tabs, and MapActivity against the
 * local shop server. open builds a screen, waits for its list adapter and lays the rows out with
 * populateItems, so rows can be read and tapped by position. tap, click and started then drive the
 * screen and read the next intent it started. Map-app choice is tested by installing packages into
 * the shadow package manager one after another, since the screen picks from whatever is installed
 * at tap time. KeepHandlers lets brokenReplyOffersRetry hand a non-JSON reply to the screen's
 * newest HTTP handler.
 */
package com.welberen.app.mapp.jinleyuan;

import static com.welberen.app.mapp.jinleyuan.CatalogueTest.pagerStopsWhenDestroyed;
import static com.welberen.app.mapp.jinleyuan.CatalogueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsShopsMapsTest {
	private static final String GOOGLE = "com.google.android.apps.maps";

	/**
	 * Registers a package with only its name set. It stays installed for the rest of the test, as
	 * Robolectric resets the package manager between tests.
	 */
	private static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Gives the resource id the ImageView's current drawable was made from, so dots and icons can
	 * be compared by resource.
	 */
	private static int resId(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks the first view in the window whose text contains the given text, ignoring case.
	 * views.get(0) throws if nothing matches.
	 */
	private static void click(Activity a, String text) {
		ArrayList<View> views = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		views.get(0).performClick();
	}

	/**
	 * Removes and returns the next intent the activity started, or null if there is none. An
	 * assertNull on it therefore means the tap started nothing.
	 */
	private static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Opens the screen and waits until the list's rows (shown in the given view) are laid out. */
	private static <T extends Activity> T open(Class<T> c, Intent intent, int listId) throws Exception {
		return open(Robolectric.buildActivity(c, intent), listId);
	}

	/**
	 * Starts the server, then takes the screen through create, start and resume. The adapter is
	 * set only when the list reply arrives, so waitFor idles until then. Without populateItems the
	 * list has no laid-out children and getChildAt returns null.
	 */
	private static <T extends Activity> T open(ActivityController<T> screen, int listId) throws Exception {
		ShopServer.start();
		T a = screen.setup().get();
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		ShopServer.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return a;
	}

	private static Intent news(int tid, String title) {
		// tid picks the category, and title is the screen heading. In these tests tid 34 gives the
		// list layout and tid 30 the grid.
		return new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class).putExtra("tid", tid).putExtra("title", title);
	}

	/** A reply that is no JSON leaves the retry text showing. */
	private static void brokenReplyOffersRetry(Activity a) {
		// The server never sends a broken reply, so '<html>' is handed directly to the newest
		// handler made by a class nested in this screen. The parse failure must leave tvEmpty
		// visible.
		TestShadows.KeepHandlers.of(a.getClass()).onSuccess("<html>");
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvEmpty).getVisibility());
	}

	private static void tap(Activity a, int listId, int pos) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// Clicks the row at pos, passing pos as both position and id.
		list.performItemClick(list.getChildAt(pos), pos, pos);
	}

	@Test
	public void newsListShowsItemsWithContentAndThePagerDotsAndOpensTheDetail() throws Exception {
		NewsListActivity a = open(NewsListActivity.class, news(34, "优惠活动"), R.id.lvShop);
		assertEquals("优惠活动", text(a.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals(View.GONE, a.findViewById(R.id.gvNews).getVisibility());
		View row = ((AdapterView<?>) a.findViewById(R.id.lvShop)).getChildAt(1);
		assertEquals("生日蛋糕满200减30", text(row, R.id.tvNews));
		assertEquals("预订八寸及以上生日蛋糕，满200元立减30元。", text(row, R.id.tvContent));

		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.llPager);
		// The pager holds 2 pages while llPager has 3 children. After moving to page 1, the dot at
		// index 2 shows tab_point_now and index 1 shows tab_point, so the dots run one index ahead
		// of the pages.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.tab_point, resId(dots.getChildAt(1)));
		assertEquals(R.drawable.tab_point_now, resId(dots.getChildAt(2)));

		// The second row opens the detail of the item with id 2.
		tap(a, R.id.lvShop, 1);
		Intent web = started(a);
		assertEquals(HomepageActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://shop.example/app//index.php/Home/App/news_detail?id=2", web.getStringExtra("url"));
	}

	@Test
	public void newsGridShowsHalfWidthCoversAndOpensTheDetail() throws Exception {
		ActivityController<NewsListActivity> screen = Robolectric.buildActivity(NewsListActivity.class, news(30, "新闻中心"));
		// The controller is kept so that pagerStopsWhenDestroyed can destroy this same screen at
		// the end.
		NewsListActivity a = open(screen, R.id.gvNews);
		assertEquals(View.GONE, a.findViewById(R.id.lvShop).getVisibility());
		View cell = ((AdapterView<?>) a.findViewById(R.id.gvNews)).getChildAt(0);
		assertEquals("新店在滨江道开业", text(cell, R.id.tvNews));
		// Grid cells have no content text, unlike list rows.
		assertNull(cell.findViewById(R.id.tvContent));
		// Each cover's layout width is half the display width.
		assertEquals(a.getWindowManager().getDefaultDisplay().getWidth() / 2, cell.findViewById(R.id.ivCover).getLayoutParams().width);
		tap(a, R.id.gvNews, 0);
		assertEquals("http://shop.example/app//index.php/Home/App/news_detail?id=4", started(a).getStringExtra("url"));
		pagerStopsWhenDestroyed(screen);
	}

	@Test
	public void shopListShowsShopsAndCallDialsWithoutDashes() throws Exception {
		ShopListActivity a = open(ShopListActivity.class, null, R.id.lvShop);
		View row = ((AdapterView<?>) a.findViewById(R.id.lvShop)).getChildAt(0);
		assertEquals("示例南京路店", text(row, R.id.tvShopTitle));
		assertEquals("地址:天津市和平区南京路88号", text(row, R.id.tvShopAddress));
		assertEquals("电话:022-58886666", text(row, R.id.tvShopPhone));
		ImageView cover = (ImageView) row.findViewById(R.id.ivShopCover);
		// The cover loads after the row is shown, so the test waits until a drawable is set.
		ShopServer.waitFor(() -> cover.getDrawable() != null);

		tap(a, R.id.lvShop, 0);
		// A row tap opens a dialog titled with the shop name: item 0 leads to the map and item 1
		// dials, with the dash removed from the number.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("示例南京路店", shadowOf(dialog).getTitle().toString());
		assertEquals("地图", shadowOf(dialog).getItems()[0].toString());
		shadowOf(dialog).clickOnItem(1);
		Intent dial = started(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02258886666", dial.getDataString());
		brokenReplyOffersRetry(a);
	}

	/** Taps a shop's map (on the shop list through its dialog) and returns what it started. */
	private static Intent map(Activity a, int pos) {
		// On the shop list a row tap only opens the dialog, so item 0 is clicked to reach the map;
		// the other screens start the map straight from the row.
		tap(a, R.id.lvShop, pos);
		if (a instanceof ShopListActivity) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		return started(a);
	}

	/**
	 * With nothing installed the tap starts nothing and shows a toast. After GOOGLE is installed,
	 * row 3, a shop without coordinates, still starts nothing, while row 0 opens that app. Adding
	 * com.autonavi.minimap and then com.baidu.BaiduMap makes each newer package win, so the last
	 * one installed outranks the others.
	 */
	private static void opensTheFirstInstalledMapApp(Activity a) {
		assertNull(map(a, 0));
		assertEquals("系统没有安装任何地图app，推荐安装百度地图117.200983,39.119012", ShadowToast.getTextOfLatestToast());
		install(GOOGLE);
		assertNull(map(a, 3));
		assertEquals("暂无店铺坐标", ShadowToast.getTextOfLatestToast());

		Intent google = map(a, 0);
		assertEquals(GOOGLE, google.getComponent().getPackageName());
		assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=39.119012,117.200983(示例南京路店)", google.getDataString());
		install("com.autonavi.minimap");
		// Here the shop name in poiname is URL-encoded, so the expected string uses Uri.encode.
		assertEquals("androidamap://viewMap?sourceApplication=WLM2_0_1&poiname=" + Uri.encode("示例南京路店") + "&lat=39.119012&lon=117.200983&dev=0",
				map(a, 0).getDataString());
		install("com.baidu.BaiduMap");
		Intent baidu = map(a, 0);
		assertEquals("com.baidu.BaiduMap", baidu.getPackage());
		// Only the prefix is compared; the coordinates in this link differ from those sent to the
		// other two apps.
		assertTrue(baidu.getDataString().startsWith("bdapp://map/marker?location=39.125123,117.207520&title="));
	}

	/**
	 * Without a username the fav button opens LoginActivity. After setUsername with a unique name,
	 * the same button opens FavActivity.
	 */
	private static void favAsksForLoginFirst(Activity a) {
		click(a, "收藏");
		assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
		((App) a.getApplication()).setUsername("u" + System.nanoTime());
		click(a, "收藏");
		assertEquals(FavActivity.class.getName(), started(a).getComponent().getClassName());
	}

	@Test
	public void shopListMapOpensTheFirstInstalledMapApp() throws Exception {
		opensTheFirstInstalledMapApp(open(ShopListActivity.class, null, R.id.lvShop));
	}

	@Test
	public void shopMapTabOpensTheFirstInstalledMapAppAndFav() throws Exception {
		ShopMapActivity a = open(ShopMapActivity.class, null, R.id.lvShop);
		opensTheFirstInstalledMapApp(a);
		favAsksForLoginFirst(a);
	}

	@Test
	public void shopCallTabDialsTheShopAndFav() throws Exception {
		ShopCallActivity a = open(ShopCallActivity.class, null, R.id.lvShop);
		// On this tab the row tap dials directly with no dialog; row 1's number, dash removed, is
		// 02258886677.
		tap(a, R.id.lvShop, 1);
		Intent dial = started(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02258886677", dial.getDataString());
		favAsksForLoginFirst(a);
		brokenReplyOffersRetry(a);
	}

	@Test
	public void mapScreenShowsInstalledAppsAndOpensThemAtThePlace() {
		// The packages are installed before the screen is set up, because the app rows shown are
		// fixed at that point.
		install(GOOGLE);
		install("com.autonavi.minimap");
		MapActivity a = Robolectric.setupActivity(MapActivity.class);
		// com.baidu.BaiduMap is not installed, so its row is gone, while the installed packages'
		// rows stay visible. The GOOGLE icon is no longer the zh01 drawable.
		assertEquals(View.GONE, a.findViewById(R.id.rlBaidu).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlGaode).getVisibility());
		assertNotEquals(R.drawable.zh01, resId(a.findViewById(R.id.imgGoogle)));
		click(a, "谷歌地图");
		Intent google = started(a);
		assertEquals("com.google.android.maps.MapsActivity", google.getComponent().getClassName());
		// This screen opens a fixed place of its own rather than a shop's coordinates, and names
		// the MapsActivity component.
		assertEquals("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=39.0759,117.1678(示例门店)", google.getDataString());
		click(a, "高德地图");
		assertEquals("androidamap://viewMap?sourceApplication=WLM2_0_1&poiname=示例门店&lat=39.0759&lon=117.1678&dev=0", started(a).getDataString());

		install("com.baidu.BaiduMap");
		// A new MapActivity is set up after the third install, since the rows are chosen at setup.
		a = Robolectric.setupActivity(MapActivity.class);
		click(a, "百度地图");
		Intent baidu = started(a);
		assertEquals("com.baidu.BaiduMap", baidu.getPackage());
		assertTrue(baidu.getDataString().startsWith("bdapp://map/marker?location=39.081711,117.174451&title=示例门店"));
	}
}
