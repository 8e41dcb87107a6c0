/*
 * Backs a list with a fixed String array, one text row per entry. getItem returns the string
 * itself, and the id is the position.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornelia.cloudphone.R;

/**
 * A menu list: one text row per item.
 */
public class MenuAdapter extends BaseAdapter {

	private final String[] items;
	private final Context context;

	public MenuAdapter(String[] items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given. The cast needs the root of item_menu to be
		// the TextView itself.
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false));
		view.setText(items[position]);
		return view;
	}
}
