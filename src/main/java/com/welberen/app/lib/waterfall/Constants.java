/*
 * Shared integer settings: a handler message code, a 200 delay, picture totals, batch size and two
 * columns.
 */
package com.welberen.app.lib.waterfall;

public class Constants {

    public final static int HANDLER_WHAT = 1;
    public final static int MESSAGE_DELAY = 200;
    public final static int PICTURE_TOTAL_COUNT = 10000;
    public final static int PICTURE_COUNT_PER_LOAD = 30;
    public final static int COLUMN_COUNT = 2;


}
