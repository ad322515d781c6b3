/*
 * Caches a cell's child views; IndexAdapter fills only ivCover.
 */
package com.welberen.app.mapp.jinleyuan;

import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class IndexItemHolder {
	public TextView tvTitle;
	public SmartImageView ivCover;
}
