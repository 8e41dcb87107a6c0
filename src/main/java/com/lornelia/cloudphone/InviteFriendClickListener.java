/*
 * Builds and opens the share panel for the invite code when the invite button is tapped. It logs
 * an analytics event, sets the share text formatted with inviteCode and the image from
 * shareImageUrl, and only then opens sharing.
 */
package com.lornelia.cloudphone;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

class InviteFriendClickListener implements View.OnClickListener {

	final ShareCodeActivity activity;

	InviteFriendClickListener(ShareCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(activity, "share_screen_invite_friend");
		activity.shareService.setShareContent(String.format(
				activity.getString(R.string.sharecode_screen_share_text),
				activity.inviteCode));
		activity.shareService.setShareMedia(new UMImage(activity,
				activity.shareImageUrl));
		activity.shareService.openShare(activity, false);
	}
}
