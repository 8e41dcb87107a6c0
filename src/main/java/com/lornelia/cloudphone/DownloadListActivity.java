/*
 * Lists download tasks with per-row progress and keeps the visible rows current while the screen
 * is open. onCreate loads the saved task list from preferences and hands it, with the handler, to
 * DownloadAdapter, while the empty view follows the task count of the DownloadManager singleton.
 * refreshItem redraws one row from the singleton's task at the same position. A receiver for the
 * "com.lornelia.wifi.change" broadcast is registered in onCreate and unregistered in onDestroy.
 * onDestroy also detaches the handler from every task and saves the singleton's list back to
 * preferences.
 */
package com.lornelia.cloudphone;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.adapter.DownloadAdapter;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;
import com.lornelia.entities.DownloadEntity;
import com.lornelia.entities.DownloadManager;

import java.util.List;

@SuppressLint("HandlerLeak")
public class DownloadListActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton backButton;
	private ListView downloadListView;
	List<DownloadEntity> downloadTasks;
	DownloadAdapter adapter;
	LinearLayout emptyLayout;
	/**
	 * Created along with the activity and registered in onCreate for the app's own wifi broadcast.
	 */
	private BroadcastReceiver wifiChangeReceiver = new WifiChangeReceiver(this);
	
	/**
	 * Positions at or past the current task count, or whose row is not on screen, are ignored. Row
	 * views may be absent, so each one is null-checked. At progress 500 the bar and pause button are
	 * hidden and only the total size is shown.
	 */
	public void refreshItem(int position){
		 // ListView children cover only the visible rows, so the index is shifted by the first
		 // visible position: position 7 with row 5 at the top gives child 2. A negative or
		 // too-large index returns null.
		 View row = downloadListView.getChildAt(position - downloadListView.getFirstVisiblePosition());
		 if (DownloadManager.getInstance().getTasks().size() > position && row != null) {
			 DownloadEntity entity = DownloadManager.getInstance().getTasks().get(position);
			 ProgressBar bar = (ProgressBar) row.findViewById(R.id.item_file_progress_bar);
				if (bar != null) {
					bar.setProgress(entity.getProgress());
				}
	
				TextView size = (TextView) row.findViewById(R.id.item_file_size);
				if (size != null) {
					size.setText(DialogUtils.formatSize(entity.getDownloadedSize()) + "/"
							+ DialogUtils.formatSize(entity.getTotalSize()));
				}
				if((bar != null) && (entity.getProgress() == DownloadEntity.FINISHED_PROGRESS)){
					bar.setVisibility(View.INVISIBLE);
					if (size != null) {
						size.setText(DialogUtils.formatSize(entity.getTotalSize()));
					}
					ImageButton pauseButton = (ImageButton) row.findViewById(R.id.item_file_pause);
					if(pauseButton != null){
						pauseButton.setVisibility(View.INVISIBLE);
					}
				}
		 }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_list);
		downloadTasks = PrefsUtils.loadDownloadTasks(DownloadListActivity.this);
		initViews();
		// RECEIVER_NOT_EXPORTED means only broadcasts from this app reach the receiver.
		registerReceiver(wifiChangeReceiver, new IntentFilter("com.lornelia.wifi.change"), RECEIVER_NOT_EXPORTED);
	}
	
	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.title_up_page);
		downloadListView = (ListView) findViewById(R.id.listview_download);
		TextView titleTxt = (TextView) findViewById(R.id.title_txt_content);
		emptyLayout = (LinearLayout) findViewById(R.id.download_screen_null_thread);
		titleTxt.setText(getResources().getString(R.string.download_list_screen_title));
		backButton.setOnClickListener(this);
		// The empty view checks the singleton's task count, while the adapter gets the list loaded
		// from preferences.
		if(DownloadManager.getInstance().getTasks().size() == 0){
			emptyLayout.setVisibility(View.VISIBLE);
		}else {
			emptyLayout.setVisibility(View.INVISIBLE);
		}
		// handler is set by a field initializer, so it is already non-null when passed here.
		adapter = new DownloadAdapter(downloadTasks, DownloadListActivity.this, handler);
		downloadListView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_up_page:
			DownloadListActivity.this.finish();
			break;
		}
	}

	Handler handler = new DownloadHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wifiChangeReceiver);
		// Detaches every task from this activity's handler, so no task keeps a reference to it
		// once the screen is gone.
		for (int i = 0; i < DownloadManager.getInstance().getTasks().size(); i++) {
			DownloadManager.getInstance().getTasks().get(i).setHandler(null);
		}
		// Saves after the handlers are cleared, writing the singleton's list rather than
		// downloadTasks.
		PrefsUtils.saveDownloadTasks(DownloadManager.getInstance().getTasks(), DownloadListActivity.this);
	}

}
