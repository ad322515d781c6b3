package com.welberen.app.mapp.jinleyuan;

/**
 * 传入数据结构
 * 
 * 
 */

class NewsData {



	/**
	 * ID
	 */
	public int id;
	
	/**
	 * 标题
	 */
	public String title;
	/**
	* 内容
	*/
	public String content;
	/**
	 * 封面(地址)
	 */
	public String cover;



	
}
