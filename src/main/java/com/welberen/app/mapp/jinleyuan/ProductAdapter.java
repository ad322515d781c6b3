/*
 * Binds a list of ProductData to product rows, each with a cover image, a title and an add-to-cart
 * button. Row views are recycled through a ProductItemHolder stored in each view's tag. A button
 * tap adds one unit of that row's product through App, updates the cart badge on the hosting
 * ProductListActivity, gives a short vibration and shows a toast.
 */
package com.welberen.app.mapp.jinleyuan;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

class ProductAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself rather than a copy, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	private List<ProductData> mColl = new ArrayList<ProductData>();
	/**
	 * Must be a ProductListActivity, because the click handler casts it to reach btnCartPop.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * A single Toast is reused across taps, so quick repeated adds replace its text instead of
	 * queueing a new toast for each tap.
	 */
	private Toast mToast;

	public ProductAdapter(Context context, List<ProductData> coll) {
		mInflater = LayoutInflater.from(context);
		mColl = coll;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mColl.size();
	}

	@Override
	public Object getItem(int position) {
		return mColl.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id; ProductData.id is not used here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductItemHolder viewHolder = null;
		final ProductData data = mColl.get(position);

		// A null convertView means there is no row to recycle: inflate one and cache its child
		// views in a holder; otherwise reuse the holder from the tag.
		if (convertView == null) {
			// 获得product_list_item布局
			convertView = mInflater.inflate(R.layout.product_list_item, null);

			viewHolder = new ProductItemHolder();
			// 获得布局中的各个控件
			viewHolder.ivProduct = (SmartImageView) convertView
					.findViewById(R.id.ivShopCover);
			viewHolder.tvProduct = (TextView) convertView
					.findViewById(R.id.tvNews);
			viewHolder.btnAddCart = (Button) convertView
					.findViewById(R.id.btnAddCart);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ProductItemHolder) convertView.getTag();
		}

		viewHolder.tvProduct.setText(data.title);
		viewHolder.ivProduct.setImageUrl("http://shop.example/red/" + data.cover);
		
		if(App.inCart(data.id)){
			viewHolder.btnAddCart.setText("再来一份");
		}else{
			viewHolder.btnAddCart.setText("来一份");
		}
		// The listener is set again on every bind, so a recycled row's button acts on the product
		// captured for its current position.
		viewHolder.btnAddCart.setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				OrderData oData = new OrderData();
				oData.ProductData = data;
				oData.Quantity=1;
				App.AddCart(oData);
				((ProductListActivity) mContext).btnCartPop.setText(App.OrderCount+"");
				
				Vibrator vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
				// {0,100} means wait 0 ms, then vibrate for 100 ms.
				long[] ls = {0,100};
				vibrator.vibrate(ls, -1);//震动的处理，第一个参数表示长时间的震动的模式，第二个表示表示重复振动方式的索引。
				
				if(mToast == null){
	                mToast = Toast.makeText(mContext, data.title+"已加入购物车", Toast.LENGTH_LONG);
	        	} else {
	        		mToast.setText(data.title+"已加入购物车");
	        	}
	        	mToast.show();
	        	
				((Button) v).setText("再来一份");
			}
		});
		return convertView;
	}
}
