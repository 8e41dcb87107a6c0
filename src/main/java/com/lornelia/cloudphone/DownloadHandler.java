/*
 * Applies download-list updates from message codes on the handler's thread: it refreshes one item,
 * toggles the empty-list notice, or shows a failure toast or a network error, and then always
 * tells the adapter the data changed.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lornelia.entities.DownloadManager;
import com.lornelia.util.DialogUtils;

@SuppressLint("HandlerLeak")
// 下载界面的信息更新handler
class DownloadHandler extends Handler {
	final DownloadListActivity activity;

	DownloadHandler(DownloadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 9:
			// arg1 is passed unchanged to refreshItem, so the sender chooses the item through
			// arg1.
			activity.refreshItem(msg.arg1);
			break;

		case 11:
			// 下载列表为空时显示空白提示
			if (DownloadManager.getInstance().getTasks().size() == 0) {
				activity.emptyLayout.setVisibility(View.VISIBLE);
			} else {
				activity.emptyLayout.setVisibility(View.INVISIBLE);
			}
			break;
		case 12: {
			DialogUtils.showToast(activity, activity.getResources().getString(R.string.dlg_download_file_failed));
			break;
		}
		case 1: {
			Resources res = activity.getResources();
			DialogUtils.showMessage(activity, res.getString(R.string.dlg_error_bad_network));
			break;
		}
		default: {
			break;
		}
		}
		// Runs for every code, including unknown ones, so the list redraws after each message.
		activity.adapter.notifyDataSetChanged();
	}
}
