/*
 * Supplies the 13 fixed cells of the main menu grid, each an icon and a title chosen by position.
 * getView reuses recycled cells through a MenuItemHolder stored as the view's tag, so findViewById
 * runs only when a cell is first inflated. The position order here is the contract with
 * MenuActivity.onItemClick, which switches on the same positions to decide where a tap goes;
 * moving or adding a cell means changing both places and the count.
 */
package com.welberen.app.mapp.jinleyuan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class MenuAdapter extends BaseAdapter {
	 private LayoutInflater mInflater;
		

		
		public MenuAdapter(Context context) 
		{
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Must equal the number of cases in getView and in MenuActivity.onItemClick.
			return 13;		
		}

		@Override
		public Object getItem(int position) {
			// Items carry no data object, so the position itself serves as both the item and its
			// id.
			return position;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
					
			MenuItemHolder viewHolder;
			// A null convertView means there is nothing to recycle: inflate the cell once and
			// cache its two child views in the tag; otherwise reuse the cached holder.
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.menu_grid_item, null);
				viewHolder = new MenuItemHolder();
				viewHolder.menu_item_icon = (ImageView)convertView.findViewById(R.id.menu_item_icon);
				viewHolder.menu_item_title = (TextView)convertView.findViewById(R.id.menu_item_title);
				convertView.setTag(viewHolder);		       
	        }else{  
	        	viewHolder = (MenuItemHolder)convertView.getTag();        	  
	        }  
				
			
			// Each case sets both icon and title, which matters because a recycled cell keeps the
			// previous position's icon and text until they are overwritten.
			switch(position){
				case 0:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh01);
					viewHolder.menu_item_title.setText("优惠活动");
					break;
				case 1:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh02);
					viewHolder.menu_item_title.setText("新品推荐");
					break;
				case 2:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh03);
					viewHolder.menu_item_title.setText("信息中心");
					break;
				case 3:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh04);
					viewHolder.menu_item_title.setText("产品中心");
					break;
					
				case 4:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh05);
					viewHolder.menu_item_title.setText("企业介绍");
					break;
				case 5:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh06);
					viewHolder.menu_item_title.setText("新闻中心");
					break;
					
				case 6:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh07);
					viewHolder.menu_item_title.setText("注册会员");
					break;
				case 7:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh08);
					viewHolder.menu_item_title.setText("会员登录");
					break;
					
				case 8:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh09);
					viewHolder.menu_item_title.setText("我的收藏");
					break;
				case 9:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh10);
					viewHolder.menu_item_title.setText("发给朋友");
					break;
				
				case 10:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh11);
					viewHolder.menu_item_title.setText("用户反馈");
					break;	
					
				case 11:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh12);
					viewHolder.menu_item_title.setText("分享");
					break;			
				
				case 12:
					viewHolder.menu_item_icon.setBackgroundResource(R.drawable.zh13);
					viewHolder.menu_item_title.setText("网络门店");
					break;
					
				default:
					convertView = null;
					break;
				
			}	
				
		

			return convertView;
		}

	}
