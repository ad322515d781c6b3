/*
 * Exposes a Scroller's current fling velocity through a static helper marked for API level 14.
 */
package com.welberen.app.lib.views;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerCompatIcs {
    @TargetApi(14)
    public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
