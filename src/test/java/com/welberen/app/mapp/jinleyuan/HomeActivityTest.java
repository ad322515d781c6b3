/*
 * Checks that the tab screen builds five tabs and opens on the MENU tab, whose hosted activity is
 * MenuActivity.
 */
package com.welberen.app.mapp.jinleyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void fiveTabsAndTheMenuTabStarts() throws Exception {
		ShopServer.start();
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		assertEquals(5, home.getTabHost().getTabWidget().getTabCount());
		assertEquals("MENU", home.getTabHost().getCurrentTabTag());
		// getLocalActivityManager gives access to the activity running inside the current tab.
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof MenuActivity);
	}
}
