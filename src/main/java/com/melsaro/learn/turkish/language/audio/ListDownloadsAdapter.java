/*
 * Reuses the favourites rows for the downloads tab: the parent's getView still binds the name and
 * play, while this class binds only a delete button.
 */
package com.melsaro.learn.turkish.language.audio;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melsaro.learn.turkish.language.R;
import com.melsaro.learn.turkish.language.audio.direct.SongInfo;

import java.util.ArrayList;

/**
 * Rows with the downloaded lesson's name, play (from its file) and delete.
 */
public class ListDownloadsAdapter extends ListFavoritesAdapter {
	public ListDownloadsAdapter(Context context, int layout, ArrayList<SongInfo> songs, boolean isMainList) {
		super(context, layout, songs, isMainList);
	}

	/**
	 * Replaces the parent's bindActions entirely, so the favourite and download views get no
	 * listeners here.
	 */
	@Override
	protected void bindActions(View row, final SongInfo si) {
		row.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file is deleted before the broadcast is sent, so it is already gone when any
				// REMOVE_SONG receiver runs.
				si.getFile().delete();
				getContext().sendBroadcast(new Intent("REMOVE_SONG"));
			}
		});
	}
}
