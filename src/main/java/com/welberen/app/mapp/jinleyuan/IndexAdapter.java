/*
 * Fills a grid or list with one cell per IndexData entry, each showing a cover image loaded from a
 * fixed base URL plus the entry's cover path. New cells are inflated and their image sized from
 * the width given to the constructor. The holder is stored as the view's tag so recycled cells
 * skip the lookup and sizing.
 */
package com.welberen.app.mapp.jinleyuan;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

class IndexAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this with the caller's own list, so later changes the caller makes
	 * to that list are what getCount and getView see.
	 */
	private List<IndexData> mColl = new ArrayList<IndexData>();
	/**
	 * Width supplied by the caller; each cell image is half of it.
	 */
	private int mParrentWidth;

	public IndexAdapter(Context context, List<IndexData> coll, int width) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mColl = coll;
		mParrentWidth = width;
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
		// The position is used as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		IndexItemHolder viewHolder;
		// Sizing happens only when a cell is first inflated; recycled cells keep the size set
		// then.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.index_grid_item, null);
			viewHolder = new IndexItemHolder();
			viewHolder.ivCover = (SmartImageView) view.findViewById(R.id.ivCover);
			ViewGroup.LayoutParams p = viewHolder.ivCover.getLayoutParams();
			p.width = mParrentWidth / 2;
			// The height is 0.6 of the width, truncated by the cast; for example, width 720 gives
			// 360 wide and 216 high.
			p.height = (int)(p.width * 0.6);
			viewHolder.ivCover.setLayoutParams(p);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (IndexItemHolder) view.getTag();
		}
		IndexData data = mColl.get(position);
		// A null cover is concatenated as the text "null", so the URL is still built.
		viewHolder.ivCover.setImageUrl("http://app.sample-host.example/red/" + data.cover);
		Log.d("", "http://app.sample-host.example/red/" + data.cover);
		return view;
	}
}
