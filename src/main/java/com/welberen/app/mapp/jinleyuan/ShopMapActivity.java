/*
 * Loads the same shop list endpoint and parses the JSON "shop_list" into ShopData rows shown
 * through a ShopAdapter. init drives a loading panel and a tap-to-retry empty view. Once data has
 * loaded, tapping a row goes straight to an installed map app for that shop, with no dialog in
 * between. Pressing back twice within two seconds closes the activity and ends the process. do_fav
 * sends the user to favorites or to login, depending on the application's login state.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopMapActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Time of the last back press that showed the exit toast; because it starts at 0, the first
	 * press always shows the toast.
	 */
	private long exitTime = 0;
	private List<ShopData> mDataArrays = new ArrayList<ShopData>();
	private ShopAdapter mAdapter;
	private ListView lvShop;
	private LinearLayout llLoding;
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_map);

		lvShop = (ListView) findViewById(R.id.lvShop);
		llLoding = (LinearLayout) findViewById(R.id.llLoding);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		// Tapping the empty view re-runs the load after a failure.
		tvEmpty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				init();
			}
		});
		init();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No options menu is shown.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// a second back press within 2 seconds exits the app
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a press at time t shows the toast and stores t. A second press at t+1500 ms
			// exits, while one at t+2500 ms shows the toast again and resets the timer.
			if ((System.currentTimeMillis() - this.exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				this.exitTime = System.currentTimeMillis();
			} else {
				finish();
				// System.exit ends the whole process after this activity finishes, not just this
				// screen.
				System.exit(0);
			}
			// This method consumes back presses, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes mDataArrays directly because the adapter is built from that list.
		final ShopData data = mDataArrays.get(position);

		String lat = "";
		String lon = "";
		String lat_baidu = "";
		String lon_baidu = "";
		// coordinates are stored as "lon,lat"
		String[] part = data.lal.split(",");
		// Requires exactly two parts: "116.4,39.9" yields lon "116.4" and lat "39.9", while a
		// value with no comma leaves both empty.
		if (part.length == 2) {
			lat = part[1];
			lon = part[0];
		}
		String[] part_baidu = data.lal_baidu.split(",");
		if (part_baidu.length == 2) {
			lat_baidu = part_baidu[1];
			lon_baidu = part_baidu[0];
		}

		// All four values must be non-empty even though each map app uses only one pair; otherwise
		// the no-coordinates toast appears.
		if (!lat.equals("") && !lon.equals("") && !lat_baidu.equals("")
				&& !lon_baidu.equals("")) {

			// Map apps are tried in the order Baidu, Amap, Google Maps, and only the first
			// installed one is launched. Baidu receives the lal_baidu pair and the others receive
			// the lal pair.
			if (Util.isPackageInstalled(ShopMapActivity.this,
					"com.baidu.BaiduMap")) {
				try {
					// The intent: URI is parsed into an intent for the package named in its
					// fragment, with each query value URI-encoded.
					Intent intent = Intent
							.getIntent("intent://map/marker?location="
									+ Uri.encode(lat_baidu) + "," + Uri.encode(lon_baidu) + "&title="
									+ Uri.encode(data.title) + "&content=" + Uri.encode(data.title)
									+ "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					Log.d("", "intent://map/marker?location=" + lon_baidu
							+ "," + lat_baidu + "&title=" + data.title
							+ "&content=" + data.title
							+ "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					startActivity(intent);
				} catch (Exception e) {
					// A failure to parse or launch is only printed, with no message to the user.
					e.printStackTrace();
				}
			} else if (Util.isPackageInstalled(ShopMapActivity.this,
					"com.autonavi.minimap")) {
				try {
					Intent intent = Intent
							.getIntent("androidamap://viewMap?sourceApplication=WLM2_0_1&poiname="
									+ Uri.encode(data.title)
									+ "&lat="
									+ Uri.encode(lat)
									+ "&lon="
									+ Uri.encode(lon) + "&dev=0");
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (Util.isPackageInstalled(ShopMapActivity.this,
					"com.google.android.apps.maps")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + lat + "," + lon + "(" + data.title + ")"));
					// Targets the Maps activity directly, so a browser does not open the http URL.
					intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					ShopMapActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(ShopMapActivity.this.getApplicationContext(),
						"系统没有安装任何地图app，推荐安装百度地图" + data.lal, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(ShopMapActivity.this.getApplicationContext(),
					"暂无店铺坐标", Toast.LENGTH_SHORT).show();
		}
	}

	private void init() {
		// Clears a previous error so the retry begins without it showing.
		tvEmpty.setVisibility(View.GONE);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://app.shop-host.example/red/";
		url += "/index.php/Home/App/shop_list";
		Log.d("", url);
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				llLoding.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String json) {
				llLoding.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.GONE);
				try {

					JSONArray js_list = (new JSONObject(json))
							.getJSONArray("shop_list");

					// Replaces the old rows rather than adding to them. Each key read below is
					// required, and a missing one raises JSONException.
					mDataArrays.clear();
					for (int i = 0; i < js_list.length(); i++) {
						ShopData data = new ShopData();
						JSONObject item = js_list.getJSONObject(i);
						data.id = item.getInt("id");
						data.cover = item.getString("cover");
						data.title = item.getString("title");
						data.phone = item.getString("phone");
						data.address = item.getString("address");
						data.lal = item.getString("lal");
						data.lal_baidu = item.getString("lal_baidu");

						mDataArrays.add(data);
					}
					mAdapter = new ShopAdapter(ShopMapActivity.this, mDataArrays);
					lvShop.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					// The click listener is attached only after a successful load, so rows cannot
					// be tapped before data exists.
					lvShop.setOnItemClickListener(ShopMapActivity.this);

				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable responses show the same retry view as network failures.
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

	public void do_fav(View v) {
		// The cast requires the application object to be an App instance.
		App app = (App) getApplicationContext();
		// Logged-in users go to FavActivity; anyone else is sent to LoginActivity.
		if (app.isLogin()) {
			Intent intent = new Intent(this, FavActivity.class);
			startActivity(intent);
		} else {

			Intent intent = new Intent(ShopMapActivity.this, LoginActivity.class);
			startActivity(intent);
		}

	}
}
