/*
 * Caches one menu cell's icon and title views; MenuAdapter keeps it as the cell's tag.
 */
package com.welberen.app.mapp.jinleyuan;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 菜单项 ViewHolder，优化速度
 * 
 */
class MenuItemHolder {
	public TextView menu_item_title;
	public ImageView menu_item_icon;	
}
