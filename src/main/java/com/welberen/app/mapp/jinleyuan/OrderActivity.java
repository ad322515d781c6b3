/*
 * Shows the shared cart held in App.mOrderList and submits it as an order. do_modify toggles an
 * edit mode that is mirrored into OrderAdapter. do_submit sends the cart when the user is logged
 * in and opens the login screen otherwise. The progress dialog is shown while the post runs, and
 * cancelling it cancels requests on the client kept in a field. A confirmed success clears the
 * cart and refreshes the list.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends Activity {
	private App app;
	private ListView lvProduct;
	private OrderAdapter mAdapter;
	private Button btnModify;
	private AsyncHttpClient client;
	private ProgressDialog proDialog;
	/**
	 * Edit-mode flag; do_modify copies it into the adapter, which shows the quantity controls only
	 * while it is true.
	 */
	public boolean bModify; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		app = (App)getApplicationContext();
 
		btnModify = (Button)findViewById(R.id.btnModify);
		lvProduct = (ListView) findViewById(R.id.lvProduct);

		mAdapter = new OrderAdapter(this, App.mOrderList);
		lvProduct.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		proDialog = new ProgressDialog(this);
		proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDialog.setTitle("正在提交");
		proDialog.setMessage("请稍候");
		proDialog.setIndeterminate(false);
		proDialog.setCancelable(true);
		proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// client is null until the first submit, because it is created only in do_submit.
				if (client != null) {
					client.cancelRequests(OrderActivity.this, true);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public void do_back(View view) {
		this.finish();
	}

	public void do_modify(View view) {
		bModify = !bModify;
		mAdapter.bModify = bModify;
		mAdapter.notifyDataSetChanged();
	}

	public void do_submit(View view) {
		
		if (app.isLogin()) {
			// Builds one object per cart line; for example, ids 5 and 7 with quantities 2 and 1
			// give [{"id":5,"quantity":2},{"id":7,"quantity":1}]. A line whose put fails is left
			// out.
			JSONArray array = new JSONArray();
			for (int i=0;i<App.mOrderList.size();i++) {
				OrderData data = App.mOrderList.get(i);
				JSONObject json = new JSONObject();
				try {
					json.put("id", data.ProductData.id);
					json.put("quantity", data.Quantity);
					array.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			String items = array.toString();
			RequestParams params = new RequestParams();
			params.put("user_id", app.getUserid()+"");
			// The total count is taken from App.OrderCount rather than summed here.
			params.put("quantity", App.OrderCount+"");
			params.put("items", items);
			
			client = new AsyncHttpClient();
			String url = "http://shop.example/app/";
			url += "/index.php/Home/App/orders_submit";
			Log.d("", url);

			client.post(OrderActivity.this, url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart(){					
					proDialog.show();
				}

				@Override
				public void onSuccess(String result) {
					proDialog.dismiss();

					try {
						JSONObject js = new JSONObject(result);
						int json_status = js.getInt("status");
						// Only status 1 counts as success; any other status shows the server's msg
						// text.
						if (json_status == 1) {
							new AlertDialog.Builder(OrderActivity.this).
							setTitle("")
							.setMessage("订单已提交！")
							.setCancelable(false)
							.setPositiveButton("我知道了",
									new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									
									// The cart is cleared only after the user confirms the dialog;
									// the adapter then redraws from the changed shared list.
									App.ClearCart();
									mAdapter.notifyDataSetChanged();
								}
							}) 
							.create() 
							.show();
						} else {
							String msg = js.getString("msg");
							Toast.makeText(OrderActivity.this, msg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						Log.d("",result);
						e.printStackTrace();
						// A body that is not the expected JSON is logged and reported to the user
						// as a server response error.
						Toast.makeText(OrderActivity.this, "提交失败，服务器响应出错", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onFailure(Throwable error) 
				{
					proDialog.dismiss();

					Toast.makeText(OrderActivity.this, "提交失败", Toast.LENGTH_LONG).show();
				}
			});
			
		} else {
			Intent intent = new Intent(OrderActivity.this, LoginActivity.class);
			intent.putExtra("stay", true);
			startActivity(intent);
		}
	}
	
}
