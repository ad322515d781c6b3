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

/**
 * List adapter for top-level categories, showing each with its subcategory text.
 */
class CatRootAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CatData> mColl = new ArrayList<CatData>();

	public CatRootAdapter(Context context, List<CatData> coll) {
		mInflater = LayoutInflater.from(context);
		this.mColl = coll;
	}

	/**
	 * The number of items is the number of categories.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		return mColl.size();
	}

	/**
	 * Returns the category at the given index.
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		return mColl.get(position);
	}

	/**
	 * Use the array index as a unique id.
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		CatItemHolder viewHolder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			// Uses a separate layout from CatAdapter, one that also holds the tvCatSub view, and
			// sets no fixed image size.
			convertView = mInflater.inflate(R.layout.category_list_item, null);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			viewHolder = new CatItemHolder();
			viewHolder.ivImg = (SmartImageView) convertView.findViewById(R.id.image);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.name);
			viewHolder.tvCatSub = (TextView) convertView.findViewById(R.id.tvCatSub);

			convertView.setTag(viewHolder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			viewHolder = (CatItemHolder) convertView.getTag();
		}
		CatData data = mColl.get(position);

		// Bind the data efficiently with the holder.
		viewHolder.tvTitle.setText(data.title);
		// A null subcat clears the text instead of failing.
		viewHolder.tvCatSub.setText(data.subcat);
		viewHolder.ivImg.setImageUrl(App.SITE_URL + data.img);
		return convertView;
	}
}
