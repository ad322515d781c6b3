/*
 * Views of one cart item row, looked up once in OrderAdapter.getView and stored as the row's tag;
 * layout2 is shown only in modify mode.
 */
package com.welberen.app.mapp.jinleyuan;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

class OrderItemHolder {
	public SmartImageView food_img;
	public TextView on_food_name;
	public TextView num_text;
	public TextView num_text1;
	public Button num_down;
	public Button num_up;
	public Button num_store;
	public Button num_delete;
	public LinearLayout layout2;
}
