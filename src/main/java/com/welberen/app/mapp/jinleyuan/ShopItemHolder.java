/*
 * Caches a shop row's cover image and three text views so ShopAdapter's getView binds them without
 * repeated lookups.
 */
package com.welberen.app.mapp.jinleyuan;

import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class ShopItemHolder {
	public SmartImageView ivShopCover;
	public TextView tvShopTitle;
	public TextView tvShopAddress;
	public TextView tvShopPhone;
}
