/*
 * Fetches a shop list over HTTP, turns the JSON "shop_list" array into ShopData records held in
 * mDataArrays, and shows them in a ListView through a ShopAdapter. init runs once from onCreate
 * and again whenever the user taps the empty view, showing a loading panel while the request runs.
 * This activity becomes the item click listener only after a successful parse, so rows can be
 * tapped only once data exists. Tapping a row opens a dialog that either sends a map app to the
 * shop's coordinates or opens the phone dialer with the shop's number.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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

public class ShopListActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Backing list for the adapter; each successful load clears and refills it, and the tapped row
	 * position indexes it directly.
	 */
	private List<ShopData> mDataArrays = new ArrayList<ShopData>();
	private ShopAdapter mAdapter;
	private ListView lvShop;
	/**
	 * Loading panel, visible from request start until success or failure.
	 */
	private LinearLayout llLoding;
	/**
	 * Shown when the request fails or the response cannot be parsed; clicking it retries the load.
	 */
	private TextView tvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_list);

		lvShop = (ListView) findViewById(R.id.lvShop);
		llLoding = (LinearLayout) findViewById(R.id.llLoding);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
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
		// Returning false keeps the activity from showing an options menu.
		return false;
	}

	public void do_back(View v) {
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is built from this same list, so the row position is also the list index.
		final ShopData data = mDataArrays.get(position);
		// Item 0 opens a map and item 1 dials; the dialog's which index picks between them below.
		final String[] items = { "地图", "呼叫:" + data.phone };
		new AlertDialog.Builder(this)
				.setTitle(data.title)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (which == 0) {
							String lat = "";
							String lon = "";
							String lat_baidu = "";
							String lon_baidu = "";
							// coordinates are stored as "lon,lat"
							String[] part = data.lal.split(",");
							// Only exactly two comma-separated parts count: "116.4,39.9" gives lon
							// "116.4" and lat "39.9". An empty string or a value without a comma
							// gives one part and leaves both empty.
							if (part.length == 2) {
								lat = part[1];
								lon = part[0];
							}
							String[] part_baidu = data.lal_baidu.split(",");
							if (part_baidu.length == 2) {
								lat_baidu = part_baidu[1];
								lon_baidu = part_baidu[0];
							}
							
							
							
							// All four values must be present, even though each map app below
							// reads only one pair; otherwise the no-coordinates toast is shown.
							if (!lat.equals("") && !lon.equals("")
									&& !lat_baidu.equals("")
									&& !lon_baidu.equals("")) {

								// Installed map apps are tried in a fixed order, Baidu, then Amap,
								// then Google Maps, and only the first one found is launched.
								// Baidu gets the lal_baidu pair and the others get the lal pair.
								if (Util.isPackageInstalled(
										ShopListActivity.this,
										"com.baidu.BaiduMap")) {
									try {
										// Intent.getIntent parses the intent: URI and takes the
										// scheme and target package from its trailing fragment.
										// Each query value is URI-encoded so titles with spaces or
										// symbols stay intact.
										Intent intent = Intent
												.getIntent("intent://map/marker?location="
														+ Uri.encode(lat_baidu)
														+ ","
														+ Uri.encode(lon_baidu)
														+ "&title="
														+ Uri.encode(data.title)
														+ "&content="
														+ Uri.encode(data.title)
														+ "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
										Log.d("",
												"intent://map/marker?location="
														+ lon_baidu
														+ ","
														+ lat_baidu
														+ "&title="
														+ data.title
														+ "&content="
														+ data.title
														+ "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
										startActivity(intent);
									} catch (Exception e) {
										// A failure to parse the URI or start the activity is only
										// printed, so the tap then shows nothing to the user.
										e.printStackTrace();
									}
								} else if (Util.isPackageInstalled(
										ShopListActivity.this,
										"com.autonavi.minimap")) {
									try {
										Intent intent = Intent
												.getIntent("androidamap://viewMap?sourceApplication=WLM2_0_1&poiname="
														+ Uri.encode(data.title)
														+ "&lat="
														+ Uri.encode(lat)
														+ "&lon=" + Uri.encode(lon) + "&dev=0");
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}

								} else if (Util.isPackageInstalled(
										ShopListActivity.this,
										"com.google.android.apps.maps")) {
									try {
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + lat + "," + lon + "(" + data.title + ")"));
										// The class name pins the intent to the Maps activity, so
										// a browser does not open the http URL.
										intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
										ShopListActivity.this
												.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// Reached when none of the three map packages is installed;
									// the toast appends the raw lal value.
									Toast.makeText(
											ShopListActivity.this
													.getApplicationContext(),
											"系统没有安装任何地图app，推荐安装百度地图"
													+ data.lal,
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(
										ShopListActivity.this
												.getApplicationContext(),
										"暂无店铺坐标", Toast.LENGTH_SHORT).show();
							}
						} else {

							// ACTION_DIAL opens the dialer with the number filled in but does not
							// place the call. Hyphens are stripped, so "010-1234" becomes
							// "tel:0101234".
							startActivity(new Intent(Intent.ACTION_DIAL, Uri
									.parse("tel:" + data.phone.replace("-", ""))));
						}
					}
				}).show();
	}

	private void init() {
		// Hides any earlier error view so a retry starts without it showing.
		tvEmpty.setVisibility(View.GONE);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://app.shop-host.example/red/";
		url += "/index.php/Home/App/shop_list";
		Log.d("", url);
		// The request runs asynchronously, and these handler methods are called back as it starts,
		// succeeds or fails.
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

					// Throws JSONException if the body is not an object or lacks "shop_list",
					// which lands in the catch below.
					JSONArray js_list = (new JSONObject(json))
							.getJSONArray("shop_list");

					// Clearing first makes a reload replace the old rows rather than add to them.
					// Every key read below is required, and a missing one stops the loop with a
					// JSONException.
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
					// Each successful load creates a new adapter, and the notify call redraws the
					// list with the fresh rows.
					mAdapter = new ShopAdapter(ShopListActivity.this,
							mDataArrays);
					lvShop.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					lvShop.setOnItemClickListener(ShopListActivity.this);

				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors reuse the same retryable empty view as network failures.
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

}
