/*
 * Holds the icon and title views of one cake tile for reuse.
 */
package com.welberen.app.mapp.jinleyuan;

import android.widget.ImageView;
import android.widget.TextView;

class CakeItemHolder {

	public ImageView menu_item_icon;
	public TextView menu_item_title;

}
