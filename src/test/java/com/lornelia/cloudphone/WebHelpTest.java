/*
 * Checks the three-page help pager: its indicator dots follow the current page, a click or a left
 * swipe on the last page closes it, and back is swallowed until all pages have been seen once.
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WebHelpTest extends AppTestBase {

	private static ViewPager pager(HelpActivity help) {
		return (ViewPager) help.findViewById(R.id.helpscreen_id_viewpager);
	}

	private static boolean back(HelpActivity help) {
		return help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Reads which drawable resource the i-th dot was created from, through its shadow, which tells
	 * the selected dot from the others.
	 */
	private static int dot(HelpActivity help, int i) {
		ViewGroup dots = (ViewGroup) help.findViewById(R.id.helpscreen_id_viewgroup);
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void threePagesWithTheirDots() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(3, pager(help).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) help.findViewById(R.id.helpscreen_id_viewgroup)).getChildCount());
		// Page 0 starts selected. After moving to page 1, only dot 1 uses the selected drawable.
		assertEquals(R.drawable.introduce_page_whitepoint_selected, dot(help, 0));
		pager(help).setCurrentItem(1);
		assertEquals(R.drawable.introduce_page_whitepoint, dot(help, 0));
		assertEquals(R.drawable.introduce_page_whitepoint_selected, dot(help, 1));
		assertEquals(R.drawable.introduce_page_whitepoint, dot(help, 2));
	}

	@Test
	public void theLastPageClosesOnAClickOrASwipe() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// Clicking the last page's view while another page is current does not close the screen.
		help.pageViews.get(2).performClick();
		assertFalse(help.isFinishing());
		pager(help).setCurrentItem(2);
		help.pageViews.get(2).performClick();
		assertTrue(help.isFinishing());

		HelpActivity swiped = Robolectric.buildActivity(HelpActivity.class).setup().get();
		ViewPager pager = pager(swiped);
		pager.setCurrentItem(1);
		pager.beginFakeDrag();
		// A fake drag of -50 px pulls toward the next page; on page 1 it is an ordinary swipe.
		pager.fakeDragBy(-50);
		pager.endFakeDrag();
		assertFalse(swiped.isFinishing());
		pager.setCurrentItem(2);
		pager.beginFakeDrag();
		pager.fakeDragBy(-50);
		// On the last page the drag alone closes the screen, before endFakeDrag is called.
		assertTrue(swiped.isFinishing());
	}

	@Test
	public void backIsBlockedUntilThePagesWereSeenOnce() {
		ActivityController<HelpActivity> first = Robolectric.buildActivity(HelpActivity.class).setup();
		// true means the key was consumed: the first back neither finishes the screen nor passes
		// the key on.
		assertTrue(back(first.get()));
		assertFalse(first.get().isFinishing());
		pager(first.get()).setCurrentItem(2);
		back(first.get());
		assertTrue(first.get().isFinishing());
		first.pause().stop().destroy();

		// A new instance finishes on the first back, so having seen the pages is kept beyond the
		// first instance.
		HelpActivity again = Robolectric.buildActivity(HelpActivity.class).setup().get();
		back(again);
		assertTrue(again.isFinishing());
	}
}
