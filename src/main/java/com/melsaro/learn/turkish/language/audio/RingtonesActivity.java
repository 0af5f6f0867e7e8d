package com.melsaro.learn.turkish.language.audio;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.media.MediaPlayer;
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

import java.io.IOException;

/**
 * Tab content that lists every lesson of Main.listSong. It owns the media controller and the one
 * play path that all three lists use. getParent() must be a TabActivity.
 */
public class RingtonesActivity extends Activity {
	public static MusicController mediaController;
	private static final int QUIT = 2;

	private ListView listView;
	private ListFavoritesAdapter adapter;
	private AdView adView;
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ringtonelist);

		listView = (ListView) findViewById(R.id.list);
		mediaController = new MusicController(this);
		mediaController.setAnchorView(listView);

		adView = (AdView) findViewById(R.id.adView);
		// loads the banner now and again every adview_refesh_period_s seconds while it is visible
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adView.isShown()) {
					adView.loadAd(new AdRequest.Builder().build());
				}
				handler.postDelayed(this, getResources().getInteger(R.integer.adview_refesh_period_s) * 1000L);
			}
		});

		findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RingtonesActivity.this, SettingsActivity.class));
			}
		});
		setTabButton(R.id.favorite_list, 1, R.drawable.onglet_btn_inactive);
		setTabButton(R.id.download_list, 2, R.drawable.onglet_btn_inactive);
		setTabButton(R.id.translator_button, 3, R.drawable.translate_btn_inactive);

		boolean rtl = getResources().getString(R.string.list_orientation).equals("RTL");
		adapter = new ListFavoritesAdapter(this,
				rtl ? R.layout.listelement_favorites_rtl : R.layout.listelement_favorites_ltr, Main.listSong, true);
		adapter.setOnRingtonePlay(new ListFavoritesAdapter.OnRingtonePlay() {
			@Override
			public void onPlay() {
			}
		});
		listView.setAdapter(adapter);
	}

	private void setTabButton(int id, final int tab, int background) {
		Button button = (Button) findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TabActivity) getParent()).getTabHost().setCurrentTab(tab);
			}
		});
		button.setBackgroundResource(background);
	}

	@Override
	protected void onResume() {
		adView.resume();
		super.onResume();
		// favourites may have changed in the other tabs
		adapter.notifyDataSetChanged();
		if (Main.nowPlaying != null) {
			mediaController.show(0);
		}
		Main.canShowMediaContoller = true;
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		((TabActivity) getParent()).onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, QUIT, 0, "Quit").setIcon(R.drawable.icon_delete);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == QUIT) {
			finish();
			System.exit(0);
		}
		return true;
	}

	/**
	 * The position in Main.listSong of the lesson named like si (the other tabs' rows are copies),
	 * or -1.
	 */
	public static int indexOf(SongInfo si) {
		for (int i = 0; i < Main.listSong.size(); i++) {
			if (Main.listSong.get(i).getName().equals(si.getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The one play path of the three lists: plays the lesson of Main.listSong named like si.
	 */
	public static void play(SongInfo si) {
		int position = indexOf(si);
		if (position >= 0) {
			play(position);
		}
	}

	/**
	 * Plays from the lesson's file when it is downloaded, else from its address; when it ends the
	 * next lesson plays.
	 */
	private static void play(final int position) {
		SongInfo si = Main.listSong.get(position);
		if (Main.mp == null) {
			Main.mp = new MediaPlayer();
		}
		try {
			Main.mp.reset();
			Main.mp.setDataSource(si.isDownloaded() ? si.getFile().getPath() : si.getUrl());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Main.mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		Main.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (position + 1 < Main.listSong.size()) {
					play(position + 1);
					Main.updateNotificationIfExist(Main.nowPlaying);
				}
			}
		});
		Main.mp.prepareAsync();
		Main.nowPlaying = si.getName();
		Main.nowPlayingPosition = position;
		if (mediaController != null && Main.canShowMediaContoller) {
			mediaController.show(0);
		}
	}
}
