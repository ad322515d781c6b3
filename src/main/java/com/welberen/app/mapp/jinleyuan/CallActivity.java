/*
 * Shows the shop's phone number and dials it on request. The number comes from settings cached on
 * App. When cfg_tel is still empty, the screen fetches the configuration from the server and
 * stores every field on App for other screens. It switches between a loading panel, a tap-to-retry
 * empty view and the main layout. Two back presses within two seconds end the process.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CallActivity extends Activity {
	private App app;
	private long exitTime = 0;
	private TextView tvTel;
	private LinearLayout llLoding;
	private TextView tvEmpty;
	private RelativeLayout rlMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		// The Application object holds the cached settings, so a later visit with cfg_tel already
		// set skips the network call.
		app = (App) this.getApplicationContext();
		llLoding = (LinearLayout) findViewById(R.id.llLoding);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		rlMain = (RelativeLayout) findViewById(R.id.rlMain);
		// Main content stays hidden until settings are known, either from the cache below or after
		// initApp succeeds.
		rlMain.setVisibility(View.GONE);
		// Tapping the empty view retries the whole fetch.
		tvEmpty.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initApp();
			}
		});
		tvTel = (TextView) findViewById(R.id.tvTel);
		if (app.cfg_tel.equals("")) {
			initApp();
		} else {
			rlMain.setVisibility(View.VISIBLE);
			llLoding.setVisibility(View.GONE);
			tvEmpty.setVisibility(View.GONE);
			tvTel.setText(app.cfg_tel);
		}
	}

	private void initApp() {
		tvEmpty.setVisibility(View.GONE);
		AsyncHttpClient client = new AsyncHttpClient();
		String url = App.SITE_URL+ "/index.php/Home/App/get_cfg";
		Log.d("", url);
		// Callbacks run onStart first, then either onSuccess or onFailure, and each one sets the
		// loading, empty and main panels for its state.
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				llLoding.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String result) {
				llLoding.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.GONE);
				rlMain.setVisibility(View.VISIBLE);
				try {
					JSONObject js = new JSONObject(result);
					JSONObject js_cfg = js.getJSONObject("cfg");
					app.cfg_tel = js_cfg.getString("tel");
					app.cfg_share_msg = js_cfg.getString("share_msg");
					JSONObject js_url = js.getJSONObject("url");
					app.url_intro = js_url.getString("intro");
					app.url_contact = js_url.getString("contact");
					app.url_about = js_url.getString("about");
					app.url_copyright = js_url.getString("copyright");
					app.url_focus = js.getString("focus");
				} catch (JSONException e) {
					e.printStackTrace();
					tvEmpty.setVisibility(View.VISIBLE);
				}
				// Runs even after a parse failure, showing whatever cfg_tel holds at that point,
				// possibly still empty.
				tvTel.setText(app.cfg_tel);
			}

			@Override
			public void onFailure(Throwable error) {
				llLoding.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.VISIBLE);
			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * 点两次返回键退出应用程序
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A second back press within 2000 ms exits the process.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// A first press, or one more than 2000 ms after the last, only shows a hint and
			// records the time. Example: presses at 0 and 1500 ms exit, while presses at 0 and
			// 2500 ms just warn again.
			if (System.currentTimeMillis() - this.exitTime > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void do_call(View v) {
		// ACTION_DIAL opens the dialer with the number filled in instead of calling. Hyphens are
		// stripped, so 12-34 becomes tel:1234.
		startActivity(new Intent(Intent.ACTION_DIAL, 
				Uri.parse("tel:" + app.cfg_tel.replace("-", ""))));
	}

}
