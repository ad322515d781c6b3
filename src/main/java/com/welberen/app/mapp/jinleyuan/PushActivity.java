/*
 * Shows a paged list of push messages fetched from a server as JSON. Pull-to-refresh adds newer
 * items at the top, and load-more appends older ones at the bottom. Each fetch goes through
 * AddItemToContainer, which builds the URL from the type and the firstID/lastID cursors and runs a
 * ContentTask. The task parses the reply off the UI thread, then in onPostExecute moves the
 * cursors and hands the items to StaggeredAdapter. Tapping a row opens PushDetailActivity with
 * that push's id.
 */
package com.welberen.app.mapp.jinleyuan;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welberen.app.lib.waterfall.Helper;
import com.welberen.app.lib.xlist.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends FragmentActivity  implements XListView.IXListViewListener{
	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	/**
	 * firstID and lastID are the id cursors sent with every request. Both stay 0 until the first
	 * non-empty result, and only onPostExecute changes them.
	 */
	private int firstID=0;
	private int lastID=0;
	private ProgressBar pbLoding;
	/**
	 * Created but never executed, so its status is PENDING and the first AddItemToContainer call
	 * passes the RUNNING check.
	 */
	ContentTask task = new ContentTask(this, 2);
	
	private void AddItemToContainer(int type) {
        // A new request starts only when the previous task is not running. A refresh or load-more
        // triggered in the meantime is dropped rather than queued, so the cursors are moved by one
        // task at a time.
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
        	String url="http://app.example/red/";
            url += "/index.php/Home/App/push_list.html?type="+type+"&first="+firstID+"&last="+lastID;
            Log.d("","current url:"+url);
            // A fresh task is needed for each request because an AsyncTask instance can be
            // executed only once.
            task = new ContentTask(this, type);
            task.execute(url);
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		
		pbLoding = (ProgressBar) findViewById(R.id.pbLoding);

		mAdapterView = (XListView) findViewById(R.id.xlv_news_list);
		mAdapterView.SetColumnNumber(1);
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		
		mAdapter = new StaggeredAdapter(this, mAdapterView);
		mAdapterView.setAdapter(mAdapter);
		
		// 初始化数据
        AddItemToContainer(1);
	}


    public void do_back(View v) {
		finish();
		
	}
    @Override
    protected void onResume() {
        super.onResume();
        // Relative times such as "minutes ago" are computed in getView against the current clock,
        // so redrawing on resume brings them up to date.
        mAdapter.notifyDataSetChanged();
    }
    
    /****
	 * 下拉刷新：请求比当前第一条更新的推送，加到列表顶部
	 ****/
	@Override
	public void onRefresh() {

		AddItemToContainer(1);
	}
	/****
	 * 加载更多：请求比当前最后一条更早的推送，加到列表底部
	 ****/
	@Override
	public void onLoadMore() {
		AddItemToContainer(2);
	}
    /**
     * Holds the pushes in a LinkedList so addItemTop can prepend a batch and addItemLast can
     * append one. Positions in this list are the row positions.
     */
    class StaggeredAdapter extends BaseAdapter {
        private Context mContext;
        private LinkedList<PushData> mInfos;
        private XListView  mListView;

        public StaggeredAdapter(Context context, XListView xListView) {
            mContext = context;
            mInfos = new LinkedList<PushData>();
            mListView = xListView;
        }
        @Override
		public void notifyDataSetChanged() {
			// The list footer is made visible once 20 or more items are held; this method does not
			// hide it again.
			if (this.getCount() >=20) {
				mListView.setFooterViewVisibility(View.VISIBLE);
			}
			super.notifyDataSetChanged();
		}
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	final PushData data = mInfos.get(position);
            if (convertView == null) {
            	convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_list_item, null);
            	PushViewHolder holder = new PushViewHolder();
            	holder.tvPushTitle = (TextView) convertView.findViewById(R.id.tvPushTitle);
            	holder.tvPushContent = (TextView) convertView.findViewById(R.id.tvPushContent);
            	holder.tvPushTime = (TextView) convertView.findViewById(R.id.tvPushTime);
                
                convertView.setTag(holder);
            }
            PushViewHolder holder = (PushViewHolder) convertView.getTag();
            holder.tvPushTitle.setText(data.title);
            holder.tvPushContent.setText(data.content);
            // A time of 0 or less is treated as unknown and leaves the time label blank, which
            // also clears text left over from a recycled row.
            if (data.time>0) {
            	long unixTime = System.currentTimeMillis() /1000;
            	// Age in seconds, clamped to 0 when the push time is ahead of the device clock.
            	// Under 60 shows seconds ago, 60 to 1799 shows whole minutes ago, and anything
            	// older shows the formatted date. For example, 125 seconds gives 125/60 = 2
            	// minutes ago.
            	int second = (int) (unixTime - data.time);
            	if (second<0) {
					second=0;
				}
            	if ((second>59)&&(second<1800)) {
            		holder.tvPushTime.setText(second/60+"分钟前");
				}else if(second<60){
					holder.tvPushTime.setText(second+"秒前");
				}else{
					holder.tvPushTime.setText(Util.getDate(data.time));
				}
			}else{
				holder.tvPushTime.setText("");
			}
            // The listener is replaced on every bind, so a recycled row opens the push it
            // currently shows, not the one it was first inflated for.
            convertView.setOnClickListener(new View.OnClickListener(){
            	@Override
    			public void onClick(View v) {
    				Intent intent = new Intent(PushActivity.this, PushDetailActivity.class);
    				intent.putExtra("id", data.id);
    				startActivity(intent);
    			}
            });
            
            return convertView;
        }
        @Override
        public int getCount() {
            return mInfos.size();
        }
        @Override
        public Object getItem(int position) {
            return mInfos.get(position);
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        public void addItemLast(List<PushData> datas) {
            mInfos.addAll(datas);
        }
        /**
         * Walks the batch backwards and pushes each item to the front, so the batch keeps its own
         * order above the existing items. Adding [a, b, c] to [x] gives [c, x], then [b, c, x],
         * then [a, b, c, x].
         */
        public void addItemTop(List<PushData> datas) {
        	for (int i=datas.size()-1; i>=0; i--) {
        		mInfos.addFirst(datas.get(i));
			}
			
		}
        public void clearItem() {
        	mInfos.clear();
		}
    }
    /**
     * mType decides how a result is merged: 1 prepends and moves firstID, 2 appends and moves
     * lastID. Any other value only updates the refresh time and hides the progress bar.
     */
    private class ContentTask extends AsyncTask<String, Integer, List<PushData>> {
    	private Context mContext;
    	private int mType=1;
    	public ContentTask(Context context, int type) {
    		super();
    		mContext = context;
    		mType=type;
		}
    	
        @Override
        protected void onPreExecute() {}
        @Override
        protected List<PushData> doInBackground(String... params) {
        	
        	List<PushData> pns=null;
			try {
				pns = parsePushJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
    		return pns;
        }
        @Override
        protected void onPostExecute(List<PushData> result) {
        	// On refresh, firstID takes the first item's id. lastID is set only while it is still
        	// 0, so the initial load seeds the load-more cursor and later refreshes leave it
        	// alone. If a first load returns ids [50, ..., 31], firstID becomes 50 and lastID 31.
        	if(mType==1){
            	if (result.size()>0) {
            		firstID = result.get(0).id;
            		if (lastID==0) {
            			lastID = result.get(result.size()-1).id;
    				}
    				mAdapter.addItemTop(result);
    				mAdapter.notifyDataSetChanged();
    			}
        		
        		// Called whether or not anything arrived, so the refresh is ended even when a
        		// fetch comes back empty.
        		mAdapterView.stopRefresh();
        	}else if(mType==2){
        		// An empty load-more result keeps lastID unchanged and shows a toast saying there
        		// is no more information.
        		if (result.size()>0) {
        			lastID = result.get(result.size()-1).id;
    				mAdapter.addItemLast(result);
    				mAdapter.notifyDataSetChanged();
    			}else{
    				Toast.makeText(getApplicationContext(), "没有更多信息了", Toast.LENGTH_SHORT).show();
    			}
        		mAdapterView.stopLoadMore();
        	}
            mAdapterView.setRefreshTime(Util.getDate(System.currentTimeMillis() / 1000));
            // The progress bar is hidden after the first completed task of either type and is not
            // shown again by this class.
            pbLoding.setVisibility(View.GONE);
        }
        /**
         * With no connection, json stays empty, the JSONObject constructor throws and the catch
         * below falls through to return the empty list. A failed download also returns the empty
         * list. If an item lacks one of its fields, the items read before it are still returned.
         */
        public List<PushData> parsePushJSON(String url) throws IOException {
        	List<PushData> pushList=new ArrayList<PushData>();
        	String json="";
	         if (Helper.checkConnection(mContext)) {
	             try {
	            	 json = Helper.getStringFromUrl(url);
	                  } catch (IOException e) {
	                    Log.e("IOException is : ", e.toString());
	                    e.printStackTrace();
	                    return pushList; 
	                  }
	         }
	         Log.d("MainActiivty","json:"+json);
	         
	         if (json != null) {
	        	 try {
	        		 	JSONObject fp = new JSONObject(json);
	        		 	// Each element of push_list must carry id, time, title and content. time
	        		 	// is read as seconds, matching the clock arithmetic in getView.
	        		 	JSONArray pushListJson = fp.getJSONArray("push_list");
	        		 	for (int i = 0; i < pushListJson.length(); i++)
	        		 	{ // 拿到每一条推送
	        		 		
	        		 		JSONObject jsObj = pushListJson.getJSONObject(i);

	        		 		PushData data = new PushData();
	        		 		data.id = jsObj.getInt("id");
	        		 		data.time = jsObj.getInt("time");
	        		 		data.title= jsObj.getString("title");
	        		 		data.content= jsObj.getString("content");
	        		 		
	        		 		pushList.add(data);
	        		 	}
	        		 	return pushList;
	        	 } catch (JSONException e) {
	        		 e.printStackTrace();
	        	 }
	         }
	         return pushList;
        	
        }
    }
}
