/*
 * Shows the user name, the avatar and the ext balance, with buttons for the shop and a recharge
 * web page. onCreate finds the views, shows the stored avatar and, when the network is up, starts
 * RechargeUserInfoRunnable on a new thread. onUserInfoReceived parses the reply, stores the invite
 * code and avatar in preferences and shows ext. As in MineActivity, the avatar download starts at
 * most once per login through AppConfig.avatarLoaded. onDestroy removes pending what-48 and what-9
 * messages and drops the handler.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.util.AppConfig;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseCloudComputerActivity implements View.OnClickListener
{
  ImageView headPortrait;
  private TextView userNameText;
	private TextView yundouText;
  private Button rechargeButton;
  private Button shoppingButton;
	Context appContext;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recharge);
    appContext = this;
    setupViews();
    // Must follow setupViews, which is where headPortrait is found. Before that call the field is
    // still null.
    DialogUtils.showHeadPortrait(headPortrait);

    fetchUserInfo();
  }
  
  private void setupViews()
  {
    initTitleBar();
    titleText.setText(getString(R.string.recharge_screen_title));
    headPortrait = (ImageView) findViewById(R.id.recharge_screen_id_head_portrait);
    userNameText = (TextView) findViewById(R.id.recharge_screen_id_name);
    yundouText = (TextView) findViewById(R.id.recharge_screen_id_yundou);
    rechargeButton = (Button) findViewById(R.id.recharge_screen_id_recharge_yundou);
    shoppingButton = (Button) findViewById(R.id.recharge_screen_id_go_shopping);
    
    userNameText.setText(PrefsUtils.getString("user_name", appContext));
    
    rechargeButton.setOnClickListener(this);
    shoppingButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    // The base class gets the click first. The switch then handles only the two buttons registered
    // in setupViews.
    super.onClick(v);
    switch (v.getId())
    {
      case R.id.recharge_screen_id_go_shopping:
        MobclickAgent.onEvent(appContext, "redeem_screen_buy");
        DialogUtils.openShop("all", "", null, appContext);
        break;
      case R.id.recharge_screen_id_recharge_yundou:
        MobclickAgent.onEvent(appContext, "redeem_screen_recharge_yundou");
        Intent intent = new Intent(appContext, WebViewActivity.class);
        // The recharge page opens in WebViewActivity, with its address passed as the url extra.
        intent.putExtra("url", "http://www.cloudsite.example/alipay.php?mod=addmoney");
        startActivity(intent);
        break;
    }
  }

  private void fetchUserInfo()
  {
    if (NetworkUtils.isNetworkAvailable(this)) {
      new Thread(new RechargeUserInfoRunnable(this)).start();
    } else {
      DialogUtils.showErrorDialog(appContext, getResources().getString(R.string.dlg_error_bad_network));
    }
  }

  public void onUserInfoReceived(String userInfoString)
  {
    LogUtils.log("BY", "user info:" + userInfoString);
    // Unlike MineActivity, this method has no empty-string check. An empty or malformed reply
    // throws JSONException here, which is only printed.
    try
    {
      JSONObject json = new JSONObject(userInfoString);
      // All three keys are read before anything is stored, so a missing one leaves the preferences
      // and the balance text unchanged.
      String userInvite = json.getString("invitecode");
      String extString = json.getString("ext");
      String portrait = json.getString("avatar");
      PrefsUtils.putString("friendsPortraitDefault", portrait, this);
      PrefsUtils.putString("user_invite_code", userInvite, this);
      // Static flag shared with MineActivity, so each login starts at most one avatar download.
      if (!AppConfig.avatarLoaded)
      {
        AppConfig.avatarLoaded = true;
        new Thread(new RechargeHeadPortraitRunnable(this, portrait)).start();
      }
      yundouText.setText(extString);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    handler.removeMessages(48);
    handler.removeMessages(9);
    handler = null;
  }

  @SuppressLint("HandlerLeak")
  Handler handler = new RechargeHandler(this);

}
