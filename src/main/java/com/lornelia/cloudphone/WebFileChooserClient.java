/*
 * Routes WebView file-upload requests to the activity. Each entry point stores its callback in
 * activity.filePathCallback and starts a picker with request code 1, so the activity's result
 * handling must hand the chosen Uri to that callback. Only one callback is held at a time, and a
 * new request replaces an unanswered one.
 */
package com.lornelia.cloudphone;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebFileChooserClient extends WebChromeClient {

	final WebViewActivity activity;

	WebFileChooserClient(WebViewActivity activity) {
		this.activity = activity;
	}

	/** Android 5 and later call this in place of openFileChooser; the chosen file goes back as a one-element array. */
	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> callback,
			FileChooserParams params) {
		openFileChooser(new ValueCallback<Uri>() {
			public void onReceiveValue(Uri uri) {
				// A cancelled pick arrives as null and is passed on as null rather than as an
				// empty array.
				callback.onReceiveValue(uri == null ? null : new Uri[] { uri });
			}
		}, "", "");
		// Returning true tells WebView that this client will invoke the callback itself.
		return true;
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		activity.filePathCallback = uploadMsg;
		Intent intent = activity.createFileChooserIntent();
		activity.startActivityForResult(intent, 1);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		activity.filePathCallback = uploadMsg;
		Intent i = activity.createFileChooserIntent();
		activity.startActivityForResult(i, 1);
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		activity.filePathCallback = uploadMsg;
		// This overload builds its own picker for any openable content instead of using
		// createFileChooserIntent.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("*/*");
		activity.startActivityForResult(Intent.createChooser(i, "upload ok"),
				1);
	}
}
