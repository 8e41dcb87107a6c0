/*
 * Dispatches results posted to YunComputerActivity's handler by message code, each to the matching
 * handle method on the activity. Most codes trim the string from obj before passing it on, so obj
 * must be non-null for them. Codes 6, 25 and 64 pass the text untrimmed.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.LogUtils;

class YunComputerHandler extends Handler {

	final YunComputerActivity activity;

	YunComputerHandler(YunComputerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 6: {
			String strLoginResult = (String) msg.obj;
			LogUtils.log("BY", "YunComputerActivity-->strLoginResult = "
					+ strLoginResult);
			// The login result is read according to lastAction. After onResume it is parsed for
			// account state, after getTestAccountInfo it goes to the test-account handler with
			// testAccountType, and any other action is treated as a normal login.
			if (activity.lastAction.equals("onResume")) {
				// An empty result on resume skips reloading the package list
				if ((strLoginResult == null) || strLoginResult.equals("")) {
					break;
				}
				// A result containing CO103 shows the login-conflict dialog and is still parsed
				// afterwards.
				if (strLoginResult.contains("CO103")) {
					DialogUtils.showLoginConflict(activity.appContext);
				}
				DialogUtils.parseLoginResult(strLoginResult,
						activity.appContext);
			} else if (activity.lastAction.equals("getTestAccountInfo")){
				activity.handleTestAccountResult(
						strLoginResult, activity.testAccountType);
			} else {

				activity.handleLoginResult(strLoginResult);
			}
			// This runs for every branch except an empty result on resume, whose break leaves the
			// switch before reaching this line.
			activity.loadPackageList();
			break;
		}
		case 25: {
			String strResult = (String) msg.obj;
			activity.handleActivationResult(strResult);
			break;
		}
		case 29: {
			String strResult = msg.obj.toString().trim();
			activity.handleKickUserResult(strResult);
			break;
		}
		case 24: {
			String strResult = msg.obj.toString().trim();
			activity.handleLogoutResult(strResult);
			break;
		}
		case 28: {
			String strResult = msg.obj.toString().trim();
			activity.handleConcurrentResult(strResult);
			break;
		}
		case 38: {
			String strResult = msg.obj.toString().trim();
			activity.handleRestartResult(strResult);
			break;
		}
		case 39: {
			String strResult = msg.obj.toString().trim();
			activity.handleVdiState(strResult);
			break;
		}
		case 41: {
			String strResult = msg.obj.toString().trim();
			activity.handleBootResult(strResult);
			break;
		}
		case 42: {
			String strResult = msg.obj.toString().trim();
			activity.handleTemporaryResult(strResult);
			break;
		}
		case 43: {
			String strResult = msg.obj.toString().trim();
			activity.handleTemporaryLoginResult(strResult);
			break;
		}
		case 49: {
			String strResult = msg.obj.toString().trim();
			activity.handlePagUpdateResult(strResult);
			break;
		}
		case 55: {
			String strResult = msg.obj.toString().trim();
			activity.handleExchangeResult(strResult);
			break;
		}
		case 58: {
			String strResult = msg.obj.toString().trim();
			activity.handleRenameResult(strResult);
			break;
		}
		case 64: {
			// The text is passed without trimming, so surrounding whitespace reaches
			// handleValueResult.
			String strMsgText = msg.obj.toString();
			activity.handleValueResult(strMsgText);
			break;
		}
		case 66: {
			String strResult = msg.obj.toString().trim();
			activity.handleActivationLoginResult(strResult);
			break;
		}
		default: {
			break;
		}
		}
	}
}
