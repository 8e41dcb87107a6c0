/*
 * Receives callbacks from the Baidu Frontia push library. Binding saves the channel id in
 * preferences and records the success of bind and unbind through PushState. The tag callbacks only
 * log. Each stored message goes in after the count is reloaded from MessageStore and incremented,
 * so messages take consecutive indexes. A clicked notification may also open a web page or, when
 * it has no URL, send the kill broadcast and start the main screen if the user is logged in, or
 * the login screen if not.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.lornelia.entities.PushMessage;
import com.lornelia.entities.MessageStore;
import com.lornelia.util.AppConfig;
import com.lornelia.util.PrefsUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push callbacks. Pass-through messages and clicked notifications are stored through MessageStore,
 * then "com.lornelia.action.message" is broadcast.
 */
@SuppressLint("SimpleDateFormat")
public class MyPushMessageReceiver extends FrontiaPushMessageReceiver
{
	/** TAG to Log */
	public static final String TAG = MyPushMessageReceiver.class
				.getSimpleName();

  @Override
	public void onBind(Context context, int errorCode, String appid,
				String userId, String channelId, String requestId)
	{
		String responseString = "JP~~~ onBind errorCode=" + errorCode
					+ " appid=" + appid + " userId=" + userId + " channelId="
					+ channelId + " requestId=" + requestId;
		// The channel id is saved whatever the errorCode is. Only the bound flag depends on
		// success, code 0.
		PrefsUtils.putString("channel_id", channelId, context);

		// 绑定成功，设置已绑定flag
		if (errorCode == 0)
		{
      PushState.setBound(context, true);
		}
	}

  /**
	 * 接收透传消息的函数。
	 * 
	 * @param context 上下文
	 * @param message 推送的消息
	 * @param customContentString 自定义内容
	 */
  @Override
  public void onMessage(Context context, String message,
				String customContentString)
	{
		String messageString = "透传消息 message=\"" + message
					+ "\" customContentString=" + customContentString;
		Log.d(TAG, messageString);
    // A new formatter is made on each call. It stamps the stored message with the receive time as
    // year.month.day hours:minutes:seconds.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		
		if (!TextUtils.isEmpty(message)) {
			JSONObject jsonMessage;
			try {
				jsonMessage = new JSONObject(message);
				// The message must be a JSON object. Without a description nothing is stored, yet
				// the broadcast below is still sent.
				if (!jsonMessage.isNull("description")) {
					String stringDescription = jsonMessage.getString("description");

					PushMessage sysMsg = new PushMessage(stringDescription, dateFormat.format(new Date()), "0");

					// Only this exact description string gets the web action and the fixed URL.
					// All other descriptions keep what the constructor set.
					if (stringDescription.equals("您有一条新论坛消息"))
          {
						sysMsg.setAction("web");
						sysMsg.setUrl("http://www.cloudsite.example/home.php?mod=space&do=pm");
					}

          // custom_content is itself a JSON string that must hold tag. If it is missing or can't
          // be parsed, the exception skips storing even though the description was read.
          JSONObject json = new JSONObject(jsonMessage.getString("custom_content"));
          String tag = json.getString("tag");
          sysMsg.setTag(tag);
          sysMsg.setFlag("1");

          // The count is reloaded, incremented and saved before the message is saved at count - 1.
          // For example, a stored count of 4 becomes 5 and the message goes to index 4.
          MessageStore.loadCount(context);
          MessageStore.count ++;
					MessageStore.saveCount(MessageStore.count, context);
					MessageStore.saveMessage(sysMsg, MessageStore.count - 1, context);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		// 发送定向广播，通知
		Intent intent = new Intent();
		intent.setAction("com.lornelia.action.message");
    // Sent on every call, whether or not a message was stored.
    context.sendBroadcast(intent);
	}

  /**
	 * 接收通知点击的函数。
	 * 
	 * @param context 上下文
	 * @param title 推送的通知的标题
	 * @param description 推送的通知的描述
	 * @param customContentString 自定义内容，为空或者json字符串
	 */
  @Override
  public void onNotificationClicked(Context context, String title,
				String description, String customContentString)
		{
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    PushMessage sysMsg = new PushMessage(title, description, dateFormat.format(new Date()), "0");
		
		// Null or empty custom content skips all parsing. The message is still stored with only
		// its title, description and time.
		if (customContentString != null && !customContentString.equals(""))
    {
					JSONObject customJson = null;
			try
      {
					customJson = new JSONObject(customContentString);
					if (!customJson.isNull("web"))
        {
						String uri = customJson.getString("web");
						sysMsg.setAction("web");
						sysMsg.setUrl(uri);

						Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver context. The
            // main or login screen is then not started below, so the page stays in front.
            intent.setClass(context.getApplicationContext(), WebViewActivity.class);
						intent.putExtra("url", uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }

					// Checked after web, so "showBuy" replaces the web action while the URL set
					// above stays.
					if ((!customJson.isNull("action"))
							&& (customJson.getString("action").equals("showBuy"))) {
						sysMsg.setAction("showBuy");
					}

          // tag takes priority over id. With neither, the tag and flag keep what the constructor
          // set.
          if (!customJson.isNull("tag")) {
            String tag = customJson.getString("tag");
						sysMsg.setTag(tag);
            sysMsg.setFlag("1");
          } else if (!customJson.isNull("id")) {
            String id = customJson.getString("id");
            sysMsg.setTag(id);
            sysMsg.setFlag("1");
        }

      }
      catch (JSONException e)
      {
					// A parse error partway through keeps whatever was set before it, including a
					// web page already started, and the message is still stored below.
					e.printStackTrace();
				}

    }
		// Uses the same count scheme as onMessage: the stored count is reloaded and incremented,
		// and the message is saved at count - 1.
		MessageStore.loadCount(context);
    MessageStore.count ++;
    MessageStore.saveCount(MessageStore.count, context);
    MessageStore.saveMessage(sysMsg, MessageStore.count - 1, context);
		
		// 发送定向广播，通知
		Intent intent = new Intent();
		intent.setAction("com.lornelia.action.message");
    context.sendBroadcast(intent);

    if (!sysMsg.getUrl().equals("")) {
      return;
    }
    // Only notifications without a URL get here. The kill broadcast goes out, then
    // AppConfig.isLoggedIn picks the main or the login screen, each started in a new task from the
    // application context.
    Intent killIntent = new Intent("com.lornelia.kill");
    context.sendBroadcast(killIntent);
		
		if (AppConfig.isLoggedIn) {
			Log.d("JP~~~", "has log gggggg");
			Intent mainAppIntent = new Intent(context, MainActivity.class);
      mainAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.getApplicationContext().startActivity(mainAppIntent);

    }
    else
    {

      Log.d("JP~~~", "has not log gggggg");
      Intent loginIntent = new Intent(context, LoginActivity.class);
      loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.getApplicationContext().startActivity(loginIntent);
		}
  }

  /**
	 * setTags() 的回调函数。
	 * 
	 * @param context 上下文
	 * @param errorCode 错误码
	 * @param sucessTags 设置成功的tag
	 * @param failTags 设置失败的tag
	 * @param requestId 请求的id
	 */
  @Override
  public void onSetTags(Context context, int errorCode,
				List<String> sucessTags, List<String> failTags, String requestId)
		{
		String responseString = "onSetTags errorCode=" + errorCode
					+ " sucessTags=" + sucessTags + " failTags=" + failTags
					+ " requestId=" + requestId;
		Log.d(TAG, responseString);
		}

  /**
	 * delTags() 的回调函数。
	 * 
	 * @param context 上下文
	 * @param errorCode 错误码
	 * @param sucessTags 成功删除的tag
	 * @param failTags 删除失败的tag
	 * @param requestId 请求的id
	 */
  @Override
  public void onDelTags(Context context, int errorCode,
				List<String> sucessTags, List<String> failTags, String requestId)
  {
		String responseString = "onDelTags errorCode=" + errorCode
					+ " sucessTags=" + sucessTags + " failTags=" + failTags
					+ " requestId=" + requestId;
		Log.d(TAG, responseString);
  }

  /**
	 * listTags() 的回调函数。
	 * 
	 * @param context 上下文
	 * @param errorCode 错误码
	 * @param tags 当前应用设置的所有tag。
	 * @param requestId 请求的id
	 */
  @Override
  public void onListTags(Context context, int errorCode, List<String> tags,
				String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
					+ tags;
		Log.d(TAG, responseString);
  }

  /**
	 * 解绑定的回调函数。
	 * 
	 * @param context 上下文
	 * @param errorCode 错误码。0表示解绑定成功
	 * @param requestId 请求的id
	 */
  @Override
  public void onUnbind(Context context, int errorCode, String requestId)
  {
		String responseString = "onUnbind errorCode=" + errorCode
					+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		// 解绑定成功，设置未绑定flag
		if (errorCode == 0) {
      // Clears the bound flag only when the unbind succeeded, code 0.
      PushState.setBound(context, false);
		}
		}

  @Override
  public IBinder peekService(Context arg0, Intent arg1)
  {
    // Delegates to the parent unchanged, as onCheckBindState below does.
    return super.peekService(arg0, arg1);
	}

  @Override
  public void onCheckBindState(Context arg0, int arg1, String arg2, boolean arg3)
  {
    super.onCheckBindState(arg0, arg1, arg2, arg3);
    }

}
