/*
 * Caches a category row's title, subcategory and image views to skip repeated lookups.
 */
package com.welberen.app.mapp.jinleyuan;

import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class CatItemHolder {

	public TextView tvTitle;
	public TextView tvCatSub;
	public SmartImageView ivImg;
}
