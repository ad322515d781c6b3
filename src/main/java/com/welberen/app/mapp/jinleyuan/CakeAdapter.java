package com.welberen.app.mapp.jinleyuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid adapter for a fixed set of cake tiles with no backing list.
 */
public class CakeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	public CakeAdapter(Context context) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);

	}

	/**
	 * The grid always shows eight fixed cake tiles.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		// Must match the number of cases in getView; a larger count would reach the default branch
		// and return null.
		return 8;
	}

	/**
	 * The index itself serves as the item.
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		return position;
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
		CakeItemHolder viewHolder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			// Inflating with a null parent means layout params from the item's root are not
			// applied by the grid.
			convertView = mInflater.inflate(R.layout.cake_grid_item, null);

			// Creates a ViewHolder and store references to the two children
			// views
			// we want to bind data to.
			viewHolder = new CakeItemHolder();
			viewHolder.menu_item_icon = (ImageView) convertView
					.findViewById(R.id.menu_item_icon);
			viewHolder.menu_item_title = (TextView) convertView
					.findViewById(R.id.menu_item_title);

			// The holder is stored on the view so a recycled view can rebind without another
			// findViewById.
			convertView.setTag(viewHolder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			viewHolder = (CakeItemHolder) convertView.getTag();
		}

		// SETTING TILES
		switch (position) {
		case 0:
			viewHolder.menu_item_icon.setBackgroundResource(R.drawable.cake_110);
			viewHolder.menu_item_title.setText("cake 110");
			break;
		case 1:
			viewHolder.menu_item_icon.setBackgroundResource(R.drawable.cake_109);
			viewHolder.menu_item_title.setText("cake 109");
			break;
		case 2:
			viewHolder.menu_item_icon.setBackgroundResource(R.drawable.cake_107);
			viewHolder.menu_item_title.setText("cake 107");
			break;
		case 3:
			viewHolder.menu_item_icon.setBackgroundResource(R.drawable.cake_106);
			viewHolder.menu_item_title.setText("cake 106");
			break;
		case 4:
			viewHolder.menu_item_icon.setBackgroundResource(R.drawable.cake_104);
			viewHolder.menu_item_title.setText("cake 104");
			break;
		case 5:
			viewHolder.menu_item_icon.setBackgroundResource(R.drawable.cake_103);
			viewHolder.menu_item_title.setText("cake 103");
			break;
		case 6:
			viewHolder.menu_item_icon.setBackgroundResource(R.drawable.cake_102);
			viewHolder.menu_item_title.setText("cake 102");
			break;
		case 7:
			viewHolder.menu_item_icon.setBackgroundResource(R.drawable.cake_101);
			viewHolder.menu_item_title.setText("cake 101");
			break;
		// Only reached if getCount grows past 8 without a matching case.
		default:
			convertView = null;
			break;
		}

		return convertView;
	}
	
}
