/*
 * Caches the three text views of a push row so getView doesn't look them up on every bind.
 */
package com.welberen.app.mapp.jinleyuan;

import android.widget.TextView;

class PushViewHolder{
	public TextView tvPushTitle;
	public TextView tvPushContent;
	public TextView tvPushTime;
}
