package com.melsaro.learn.turkish.language.audio;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsaro.learn.turkish.language.Main;
import com.melsaro.learn.turkish.language.R;
import com.melsaro.learn.turkish.language.audio.direct.SongInfo;

import java.util.ArrayList;

/**
 * Rows with the lesson's name, play, a favourite toggle and download. isMainList is true when the
 * list is Main.listSong itself (the lessons tab): its rows have no download, as
 * FavoritesActivity.mgr exists only once that tab has been opened. Otherwise the rows are copies
 * and a change is made on the matching lesson of Main.listSong, from which the broadcast rebuilds
 * the list.
 */
public class ListFavoritesAdapter extends ArrayAdapter<SongInfo> {
	public interface OnRingtonePlay {
		void onPlay();
	}

	private final int layout;
	private final boolean isMainList;
	private OnRingtonePlay onRingtonePlay;

	public ListFavoritesAdapter(Context context, int layout, ArrayList<SongInfo> songs, boolean isMainList) {
		super(context, layout, songs);
		this.layout = layout;
		this.isMainList = isMainList;
	}

	public void setOnRingtonePlay(OnRingtonePlay onRingtonePlay) {
		this.onRingtonePlay = onRingtonePlay;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layout, parent, false);
		final SongInfo si = getItem(position);
		((TextView) row.findViewById(R.id.name)).setText(si.getName());
		row.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RingtonesActivity.play(si);
				onRingtonePlay.onPlay();
			}
		});
		bindActions(row, si);
		return row;
	}

	protected void bindActions(View row, final SongInfo si) {
		final CheckBox favorite = (CheckBox) row.findViewById(R.id.favorite);
		favorite.setChecked(si.isFavorite());
		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean checked = favorite.isChecked();
				int position = RingtonesActivity.indexOf(si);
				if (position >= 0) {
					Main.listSong.get(position).setFavorite(getContext(), checked);
				}
				getContext().sendBroadcast(new Intent(checked ? "REFRESH_LIST" : "REMOVE_SONG"));
			}
		});

		View download = row.findViewById(R.id.download);
		download.setVisibility(isMainList ? View.GONE : View.VISIBLE);
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(si.getUrl()));
				request.setTitle(si.getName());
				request.setDestinationInExternalFilesDir(getContext(), null, si.getFileName());
				FavoritesActivity.mgr.enqueue(request);
			}
		});
	}
}
