/*
 * Views of the cart footer row, filled in by OrderAdapter.getView.
 */
package com.welberen.app.mapp.jinleyuan;

import android.widget.Button;
import android.widget.TextView;

class OrderFooterHolder {
	public TextView tvEmpty;
	public TextView on_footer_total;
	public Button footer_add_order;	
}
