/*
 * Feeds an expandable list from a list of group maps, each holding a display name and a list of
 * CloudPackage items. Every group reports one more child than it has items; getChild returns null
 * for that extra last index, and getChildView draws the shop label there. Group and child
 * positions are stored as view tags keyed by the two layout ids, so a listener can read them back
 * from the clicked view.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lornelia.cloudphone.R;
import com.lornelia.entities.CloudPackage;

import java.util.List;
import java.util.Map;

/**
 * The package list of the cloud computer screen: group 0 holds the VIP packages, group 1 the
 * custom ones (map keys "groupName" and "groupItems"); each group ends with a row that opens the
 * shop. Every row is tagged with its group and child position (-1 on group and shop rows), which
 * ChildLongClickListener reads.
 */
public class ExpandableGroupAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<Map<String, Object>> groups;

	public ExpandableGroupAdapter(Context context, List<Map<String, Object>> groups) {
		this.context = context;
		this.groups = groups;
	}

	private List<?> items(int group) {
		// Unchecked cast: the "groupItems" value must be a List, and getChildView needs its
		// elements to be CloudPackage.
		return (List<?>) groups.get(group).get("groupItems");
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int group) {
		// One extra child per group; for example, 3 packages give 4 children, and index 3 is the
		// shop row.
		return items(group).size() + 1;
	}

	@Override
	public Object getGroup(int group) {
		return groups.get(group);
	}

	@Override
	public Object getChild(int group, int child) {
		// An index past the items is the shop row and yields null, which getChildView tests for.
		return child < items(group).size() ? items(group).get(child) : null;
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		return true;
	}

	@Override
	public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so the tags are always
		// set on a fresh view.
		TextView view = (TextView) LayoutInflater.from(context).inflate(
				R.layout.item_yuncomputer_group, parent, false);
		view.setText((String) groups.get(group).get("groupName"));
		view.setTag(R.layout.item_yuncomputer_group, group);
		view.setTag(R.layout.item_yuncomputer_child, -1);
		return view;
	}

	@Override
	public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_yuncomputer_child, parent, false);
		TextView name = (TextView) view.findViewById(R.id.item_yuncomputer_child_name);
		TextView time = (TextView) view.findViewById(R.id.item_yuncomputer_child_time);
		CloudPackage item = (CloudPackage) getChild(group, child);
		if (item == null) {
			name.setText(R.string.yuncomputer_screen_shop);
		} else {
			String alias = item.getAlias();
			// Falls back to the version name when the alias is null, empty or the literal text
			// "null".
			name.setText(alias != null && !alias.equals("null") && !alias.equals("") ? alias
					: item.getVersionName());
			time.setText(item.getEndTime());
		}
		view.setTag(R.layout.item_yuncomputer_group, group);
		view.setTag(R.layout.item_yuncomputer_child, item == null ? -1 : child);
		return view;
	}
}
