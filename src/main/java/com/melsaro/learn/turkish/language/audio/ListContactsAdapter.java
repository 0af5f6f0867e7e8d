/*
 * Shows each Contact's name as a white, black-shadowed text row built in code, so getView never
 * inflates the resource id passed to the constructor.
 */
package com.melsaro.learn.turkish.language.audio;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melsaro.learn.turkish.language.R;
import com.melsaro.learn.turkish.language.audio.direct.Contact;

import java.util.ArrayList;

public class ListContactsAdapter extends ArrayAdapter<Contact> {
	private Context context;
	/**
	 * The same list given to ArrayAdapter; getView reads names from it by position.
	 */
	private ArrayList<Contact> contacts;

	public ListContactsAdapter(Context context, int textViewResourceId,
			ArrayList<Contact> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		contacts = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			convertView.setBackgroundResource(R.drawable.list_selector);
		}
		
		// Every call builds and returns a new TextView; convertView is only given the selector
		// background.
		TextView textView = getGenericView();
		textView.setBackgroundResource(R.drawable.list_selector);

		
		textView.setText(contacts.get(position).getName());
		return textView;
	}

	/**
	 * The text size of 18 is in scaled pixels, while the height of 70 and left padding of 16 are
	 * raw pixels, so rows look shorter on denser screens.
	 */
	public TextView getGenericView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 70);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(16, 0, 0, 0);

		textView.setTextSize(18);
		textView.setShadowLayer(1, 1, 1, Color.BLACK);
		textView.setTextColor(Color.WHITE);
		return textView;
	}
}
