/*
 * Plain field holder for one favourite record; FavAdapter reads its id, title and cover.
 */
package com.welberen.app.mapp.jinleyuan;

class FavData {
	public int id;
	public int pid;
	public String title;
	public int time;
	public String description;
	public String cover;
	public String price;
	public String img_list;
	public int hits;
}
