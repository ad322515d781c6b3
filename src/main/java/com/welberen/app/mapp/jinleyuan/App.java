/*
 * Keeps process-wide state: a static shopping cart of OrderData entries with a running OrderCount
 * equal to the sum of their quantities, plus per-instance login name, user id and server settings
 * that screens fill in. Each cart method matches entries by ProductData.id and changes OrderCount
 * by the same amount as it changes a quantity, so callers should go through these methods rather
 * than editing mOrderList directly, or the two drift apart.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

	/**
	 * 网址
	 */
	public static final String SITE_URL = "http://app.shop.example/red/";

	/**
	 * 购物车
	 */
	public static int OrderCount = 0;
	public static List<OrderData> mOrderList = new ArrayList<OrderData>();
	/**
	 * Merges by product id: an existing entry gains the added quantity and is moved to the end of
	 * the list; otherwise the new entry is appended. Example: an entry of 2 plus an add of 3
	 * becomes 5, and OrderCount grows by 3.
	 */
	public static void AddCart(OrderData oData) {
		boolean bl = false;
		for (int i = 0; i < mOrderList.size(); i++) {
			OrderData o = mOrderList.get(i);
			if (o.ProductData.id == oData.ProductData.id) {
				mOrderList.remove(o);
				o.Quantity += oData.Quantity;
				OrderCount += oData.Quantity;
				mOrderList.add(o);
				bl = true;
				break;
			}
		}
		if (!bl) {
			OrderCount += oData.Quantity;
			mOrderList.add(oData);
		}
	}
	/**
	 * Reports whether any entry carries this product id; an empty cart gives false.
	 */
	public static boolean inCart(int Id) {
		boolean bl = false;
		for (int i = 0; i < mOrderList.size(); i++) {
			OrderData o = mOrderList.get(i);
			if (o.ProductData.id == Id) {
				bl = true;
				break;
			}
		}
		return bl;
	}
	/**
	 * Removes the first entry with the id and subtracts its whole quantity from OrderCount; an
	 * unknown id changes nothing.
	 */
	public static void DeleteCart(int Id) {
		for (int i = 0; i < mOrderList.size(); i++) {
			OrderData o = mOrderList.get(i);
			if (o.ProductData.id == Id) {
				OrderCount -= o.Quantity;
				mOrderList.remove(i);
				break;
			}
		}
	}
	public static void UpCart(int Id) {
		for (int i = 0; i < mOrderList.size(); i++) {
			OrderData o = mOrderList.get(i);
			if (o.ProductData.id == Id) {
				o.Quantity += 1;
				OrderCount += 1;
				mOrderList.set(i, o);
				break;
			}
		}
	}
	/**
	 * Lowers the quantity by one but stops at 1, so an entry never reaches zero here; removing it
	 * is left to DeleteCart.
	 */
	public static void DownCart(int Id) {
		for (int i = 0; i < mOrderList.size(); i++) {
			OrderData o = mOrderList.get(i);
			if (o.ProductData.id == Id) {
				if(o.Quantity>1)
				{
					o.Quantity = o.Quantity - 1;
					OrderCount -= 1;
					mOrderList.set(i, o);
				}				
				break;
			}
		}
	}
	public static void ClearCart() {
		OrderCount = 0;
		mOrderList.clear();
	}
	
	private String Username="";
	private int Userid=0;
	
	public String cfg_tel = "";
	public String cfg_share_msg = "";
	public String url_intro = "";
	public String url_contact = "";
	public String url_about = "";
	public String url_copyright = "";
	public String url_focus = "";
	
	@Override
    public void onCreate() {
		super.onCreate();
	}

	/**
	 * Logged in means a non-empty username; the default empty string counts as logged out.
	 */
	public boolean isLogin() {
		return !Username.equals("");
	}

	public void setUsername(String u) {
		Username = u;
	}

	public String getUsername() {
		return Username;
	}

	public void setUserid(int id) {
		Userid = id;
	}

	public int getUserid() {
		return Userid;
	}
}
