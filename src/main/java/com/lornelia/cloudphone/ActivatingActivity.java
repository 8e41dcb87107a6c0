/*
 * Lets the user enter an invitation code to activate, open a help page, or open the shop. A
 * non-empty code starts ActivatingTask on a background thread behind a loading dialog. The result
 * comes back through onActivatingResult, which records activation in PrefsUtils and shows either a
 * success dialog or a failure tip. ActivatingHandler is built with this activity, and onDestroy
 * removes its pending messages.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;
import com.umeng.analytics.MobclickAgent;

public class ActivatingActivity extends BaseCloudComputerActivity {
    private TextView getCodeView, buyView;
    private EditText codeEdit;
    private Button implementButton;
    private ImageView codeDeleteView;
    /**
     * The loading dialog shown while activation runs. showSuccessDialog declares its own local
     * dialog, so this field only ever refers to the loading one.
     */
    Dialog dialog;

    @SuppressLint("HandlerLeak")
    Handler handler = new ActivatingHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activating);
        initViews();
    }

    /**
     * 初始化控件。
     */
    private void initViews() {
        initTitleBar();
        titleText.setText(R.string.activating_screen_activate_CloudPC);
        getCodeView = (TextView) findViewById(R.id.activating_screen_id_get_invitation_code);
        buyView = (TextView) findViewById(R.id.activating_screen_id_buy);
        codeEdit = (EditText) findViewById(R.id.activating_screen_id_invitation_code);
        implementButton = (Button) findViewById(R.id.activating_screen_id_implement);
        codeDeleteView = (ImageView) findViewById(R.id.activating_screen_id_invitation_code_delete);

        implementButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        buyView.setOnClickListener(this);

        DialogUtils.setDeleteIconClick(codeEdit, codeDeleteView);
        DialogUtils.setDeleteIconVisibility(codeEdit, codeDeleteView);
        DialogUtils.addDeleteIconWatcher(codeEdit, codeDeleteView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activating_screen_id_implement:
                // Only an empty code is refused here. The text is sent as typed, without trimming.
                String code = codeEdit.getText().toString();
                if (code.equals("")) {
                    DialogUtils.showTip(this, getResources().getString(
                            R.string.activating_screen_null_invitation_code));
                    // Returning here skips the super.onClick call at the end, which every other
                    // path reaches.
                    return;
                } else {
                    dialog = DialogUtils.createLoadingDialog(this, getResources()
                            .getString(R.string.account_info_screen_activating));
                    dialog.show();
                    // 请求激活
                    new Thread(new ActivatingTask(this, code)).start();
                }
                break;
            case R.id.activating_screen_id_get_invitation_code:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://www.service.example/forum.php?mod=viewthread&tid=412");
                startActivity(intent);
                break;

            case R.id.activating_screen_id_buy:
                MobclickAgent.onEvent(this, "buy01");
                DialogUtils.openShop("all", "", null, this);
                break;
            // Finishes the activity and still passes the click on to super.onClick afterwards.
            case R.id.title_up_page:
                finish();
                break;
            default:
                break;
        }
        super.onClick(v);
    }


    /**
     * 激活的服务器返回结果。
     */
    final void onActivatingResult(String strActivatingResult) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        LogUtils.log("Activating~~~", "activating: " + strActivatingResult);
        // A null or empty reply is reported according to the current network state: server busy
        // when online, bad network when offline.
        if (strActivatingResult == null || strActivatingResult.equals("")) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                DialogUtils.showTip(this, getResources().getString(R.string.dlg_error_server_busy));
            } else {
                DialogUtils.showTip(this, getResources().getString(R.string.dlg_error_bad_network));
            }
        } else {
            // Success is decided by the reply containing C0101 anywhere in its text, without
            // parsing it.
            if (strActivatingResult.contains("C0101")) {
                // 激活成功提示框
                PrefsUtils.putString("intivating_state", "1", this);
                // The success wording depends on whether a phone is stored: a stored phone gets
                // the phone message, otherwise the email message is shown.
                if (!PrefsUtils.getString("reg_phone", this).equals("")) {
                    showSuccessDialog(getResources().getString(
                            R.string.activating_screen_dlg_phone_activating));
                } else {
                    showSuccessDialog(getResources().getString(
                            R.string.activating_screen_dlg_email_activating));
                }

            } else {
                // 激活失败
                DialogUtils.showTip(this, getResources().getString(
                        R.string.activating_screen_dlg_failed_activating));
            }
        }
    }

    /**
     * 激活成功提示框
     */
    private void showSuccessDialog(String message) {
        final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_text_button, null);
        Button button = (Button) view.findViewById(R.id.dlg_button);
        TextView text = (TextView) view.findViewById(R.id.dlg_message);
        text.setText(message);
        button.setOnClickListener(new ActivatingLogoutListener(this, dialog));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch closes this dialog; its single button, handled by
        // ActivatingLogoutListener, is the only control it offers.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages with this code before the handler reference is dropped.
        handler.removeMessages(5);
        handler = null;
    }
}
