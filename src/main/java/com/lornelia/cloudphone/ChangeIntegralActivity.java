/*
 * Shows the user's points and Yundou balances with a menu of exchange options, and reloads the
 * balances on each resume. onResume starts ChangeIntegralTask on a new thread, but only when the
 * network is available. showPoints takes a JSON string and fills both balance views from its
 * "points" and "ext" fields. The list items, the record row and the Yundou button each hand this
 * activity to their own listener class.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.adapter.MenuAdapter;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChangeIntegralActivity extends BaseCloudComputerActivity {

	private TextView mIntegralRemainder;
	private TextView mYundouRemainder;
	private RelativeLayout mRecordLayout;
	private Button mUseYundouButton;
	private ListView listView;
	private MenuAdapter adapter;

	public static void start(Context cxt) {
		Intent i = new Intent(cxt, ChangeIntegralActivity.class);
		// Marks the launch with from=record, which onCreate uses to hide the record row.
		i.putExtra("from", "record");
		cxt.startActivity(i);
	}
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_exchange);
		initTitleBar();
		mIntegralRemainder = (TextView) findViewById(R.id.integral_exchange_screen_integralremainder);
		mYundouRemainder = (TextView) findViewById(R.id.integral_exchange_screen_yundouremainder);
		mRecordLayout = (RelativeLayout) findViewById(R.id.ponits_exchange_screen_record);
		String from = getIntent().getStringExtra("from");
		// Only the exact value "record" hides the row, so a missing extra leaves it visible; the
		// click listener is attached in either case.
		if(from != null && from.equals("record")) {
			mRecordLayout.setVisibility(View.GONE);
		}
		mRecordLayout.setOnClickListener(new RedeemRecordClickListener(ChangeIntegralActivity.this));
		titleText.setText(getString(R.string.integral_exchange_screen_logo));
		
		mUseYundouButton = (Button) findViewById(R.id.integral_screen_id_use_yundou);
		listView = (ListView) findViewById(R.id.integral_exchange_screen_id_listview);
		String menuStrs[] = getResources().getStringArray(R.array.integral_exchange_menu);
		adapter = new MenuAdapter(menuStrs, ChangeIntegralActivity.this);
		listView.setAdapter(adapter);
		DialogUtils.setListViewHeight(listView);
		listView.requestFocus();	
		listView.requestFocusFromTouch();
		listView.setOnItemClickListener(new RedeemItemClickListener(ChangeIntegralActivity.this));
		
		mUseYundouButton.setOnClickListener(new RedeemBuyClickListener(ChangeIntegralActivity.this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (NetworkUtils.isNetworkAvailable(ChangeIntegralActivity.this)) {
			loadPoints();
		}
	}
	
	public void showPoints(String userInfo) {
		try {
			JSONObject jsonObj = new JSONObject(userInfo);
			// getString throws JSONException if either key is absent, and the catch then shows the
			// server-busy message; when only "ext" is missing, the points text has already been
			// set.
			mIntegralRemainder.setText(jsonObj.getString("points"));
			mYundouRemainder.setText(jsonObj.getString("ext"));
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showMessage(ChangeIntegralActivity.this, getString(R.string.dlg_error_server_busy));
		}
	}
	
	private void loadPoints() {
		new Thread(new ChangeIntegralTask(ChangeIntegralActivity.this)).start();
	}

	/**
	 * Created by the field initializer, so it already exists before onCreate runs.
	 */
	Handler handler = new ChangeIntegralHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages with what 48, then clears the reference.
		handler.removeMessages(48);
		handler = null;
	}
}
