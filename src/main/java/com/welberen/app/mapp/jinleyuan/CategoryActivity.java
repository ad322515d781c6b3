/*
 * Root category screen: fetches the top-level categories (pid 0) and lists them in a MyListView
 * through CatRootAdapter, with a swipeable focus-image banner above. onCreate wires the views and
 * calls init(), which shows a loading bar, then on success fills mDataArrays and builds one banner
 * page and one indicator dot per image. Unlike the deeper category screen it also stores each
 * entry's subcat text, has no auto-play timer, and a tap always opens Category2Activity for the
 * tapped category. The cart badge shows App.OrderCount and is refreshed on resume and after the
 * cart screen returns.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends Activity implements OnItemClickListener, OnPageChangeListener {
	private TextView tvTitle, tvEmpty;
	private ScrollView svMain;
	private ViewPager viewPager;
	private MyListView lvCategory;
	private LinearLayout llLoding, llPager;
	private String[] aImageList;
	private ImageView ivPageCurrent;

	private CatRootAdapter mAdapter;
	private List<CatData> mDataArrays = new ArrayList<CatData>();
	public Button btnCartPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_category);
		btnCartPop = (Button) findViewById(R.id.btnCartPop);
		// Badge value is read from the shared App.OrderCount counter.
		btnCartPop.setText(String.valueOf(App.OrderCount));

		Intent thisIntent = getIntent();
		String strTitle = "产品中心";
		// Falls back to the default heading when no "title" extra is passed.
		if (thisIntent.hasExtra("title"))
			strTitle = thisIntent.getExtras().getString("title");

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvCategory = (MyListView) findViewById(R.id.lvCategory);
		tvTitle.setText(strTitle);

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
		// The root level is always requested, so this screen ignores any "pid" extra.
		url += "/index.php/Home/App/category_list.html?pid=0";
		Log.d("", url);
		client.get(CategoryActivity.this, url, new AsyncHttpResponseHandler() {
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
						data.title = item.getString("title");
						// Unlike the grid screen, each root entry also carries a subcat string for
						// CatRootAdapter; a missing key aborts the whole parse into the catch
						// block.
						data.subcat = item.getString("subcat");
						data.img = item.getString("img");
						data.id = item.getInt("id");
						mDataArrays.add(data);
					}

					mAdapter = new CatRootAdapter(CategoryActivity.this, mDataArrays);
					lvCategory.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					lvCategory.setOnItemClickListener(CategoryActivity.this);

					// "foucs" holds comma-separated paths, each appended to the server base URL to
					// form one banner image.
					aImageList = js.getString("foucs").split(",");
					final ArrayList<SmartImageView> views = new ArrayList<SmartImageView>();
					SmartImageView mSmartImageView;
					ImageView mImageViewPage;
					for (int i = 0; i < aImageList.length; i++) {
						mSmartImageView = new SmartImageView(CategoryActivity.this);
						mSmartImageView.setImageUrl("http://shop.example/red/" + aImageList[i]);
						mSmartImageView.setScaleType(ScaleType.FIT_XY);
						views.add(mSmartImageView);

						mImageViewPage = new ImageView(CategoryActivity.this);
						// The first dot starts highlighted; every later dot copies llPager's left
						// margin, which requires llPager's layout params to be RelativeLayout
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
					// position, so isViewFromObject compares by identity.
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
					// No auto-play here; pages change only when the user swipes.
					viewPager.setOnPageChangeListener(CategoryActivity.this);
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON leaves the content visible but shows tvEmpty so the user can
					// retry.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		btnCartPop.setText(String.valueOf(App.OrderCount));
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The child screen gets the tapped category's id as pid and its title, e.g. id 12 opens
		// Category2Activity with pid 12, which then shows the title and back button.
		CatData data = mDataArrays.get(position);
		Intent catIntent = new Intent(this, Category2Activity.class);
		catIntent.putExtra("pid", data.id);
		catIntent.putExtra("title", data.title);
		startActivity(catIntent);
	}

	public void do_back(View v) {
		finish();
	}

	public void do_cart(View v) {
		Intent orderIntent = new Intent(this, OrderActivity.class);
		// Request code 1 is what onActivityResult checks.
		startActivityForResult(orderIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code counts; the badge is reread and the list redrawn.
		if (requestCode == 1) {
			btnCartPop.setText(String.valueOf(App.OrderCount));
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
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
		// Dots are read at index page + 1, which relies on llPager holding one child ahead of the
		// first added dot; index 1 is therefore the first dot.
		if (ivPageCurrent == null) {
			ivPageCurrent = (ImageView) llPager.getChildAt(1);
		}

		ivPageCurrent.setImageResource(R.drawable.tab_point);

		ImageView ivPageNow = (ImageView) llPager.getChildAt(page + 1);
		ivPageNow.setImageResource(R.drawable.tab_point_now);

		// Remembers the highlighted dot so the next selection resets only that one.
		ivPageCurrent = ivPageNow;
	}
}
