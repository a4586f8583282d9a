/*
 * Shows a full-screen splash layout, starts loading an interstitial through InterstitialAdManager,
 * and after a delay opens MainCatActivity and finishes itself. With a network connection the wait
 * is splashDelay and the switch is skipped when the ad manager's returnToMain flag is set; without
 * one the wait is a fixed 2000 ms. Both timers are posted on splashHandler so that onDestroy can
 * cancel whichever is pending.
 */
package com.bralerex.ly.videostatus.lyrical.statusmaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;

import com.lorderel.makervid.Activity.MainCatActivity;

import video.app.InterstitialAdManager;

public class SplashActivity extends Activity {
	/**
	 * Wait in milliseconds before leaving the splash, used only on the connected path (8000 ms).
	 */
	private static int splashDelay = 8000; // delay duration
	InterstitialAdManager startupManager;
	Context appContext;
	Handler splashHandler = new Handler();

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so the null check counts
		// that as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	public void onBackPressed() {
		// Finishing here leads to onDestroy, which drops the pending timer so MainCatActivity is
		// not started after the user has left.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		appContext = getApplicationContext();
		startupManager = new InterstitialAdManager(appContext, SplashActivity.this);
        startupManager.refreshInterstitial(appContext);

    	String path = Environment.getExternalStorageDirectory() + "/VideoCroppre";
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	
        if(isNetworkAvailable()){
		splashHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When returnToMain is set, this runnable does nothing and the splash does not
				// navigate on its own.
				if (!startupManager.returnToMain) {
					Intent i = new Intent(SplashActivity.this, MainCatActivity.class);
					startActivity(i);
					finish();
				}
			}
		}, splashDelay);
        }
        else{
            // Offline, the ad manager's flag is not consulted; after the shorter wait the switch
            // to MainCatActivity always happens.
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
 					Intent i = new Intent(SplashActivity.this, MainCatActivity.class);
					startActivity(i);
					finish();
                }
            }, 2000);
        }
        
     }

	@Override
	public void onDestroy() {
		// The keep-screen-on flag set in onCreate is cleared here and in onStop; a timer still
		// pending (the user left first) is dropped.
		splashHandler.removeCallbacksAndMessages(null);
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	
	@Override
	public void onStop() {
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}


}
