/*
 * Robolectric tests of the cart kept in App's static fields: adding, removing and decrementing
 * products, the OrderActivity list that shows them, and order submission. Every test starts from
 * App.ClearCart, and the model tests check that App.OrderCount equals the summed quantities. The
 * last two tests start ShopServer and register or log in through its HTTP actions before
 * submitting.
 */
package com.welberen.app.mapp.jinleyuan;

import static com.welberen.app.mapp.jinleyuan.CatalogueTest.addCart;
import static com.welberen.app.mapp.jinleyuan.CatalogueTest.started;
import static com.welberen.app.mapp.jinleyuan.CatalogueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
	private final App app = (App) RuntimeEnvironment.getApplication();
	private OrderActivity a;

	@Before
	public void setUp() {
		// Cart state is static and would otherwise carry over from one test to the next.
		App.ClearCart();
	}

	private static void assertCountIsSum() {
		int sum = 0;
		// Example: rows with quantities 3 and 1 must leave OrderCount at 4.
		for (OrderData o : App.mOrderList) {
			sum += o.Quantity;
		}
		assertEquals(sum, App.OrderCount);
	}

	@Test
	public void productAddedAgainIsOneRowWithSummedQuantityAtTheEnd() {
		// Adding product 1 again moves it after product 2: the expected rows are product 2 with
		// quantity 1, then product 1 with quantity 3.
		addCart(1, 1);
		addCart(2, 1);
		addCart(1, 2);
		assertEquals(2, App.mOrderList.size());
		assertEquals(1, App.mOrderList.get(1).ProductData.id);
		assertEquals(3, App.mOrderList.get(1).Quantity);
		assertCountIsSum();
	}

	@Test
	public void deleteRemovesTheWholeQuantity() {
		addCart(1, 3);
		addCart(2, 1);
		App.DeleteCart(1);
		assertFalse(App.inCart(1));
		assertEquals(1, App.OrderCount);
		assertCountIsSum();
	}

	@Test
	public void downNeverGoesBelowOne() {
		addCart(1, 2);
		// Quantity goes from 2 to 1, and the second decrement leaves it at 1.
		App.DownCart(1);
		App.DownCart(1);
		assertEquals(1, App.mOrderList.get(0).Quantity);
		assertCountIsSum();
	}

	private View row(int pos) {
		// The activity is built on first use within a test and reused, so clicks on its buttons
		// carry over to rows read later.
		if (a == null) {
			a = Robolectric.buildActivity(OrderActivity.class).setup().get();
		}
		ListView list = (ListView) a.findViewById(R.id.lvProduct);
		// A fresh row view is built on every call, so it reflects the cart and the modify mode at
		// that moment.
		return list.getAdapter().getView(pos, null, list);
	}

	@Test
	public void emptyCartShowsTheNoticeOnly() {
		// With an empty cart, row 0 holds the empty notice and hides the submit button of that
		// same row.
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.tvEmpty).getVisibility());
		assertEquals(View.GONE, row(0).findViewById(R.id.footer_add_order).getVisibility());
	}

	@Test
	public void modifyShowsUpDownAndDeleteOnTheRows() {
		addCart(101, 1);
		addCart(102, 1);
		// The rows follow the products and end with one footer row, so with two products the total
		// sits in row 2.
		assertEquals("总数量:2", text(row(2), R.id.on_footer_total));
		assertEquals(View.GONE, row(0).findViewById(R.id.layout2).getVisibility());
		// Modify reveals each row's layout2 with the up, down and delete controls.
		a.findViewById(R.id.btnModify).performClick();
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.layout2).getVisibility());
		row(0).findViewById(R.id.num_up).performClick();
		assertEquals("2", text(row(0), R.id.num_text1));
		// Two decrements from 2 end at 1, the same lower bound as in the model test.
		row(0).findViewById(R.id.num_down).performClick();
		row(0).findViewById(R.id.num_down).performClick();
		assertEquals("1", text(row(0), R.id.num_text1));
		row(0).findViewById(R.id.num_delete).performClick();
		assertFalse(App.inCart(101));
		// After the delete one product remains, so the footer moves up to row 1.
		assertEquals("总数量:1", text(row(1), R.id.on_footer_total));
	}

	@Test
	public void submitWithoutLoginOpensLogin() {
		addCart(101, 1);
		row(1).findViewById(R.id.footer_add_order).performClick();
		// Without a login the order is not sent and the cart keeps its item.
		started(a, LoginActivity.class);
		assertEquals(1, App.OrderCount);
	}

	/**
	 * Reads the whole body of a shop server action into a string with the platform default
	 * charset.
	 */
	private static String call(String action) throws Exception {
		return new String(new URL("http://shop.example/red/index.php/Home/App/" + action).openStream().readAllBytes());
	}

	@Test
	public void submitPostsTheOrderAndConfirmClearsTheCart() throws Exception {
		ShopServer.start();
		// nanoTime makes the name unique, so registering does not collide with names from earlier
		// runs.
		String u = "u" + System.nanoTime();
		call("register?phone=1&email=e&password=p&repassword=p&name=" + u);
		app.setUsername(u);
		// The login response is JSON whose id becomes the app's user id.
		app.setUserid(new JSONObject(call("login?p=p&u=" + u)).getInt("id"));
		addCart(101, 2);
		row(1).findViewById(R.id.footer_add_order).performClick();
		// ProgressDialog is a subclass of AlertDialog, so the condition excludes it to reach the
		// result dialog.
		ShopServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("订单已提交！", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button queued on the main looper before the cart is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, App.OrderCount);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.tvEmpty).getVisibility());
	}

	@Test
	public void refusedOrderToastsTheServersMessage() throws Exception {
		ShopServer.start();
		// Only a username is set, with no login through the server, and the test expects the
		// server to refuse the order.
		app.setUsername("x");
		addCart(101, 1);
		row(1).findViewById(R.id.footer_add_order).performClick();
		ShopServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请先登录会员", ShadowToast.getTextOfLatestToast());
		// After the refusal the progress dialog is closed and the cart keeps its item.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, App.OrderCount);
	}
}
