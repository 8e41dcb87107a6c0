/*
 * Keeps navigation inside the WebView and tracks which page counts as home. Link clicks load in
 * the same view, and each finished page updates activity.currentUrl. The first qualifying page
 * sets homeUrl and isHomeLoaded and closes the progress dialog.
 */
package com.lornelia.cloudphone;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornelia.util.LogUtils;

class WebPageClient extends WebViewClient {

	final WebViewActivity activity;

	WebPageClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Always returns true, so the WebView never handles a link itself; links with non-http
		// schemes are neither loaded nor passed on.
		if (url.startsWith("http")) {
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend,
			Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		super.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view,
			HttpAuthHandler handler, String host, String realm) {
		super.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public void onReceivedError(final WebView view, final int errorCode,
			String description, final String failingUrl) {
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String newUrl) {
		activity.isFirstIn = false;
		String curUrl = activity.trimUrl(activity.webView.getUrl());

		LogUtils.log("BY", "-onPageFinished- url = " + newUrl + " , getUrl = "
				+ curUrl);
		LogUtils.log("BY", "bIsHomeLoaded = " + activity.isHomeLoaded);
		// A page qualifies when home is already set, when the URL is empty, when after a login
		// post it is none of the three fixed login and start pages, or when without a login post
		// it differs from activity.url. For example, with isLoginPost false and url A, finishing
		// on A changes nothing, while a redirect to B makes B the home page.
		if (activity.isHomeLoaded
				|| curUrl.equals("")
				|| (activity.isLoginPost
						&& !curUrl
								.equals("https://www.webportal.example/api/tech/app_login.php")
						&& !curUrl.equals("http://www.webportal.example") && !curUrl
							.equals("http://www.webportal.example/forum.php?mobile=yes"))
				|| (!activity.isLoginPost && !curUrl.equals(activity.url))) {
			// The first page that is neither empty nor a login/start page becomes the home page
			if (!activity.isHomeLoaded && !curUrl.equals("")) {
				activity.homeUrl = curUrl;
				activity.isHomeLoaded = true;

				LogUtils.log("BY", "111strHome = " + activity.homeUrl);
				if ((activity.progressDialog != null)
						&& activity.progressDialog.isShowing()) {
					activity.progressDialog.dismiss();
				}
			}
		}
		// An empty trimmed URL keeps the last known currentUrl.
		if (!curUrl.equals("")) {
			activity.currentUrl = curUrl;
		}
	}
}
