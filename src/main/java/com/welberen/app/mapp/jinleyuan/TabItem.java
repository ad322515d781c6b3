/*
 * Builds a tab button as a vertical LinearLayout that holds an optional icon above an optional
 * white caption, over the home_tabhost background.
 */
package com.welberen.app.mapp.jinleyuan;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public  final class TabItem  extends LinearLayout {
	private TextView textView;

	public TabItem(Context context, String pText , int pImage) {
		super(context);

		// A pImage of -1 means no icon.
		if (pImage != -1) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(pImage);
			setGravity(Gravity.CENTER);
			setOrientation(LinearLayout.VERTICAL);
			addView(iv);
		}
		
		
		
		
		textView = new TextView(context);
		// pText must not be null. An empty string leaves the TextView created but never added.
		if (!pText.equals("")) {
			textView.setText(pText);
			
			// Captions use size 15 when shown alone and size 12 when placed under an icon.
			if (pImage == -1) {
				textView.setTextSize(15);
			}else{
				textView.setTextSize(12);
			}
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setTextColor(Color.WHITE);
			textView.setPadding( 0 , 2 , 0 , 1);
			
			textView.setLayoutParams(new  LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT , 0));
			setGravity(Gravity.CENTER);
			setOrientation(LinearLayout.VERTICAL);
			addView(textView);
		}
		
		
		
		
	
		
		
	
		setBackgroundDrawable(getResources().getDrawable(
				R.drawable.home_tabhost));

	}

}
