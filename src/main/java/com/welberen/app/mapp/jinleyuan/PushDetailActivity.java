/*
 * Shows one push message in full, fetched by the id passed in the starting Intent. init requests
 * the detail JSON asynchronously and shows the loading view until the reply arrives. It then fills
 * the title, content and time and reveals the scroll view. On a network failure or an unparsable
 * reply the empty view is shown, and tapping it calls init again as a retry.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDetailActivity extends Activity {
	private TextView news_details_title;
	private TextView news_details_time;
	private TextView news_details_text;
	private LinearLayout llLoding;
	private TextView tvEmpty;
	private ScrollView svMain;
	private int id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_detail);
		Intent thisIntent = getIntent();
		// Expects the int id that PushActivity puts on the Intent when a row is clicked.
		id = thisIntent.getExtras().getInt("id");

		

		svMain=(ScrollView) findViewById(R.id.svMain);
		
		news_details_title = (TextView) findViewById(R.id.news_details_title);
		news_details_time=(TextView) findViewById(R.id.news_details_time);
		news_details_text = (TextView) findViewById(R.id.news_details_text);
		
		// Kept hidden until a reply arrives, so no empty detail page shows while loading.
		svMain.setVisibility(View.GONE);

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
	public void do_back(View v) {
		finish();
	}
	private void init() {
		// Hides the empty view first so that a retry starts from the loading state.
		tvEmpty.setVisibility(View.GONE);
		AsyncHttpClient client = new AsyncHttpClient();
		String url="http://app.example/red/";
		url += "/index.php/Home/App/push_detail?id=" + id;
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
				svMain.setVisibility(View.VISIBLE);
				try {
					JSONObject js = new JSONObject(result);
					news_details_title.setText(js.getString("title"));

					news_details_text.setText(js.getString("content"));
					// time is in seconds, the same unit Util.getDate receives in PushActivity.
					news_details_time.setText(Util.getDate(js.getInt("time")));

				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply shows the empty view, so the user can tap it to retry.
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
}
