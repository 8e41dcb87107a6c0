/*
 * Called on the download thread itself, after that thread has posted its final progress report.
 */
package com.lornelia.entities;

/** Told when a download task's thread ends by itself: finished (state 2) or failed (state 3). */
public interface DownloadCallback {

	void onEnd(DownloadEntity task);
}
