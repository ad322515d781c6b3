/*
 * Shows one product from the values in the launching Intent's extras, which
 * ProductListActivity.onItemClick fills in, and handles the detail screen's buttons. Taps add the
 * product to the cart through App and open OrderActivity, open the image gallery, share the title,
 * dial the configured phone number, or send a favourite request to the server. The id, title and
 * image list read in onCreate are kept in fields for these handlers. The favourite request shows a
 * progress bar and disables the favourite button until a response or failure arrives.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.image.SmartImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends Activity {

	private TextView tvProductTitle, tvTitleProduct, tvDescription, tvProductID, tvProductTime, tvProductHits;
	private SmartImageView ivProduct;
	/**
	 * Product id from the "id" extra; used for the cart entry, its button label and the favourite
	 * request.
	 */
	private int id;
	private App app;
	
	private final String SHARE = "分享：示例商店";
	
	/**
	 * Title and raw image-list string from the extras, kept for sharing and for passing on to
	 * ProductImagesActivity.
	 */
	private String strProduct, strImageList;
	private ProgressBar pbFav;
	private Button btnFav;
	private Button btnTel, btnAddCart;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		// The application object must be App; cfg_tel, cfg_share_msg, the login state and the user
		// id are read from it.
		app = (App) getApplicationContext();
		
		this.ivProduct=(SmartImageView) findViewById(R.id.ivShopCover);
		this.tvProductTitle=(TextView) findViewById(R.id.tvProductTitle);
		this.tvTitleProduct=(TextView) findViewById(R.id.tvTitleProduct);
		this.tvDescription=(TextView) findViewById(R.id.tvDescription);
		this.tvProductID=(TextView) findViewById(R.id.tvProductID);
		this.tvProductTime=(TextView) findViewById(R.id.tvProductTime);
		this.tvProductHits=(TextView) findViewById(R.id.tvProductHits);
		this.pbFav=(ProgressBar) findViewById(R.id.pbFav);
		this.btnFav=(Button) findViewById(R.id.btnFav);
		this.btnTel=(Button) findViewById(R.id.btnTel);
		this.btnAddCart=(Button) findViewById(R.id.btnAddCart);
		btnTel.setText("电话："+app.cfg_tel);
		
		Intent thisIntent = getIntent();
		// Every extra read below is expected from the caller; getExtras() is used without a null
		// check, so the activity needs an Intent that carries extras.
		strProduct = thisIntent.getExtras().getString("title");
		strImageList = thisIntent.getExtras().getString("img_list");
		
		id=thisIntent.getExtras().getInt("id");

		// The cover extra is a relative path appended to the fixed server base before
		// SmartImageView loads it.
		ivProduct.setImageUrl("http://shop.example/red/" + thisIntent.getExtras().getString("cover"));
		tvProductTitle.setText(thisIntent.getExtras().getString("title"));
		String strTitleProduct = thisIntent.getExtras().getString("title");
		// The header title is shortened only when longer than six characters: a seven-character
		// title keeps its first five and gains "...", and a six-character one is shown whole.
		if(strTitleProduct.length()>6){
			strTitleProduct = strTitleProduct.substring(0, 5)+"...";
		}
		tvTitleProduct.setText(strTitleProduct);
		tvDescription.setText(thisIntent.getExtras().getString("description"));
		
		tvProductID.setText("产品价格:"+thisIntent.getExtras().getString("price"));
		tvProductTime.setText("发布时间:"+Util.getDate(thisIntent.getExtras().getInt("time")));
		tvProductHits.setText("浏览次数:" + thisIntent.getExtras().getInt("hits"));
		
		// The label depends on whether App reports this id as already in the cart: "再来一份" if so,
		// "来一份" otherwise.
		btnAddCart.setText(App.inCart(id)?"再来一份":"来一份");
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	/**** 点击返回 ****/
	public void do_back(View v){
		finish();
	}
	
	/**** 加入购物车 ****/
	public void do_addCart(View v){
		// The cart entry carries only id, title and cover; price and the other ProductData fields
		// stay unset.
		ProductData data = new ProductData();
		data.id = id;
		data.title = getIntent().getExtras().getString("title");
		data.cover = getIntent().getExtras().getString("cover");
		OrderData oData = new OrderData();
		oData.ProductData = data;
		// Each tap adds one unit; how App.AddCart treats an id that is already in the cart is
		// decided inside App.
		oData.Quantity=1;
		App.AddCart(oData);
		
		((Button) v).setText("再来一份");
		// The order screen opens straight after the add.
		Intent orderIntent=new Intent(this,OrderActivity.class);
		startActivity(orderIntent);
	}

	/**** 产品图片 ****/
	public void do_images(View v){
		Intent intent = new Intent(this, ProductImagesActivity.class);
		// The image list is passed on as the same string that was received, without parsing.
		intent.putExtra("img_list", strImageList);
		startActivity(intent);
	}
	
	/**** 分享产品 ****/
	public void do_share(View v){
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The shared text is the product title, a newline, then the configured share message.
		intent.putExtra(Intent.EXTRA_TEXT, strProduct+"\n"+ app.cfg_share_msg );
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享"));
	}
	
	/**
	 * Restores the favourite controls after a request ends; the success, server-status,
	 * parse-error and network-failure paths all call it, so the button does not stay disabled.
	 */
	private void resetForm(){
		pbFav.setVisibility(View.GONE);
		btnFav.setEnabled(true);
	}
	
	/**** 收藏产品 ****/
	public void do_fav(View v){
		// Without a login no request is sent; LoginActivity starts with "stay" set, and the user
		// has to tap favourite again afterwards.
		if(!app.isLogin()){
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("stay", true);
			startActivity(intent);
		}else{

			AsyncHttpClient client = new AsyncHttpClient();
			
			String url = "http://shop.example/red/";
			// The query sends the user id from App and this product's id.
			url += "/index.php/Home/App/fav_add.html?u="+app.getUserid()+"&p="+id;
			Log.d("", url);
			
			client.get(this, url, 
			    new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// 启动加载提示
						pbFav.setVisibility(View.VISIBLE);
						// Disabling the button while the request runs stops repeat taps from
						// sending duplicate favourite requests.
						btnFav.setEnabled(false);
					}
			 
					@Override
					public void onSuccess(String result) {
						//根据返回的Json数据设定
						try {
							JSONObject js = new JSONObject(result);
							int json_status = js.getInt("status");
							
							// Server status 1 means the favourite was added; any other status
							// shows the server's msg text.
							if(json_status==1){
								Toast.makeText(ProductActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
								resetForm();
							}else{
								resetForm();
								// If msg is missing, getString throws, and the catch block shows
								// the generic server-error toast instead.
								String msg = js.getString("msg");
								Toast.makeText(ProductActivity.this, msg, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							resetForm();
							Log.d("", result);
							e.printStackTrace();
							Toast.makeText(ProductActivity.this, "收藏失败，服务器响应出错", Toast.LENGTH_LONG).show();
						} 
						
					}
			
					@Override
					public void onFailure(Throwable error){
						// Runs instead of onSuccess when the request fails; only the network-error
						// toast is shown, and no response body is read.
						resetForm();
						Toast.makeText(ProductActivity.this, "收藏失败，请检查网络", Toast.LENGTH_LONG).show();
					}

			    }
			);
		}
	}
	
	/**** 点击电话 ****/
	public void do_call(View v){
		// Hyphens are removed before building the tel: URI, so "0571-8888" becomes tel:05718888;
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+app.cfg_tel.replace("-", "")));
		startActivity(intent); 
	}
}
