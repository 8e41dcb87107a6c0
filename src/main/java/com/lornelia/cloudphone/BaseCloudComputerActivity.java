/*
 * Subclasses set up the title bar with initTitleBar and then set titleText. The back button's
 * click arrives at onClick here, which finishes the screen.
 */
package com.lornelia.cloudphone;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * A screen with the title bar: its title and a back button that closes the screen.
 */
public class BaseCloudComputerActivity extends BaseActivity implements View.OnClickListener {

	TextView titleText;

	/** Binds the title bar; call it after setContentView. */
	void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_txt_content);
		ImageButton back = (ImageButton) findViewById(R.id.title_up_page);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A subclass that overrides onClick for its own buttons must pass other ids on to super,
		// or the back button stops working.
		if (v.getId() == R.id.title_up_page) {
			finish();
		}
	}
}
