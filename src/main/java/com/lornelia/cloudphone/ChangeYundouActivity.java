/*
 * Shows the points and Yundou balances and sends a Yundou exchange for the typed amount. onResume
 * starts YundouUserInfoRunnable on a new thread. showBalance and handleExchangeResult each take a
 * JSON reply, store its "points" and "ext" values in fields and write them into the two views. The
 * confirm button hands this activity to YundouExchangeClickListener.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChangeYundouActivity extends BaseCloudComputerActivity {

	private TextView yundouRemainder;
	private TextView integralRemainder;
	/**
	 * Holds the last value read from a reply; both fields are overwritten by either showBalance or
	 * handleExchangeResult.
	 */
	String points = "";
	String ext;
	private Button confirmButton;
	EditText yundouInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_yundou);
		initTitleBar();
		titleText.setText(getString(R.string.changeyundou_screen_logo));
		integralRemainder = (TextView) findViewById(R.id.change_yundou_screen_integralremainder);
		yundouRemainder = (TextView) findViewById(R.id.change_yundou_screen_yundouremainder);
		confirmButton = (Button) findViewById(R.id.change_yundou_confirm);
		yundouInput = (EditText) findViewById(R.id.change_yundou_num);
		confirmButton.setOnClickListener(new YundouExchangeClickListener(ChangeYundouActivity.this));
	}

	final void handleExchangeResult(String yundouExchangeResult) {
		// An empty reply only shows a toast and leaves the balances as they were.
		if (yundouExchangeResult.equals("")) {
			Toast.makeText(ChangeYundouActivity.this, getString(R.string.points_record_screen_error_tips), Toast.LENGTH_LONG).show();
		} else {
			LogUtils.log("JP~~~", "strYundouExchange:"
					+ yundouExchangeResult);
			try {
				JSONObject result = new JSONObject(yundouExchangeResult);
				points = result.getString("points");
				ext = result.getString("ext");
				integralRemainder.setText(points);
				yundouRemainder.setText(ext);
				// The format arguments go in the order ext, then points.
				DialogUtils.showMessage(ChangeYundouActivity.this, String.format(getString(R.string.changeyundou_screen_success), ext, points));
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils.showMessage(ChangeYundouActivity.this, getString(R.string.dlg_error_server_busy));
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, without a network check.
		loadBalance();
	}

	public void showBalance(String balance) {
		if (balance.equals("")) {
			Toast.makeText(ChangeYundouActivity.this, getString(R.string.points_record_screen_error_tips), Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONObject jsonObj = new JSONObject(balance);
				// A missing key throws and the catch shows the server-busy message; when only
				// "ext" is missing, the points field is already updated but neither view has
				// changed yet.
				points = jsonObj.getString("points");
				ext = jsonObj.getString("ext");
				integralRemainder.setText(points);
				yundouRemainder.setText(ext);
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils.showMessage(ChangeYundouActivity.this, getString(R.string.dlg_error_server_busy));
			}
		}
	}
	
	private void loadBalance() {
		new Thread(new YundouUserInfoRunnable(ChangeYundouActivity.this)).start();
	}

	Handler handler = new YundouHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending messages with what 48 and 31, then clears the reference.
		handler.removeMessages(48);
		handler.removeMessages(31);
		handler = null;
	}
}
