/*
 * Checks WebViewActivity with a shadow WebView that records POSTs. The tests cover how each action
 * loads the page, the portal login and shop posts, what back and close do depending on the opening
 * screen, sharing, file upload and downloads. Pages are built from intents through open. The
 * engine's part is played by calling the activity's own WebViewClient, WebChromeClient and
 * DownloadListener directly. follow fires the client's link and finish callbacks in the order a
 * load would, so that homeUrl and the loaded address can be checked.
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lornelia.util.DialogUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Installs the recording shadow for every WebView in this class.
 */
@Config(shadows = WebPageTest.PostingWebView.class)
public class WebPageTest extends AppTestBase {

	/** The page engine's part: a POST is kept as "address?body" and becomes the current address. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Last POST, stored as url?body; it stays null until a POST happens.
		 */
		String posted;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			// A null body is kept as an empty one, so a POST without a body is recorded as the
			// address followed by "?".
			posted = url + "?" + (data == null ? "" : new String(data));
			// Adds the address to the shadow's history, so the view reports it as loaded.
			pushEntryToHistory(url);
		}
	}

	private WebViewActivity open(String... extras) {
		Intent intent = new Intent(app, WebViewActivity.class);
		// Extras come as name/value pairs; the i + 1 bound skips a trailing name that has no
		// value.
		for (int i = 0; i + 1 < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static PostingWebView web(WebViewActivity page) {
		// Shadow.extract returns a PostingWebView because of the class's @Config.
		return Shadow.extract(page.webView);
	}

	/** The engine follows a link (or redirect) and finishes loading it. */
	private static void follow(WebViewActivity page, String url) {
		WebViewClient client = web(page).getWebViewClient();
		client.shouldOverrideUrlLoading(page.webView, url);
		client.onPageFinished(page.webView, url);
	}

	private static boolean back(WebViewActivity page) {
		return page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private boolean broadcast(String action) {
		// The application's shadow keeps every broadcast sent through it, in order; any one with
		// the given action counts.
		for (Intent i : shadowOf((Application) app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eachActionGetsOrPostsThePage() {
		// The password is stored percent-encoded; the post below shows it decoded, with %40
		// becoming @.
		remember("ann", "p%40ss");
		// The get and news actions load by address; post posts with an empty body.
		assertEquals("http://a.example/get", web(open("url", "http://a.example/get", "action", "get")).getLastLoadedUrl());
		assertEquals("http://a.example/news", web(open("url", "http://a.example/news", "action", "news")).getLastLoadedUrl());
		assertEquals("http://a.example/post?", web(open("url", "http://a.example/post", "action", "post")).posted);
		// no action: the portal's login is posted and sends the user on to the page
		WebViewActivity login = open("url", "http://a.example/bbs?a=1&b=2");
		// The target page travels in the to parameter, with its & turned into - so that it stays
		// one parameter of the login's query.
		assertEquals("https://www.webportal.example/api/tech/app_login.php?uname=ann&pwd=p@ss"
				+ "&url=annp@ssfer34gr&to=http://a.example/bbs?a=1-b=2", web(login).posted);
		web(login).getWebViewClient().onPageFinished(login.webView, "https://www.webportal.example/api/tech/app_login.php");
		// Finishing the login page itself does not set homeUrl.
		assertNull(login.homeUrl);
		follow(login, "http://a.example/bbs?a=1&b=2");
		// The page that the login leads to becomes homeUrl.
		assertEquals("http://a.example/bbs?a=1&b=2", login.homeUrl);
	}

	@Test
	public void theShopPostsTheAccountAndThePackage() {
		remember("ann", "pw");
		ActivatingActivity screen = Robolectric.buildActivity(ActivatingActivity.class).setup().get();
		screen.findViewById(R.id.activating_screen_id_buy).performClick();
		WebViewActivity shop = Robolectric.buildActivity(WebViewActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		// The shop is posted with the remembered name and password, type all and an empty
		// productcode.
		assertEquals(DialogUtils.SHOP_URL + "?uname=ann&pwd=pw&type=all&productcode=", web(shop).posted);
		assertTrue(web(shop).posted.startsWith("https://"));
		// a renewal (as the cloud computer screen asks it, from the application) also posts the package's cid
		DialogUtils.openShop("vipset", "R100", "c7", app);
		Intent renew = shadowOf((Application) app).getNextStartedActivity();
		assertTrue((renew.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		shop = Robolectric.buildActivity(WebViewActivity.class, renew).setup().get();
		// A renewal adds the package's product code and cid.
		assertEquals(DialogUtils.SHOP_URL + "?uname=ann&pwd=pw&type=vipset&productcode=R100&cid=c7", web(shop).posted);
	}

	@Test
	public void backAndCloseDependOnWhereThePageWasOpened() {
		// the main screen's game tab: back on the home page returns to the home tab
		WebViewActivity game = open("url", "http://a.example/go", "action", "post", "from", "mainActivity", "tab", "tabGame");
		// Opened from the main screen's tab, the page has no close button.
		assertEquals(View.GONE, game.findViewById(R.id.webviewscreen_id_close).getVisibility());
		follow(game, "http://a.example/game/");
		// back is consumed and sends the tohome broadcast instead of closing the page.
		assertTrue(back(game));
		assertTrue(broadcast("com.lornelia.tohome"));
		assertFalse(game.isFinishing());
		// the download tab: a second back within 2 s quits the app
		WebViewActivity pan = open("url", "http://pan.baidu.com/wap/home", "action", "get", "from", "mainActivity", "tab", "tabDownload");
		back(pan);
		// The first back only warns with a toast.
		assertEquals(app.getString(R.string.mainscreen_back_to_quit), ShadowToast.getTextOfLatestToast());
		assertFalse(pan.isFinishing());
		back(pan);
		// The second back sends the kill broadcast.
		assertTrue(broadcast("com.lornelia.kill"));
		// elsewhere: back goes back through the pages, then closes; the close button closes
		WebViewActivity page = open("url", "http://a.example/p", "action", "get");
		web(page).setCanGoBack(true);
		back(page);
		// With history, back steps back once instead of closing.
		assertEquals(1, web(page).getGoBackInvocations());
		web(page).setCanGoBack(false);
		back(page);
		assertTrue(page.isFinishing());
		page = open("url", "http://a.example/p", "action", "get");
		page.findViewById(R.id.webviewscreen_id_close).performClick();
		assertTrue(page.isFinishing());
		// the message list: the tool bar's back closes
		WebViewActivity news = open("url", "http://a.example/n", "action", "news", "from", "msgAdapter");
		// Opened from the message list, the page shows the tool bar with its own close and share
		// buttons.
		assertEquals(View.VISIBLE, news.findViewById(R.id.webviewscreen_id_tool).getVisibility());
		news.findViewById(R.id.webviewscreen_id_shequ_close).performClick();
		assertTrue(news.isFinishing());
	}

	@Test
	public void shareSendsTheLoadedPagesAddress() {
		WebViewActivity news = open("url", "http://a.example/n", "action", "news", "from", "msgAdapter");
		View share = news.findViewById(R.id.webviewscreen_id_shequ_share);
		share.performClick();
		// Before any page has finished loading, there is no address to share.
		assertEquals(app.getString(R.string.webview_screen_currenturl_not_down), ShadowToast.getTextOfLatestToast());
		follow(news, "http://a.example/n/2/");
		share.performClick();
		Intent chooser = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the title followed by the finished address without its trailing
		// slash, so .../n/2/ becomes .../n/2.
		assertEquals(app.getString(R.string.webview_screen_shequ_share_title) + "http://a.example/n/2",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aChosenFileGoesToThePagesUpload() {
		WebViewActivity page = open("url", "http://a.example/up", "action", "get");
		Uri[][] chosen = new Uri[1][];
		// The callback keeps whatever the page's chooser hands back; the chooser params are null.
		web(page).getWebChromeClient().onShowFileChooser(page.webView, uris -> chosen[0] = uris, null);
		ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
		// The chooser carries two initial intents.
		assertEquals(2, request.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
		Uri file = Uri.parse("content://media/external/images/7");
		shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
		// The result's data Uri reaches the page as a one-element array.
		assertEquals(file, chosen[0][0]);
	}

	@Test
	public void aDownloadFromThePageGoesToTheDownloader() {
		WebViewActivity page = open("url", "http://a.example/d", "action", "get");
		web(page).getDownloadListener().onDownloadStart("http://a.example/d/app.apk", "UA",
				"attachment", "application/vnd.android.package-archive", 1024);
		// The download is handed to the system as a VIEW of its address.
		Intent download = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://a.example/d/app.apk", download.getDataString());
	}
}
