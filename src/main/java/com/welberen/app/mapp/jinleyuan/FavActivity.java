/*
 * Loads the current user's favourite products from the shop server when created and shows them in
 * a list through FavAdapter. The request is built from the user id held by App, and a progress bar
 * is shown until it returns. Each JSON entry becomes a FavData in mDataArrays. A tap opens
 * ProductActivity with that entry's fields passed as extras, so the product screen can display
 * them.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavActivity extends Activity implements OnItemClickListener {
	private ListView lvFav;
	private ProgressBar pbLoding;

	private FavAdapter mAdapter;
	private List<FavData> mDataArrays = new ArrayList<FavData>();
	private App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fav);

		// The application object supplies the user id used in the request.
		app = (App) getApplicationContext();

		lvFav = (ListView) findViewById(R.id.lvFav);
		pbLoding = (ProgressBar) findViewById(R.id.pbLoding);

		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://shop.example/red/";
		// For example user id 5 gives ".../fav_list.html?uid=5".
		url += "/index.php/Home/App/fav_list.html?uid=" + app.getUserid();
		Log.d("", url);
		client.get(FavActivity.this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				pbLoding.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String result) {
				pbLoding.setVisibility(View.GONE);
				JSONObject js;
				JSONArray js_list;
				try {
					js = new JSONObject(result);
					js_list = js.getJSONArray("fav_list");
					// Clearing first keeps entries from being listed twice if the list is
					// refilled.
					mDataArrays.clear();

					for (int i = 0; i < js_list.length(); i++) {
						FavData data = new FavData();
						JSONObject item = js_list.getJSONObject(i);
						data.title = item.getString("title");
						data.price = item.getString("price");
						data.cover = item.getString("cover");
						data.id = item.getInt("id");
						// pid is kept apart from id and is the value later sent to the product
						// screen as its "id".
						data.pid = item.getInt("pid");
						data.time = item.getInt("time");
						data.hits = item.getInt("hits");
						data.description = item.getString("description");
						data.img_list = item.getString("img_list");
						mDataArrays.add(data);
					}

					mAdapter = new FavAdapter(FavActivity.this, mDataArrays);
					lvFav.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					// The click listener is set only after data is present, so taps before loading
					// do nothing.
					lvFav.setOnItemClickListener(FavActivity.this);
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// On network failure only the spinner is hidden; the list stays empty.
				pbLoding.setVisibility(View.GONE);
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public void do_back(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		FavData data = mDataArrays.get(position);
		Intent intent = new Intent(this, ProductActivity.class);
		// The product screen receives the favourite's pid as "id", together with the cached
		// fields, so it can show them from the extras.
		intent.putExtra("id", data.pid);
		intent.putExtra("title", data.title);
		intent.putExtra("price", data.price);
		intent.putExtra("description", data.description);
		intent.putExtra("cover", data.cover);
		intent.putExtra("img_list", data.img_list);
		intent.putExtra("time", data.time);
		intent.putExtra("hits", data.hits);
		startActivity(intent);
	}

}
