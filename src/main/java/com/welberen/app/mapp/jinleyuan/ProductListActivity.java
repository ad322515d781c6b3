/*
 * Lists the products of one category, whose id comes from the "pid" extra and defaults to 0. The
 * products are fetched from the server as JSON into mDataArrays and shown through ProductAdapter.
 * The loading panel, the empty/error text and the list switch visibility as the request starts,
 * succeeds or fails, and tapping the error text retries. Tapping a row copies that product's
 * fields into extras for ProductActivity. The cart button opens OrderActivity, and on return the
 * cart badge and the row labels are refreshed.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends Activity implements AdapterView.OnItemClickListener {

	private GridView gvCategory;
	private ListView lvProduct;
	private TextView tvTitle, tvEmpty;
	private ProductAdapter mAdapter;
	private RelativeLayout rlTop;
	/**
	 * Backing list shared with the adapter; it is refilled in place on each successful load, so
	 * onItemClick positions index it directly.
	 */
	private List<ProductData> mDataArrays = new ArrayList<ProductData>();
	private int pid=0;
	private LinearLayout llLoding;
	
	/**
	 * Public so ProductAdapter can update the cart count after an add.
	 */
	public Button btnCartPop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		
		Intent thisIntent = getIntent();
		if(thisIntent.hasExtra("pid")){
			pid = thisIntent.getExtras().getInt("pid");
		}
		// Header title used when the caller passes none.
		String strTitle = "分类";
		if(thisIntent.hasExtra("title")){
			strTitle = thisIntent.getExtras().getString("title");
		}
		
		btnCartPop = (Button) findViewById(R.id.btnCartPop);
		// The badge starts as App.OrderCount in text form; adds from the adapter and returns from
		// the order screen update it later.
		btnCartPop.setText(App.OrderCount+"");
		
		rlTop = (RelativeLayout)findViewById(R.id.rlTop);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		
		gvCategory=(GridView)findViewById(R.id.gvCategory);
		
		lvProduct=(ListView)findViewById(R.id.lvProduct);
		// The list stays hidden until a successful response arrives.
		lvProduct.setVisibility(View.GONE);
		tvTitle.setText(strTitle);
		
		llLoding = (LinearLayout) findViewById(R.id.llLoding);
		tvEmpty = (TextView) findViewById(R.id.tvEmpty);
		// Tapping the empty/error text sends the request again as a retry.
		tvEmpty.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				init();
			}
		});
		
		init();
	}
	
	private void init(){
		AsyncHttpClient client = new AsyncHttpClient();
		
		String url = "http://shop.example/red/";
		// The category id is the only query parameter; it is 0 when no pid extra was given.
		url += "/index.php/Home/App/product_list.html?pid="+pid;
		Log.d("", url);
		
		client.get(this, url,
		    new AsyncHttpResponseHandler() {
		        @Override
		        public void onStart() {
		            // 启动加载提示
		        	llLoding.setVisibility(View.VISIBLE);
		        }
		 
		        @Override
		        public void onSuccess(String result) {
		        	llLoding.setVisibility(View.GONE);
					tvEmpty.setVisibility(View.GONE);
					// The panels switch before parsing; the catch below shows the error text again
					// if parsing fails.
					lvProduct.setVisibility(View.VISIBLE);

					//根据返回的Json数据设定
					try {
						JSONObject js = new JSONObject(result);
						JSONArray js_list = js.getJSONArray("product_list");
						// Clearing first keeps a retry or reload from appending duplicate rows.
						mDataArrays.clear();
						for (int i=0;i<js_list.length();i++){  
							ProductData data = new ProductData();
				            JSONObject item = js_list.getJSONObject(i);  
				            // Every field is required: a missing key, or a non-numeric id, time or
				            // hits, throws JSONException and goes to the catch.
				            data.title = item.getString("title");  
				            data.price = item.getString("price"); 
				            data.description = item.getString("description"); 
				            data.cover = item.getString("cover");
				            data.img_list = item.getString("img_list");
				            data.id = item.getInt("id");
				            data.time = item.getInt("time");
				            data.hits = item.getInt("hits");
				            mDataArrays.add(data);
				        }
						// A new adapter is attached on each success, and the item-click listener
						// is set only once data exists.
						mAdapter = new ProductAdapter(ProductListActivity.this, mDataArrays);
						lvProduct.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						lvProduct.setOnItemClickListener(ProductListActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure shows the tappable retry text.
						tvEmpty.setVisibility(View.VISIBLE);
					}
		        }
		 
		        @Override
		        public void onFailure(Throwable error) {
		        	llLoding.setVisibility(View.GONE);
		        	// A network failure hides the spinner and shows the retry text; the list keeps
		        	// whatever it already showed.
		        	tvEmpty.setVisibility(View.VISIBLE);
		        }
		    }
		);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}
	
	/**** 点击返回 ****/
	public void do_back(View v){
		finish();
	}
	
	/**** 点击购物车 ****/
	public void do_cart(View v){
		Intent orderIntent=new Intent(this,OrderActivity.class);
		// Request code 1 lets onActivityResult recognise the return from the cart screen.
		startActivityForResult(orderIntent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result code and data are ignored; any return from the cart refreshes the badge and
		// the row labels, which read App's cart state.
		if (requestCode == 1){
			btnCartPop.setText(App.OrderCount+"");
			// 列表可能尚未加载完成
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ProductData data=mDataArrays.get(position);
		Intent intent = new Intent(this, ProductActivity.class);
		// These extra keys and types must match what ProductActivity reads: id, time and hits go
		// as ints, and the rest go as strings.
		intent.putExtra("id", data.id);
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
