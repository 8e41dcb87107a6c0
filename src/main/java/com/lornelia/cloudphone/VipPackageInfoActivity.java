/*
 * Shows the details of one account's computer, taken entirely from string extras of the starting
 * intent, and uses the version extra as the title. Registration and end times arrive as "date
 * time" strings and are rebuilt with localized year, month, day and hour labels from resources.
 * The state line gets its text and color from the state code and the "packageType" value read
 * through PrefsUtils.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lornelia.util.LogUtils;
import com.lornelia.util.PrefsUtils;

@SuppressLint("HandlerLeak") 
public class VipPackageInfoActivity extends BaseCloudComputerActivity {

	// Intent data passed
	private String computerName;
	/**
	 * State code such as "0", "1", "2" or "4"; updateStateView interprets it.
	 */
	private String strState;
	private String serverName;
	private String region;
	private String strConfig;
	private String version;
	private String strUseTime;
	private String strRegTime;
	private String strEndTime;
	// in layout
	private TextView serverView;
	private TextView regionView;
	private TextView usernameView;
	private TextView pcConfigView;
	private TextView activationTimeView;
	private TextView expirationTimeView;
	private TextView stateView;
	private TextView everyDayTimeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vippackage_info);
		initViews();
	}

	private void initViews() {
		initTitleBar();
		
		usernameView = (TextView) findViewById(R.id.account_info_screen_username);
		serverView = (TextView) findViewById(R.id.account_info_screen_id_server);
		regionView = (TextView) findViewById(R.id.account_info_screen_id_region);
		pcConfigView = (TextView) findViewById(R.id.account_info_screen_id_pc_config);
		everyDayTimeView = (TextView) findViewById(R.id.account_info_screen_id_everyday_time);
		activationTimeView = (TextView) findViewById(R.id.account_info_screen_id_activation_time);
		expirationTimeView = (TextView) findViewById(R.id.account_info_screen_id_expairation_time);
		stateView = (TextView) findViewById(R.id.account_info_screen_id_current_state);

		Intent intent = getIntent();
		
		computerName = intent.getStringExtra("yunComputer_name");
		serverName = intent.getStringExtra("yunComputer_server");
		version = intent.getStringExtra("yunComputer_version");
		region = intent.getStringExtra("yunComputer_region");
		strConfig = intent.getStringExtra("yunComputer_config");
		strUseTime = intent.getStringExtra("yunComputer_use_time");
		strRegTime = intent.getStringExtra("yunComputer_reg_time");
		strEndTime = intent.getStringExtra("yunComputer_end_time");
		strState = intent.getStringExtra("yunComputer_state");
		LogUtils.log("BY","strState = "+strState);
		titleText.setText(version);
		usernameView.setText(computerName);
		serverView.setText(serverName);
		regionView.setText(region);
		pcConfigView.setText(strConfig);
		
		everyDayTimeView.setText(strUseTime);
		formatRegTime(strRegTime);
		formatEndTime(strEndTime);
		updateStateView(strState);

	}

	/**
	 * A null value leaves the view unchanged, and the literal "null" clears it. Otherwise the
	 * value must contain a space and a date with three dash-separated parts, or indexing throws.
	 * For example "A-B-C D:E:F" becomes A, the year label, B, the month label, C, the day label, a
	 * space, D and the hour label; minutes and seconds are dropped.
	 */
	private void formatRegTime(String strRegTime) {
		if (strRegTime != null) {
			if (strRegTime.equals("null"))
				activationTimeView.setText("");
			else {
				String[] reg_time_pieces = strRegTime.split(" ");
				String[] reg_date_pieces = reg_time_pieces[0].split("-");
				String[] reg_clock_pieces = reg_time_pieces[1].split(":");
				StringBuffer buffer = new StringBuffer();
				buffer.append(reg_date_pieces[0])
						.append(getResources().getString(
								R.string.account_info_screen_year))
						.append(reg_date_pieces[1])
						.append(getString(R.string.account_info_screen_month))
						.append(reg_date_pieces[2])
						.append(getString(R.string.account_info_screen_day))
						.append(" ").append(reg_clock_pieces[0])
						.append(getString(R.string.account_info_screen_hour));
				activationTimeView.setText(buffer.toString());
			}
		}

	}

	/**
	 * Without a space only the date parts are used; with one, the hour is added as in
	 * formatRegTime. Any exception, including one from a null value, is printed and leaves the
	 * view unchanged.
	 */
	private void formatEndTime(String strEndTime) {
		try {
			String[] end_time_pieces = strEndTime.split(" ");
			String[] end_date_pieces = end_time_pieces[0].split("-");
			StringBuffer buffer = new StringBuffer();
			if (end_time_pieces.length == 1)// end time holds a date only
			{
				buffer.append(end_date_pieces[0])
						.append(getResources().getString(
								R.string.account_info_screen_year))
						.append(end_date_pieces[1])
						.append(getString(R.string.account_info_screen_month))
						.append(end_date_pieces[2])
						.append(getString(R.string.account_info_screen_day));
			} else {
				String[] end_clock_pieces = end_time_pieces[1].split(":");
				buffer.append(end_date_pieces[0])
						.append(getResources().getString(
								R.string.account_info_screen_year))
						.append(end_date_pieces[1])
						.append(getString(R.string.account_info_screen_month))
						.append(end_date_pieces[2])
						.append(getString(R.string.account_info_screen_day))
						.append(" ").append(end_clock_pieces[0])
						.append(getString(R.string.account_info_screen_hour));
			}
			expirationTimeView.setText(buffer.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateStateView(String strState) {

		// A package type other than the three handled leaves the state view as the layout set it.
		String strPackageType = PrefsUtils.getString("packageType",this);
		// When the package type matches, strState must be non-null because equals is called on it.
		if (strPackageType.equals("packageCustom")) {
			// For the custom package, "1" is usable in green and every other value is overdue in
			// red.
			if (strState.equals("1")) {
				stateView.setText(getResources().getString(
						R.string.account_info_activity_useable));
				stateView.setTextColor(getResources().getColor(
						R.color.green_normal));
			} else {
				stateView.setText(getResources().getString(
						R.string.account_info_activity_overdue));
				stateView.setTextColor(getResources().getColor(
						R.color.red_normal));
			}
		} else if (strPackageType.equals("packageVip")||strPackageType.equals("packageVipUpdate")) {
			if (strState.equals("1")) {
				stateView.setText(getResources().getString(
						R.string.account_info_activity_useable));
				stateView.setTextColor(getResources().getColor(
						R.color.green_normal));
			} else if (strState.equals("2") || strState.equals("4")
					|| (serverName != null && serverName.equals(""))) {
				stateView.setText(getResources().getString(
						R.string.account_info_activity_overdue));
				stateView.setTextColor(getResources().getColor(
						R.color.red_normal));
			} else if (strState.equals("0")) {
				stateView.setText(getResources().getString(
						R.string.account_info_activity_inactive));
				stateView.setTextColor(getResources().getColor(
						R.color.red_normal));
			}
		}
	}

	
	
}
