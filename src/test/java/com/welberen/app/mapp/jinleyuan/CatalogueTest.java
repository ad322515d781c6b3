/*
 * Robolectric tests of the browsing screens against ShopServer: the home grid with its turning
 * focus pager, category lists and grids, the product list and product page, and the cake tile
 * adapter. Every test starts the server and clears the cart first. The static helpers are also
 * used by other tests, such as CartTest, which imports addCart, started and text. Lists are read
 * through their adapters once loaded sees an adapter, and started takes the next started intent,
 * so successive calls check navigations in the order they happened.
 */
package com.welberen.app.mapp.jinleyuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	private final App app = (App) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		ShopServer.start();
		App.ClearCart();
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup takes the activity through creation to resumed and visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The list with this id, once its rows came from the server. */
	static AdapterView<?> loaded(Activity a, int id) throws Exception {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		// A null adapter means the rows have not arrived yet.
		ShopServer.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	static View row(AdapterView<?> list, int pos) {
		// Builds a new view without a recycled one, independent of what the list has laid out.
		return list.getAdapter().getView(pos, null, list);
	}

	static void tap(AdapterView<?> list, int pos) {
		// The position is passed as the row id too, so handlers reading either one see the same
		// value.
		list.performItemClick(row(list, pos), pos, pos);
	}

	static Intent started(Activity a, Class<?> c) {
		// Takes the next queued intent; if nothing was started it is null and the next line throws
		// NullPointerException.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a minimal order row with only the product id, a cover path and the quantity set
	 * before App.AddCart.
	 */
	static void addCart(int id, int quantity) {
		OrderData o = new OrderData();
		o.ProductData = new ProductData();
		o.ProductData.id = id;
		o.ProductData.cover = "images/red.png";
		o.Quantity = quantity;
		App.AddCart(o);
	}

	/** A destroyed screen's focus images stop turning. */
	static void pagerStopsWhenDestroyed(ActivityController<? extends Activity> screen) {
		ViewPager pager = (ViewPager) screen.get().findViewById(R.id.viewpager);
		screen.destroy();
		// Six seconds is longer than the five after which the home test sees the pager turn, so a
		// still-running timer would have moved it off page 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(0, pager.getCurrentItem());
	}

	private static int dot(LinearLayout dots, int page) {
		// Page n's dot is child n + 1 of the dots layout; its drawable is compared by the resource
		// id it was created from.
		return shadowOf(((ImageView) dots.getChildAt(page + 1)).getDrawable()).getCreatedFromResId();
	}

	/** btnCartPop shows the count, do_cart opens the cart, its closing refreshes the count. */
	private static void checkCart(Activity a, TextView pop) {
		assertEquals(App.OrderCount + "", pop.getText().toString());
		pop.performClick();
		ShadowActivity.IntentForResult cart = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(OrderActivity.class.getName(), cart.intent.getComponent().getClassName());
		// The cart changes while the cart screen is open, so the label can match afterwards only
		// if the result handler reads the count again.
		addCart(999, 3);
		// A cancelled result is enough: the count must refresh whatever the result code.
		shadowOf(a).receiveResult(cart.intent, Activity.RESULT_CANCELED, null);
		assertEquals(App.OrderCount + "", pop.getText().toString());
	}

	@Test
	public void homeShowsGridAndTurningFocusAndOpensEntries() throws Exception {
		IndexActivity a = start(IndexActivity.class, null);
		AdapterView<?> grid = loaded(a, R.id.gridView1);
		// A short idle lets the grid lay out, so getChildCount sees all six tiles.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(6, grid.getChildCount());

		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.llPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(R.drawable.tab_point_now, dot(dots, 0));
		// Five seconds of idle time turns the pager from page 0 to page 1, and the current dot
		// follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.tab_point_now, dot(dots, 1));
		// A manual page change moves the current dot as well.
		pager.setCurrentItem(2);
		assertEquals(R.drawable.tab_point_now, dot(dots, 2));

		tap(grid, 0);
		// Tile 0 opens a web page; tiles 1 to 3 open a subcategory, a product list and a product,
		// each with the extra its screen reads.
		assertEquals("http://app.shop.example/red//index.php/Home/App/news_detail?id=1",
				started(a, HomepageActivity.class).getStringExtra("url"));
		tap(grid, 1);
		assertEquals(31, started(a, Category2Activity.class).getIntExtra("pid", 0));
		tap(grid, 2);
		assertEquals(41, started(a, ProductListActivity.class).getIntExtra("pid", 0));
		tap(grid, 3);
		assertEquals("images/red.png,images/pink.png,images/green.png",
				started(a, ProductActivity.class).getStringExtra("img_list"));

		// Without a login do_fav opens the login screen; after setUsername the same call opens
		// favourites.
		a.do_fav(null);
		started(a, LoginActivity.class);
		app.setUsername("x");
		a.do_fav(null);
		started(a, FavActivity.class);
	}

	@Test
	public void rootCategoriesShowSubsAndOpenTheirChildren() throws Exception {
		addCart(101, 2);
		CategoryActivity a = start(CategoryActivity.class, null);
		AdapterView<?> list = loaded(a, R.id.lvCategory);
		// Three root categories are served, and the first row shows its subcategory names joined
		// by a slash.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("当季新品 / 人气面包", text(row(list, 0), R.id.tvCatSub));
		tap(list, 0);
		assertEquals(32, started(a, Category2Activity.class).getIntExtra("pid", 0));
		checkCart(a, a.btnCartPop);
	}

	@Test
	public void categoryGridOpensSubCategoriesOrProducts() throws Exception {
		// The controller is kept so the screen can be destroyed at the end.
		ActivityController<Category2Activity> homeScreen = Robolectric.buildActivity(Category2Activity.class).setup();
		Category2Activity home = homeScreen.get();
		AdapterView<?> grid = loaded(home, R.id.gvCategory);
		tap(grid, 1);
		Intent sub = started(home, Category2Activity.class);
		assertEquals(31, sub.getIntExtra("pid", 0));

		// The intent produced by the tap starts the subcategory screen, so the pid extra arrives
		// as a real navigation would deliver it.
		Category2Activity a = start(Category2Activity.class, sub);
		grid = loaded(a, R.id.gvCategory);
		assertEquals("慕斯蛋糕", text(row(grid, 1), R.id.name));
		tap(grid, 1);
		assertEquals(44, started(a, ProductListActivity.class).getIntExtra("pid", 0));
		checkCart(a, a.btnCartPop);
		pagerStopsWhenDestroyed(homeScreen);
	}

	@Test
	public void productButtonAddsToCartAndTapOpensProduct() throws Exception {
		ProductListActivity a = start(ProductListActivity.class,
				new Intent(app, ProductListActivity.class).putExtra("pid", 41));
		AdapterView<?> list = loaded(a, R.id.lvProduct);
		assertEquals(2, list.getAdapter().getCount());
		TextView add = (TextView) row(list, 0).findViewById(R.id.btnAddCart);
		add.performClick();
		// One added product sets the cart badge to 1, since setUp emptied the cart.
		assertEquals("1", a.btnCartPop.getText().toString());
		assertEquals("再来一份", add.getText().toString());
		assertEquals("芒果千层已加入购物车", ShadowToast.getTextOfLatestToast());
		// Pattern {0, 100}: no delay, then 100 ms of vibration.
		assertArrayEquals(new long[] { 0, 100 },
				shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		// Freshly built rows show the in-cart label only for the added product, so the label comes
		// from the cart, not from the tapped view.
		assertEquals("再来一份", text(row(list, 0), R.id.btnAddCart));
		assertEquals("来一份", text(row(list, 1), R.id.btnAddCart));

		tap(list, 1);
		assertEquals(102, started(a, ProductActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void productPageShowsItAndOffersCartShareCallImages() throws Exception {
		// These config fields feed the share text and the dial number.
		app.cfg_tel = "022-58886666";
		app.cfg_share_msg = "新鲜烘焙";
		ProductActivity a = start(ProductActivity.class, new Intent(app, ProductActivity.class).putExtra("id", 105)
				.putExtra("title", "草莓鲜奶蛋糕八寸").putExtra("price", "168.00").putExtra("description", "应季草莓")
				.putExtra("cover", "images/red.png").putExtra("img_list", "images/red.png,images/pink.png")
				.putExtra("time", 1717632000).putExtra("hits", 405));
		View v = a.findViewById(android.R.id.content);
		assertEquals("草莓鲜奶蛋糕八寸", text(v, R.id.tvProductTitle));
		// The header title is cut to its first five characters followed by three dots.
		assertEquals("草莓鲜奶蛋...", text(v, R.id.tvTitleProduct));
		assertEquals("应季草莓", text(v, R.id.tvDescription));
		assertEquals("产品价格:168.00", text(v, R.id.tvProductID));
		// The expected text is built with Util.getDate, so the check does not depend on the time
		// zone.
		assertEquals("发布时间:" + Util.getDate(1717632000), text(v, R.id.tvProductTime));
		assertEquals("浏览次数:405", text(v, R.id.tvProductHits));

		v.findViewById(R.id.btnAddCart).performClick();
		assertTrue(App.inCart(105));
		assertEquals("再来一份", text(v, R.id.btnAddCart));
		// Adding from the product page also opens the cart screen.
		started(a, OrderActivity.class);

		a.do_share(null);
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("草莓鲜奶蛋糕八寸\n新鲜烘焙", share.getStringExtra(Intent.EXTRA_TEXT));
		v.findViewById(R.id.btnTel).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		// The hyphen in cfg_tel is dropped in the dial URI.
		assertEquals("tel:02258886666", call.getDataString());

		a.do_images(null);
		// The intent ProductActivity started is replayed into the images screen, so img_list
		// passes through unchanged and gives two pages.
		ProductImagesActivity images = start(ProductImagesActivity.class, started(a, ProductImagesActivity.class));
		ViewPager pager = (ViewPager) images.findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// The first page's image has to load before the test ends.
		ShopServer.waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void cakeAdapterShowsEightTiles() {
		CakeAdapter cakes = new CakeAdapter(app);
		// Expected tile order by cake id; tile i shows "cake " plus its id and a background
		// drawable named cake_ plus that id.
		int[] names = { 110, 109, 107, 106, 104, 103, 102, 101 };
		assertEquals(8, cakes.getCount());
		for (int i = 0; i < 8; i++) {
			View tile = cakes.getView(i, null, new GridView(app));
			assertEquals("cake " + names[i], text(tile, R.id.menu_item_title));
			// getIdentifier resolves the drawable by name, so each tile's background must be
			// exactly that resource.
			assertEquals(app.getResources().getIdentifier("cake_" + names[i], "drawable", app.getPackageName()),
					shadowOf(tile.findViewById(R.id.menu_item_icon).getBackground()).getCreatedFromResId());
		}
	}
}
