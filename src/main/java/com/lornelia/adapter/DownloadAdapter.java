/*
 * Shows each download task as a row whose button stops or restarts it. Each time a row is drawn,
 * its task is bound to this adapter's handler and to this adapter as callback, so the task's
 * progress and its end reach this screen. onEnd then saves the manager's whole task list through
 * PrefsUtils. A click changes the task's state or hands the task to DownloadManager, then redraws
 * the list so the icon and visibility follow the new state.
 */
package com.lornelia.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.cloudphone.R;
import com.lornelia.entities.DownloadCallback;
import com.lornelia.entities.DownloadEntity;
import com.lornelia.entities.DownloadManager;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;

import java.util.List;

/**
 * The download tasks: name, progress, downloaded and total size, and a button that pauses a
 * running task or lets a stopped one go on. The tasks report to the handler: what 9 for progress,
 * 12 when one fails, 1 when there is no network to go on.
 */
public class DownloadAdapter extends BaseAdapter implements DownloadCallback {

	private final List<DownloadEntity> tasks;
	private final Activity activity;
	private final Handler handler;

	public DownloadAdapter(List<DownloadEntity> tasks, Activity activity, Handler handler) {
		this.tasks = tasks;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_download, parent, false);
		}
		final DownloadEntity task = tasks.get(position);
		// The task is bound again on every draw, so whichever adapter drew or bound it last gets
		// its reports; FileListAdapter.setData binds the same tasks to itself.
		task.setHandler(handler);
		task.setCallback(this);
		((TextView) convertView.findViewById(R.id.item_file_name)).setText(task.getFileName());
		ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.item_file_progress_bar);
		TextView size = (TextView) convertView.findViewById(R.id.item_file_size);
		ImageButton pause = (ImageButton) convertView.findViewById(R.id.item_file_pause);
		bar.setProgress(task.getProgress());
		// A finished task hides the bar and the button and shows only its total size. Any other
		// task shows formatSize(downloaded) + "/" + formatSize(total).
		boolean done = task.getProgress() == DownloadEntity.FINISHED_PROGRESS;
		bar.setVisibility(done ? View.INVISIBLE : View.VISIBLE);
		pause.setVisibility(done ? View.INVISIBLE : View.VISIBLE);
		size.setText(done ? DialogUtils.formatSize(task.getTotalSize())
				: DialogUtils.formatSize(task.getDownloadedSize()) + "/" + DialogUtils.formatSize(task.getTotalSize()));
		// This adapter treats state 4 as running: that state gets the pause icon, and every other
		// state gets resume.
		pause.setImageResource(task.getState() == 4 ? R.drawable.download_pause : R.drawable.download_resume);
		pause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pauseOrResume(task);
			}
		});
		return convertView;
	}

	private void pauseOrResume(DownloadEntity task) {
		if (task.getState() == 4) {
			// Stopping clears the download thread's running flag and sets state 1. The resume
			// branch and FileListAdapter.download both restart a task in that state.
			task.getDownloadThread().setRunning(false);
			task.setState(1);
		} else if (!NetworkUtils.isNetworkAvailable(activity)) {
			// With no network the handler gets what 1 and the task is left as it is.
			handler.sendEmptyMessage(1);
		} else {
			DownloadManager.getInstance().start(task);
		}
		// Redraws after every branch so the button's icon shows the new state at once.
		notifyDataSetChanged();
	}

	/** A task ended: the tasks are saved, and a failure is what 12 to the handler. */
	@Override
	public void onEnd(DownloadEntity task) {
		PrefsUtils.saveDownloadTasks(DownloadManager.getInstance().getTasks(), activity);
		if (task.getState() == 3) {
			handler.sendEmptyMessage(12);
		}
	}
}
