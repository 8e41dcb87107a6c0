/*
 * Reacts to four broadcast actions. A kill action finishes the host activity, and connectivity
 * changes update AppConfig.networkType and stop or requeue downloads. Boot completion requeues
 * saved downloads, and a home action switches MainActivity's tab. Connectivity handling reads the
 * live task list from DownloadManager, while boot handling reads the list saved by PrefsUtils.
 * Other parts of the app learn of changes through the wifi.change and download.changed broadcasts.
 */
package com.lornelia.broadcastreceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TabHost;

import com.lornelia.util.AppConfig;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;
import com.lornelia.cloudphone.MainActivity;
import com.lornelia.entities.DownloadEntity;
import com.lornelia.entities.DownloadManager;
import com.lornelia.entities.DownloadService;

import java.util.List;

public class MyBroadcastReceiver extends BroadcastReceiver {

    /**
     * Set only by the one-argument constructor. The kill action calls finish on it, and the tohome
     * action does nothing unless it is a MainActivity.
     */
    private Activity activity;

    /**
     * Reassigned on every connectivity or boot broadcast, so it holds only the list read for the
     * latest one.
     */
    private List<DownloadEntity> tasks;

    public MyBroadcastReceiver() {

    }

    public MyBroadcastReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.lornelia.kill")) {
            activity.finish();
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            tasks = DownloadManager.getInstance().getTasks();
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the mobile network's info is read. When the network is available but mobile is
            // not connected, the last branch below treats the connection as type 2.
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // 0：无网络，1：移动网络，2：其他网络
            if (!NetworkUtils.isNetworkAvailable(context)) {
                if (AppConfig.networkType != 0) {
                    AppConfig.networkType = 0;
                }
                // Running downloads stop and stay in state 4, so that the next change into
                // type 2 starts them again.
                for (DownloadEntity task : tasks) {
                    if (task.getState() == 4 && task.getDownloadThread() != null) {
                        task.getDownloadThread().setRunning(false);
                    }
                }
                // Sent on every loss of network, even when networkType was already 0.
                context.sendBroadcast(new Intent("com.lornelia.wifi.change"));
            } else if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                if (AppConfig.networkType != 1) {
                    AppConfig.networkType = 1;
                }
            } else {
                // The requeue below runs only on a change into type 2, so repeated connectivity
                // broadcasts while already on type 2 do nothing.
                if (AppConfig.networkType != 2) {
                    AppConfig.networkType = 2;

                    // With no tasks it returns before either broadcast is sent, but networkType
                    // has already been set to 2.
                    if (tasks.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < tasks.size(); i++) {
                        DownloadEntity task = tasks.get(i);
                        if (task.getState() == 4) {
                            task.setState(0);
                            if (task.getDownloadThread() != null) {
                                task.getDownloadThread().setRunning(false);
                            }
                            task.setCallback(null);
                            // The service is started once for each requeued task. With no task in
                            // state 4 it is not started, though both broadcasts still go out.
                            context.startService(new Intent(context,
                                    DownloadService.class));
                        }
                    }
                    context.sendBroadcast(new Intent("com.lornelia.wifi.change"));
                    context.sendBroadcast(new Intent("com.lornelia.download.changed"));
                }
            }
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // The service is started here once, and again for each saved task found in state 4;
            // each such task also sends its own download.changed broadcast.
            context.startService(new Intent(context, DownloadService.class));
            tasks = PrefsUtils.loadDownloadTasks(context);
            for (int i = 0; i < tasks.size(); i++) {
                DownloadEntity task = tasks.get(i);
                if (task.getState() == 4) {
                    task.setState(0);
                    if (task.getDownloadThread() != null) {
                        task.getDownloadThread().setRunning(false);
                    }
                    task.setCallback(null);
                    context.startService(new Intent(context, DownloadService.class));
                    context.sendBroadcast(new Intent("com.lornelia.download.changed"));
                }
            }
        } else if (intent.getAction().equals("com.lornelia.tohome")) {
            if (!(activity instanceof MainActivity)) {
                return;
            }
            TabHost tabHost = ((MainActivity)activity).tabHost;
            // Only moves from the tabGame tab to tabYunpc. On any other tab, or without a tab
            // host, nothing changes.
            if (tabHost != null && tabHost.getCurrentTabTag().equals("tabGame")) {
                tabHost.setCurrentTabByTag("tabYunpc");
            }
        }
    }
}
