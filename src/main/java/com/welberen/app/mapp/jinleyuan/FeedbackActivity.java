/*
 * Feedback form screen that posts the entered message, an optional contact and the current user id
 * to the server. do_submit validates the input and sends the request, and the response handler
 * shows a spinner dialog and disables the submit button while it runs; resetForm undoes both
 * whenever the request fails, is rejected or is cancelled. Cancelling the dialog aborts requests
 * made with this activity as context, which is why the client is kept in a field. A successful
 * submit shows a non-cancelable thank-you dialog whose button closes the activity.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends Activity {
	private EditText edContent;
	private EditText edContact;
	private AsyncHttpClient client;
	private ProgressDialog proDialog;
	private Button btnSubmit;
	private App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		app = (App) getApplicationContext();
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		edContent = (EditText) findViewById(R.id.edContent);
		edContact = (EditText) findViewById(R.id.edContact);
		proDialog = new ProgressDialog(this);
		proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDialog.setTitle("正在提交");
		proDialog.setMessage("请稍候");
		proDialog.setIndeterminate(false);
		// A cancelable dialog lets the back key abandon a slow request through the listener below.
		proDialog.setCancelable(true);
		proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (client != null) {
					client.cancelRequests(FeedbackActivity.this, true);
				}
				resetForm();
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

	/**
	 * Checks isShowing first, so it can run after the dialog was already dismissed.
	 */
	private void resetForm() {
		if (proDialog != null && proDialog.isShowing()) {
			proDialog.dismiss();
		}
		btnSubmit.setEnabled(true);
	}

	public void do_submit(View v) {
		String strContent = edContent.getText().toString().trim();
		String strCantact = edContact.getText().toString().trim();
		// Content is required after trimming, so a message of only spaces is refused; the contact
		// field may be empty.
		if (strContent.equals("")) {
			Toast.makeText(FeedbackActivity.this, "请您填写留言内容后再提交~~",
					Toast.LENGTH_LONG).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("content", strContent);
			params.put("contact", strCantact);
			// The user id is sent as a string; no login check is made here.
			params.put("uid", app.getUserid() + "");
			// A new client per submit replaces the field, so cancelling targets the latest request
			// through this activity's context.
			client = new AsyncHttpClient();
			String url = "http://app.shop.example/red/";
			url += "/index.php/Home/App/feedback.html";
			Log.d("", url);
			client.post(FeedbackActivity.this, url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					proDialog.show();
					btnSubmit.setEnabled(false);
				}

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject js = new JSONObject(result);
						int json_status = js.getInt("status");
						// On any status other than 1, the form is reset and the server's msg text
						// is shown.
						if (json_status == 1) {
							// 提交成功
							proDialog.dismiss();
							AlertDialog.Builder mBuilder = new AlertDialog.Builder(
									FeedbackActivity.this);
							mBuilder.setTitle("")
									.setMessage("谢谢您的留言，稍后会有客服人员与您联系。祝您愉快！")
									.setCancelable(false)
									.setPositiveButton("我知道了",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											}).create().show();
						} else {
							resetForm();
							String msg = js.getString("msg");
							Toast.makeText(FeedbackActivity.this, msg,
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						resetForm();
						Log.d("", result);
						e.printStackTrace();
						Toast.makeText(
								FeedbackActivity.this,
								"提交失败，服务器响应出错",
								Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					resetForm();
					Toast.makeText(FeedbackActivity.this, "提交失败",
							Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
