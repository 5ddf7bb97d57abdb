/*
 * Runs a full-screen, portrait splash ad. onCreate records the start time, builds the picture
 * view, then reads intent extras into request parameters, a clamped timeout and optional back or
 * bottom drawables. It then obtains an ad controller, cached or new, and registers itself as the
 * update listener. An ad that is available at once or arrives later through onAdUpdate is passed
 * to ImageLoader with a SplashImageCallback. All delays go through delayHandle, which keeps a
 * single pending timeoutTask on one Handler. onDestroy tears down the controller, the view and the
 * tracker stage.
 */
package com.netease.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;

import com.netease.ad.callback.AdUpdateListener;
import com.netease.ad.core.ImageLoader;
import com.netease.ad.image.AdEventTracker;
import com.netease.ad.image.CachedImage;
import com.netease.ad.ui.AdBrowserView;
import com.netease.ad.ui.AdFullPicView;
import com.netease.ad.util.AdLog;

public class AdSplashActivity extends Activity implements AdUpdateListener
{
	/**
	 * Minimum display time; onAdUpdate uses it only when the controller reports no ad.
	 */
	private final int minDisplayMs = 500;//最短的广告停留时间
	/**
	 * Used when no "splash_timeout" extra is given, and also as the replacement for values of
	 * 10000 or more.
	 */
	private final int defaultTimeoutMs = 3000;
    /**
     * Set from the "use_cache" extra, where any non-zero number means true. It chooses the cached
     * controller in loadAd and makes onKeyDown swallow Back.
     */
    private boolean useCache = false;
    int backDrawTimeMs = 0;
    private AdController currentAd = null;
    private AdResult splashAd = null;
    /**
     * Clamped by readIntentParams: values below 1000 become 1000, values of 10000 or more become
     * 3000, and values in between stay as given.
     */
    private long timeoutMs = defaultTimeoutMs;
    AdFullPicView imageView ;
    private AdBrowserView webView;

    int bottomDrawMode = 0;    
    /**
     * Set in onCreate before any loading, so onAdUpdate can measure how long the splash has
     * already been visible.
     */
    long startTime = 0L;
    
    /**
     * Recycled by releaseAd during onDestroy when it is non-null.
     */
    CachedImage closeCallback = null;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Only an ad with a positive category id takes the tap. Otherwise the warning is
            // logged and control falls through to return false.
            if (splashAd != null && splashAd.getCategoryId() > 0) {
                AdLog.info("onTouchEvent action down :" + splashAd.getCategoryId());
                splashAd.onClick(true);
                return true;
            }
            AdLog.warn("onTouchEvent but no action");
        }

        return false;
    }
    /**
     * Removing the pending task first means that each call restarts the countdown rather than
     * adding a second one. For example, loadAd posts 3000 ms, and a later empty update replaces
     * that with the remaining minimum time.
     */
    void delayHandle(long delta) {
        try {
        	handler.removeCallbacks(timeoutTask);
        	handler.postDelayed(timeoutTask, delta);
            AdLog.debug("delayHandle mills : " + delta);
        } catch (Exception e) {
            AdLog.exception("delayHandle mills:" + delta, e);
        }
    }
    
	@Override
	public void onAdUpdate(AdController controller) {
		AdResult ad = controller.getAd();
		if (ad == null) {
	        // 未到最短停留时间则等到期后再关闭
	        long leftTime = (this.minDisplayMs - (System.currentTimeMillis() - this.startTime));
	        AdLog.error("AdSpashActivity onAdUpdate getAd is NULL, left_time:"+leftTime);
	        if (leftTime > 0) {
	            delayHandle(leftTime);
	        } else {
	            delayHandle(10);
	        }
		} else {
			// The timer posted by loadAd is left untouched, so a late ad still gets only the
			// remaining timeout.
			showFullImage(ad);
			ad.getExpireTime();
		}
	}
	
	private void showFullImage(AdResult adi){
		// Only an ad with a non-null video URL becomes splashAd, which onTouchEvent needs; that
		// URL is the one handed to ImageLoader.
		if (adi != null && adi.getVideoUrl() != null) {
            this.splashAd = adi;
            AdLog.info("AdSplashActivity updateFullImage imgurl:" + adi.getVideoUrl());
            this.loadSplashImage(adi, null);
        } else {
            AdLog.warn("updateFullImage adi.getImgUrl() :" + adi.getVideoUrl());
        }
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orient = newConfig.orientation;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //设置不出现标题栏
		startTime = System.currentTimeMillis();
		// setupViews must run first because readIntentParams calls setBackResID or setBottomResID
		// on imageView.
		setupViews();
        readIntentParams();
	}
	
	private void loadAd(HashMap<String,String> params){
		if (useCache == true) {
			currentAd = AdLoaderFactory.getCachedController();
			currentAd.setParams(params);
		} else {
			currentAd = AdManager.getInstance().createFlexAdController(params,true);
		}
		
		// The listener is registered before getAd, so an ad that is not yet ready can still arrive
		// through onAdUpdate.
		currentAd.setAdUpdateListener(this);

		long left_time = timeoutMs;
		AdResult ad = currentAd.getAd();
		if (ad != null) {
			ad.getExpireTime();
			showFullImage(ad);
		} else {
			AdLog.warn("CreateAD get ad is null");
		}

		// The timeout is scheduled whether or not an ad was found.
		delayHandle(left_time);
	}
	
	private void readIntentParams(){
		Intent intent = this.getIntent();
        String adCategory = intent.getStringExtra("category");
        String adLocation = intent.getStringExtra("location");
        String cache = intent.getStringExtra("use_cache");
        String backDraw = intent.getStringExtra("back_draw");
        int backDrawTime = intent.getIntExtra("back_draw_time", 0);
        String bottomDraw = intent.getStringExtra("bottom_draw");
        timeoutMs = intent.getIntExtra("splash_timeout", defaultTimeoutMs);

        if (timeoutMs < 1000) {
            AdLog.warn("can not set the default_showtime too short:" + timeoutMs);
            timeoutMs = 1000; // waiting for one second ready
        } else if (timeoutMs >= 10000) {
            AdLog.warn("can not set the default_showtime too long:" + timeoutMs);
            timeoutMs = defaultTimeoutMs; // default is three seconds
        }
        
        if (cache != null) {
            // A non-numeric "use_cache" value makes parseInt throw NumberFormatException out of
            // onCreate.
            useCache = (Integer.parseInt(cache) == 0) ? false : true;
        }

        if (adCategory == null) {
            adCategory = "STARTUP";
        }
        if (adLocation == null) {
            adLocation = "1";
        }

        // back_draw takes precedence over bottom_draw, so at most one is applied. A back_draw_time
        // of 0 (absent) falls back to 1000 ms.
        if ( backDraw != null) {
            int backDrawResID = Integer.parseInt(backDraw);
            if(backDrawTime != 0)
            {
            	backDrawTimeMs = backDrawTime;
            }else
            {
            	backDrawTimeMs = 1000;     // 没设置backDrawTime采用默认值
            }
            imageView.setBackResID(backDrawResID);
        }else if(bottomDraw != null)
        {
        	bottomDrawMode = 1;
        	imageView.setBottomResID(Integer.parseInt(bottomDraw));
        }
        
        // Only category and location reach the controller; the other extras configure this
        // activity.
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("category", adCategory);
        params.put("location", adLocation);
        loadAd(params);
	}
	
	private void setupViews(){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        imageView =  new AdFullPicView(this);
        setContentView(imageView.getView());
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handlerBack = true;
	    // With the cache in use, Back skips the whole block and returns true, so it is consumed.
	    // Otherwise Back goes first to the web view, and any exception from that falls through to
	    // the default handling.
	    if (!(this.useCache && keyCode == KeyEvent.KEYCODE_BACK))
	    {
	        try
	        {
	            if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.onBackPressed())
	                return handlerBack;
	        }catch (Exception e) {

	        }
	        handlerBack = super.onKeyDown(keyCode, event);
	    }
        return handlerBack;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AdLog.info("AdSplashAdctivity onDestroy!");
		// Teardown order: controller, picture view, the close callback bitmap, then the tracker
		// stage is reset from 3 to -1.
		if (currentAd != null) {
			currentAd.destroy();
		}
		imageView.release();
        releaseAd();
        AdEventTracker.getInstance().setStage(-1);	
	}
	
    protected void releaseAd() {
        if (closeCallback != null)
            closeCallback.recycle();
    }
    
    private void loadSplashImage(AdResult adi,Object obj) {
        if (adi != null) {
            // The stage is marked 3 before the asynchronous load; onDestroy resets it to -1.
            AdEventTracker.getInstance().setStage(3);	
            ImageLoader.loadImage(adi.getVideoUrl(), new SplashImageCallback(this,adi));
        }
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * timeoutTask runs on that thread.
     */
    Handler handler = new Handler(); 
     
    Runnable timeoutTask = new SplashFinishTask(this);
}
