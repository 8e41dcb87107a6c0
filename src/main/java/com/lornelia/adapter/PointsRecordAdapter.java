/*
 * Draws one row per month map, and inside it one sub-row for each of that month's records. The
 * sub-rows are built by hand into a LinearLayout rather than a nested list. Rows are recycled, so
 * the record container is cleared on each draw before the current month's records are added. Every
 * value is cast to String, so the maps must hold text.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloudphone.R;

import java.util.List;
import java.util.Map;

/**
 * The points record, one row per month: its name ("month"), the points earned
 * ("month_earn_value") and spent ("month_bonus_value"), and under them its records
 * ("month_record": maps of "record_time", "record_desc" and "record_value").
 */
public class PointsRecordAdapter extends BaseAdapter {

	private final List<Map<String, Object>> months;
	private final Context context;

	public PointsRecordAdapter(List<Map<String, Object>> months, Context context) {
		this.months = months;
		this.context = context;
	}

	@Override
	public int getCount() {
		return months.size();
	}

	@Override
	public Object getItem(int position) {
		return months.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.item_points_record_month, parent, false);
		Map<String, Object> month = months.get(position);
		((TextView) view.findViewById(R.id.points_record_item_month)).setText((String) month.get("month"));
		((TextView) view.findViewById(R.id.points_record_item_earn)).setText((String) month.get("month_earn_value"));
		((TextView) view.findViewById(R.id.points_record_item_bonus)).setText((String) month.get("month_bonus_value"));
		LinearLayout records = (LinearLayout) view.findViewById(R.id.points_record_item_records);
		// Without clearing, a recycled row would keep the previous month's records above the new
		// ones; for example, 3 old rows plus 2 new.
		records.removeAllViews();
		// "month_record" must be a non-null List of maps. An empty list leaves the month with no
		// sub-rows.
		for (Object item : (List<?>) month.get("month_record")) {
			Map<?, ?> record = (Map<?, ?>) item;
			// Inflated with the container as parent but not attached, so the row gets LinearLayout
			// params, and addView below attaches it exactly once.
			View row = inflater.inflate(R.layout.item_points_record, records, false);
			((TextView) row.findViewById(R.id.points_record_item_time)).setText((String) record.get("record_time"));
			((TextView) row.findViewById(R.id.points_record_item_desc)).setText((String) record.get("record_desc"));
			((TextView) row.findViewById(R.id.points_record_item_value)).setText((String) record.get("record_value"));
			records.addView(row);
		}
		return view;
	}
}
