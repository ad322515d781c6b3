/*
 * Shows a news list for the category id passed in the launching intent, with an auto-advancing
 * image pager above it. onCreate wires the views and calls init, which fetches one JSON document
 * and fills both the list or grid and the pager; tapping the empty-state text calls init again.
 * PageHandler moves the pager every five seconds and reposts itself. onPageSelected records when
 * the page last changed and moves the highlighted dot, so the handler skips an advance that would
 * follow a recent change too closely. onDestroy removes pending messages to end the loop.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class NewsListActivity extends Activity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener{

	/**
	 * Rows from the last successful fetch; onItemClick indexes it with the tapped position, so it
	 * must stay in step with the adapter built from it.
	 */
	private List<NewsData> mDataArrays = new ArrayList<NewsData>();
	private NewsAdapter mAdapter;
	private ScrollView svMain;
	private LinearLayout llPager;
	private ImageView ivPageCurrent;
	private ViewPager viewPager;
	private TextView tvTitle;
	private MyGridView gvNews;
	private MyListView lvNews;
	private LinearLayout llLoding;
	private TextView tvEmpty;

	private int screenWidth;// 屏幕宽度
	private String[] aImageList;
	/**
	 * Time of the last page selection, whether swiped or set by PageHandler; it starts at 0, so
	 * the first handler run always advances.
	 */
	private long pageTime;
	private final PageHandler pageHandler = new PageHandler();
	/**
	 * Auto-advance period in milliseconds; PageHandler also uses it minus 1000 as the quiet time
	 * required since the last page change.
	 */
	private final long pageTimeDiff=5000;
	/**
	 * Category id sent with the list request; it stays 0 when the intent carries no "tid" extra.
	 */
	private int tid=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);

		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();

		svMain = (ScrollView)findViewById(R.id.svMain);
		// Hidden until a successful response arrives, so the content area is not shown while
		// loading.
		svMain.setVisibility(View.GONE);

		llPager = (LinearLayout) findViewById(R.id.llPager);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tvTitle  = (TextView) findViewById(R.id.tvTitle);

		lvNews = (MyListView)findViewById(R.id.lvShop);
		gvNews = (MyGridView)findViewById(R.id.gvNews);

		Intent thisIntent = getIntent();
		if (thisIntent.hasExtra("tid")) {
			tid = thisIntent.getExtras().getInt("tid");
		}
		String strTitle="";
		if (thisIntent.hasExtra("title")) {
			strTitle = thisIntent.getExtras().getString("title");
		}
		tvTitle.setText(strTitle);

		llLoding = (LinearLayout)findViewById(R.id.llLoding);
		tvEmpty = (TextView)findViewById(R.id.tvEmpty);
		// The empty-state text doubles as a retry control that reruns the whole fetch.
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				init();
			}
		});

		init();
	}

	/**
	 * Fetches the list and pager images in one request; each success replaces mDataArrays, but
	 * adds new pager dots and starts another auto-advance loop on pageHandler.
	 */
	private void init() {
		AsyncHttpClient client = new AsyncHttpClient(); 
		String url = "http://shop.example/app/";
		url += "/index.php/Home/App/news_list.html?tid=" + tid;
		Log.d("", url);
		client.get(this, url , new AsyncHttpResponseHandler() {

			@Override
			public void onStart(){
				llLoding.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String result) {
				llLoding.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.GONE);
				svMain.setVisibility(View.VISIBLE);

				try {
					JSONObject js = new JSONObject(result);
					// app_style picks the layout: 0 uses the list and 1 uses the grid; any other
					// value leaves both without an adapter.
					int new_list_type=js.getInt("app_style");
					JSONArray js_list = js.getJSONArray("news_list");
					// Cleared before refilling so that a retry replaces the rows rather than
					// appending to them.
					mDataArrays.clear();
					for (int i=0;i<js_list.length();i++) {
						NewsData data = new NewsData();
						JSONObject item = js_list.getJSONObject(i);
						data.title = item.getString("title");
						data.content = item.getString("content");
						data.cover = item.getString("cover");
						data.id = item.getInt("id");

						mDataArrays.add(data);
					}

					mAdapter = new NewsAdapter(NewsListActivity.this, mDataArrays,new_list_type,screenWidth);
					if (new_list_type==0) {
						gvNews.setVisibility(View.GONE);
						lvNews.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						lvNews.setOnItemClickListener(NewsListActivity.this);
					} else if(new_list_type==1){
						lvNews.setVisibility(View.GONE);
						gvNews.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						gvNews.setOnItemClickListener(NewsListActivity.this);
					}

					final ArrayList<SmartImageView> views = new ArrayList<SmartImageView>();

					// "foucs" holds comma-separated image paths; each path yields one pager page
					// and one dot, so "a.jpg,b.jpg" gives two pages.
					aImageList = js.getString("foucs").split(",");
					for (int i = 0; i < aImageList.length; i++) {
						ImageView mImageViewPage;
						SmartImageView mSmartImageView = new SmartImageView(NewsListActivity.this);
						mSmartImageView.setImageUrl("http://shop.example/app/" + aImageList[i]);
						mSmartImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						views.add(mSmartImageView);

						mImageViewPage = new ImageView(NewsListActivity.this);
						// The first dot starts highlighted and keeps its default layout params;
						// later dots copy llPager's left margin as their own spacing.
						if (i == 0) {
							mImageViewPage.setImageResource(R.drawable.tab_point_now);
						} else {
							mImageViewPage.setImageResource(R.drawable.tab_point);
							RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							mLayoutParams.leftMargin = ((RelativeLayout.LayoutParams) llPager.getLayoutParams()).leftMargin;
							mImageViewPage.setLayoutParams(mLayoutParams);
						}
						mImageViewPage.setScaleType(ImageView.ScaleType.MATRIX);
						llPager.addView(mImageViewPage);
					}

					// Pages come straight from the views list: instantiateItem adds the stored
					// view to the pager and returns it as the key, which isViewFromObject matches
					// by identity.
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
					viewPager.setOnPageChangeListener(NewsListActivity.this);

					// Starts the auto-advance loop, which reposts itself until the screen is destroyed.
					pageHandler.sendEmptyMessageDelayed(0, pageTimeDiff);
				} catch (JSONException e) {
					e.printStackTrace();
					// svMain was already made visible above, so a malformed body shows the retry
					// text with the content area still visible.
					tvEmpty.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable error) 
			{
				llLoding.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.VISIBLE);
			}
		});
	}

	// advances the pager unless the user changed the page recently
	private class PageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// Skips the advance when the page changed less than 4000 ms ago; for example, a swipe
			// 2000 ms before this run leaves the page alone until the next run 5000 ms later.
			long timeDiff = System.currentTimeMillis() - pageTime;
			if (timeDiff > pageTimeDiff-1000) {
				int index = viewPager.getCurrentItem();
				++index;
				// Wraps past the last image: with three images, index 2 advances to 3, which
				// exceeds 2 and resets to 0.
				if (index > aImageList.length - 1) {
					index = 0;
				}
				viewPager.setCurrentItem(index);
			}

			// Reposts unconditionally, so the loop runs until onDestroy removes message 0.
			sendEmptyMessageDelayed(0, pageTimeDiff);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pageHandler.removeMessages(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	public void do_back(View view) {
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps directly onto mDataArrays because the adapter was built from that
		// list.
		NewsData data = mDataArrays.get(position);

		String url = "http://shop.example/app/";
		url += "/index.php/Home/App/news_detail?id=" + data.id;
		// The detail page is handed to HomepageActivity as a web address in the "url" extra.
		Intent webIntent = new Intent(this, HomepageActivity.class);
		webIntent.putExtra("url", url);
		startActivity(webIntent);
	}


	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		// Updated here so that a swipe delays the next automatic advance.
		pageTime = System.currentTimeMillis();
		// On the first selection, the previously highlighted dot is taken to be child 1, the dot
		// for page 0; dots are looked up at position + 1, so child 0 of llPager is never treated
		// as a dot.
		if (ivPageCurrent == null) {
			ivPageCurrent = (ImageView) llPager.getChildAt(1);
		}
		ivPageCurrent.setImageResource(R.drawable.tab_point);
		ImageView ivPageNow = (ImageView) llPager.getChildAt(position + 1);
		ivPageNow.setImageResource(R.drawable.tab_point_now);
		ivPageCurrent = ivPageNow;
	}
}
