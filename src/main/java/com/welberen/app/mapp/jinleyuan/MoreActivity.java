/*
 * Serves a secondary screen through public methods that take a View, the signature android:onClick
 * layout handlers use. Each handler opens another activity, shows a toast, or opens
 * HomepageActivity on a URL built from the fixed server base plus a path held in App, which
 * MenuActivity.initApp fills from the fetched configuration. Page handlers do nothing while their
 * path is empty. The back key uses the same two-press, two-second exit as the main menu.
 */
package com.welberen.app.mapp.jinleyuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

public class MoreActivity extends Activity {
	private long exitTime = 0;
	/**
	 * Read by the page handlers for the url_intro, url_about, url_contact and url_copyright paths.
	 */
	private App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        
        app = (App)this.getApplicationContext();
        

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second back press within 2000 ms of the toast exits; for example, toast at 5,000
            // ms, then a press at 6,200 ms exits, while one at 7,100 ms toasts again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public void do_fav(View v){
    	
		// Same login check as MenuActivity.toFav: favourites when logged in, otherwise the login
		// screen.
		App app = (App)this.getApplicationContext();
    	if(app.isLogin() == true ){
    		Intent intent=new Intent(this,FavActivity.class);
        	startActivity(intent);
    	}else{
    		Intent intent=new Intent(this,LoginActivity.class);
        	startActivity(intent);
    	}
    }
    
    public void do_feedback(View v){
    	Intent intent=new Intent(this,FeedbackActivity.class);
    	startActivity(intent);
    }
    
    public void do_update(View v){
    	// Shows a fixed toast and makes no request.
    	Toast.makeText(getApplicationContext(), "已是最新版", Toast.LENGTH_SHORT).show();
    }
    
    public void do_intro(View v){
    	
		// Each page handler opens HomepageActivity only for a non-empty path; until initApp stores
		// one, the tap does nothing.
		if(!app.url_intro.equals("")){
			Intent intent=new Intent(this,HomepageActivity.class);
			intent.putExtra("url", "http://app.menu-host.example/red/"+app.url_intro);	
	    	startActivity(intent);
		}
    	
    	
    }
    /**
     * 关于我们
     * @param v
     */
    public void do_about(View v){
    	
		if(!app.url_about.equals("")){
			Intent intent=new Intent(this,HomepageActivity.class);
			intent.putExtra("url", "http://app.menu-host.example/red/"+app.url_about);	
	    	startActivity(intent);
		}
    	
    	
    }
    
    /**
     * 联系我们
     * @param v
     */
    public void do_contact(View v){
    	if(!app.url_contact.equals("")){
			Intent intent=new Intent(this,HomepageActivity.class);
			intent.putExtra("url", "http://app.menu-host.example/red/"+app.url_contact);	
	    	startActivity(intent);
    	}
    }
    
    /**
     * 版权声明
     * @param v
     */
    public void do_copyright(View v){
    	
    	if(!app.url_copyright.equals("")){
			Intent intent=new Intent(this,HomepageActivity.class);
			intent.putExtra("url", "http://app.menu-host.example/red/"+app.url_copyright);
	    	startActivity(intent);
    	}
    	
    }

}
