/*
 * Collects phone, name, password twice and email from a form, checks them on the device and posts
 * them to the server's register endpoint. While the request runs, the progress bar is shown and
 * the register button is disabled; resetRegisterForm undoes both on any failure. A reply with
 * status 1 shows a confirmation dialog that closes the activity. Any other status shows the
 * server's msg.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {
	private Button btnRegister;
	private ProgressBar pbLoding;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		btnRegister=(Button) findViewById(R.id.btnRegister);
		pbLoding=(ProgressBar) findViewById(R.id.pbLoding);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public void do_back(View v) {
		finish();
	}
	/**
	 * Called only on the failure paths; on success the activity finishes instead, so the form is
	 * not re-enabled.
	 */
	private void resetRegisterForm() {

		pbLoding.setVisibility(View.GONE);
		btnRegister.setEnabled(true);
	}
	/**
	 * Takes a View so it can serve as a click handler. It reads the fields at click time rather
	 * than keeping them as members.
	 */
	public void do_register(View v) {
		EditText etPhone = (EditText) findViewById(R.id.etPhone);
		EditText etName = (EditText) findViewById(R.id.etName);
		EditText etPassword = (EditText) findViewById(R.id.etPassword);
		EditText etPassword2 = (EditText) findViewById(R.id.etPassword2);
		EditText etEmail = (EditText) findViewById(R.id.etEmail);
		String strPhone= etPhone.getText().toString().trim();
		String strName= etName.getText().toString().trim();
		// Phone, name and email are trimmed but the passwords are not, so leading or trailing
		// spaces count and must match in both boxes.
		String strPassword= etPassword.getText().toString();
		String strPassword2= etPassword2.getText().toString();
		String strEmail= etEmail.getText().toString().trim();
		
		// Checks run in a fixed order and only the first failing one is reported: empty phone,
		// empty name, empty password, mismatched passwords, empty email. A password made only of
		// spaces passes because it is not trimmed.
		if (strPhone.equals("")) {
			Toast.makeText(RegisterActivity.this, "请输入电话号码",
					Toast.LENGTH_LONG).show();
		}else if (strName.equals("")){
			Toast.makeText(RegisterActivity.this, "请输入姓名",
					Toast.LENGTH_LONG).show();
		}else if (strPassword.equals("")){
			Toast.makeText(RegisterActivity.this, "请输入密码",
					Toast.LENGTH_LONG).show();
		}else if (!strPassword.equals(strPassword2)){
			Toast.makeText(RegisterActivity.this, "密码输入不一致",
					Toast.LENGTH_LONG).show();
			
		}else if (strEmail.equals("")){
			Toast.makeText(RegisterActivity.this, "请输入邮箱",
					Toast.LENGTH_LONG).show();
			
		}else{
			RequestParams params = new RequestParams();
			params.put("phone", strPhone);
			params.put("name", strName);
			params.put("email", strEmail);
			params.put("password", strPassword);
			// Both password fields are sent, not just the one that was checked for emptiness.
			params.put("repassword", strPassword2);
			AsyncHttpClient client = new AsyncHttpClient();
			String url="http://app.example/red/";
			url += "/index.php/Home/App/register.html";
			Log.d("",url);
			client.post(url, params,new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					// Initiated the request
					pbLoding.setVisibility(View.VISIBLE);
					// Disabling the button blocks a second submission while this request is
					// pending.
					btnRegister.setEnabled(false);
				}

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject js = new JSONObject(result);
						int json_status = js.getInt("status");
						if (json_status == 1) {
							Log.d("", "注册成功");
							// Not cancelable, so the only way out is the OK button, which finishes
							// the activity.
							new AlertDialog.Builder(RegisterActivity.this).setTitle("提示").setMessage("注册成功")
							.setCancelable(false)
											.setPositiveButton("确定",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,	int which) {
													finish();
												}
											})
									.create().show();
						} else {
							resetRegisterForm();
							String msg = js.getString("msg");
							Toast.makeText(RegisterActivity.this, msg,
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						// A reply that is not JSON, or lacks status or msg, lands here and gets a
						// generic server-error toast.
						resetRegisterForm();
						Log.d("", result);
						e.printStackTrace();
						Toast.makeText(RegisterActivity.this, "注册失败，服务器响应出错",
								Toast.LENGTH_LONG).show();
					}
					
				}

				@Override
				public void onFailure(Throwable e) {
					resetRegisterForm();
					Toast.makeText(RegisterActivity.this, "注册失败",
							Toast.LENGTH_LONG).show();
				}
			});
		}
		
	}
	

}
