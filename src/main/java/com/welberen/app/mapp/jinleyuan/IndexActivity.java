/*
 * Home page that fetches one JSON document and turns it into a grid of entries and a swipeable
 * banner of images with dot indicators. initApp requests the data and, on success, fills
 * mDataArrays, the grid adapter, the banner views and the dots, then starts AutoPlayHandler, which
 * turns the banner every five seconds unless a page change happened recently. onPageSelected moves
 * the highlighted dot and stamps pageTime, which is how swipes delay the next automatic turn. Grid
 * taps route by entry type, and the back key needs a second press within two seconds to exit.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class IndexActivity extends Activity implements AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Time of the last back press that showed the exit hint; zero makes the first press always
	 * show it.
	 */
	private long exitTime = 0;
	private MyGridView grid;
	private List<IndexData> mDataArrays = new ArrayList<IndexData>();
	private IndexAdapter mAdapter;
	private ViewPager viewPager;
	private ScrollView svMain;
	private LinearLayout llLoding;
	private int screenWidth;
	private TextView tvEmpty;
	private App app;
	// 翻页指示的ImageView
	private ImageView ivPageCurrent;
	private String[] aImageList;
	private LinearLayout llPager;
	// 上次翻页时间，如果翻页用户干预过，那么将加长下次自动翻页时间
	private long pageTime;
	// 自动翻页时间
	private final long pageTimeDiff = 5000;
	private final AutoPlayHandler autoPlayHandler = new AutoPlayHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		screenWidth = display.getWidth();
		app = (App) getApplicationContext();
		svMain = (ScrollView) findViewById(R.id.svMain);
		// The main content stays hidden until data arrives; tvEmpty doubles as a retry button that
		// reruns initApp.
		svMain.setVisibility(View.GONE);
		llPager = (LinearLayout) findViewById(R.id.llPager);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		grid = (MyGridView) findViewById(R.id.gridView1);
		llLoding = (LinearLayout) findViewById(R.id.llLoding);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initApp();
			}
		});
		initApp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending messages ends the self-reposting auto-play loop, which would otherwise
		// keep touching the destroyed activity's pager.
		autoPlayHandler.removeMessages(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms shows the hint and stores 10000; a second press at
			// 11500 ms (1500 apart) exits, while one at 12500 ms shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IndexData data = mDataArrays.get(position);
		// Type 1 opens a news page by URL, type 2 opens a category and type 3 opens a product; any
		// other type does nothing.
		if (data.type == 1) {
			// 新闻
			String url = "http://app.shop.example/red/";
			url += "/index.php/Home/App/news_detail?id=" + data.fid;
			Log.d("", url);
			Intent intent = new Intent(IndexActivity.this,
					HomepageActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else if (data.type == 2) {
			// A pid of 0 sends the entry to the second-level category screen, any other pid
			// straight to the product list; both pass fid as the pid extra.
			if (data.pid == 0) {
				// 进入二级分类
				Intent intent = new Intent(IndexActivity.this,
						Category2Activity.class);
				intent.putExtra("pid", data.fid);
				intent.putExtra("title", data.title);
				startActivity(intent);
			} else {
				// 直接跳入商品列表
				Intent intent = new Intent(IndexActivity.this,
						ProductListActivity.class);
				intent.putExtra("pid", data.fid);
				intent.putExtra("title", data.title);
				startActivity(intent);
			}
		} else if (data.type == 3) {
			// 商品详细信息
			Intent intent = new Intent(IndexActivity.this, ProductActivity.class);
			// pData is only filled for type 3 entries, so this branch is the only one that may
			// read it.
			intent.putExtra("id", data.pData.id);
			intent.putExtra("title", data.pData.title);
			intent.putExtra("price", data.pData.price);
			intent.putExtra("description", data.pData.description);
			intent.putExtra("cover", data.pData.cover);
			intent.putExtra("img_list", data.pData.img_list);
			intent.putExtra("time", data.pData.time);
			intent.putExtra("hits", data.pData.hits);
			startActivity(intent);
		}
	}

	public void do_fav(View v) {
		App app = (App) getApplicationContext();
		if (app.isLogin()) {
			Intent intent = new Intent(this, FavActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void initApp() {
		tvEmpty.setVisibility(View.GONE);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://app.shop.example/red/";
		url += "/index.php/Home/App/Index";
		Log.d("", url);
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				llLoding.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String result) {
				llLoding.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.GONE);
				svMain.setVisibility(View.VISIBLE);
				try {
					JSONObject js = new JSONObject(result);
					// A missing index_list or any missing field throws JSONException, which shows
					// the retry text.
					JSONArray js_list = js.getJSONArray("index_list");
					// Clearing first keeps a retry from appending a second copy of the entries.
					mDataArrays.clear();
					for (int i = 0; i < js_list.length(); i++) {
						IndexData data = new IndexData();
						JSONObject item = js_list.getJSONObject(i);
						data.title = item.getString("title");
						data.cover = item.getString("cover");
						data.fid = item.getInt("fid");
						data.type = item.getInt("type");
						data.pid = item.getInt("pid");
						if (data.type == 3) {
							JSONObject pdata = item.getJSONObject("pdata");
							data.pData = new ProductData();
							data.pData.title = pdata.getString("title");
							data.pData.price = pdata.getString("price");
							data.pData.description = pdata
									.getString("description");
							data.pData.cover = pdata.getString("cover");
							data.pData.img_list = pdata.getString("img_list");
							data.pData.id = pdata.getInt("id");
							data.pData.time = pdata.getInt("time");
							data.pData.hits = pdata.getInt("hits");
						}
						mDataArrays.add(data);
					}
					Log.d("", "http mDataArrays" + mDataArrays.size());
					Log.d("",
							"http grid.getLayoutParams().width"
									+ grid.getLayoutParams().width);
					mAdapter = new IndexAdapter(IndexActivity.this,
							mDataArrays, screenWidth);
					grid.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					grid.setOnItemClickListener(IndexActivity.this);
					// 填充ViewPager
					aImageList = js.getString("foucs").split(",");
					final ArrayList<SmartImageView> views = new ArrayList<SmartImageView>();
					for (int i = 0; i < aImageList.length; i++) {
						SmartImageView mSmartImageView = new SmartImageView(
								IndexActivity.this);
						mSmartImageView.setImageUrl("http://app.shop.example/red/"
								+ aImageList[i]);
						mSmartImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						views.add(mSmartImageView);
						ImageView mImageViewPage = new ImageView(IndexActivity.this);
						// The first dot starts highlighted because the pager opens on page 0;
						// later dots copy llPager's own left margin as spacing, which assumes
						// llPager sits in a RelativeLayout.
						if (i == 0) {
							mImageViewPage
									.setImageResource(R.drawable.tab_point_now);
						} else {
							mImageViewPage
									.setImageResource(R.drawable.tab_point);
							RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							mLayoutParams.leftMargin = ((RelativeLayout.LayoutParams) llPager
									.getLayoutParams()).leftMargin;
							mImageViewPage.setLayoutParams(mLayoutParams);
						}
						mImageViewPage.setScaleType(ImageView.ScaleType.MATRIX);
						llPager.addView(mImageViewPage);
					}

					// The pages are built in advance, so instantiateItem just attaches the view
					// for that position and returns it as its own key, which isViewFromObject
					// checks by identity.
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
						public void destroyItem(View container, int position,
								Object object) {
							((ViewPager) container).removeView(views
									.get(position));
						}

						@Override
						public Object instantiateItem(View container,
								int position) {
							((ViewPager) container).addView(views.get(position));
							return views.get(position);
						}
					};
					viewPager.setAdapter(mPagerAdapter);
					viewPager.setOnPageChangeListener(IndexActivity.this);
					// 自动翻页
					autoPlayHandler.sendEmptyMessageDelayed(0, pageTimeDiff);
				} catch (JSONException e) {
					e.printStackTrace();
					tvEmpty.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				llLoding.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// Automatic turns also pass through here, so pageTime marks every page change, not only
		// swipes.
		pageTime = System.currentTimeMillis();
		if (ivPageCurrent == null) {
			// On the first change no dot has been tracked yet, so the dot at child 1 is taken as
			// the one lit for page 0; dots are read at child page + 1.
			ivPageCurrent = (ImageView) llPager.getChildAt(1);
		}
		ivPageCurrent.setImageResource(R.drawable.tab_point);
		ImageView ivPageNow = (ImageView) llPager.getChildAt(page + 1);
		ivPageNow.setImageResource(R.drawable.tab_point_now);
		ivPageCurrent = ivPageNow;
	}

	// 接收Handler
	private class AutoPlayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// 距离上次的动作已经很久了，还停留在当前页面那么自动动作
			if ((System.currentTimeMillis() - pageTime) > pageTimeDiff - 1000) {
				int nextPage = viewPager.getCurrentItem() + 1;
				// Past the last image it wraps to page 0; with 3 images, page 2 goes to 0.
				if (nextPage > aImageList.length - 1) {
					nextPage = 0;
				}
				viewPager.setCurrentItem(nextPage);
			}
			// The handler reposts itself unconditionally, giving a fixed five-second tick until
			// onDestroy removes the messages.
			sendEmptyMessageDelayed(0, pageTimeDiff);
		}
	}
}
