/*
 * Keeps one process-wide list of download tasks and starts each task on its own DownloadThread.
 * start stops any earlier thread of the task before creating the next one, so the old thread stops
 * writing after its current block.
 */
package com.lornelia.entities;

import java.util.ArrayList;
import java.util.List;

/** The app's download tasks, in the order they were added. */
public class DownloadManager {

	private static final DownloadManager instance = new DownloadManager();

	private final List<DownloadEntity> tasks = new ArrayList<DownloadEntity>();

	public static DownloadManager getInstance() {
		return instance;
	}

	public List<DownloadEntity> getTasks() {
		return tasks;
	}

	/** The task that downloads this address, or null. */
	public DownloadEntity findTask(String url) {
		// Matching uses exact string equality. addTask does not check for duplicates, so when two
		// tasks share an address the first one added is returned.
		for (DownloadEntity task : tasks) {
			if (task.getUrl().equals(url)) {
				return task;
			}
		}
		return null;
	}

	/** Adds the task and starts it. */
	public void addTask(DownloadEntity task) {
		tasks.add(task);
		start(task);
	}

	/** Runs the task on a new thread, going on from what is already downloaded. */
	public void start(DownloadEntity task) {
		if (task.getDownloadThread() != null) {
			task.getDownloadThread().setRunning(false);
		}
		task.setState(4);
		DownloadThread thread = new DownloadThread(task);
		task.setDownloadThread(thread);
		thread.start();
	}
}
