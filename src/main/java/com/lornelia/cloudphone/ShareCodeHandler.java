/*
 * Routes share-screen replies to ShareCodeActivity. A what 9 message with arg1 equal to 100 loads
 * the downloaded share image, what 48 carries the invite code result, what 50 the share info, and
 * what 64 the get-value result.
 */
package com.lornelia.cloudphone;

import android.os.Handler;
import android.os.Message;

/**
 * 封装Handler的具体实现,管理ShareCodeActivity层级非静态类中的Handler对象
 */
class ShareCodeHandler extends Handler {

    final ShareCodeActivity activity;

    ShareCodeHandler(ShareCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 9:
                if (msg.arg1 == 100) {// 下载成功
                    activity.loadShareImage(activity.shareImageView);
                }
                break;
            case 48:
                activity.handleInviteCodeResult((String) msg.obj);
                break;
            case 50:
                activity.handleShareInfo((String) msg.obj);
                break;
            case 64:
                // Unlike the other cases, this one uses toString, so obj does not have to be a
                // String but must be non-null.
                activity.handleGetValueResult(msg.obj.toString());
                break;
        }
    }
}
