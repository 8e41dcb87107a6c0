/*
 * Shows the user's remaining points and the ways to earn or spend them. On create it fills hint
 * texts from cached preferences, starts a background points load and passes the handler and stored
 * value time to DialogUtils.getValue; showPoints writes a points response into the view and
 * handleValueResult refreshes the cached hints. The get-points button acts on its current label:
 * with the start-task label it loads an interstitial ad at most once per 60 seconds after a stored
 * click time, and with the get-point label it shows a loading dialog and starts a query runnable.
 * handleCodeResult passes a returned code to a claim task, and handleGetPointResult reports the
 * claim and reloads points.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralActivity extends BaseCloudComputerActivity {
	private TextView remainingPoints;
	private Button changeTimeButton;
	private RelativeLayout exchangeRecordLayout;
	Button getPointsButton;
	private Button signPointsButton, sharePointsButton, bindEmailButton;
	private TextView adPointsHint, bindEmailHint;
	private Dialog mDialog;
	String password, userName;
	Context context;
	long clickTime;
	/**
	 * True when the stored email lacks the service's domain; clicks on the bind-email button are
	 * then ignored.
	 */
	private boolean bindEmailLock = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new IntegralHandler(this);
	boolean areViewsInitialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral);
		context = this;
		initViews();
		password = PrefsUtils.getString("password", context);
		userName = PrefsUtils.getString("user_name", context);
		loadLocalValues();
		loadPoints();
		// Receives the handler and the last stored value time from preferences.
		DialogUtils.getValue(context, handler, PrefsUtils.getString("getValueTime", context));
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void loadLocalValues() {
		// show the cached hint texts
		String adBindEmail = PrefsUtils.getString("valueAdBindEmail",context);
		// A hint becomes visible only when a cached text exists; otherwise it keeps its layout
		// visibility.
		if (!adBindEmail.equals("")) {
			bindEmailHint.setVisibility(View.VISIBLE);
			bindEmailHint.setText(adBindEmail);
		}
		String adPoints = PrefsUtils.getString("valueAdPoints",context);
		if (!adPoints.equals("")) {
			adPointsHint.setVisibility(View.VISIBLE);
			adPointsHint.setText(adPoints);
		}
	}

	/**
	 * 在后台线程中加载积分信息
	 */
	private void loadPoints() {
		new Thread(new IntegralLoadRunnable(this)).start();
	}

	/**
	 * 获取显示信息网络请求回调
	 */
	final void handleValueResult(String ret) {
		LogUtils.log("BY", "handlerGetValue-->strRes = "+ret);
		// An empty response keeps showing the cached texts.
		if (ret.equals("")) {
			// 数据错误时展示上次显示
			loadLocalValues();
		} else {
			try {
				JSONObject obj = new JSONObject(ret);
				//json数据比对
				if(!PrefsUtils.getString("getValueTime",context).equals(obj.getString("rtime"))){
					DialogUtils.saveValues(context, obj);
				}
				bindEmailHint.setVisibility(View.VISIBLE);
				adPointsHint.setVisibility(View.VISIBLE);
				bindEmailHint.setText(PrefsUtils.getString("valueAdBindEmail",context));
				adPointsHint.setText(PrefsUtils.getString("valueAdPoints",context));
				
			} catch (JSONException e) {
				LogUtils.log("BY", "E = "+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		initTitleBar();
		titleText.setText(getString(R.string.magic_box_screen_tittle));
		
		remainingPoints = (TextView) findViewById(R.id.magic_box_screen_integralremainder);
		changeTimeButton = (Button) findViewById(R.id.magic_box_screen_id_change_time);
		exchangeRecordLayout = (RelativeLayout) findViewById(R.id.ponits_exchange_screen_record);
		getPointsButton = (Button) findViewById(R.id.magic_box_screen_id_get_points);
		signPointsButton = (Button) findViewById(R.id.magic_box_screen_id_sign_get_points);
		sharePointsButton = (Button) findViewById(R.id.magic_box_screen_id_share_points);
		adPointsHint = (TextView) findViewById(R.id.magic_box_screen_id_ad_hint);
		bindEmailHint = (TextView) findViewById(R.id.magic_box_screen_id_bindemail_hint);
		bindEmailButton = (Button) findViewById(R.id.magic_box_screen_id_bindemail);

		// lock bindmail Button
		String bindEmail = PrefsUtils.getString("reg_email",IntegralActivity.this);
		// An email containing the service's own domain unlocks the button with the orange
		// background; any other value, including an empty one, locks it grey.
		if (bindEmail.contains("@cloudservice.example")) {
			bindEmailLock = false;
			bindEmailButton
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fillet_orange));
		} else {
			bindEmailLock = true;

			bindEmailButton
					.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_fillet_gray));
		}

		// 增加点击事件
		exchangeRecordLayout.setOnClickListener(this);
		getPointsButton.setOnClickListener(this);
		signPointsButton.setOnClickListener(this);
		sharePointsButton.setOnClickListener(this);
		changeTimeButton.setOnClickListener(this);

		bindEmailButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ponits_exchange_screen_record:
			if (!NetworkUtils.isNetworkAvailable(context)) {
				DialogUtils.showToast(context, getString(R.string.dlg_error_bad_network));
				return;
			}
			MobclickAgent.onEvent(context, "redeem_screen_points_record");
			Intent intent = new Intent(context, PointsRecordActivity.class);
			intent.putExtra("from", "magicBox");
			startActivity(intent);
			break;

		case R.id.magic_box_screen_id_change_time:
			MobclickAgent
					.onEvent(IntegralActivity.this, "redeem_screen_exchange_time");
			final Intent changeTimeIntent = new Intent(context, ChangeTimeActivity.class);
			changeTimeIntent.putExtra("from", "integralActivity");
			startActivity(changeTimeIntent);
			break;
		case R.id.magic_box_screen_id_sign_get_points:
			if (!NetworkUtils.isNetworkAvailable(context)) {
				DialogUtils.showToast(context, getString(R.string.dlg_error_bad_network));
				return;
			}
			MobclickAgent.onEvent(context, "magic_box_screen_sign");
			Intent signIntent = new Intent(context, WebViewActivity.class);
			signIntent.putExtra("url", "http://www.cloudservice.example/plugin.php?id=dzapp_sign");
			startActivity(signIntent);
			break;
		case R.id.magic_box_screen_id_get_points:

			if (!NetworkUtils.isNetworkAvailable(context)) {
				DialogUtils.showToast(context, getString(R.string.dlg_error_bad_network));
				return;
			}
			// The button's label acts as its state: the start-task label leads to the ad, the
			// get-point label to the points query, and any other label does nothing.
			if (getPointsButton.getText().toString().equals(getString(R.string.magic_box_screen_start_task))) {
				MobclickAgent.onEvent(IntegralActivity.this, "redeem_screen_get_points");
				
				String clickTimePre = PrefsUtils.getString("click_ad_time", context);
				boolean showAd = false;
				// With no stored click time the ad always loads; otherwise 60000 ms must have
				// passed, so stored 100000 and now 130000 give 30000 ms and a try-later toast.
				if (!clickTimePre.equals("")) {
					clickTime = System.currentTimeMillis();
					if (clickTime - Long.parseLong(clickTimePre) < 60 * 1000) {
						showAd = false;
					} else {
						showAd = true;
					}
				} else {
					showAd = true;
				}
				if (showAd) {
					// GDTAD 广告
					loadInterstitialAd();
				} else {
					DialogUtils.showToast(context, getString(R.string.magic_box_screen_try_later));
				}

			}else if(getPointsButton.getText().toString().equals(getString(R.string.magic_box_screen_get_point))) {
				// This dialog stays open across the query and claim steps and is closed by a
				// failure in handleCodeResult, by handleGetPointResult, or by onDestroy.
				mDialog = DialogUtils.createLoadingDialog(context, getString(R.string.magic_box_screen_get_pointing));
				mDialog.show();
				new Thread(new IntegralQueryRunnable(IntegralActivity.this)).start();
			}
			break;

		case R.id.magic_box_screen_id_share_points:
			if (!NetworkUtils.isNetworkAvailable(context)) {
				DialogUtils.showToast(context, getString(R.string.dlg_error_bad_network));
				return;
			}
			MobclickAgent.onEvent(context, "mine_share_recommendation_code");
			startActivity(new Intent(context, ShareCodeActivity.class));
			break;

		case R.id.magic_box_screen_id_bindemail:
			if (!bindEmailLock) {
				// jump to accountInfo Activity
				startActivity(new Intent(context, AccountInfoActivity.class));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 响应积分查询回调
	 */
	final void showPoints(String strResult) {

		// Writes the "points" field as text; a response that fails to parse leaves the previous
		// value showing.
		try {
			JSONObject obj = new JSONObject(strResult);
			remainingPoints.setText(obj.getString("points"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载插屏广告
	 */
	private void loadInterstitialAd() {
		// A fresh ad object is made on each accepted click, and its listener gets both the
		// activity and the ad.
		InterstitialAD iad = new InterstitialAD(this, "YOUR_GDT_APP_ID",
				"YOUR_GDT_POSITION_ID");
		iad.setADListener(new IntegralAdListener(this, iad));
		iad.loadAD();
	}

	/**
	 * 响应服务器积分请求回调（成功返回代码）
	 */
	final void handleCodeResult(String strResult) {
		LogUtils.log("BY", "strResult = "+strResult);
		// A "success" of "true" passes the returned "code" to a claim task and leaves the loading
		// dialog open; every other outcome closes it with an error toast.
		if (strResult != null && !strResult.equals("")) {
			//返回代码
			try {
				JSONObject jsonObject = new JSONObject(strResult);
				String success = jsonObject.getString("success");
				if (success.equals("true")) {
					String code = jsonObject.getString("code");
					new Thread(new IntegralClaimTask(IntegralActivity.this, code)).start();
				} else {
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					DialogUtils.showToast(context,getString(R.string.magic_box_screen_integral_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DialogUtils.showToast(context, getString(R.string.dlg_error_server_busy));
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		} else {
			DialogUtils.showToast(context, getString(R.string.dlg_error_server_busy));
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

	}

	/**
	 * 服务器积分加载回调（弹框提示）
	 */
	final void handleGetPointResult(String strGetPointsResFromServer) {
		LogUtils.log("BY", "strRes = "+strGetPointsResFromServer);
		// Closed before any result is shown, since this is the end of the get-point flow.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (strGetPointsResFromServer == null
				|| strGetPointsResFromServer.equals("")) {
			DialogUtils.showToast(context, getString(R.string.dlg_error_server_busy));
		} else {
			try {
				JSONObject jsonObject = new JSONObject(
						strGetPointsResFromServer);
				String success = jsonObject.getString("success");
				if (success.equals("true")) {
					DialogUtils.showDialogMessage(context,getString(R.string.magic_box_screen_get_point_ok));
					// handler is null after onDestroy, so message 62 is only sent while the screen
					// is alive.
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 62;
						handler.sendMessage(msg);// 用sendMessage()方法通知处理消息
					}
					// Reloads the points after they were granted.
					loadPoints();
				} else {

					DialogUtils.showToast(context, getString(R.string.magic_box_screen_integral_error));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog left open by an unfinished query or claim.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Pending messages with ids 48, 59 to 62 and 64 are dropped before the handler is set to
		// null.
		handler.removeMessages(48);
		handler.removeMessages(59);
		handler.removeMessages(60);
		handler.removeMessages(61);
		handler.removeMessages(62);
		handler.removeMessages(64);
		handler = null;
	}

}
