/*
 * Shows the account's name, phone and email, read from PrefsUtils, and sends taps on the phone,
 * password and email rows to binding or change flows. onCreate builds the views and, when the
 * network is up, starts AccountInfoTask on a background thread. AccountInfoHandler is built with
 * this activity. onResume re-reads and masks the phone and email each time the screen returns, so
 * a number saved elsewhere, such as by BindPhoneActivity, appears without recreating the activity.
 * progressDialog is dismissed by both onEmailResult and onDestroy whenever it is showing.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseCloudComputerActivity implements View.OnClickListener {
    private TextView usernameView, phoneText, phoneHint, emailText;
    private ImageView avatarView;
    private RelativeLayout phoneLayout, changePwdLayout, emailLayout;
    String userName, password, phone;
    /**
     * Holds this activity, used wherever the dialogs and intents below need a Context.
     */
    Context context;
    Dialog progressDialog;

    /**
     * Receives this activity at construction. onDestroy removes its pending messages and then sets
     * the field to null.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new AccountInfoHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        context = this;
        initTitleBar();
        initViews();

        // Without a network the account task is never started, and nothing in this class starts it
        // later.
        if (NetworkUtils.isNetworkAvailable(this)) {
            new Thread(new AccountInfoTask(this)).start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 显示邮箱时需要打星号
        String email = PrefsUtils.getString("reg_email", this);
        // An email containing this marker is not shown. The row shows the bind-email prompt
        // instead, and onClick compares against that prompt to choose the bind dialog.
        if (email.contains("@service.example")) {
            emailText.setText(getString(R.string.account_info_screen_bind_email));
        } else {
            int atIndex = email.indexOf("@");
            if (atIndex > 3) {
                email = email.subSequence(0, atIndex - 3) + "***" + email.substring(atIndex);
                emailText.setText(email);
            } else {
                emailText.setText(email);
            }
        }
        phone = PrefsUtils.getString("reg_phone", this);
        // Any stored phone shorter than 11 characters counts as unbound. In that case phoneText is
        // not updated.
        if (phone.equals("") || phone.length() < 11) {
            phoneHint.setText(getString(R.string.account_info_screen_phone_bind));
        } else {
            // Keeps the first three characters and those at indexes 8 to 10. For example,
            // "12345678901" becomes "123" + "*****" + "901" = "123*****901". Characters beyond the
            // eleventh are dropped.
            phoneText.setText(phone.subSequence(0, 3) + "*****" + phone.substring(8, 11));
            phoneHint.setText(getString(R.string.account_info_screen_phone_change));
        }
        DialogUtils.showHeadPortrait(avatarView);
    }

    /**
     * 初始化所有控件
     */
    private void initViews() {
        usernameView = (TextView) findViewById(R.id.account_info_screen_username);
        phoneHint = (TextView) findViewById(R.id.account_info_screen_phone_hint);
        avatarView = (ImageView) findViewById(R.id.account_info_screen_head_portrait_img);

        emailText = (TextView) findViewById(R.id.account_info_screen_email);
        phoneText = (TextView) findViewById(R.id.account_info_screen_phone_txt);

        phoneLayout = (RelativeLayout) findViewById(R.id.account_info_screen_phone);
        changePwdLayout = (RelativeLayout) findViewById(R.id.account_info_screen_change_pwd);
        emailLayout = (RelativeLayout) findViewById(R.id.account_info_screen_id_email_rltlyt);

        titleText.setText(getString(R.string.account_info_screen_title));

        userName = PrefsUtils.getString("user_name", this);
        password = PrefsUtils.getString("password", this);

        usernameView.setText(userName);

        phoneLayout.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read again on each click instead of reusing the field set in onResume, so a number saved
        // since the last resume is seen.
        String phone = PrefsUtils.getString("reg_phone", this);
        switch (v.getId()) {
            // Only an empty stored phone opens BindPhoneActivity. Any non-empty value opens the
            // change dialog, even one that onResume treated as unbound because it was short.
            case R.id.account_info_screen_phone:
                if (phone == null || phone.equals("")) {
                    startActivity(new Intent(context, BindPhoneActivity.class));
                } else {
                    showChangePhoneDialog();
                }
                break;

            // Changing the password requires a stored phone. ForgetPasswordMobActivity is told it
            // came from settingActivity.
            case R.id.account_info_screen_change_pwd:
                if (phone == null || phone.equals("")) {
                    // dialog to bindPhone.
                    showBindPhoneFirstDialog();
                } else {
                    Intent i = new Intent(this, ForgetPasswordMobActivity.class);
                    i.putExtra("from", "settingActivity");
                    startActivity(i);
                }
                break;

            case R.id.account_info_screen_id_email_rltlyt:
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    DialogUtils.showTip(context, getString(R.string.dlg_error_bad_network));
                } else {
                    // The mode comes from the text onResume put in the row: the bind prompt
                    // selects bind, any other non-empty text selects change, and empty text does
                    // nothing.
                    String emailStr = emailText.getText().toString().trim();
                    if (emailStr.equals(getString(R.string.account_info_screen_bind_email))) {
                        showEmailDialog("bind");
                    } else if (!emailStr.equals("")) {
                        showEmailDialog("change");
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 修改手机号码的对话框
     */
    private void showChangePhoneDialog() {
        // Back closes this dialog but an outside touch does not. The confirm and cancel listeners
        // each receive the dialog along with this activity.
        final Dialog dialog = new Dialog(AccountInfoActivity.this, R.style.style_dlg_fillet);
        View view = LayoutInflater.from(AccountInfoActivity.this).inflate(R.layout.dlg_edittext_button,
                null);
        Button confirmButton = (Button) view
                .findViewById(R.id.dlg_btn_confirm);
        Button cancleButton = (Button) view.findViewById(R.id.dlg_btn_cancel);
        EditText phoneEdit = (EditText) view.findViewById(R.id.dlg_edittext);
        ImageView phoneDelete = (ImageView) view.findViewById(R.id.dlg_edittext_del);
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.dlg_lnrlyt);
        confirmButton.setTextSize(15);
        cancleButton.setTextSize(15);
        phoneEdit.setHint(R.string.verify_phone_hint);
        DialogUtils.setDeleteIconClick(phoneEdit, phoneDelete);
        DialogUtils.addDeleteIconWatcher(phoneEdit, phoneDelete);
        DialogUtils.setDeleteIconVisibility(phoneEdit, phoneDelete);
        phoneEdit.setOnFocusChangeListener(new AccountInfoFocusListener(this, editLayout, phoneEdit,
                phoneDelete));
        confirmButton.setOnClickListener(new PhoneBindClickListener(this, phoneEdit, dialog));
        cancleButton.setOnClickListener(new AccountInfoPhoneCancelListener(this, dialog));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 修改密码的时候要判断用户有没有绑定手机号.
     */
    private void showBindPhoneFirstDialog() {
        // The network is checked before the dialog is built, so offline users get only the
        // bad-network message.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            DialogUtils.showMessage(this, getString(R.string.dlg_error_bad_network));
        } else {
            final Dialog dialog = new Dialog(AccountInfoActivity.this, R.style.style_dlg_fillet);
            View view = LayoutInflater.from(this).inflate(R.layout.dlg_update_apk,
                    null);
            Button confirmButton = (Button) view
                    .findViewById(R.id.dlg_btn_update);
            Button cancleButton = (Button) view.findViewById(R.id.dlg_btn_cancel);
            TextView messageText = (TextView) view.findViewById(R.id.dlg_message);
            confirmButton.setText(R.string.dlg_confirm);
            cancleButton.setText(R.string.dlg_cancle);
            messageText.setText(R.string.login_screen_must_bindphon_first);
            confirmButton.setOnClickListener(new BindPhoneFirstConfirmListener(this, dialog));
            cancleButton.setOnClickListener(new BindPhoneFirstCancelListener(this, dialog));
            dialog.setContentView(view);
            // Neither back nor an outside touch closes this dialog, so it stays until one of its
            // buttons is handled.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


    /**
     * 绑定邮箱
     *
     * @param verifyTag : bind:绑定邮箱，change:修改邮箱
     */
    private void showEmailDialog(String verifyTag) {
        final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_edittext_button,
                null);
        Button confirmButton = (Button) view
                .findViewById(R.id.dlg_btn_confirm);
        Button cancleButton = (Button) view.findViewById(R.id.dlg_btn_cancel);
        EditText emailEdit = (EditText) view.findViewById(R.id.dlg_edittext);
        ImageView emailDelete = (ImageView) view.findViewById(R.id.dlg_edittext_del);
        LinearLayout editLayout = (LinearLayout) view.findViewById(R.id.dlg_lnrlyt);


        TextView messageTextView = (TextView) view.findViewById(R.id.dlg_textview);
        confirmButton.setTextSize(15);
        cancleButton.setTextSize(15);
        DialogUtils.setDeleteIconClick(emailEdit, emailDelete);
        DialogUtils.addDeleteIconWatcher(emailEdit, emailDelete);
        DialogUtils.setDeleteIconVisibility(emailEdit, emailDelete);

        emailEdit.setHint(getString(R.string.account_info_screen_email));
        // Combines the text class with the email variation so the keyboard offers an email layout.
        emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);

        // Any tag other than bind or change leaves the message view with its layout text.
        if (verifyTag.equals("bind")) {
            messageTextView.setText(getString(R.string.account_info_screen_bind_email));
        } else if (verifyTag.equals("change")) {
            messageTextView.setText(getString(R.string.account_info_change_email));
        }
        emailEdit.setOnFocusChangeListener(new AccountInfoEmailFocusListener(this, editLayout, emailEdit,
                emailDelete));
        confirmButton.setOnClickListener(new EmailSendClickListener(this, emailEdit, dialog));
        cancleButton.setOnClickListener(new AccountInfoEmailCancelListener(this, dialog));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 请求更改邮箱验证码的服务器返回结果
     */
    final void onEmailResult(String strEmailResult) {
        // Dismissed before the reply is examined, so every outcome, including a parse error,
        // clears the progress dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // An empty reply is reported as server busy without being parsed.
        if (strEmailResult.equals("")) {
            DialogUtils.showMessage(context, getString(R.string.dlg_error_server_busy));
        } else {
            try {
                // Shows the server's "msg". If the reply is not JSON or lacks "msg", server-busy
                // is shown.
                JSONObject jsonObject = new JSONObject(strEmailResult);
                DialogUtils.showMessage(context, jsonObject.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtils.showMessage(context, getString(R.string.dlg_error_server_busy));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing progress dialog so it is not left attached to the destroyed
        // activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Pending messages with these codes are removed before the handler reference is dropped,
        // so queued ones are not delivered to the destroyed activity.
        handler.removeMessages(6);
        handler.removeMessages(26);
        handler = null;
    }
}
