/*
 * Shows, as one page of a tabbed screen, the songs from Main.listSong that are marked favorite.
 * Each resume and each "REMOVE_SONG" or "REFRESH_LIST" broadcast rebuilds the list from fresh
 * copies and puts the scroll position back afterwards. The list background is loaded from an image
 * URI in the "appSettings" preferences, or a bundled drawable when that fails, and is reapplied on
 * "REFRESH_BACKGROUND_IMAGE". A scheduled task refreshes the banner ad on the UI thread. Tab
 * buttons cast getParent() to TabActivity, so the activity only works inside one.
 */
package com.melsaro.learn.turkish.language.audio;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melsaro.learn.turkish.language.Main;
import com.melsaro.learn.turkish.language.R;
import com.melsaro.learn.turkish.language.SettingsActivity;
import com.melsaro.learn.turkish.language.audio.direct.SongInfo;
import com.melsaro.learn.turkish.language.audio.start.Util;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FavoritesActivity extends Activity {
	/**
	 * Rebuilt by refreshList from copies of Main.listSong entries, so changes to these objects do
	 * not reach the shared list.
	 */
	public static ArrayList<SongInfo> listSong;
	/**
	 * Static and set in onCreate; the receivers and refreshList all work on this view and need
	 * onCreate to have run first.
	 */
	public static ListView listView;
	private static final int QUIT = 2;
	/**
	 * Null until onCreate fetches the system download service.
	 */
	public static DownloadManager mgr = null;
    private Button close;
    AdView adView;
	
	private static final int PREFERENCES = Menu.FIRST;
	private StartAppAd startAppAd = new StartAppAd(this);
	
	private ListFavoritesAdapter adapter;
	private Util util = new Util();
	
	private ScheduledExecutorService scheduleTaskExecutor;
	/**
	 * The first visible row and its pixel offset below the top padding, saved before a rebuild and
	 * passed back to setSelectionFromTop after it.
	 */
	private int index = 0;
	private int top = 0;
	
	private IntentFilter intentFilter;
    private IntentFilter intentFilter2;
    private IntentFilter intentFilterBackground;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.ringtonelist);
        
        listView = (ListView) findViewById(R.id.list);
        mgr= (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        
        intentFilter = new IntentFilter();
		intentFilter.addAction("REMOVE_SONG");
		// This receiver is registered twice, under two filters; the one unregisterReceiver call in
		// onDestroy removes both.
		registerReceiver(intentReceiver, intentFilter);
		
		intentFilter2 = new IntentFilter();
		intentFilter2.addAction("REFRESH_LIST");
		registerReceiver(intentReceiver, intentFilter2);
		
		intentFilterBackground = new IntentFilter();
		intentFilterBackground.addAction("REFRESH_BACKGROUND_IMAGE");
		registerReceiver(intentReceiverBackground, intentFilterBackground);

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		scheduleTaskExecutor = Executors
				.newScheduledThreadPool(5);

		// Starts at once (delay 0) and repeats at the period, in seconds, read from an integer
		// resource. Loading happens through runOnUiThread because the AdView belongs to the UI
		// thread.
		scheduleTaskExecutor.scheduleAtFixedRate(new Runnable() {
			public void run() {
				// reload the banner periodically while it is visible
				FavoritesActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skips the request while this tab is hidden, since isShown is then false.
						if (adView.isShown()) {
							AdRequest adRequest = new AdRequest.Builder()
									.build();
							adView.loadAd(adRequest);
						}
					}
				});
			}
		}, 0, getResources().getInteger(R.integer.adview_refesh_period_s),
				TimeUnit.SECONDS);
		
		final Button settingsButton = (Button)findViewById(R.id.settingsButton);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FavoritesActivity.this, SettingsActivity.class);
				startActivity(intent);
				// With Main.isSCycle set, an interstitial appears one second after the settings
				// screen is launched, and the next one is loaded right away.
				if (Main.isSCycle) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startAppAd.showAd();
				    		startAppAd.loadAd();
						}
					}, 1000);
				}
			}
		});
		
		Button main_list = (Button) findViewById(R.id.main_list);
		main_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((TabActivity) getParent()).getTabHost().setCurrentTab(0);
			}
		});
		// The buttons move the parent TabHost to tabs 0, 2 and 3, and the downloads page sends its
		// favorites button to tab 1, so this page is tab 1.
		main_list.setBackgroundResource(R.drawable.onglet_btn_inactive);
		
		Button download_list = (Button) findViewById(R.id.download_list);
		download_list.setOnClickListener(new View.OnClickListener() {
			
			@Override 
			public void onClick(View arg0) {
				((TabActivity) getParent()).getTabHost().setCurrentTab(2);
			}
		});
		download_list.setBackgroundResource(R.drawable.onglet_btn_inactive);

		Button translator_button = (Button) findViewById(R.id.translator_button);
		translator_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((TabActivity) getParent()).getTabHost().setCurrentTab(3);
			}
		});
		translator_button
				.setBackgroundResource(R.drawable.translate_btn_inactive);
		
		// leave room at the bottom of the list for the visible media controller
		if (RingtonesActivity.mediaController != null
				&& RingtonesActivity.mediaController.isShowing()) {
			// 85 dp is converted to pixels by screen density. Example: density 2.0 gives 170 px;
			// density 1.5 gives 127.5, which the cast truncates to 127. The padding is set only if
			// the controller is showing when the page is created.
			int paddingDp = 85;
			float density = getResources().getDisplayMetrics().density;
			int paddingPixel = (int) (paddingDp * density);
			
			listView.setPadding(0, 0, 0, paddingPixel);
		}
		
		updateBackground();
	}

	@Override
    protected void onResume() {
		adView.resume();
        super.onResume();
        // A new adapter resets the scroll, so the position saved in onPause is applied again right
        // after.
        refreshList();
        listView.setSelectionFromTop(index, top);
        
		startAppAd.onResume();
		
		// show(0) leaves the controller on screen with no timeout while a song is playing.
		if (RingtonesActivity.mediaController != null && Main.nowPlaying != null)
			RingtonesActivity.mediaController.show(0);
		
        Main.canShowMediaContoller = true;
    }
    
    @Override
    protected void onPause() {
		adView.pause();
        super.onPause();
        // An empty list gives a null first child and a top of 0. Example: a child top of 25 px
        // with 5 px padding stores 20.
        this.index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        this.top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
        
        startAppAd.onPause();
    }

    @Override
    protected void onStop() {
		adView.pause();
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        unregisterReceiver(intentReceiver);
        unregisterReceiver(intentReceiverBackground);
        // Stops the periodic reload so nothing is posted to the activity once it is destroyed.
        scheduleTaskExecutor.shutdownNow();
        super.onDestroy();
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(0, QUIT, 0, "Quit");
		item.setIcon(R.drawable.icon_delete);

		return true;
	};

    /**
     * Back presses go to the parent TabActivity, so navigation is handled once for all tabs.
     */
    @Override
	public void onBackPressed() {
		((TabActivity) getParent()).onBackPressed();
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case QUIT:
			finish();
			// System.exit(0) terminates the process, so the whole app closes, not only this tab.
			System.exit(0);
			break;
		}
		return true;
	};
	
	private BroadcastReceiver intentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Saves the position, rebuilds and restores, so a list broadcast does not jump the
			// user back to the top.
			index = listView.getFirstVisiblePosition();
	        View v = listView.getChildAt(0);
	        top = (v == null) ? 0 : (v.getTop() - listView.getPaddingTop());
			
			refreshList();
			listView.setSelectionFromTop(index, top);
		}
	};
	
	private BroadcastReceiver intentReceiverBackground = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateBackground();
		}
	};

	/**
	 * Main.listSong must be non-null here, or the size call throws.
	 */
	private void refreshList()
	{
		if (listSong != null) {
			listSong.clear();
			listSong = null;
		}
		
		listSong = new ArrayList<SongInfo>(Main.listSong.size());
		
		for(SongInfo si : Main.listSong) {
			listSong.add(new SongInfo(si));
		}
		
		// After a remove, the next item moves into index i, so i is stepped back to test it.
		// Example: [X not favorite, Y favorite] removes X at i 0, then i returns to 0 and Y is
		// kept.
		for (int i = 0; i < listSong.size(); ++i) {
			if (listSong.get(i).isFavorite() == false) {
				listSong.remove(i);
				--i;
			}
		}
		
		String listOrientation = getResources().getString(R.string.list_orientation);
		// list_orientation selects the LTR or RTL row layout; any other value throws before the
		// adapter is attached.
		if (listOrientation.equals("LTR")) {
			adapter = new ListFavoritesAdapter(this, R.layout.listelement_favorites_ltr, listSong, false);
		} else if (listOrientation.equals("RTL")) {
			adapter = new ListFavoritesAdapter(this, R.layout.listelement_favorites_rtl, listSong, false);
		} else {
			adapter = new ListFavoritesAdapter(this, R.layout.listelement_favorites_ltr, listSong, false);
			throw new RuntimeException("Bad list_orientation parameter '" + listOrientation + "' in string.xml"
					+ ", possible values are 'RTL' and 'LTR'");
		}
		
		adapter.setOnRingtonePlay(new ListFavoritesAdapter.OnRingtonePlay() {
			@Override
			public void onPlay() {
			}
		});
		
		// setAdapter resets the scroll, which is why callers restore index and top after this
		// method returns.
		listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	}
	
	/**
	 * Switches a view's bitmap background to repeat in both directions; a null or non-bitmap
	 * background is left unchanged.
	 */
	public static void fixBackgroundRepeat(View view) {
		Drawable bg = view.getBackground();
		if (bg != null) {
			if (bg instanceof BitmapDrawable) {
				BitmapDrawable bmp = (BitmapDrawable) bg;
				bmp.mutate(); // make sure that we aren't sharing state anymore
				bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}
	}
	
	/**
	 * Uses splash2 when no "backgroundUri" is stored, when Util.checkUriExists rejects the URI, or
	 * when decoding throws.
	 */
	private void updateBackground() {
		SharedPreferences prefsPrivate = getSharedPreferences("appSettings", Context.MODE_PRIVATE);
		String strUri = prefsPrivate.getString("backgroundUri", null);
		if (strUri != null) {
			Uri uri = Uri.parse(strUri);
			if (Util.checkUriExists(FavoritesActivity.this, uri)) {
				try {
					Bitmap bitmap = Util.decodeUri(FavoritesActivity.this, uri);
					final Drawable drawable = new BitmapDrawable(getResources(), bitmap);
					
					// setBackground was added in API 16 (Jelly Bean); older releases need
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						listView.setBackgroundDrawable(drawable);
					} else {
						listView.setBackground(drawable);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						listView.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash2));
					} else {
						listView.setBackground(getResources().getDrawable(R.drawable.splash2));
					}
				}
			} else {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					listView.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash2));
				} else {
					listView.setBackground(getResources().getDrawable(R.drawable.splash2));
				}
			}
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				listView.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash2));
			} else {
				listView.setBackground(getResources().getDrawable(R.drawable.splash2));
			}
		}
	}
	
	/**
	 * True only for an active network that is connected or connecting; getActiveNetworkInfo
	 * returns null when there is none, giving false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
