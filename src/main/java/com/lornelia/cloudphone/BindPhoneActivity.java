/*
 * Binds a phone number to the account in two steps: request a verification code, then submit the
 * code with the number. sendVerifyCode checks the number and a per-number resend interval kept in
 * PrefsUtils, then starts BindPhoneSendCodeTask and BindPhoneCountdownTask on background threads.
 * onSendCodeResult resets the request flags when sending fails, so the code can be requested
 * again. submitBindPhone starts BindPhoneSubmitTask behind a loading dialog, and onBindResult
 * saves the number as reg_phone on success. The from extra decides whether
 * ForgetPasswordMobActivity opens after binding.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.util.AppConfig;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseCloudComputerActivity implements View.OnClickListener {
    private EditText phoneEdit, codeEdit;
    private ImageView phoneDeleteView, codeDeleteView;
    TextView sendCodeView;
    private Button confirmButton;
    /**
     * Set when a code request starts. Cleared when the send fails or the activity is destroyed.
     */
    boolean sending;
    int countdown;
    private Dialog loadingDialog;
    private String from;
    /**
     * Captured from the input when confirm is tapped. onBindResult saves this value, not whatever
     * the field holds later.
     */
    private String phone;
    /**
     * Blocks further code requests once one has started. Only a failed send in onSendCodeResult
     * sets it back to false.
     */
    boolean codeRequested = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new BindPhoneHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initTitleBar();
        initViews();
        Intent intent = getIntent();
        // Null when the launching intent has no from extra, as when AccountInfoActivity's phone
        // row opens this screen.
        from = intent.getStringExtra("from");
    }

    /**
     * 初始化控件。
     */
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.bindphone_screen_id_input_phonenum_mob);
        phoneDeleteView = (ImageView) findViewById(R.id.bindphone_screen_id_inputphone_mobdel);
        sendCodeView = (TextView) findViewById(R.id.bindphone_screen_id_send_verify);
        codeEdit = (EditText) findViewById(R.id.bindphone_screen_id_input_verify_code);
        codeDeleteView = (ImageView) findViewById(R.id.bindphone_screen_id_input_verifycode_del);
        confirmButton = (Button) findViewById(R.id.bindphone_screen_id_confirm);

        sendCodeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        DialogUtils.setDeleteIconVisibility(phoneEdit, phoneDeleteView);
        DialogUtils.setDeleteIconVisibility(codeEdit, codeDeleteView);
        DialogUtils.addDeleteIconWatcher(phoneEdit, phoneDeleteView);
        DialogUtils.addDeleteIconWatcher(codeEdit, codeDeleteView);
        DialogUtils.setDeleteIconClick(phoneEdit, phoneDeleteView);
        DialogUtils.setDeleteIconClick(codeEdit, codeDeleteView);
        titleText.setText(getString(R.string.bindphone_screen_title));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bindphone_screen_id_send_verify:
                sendVerifyCode(phoneEdit.getText().toString());
                break;
            case R.id.bindphone_screen_id_confirm:
                phone = phoneEdit.getText().toString();
                submitBindPhone(phone);
                break;
        }
    }

    /**
     * 输入手机号点击发送验证码。请求服务器返回结果数据
     */
    private void sendVerifyCode(String strNumber) {
        // Requires exactly 11 characters; the characters are not checked for digits here.
        if (!strNumber.equals("") && strNumber.length() == 11) {
            // While a request is outstanding, further taps do nothing and show no message.
            if (!codeRequested) {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    DialogUtils.showTip(this, getResources().getString(R.string.dlg_error_bad_network));
                } else {
                    String sendTime = PrefsUtils.getString("bindTime", this);
                    String sendPhone = PrefsUtils.getString("bindPhone", this);
                    Long now = new Date().getTime();
                    // The interval applies only when this number matches the last one a code was
                    // sent to. A different number is sent at once and replaces the stored number
                    // and time.
                    if (sendTime != null && !sendTime.equals("")) {
                        if (strNumber.equals(sendPhone)) {
                            Long lastTime = Long.parseLong(sendTime);
                            // Example: last send at 1,000,000 ms and now 1,045,000 ms gives 45 s,
                            // which is refused if VERIFY_CODE_INTERVAL is above 45.
                            long elapsedSeconds = (now - lastTime) / 1000;
                            if (elapsedSeconds < AppConfig.VERIFY_CODE_INTERVAL) {
                                DialogUtils.showTip(this, getString(R.string.forget_pwd_screen_op_frequency));
                                return;
                            }
                        }
                    }
                    // The number and time are saved before the request starts, so a send that
                    // later fails still counts toward the interval.
                    PrefsUtils.putString("bindPhone", strNumber, this);
                    PrefsUtils.putString("bindTime", now.toString(), this);
                    // 服务器返回结果。并做下一步处理
                    new Thread(new BindPhoneSendCodeTask(this, strNumber)).start();
                    codeRequested = true;
                    sending = true;
                    // 注册第一次请求验证码后再次请求验证码的时间。
                    countdown = 60;
                    new Thread(new BindPhoneCountdownTask(this)).start();
                }
            }
        } else {
            DialogUtils.showMessage(this, getResources().getString(R.string.forget_pwd_screen_input_mob));
        }
    }


    /**
     * 发送验证码的服务器返回结果
     */
    final void onSendCodeResult(String strVerifyResult) {
        LogUtils.log("BindPhone", "BindPhoneActivity-->strVerifyResult = " + strVerifyResult);
        // An empty reply resets both flags and restores the button's label and blue color, so
        // another code can be requested.
        if (strVerifyResult.equals("")) {
            // 验证码失败
            codeRequested = false;
            sending = false;
            sendCodeView.setText(getResources().getString(R.string.register_screen_send_verify_mob));
            sendCodeView.setTextColor(getResources().getColor(R.color.blue));
        } else {
            try {
                JSONObject jsonObject = new JSONObject(strVerifyResult);
                String isSuccess = jsonObject.getString("success");
                if (isSuccess.equals("true")) {
                    // 发送验证码成功后。给用户提示框。
                    DialogUtils.showTip(this, getResources().getString(
                            R.string.bindphone_screen_send_verifyconde_to_phone));
                } else {
                    // 发送验证码失败
                    DialogUtils.showMessage(this, jsonObject.getString("msg"));
                    codeRequested = false;
                    sending = false;
                    sendCodeView.setText(getResources().getString(R.string.register_screen_send_verify_mob));
                    sendCodeView.setTextColor(getResources().getColor(R.color.blue));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON, or lacks success or msg, is reported as server busy.
                DialogUtils.showTip(this, getString(R.string.dlg_error_server_busy));
            }
        }
    }


    /**
     * 绑定手机操作
     */
    private void submitBindPhone(String strNumber) {
        // Checks run in this order: number format, non-empty code, network. The first one that
        // fails shows its message, and no request is sent.
        if (strNumber.equals("") || strNumber.length() != 11) {
            DialogUtils.showMessage(this, getResources().getString(R.string.forget_pwd_screen_input_mob));
        } else {
            String inputCode = codeEdit.getText().toString();
            if (inputCode.equals("")) {
                DialogUtils.showMessage(this, getResources().getString(R.string.forget_pwd_screen_input_verify_code));
            } else {
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    DialogUtils.showTip(this, getResources().getString(R.string.dlg_error_bad_network));
                } else {
                    loadingDialog = DialogUtils.createLoadingDialog(this, getResources()
                            .getString(R.string.login_screen_dlg_loading));
                    loadingDialog.show();
                    // 请求绑定手机操作
                    new Thread(new BindPhoneSubmitTask(this, inputCode, strNumber)).start();
                }
            }
        }
    }

    /**
     * 绑定手机返回数据处理
     */
    final void onBindResult(String strBindResult) {
        LogUtils.log("BindPhone", "strBindResult = " + strBindResult);

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (strBindResult != null && !strBindResult.equals("") || NetworkUtils.isNetworkAvailable(this)) {
            try {
                JSONObject jsonObject = new JSONObject(strBindResult);
                String success = jsonObject.getString("success");
                if (success.equals("true")) {
                    // 绑定成功后的代码跳转
                    // success=true后，更新SP中存的个人信息
                    PrefsUtils.putString("reg_phone", phone, this);
                    // Only a from extra of settingActivity chains into ForgetPasswordMobActivity;
                    // otherwise the screen just closes.
                    if (from != null && from.equals("settingActivity")) {
                        Intent i = new Intent(this, ForgetPasswordMobActivity.class);
                        startActivity(i);
                    }
                    finish();
                } else {
                    //验证码输入错误，验证码框清零
                    codeEdit.setText("");
                }
                // The server's msg is shown after both success and failure; on success it appears
                // after finish has already been called.
                DialogUtils.showTip(this, jsonObject.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showTip(this, getString(R.string.dlg_error_server_busy));
            }

        } else {
            DialogUtils.showTip(this, getString(R.string.dlg_error_bad_network));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing loading dialog so it does not outlast the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Removes pending messages with these three codes before the handler reference is dropped.
        handler.removeMessages(35);
        handler.removeMessages(36);
        handler.removeMessages(37);
        handler = null;
        sending = false;
    }
}
