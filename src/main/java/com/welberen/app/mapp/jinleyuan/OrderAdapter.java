/*
 * Adapts the shared cart list for OrderActivity and adds one footer row after the items, which
 * shows the total count or an empty-cart message. Item rows show the product image, name and
 * quantity. In modify mode, the delete, up and down buttons call App's cart methods and then
 * notifyDataSetChanged, so every row is rebuilt from the changed list.
 */
package com.welberen.app.mapp.jinleyuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

class OrderAdapter extends BaseAdapter {

	private List<OrderData> mColl = new ArrayList<OrderData>();
	private Context mContext;

	public boolean bModify;
	private LayoutInflater mInflater;

	public OrderAdapter(Context context, List<OrderData> coll) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Keeps the caller's list rather than a copy, so cart changes made through App show up on
		// the next notifyDataSetChanged.
		mColl = coll;
	}

	// one extra row for the footer
	@Override
	public int getCount() {
		// The count is size + 1 for the footer, so an empty cart still yields one row.
		return mColl.size()+1;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// The last position is always the footer; with two items, positions 0 and 1 are items and
		// 2 is the footer.
		if (position == getCount()-1) {
			view = mInflater.inflate(R.layout.order_list_footer, null);
			OrderFooterHolder viewHolder = new OrderFooterHolder();
			viewHolder.tvEmpty = (TextView)view.findViewById(R.id.tvEmpty);
			viewHolder.on_footer_total = (TextView)view.findViewById(R.id.on_footer_total);
			viewHolder.footer_add_order = (Button)view.findViewById(R.id.footer_add_order);
			viewHolder.on_footer_total.setText("总数量:"+App.OrderCount);
			
			// A count of 1 means there are no items, so only the empty text is shown and the total
			// and add button are hidden.
			if (getCount()==1) {
				viewHolder.tvEmpty.setVisibility(View.VISIBLE);
				viewHolder.on_footer_total.setVisibility(View.GONE);
				viewHolder.footer_add_order.setVisibility(View.GONE);
			} else {
				viewHolder.tvEmpty.setVisibility(View.GONE);
				viewHolder.on_footer_total.setVisibility(View.VISIBLE);
				viewHolder.footer_add_order.setVisibility(View.VISIBLE);
			}
		} else {
			// Each call inflates a fresh view and ignores convertView, so no state carries over
			// between rows.
			view = mInflater.inflate(R.layout.order_list_item, null);
			OrderItemHolder viewHolder = new OrderItemHolder();
			viewHolder.food_img = (SmartImageView) view.findViewById(R.id.food_img);
			viewHolder.on_food_name = (TextView)view.findViewById(R.id.on_food_name);
			viewHolder.num_text = (TextView)view.findViewById(R.id.num_text);
			viewHolder.num_text1 = (TextView)view.findViewById(R.id.num_text1);
			viewHolder.num_down = (Button)view.findViewById(R.id.num_down);
			viewHolder.num_up = (Button)view.findViewById(R.id.num_up);
			viewHolder.num_store = (Button)view.findViewById(R.id.num_store);
			viewHolder.num_delete = (Button)view.findViewById(R.id.num_delete);
			viewHolder.layout2 = (LinearLayout)view.findViewById(R.id.layout2);
			view.setTag(viewHolder);

			final OrderData data = mColl.get(position);
			viewHolder.num_text.setText(data.Quantity+"");
			viewHolder.num_text1.setText(data.Quantity+"");
			viewHolder.on_food_name.setText(data.ProductData.title);
			
			viewHolder.food_img.setImageUrl("http://shop.example/app/"+data.ProductData.cover);
			// Listeners are set only in modify mode; outside it, layout2 keeps its layout's
			// default visibility and the buttons get no handlers here.
			if (bModify) {
				viewHolder.layout2.setVisibility(View.VISIBLE);
				viewHolder.num_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Each handler acts by product id, not by position, then redraws so the
						// quantities and the footer total are read again.
						App.DeleteCart(data.ProductData.id);
						notifyDataSetChanged();
					}
				});
				viewHolder.num_up.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						App.UpCart(data.ProductData.id);
						notifyDataSetChanged();
					}
				});
				viewHolder.num_down.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						App.DownCart(data.ProductData.id);
						notifyDataSetChanged();
					}
				});
			}
			
		}
		

		return view;
	}

}
