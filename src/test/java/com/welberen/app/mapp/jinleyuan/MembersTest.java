/*
 * Robolectric tests of member flows against ShopServer: registering, logging in, and adding,
 * listing and removing favourites. Each test instance gets a fresh username from nanoTime, so one
 * test's registrations never meet another's. Helpers fill the forms and press the buttons, and
 * results are awaited with ShopServer.waitFor until the expected toast, dialog or finished screen
 * appears. Started intents are read with getNextStartedActivity, one per navigation.
 */
package com.welberen.app.mapp.jinleyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {
	/**
	 * Per instance, so each test registers under its own name.
	 */
	private final String name = "u" + System.nanoTime();

	private static App app() {
		return (App) RuntimeEnvironment.getApplication();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static void waitToast(String text) throws Exception {
		// The condition holds only when the latest toast equals text, so an earlier toast with
		// other text does not satisfy it.
		ShopServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The passwords match only when password2 is "pw"; any other value exercises the mismatch
	 * check.
	 */
	private RegisterActivity register(String password2) throws Exception {
		ShopServer.start();
		RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		type(a, R.id.etPhone, "13800000000");
		type(a, R.id.etName, name);
		type(a, R.id.etPassword, "pw");
		type(a, R.id.etPassword2, password2);
		type(a, R.id.etEmail, "a@b.example");
		a.findViewById(R.id.btnRegister).performClick();
		return a;
	}

	private RegisterActivity registered() throws Exception {
		RegisterActivity a = register("pw");
		// The alert dialog shows that the server accepted the registration.
		ShopServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return a;
	}

	private LoginActivity login(Intent intent, String password) {
		// The intent is passed on, so extras such as "stay" reach the login screen; null builds a
		// plain login.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		type(a, R.id.etUser, name);
		type(a, R.id.etPassword, password);
		a.findViewById(R.id.btnLogin).performClick();
		return a;
	}

	private static ProductActivity product() {
		// Only id, title, cover and time are set; the other extras stay absent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
		intent.putExtra("id", 101);
		intent.putExtra("title", "芒果千层");
		intent.putExtra("cover", "images/orange.png");
		intent.putExtra("time", 1700000000);
		return Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
	}

	private static ListView favList() throws Exception {
		ListView list = (ListView) Robolectric.setupActivity(FavActivity.class).findViewById(R.id.lvFav);
		ShopServer.waitFor(() -> list.getAdapter() != null);
		// populateItems lays out the rows so getChildAt can return them.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void registerRefusesAnEmptyFieldAndAMismatch() throws Exception {
		RegisterActivity a = register("other");
		assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.etPhone, "");
		a.findViewById(R.id.btnRegister).performClick();
		// An empty phone field is refused before any request is made.
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
		// nothing sent: no answer turns the button off or shows the server's msg
		long end = System.currentTimeMillis() + 500;
		ShopServer.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.btnRegister).isEnabled());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void registerAcceptsAFullFormAndItsDialogClosesTheScreen() throws Exception {
		RegisterActivity a = registered();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成功", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the dialog's click handling so the activity finishes.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void registerRefusesATakenName() throws Exception {
		registered();
		// Same name as the first registration, so the server refuses it and the button is enabled
		// again.
		RegisterActivity again = register("pw");
		waitToast("该用户名已被注册");
		assertTrue(again.findViewById(R.id.btnRegister).isEnabled());
	}

	@Test
	public void loginRefusesABadPassword() throws Exception {
		registered();
		LoginActivity a = login(null, "bad");
		waitToast("登录失败，用户名或密码错误");
		assertTrue(a.findViewById(R.id.btnLogin).isEnabled());
		assertFalse(app().isLogin());
		// The register link still works after a failed login.
		a.do_register(null);
		assertEquals(RegisterActivity.class.getName(), next(a));
	}

	@Test
	public void loginStoresTheMemberAndOpensFavourites() throws Exception {
		registered();
		LoginActivity a = login(null, "pw");
		// Success finishes the login screen and opens favourites, because no "stay" extra was
		// given.
		ShopServer.waitFor(a::isFinishing);
		assertEquals(name, app().getUsername());
		assertTrue(app().getUserid() > 0);
		assertEquals(FavActivity.class.getName(), next(a));
	}

	@Test
	public void favEntriesOpenLoginThenFavourites() throws Exception {
		ShopServer.start();
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		GridView grid = (GridView) menu.findViewById(R.id.app_grid);
		// No row view is given and the position doubles as the id; position 8 without a login
		// opens login, and after setUsername position 7 opens favourites.
		grid.performItemClick(null, 8, 8);
		assertEquals(LoginActivity.class.getName(), next(menu));
		app().setUsername(name);
		grid.performItemClick(null, 7, 7);
		assertEquals(FavActivity.class.getName(), next(menu));
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		more.do_fav(null);
		assertEquals(FavActivity.class.getName(), next(more));
	}

	@Test
	public void favouriteAddedFromTheProductPageIsListedThenRemoved() throws Exception {
		registered();
		ProductActivity product = product();
		product.findViewById(R.id.btnFav).performClick();
		Intent ask = shadowOf(product).getNextStartedActivity();
		// Favouriting while logged out asks for a login with the "stay" extra.
		assertTrue(ask.hasExtra("stay"));
		LoginActivity login = login(ask, "pw");
		ShopServer.waitFor(login::isFinishing);
		// With "stay" the login screen finishes without opening favourites.
		assertNull(shadowOf(login).getNextStartedActivity());
		product.findViewById(R.id.btnFav).performClick();
		waitToast("收藏成功");

		ListView list = favList();
		assertEquals(1, list.getCount());
		// Row 0 shows the product title stored with the favourite.
		View row = list.getChildAt(0);
		assertEquals("芒果千层", ((TextView) row.findViewById(R.id.tvNews)).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertEquals(ProductActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(101, open.getIntExtra("id", 0));
		// Cancel removes the favourite from this list, and a freshly loaded list is empty too.
		row.findViewById(R.id.btnCancle).performClick();
		ShopServer.waitFor(() -> list.getCount() == 0);
		assertEquals(0, favList().getCount());
	}

	@Test
	public void removingAFavouriteAlreadyGoneFails() throws Exception {
		registered();
		ShopServer.waitFor(login(null, "pw")::isFinishing);
		product().findViewById(R.id.btnFav).performClick();
		waitToast("收藏成功");
		// Two lists loaded from the same state both hold the favourite.
		ListView first = favList(), second = favList();
		first.getChildAt(0).findViewById(R.id.btnCancle).performClick();
		ShopServer.waitFor(() -> first.getCount() == 0);
		View cancel = second.getChildAt(0).findViewById(R.id.btnCancle);
		// The favourite is already gone, so this cancel fails, its button stays enabled and the
		// row remains.
		cancel.performClick();
		waitToast("操作失败");
		assertTrue(cancel.isEnabled());
		assertEquals(1, second.getCount());
	}
}
