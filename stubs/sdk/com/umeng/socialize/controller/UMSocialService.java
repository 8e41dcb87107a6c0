package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the Umeng social SDK's share service (com.umeng.socialize.controller.UMSocialService),
 * which no Maven registry serves. Instead of Umeng's share panel, openShare hands the text and the
 * image on to Android's share chooser.
 */
public class UMSocialService {

	private String content = "";
	private UMImage media;

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareMedia(UMImage media) {
		this.media = media;
	}

	/**
	 * forceLogin is ignored because the chooser needs no platform login; in Umeng it can ask for a
	 * login before sharing.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_TEXT, content);
		if (media != null && media.toUrl() != null) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse(media.toUrl()));
		} else {
			send.setType("text/plain");
		}
		activity.startActivity(Intent.createChooser(send, null));
	}
}
