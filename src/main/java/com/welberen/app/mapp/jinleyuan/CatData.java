/*
 * Plain fields for one category; img is a path appended to App.SITE_URL.
 */
package com.welberen.app.mapp.jinleyuan;

class CatData {

	public int id;
	public String title;
	public String img;
	public String subcat;

}
