/*
 * Plain mutable record; IndexAdapter reads only cover.
 */
package com.welberen.app.mapp.jinleyuan;

class IndexData {
	public String title;
	public String cover;
	public int type;
	public int fid;
	public int pid;
	public ProductData pData;
}
