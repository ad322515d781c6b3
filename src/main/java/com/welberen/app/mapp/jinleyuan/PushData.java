/*
 * Holder for one push message as read from the push_list JSON, with time in seconds.
 */
package com.welberen.app.mapp.jinleyuan;

class PushData {
	public int id;
	public int time;
	public String title;
	public String content;

}
