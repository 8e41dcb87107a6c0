/*
 * Shows the account screen: user name, masked bound phone, points, a menu list and a quit button,
 * each wired to a click listener built with this activity. onCreate reads the name and phone from
 * preferences and calls setupViews. onResume reads the phone again and, when the network is up,
 * starts a user-info request on a new thread. onUserInfoReceived parses the reply string, stores
 * the invite code and avatar in preferences, shows the points, and starts the avatar download once
 * per login through the static AppConfig.avatarLoaded flag, which logout clears.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.adapter.MenuAdapter;
import com.lornelia.util.AppConfig;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class MineActivity
  extends BaseCloudComputerActivity
{
  private ListView menuList;
  private Button exitButton;
  private MenuAdapter menuAdapter;
  private LinearLayout valueLayout;
  private LinearLayout shareLayout;
  private LinearLayout integralLayout;
  Button bindPhoneButton;
  ImageView headPortrait;
  private TextView userNameText;
  private TextView phoneText;
  private TextView pointsText;
  String regPhone;
  private String userName;
  Context appContext;
  Handler handler = new MineHandler(this);
  /**
   * Starts at zero, so the first Back press is always more than 2000 ms past it and only shows the
   * hint.
   */
  long lastBackPressTime = 0L;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine);
    // appContext is the activity itself, so dialogs and toasts built from it belong to this
    // screen.
    appContext = this;
    menuList = ((ListView)findViewById(R.id.system_screen_id_listview));
    exitButton = ((Button)findViewById(R.id.system_screen_id_exit));
    userNameText = ((TextView)findViewById(R.id.mainmenu_screen_id_user));
    bindPhoneButton = ((Button)findViewById(R.id.account_info_screen_bind_phone));
    pointsText = ((TextView)findViewById(R.id.integral_remainder));
    valueLayout = ((LinearLayout)findViewById(R.id.system_screen_value_touch));
    shareLayout = ((LinearLayout)findViewById(R.id.system_screen_share_touch));
    integralLayout = ((LinearLayout)findViewById(R.id.system_screen_integral_touch));
    headPortrait = ((ImageView)findViewById(R.id.mainmenu_screen_id_head_portrait));
    phoneText = ((TextView)findViewById(R.id.account_info_screen_phone));
    // Both values are read once here for setupViews. onResume reads reg_phone again, but the user
    // name is not refreshed after this.
    userName = PrefsUtils.getString("user_name", this);
    regPhone = PrefsUtils.getString("reg_phone", this);
    setupViews();
  }
  
  private void fetchUserInfo()
  {
    // Without a network the request is never started and only an error dialog appears, so the
    // points keep their previous text.
    if (NetworkUtils.isNetworkAvailable(this)) {
      new Thread(new MineUserInfoTask(this)).start();
    } else {
      DialogUtils.showErrorDialog(appContext, getResources().getString(R.string.dlg_error_bad_network));
    }
  }
  
  public void onUserInfoReceived(String userInfo)
  {
    LogUtils.log("BY", "SystemActivity-->strUserInfo = " + userInfo);
    // An empty reply shows only a long toast, and no stored value or view changes.
    if (userInfo.equals("")) {
      Toast.makeText(appContext, getString(R.string.dlg_error_server_busy), Toast.LENGTH_LONG).show();
    } else {
      try {
        JSONObject json = new JSONObject(userInfo);
        // All three keys are read before anything is stored. A reply missing any of them throws,
        // is caught below, and leaves the preferences and the points text untouched.
        String points = json.getString("points");
        String inviteCode = json.getString("invitecode");
        String avatar = json.getString("avatar");
        PrefsUtils.putString("friendsPortraitDefault", avatar, this);
        PrefsUtils.putString("user_invite_code", inviteCode, this);
        // The flag is static and RechargeActivity uses it too. It is set before the thread starts,
        // so each login begins at most one avatar download, however often this screen resumes.
        if (!AppConfig.avatarLoaded) {
          AppConfig.avatarLoaded = true;
          new Thread(new HeadPortraitDownloadRunnable(this, avatar)).start();
        }
        pointsText.setText(points);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
  
  public void setupViews() {
    userNameText.setText(userName);
    // Numbers shorter than 11 characters, including the empty string, count as unbound, and only
    // the button label changes.
    if ((regPhone.equals("")) || (regPhone.length() < 11)) {
      bindPhoneButton.setText(getString(R.string.account_info_screen_phone_bind));
    } else {
      // Masks the middle digits of the phone number
      String maskedPhone = regPhone.subSequence(0, 3) + "*****" + regPhone.substring(8, 11);
      // For example, 13812345678 keeps indexes 0 to 2 and 8 to 10 and shows 138*****678. Any
      // characters past index 10 are dropped.
      phoneText.setText(maskedPhone);
      bindPhoneButton.setText(getString(R.string.account_info_screen_phone_change));
    }
    exitButton.setOnClickListener(new QuitClickListener(this));
    userNameText.setOnClickListener(new AccountInfoClickListener(this));
    headPortrait.setOnClickListener(new AccountInfoOpenListener(this));
    bindPhoneButton.setOnClickListener(new ChangePhoneClickListener(this));
    valueLayout.setOnClickListener(new CouponClickListener(this));
    shareLayout.setOnClickListener(new ShareCodeClickListener(this));
    integralLayout.setOnClickListener(new IntegralClickListener(this));
    String[] menuItems = getResources().getStringArray(R.array.system_menu);
    menuAdapter = new MenuAdapter(menuItems, this);
    menuList.setAdapter(menuAdapter);
    DialogUtils.setListViewHeight(menuList);
    menuList.requestFocus();
    menuList.requestFocusFromTouch();
    menuList.setOnItemClickListener(new MineMenuItemClickListener(this));
  }
  
  /**
   * Asks for the bound number before it may be changed. The confirm listener receives both the
   * EditText and the dialog. Back cancels the dialog, but a touch outside it does not.
   */
  final void showVerifyPhoneDialog() {
    Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
    View view = LayoutInflater.from(this).inflate(R.layout.dlg_edittext_button, null);
    Button confirmButton = (Button)view.findViewById(R.id.dlg_btn_confirm);
    Button cancelButton = (Button)view.findViewById(R.id.dlg_btn_cancel);
    EditText phoneEdit = (EditText)view.findViewById(R.id.dlg_edittext);
    ImageView phoneDelete = (ImageView)view.findViewById(R.id.dlg_edittext_del);
    LinearLayout editLayout = (LinearLayout)view.findViewById(R.id.dlg_lnrlyt);
    // setTextSize with a plain float uses scaled pixels, so both buttons show 15 sp text.
    confirmButton.setTextSize(15.0F);
    cancelButton.setTextSize(15.0F);
    phoneEdit.setHint(R.string.verify_phone_hint);
    DialogUtils.setDeleteIconVisibility(phoneEdit, phoneDelete);
    DialogUtils.addDeleteIconWatcher(phoneEdit, phoneDelete);
    DialogUtils.setDeleteIconClick(phoneEdit, phoneDelete);
    phoneEdit.setOnFocusChangeListener(new MineEditFocusListener(this, editLayout, phoneEdit, phoneDelete));
    confirmButton.setOnClickListener(new PhoneVerifyClickListener(this, phoneEdit, dialog));
    cancelButton.setOnClickListener(new MineDialogDismissListener(this, dialog));
    dialog.setContentView(view);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(true);
    dialog.show();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    LogUtils.log("BY", "onResume...");
    // Reading the phone on each resume lets a number saved while this screen was hidden show on
    // return. The check and the masking repeat setupViews.
    regPhone = PrefsUtils.getString("reg_phone", this);
    if ((regPhone.equals("")) || (regPhone.length() < 11)) {
      bindPhoneButton.setText(getString(R.string.account_info_screen_phone_bind));
    } else {
      String maskedPhone = regPhone.subSequence(0, 3) + "*****" + regPhone.substring(8, 11);
      phoneText.setText(maskedPhone);
      bindPhoneButton.setText(getString(R.string.account_info_screen_phone_change));
    }
    // Runs on every resume, including the first one right after onCreate, so the points and invite
    // code are refreshed each time the screen comes back.
    fetchUserInfo();
  }

  final void showQuitDialog()
  {
    Dialog localDialog = new Dialog(this, R.style.style_dlg_fillet);
    // Reuses the update dialog layout: its update button is relabelled as the quit button and its
    // message is set to the quit hint.
    View localView = LayoutInflater.from(this).inflate(R.layout.dlg_update_apk, null);
    Button quitButton = (Button)localView.findViewById(R.id.dlg_btn_update);
    Button cancelButton = (Button)localView.findViewById(R.id.dlg_btn_cancel);
    TextView localTextView = (TextView)localView.findViewById(R.id.dlg_message);
    quitButton.setText(getResources().getString(R.string.cloud_computer_screen_dlg_quit));
    localTextView.setText(getResources().getString(R.string.cloud_computer_screen_dlg_quit_hint));
    quitButton.setOnClickListener(new MineLogoutListener(this, localDialog));
    cancelButton.setOnClickListener(new CancelDialogListener(this, localDialog));
    localDialog.setContentView(localView);
    localDialog.setCanceledOnTouchOutside(false);
    // Neither Back nor a touch outside closes this dialog, so only its two buttons leave it.
    localDialog.setCancelable(false);
    localDialog.show();
  }
  
  /**
   * Sends the kill broadcast first, then opens login with action "resetPwd", signs the analytics
   * profile out and finishes. The next login downloads its own avatar.
   */
  final void logout() {
    sendBroadcast(new Intent("com.lornelia.kill"));
    AppConfig.avatarLoaded = false;
    Intent intent = new Intent(appContext, LoginActivity.class);
    intent.putExtra("action", "resetPwd");
    startActivity(intent);
    MobclickAgent.onProfileSignOff();
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back key: a second press within two seconds quits
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // A press more than 2000 ms after the last hint shows the hint again
      // and consumes the key. For example, a press at 5000 after a hint at 2500 shows it again.
      if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
        Toast.makeText(this, getString(R.string.mainscreen_back_to_quit), Toast.LENGTH_SHORT).show();
        lastBackPressTime = System.currentTimeMillis();
        return true;
      }
      // Reached only on a second press within 2000 ms. After the kill broadcast, Back falls
      // through to super.onKeyDown.
      sendBroadcast(new Intent("com.lornelia.kill"));
    }
    // Keys other than Back go straight to the default handling.
    return super.onKeyDown(keyCode, event);
  }
}
