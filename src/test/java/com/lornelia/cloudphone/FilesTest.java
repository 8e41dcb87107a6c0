/*
 * Tests the cloud computer's file screens, which read folders from the server's web port, and the
 * downloads kept by the DownloadManager singleton. The singleton survives between tests, so its
 * tasks are cleared before each test and their threads are told to stop after it. open builds the
 * intent extras the file screens read. folder waits for a folder's reply, row finds a row view by
 * file name, and task finds a download by name. network sets the device's connectivity, and served
 * fetches a file's bytes from the server so downloads can be compared byte for byte.
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.entities.DownloadEntity;
import com.lornelia.entities.DownloadManager;
import com.lornelia.entities.DownloadService;
import com.lornelia.util.AppConfig;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The file manager of a cloud computer (the stand-in's web port) and the downloads. */
public class FilesTest extends AppTestBase {

	/**
	 * The user name passed to every file screen.
	 */
	static final String U = "amy";
	/**
	 * The user's home folder on the server's disk, under the VMDIR root used in every path here.
	 */
	static final String HOME = "VMDIR/amy/C/Users/amy";

	@Before
	public void clearTasks() {
		// Tasks left by an earlier test would otherwise show in this test's lists and lookups.
		DownloadManager.getInstance().getTasks().clear();
	}

	@After
	public void stopTasks() {
		for (DownloadEntity task : DownloadManager.getInstance().getTasks()) {
			if (task.getDownloadThread() != null) {
				// Each running thread is told to stop so it does not keep writing or posting into
				// the next test.
				task.getDownloadThread().setRunning(false);
			}
		}
	}

	private Intent open(Class<? extends Activity> screen, String port, String dir, String first) {
		// These are the extras the file screens read. fatherdir is the folder to list, and first
		// is non-null when the folder was opened from a shortcut.
		return new Intent(app, screen).putExtra("user_name", U).putExtra("rdp_server", server.host())
				.putExtra("web_port", port).putExtra("fatherdir", dir).putExtra("first", first);
	}

	private <T extends Activity> T show(Intent intent, Class<T> screen) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private List<String> names(List<Map<String, Object>> rows) {
		List<String> names = new ArrayList<>();
		for (Map<String, Object> row : rows) {
			// Each row becomes name:filetype, for example "C:5", so a whole list can be compared
			// with List.of.
			names.add(row.get("filename") + ":" + row.get("filetype"));
		}
		return names;
	}

	/** The folder's rows once the web port's reply is in. */
	private FileListActivity folder(Intent intent) {
		FileListActivity folder = show(intent, FileListActivity.class);
		// The adapter is only set once the web port's reply has been handled, so a non-null
		// adapter means the rows are in.
		waitFor(() -> folder.adapter != null);
		return folder;
	}

	private View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Map<?, ?>) list.getAdapter().getItem(i)).get("filename").equals(name)) {
				// getView with no recycled view builds a fresh row, and performClick on it runs
				// the row's own click listener.
				return list.getAdapter().getView(i, null, list);
			}
		}
		// Fails the test when no row has that name.
		throw new AssertionError("no row " + name);
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The mobile network is always set as disconnected so that only the active network decides
		// the state.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		// A negative type means no active network (offline). Otherwise the given type is
		// connected.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private byte[] served(String path) throws Exception {
		// The URL is built with the same helper the app uses, so the bytes compared are those of
		// the file the app downloads.
		try (InputStream in = new URL(DialogUtils.getFileUrl(server.host(), "" + server.port(), path)).openStream()) {
			return in.readAllBytes();
		}
	}

	private DownloadEntity task(String name) {
		for (DownloadEntity task : DownloadManager.getInstance().getTasks()) {
			if (task.getFileName().equals(name)) {
				return task;
			}
		}
		// Fails the test when no task has that name.
		throw new AssertionError("no task " + name);
	}

	@Test
	public void rootShowsDrivesShortcutsAndTheCacheWhenOffline() {
		String port = "" + server.port();
		FileListMainActivity root = show(open(FileListMainActivity.class, port, "VMDIR/amy/", null), FileListMainActivity.class);
		// The drive list fills only when the reply arrives, so its size is the signal to go on.
		waitFor(() -> root.systemFiles.size() > 0);
		// The drives have type 5, or 11 for E, and the four shortcuts have types 1 to 4.
		assertEquals(List.of("C:5", "D:5", "E:11"), names(root.systemFiles));
		assertEquals(List.of("我的视频:2", "我的图片:3", "我的文档:4", "我的音乐:1"), names(root.files));
		assertEquals(View.VISIBLE, root.listLayout.getVisibility());
		assertFalse(root.loadingDialog.isShowing());

		root.findViewById(R.id.filelist_main_baidu_yunpan).performClick();
		assertEquals("http://pan.baidu.com/wap/home", shadowOf(root).getNextStartedActivity().getStringExtra("url"));
		root.findViewById(R.id.filelist_screen_id_download_record).performClick();
		assertEquals(DownloadListActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
		root.findViewById(R.id.filelist_screen_id_home).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
		assertTrue(root.isFinishing());

		// Offline, with an unreachable port "1", the drive list still shows the rows from the
		// previous reply. All four shortcuts are listed and no loading dialog is created.
		network(-1);
		FileListMainActivity offline = show(open(FileListMainActivity.class, "1", "VMDIR/amy/", null), FileListMainActivity.class);
		assertEquals(List.of("C:5", "D:5", "E:11"), names(offline.systemFiles));
		assertEquals(4, offline.mainListView.getAdapter().getCount());
		assertEquals(null, offline.loadingDialog);

		// a disk without drives still lists the shortcuts
		root.handler.handleMessage(root.handler.obtainMessage(8, "{\"folder\":null,\"file\":null}"));
		assertEquals(4, root.mainListView.getAdapter().getCount());
		assertEquals(View.VISIBLE, root.listLayout.getVisibility());
		assertEquals(View.GONE, root.emptyView.getVisibility());
	}

	@Test
	public void foldersAndShortcutsListTheirFiles() {
		String port = "" + server.port();
		FileListMainActivity root = show(open(FileListMainActivity.class, port, "VMDIR/amy/", null), FileListMainActivity.class);
		waitFor(() -> root.systemFiles.size() > 0);

		// Each drive or folder row opens another FileListActivity for the folder one level deeper.
		row(root.systemListView, "C").performClick();
		FileListActivity c = folder(shadowOf(root).getNextStartedActivity());
		assertEquals(List.of("Users:8"), names(c.fileItems));
		row(c.listView, "Users").performClick();
		FileListActivity users = folder(shadowOf(c).getNextStartedActivity());
		assertEquals(List.of("amy:8"), names(users.fileItems));

		row(root.mainListView, "我的视频").performClick();
		Intent videos = shadowOf(root).getNextStartedActivity();
		// A shortcut row opens its folder with "first" set.
		assertEquals("first", videos.getStringExtra("first"));
		assertEquals(List.of("holiday.mp4:7"), names(folder(videos).fileItems));
	}

	@Test
	public void downloadsAFileAndOpensAndPlaysOthers() throws Exception {
		String port = "" + server.port();
		FileListActivity docs = folder(open(FileListActivity.class, port, HOME + "/Documents", null));
		assertEquals(List.of("readme.txt:7", "report.zip:9"), names(docs.fileItems));
		// The size column shows a formatted size such as "3.0KB".
		assertEquals("3.0KB", ((TextView) row(docs.listView, "readme.txt").findViewById(R.id.item_file_size)).getText().toString());
		// Clicking a zip row starts a download task rather than opening the file.
		row(docs.listView, "report.zip").performClick();
		DownloadEntity task = task("report.zip");
		// State 2 is the finished state, in which a task reports progress 500. The saved file must
		// equal the bytes the server serves.
		waitFor(() -> task.getState() == 2);
		assertEquals(500, task.getProgress());
		assertArrayEquals(served(HOME + "/Documents/report.zip"), Files.readAllBytes(new File(task.getFilePath()).toPath()));
		// After the download the row shows the downloaded label instead of a size.
		assertEquals("已下载", ((TextView) row(docs.listView, "report.zip").findViewById(R.id.item_file_size)).getText().toString());

		// A text file is opened with a VIEW intent on its file URL. A video is instead played in
		// the app's own video screen using the same kind of URL.
		row(docs.listView, "readme.txt").performClick();
		Intent view = shadowOf(docs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(DialogUtils.getFileUrl(server.host(), port, HOME + "/Documents/readme.txt"), view.getDataString());

		FileListActivity videos = folder(open(FileListActivity.class, port, HOME + "/Videos", "first"));
		row(videos.listView, "holiday.mp4").performClick();
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoViewPlayingActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(DialogUtils.getFileUrl(server.host(), port, HOME + "/Videos/holiday.mp4"), play.getDataString());
	}

	@Test
	public void downloadsListShowsProgressAndPauses() throws Exception {
		// With no saved tasks, the list shows its empty layout.
		DownloadListActivity empty = show(new Intent(app, DownloadListActivity.class), DownloadListActivity.class);
		assertEquals(View.VISIBLE, empty.emptyLayout.getVisibility());

		String path = "VMDIR/amy/D/setup.exe";
		File file = new File(app.getExternalFilesDir(null), "setup.exe");
		// A 1 MiB task in state 1 is saved to prefs. The list screen loads saved tasks into the
		// manager when it opens.
		DownloadEntity saved = new DownloadEntity(DialogUtils.getFileUrl(server.host(), "" + server.port(), path), "setup.exe", file.getPath());
		saved.setTotalSize(1024 * 1024);
		saved.setState(1);
		PrefsUtils.saveDownloadTasks(List.of(saved), app);
		DownloadListActivity list = show(new Intent(app, DownloadListActivity.class), DownloadListActivity.class);
		assertEquals(View.INVISIBLE, list.emptyLayout.getVisibility());
		View row = list.adapter.getView(0, null, null);
		// The size column shows the downloaded size over the total: 0 bytes of 1 MiB gives
		// "0B/1.0MB".
		assertEquals("0B/1.0MB", ((TextView) row.findViewById(R.id.item_file_size)).getText().toString());

		DownloadEntity task = task("setup.exe");
		// The pause button toggles the state. From 1 it goes to 4 and starts a thread, and a
		// second tap sets it back to 1, which ends that thread with the file partly written.
		row.findViewById(R.id.item_file_pause).performClick();
		assertEquals(4, task.getState());
		Thread running = task.getDownloadThread();
		list.adapter.getView(0, null, null).findViewById(R.id.item_file_pause).performClick();
		assertEquals(1, task.getState());
		waitFor(() -> !running.isAlive());
		assertTrue(task.getDownloadedSize() < 1024 * 1024);

		// A third tap resumes the download to completion (state 2). The row then shows only the
		// total and hides its progress bar.
		list.adapter.getView(0, null, null).findViewById(R.id.item_file_pause).performClick();
		waitFor(() -> task.getState() == 2);
		row = list.adapter.getView(0, null, null);
		assertEquals("1.0MB", ((TextView) row.findViewById(R.id.item_file_size)).getText().toString());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_file_progress_bar).getVisibility());
		// The resumed file is byte for byte what the server serves, so resuming continued from the
		// partial file correctly.
		assertArrayEquals(served(path), Files.readAllBytes(file.toPath()));

		// a second task's progress shows in its own row
		DownloadEntity second = new DownloadEntity(saved.getUrl(), "copy.exe", file.getPath() + ".copy");
		second.setTotalSize(1024 * 1024);
		PrefsUtils.saveDownloadTasks(List.of(task, second), app);
		DownloadManager.getInstance().getTasks().clear();
		list = show(new Intent(app, DownloadListActivity.class), DownloadListActivity.class);
		task("copy.exe").setDownloadedSize(512 * 1024);
		// Message 9 with arg1 = 1 refreshes row 1. Row 0 shows the finished "1.0MB", and row 1
		// shows 512 KiB of 1 MiB as "512.0KB/1.0MB".
		list.handler.handleMessage(list.handler.obtainMessage(9, 1, 50));
		ListView rows = (ListView) list.findViewById(R.id.listview_download);
		assertEquals("1.0MB", ((TextView) rows.getChildAt(0).findViewById(R.id.item_file_size)).getText().toString());
		assertEquals("512.0KB/1.0MB", ((TextView) rows.getChildAt(1).findViewById(R.id.item_file_size)).getText().toString());
	}

	@Test
	public void downloadsStopWithoutNetworkAndGoOnWhenItIsBack() throws Exception {
		// The test starts on Wi-Fi with networkType 2, the value the connectivity broadcast later
		// restores.
		network(ConnectivityManager.TYPE_WIFI);
		AppConfig.networkType = 2;
		FileListActivity d = folder(open(FileListActivity.class, "" + server.port(), "VMDIR/amy/D", null));
		row(d.listView, "setup.exe").performClick();
		DownloadEntity task = task("setup.exe");
		Thread running = task.getDownloadThread();

		network(-1);
		// With no network, the connectivity broadcast sets networkType to 0 and stops the running
		// download. The task is left in state 4 and incomplete.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> AppConfig.networkType == 0 && !running.isAlive());
		assertEquals(4, task.getState());
		assertTrue(task.getDownloadedSize() < 1024 * 1024);

		network(ConnectivityManager.TYPE_WIFI);
		// Once Wi-Fi is back, networkType returns to 2 and DownloadService is asked to start.
		// Robolectric does not run services by itself, so the test creates the service and calls
		// startCommand.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> AppConfig.networkType == 2);
		Intent service = shadowOf((android.app.Application) app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		waitFor(() -> task.getState() == 2);
		assertArrayEquals(served("VMDIR/amy/D/setup.exe"), Files.readAllBytes(new File(task.getFilePath()).toPath()));

		// The device restarts: the task, saved as finished when it ended, is not downloaded again at boot.
		waitFor(() -> !task.getDownloadThread().isAlive());
		DownloadManager.getInstance().getTasks().clear();
		// The boot broadcast reloads the one saved task, which keeps state 2 and is not downloaded
		// again.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> DownloadManager.getInstance().getTasks().size() == 1);
		assertEquals(2, task("setup.exe").getState());
	}

	@Test
	public void downloadCutOffByARestartGoesOnAtBoot() {
		FileListActivity d = folder(open(FileListActivity.class, "" + server.port(), "VMDIR/amy/D", null));
		row(d.listView, "setup.exe").performClick();
		DownloadEntity task = task("setup.exe");
		// The device goes off mid-download; the task was saved as running when it began.
		task.getDownloadThread().setRunning(false);
		waitFor(() -> !task.getDownloadThread().isAlive());
		DownloadManager.getInstance().getTasks().clear();
		// At boot the saved task is reloaded and a DownloadService start is requested. Running
		// that service carries the download to the full 1 MiB.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> DownloadManager.getInstance().getTasks().size() == 1);
		Robolectric.buildService(DownloadService.class, shadowOf((android.app.Application) app).getNextStartedService()).create().startCommand(0, 1);
		DownloadEntity again = task("setup.exe");
		waitFor(() -> again.getState() == 2);
		assertEquals(1024 * 1024, new File(again.getFilePath()).length());
	}
}
