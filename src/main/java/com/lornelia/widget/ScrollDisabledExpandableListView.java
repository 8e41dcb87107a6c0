/*
 * Makes an expandable list report the summed height of all its rows. An enclosing scrolling screen
 * then scrolls the whole list instead of the list scrolling inside itself.
 */
package com.lornelia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list inside a scrolling screen: it takes the full height of its rows, so the
 * screen scrolls instead of the list.
 */
public class ScrollDisabledExpandableListView extends ExpandableListView {

	public ScrollDisabledExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec passed to the parent's measuring ignores the one it was given.
		// Integer.MAX_VALUE >> 2 is large enough never to limit the list, yet it fits the spec's
		// size bits. With AT_MOST the list measures every row and takes their total height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
