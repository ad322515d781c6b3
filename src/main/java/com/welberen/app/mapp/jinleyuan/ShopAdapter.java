/*
 * Binds a list of shops to rows that show a cover image, title, address and phone. It keeps the
 * list it is given rather than a copy, so ShopCallActivity and this adapter share the same items.
 * Each cover is loaded from its image path appended to the fixed server base address.
 */
package com.welberen.app.mapp.jinleyuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

class ShopAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShopData> mColl = new ArrayList<ShopData>();

	public ShopAdapter(Context context, List<ShopData> coll) {
		mInflater = LayoutInflater.from(context);
		// Replaces the initial empty list with the caller's list. The caller must call
		// notifyDataSetChanged after changing that list.
		mColl = coll;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopItemHolder viewHolder=null;
		// New rows get their views looked up once and stored as a ShopItemHolder tag; recycled
		// rows reuse that tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_list_item, null);
			viewHolder = new ShopItemHolder();
			viewHolder.ivShopCover = (SmartImageView) convertView.findViewById(R.id.ivShopCover);
			viewHolder.tvShopTitle = (TextView) convertView.findViewById(R.id.tvShopTitle);
			viewHolder.tvShopAddress = (TextView) convertView.findViewById(R.id.tvShopAddress);
			viewHolder.tvShopPhone = (TextView) convertView.findViewById(R.id.tvShopPhone);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ShopItemHolder) convertView.getTag();
		}
		ShopData data=mColl.get(position);
		// cover is a path relative to the fixed base address, so only the path comes from the
		// JSON.
		viewHolder.ivShopCover.setImageUrl("http://app.example/red/"+data.cover);
		viewHolder.tvShopTitle.setText(data.title);
		viewHolder.tvShopAddress.setText("地址:"+data.address);
		viewHolder.tvShopPhone.setText("电话:"+data.phone);
        
        
		return convertView;
	}

}
