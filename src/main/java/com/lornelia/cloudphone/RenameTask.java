/*
 * Sends the rename on a worker thread. The type picks either the VIP call by package id or the
 * custom call by group and package id, and the reply is posted to the activity handler as message
 * 58.
 */
package com.lornelia.cloudphone;

import android.os.Message;

import com.lornelia.util.DialogUtils;

class RenameTask implements Runnable{

	final RenameClickListener owner;
	private final String type;
	private final String name;
	
	RenameTask(RenameClickListener owner, String type, String name) {
		this.owner = owner;
		this.type = type;
		this.name = name;
	}

	@Override
	public void run() {
		// The reply starts empty, so an unmatched type still posts a message.
		String strRes = "";
		if (type.equals("packageVip") || type.equals("packageVipUpdate")) {
			strRes = DialogUtils.renameVipPackage(
					owner.activity.selectedVip.getId(), name);
		} else if (type.equals("packageCustom")) {
			strRes = DialogUtils.renameCustomPackage(
					owner.activity.selectedVdi.getGroupId(),
					owner.activity.selectedVdi.getId(), name);
		}
		if (owner.activity.handler != null) {
			Message msg = owner.activity.handler.obtainMessage();
			msg.what = 58;
			msg.obj = strRes;
			owner.activity.handler.sendMessage(msg);
		}
	}

}
