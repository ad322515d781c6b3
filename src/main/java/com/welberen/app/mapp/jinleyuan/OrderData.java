/*
 * One cart line: a product and how many of it are ordered.
 */
package com.welberen.app.mapp.jinleyuan;

class OrderData {

	public int Quantity;
	public ProductData ProductData;
}
