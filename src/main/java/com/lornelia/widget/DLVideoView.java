/*
 * A plain VideoView whose attribute constructor lets layout XML inflate it.
 */
package com.lornelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The splash screen's video ad view. */
public class DLVideoView extends VideoView {

	public DLVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
