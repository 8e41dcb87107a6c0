/*
 * Builds a full-screen popup menu whose rows come from a string array chosen by the stored package
 * type. initView must be called before the popup is shown, because the constructor only keeps the
 * listeners. It reads the pref on every call, so calling it again after the type changes rebuilds
 * the rows.
 */
package com.lornelia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lornelia.cloudphone.R;
import com.lornelia.util.PrefsUtils;

/**
 * The menu of a package on the cloud computer screen. Its rows follow pref "packageType" (test,
 * VIP, upgradable VIP or custom package); a row click goes to the item listener with its position,
 * the background and the rename row to the click listener. A test package has no rename row.
 */
public class ActionMenuPopup extends PopupWindow {

	private final View.OnClickListener clickListener;
	private final AdapterView.OnItemClickListener itemListener;
	private final Context context;

	public ActionMenuPopup(View.OnClickListener clickListener,
			AdapterView.OnItemClickListener itemListener, Context context) {
		super(context);
		this.clickListener = clickListener;
		this.itemListener = itemListener;
		this.context = context;
	}

	public void initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_action_menu, null);
		String type = PrefsUtils.getString("packageType", context);
		// Any other value, including an unset pref, gets the VIP rows.
		int rows = R.array.menu_package_vip;
		if (type.equals("packageTest")) {
			rows = R.array.menu_package_test;
			view.findViewById(R.id.menuscreen_id_rename_lnrlyt).setVisibility(View.GONE);
		} else if (type.equals("packageVipUpdate")) {
			rows = R.array.menu_package_vip_update;
		} else if (type.equals("packageCustom")) {
			rows = R.array.menu_package_custom;
		}
		ListView list = (ListView) view.findViewById(R.id.menuscreen_id_list);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				context.getResources().getStringArray(rows)));
		list.setOnItemClickListener(itemListener);
		// Both views share the click listener, which must tell them apart by the view it receives.
		view.findViewById(R.id.menuscreen_id_pop_background).setOnClickListener(clickListener);
		view.findViewById(R.id.menuscreen_id_rename_lnrlyt).setOnClickListener(clickListener);
		setContentView(view);
		// Filling the screen lets the background view catch taps outside the list, and being
		// focusable lets the popup take key events such as Back.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
	}
}
