/*
 * Pages through product images, one per page, taken from the comma-separated relative paths in the
 * "img_list" extra and each loaded from App.SITE_URL plus its path.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView.ScaleType;

import com.loopj.android.image.SmartImageView;

/**
 * 产品图片，每页一张
 */
public class ProductImagesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_images);

		// Example: "a.png,b.png" gives two pages; an empty string still gives one page with an
		// empty path, and a missing extra makes split throw NullPointerException.
		final String[] aImageList = getIntent().getStringExtra("img_list").split(",");
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return aImageList.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its own image view, so identity is the match.
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				SmartImageView image = new SmartImageView(ProductImagesActivity.this);
				image.setScaleType(ScaleType.FIT_CENTER);
				// The relative path is appended to App.SITE_URL; the view is returned so
				// destroyItem receives it back as object.
				image.setImageUrl(App.SITE_URL + aImageList[position]);
				((ViewPager) container).addView(image);
				return image;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}
		});
	}
}
