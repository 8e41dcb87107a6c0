/*
 * Passes only the digits of the tapped row to openQqChat.
 */
package com.lornelia.cloudphone;

import android.view.View;
import android.widget.TextView;

/**
 * The version screen's QQ row: opens a chat with the QQ number that the row shows.
 */
class QqClickListener implements View.OnClickListener {

	final VersionInfoActivity activity;

	QqClickListener(VersionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Reads the clicked view itself, so that view must be a TextView. The \D pattern strips
		// every non-digit, so "QQ: 12345" gives "12345".
		activity.openQqChat(((TextView) v).getText().toString().replaceAll("\\D", ""));
	}
}
