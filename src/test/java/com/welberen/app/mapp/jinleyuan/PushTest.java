/*
 * Exercises the push list and its detail screen against the local shop server. open waits for the
 * first page, and touch feeds raw MotionEvents to the XListView, so the pull-to-refresh header and
 * the pull-up footer go through their real states. Request URLs are checked in the Robolectric
 * log, which is cleared before the gesture under test.
 */
package com.welberen.app.mapp.jinleyuan;

import static com.welberen.app.mapp.jinleyuan.CatalogueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** Opens the push list and waits for its first page. */
	private static PushActivity open() throws Exception {
		ShopServer.start();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger on the screen, as XListView expects
		PushActivity a = Robolectric.buildActivity(PushActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.xlv_news_list);
		// 22 counts the first page of 20 pushes plus the list's header and footer rows.
		ShopServer.waitFor(() -> lv.getAdapter().getCount() == 22);
		return a;
	}

	/** Idles the main looper (the list lays out the last move), then one touch event on the list at height y. */
	private static void touch(ListView lv, int action, int y) {
		shadowOf(Looper.getMainLooper()).idle();
		// Down time and event time are both now. x stays at 50 and meta state at 0, so only y
		// moves the gesture.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	@Test
	public void firstPageListsTheNewestTwentyWithDatesAndATapOpensTheDetail() throws Exception {
		PushActivity a = open();
		ListView lv = (ListView) a.findViewById(R.id.xlv_news_list);
		assertEquals(View.GONE, a.findViewById(R.id.pbLoding).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.xlistview_footer_content).getVisibility());
		assertEquals(0, lv.getChildAt(0).getHeight()); // the header is hidden until pulled
		View row = lv.getChildAt(1);
		assertEquals("新品到店（第25期）", text(row, R.id.tvPushTitle));
		// Push times are seconds since the epoch, formatted by Util.getDate.
		assertEquals(Util.getDate(1717740000), text(row, R.id.tvPushTime));
		// The header's last-update text must begin with the first 10 characters of the current
		// time formatted the same way.
		String today = Util.getDate(System.currentTimeMillis() / 1000).substring(0, 10);
		assertTrue(text(lv, R.id.xlistview_header_time).startsWith(today));
		row.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(PushDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The newest row carries push id 25 into the detail intent.
		assertEquals(25, detail.getIntExtra("id", 0));
	}

	@Test
	public void pullingTheHeaderAsksForNewerPushesAndEndsLoading() throws Exception {
		PushActivity a = open();
		ListView lv = (ListView) a.findViewById(R.id.xlv_news_list);
		TextView hint = (TextView) a.findViewById(R.id.xlistview_header_hint_textview);
		// Clearing the log means the checks below see only the requests this gesture caused.
		ShadowLog.clear();
		// Down at 100, then moves to 150, 250 and 400: the short pull keeps the first hint, the
		// long one switches to the release hint, and lifting starts loading.
		touch(lv, MotionEvent.ACTION_DOWN, 100);
		touch(lv, MotionEvent.ACTION_MOVE, 150);
		assertEquals("下拉刷新", hint.getText().toString());
		touch(lv, MotionEvent.ACTION_MOVE, 250);
		touch(lv, MotionEvent.ACTION_MOVE, 400);
		assertEquals("松开刷新数据", hint.getText().toString());
		touch(lv, MotionEvent.ACTION_UP, 400);
		assertEquals("正在加载...", hint.getText().toString());
		a.onLoadMore(); // while the refresh runs: no second request
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("type=2")));
		ShopServer.waitFor(() -> hint.getText().toString().equals("下拉刷新"));
		// The refresh asks with type=1 and the ids of the first and last shown pushes, 25 and 6,
		// which are the 20 rows. The count stays 22, so no rows were added.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.endsWith("push_list.html?type=1&first=25&last=6")));
		assertEquals(22, lv.getAdapter().getCount());
		// Idling 100 ms lets the header scroll back before its height is checked for 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, lv.getChildAt(0).getHeight());
	}

	@Test
	public void loadMoreAddsTheOlderPushesThenTellsThereAreNoMore() throws Exception {
		PushActivity a = open();
		ListView lv = (ListView) a.findViewById(R.id.xlv_news_list);
		// Tapping the footer loads the next page. 27 is 22 plus the 5 older pushes, ids 5 down to
		// 1, so position 25 holds id 1.
		a.findViewById(R.id.xlistview_footer_content).performClick();
		ShopServer.waitFor(() -> lv.getAdapter().getCount() == 27);
		assertEquals("示例第1条消息：限时优惠，详情请到店咨询。", ((PushData) lv.getItemAtPosition(25)).content);
		// Selecting near the end and idling lets the footer come on screen before the upward drag.
		lv.setSelection(lv.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// An upward drag of 300 pixels, from 400 to 100, asks for more. With nothing older left,
		// the app shows the no-more toast and the count stays 27.
		touch(lv, MotionEvent.ACTION_DOWN, 400);
		touch(lv, MotionEvent.ACTION_MOVE, 350);
		touch(lv, MotionEvent.ACTION_MOVE, 200);
		touch(lv, MotionEvent.ACTION_MOVE, 100);
		touch(lv, MotionEvent.ACTION_UP, 100);
		ShopServer.waitFor(() -> "没有更多信息了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(27, lv.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.xlistview_footer_hint_textview).getVisibility()); // loading ended
	}

	@Test
	public void detailShowsThePush() throws Exception {
		ShopServer.start();
		Intent intent = new Intent().putExtra("id", 7);
		PushDetailActivity a = Robolectric.buildActivity(PushDetailActivity.class, intent).setup().get();
		// svMain turns visible only once the reply is shown, so it marks the load as done.
		ShopServer.waitFor(() -> a.findViewById(R.id.svMain).getVisibility() == View.VISIBLE);
		View root = a.getWindow().getDecorView();
		assertEquals(View.GONE, a.findViewById(R.id.llLoding).getVisibility());
		assertEquals("会员福利（第7期）", text(root, R.id.news_details_title));
		assertEquals(Util.getDate(1717351200), text(root, R.id.news_details_time));
		assertEquals("示例第7条消息：会员福利，详情请到店咨询。", text(root, R.id.news_details_text));
	}
}
