/*
 * Loads a shop list from the server, shows it through ShopAdapter, and opens the phone dialer with
 * a shop's number when a row is tapped. init fetches the JSON asynchronously, rebuilds mDataArrays
 * and attaches a new adapter on each success. Failures show the empty view, which retries when
 * tapped. Pressing back twice within two seconds ends the process. do_fav opens the favourites
 * screen or the login screen, depending on the App login state.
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

public class ShopCallActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Time of the last back press that showed the exit hint. Because it starts at 0, the first
	 * press always shows the hint.
	 */
	private long exitTime = 0;
	private ListView lvShop;
	private LinearLayout llLoding;
	private TextView tvEmpty;
	private List<ShopData> mDataArrays = new ArrayList<ShopData>();
	private ShopAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_call);
		lvShop=(ListView) findViewById(R.id.lvShop);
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
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A press more than 2000 ms after the recorded one only shows the "press again" hint
			// and restarts the window. A second press within that window finishes the activity and
			// exits the process. Returning true consumes the key, so back doesn't also close the
			// activity the usual way.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions match mDataArrays because the adapter holds this same list.
		ShopData data=mDataArrays.get(position);
		// Hyphens are stripped before building the tel: URI, so 12-345 becomes tel:12345.
		// ACTION_DIAL only opens the dialer with the number filled in.
		startActivity(new Intent(Intent.ACTION_DIAL, 
                Uri.parse("tel:"+data.phone.replace("-", ""))));
	}
	private void init() {
		tvEmpty.setVisibility(View.GONE);
		AsyncHttpClient client = new AsyncHttpClient();
		String url="http://app.example/red/";
		url += "/index.php/Home/App/shop_list";
		Log.d("",url);
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				llLoding.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String result) {
				llLoding.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.GONE);
				try {
					JSONObject js = new JSONObject(result);
					JSONArray js_list=js.getJSONArray("shop_list");
					// Cleared before parsing, so a retry or reload replaces the shops rather than
					// adding to them. If an item fails to parse, the items before it stay in the
					// list.
					mDataArrays.clear();
					for (int i = 0; i < js_list.length(); i++) {
						ShopData data=new ShopData();
						JSONObject item=js_list.getJSONObject(i);
						data.id=item.getInt("id");
						data.cover=item.getString("cover");
						data.title=item.getString("title");
						data.phone=item.getString("phone");
						data.address=item.getString("address");
						data.lal=item.getString("lal");
						data.lal_baidu=item.getString("lal_baidu");
						
						mDataArrays.add(data);
					}
					// A new adapter is attached on each success, and the item click listener is
					// registered only once a load succeeds.
					mAdapter = new ShopAdapter(ShopCallActivity.this, mDataArrays);
					lvShop.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					lvShop.setOnItemClickListener(ShopCallActivity.this);

				} catch (JSONException e) {
					e.printStackTrace();
					tvEmpty.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable e) {
				llLoding.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.VISIBLE);
			}
		});
	}
	public void do_fav(View v) {
		App app= (App) getApplicationContext();
		if (app.isLogin()) {
			Intent intent = new Intent(ShopCallActivity.this, FavActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(ShopCallActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}
}
