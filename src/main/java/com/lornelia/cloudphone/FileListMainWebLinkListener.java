/*
 * Opens WebViewActivity with a fixed web address in the "url" extra. The current activity is not
 * finished and stays beneath it.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.view.View;

class FileListMainWebLinkListener implements View.OnClickListener {
    final FileListMainActivity activity;

    FileListMainWebLinkListener(FileListMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", "http://pan.baidu.com/wap/home");
        activity.startActivity(intent);
    }
}
