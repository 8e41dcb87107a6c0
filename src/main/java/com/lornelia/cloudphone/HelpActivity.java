/*
 * Shows a three-page swipeable introduction built from drawable images, with a row of dot
 * indicators that tracks the selected page. The guide closes when the user tries to drag past the
 * last page, or by back once the last page was reached; a tap on the last page goes to its own
 * listener. onDestroy records that the guide was shown, which lets back close it on any page in
 * later visits.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornelia.adapter.ViewPagerAdapter;
import com.lornelia.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity{
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	private ViewGroup indicatorContainer;
	private ImageView indicatorTemp;
	private ImageView[] indicators;
	/**
	 * Stays -1 until the first page change, so on a first visit back is blocked even on the first
	 * page.
	 */
	int selectedPage = -1;
	
	List<View> pageViews = new ArrayList<View>();
	int[] pageImages = new int[] { R.drawable.introduce_page_01,
			R.drawable.introduce_page_02, R.drawable.introduce_page_03 };

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		viewPager = (ViewPager) findViewById(R.id.helpscreen_id_viewpager);
		indicatorContainer = (ViewGroup) findViewById(R.id.helpscreen_id_viewgroup);

		int viewPagerSize = pageImages.length;
		for (int i = 0; i < viewPagerSize; i++) {
			View v = getLayoutInflater().inflate(R.layout.item_pagerlayout,
					null);
			BitmapFactory.Options option = new BitmapFactory.Options();
			// Decodes each image at half width and half height, a quarter of the pixels: a
			// 1080x1920 image becomes 540x960.
			option.inSampleSize = 2;
			v.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), pageImages[i], option)));
			pageViews.add(v);
		}
		indicators = new ImageView[pageImages.length];
		for (int i = 0; i < viewPagerSize; i++) {
			indicatorTemp = new ImageView(this);
			indicatorTemp.setLayoutParams(new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			indicatorTemp.setPadding(5, 0, 5, 0);
			indicators[i] = indicatorTemp;
			// The first dot starts selected to match page 0, which the pager shows first.
			if (i == 0) {
				indicators[i]
						.setImageResource(R.drawable.introduce_page_whitepoint_selected);
			} else {
				indicators[i]
						.setImageResource(R.drawable.introduce_page_whitepoint);
			}
			indicatorContainer.addView(indicators[i]);// 添加imageview
		}
		// Only the last page gets a click listener, HelpLastPageListener.
		pageViews.get(pageViews.size() - 1).setOnClickListener(
				new HelpLastPageListener(this));
		adapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Back is blocked until the last page was reached, unless the guide was already shown
			if (selectedPage != (pageViews.size() - 1) && PrefsUtils.getString(PrefsUtils.KEY_HELP_SHOWN,HelpActivity.this).equals("")) {
				return true;
			}
			// When back isn't blocked the activity finishes here, and the key event still goes on
			// to super.onKeyDown.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		indicators = null;
		System.gc();
		// Stores the key as its own value so later reads are non-empty, which unblocks back on the
		// next visit.
		PrefsUtils.putString(PrefsUtils.KEY_HELP_SHOWN,PrefsUtils.KEY_HELP_SHOWN,HelpActivity.this);
	}	
	
	class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
		private int currentPage = 0;

		private int scrollState;

		/**
		 * Index of the last page, 2 for the three images.
		 */
		private int lastPage = pageImages.length - 1;

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// An offset of 0 while dragging on the last page means the pager can't move any
			// further, so dragging past the end finishes the guide.
			if (currentPage == lastPage && scrollState == ViewPager.SCROLL_STATE_DRAGGING && positionOffset == 0.0F) {
				finish();
			}
		}

		public void setCurrentPage(int page) {
			this.currentPage = page;
		}

		public void onPageScrollStateChanged(int state) {
			this.scrollState = state;
		}

		@SuppressLint("NewApi")
		public void onPageSelected(int position) {
			setCurrentPage(position);
			HelpActivity.this.selectedPage = position;
			// Marks the selected dot on each pass and resets every other dot; for position 1 of
			// three, dot 1 is selected and dots 0 and 2 are plain.
			for (int j = 0;; j++) {
				if (j >= indicators.length) {
					break;
				}
				indicators[position]
						.setImageResource(R.drawable.introduce_page_whitepoint_selected);
				if (position != j) {
					indicators[j]
							.setImageResource(R.drawable.introduce_page_whitepoint);
				}
			}
		}
	}
}
