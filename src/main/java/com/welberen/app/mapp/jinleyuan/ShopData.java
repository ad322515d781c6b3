/*
 * One shop as read from the shop_list JSON; ShopCallActivity.init fills every field.
 */
package com.welberen.app.mapp.jinleyuan;

class ShopData {
	public int id;
	public String cover;
	public String title;
	public String phone;
	public String address;
	public String lal;
	public String lal_baidu;
}
