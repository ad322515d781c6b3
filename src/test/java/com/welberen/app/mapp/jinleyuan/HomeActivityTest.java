package com.welberen.app.mapp.jinleyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.RealTabActivity.class, RealTabs.RealActivityGroup.class, RealTabs.RealTabHost.class,
		RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class })
public class HomeActivityTest {

	@Test
	public void fiveTabsAndTheMenuTabStarts() throws Exception {
		ShopServer.start();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		assertEquals(5, home.getTabHost().getTabWidget().getTabCount());
		assertEquals("MENU", home.getTabHost().getCurrentTabTag());
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof MenuActivity);
	}
}
