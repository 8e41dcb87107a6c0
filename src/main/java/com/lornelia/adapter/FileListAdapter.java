/*
 * Shows one folder of a cloud computer and acts on taps. A row's file URL is built from rdpServer,
 * webPort and the entry's "fileinputdir", and DownloadManager keys its tasks by that URL. So
 * getView, download and setData all find the same task for a row. The constructor runs setData,
 * which sets the context and the connection values that fileUrl reads; this must happen before any
 * row is drawn. Tasks created or restarted here report to this adapter's handler and to onEnd,
 * which saves the manager's task list.
 */
package com.lornelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.cloudphone.FileListActivity;
import com.lornelia.cloudphone.R;
import com.lornelia.cloudphone.VideoViewPlayingActivity;
import com.lornelia.entities.DownloadCallback;
import com.lornelia.entities.DownloadEntity;
import com.lornelia.entities.DownloadManager;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.NetworkUtils;
import com.lornelia.util.PrefsUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The rows of a cloud computer's folder. A click acts by the row's "action": "3" opens the folder
 * or shortcut, "2" opens the file (a video in the player), "1" downloads it. A file's download
 * reports its progress to the handler as what 9 and a failure as what 10.
 */
public class FileListAdapter extends BaseAdapter implements DownloadCallback {

	private final List<Map<String, Object>> items;
	/**
	 * These fields are not final because setData replaces them together.
	 */
	private Context context;
	private Handler handler;
	private String userName;
	private String rdpServer;
	private String webPort;

	public FileListAdapter(List<Map<String, Object>> items, Activity activity, Handler handler,
			String userName, String rdpServer, String webPort) {
		this.items = items;
		setData(activity, userName, rdpServer, webPort, handler);
	}

	/** New connection values and handler; the download tasks report to this handler again. */
	public void setData(Context context, String userName, String rdpServer, String webPort, Handler handler) {
		this.context = context;
		this.userName = userName;
		this.rdpServer = rdpServer;
		this.webPort = webPort;
		this.handler = handler;
		// Only tasks whose URL matches a row of this folder are bound again; downloads from other
		// folders keep reporting where they did.
		for (DownloadEntity task : DownloadManager.getInstance().getTasks()) {
			if (findItem(task.getUrl())) {
				task.setHandler(handler);
				task.setCallback(this);
			}
		}
	}

	private boolean findItem(String url) {
		for (Map<String, Object> item : items) {
			// Matches on the full built URL, so the same path under another server or port does
			// not match.
			if (url.equals(fileUrl(item))) {
				return true;
			}
		}
		return false;
	}

	private String fileUrl(Map<String, Object> item) {
		return DialogUtils.getFileUrl(rdpServer, webPort, (String) item.get("fileinputdir"));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_filelist, parent, false);
		}
		final Map<String, Object> item = items.get(position);
		String type = String.valueOf(item.get("filetype"));
		ImageView icon = (ImageView) convertView.findViewById(R.id.item_file_icon);
		// "filetype" is compared as text: "7" gets the media icon, "9" archive and "10" file.
		// Anything else, including a missing value (which becomes "null"), gets the folder icon.
		icon.setImageResource(type.equals("7") ? R.drawable.file_icon_media : type.equals("9")
				? R.drawable.file_icon_archive : type.equals("10") ? R.drawable.file_icon_file : R.drawable.file_icon_folder);
		((TextView) convertView.findViewById(R.id.item_file_name)).setText(String.valueOf(item.get("filename")));
		TextView size = (TextView) convertView.findViewById(R.id.item_file_size);
		ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.item_file_progress_bar);
		String fileSize = item.get("filesize") == null ? "" : String.valueOf(item.get("filesize"));
		// A size made only of digits is formatted; for example, "2048" goes through formatSize.
		// Any other text, such as the empty string for a missing size, is shown as it is.
		size.setText(fileSize.matches("\\d+") ? DialogUtils.formatSize(Long.parseLong(fileSize)) : fileSize);
		// The bar is hidden first because convertView may be a reused row that showed another
		// file's progress.
		bar.setVisibility(View.GONE);
		// Only rows with action "1" look up a download task. A task in state 2 replaces the size
		// with the downloaded label, and any other task shows its progress on the bar.
		DownloadEntity task = "1".equals(item.get("action")) ? DownloadManager.getInstance().findTask(fileUrl(item)) : null;
		if (task != null && task.getState() == 2) {
			size.setText(R.string.file_list_screen_downloaded);
		} else if (task != null) {
			bar.setVisibility(View.VISIBLE);
			bar.setProgress(task.getProgress());
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				act(item);
			}
		});
		return convertView;
	}

	private void act(Map<String, Object> item) {
		String action = String.valueOf(item.get("action"));
		String path = (String) item.get("fileinputdir");
		String name = String.valueOf(item.get("filename"));
		if (action.equals("3")) {
			// Opens the nested folder with the same connection values plus the row's "first" value
			// and its path.
			FileListActivity.start(context, rdpServer, userName, webPort, (String) item.get("first"), path);
		} else if (action.equals("2")) {
			Uri uri = Uri.parse(fileUrl(item));
			Intent intent;
			if (DialogUtils.isVideoFile(name)) {
				intent = new Intent(context, VideoViewPlayingActivity.class);
				intent.setData(uri);
			} else {
				String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						MimeTypeMap.getFileExtensionFromUrl(name.toLowerCase()));
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, type == null ? "*/*" : type);
			}
			context.startActivity(intent);
		} else if (action.equals("1")) {
			download(item, name);
		}
	}

	private void download(Map<String, Object> item, String name) {
		// Without network a tip is shown and no task is created or restarted.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			DialogUtils.showTip(context, context.getString(R.string.dlg_error_bad_network));
			return;
		}
		String url = fileUrl(item);
		DownloadEntity task = DownloadManager.getInstance().findTask(url);
		if (task == null) {
			// A URL with no task yet gets a new one that writes to the public Downloads/CloudPhone
			// folder under the row's name. Its handler and callback point here before it is added
			// to the manager.
			File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CloudPhone");
			task = new DownloadEntity(url, name, new File(dir, name).getPath());
			task.setHandler(handler);
			task.setCallback(this);
			DownloadManager.getInstance().addTask(task);
			// saved at once: after a restart the downloads list and the boot find it
			PrefsUtils.saveDownloadTasks(DownloadManager.getInstance().getTasks(), context);
		} else if (task.getState() == 1 || task.getState() == 3) {
			// A task in state 1 (stopped) or state 3 (failed) is bound to this screen and
			// restarted. A task in any other state is left alone, and the tap only redraws the
			// list.
			task.setHandler(handler);
			task.setCallback(this);
			DownloadManager.getInstance().start(task);
		}
		notifyDataSetChanged();
	}

	/** A download of these rows ended: the tasks are saved, and a failure is what 10 to the handler. */
	@Override
	public void onEnd(DownloadEntity task) {
		PrefsUtils.saveDownloadTasks(DownloadManager.getInstance().getTasks(), context);
		// The handler can be null because setData accepts any value; in that case the failure is
		// only saved, not reported.
		if (task.getState() == 3 && handler != null) {
			handler.sendEmptyMessage(10);
		}
	}
}
