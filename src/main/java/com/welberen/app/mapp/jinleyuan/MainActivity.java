/*
 * Hosts a WebView that browses a fixed site. A row of text tabs is built from the NAV_TEXT and
 * NAV_URL pairs, and bottom-bar views load the favourites or register pages, share a fixed text,
 * open HomeActivity, or show the location. How the location behaves is decided once in onCreate:
 * if none of three map packages is installed, the web map page is loaded; otherwise a dialog lists
 * the installed ones. The listeners use webview even though it is assigned later in onCreate,
 * which works because clicks arrive only after onCreate returns. The Back key steps back through
 * WebView history before leaving the activity.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MainActivity extends Activity {

	private WebView webview;

	/**
	 * Base for every loaded page; each path constant is appended to it.
	 */
	private final String SITE = "http://203.0.113.10/greed_app";
	private final String[] NAV_TEXT = new String[] { "首页", "项目简介", "户型展示", "样板间展示", "项目荣誉", "配套设施", "最新资讯", "联系我们" };
	/**
	 * Parallel to NAV_TEXT by index, with eight entries each; the empty first path makes the first
	 * tab load the site root.
	 */
	private final String[] NAV_URL = new String[] { "",
			"/index.php/Home/Topic/index/id/39.html",
			"/index.php/Home/Topic/index/id/40.html",
			"/index.php/Home/Topic/index/id/41.html",
			"/index.php/Home/Product/index?tid=33",
			"/index.php/Home/Topic/index/id/37.html",
			"/index.php/Home/Article/index/",
			"/index.php/Home/Topic/index/id/2.html" };
	private final String FAV_URL = "/index.php/Home/Index/collect";
	private final String REGISTER_URL = "/index.php/Home/Index/register/id/0.html";
	private final String TEL = "tel:02200000000";
	private final String SHARE = "分享：http://203.0.113.10/greed_app";
	private final String MAP_URL = "/index.php/Home/Index/map.html";
	
	private final String LOCATION_NAME = "示例楼盘";
	private final String LOCATION_BAIDU = "117.174451,39.081711";
	/**
	 * The BAIDU_* pair is used only in the marker intent; the LOCATION_* pair is used in the other
	 * two map intents.
	 */
	private final double BAIDU_LON = 117.174451;
	private final double BAIDU_LAT = 39.081711;
	private final double LOCATION_LON = 117.1678;
	private final double LOCATION_LAT = 39.0759;

	private LinearLayout ll_nav;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		
		ll_nav = (LinearLayout) findViewById(R.id.ll_nav);
		int text_count = NAV_TEXT.length;
		int url_count = NAV_URL.length;
		// Only as many tabs as the shorter array are built; for example, nine labels and eight
		// paths give eight tabs, so NAV_URL[index] stays in range.
		if (text_count > url_count) {
			text_count = url_count;
		}
		for (int i = 0; i < text_count; i++) {
			// This final copy of i lets the anonymous listener capture each tab's own index.
			final int index = i;
			TextView txt_view = new TextView(this);
			txt_view.setText(NAV_TEXT[i]);
			txt_view.setTextSize(18);
			txt_view.setPadding(20, 4, 20, 4);
			txt_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webview.loadUrl(SITE + NAV_URL[index]);
				}
			});
			ll_nav.addView(txt_view);
		}
		
		LinearLayout ll_call = (LinearLayout) findViewById(R.id.ll_call);
		ll_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, HomeActivity.class);
				startActivity(intent);
			}
		});
		
		LinearLayout ll_fav = (LinearLayout) findViewById(R.id.ll_fav);
		ll_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.loadUrl(SITE + FAV_URL);
			}
		});
		
		LinearLayout ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				// 设置分享内容的类型
				intent.setType("text/plain");
				// 添加分享内容标题
				intent.putExtra(Intent.EXTRA_SUBJECT, SHARE);
				// 添加分享内容
				intent.putExtra(Intent.EXTRA_TEXT, SHARE);
				// NEW_TASK lets the chooser start even though the intent is sent from a click
				// callback.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// 选择需要的方式
				startActivity(Intent.createChooser(intent, "分享"));
			}
		});
		
		LinearLayout ll_register = (LinearLayout) findViewById(R.id.ll_register);
		ll_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.loadUrl(SITE + REGISTER_URL);
			}
		});
		
		LinearLayout ll_location = (LinearLayout) findViewById(R.id.ll_location);
		
		// Labels are added in a fixed order, and the dialog's which index refers to this order.
		ArrayList<String> mapList = new ArrayList<String>();
		if (isInstalled("com.google.android.apps.maps")) {
			mapList.add("google地图");
		}
		if (isInstalled("com.baidu.BaiduMap")) {
			mapList.add("百度地图");
		}
		if (isInstalled("com.autonavi.minimap")) {
			mapList.add("高德地图");
		}
		
		// Checked only at creation, so a map app installed later is not offered until the activity
		// is created again.
		if (mapList.size() == 0) {
			// 没有地图应用时打开网页地图
			ll_location.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					webview.loadUrl(SITE + MAP_URL);
				}
			});
		} else {
			final String[] items = mapList.toArray(new String[0]);
			ll_location.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(MainActivity.this)
					.setTitle("请点击选择")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The choice is matched by label text, so these strings must equal the
							// ones added to mapList above.
							String map = items[which];
							if (map.equals("google地图")) {
								try {
									Intent ig = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=" + LOCATION_LAT + "," + LOCATION_LON + "(" + LOCATION_NAME + ")")
										);
									ig.addFlags(0);
									// This targets one specific activity; if it does not exist,
									// ActivityNotFoundException is caught and the tap does
									// nothing.
									ig.setClassName("com.google.android.apps.maps",
											"com.google.android.maps.MapsActivity");
									startActivity(ig);
								} catch (ActivityNotFoundException e) {
								}
							} else if (map.equals("百度地图")) {
								try {
									// Intent.getIntent parses the URI string into an Intent; a
									// malformed URI or a missing app is caught by the broad catch
									// and only logged.
									Intent intent = Intent.getIntent("intent://map/marker?location=" + BAIDU_LAT + "," + BAIDU_LON + "&title=" + LOCATION_NAME + "&content=" + LOCATION_NAME + "&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
									startActivity(intent);
								} catch(Exception e) {
									e.printStackTrace(); 
								}
							} else if (map.equals("高德地图")) {
								try {
									// The location name is concatenated without encoding, and the
									// coordinates are printed as doubles, for example
									// lat=39.0759&lon=117.1678.
									Intent intent = Intent.getIntent("androidamap://viewMap?sourceApplication=WLM2_0_1&poiname=" + LOCATION_NAME +"&lat=" + LOCATION_LAT + "&lon=" + LOCATION_LON + "&dev=0");
									startActivity(intent);
								} catch(Exception e) {
									e.printStackTrace();
								}
							}
						}
					}).show();
				}
			});
		}
		
		webview = (WebView) findViewById(R.id.webView1);

		// 获取webview的settings
		WebSettings webSettings = webview.getSettings();

		// 让webview支持JS等的使用
		webSettings.setJavaScriptEnabled(true);
		// This lets page scripts open windows without a user gesture.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});

		// 设置在webview上载入的页面继续显示在当前页
		webview.setWebViewClient(new WebViewClient() {
			// Loading the URL in this same view and returning true keeps every link inside the
			// WebView instead of handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 设置为本窗口打开
				view.loadUrl(url);
				return true;
			}
		});

		// 载入地址
		webview.loadUrl(SITE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true allows the menu, but no items are added.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves through the WebView history first; once the history is empty, default
		// handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			// 返回上一浏览页面
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A missing package is reported by NameNotFoundException, which becomes false here; flag 0
	 * asks for no extra details.
	 */
	private boolean isInstalled(String packname) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(packname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo != null;
	}

}
