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
 * Grid adapter for categories; each image is sized from the width passed in by the caller.
 */
class CatAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CatData> mColl = new ArrayList<CatData>();
	private int mParrentWidth = 0;

	/**
	 * The list is kept by reference, so changes by the caller show up after notifyDataSetChanged.
	 */
	public CatAdapter(Context context, List<CatData> coll, int parrentWidth) {
		mInflater = LayoutInflater.from(context);
		this.mColl = coll;
		this.mParrentWidth = parrentWidth;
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
	 * android.view.ViewGroup)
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
			convertView = mInflater.inflate(R.layout.category_item, null);

			// Creates a ViewHolder and store references to the two children
			// views
			// we want to bind data to.
			viewHolder = new CatItemHolder();
			viewHolder.ivImg = (SmartImageView) convertView.findViewById(R.id.image);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.name);

			// The size is set only when the view is inflated; recycled views keep it, so
			// mParrentWidth must be fixed for the adapter's life.
			ViewGroup.LayoutParams p = viewHolder.ivImg.getLayoutParams();
			// Half the parent width per image with a 0.6 height ratio; for a 720 px parent this
			// gives 360 x 216.
			p.width = mParrentWidth / 2;
			p.height = (int) (p.width * 0.6);
			viewHolder.ivImg.setLayoutParams(p);

			convertView.setTag(viewHolder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			viewHolder = (CatItemHolder) convertView.getTag();
		}

		CatData data = mColl.get(position);

		// Bind the data efficiently with the holder.
		viewHolder.tvTitle.setText(data.title);
		// data.img is a path joined straight onto SITE_URL, so it must not repeat the site
		// address.
		viewHolder.ivImg.setImageUrl(App.SITE_URL + data.img);
		return convertView;
	}
}
