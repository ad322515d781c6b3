/*
 * Shows one row per map app for three package names: a row is hidden when its package is missing,
 * and shows that app's icon when it is installed. The do_google, do_baidu and do_gaode handlers
 * each launch one app at the fixed coordinates, catching failures. Exiting with Back takes two
 * presses within 2000 ms; the first press shows a toast and records the time in exitTime.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public class MapActivity extends Activity {

	private LinearLayout rlGoogle;
	private LinearLayout rlBaidu;
	private LinearLayout rlGaode;
	private ImageView imgGoogle;
	private ImageView imgBaidu;
	private ImageView imgGaode;
	/**
	 * Time in milliseconds of the last Back press that showed the toast; starting at 0 makes the
	 * first press always show the toast.
	 */
	private long exitTime = 0;

	private final String LOCATION_NAME = "示例门店";
	private final String LOCATION_BAIDU = "117.174451,39.081711";
	private final double BAIDU_LON = 117.174451;
	private final double BAIDU_LAT = 39.081711;
	private final double LOCATION_LON = 117.1678;
	private final double LOCATION_LAT = 39.0759;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		rlGoogle = (LinearLayout) findViewById(R.id.rlGoogle);
		rlBaidu = (LinearLayout) findViewById(R.id.rlBaidu);
		rlGaode = (LinearLayout) findViewById(R.id.rlGaode);
		imgGoogle = (ImageView) findViewById(R.id.imgGoogle);
		imgBaidu = (ImageView) findViewById(R.id.imgBaidu);
		imgGaode = (ImageView) findViewById(R.id.imgGaode);

		// The pkgInfo variable is reused for each of the three checks in turn.
		PackageInfo pkgInfo = getPackageInfo("com.google.android.apps.maps");
		if (pkgInfo != null) {
			// The icon comes from the installed app's ApplicationInfo, loaded through the package
			// manager.
			imgGoogle.setImageDrawable(pkgInfo.applicationInfo
					.loadIcon(getPackageManager()));
		} else {
			rlGoogle.setVisibility(View.GONE);
		}
		pkgInfo = getPackageInfo("com.baidu.BaiduMap");
		if (pkgInfo != null) {
			imgBaidu.setImageDrawable(pkgInfo.applicationInfo
					.loadIcon(getPackageManager()));
		} else {
			rlBaidu.setVisibility(View.GONE);
		}
		pkgInfo = getPackageInfo("com.autonavi.minimap");
		if (pkgInfo != null) {
			imgGaode.setImageDrawable(pkgInfo.applicationInfo
					.loadIcon(getPackageManager()));
		} else {
			rlGaode.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms shows the toast and sets exitTime; a press at 11500
			// (gap 1500) exits; a press at 12500 instead (gap 2500) shows the toast again and
			// resets the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// finish closes the activity, and System.exit(0) then ends the whole process.
				System.exit(0);
			}
			// Consuming the key stops default Back handling from also running.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns null instead of throwing when the package is not installed.
	 */
	private PackageInfo getPackageInfo(String packname) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(packname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo;
	}

	public void do_google(View v) {
		try {
			Intent ig = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + LOCATION_LAT + "," + LOCATION_LON + "(" + LOCATION_NAME + ")"));
			ig.addFlags(0);
			// If the named activity is absent, the exception is swallowed and the tap does
			// nothing.
			ig.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(ig);
		} catch (ActivityNotFoundException e) {
		}
	}
	
	public void do_baidu(View v) {
		try {
			// Latitude comes before longitude here, giving location=39.081711,117.174451; a parse
			// or launch failure is only logged.
			Intent intent = Intent.getIntent("intent://map/marker?location=" + BAIDU_LAT + "," + BAIDU_LON + "&title=" + LOCATION_NAME + "&content=" + LOCATION_NAME + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void do_gaode(View v) {
		try {
			// This builds lat=39.0759&lon=117.1678 with the name unencoded; any failure is caught
			// and logged.
			Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=WLM2_0_1&poiname=" + LOCATION_NAME + "&lat=" + LOCATION_LAT + "&lon=" + LOCATION_LON + "&dev=0");
			startActivity(intent);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
