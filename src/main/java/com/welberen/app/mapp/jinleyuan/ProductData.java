/*
 * Plain record for one product, as parsed from the product-list JSON.
 */
package com.welberen.app.mapp.jinleyuan;

class ProductData {
	public String title, price, description, cover, img_list;
	public int id, time, hits;
}
