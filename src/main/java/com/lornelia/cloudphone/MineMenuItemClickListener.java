/*
 * Handles taps on the Mine screen's menu list by row position. Each row logs its own analytics
 * event and then opens its target: account info, a help page in WebViewActivity, an external
 * feedback link, or version info.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

class MineMenuItemClickListener implements AdapterView.OnItemClickListener {

    final MineActivity activity;

    MineMenuItemClickListener(MineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        // Cases must follow the order of the menu rows; position 4 or higher does nothing, not
        // even an analytics event.
        switch (position) {
            case 0:
                MobclickAgent.onEvent(activity.appContext, "mine_account_info");
                intent = new Intent(activity.appContext, AccountInfoActivity.class);
                activity.startActivity(intent);
                break;
            case 1:
                MobclickAgent.onEvent(activity.appContext, "mine_common_problem");
                // WebViewActivity receives the page address in the url extra.
                intent = new Intent(activity.appContext, WebViewActivity.class);
                intent.putExtra("url", "http://www.cloudservice.example/help.php?mod=mobile");
                activity.startActivity(intent);
                break;
            case 2:
                MobclickAgent.onEvent(activity.appContext, "mine_feedback");
                // An ACTION_VIEW intent with an http URI, so the system chooses an app that can
                // open the link instead of a screen in this app.
                Intent qqIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qm.qq.com/cgi-bin/qm/qr?k=YOUR_GROUP_KEY&t=YOUR_GROUP_TOKEN"));
                activity.startActivity(qqIntent);
                break;
            case 3:
                MobclickAgent.onEvent(activity.appContext, "mine_about");
                intent = new Intent(activity.appContext, VersionInfoActivity.class);
                activity.startActivity(intent);
                break;
        }
    }
}
