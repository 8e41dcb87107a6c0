/*
 * Turns the text the row shows into a tel: URI for the dialler.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The version screen's phone row: opens the dialler with the number that the row shows.
 */
class PhoneClickListener implements View.OnClickListener {

	final VersionInfoActivity activity;

	PhoneClickListener(VersionInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Keeps only digits and hyphens, so "Tel: 400-123" becomes "400-123". ACTION_DIAL only
		// fills in the dialler and never places the call.
		String number = activity.phoneView.getText().toString().replaceAll("[^0-9-]", "");
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
