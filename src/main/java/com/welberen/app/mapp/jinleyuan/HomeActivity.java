/*
 * Root tabbed screen: it starts push messaging, then builds five tabs, each hosting its own
 * activity through an intent and drawn with a TabItem indicator. Tabs appear in the order they are
 * added, and the first one added, the icon-only menu tab, is the one shown at start.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import cn.jpush.android.api.JPushInterface;

public class HomeActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// 极光推送
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		// Push setup runs before the tabs are built, on every creation of this activity.
		JPushInterface.init(this); // 初始化 JPush

		TabHost tabHost = this.getTabHost();
		TabHost.TabSpec tabSpec = null;

		TabItem tabMenu = new TabItem(this, "", R.drawable.btn_menu);
		Intent intent_MENU = new Intent(this, MenuActivity.class);
		// The tag string identifies the tab in TabHost calls such as switching by tag; the label
		// is empty so only the icon shows.
		tabSpec = tabHost.newTabSpec("MENU").setIndicator(tabMenu)
				.setContent(intent_MENU);
		tabHost.addTab(tabSpec);

		TabItem tabHomeFore = new TabItem(this, "首页", R.drawable.btn_home);
		Intent intentHome = new Intent(this, IndexActivity.class);
		tabSpec = tabHost.newTabSpec("HOME").setIndicator(tabHomeFore)
				.setContent(intentHome);
		tabHost.addTab(tabSpec);

		TabItem tabMap = new TabItem(this, "地图", R.drawable.btn_map);
		Intent intent_Map = new Intent(this, ShopMapActivity.class);
		tabSpec = tabHost.newTabSpec("MAP").setIndicator(tabMap)
				.setContent(intent_Map);
		tabHost.addTab(tabSpec);

		TabItem tabCall = new TabItem(this, "呼叫", R.drawable.btn_call);
		Intent intent_Call = new Intent(this, CallActivity.class);
		tabSpec = tabHost.newTabSpec("CALL").setIndicator(tabCall)
				.setContent(intent_Call);
		tabHost.addTab(tabSpec);

		TabItem tabMore = new TabItem(this, "更多", R.drawable.btn_more);
		Intent intent_MORE = new Intent(this, MoreActivity.class);
		tabSpec = tabHost.newTabSpec("MORE").setIndicator(tabMore)
				.setContent(intent_MORE);
		tabHost.addTab(tabSpec);
	}
}
