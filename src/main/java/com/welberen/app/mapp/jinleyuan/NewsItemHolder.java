/*
 * Caches one news cell's views; tvContent stays null for grid cells.
 */
package com.welberen.app.mapp.jinleyuan;

import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class NewsItemHolder {
	public SmartImageView ivCover;
	public TextView		tvNews;	
	public TextView		tvContent;

}
