/*
 * Binds a list of NewsData to list or grid cells, chosen once by the type given to the
 * constructor: 0 uses the list layout with title, cover and content, any other value uses the grid
 * layout with title and a resized cover. getView inflates a cell only when there is none to
 * recycle and keeps its views in a NewsItemHolder tag. Cover images load from the fixed server
 * base plus each item's cover path.
 */
package com.welberen.app.mapp.jinleyuan;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

class NewsAdapter extends BaseAdapter {


	 private List<NewsData> mColl = new ArrayList<NewsData>();
	 private LayoutInflater mInflater;
	 private int	mListType;
	 private int 	mParrentWidth;
		

		
	public NewsAdapter(Context context ,List<NewsData> coll , int type,int width) 
		{
		    mInflater = LayoutInflater.from(context);
		    // Keeps a reference to the caller's list, so later changes to that list appear after
		    // the adapter is notified.
		    mColl	  = coll;
		    mListType = type;
		    mParrentWidth = width;
		}
	

	

		@Override
		public int getCount() {
			return mColl.size();
		}

		@Override
		public Object getItem(int position) {
			return mColl.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
					
			NewsItemHolder viewHolder;
			if (convertView == null){
				viewHolder = new NewsItemHolder();
				// tvContent exists only in the list layout, so in grid mode it stays null and must
				// not be touched.
				if(mListType==0){
					convertView = mInflater.inflate(R.layout.news_list_item, null);
					viewHolder.ivCover = (SmartImageView)convertView.findViewById(R.id.ivCover);
					viewHolder.tvNews = (TextView)convertView.findViewById(R.id.tvNews);					
 				    viewHolder.tvContent = (TextView)convertView.findViewById(R.id.tvContent);
					
					
					
				}else{
					convertView = mInflater.inflate(R.layout.news_grid_item, null);
					viewHolder.ivCover = (SmartImageView)convertView.findViewById(R.id.ivCover);
					viewHolder.tvNews = (TextView)convertView.findViewById(R.id.tvNews);
					
					//设置图片大小
					ViewGroup.LayoutParams p = viewHolder.ivCover.getLayoutParams();  
		            // Sizing runs once per inflated grid cell: width is half the parent width
		            // passed in and height is 60% of the layout height, so 720 and 200 give 360 by
		            // 120, with the int cast truncating.
		            p.width = mParrentWidth/2;
		            p.height = (int) (p.height*0.6);  
		            viewHolder.ivCover.setLayoutParams(p);
				}
				
 			
				convertView.setTag(viewHolder);		       
	        }else{  
	        	viewHolder = (NewsItemHolder)convertView.getTag();        	  
	        }  
		
			//单元格数据
			NewsData data = mColl.get(position);
			
			
						
		
					//set title
					viewHolder.tvNews.setText(data.title);
	  			  	 				    	 
	  			 //set Image
	  			  viewHolder.ivCover.setImageUrl("http://app.menu-host.example/red/"+data.cover);
	  			  Log.d("", "http://app.menu-host.example/red/"+data.cover);
	  			    

	  				// Guards the null tvContent of grid cells.
	  				if(mListType==0)
  				  viewHolder.tvContent.setText(data.content);
				

			return convertView;
		}

	}
