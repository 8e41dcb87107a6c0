/*
 * Shows one mobile-data package from the extras passed by the previous screen and exchanges yundou
 * for it. initViews fills the text views from the extras and gives the exchange button to
 * FlowInfoPurchaseClickListener. showExchangeDialog builds a confirm and cancel dialog whose
 * buttons go to FlowInfoConfirmListener and FlowInfoDismissListener. exchangeFlow picks a product
 * code from the carrier name and package size and checks the balance. requestExchange then shows a
 * progress dialog and runs FlowInfoRequestRunnable on a new thread. handleExchangeResult closes
 * that dialog and reports the JSON reply.
 */
package com.lornelia.cloudphone;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.lornelia.util.DialogUtils;

/**
 * 类说明 流量信息界面
 */
public class FlowInfoActivity extends BaseCloudComputerActivity {

	private TextView flowNumView;// 流量数量
	private TextView flowTypeView;// 流量面值
	private TextView yundouNumView;// 所需云豆数量
	private TextView useRangeView;// 使用范围
	private TextView exchangeRulesView;// 兑换规则
	private Button exchangeButton;// 立即兑换按钮
	String flowNum; // 由前一屏传递而来的流量大小
	private String flowType; // 由前一屏传递而来的流量面值
	private String yundouNum; // 由前一屏传递而来的所需云豆数量

	private String mobileName; // 移动名字
	private String unicomName; // 联通名字
	private String telecomName; // 电信名字

	/*
	 * 我有的云豆个数
	 */
	String myYundou;

	/**
	 * Progress dialog created in requestExchange and dismissed by handleExchangeResult or
	 * onDestroy.
	 */
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_flow_info);
		initTitleBar();
		titleText.setText(getResources().getString(R.string.flowinfo_screen_shopping_info));

		initViews();
	}

	private void initViews() {
		flowNumView = (TextView) findViewById(R.id.flowinfo_screen_id_flow_num);
		flowTypeView = (TextView) findViewById(R.id.flowinfo_screen_id_flow_type);
		yundouNumView = (TextView) findViewById(R.id.flowinfo_screen_id_yundou_num);
		useRangeView = (TextView) findViewById(R.id.flowinfo_screen_id_userange_info);
		exchangeRulesView = (TextView) findViewById(R.id.flowinfo_screen_id_exchange_rules_one);
		exchangeButton = (Button) findViewById(R.id.flowinfo_screen_id_exchange_immediately);
		// flowNum must hold a size written exactly as exchangeFlow compares it, such as 70, and
		// myYundou must be a decimal integer string for Integer.valueOf.
		flowNum = getIntent().getStringExtra("flowNum");
		flowType = getIntent().getStringExtra("flowType");
		// Read under the key youdouNum, so the launching screen must use that exact key.
		yundouNum = getIntent().getStringExtra("youdouNum");
		myYundou = getIntent().getStringExtra("myYundou");
		// Localized carrier names; exchangeFlow finds the carrier by checking which of these
		// flowType contains.
		mobileName = getResources().getString(R.string.flowinfo_screen_flow_mobile);
		unicomName = getResources().getString(R.string.flowinfo_screen_flow_unicom);
		telecomName = getResources().getString(R.string.flowinfo_screen_flow_telecom);
		flowNumView.setText(String.format(getResources().getString(R.string.flowinfo_screen_flow_num), flowNum));
		flowTypeView.setText(flowType);
		yundouNumView.setText(String.format(getResources().getString(R.string.flowinfo_screen_yundou_num), yundouNum));
		useRangeView.setText(String.format(getResources().getString(R.string.flowinfo_screen_use_rang_info), flowType));
		exchangeRulesView.setText(String.format(getResources().getString(R.string.flowinfo_screen_exchange_rules_info_one), flowType));

		exchangeButton.setOnClickListener(new FlowInfoPurchaseClickListener(FlowInfoActivity.this));
	}

	/**
	 * 兑换弹出框
	 */
	final void showExchangeDialog() {
		// Reuses the update-apk layout with its buttons relabelled as confirm and cancel. Back and
		// outside taps are disabled, so the user must press one of the two buttons.
		Dialog dlg = new Dialog(FlowInfoActivity.this, R.style.style_dlg_fillet);
		LayoutInflater inflater = LayoutInflater.from(FlowInfoActivity.this);
		View view = inflater.inflate(R.layout.dlg_update_apk, null);
		Button btnConfirm = (Button) view.findViewById(R.id.dlg_btn_update);
		Button btnCancel = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView tvMsg = (TextView) view.findViewById(R.id.dlg_message);
		btnConfirm.setText(getResources().getString(R.string.integral_screen_dlg_confirm));
		btnCancel.setText(getResources().getString(R.string.integral_screen_dlg_cancle));
		// The message is tip_start filled with flowNum, then flowType, then tip_end filled with
		// yundouNum.
		String message = String.format(
				FlowInfoActivity.this.getResources().getString(R.string.flowinfo_screen_exchange_tip_start), flowNum)
				+ flowType
				+ String.format(FlowInfoActivity.this.getResources().getString(R.string.flowinfo_screen_exchange_tip_end),
						yundouNum);
		tvMsg.setText(message);
		btnConfirm.setOnClickListener(new FlowInfoConfirmListener(FlowInfoActivity.this, dlg));
		btnCancel.setOnClickListener(new FlowInfoDismissListener(FlowInfoActivity.this, dlg));
		dlg.setContentView(view);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
	}

	/**
	 * 流量兑换
	 */
	final void exchangeFlow() {

		// Integer.valueOf throws NumberFormatException if myYundou is null or not a decimal
		// integer, and nothing here catches it.
		Integer nMyYundou = Integer.valueOf(myYundou);

		// Each block matches a carrier and a size, requires a minimum balance and returns, so only
		// the first match acts and any combination not listed does nothing. Mobile 70 needs 12 and
		// 150 needs 22, while unicom and telecom need 10 for 50 and 14 for 100. Example: mobile,
		// flowNum 150, balance 20 gives 20 < 22, so the not-enough tip shows and no request is
		// sent.
		if (flowType.contains(mobileName) && flowNum.equals("70")) {
			if (nMyYundou < 12) {
				DialogUtils.showTip(FlowInfoActivity.this,
						FlowInfoActivity.this.getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				requestExchange("QG1008610070");
			}
			return;
		}

		if (flowType.contains(mobileName) && flowNum.equals("150")) {
			if (nMyYundou < 22) {
				DialogUtils.showTip(FlowInfoActivity.this,
						FlowInfoActivity.this.getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				requestExchange("QG1008610150");
			}
			return;
		}
		if (flowType.contains(unicomName) && flowNum.equals("50")) {
			if (nMyYundou < 10) {
				DialogUtils.showTip(FlowInfoActivity.this,
						FlowInfoActivity.this.getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				requestExchange("QG1001010050");
			}
			return;
		}
		if (flowType.contains(unicomName) && flowNum.equals("100")) {
			if (nMyYundou < 14) {
				DialogUtils.showTip(FlowInfoActivity.this,
						FlowInfoActivity.this.getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				requestExchange("QG1001010100");
			}
			return;
		}

		if (flowType.contains(telecomName) && flowNum.equals("50")) {
			if (nMyYundou < 10) {
				DialogUtils.showTip(FlowInfoActivity.this,
						FlowInfoActivity.this.getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				requestExchange("QG1000010050");
			}
			return;
		}

		if (flowType.contains(telecomName) && flowNum.equals("100")) {
			if (nMyYundou < 14) {
				DialogUtils.showTip(FlowInfoActivity.this,
						FlowInfoActivity.this.getResources().getString(R.string.integral_screen_yundou_not_enough));
			} else {
				requestExchange("QG1000010100");
			}
			return;
		}

	}
	
	
	/**
	 * Keeps the progress dialog in loadingDialog so handleExchangeResult or onDestroy can close
	 * it, then sends the request with the chosen product code off the main thread.
	 */
	private void requestExchange(String productCode) {
		loadingDialog = DialogUtils.createProgressDialog(FlowInfoActivity.this, FlowInfoActivity.this.getResources().getString(R.string.login_screen_dlg_loading));
		loadingDialog.show();
		new Thread(new FlowInfoRequestRunnable(FlowInfoActivity.this, productCode)).start();
	}

	/**
	 * Touches dialogs, so it must run on the main thread. Only the string true under success
	 * counts as success, and any other value shows the server's msg text. A reply that is not
	 * JSON, that lacks success, or that lacks msg on failure shows the server-busy tip.
	 */
	final void handleExchangeResult(String result) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		try {
			JSONObject object = new JSONObject(result);
			if (object.getString("success").equals("true")) {
				// 兑换成功
				DialogUtils.showMessage(FlowInfoActivity.this,
						FlowInfoActivity.this.getResources().getString(R.string.integral_screen_change_flow_success));
			} else {
				// 兑换失败
				DialogUtils.showTip(FlowInfoActivity.this, object.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtils.showTip(FlowInfoActivity.this,
					FlowInfoActivity.this.getResources().getString(R.string.dlg_error_server_busy));
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Drops pending messages with code 32 and clears handler once the screen is gone.
		handler.removeMessages(32);
		handler = null;
	}

	/**
	 * Created when the activity is constructed, so it exists before onCreate even though it is
	 * declared last.
	 */
	Handler handler = new FlowInfoHandler(FlowInfoActivity.this);
}
