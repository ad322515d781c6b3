/*
 * Caches one favourite row's image, text and button views so FavAdapter looks them up once per
 * row.
 */
package com.welberen.app.mapp.jinleyuan;

import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class FavItemHolder {
	public SmartImageView ivProduct;
	public TextView tvProduct;
	public TextView tvDate;
	public Button btnCancle;
}
