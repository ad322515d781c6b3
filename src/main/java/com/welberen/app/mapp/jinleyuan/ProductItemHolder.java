/*
 * Caches one product row's image, title and cart-button views for reuse.
 */
package com.welberen.app.mapp.jinleyuan;

import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class ProductItemHolder {
	public SmartImageView ivProduct;
	public TextView tvProduct;
	public Button btnAddCart;
}
