/*
 * Shows one level of the product category tree as a grid fetched from the shop server by parent
 * id, with a swipeable banner of focus images above it that turns on its own. onCreate reads pid,
 * title and ishome from the launching intent and sets up the header, then init() requests the
 * category list. The response fills mDataArrays for the grid adapter and builds one banner page
 * and one indicator dot per image. Tapping a top-level (pid 0) category opens another instance of
 * this activity for its children; deeper taps open the product list. AutoPlayHandler and
 * onPageSelected share pageTime, so a manual swipe delays the next automatic turn.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category2Activity extends Activity implements OnItemClickListener, OnPageChangeListener {
	private Button btnBack;
	private ImageView ivLogo;
	private GridView gvCategory;
	private TextView tvTitle, tvEmpty;
	private ScrollView svMain;
	private ViewPager viewPager;
	private LinearLayout llLoding, llPager;
	private String[] aImageList;
	private ImageView ivPageCurrent;

	private CatAdapter mAdapter;
	private List<CatData> mDataArrays = new ArrayList<CatData>();

	/**
	 * Pixel width of the default display, handed to CatAdapter when the grid is built.
	 */
	private int screenWidth;
	/**
	 * Time of the last back press on the home screen; 0 until the first press, so the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	/**
	 * Parent category id sent to the server; stays 0 (root level) when the intent has no "pid"
	 * extra.
	 */
	private int pid = 0;
	private boolean bIsHome = true;

	/**
	 * Auto-play tick interval in ms; a tick only turns the page if no page was selected in the
	 * last pageTimeDiff - 1000 = 4000 ms.
	 */
	private final long pageTimeDiff = 5000;
	/**
	 * Last time a page was selected; starts at 0, so the first tick always advances.
	 */
	private long pageTime;
	private final AutoPlayHandler autoPlayHandler = new AutoPlayHandler();

	public Button btnCartPop;
	private RelativeLayout rlTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_category2);
		btnCartPop = (Button) findViewById(R.id.btnCartPop);
		// The cart badge mirrors App.OrderCount and is refreshed again in onResume and
		// onActivityResult.
		btnCartPop.setText(String.valueOf(App.OrderCount));
		WindowManager manage = getWindowManager();
		// 获取屏幕的宽
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();

		Intent thisIntent = getIntent();
		if (thisIntent.hasExtra("pid"))
			pid = thisIntent.getExtras().getInt("pid");

		String strTitle = "产品中心";
		if (thisIntent.hasExtra("title"))
			strTitle = thisIntent.getExtras().getString("title");

		if (thisIntent.hasExtra("ishome"))
			bIsHome = thisIntent.getExtras().getBoolean("ishome");

		rlTop = (RelativeLayout) findViewById(R.id.rlTop);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnBack = (Button) findViewById(R.id.btnBack);
		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		gvCategory = (GridView) findViewById(R.id.gvCategory);
		tvTitle.setText(strTitle);
		// Only the root screen opened as home shows the logo; a child level or a non-home root
		// shows the title and back button instead.
		if (pid == 0 && bIsHome) {
			tvTitle.setVisibility(View.GONE);
			btnBack.setVisibility(View.GONE);
			ivLogo.setVisibility(View.VISIBLE);
		} else {
			tvTitle.setVisibility(View.VISIBLE);
			btnBack.setVisibility(View.VISIBLE);
			ivLogo.setVisibility(View.GONE);
		}

		svMain = (ScrollView) findViewById(R.id.svMain);
		// Content stays hidden until the first successful response.
		svMain.setVisibility(View.GONE);
		llPager = (LinearLayout) findViewById(R.id.llPager);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		llLoding = (LinearLayout) findViewById(R.id.llLoding);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		// Tapping the empty/error text repeats the whole request.
		tvEmpty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				init();
			}

		});

		init();
	}

	private void init() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://shop.example/red/";
		url += "/index.php/Home/App/category_list.html";
		// For example pid 7 gives ".../category_list.html?pid=7".
		url += "?pid=" + pid;
		Log.d("", url);
		client.get(Category2Activity.this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				llLoding.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String result) {
				llLoding.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.GONE);
				svMain.setVisibility(View.VISIBLE);
				JSONObject js;
				JSONArray js_list;
				try {
					js = new JSONObject(result);
					js_list = js.getJSONArray("category_list");
					// Clearing first makes a retry replace the list rather than append to it.
					mDataArrays.clear();

					for (int i = 0; i < js_list.length(); i++) {
						CatData data = new CatData();
						JSONObject item = js_list.getJSONObject(i);
						// getString and getInt throw JSONException when a key is missing, so one
						// bad entry sends the whole parse to the catch block and shows tvEmpty.
						data.title = item.getString("title");
						data.img = item.getString("img");
						data.id = item.getInt("id");
						mDataArrays.add(data);
					}

					mAdapter = new CatAdapter(Category2Activity.this, mDataArrays, screenWidth);
					gvCategory.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					gvCategory.setOnItemClickListener(Category2Activity.this);

					// "foucs" holds comma-separated paths, each appended to the server base URL to
					// form one banner image.
					aImageList = js.getString("foucs").split(",");
					final ArrayList<SmartImageView> views = new ArrayList<SmartImageView>();
					SmartImageView mSmartImageView;
					ImageView mImageViewPage;
					for (int i = 0; i < aImageList.length; i++) {
						mSmartImageView = new SmartImageView(Category2Activity.this);
						mSmartImageView.setImageUrl("http://shop.example/red/" + aImageList[i]);
						mSmartImageView.setScaleType(ScaleType.FIT_XY);
						views.add(mSmartImageView);

						mImageViewPage = new ImageView(Category2Activity.this);
						// The first dot starts highlighted; every later dot copies llPager's own
						// left margin, which requires llPager's layout params to be RelativeLayout
						// params.
						if (i == 0)
							mImageViewPage.setImageResource(R.drawable.tab_point_now);
						else {
							mImageViewPage.setImageResource(R.drawable.tab_point);

							LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.WRAP_CONTENT);
							mLayoutParams.leftMargin = ((RelativeLayout.LayoutParams) llPager.getLayoutParams()).leftMargin;
							mImageViewPage.setLayoutParams(mLayoutParams);
						}
						mImageViewPage.setScaleType(ScaleType.MATRIX);
						llPager.addView(mImageViewPage);
					}

					// Each page view is kept in views and the same instance is added or removed by
					// position, so a page object is its view and isViewFromObject can compare by
					// identity.
					PagerAdapter mPagerAdapter = new PagerAdapter() {
						@Override
						public boolean isViewFromObject(View view, Object object) {
							return view == object;
						}

						@Override
						public int getCount() {
							return views.size();
						}

						@Override
						public void destroyItem(View container, int position, Object object) {
							((ViewPager) container).removeView(views.get(position));
						}

						@Override
						public Object instantiateItem(View container, int position) {
							((ViewPager) container).addView(views.get(position));
							return views.get(position);
						}
					};
					viewPager.setAdapter(mPagerAdapter);
					viewPager.setOnPageChangeListener(Category2Activity.this);

					// Starts the self-rescheduling auto-play loop.
					autoPlayHandler.sendEmptyMessageDelayed(0, pageTimeDiff);
				} catch (JSONException e) {
					e.printStackTrace();
					tvEmpty.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// On network failure the spinner goes away and tvEmpty appears, which retries on
				// tap.
				llLoding.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.VISIBLE);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		btnCartPop.setText(String.valueOf(App.OrderCount));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending message 0 ends the auto-play loop, which would otherwise keep
		// rescheduling itself.
		autoPlayHandler.removeMessages(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Double-press-to-exit applies only on the root home screen; elsewhere back behaves
		// normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && pid == 0 && bIsHome) {
			// Example: a press at t shows the toast; a second press at t + 1500 ms exits, while
			// one at t + 2500 ms shows the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// After finishing, the process itself is ended.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void do_back(View v) {
		finish();
	}

	public void do_cart(View v) {
		Intent orderIntent = new Intent(this, OrderActivity.class);
			// Request code 1 is what onActivityResult checks to refresh the badge.
			startActivityForResult(orderIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code counts; the badge is reread from App.OrderCount and the grid redrawn.
		if (requestCode == 1) {
			btnCartPop.setText(String.valueOf(App.OrderCount));
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		CatData data = mDataArrays.get(position);
		// At the root level a tap drills into the category's children, e.g. id 12 opens this
		// activity with pid 12; at any deeper level it opens the product list for that id.
		if (pid == 0) {
			Intent catIntent = new Intent(this, Category2Activity.class);
			catIntent.putExtra("pid", data.id);
			catIntent.putExtra("title", data.title);
			startActivity(catIntent);
		} else {
			Intent productListIntent = new Intent(this, ProductListActivity.class);
			productListIntent.putExtra("pid", data.id);
			productListIntent.putExtra("title", data.title);
			startActivity(productListIntent);
		}
	}

	// 定时自动切换焦点图，手动翻页后暂缓切换
	private class AutoPlayHandler extends Handler {
		/**
		 * Runs every pageTimeDiff ms and advances the banner unless the user changed pages
		 * recently.
		 */
		@Override
		public void handleMessage(Message msg) {

			// Example: a swipe at t sets pageTime; a tick at t + 2000 sees 2000 < 4000 and skips,
			// the tick at t + 7000 advances.
			if ((System.currentTimeMillis() - pageTime) > (pageTimeDiff - 1000)) {
				int nextPage = viewPager.getCurrentItem() + 1;
				// Wraps around: with 3 images, page 2 goes back to 0.
				if (nextPage > aImageList.length - 1)
					nextPage = 0;

				viewPager.setCurrentItem(nextPage);
			}
			// Rescheduled whether or not the page turned, keeping the loop alive until onDestroy
			// removes it.
			this.sendEmptyMessageDelayed(0, pageTimeDiff);

		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int page) {
		// Both swipes and auto-play land here, so every selection restarts the idle window.
		pageTime = System.currentTimeMillis();

		// Dots are read at index page + 1, which relies on llPager holding one child ahead of the
		// first added dot; index 1 is therefore the first dot.
		if (ivPageCurrent == null) {
			ivPageCurrent = (ImageView) llPager.getChildAt(1);
		}

		ivPageCurrent.setImageResource(R.drawable.tab_point);

		ImageView ivPageNow = (ImageView) llPager.getChildAt(page + 1);
		ivPageNow.setImageResource(R.drawable.tab_point_now);

		// Remembers the highlighted dot so the next selection can reset just that one.
		ivPageCurrent = ivPageNow;
	}
}
