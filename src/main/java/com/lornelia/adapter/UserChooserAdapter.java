/*
 * Single-choice rows for account names. The checked row is read on every draw from a static field
 * of YunComputerActivity, so a new choice shows only after the list redraws.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lornelia.cloudphone.YunComputerActivity;

/** The accounts of the chooser dialog; the row at YunComputerActivity.userChoice is checked. */
public class UserChooserAdapter extends BaseAdapter {

	private final String[] names;
	private final Context context;

	public UserChooserAdapter(String[] names, Context context) {
		this.names = names;
		this.context = context;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(
						android.R.layout.simple_list_item_single_choice, parent, false));
		row.setText(names[position]);
		// Set on every row, not only the chosen one, so a recycled row loses an old check.
		row.setChecked(position == YunComputerActivity.userChoice);
		return row;
	}
}
