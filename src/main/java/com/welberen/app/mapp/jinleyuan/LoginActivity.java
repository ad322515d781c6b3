/*
 * Logs in by sending the typed user name and password as query parameters of a GET request and
 * reading a JSON reply. On status 1 it stores the name and the returned id in the App object, then
 * either just closes or opens FavActivity, depending on the stay flag. While the request runs, the
 * progress bar is visible and the button is disabled; every failure path calls resetLoginForm to
 * undo this and shows a toast. The public methods that take a View have the signature used for
 * click handlers declared in a layout.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	private EditText etUser;
	private EditText etPassword;
	private Button btnLogin;
	private ProgressBar pbLogin;
	/**
	 * True when the launching intent carries a "stay" extra of any value; only its presence is
	 * checked.
	 */
	private boolean stay;
	private App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		app = (App) getApplicationContext();

		etUser = (EditText) findViewById(R.id.etUser);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		pbLogin = (ProgressBar) findViewById(R.id.pbLogin);
		stay = false;
		if (getIntent().hasExtra("stay")) {
			stay = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	public void do_back(View v) {
		finish();
	}

	public void do_register(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * Undoes exactly what onStart set, so the user can try again.
	 */
	private void resetLoginForm() {
		pbLogin.setVisibility(View.GONE);
		btnLogin.setEnabled(true);
	}

	public void do_login(View v) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://app.sample-host.example/red/";
		// Each field is URL-encoded so spaces or & cannot break the query; for example, "a b&c"
		// becomes "a+b%26c".
		url += "/index.php/Home/App/login.html?u="
				+ URLEncoder.encode(etUser.getText().toString()) + "&p="
				+ URLEncoder.encode(etPassword.getText().toString());

		// onStart runs before the request, then exactly one of onSuccess, which receives the body
		// as text, or onFailure.
		client.get(this, url, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				pbLogin.setVisibility(View.VISIBLE);
				btnLogin.setEnabled(false);
			}
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject js = new JSONObject(result);
					// A missing or non-integer status throws JSONException, which goes to the
					// catch branch and resets the form.
					int json_status = js.getInt("status");
					if (json_status == 1) {
						// do save login
						int id = js.getInt("id");
						// The name is read from the field when the reply arrives, not when the
						// request was sent.
						app.setUsername(etUser.getText().toString());
						app.setUserid(id);
						// With stay set, the activity closes and returns to whatever screen opened
						// it.
						if (stay) {
							finish();
						} else {
							Intent intent = new Intent(LoginActivity.this, FavActivity.class);
							startActivity(intent);
							// Finishing after starting FavActivity keeps the login screen out of
							// the back stack.
							finish();
						}
					} else {
						// Any status other than 1 counts as a rejected login.
						resetLoginForm();
						Toast.makeText(LoginActivity.this, "登录失败，用户名或密码错误", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					resetLoginForm();
					Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
				}
			}
			@Override
			public void onFailure(Throwable throwable) {
				resetLoginForm();
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
			}
		});

	}

}
