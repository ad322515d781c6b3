/*
 * Shows the main menu grid, fetches the app's remote configuration into the shared App object and
 * sends each grid tap to another screen. onCreate registers the push-message receiver, binds
 * MenuAdapter to the grid and calls initApp; tapping the empty-state text calls initApp again as a
 * retry. initApp stores the share text and page paths that onItemClick cases 4, 9 and 11 read
 * later, so until a fetch succeeds those cases see whatever App held before. The back key needs
 * two presses within two seconds to exit, and onDestroy must undo the registration made in
 * onCreate.
 */
package com.welberen.app.mapp.jinleyuan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends InstrumentedActivity implements AdapterView.OnItemClickListener {
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
	 * the first press always toasts.
	 */
	private long exitTime = 0; 
	private GridView 	grid;
	private MenuAdapter gridAdapter;
	private App 		app;
	private TextView 	tvEmpty;
	private LinearLayout llLoding;
	
	/**
	 * JPUSH
	 */
		public static boolean isForeground = false;
		/**
		 * Created in registerMessageReceiver and released in onDestroy; the same instance must be
		 * passed to both calls.
		 */
		private MessageReceiver mMessageReceiver;

		/**
		 * Broadcast action the receiver filters on; a sender must use exactly this string for
		 * MessageReceiver to react.
		 */
		public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
		/**
		 * Intent extra keys; MessageReceiver reads KEY_MESSAGE and KEY_EXTRAS and also uses them
		 * as labels in the text it builds.
		 */
		public static final String KEY_TITLE = "title";
		public static final String KEY_MESSAGE = "message";
		public static final String KEY_EXTRAS = "extras";
		
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        

		
     // Get jpush ready
        this.registerMessageReceiver();
        
      
        
        
        // App is the application object; its fields carry the fetched configuration from initApp
        // to onItemClick, toFav, do_share and MoreActivity.
        app= (App)this.getApplicationContext();
        
        // The adapter supplies a fixed 13 cells whose positions must match the cases in
        // onItemClick.
        gridAdapter=new MenuAdapter(this);
		grid = (GridView)findViewById(R.id.app_grid);
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(this);
		
		llLoding = (LinearLayout)findViewById(R.id.llLoding);
		tvEmpty  = (TextView)findViewById(R.id.tvEmpty);
		
		 // Tapping the empty-state text, which initApp shows after a failed or unparsable fetch,
		 // runs the fetch again.
		 tvEmpty.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initApp();
				}
			});
    
		 
		 // First fetch; it runs after the views are looked up because its callbacks toggle
		 // llLoding, tvEmpty and grid.
		 initApp();
    
    }
    
    @Override
	protected void onResume() {
		// Being static, isForeground can be read without an instance; it is true from onResume
		// until the next onPause.
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

    
 // Get jpush ready
	@Override
    protected void onDestroy() {
    	// Pairs with registerReceiver in onCreate; skipping it leaks the receiver, and calling it
    	// without a prior registration throws IllegalArgumentException.
    	unregisterReceiver(mMessageReceiver);
    	super.onDestroy();
    }
    
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only changes delivery order when the broadcast is sent as an ordered broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
   
    
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: first press at 10,000 ms gives 10,000 > 2000, so it toasts and sets
            // exitTime; a press at 11,500 ms gives 1,500 and exits; a press at 12,500 ms would
            // toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit ends the whole process, not just this activity, so the configuration
                // held in App is lost as well.
                System.exit(0);
            }
            return true;
        }
        // Other keys, and back key-up events, fall through to default handling.
        return super.onKeyDown(keyCode, event);
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		// Positions follow MenuAdapter's cell order; intent is used only by case 4 and intentCat
		// only by case 1.
		Intent intent		=	new Intent(this,HomepageActivity.class);
		Intent intentCat	= 	new Intent(this,Category2Activity.class);
		switch(pos){
			case 0: //优惠活动
				Intent newsIntent=new Intent(this,NewsListActivity.class);
				// Cases 0 and 5 open the same news list screen and differ only in the tid and
				// title extras they pass.
				newsIntent.putExtra("tid", 34);
				newsIntent.putExtra("title", "优惠活动");				
				startActivity(newsIntent);
				break;
				
				
			case 1:	//新品推荐
				// Category2Activity receives pid and title as extras.
				intentCat.putExtra("pid", 32);
				intentCat.putExtra("title", "新品推荐");	
				
				startActivity(intentCat);
				break;
						
			case 2:
				
				
				Intent intentPush=new Intent(this,PushActivity.class);
				startActivity(intentPush);
								
				break;
			
			case 3:
				Intent catRootIntent = new Intent(this,CategoryActivity.class);				
				startActivity(catRootIntent);
				
				
				break;
				
			case 4: //企业介绍				
				
				// Opens the intro page only once initApp has stored a non-empty path, otherwise
				// the tap does nothing; the URL is the fixed server base plus that path.
				if(!app.url_intro.equals("")){
					intent.putExtra("url", "http://app.menu-host.example/red/"+app.url_intro);				
					startActivity(intent);
				}
				
				break;
				
			case 5: //新闻中心				
				Intent newsCateIntent=new Intent(this,NewsListActivity.class);
				newsCateIntent.putExtra("tid", 30);
				newsCateIntent.putExtra("title", "新闻中心");				
				startActivity(newsCateIntent);					
				
				
				break;
							
			case 6: //注册会员				
				Intent intentRegister=new Intent(this,RegisterActivity.class);
				startActivity(intentRegister);
				break;
				
			case 7: //会员登录
			// Cases 7 and 8 share one call: toFav chooses favourites or login by login state, so
			// when logged out both cells lead to login.
			case 8: //我的收藏
				toFav();
				break;
					
			case 9: //发给朋友
				// An smsto: URI with no recipient opens an SMS composer with only the body filled,
				// taken from the fetched share message.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intentSms = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
				intentSms.putExtra("sms_body", app.cfg_share_msg);
				startActivity(intentSms);
				break;
				
			case 10: //用户反馈				
				Intent intentFeedback=new Intent(this,FeedbackActivity.class);
				startActivity(intentFeedback);
				
				
				break;
				
			case 11: //分享					
				do_share();
				break;
				
			case 12: //网络门店				
				Intent shopIntent=new Intent(this,ShopListActivity.class);
				startActivity(shopIntent);
				break;
		}
	}
	
	
    /**
     * Fetches the configuration asynchronously; the callbacks run later, so the App fields are not
     * yet updated when this method returns.
     */
    private void initApp(){
    	
    	// Hides the retry text before the new attempt so that it only reappears if this attempt
    	// fails.
    	tvEmpty.setVisibility(View.GONE);
	   	 // 请求配置
	   	 AsyncHttpClient client = new AsyncHttpClient();
	   	String webserver_url = "http://app.menu-host.example/red/";
	   	
	   	webserver_url+="/index.php/Home/App/get_cfg";
	   	
	   	
	   	Log.d("",webserver_url);
	   	
	   	 // The handler's callbacks are delivered on the thread that created it, here the main
	   	 // thread, which is why they may touch views.
	   	 client.get(this, webserver_url,new AsyncHttpResponseHandler() {
	  		//开始请求的时候调用
				@Override
	  			public void onStart() {
	                //设置加载视图为可见的.
					llLoding.setVisibility(View.VISIBLE);
	  			}
	  			@Override
	  			public void onSuccess(String result) {
	  				llLoding.setVisibility(View.GONE);
					tvEmpty.setVisibility(View.GONE);
					grid.setVisibility(View.VISIBLE);
					try {
						JSONObject js		= new JSONObject(result);
						JSONObject js_cfg	= js.getJSONObject("cfg");
												
						app.cfg_tel			= js_cfg.getString("tel");
						app.cfg_share_msg	= js_cfg.getString("share_msg");
						
						JSONObject js_url	= js.getJSONObject("url");
						
						app.url_intro		= js_url.getString("intro");
						app.url_contact		= js_url.getString("contact");
						app.url_about		= js_url.getString("about");
						app.url_copyright	= js_url.getString("copyright");
						app.url_focus		= js.getString("focus");
						
					} catch (JSONException e) {
		
						e.printStackTrace();
						// A parse error leaves the grid visible and shows the retry text.
						tvEmpty.setVisibility(View.VISIBLE);
				}
		}
			//失败的时候调用
				@Override
	  			public void onFailure(Throwable throwable) {
	                //设置加载视图为不可见的.
	  				llLoding.setVisibility(View.GONE);
					// Failure, like a reply that does not parse, reveals the retry text; the grid is not hidden.
					tvEmpty.setVisibility(View.VISIBLE);
	  			}
	  		});

    }
    
    /**
     * Takes a View, the signature an android:onClick layout handler uses; it behaves like grid
     * cells 7 and 8.
     */
    public void do_fav(View v){
    	toFav();
    }
    
    private void toFav(){
		// Reads App again instead of using the field; both come from getApplicationContext, so
		// they are the same object.
		App app = (App)this.getApplicationContext();
    	if(app.isLogin() == true ){
        	Intent intent=new Intent(this,FavActivity.class);
        	startActivity(intent);
    	}else{
        	Intent intent=new Intent(this,LoginActivity.class);
        	startActivity(intent);
    	}
    }
    
    private void do_share(){
    	// Builds a plain-text send intent carrying the fetched share message and shows it in a
    	// system chooser titled with the share label.
    	Intent intent=new Intent(android.content.Intent.ACTION_SEND);     
    	intent.setType("text/plain");
	    String title = "分享";             
        intent.putExtra(Intent.EXTRA_TEXT, app.cfg_share_msg);
        
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                 
        startActivity(Intent.createChooser(intent, title));
    }
    
    
    /**
	 * 自定义广播
	 */
    
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts with any other action are ignored.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);

				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				// The extras line is added only when Util.isEmpty reports extras as non-empty; the
				// message line is always added, and a null message is appended as the text null.
				if (!Util.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}



}
