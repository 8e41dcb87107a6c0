/*
 * Shows the cached invite code at once and then refreshes it. onCreate starts the user info and
 * share info requests, plus the value info request through DialogUtils.getValue, and their replies
 * return through handler to the handle methods on the UI thread. The share info reply yields an
 * image URL that a further thread downloads, after which loadShareImage reads the saved file.
 * onDestroy removes pending messages and sets handler to null.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;
import com.lornelia.util.PrefsUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Shows the user's invite code and the share image, and shares both through the share service.
 */
public class ShareCodeActivity extends BaseCloudComputerActivity {

	private TextView codeText;
	ImageView shareImageView;
	/**
	 * Set by handleShareInfo before the download thread starts, so that thread can read it.
	 */
	String shareImageUrl;
	/**
	 * Always the code last passed to showInviteCode.
	 */
	String inviteCode;
	UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

	@SuppressLint("HandlerLeak")
	Handler handler = new ShareCodeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_code);
		initTitleBar();
		titleText.setText(getString(R.string.sharecode_screen_title));
		codeText = (TextView) findViewById(R.id.sharecode_screen_id_code);
		shareImageView = (ImageView) findViewById(R.id.sharecode_screen_id_image);
		findViewById(R.id.sharecode_screen_id_invite).setOnClickListener(new InviteFriendClickListener(this));
		// The cached code is shown until the user info reply replaces it.
		showInviteCode(PrefsUtils.getString("user_invite_code", this));
		new Thread(new ShareCodeUserInfoRunnable(this)).start();
		new Thread(new ShareInfoRunnable(this)).start();
		DialogUtils.getValue(this, handler, PrefsUtils.getString("getValueTime", this));
	}

	private void showInviteCode(String code) {
		inviteCode = code;
		codeText.setText(String.format(getString(R.string.sharecode_screen_code), code));
	}

	/** The user info reply (what 48): its invite code. */
	final void handleInviteCodeResult(String result) {
		try {
			// A reply without invitecode throws and is only logged, so the cached code stays on
			// screen and in preferences.
			String code = new JSONObject(result).getString("invitecode");
			PrefsUtils.putString("user_invite_code", code, this);
			showInviteCode(code);
		} catch (JSONException e) {
			LogUtils.log("ShareCode", "user info: " + result);
		}
	}

	/** The share info reply (what 50): its image is downloaded, then shown by loadShareImage. */
	final void handleShareInfo(String result) {
		try {
			shareImageUrl = new JSONObject(result).getString("image");
			// The download thread starts only after the URL parsed.
			new Thread(new ShareImageDownloadRunnable(this)).start();
		} catch (JSONException e) {
			LogUtils.log("ShareCode", "share info: " + result);
		}
	}

	final void loadShareImage(ImageView view) {
		// Reads a fixed path under external storage. If the file is missing or not an image,
		// decodeFile returns null and the view keeps its current image.
		Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "download" + File.separator + "ShareImg.jpg");
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}

	/** The value info reply (what 64) is stored as the other screens store it. */
	final void handleGetValueResult(String result) {
		try {
			DialogUtils.saveValues(this, new JSONObject(result));
		} catch (JSONException e) {
			LogUtils.log("ShareCode", "value info: " + result);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears all four message codes this screen handles before dropping handler.
		handler.removeMessages(9);
		handler.removeMessages(48);
		handler.removeMessages(50);
		handler.removeMessages(64);
		handler = null;
	}
}
