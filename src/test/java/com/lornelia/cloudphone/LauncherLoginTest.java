/*
 * Drives the launcher (splash) screen and the login screen under Robolectric against the base
 * class's test server, and checks which activity each path starts next and what ends up in
 * preferences. A returning user is marked by the first_lancher1 preference, and remember supplies
 * a remembered login. An ad is set up by filling server.ad. publishAd then launches once so the ad
 * is fetched and saved, and the next launch in the same test shows it. Background work is awaited
 * through waitFor with a condition rather than read at once.
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;

import com.lornelia.entities.AdItem;
import com.lornelia.util.AppConfig;
import com.lornelia.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LauncherLoginTest extends AppTestBase {

	/**
	 * Without this preference the launcher treats the run as a first launch and goes straight to
	 * login, as firstLaunchOpensLoginScreen checks.
	 */
	private void returningUser() {
		PrefsUtils.putString("first_lancher1", "first_lancher1", app);
	}

	private LauncherActivity launch() {
		return Robolectric.buildActivity(LauncherActivity.class).setup().get();
	}

	/**
	 * The next screen is started in the background after the countdown. So the intent is only
	 * peeked, which leaves it queued, until it exists, and then consumed.
	 */
	private Intent nextScreen(LauncherActivity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstLaunchOpensLoginScreen() {
		LauncherActivity activity = launch();
		// On a first launch the login screen is already started during setup, so no waiting is
		// needed.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void returningUserSeesDefaultAdCountdownThenMainScreen() {
		returningUser();
		remember("alice", "pw1");
		LauncherActivity activity = launch();
		// With no ad saved, the skip button shows the default countdown: one digit from 1 to 5
		// padded by spaces, e.g. " 3s ". One tick must be seen before the main screen starts.
		waitFor(() -> activity.skipButton.getText().toString().matches(" [1-5]s "));
		Intent next = nextScreen(activity);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// MainScreenTest passes this same from value to MainActivity to reach its remembered
		// re-login path.
		assertEquals("launcherActivity", next.getStringExtra("from"));
	}

	@Test
	public void returningUserWithoutRememberedLoginGoesToLogin() {
		returningUser();
		LauncherActivity activity = launch();
		// With no remembered login, skipping goes to login instead of main, and the intent is
		// there right after the click.
		activity.skipButton.performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void skipEndsSplashAtOnce() {
		returningUser();
		remember("alice", "pw1");
		LauncherActivity activity = launch();
		activity.skipButton.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	/**
	 * Fills the single ad the server serves, then does a first launch whose only job is to fetch
	 * and store it. The method returns once ad_ctime equals the served rtime, which marks the
	 * saved list. It then checks for one saved ad, info.xml, and the ad's picture under
	 * files/launcher.
	 */
	private void publishAd(String action, String actionUrl) {
		server.ad.put("id", "7");
		server.ad.put("rtime", "20261215");
		server.ad.put("action", action);
		server.ad.put("actionUrl", actionUrl);
		// showtime 3 becomes the starting countdown on the next launch: "3 " followed by the skip
		// label.
		server.ad.put("showtime", "3");
		server.ad.put("skip", "1");
		returningUser();
		remember("alice", "pw1");
		launch();
		waitFor(() -> PrefsUtils.getString("ad_ctime", app).equals("20261215"));
		List<AdItem> ads = PrefsUtils.loadAdList(app);
		assertEquals(1, ads.size());
		assertTrue(new File(app.getFilesDir(), "launcher/info.xml").exists());
		assertTrue(new File(app.getFilesDir(), "launcher/" + ads.get(0).getFileName()).exists());
	}

	@Test
	public void newAdPackageIsDownloadedAndItsAdShownAndOpenedNextLaunch() {
		publishAd("1", "http://ads.example/page");
		LauncherActivity activity = launch();
		// The second launch reads the saved ad, so the button starts at showtime instead of the
		// default format.
		assertEquals("3 " + activity.getString(R.string.launcher_screen_skip), activity.skipButton.getText().toString());
		activity.findViewById(R.id.launcher_screen_img).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://ads.example/page", page.getStringExtra("url"));
		// The click is reported to the server in the background, and clicks reaches "1" only once
		// it arrives.
		waitFor(() -> "1".equals(server.ad.get("clicks")));
	}

	@Test
	public void savedAdWhoseFileIsMissingIsDownloadedAgain() {
		publishAd("1", "http://ads.example/page");
		// Deleting only the picture leaves the saved ad list intact, so the next launch must
		// notice the missing file and fetch it again.
		File picture = new File(app.getFilesDir(), "launcher/" + PrefsUtils.loadAdList(app).get(0).getFileName());
		picture.delete();
		launch();
		waitFor(picture::exists);
	}

	@Test
	public void appAdClickDownloadsTheApp() {
		// Action "2" makes this an app ad. Its actionUrl points at a file on the test server, so
		// the download has real bytes.
		publishAd("2", server.url() + "adpackage.zip");
		LauncherActivity activity = launch();
		activity.findViewById(R.id.launcher_screen_img).performClick();
		List<Intent> started = new ArrayList<>();
		// Other activities may start before the install view, so every started intent is drained
		// and kept until one with ACTION_VIEW shows up. The last one kept is that intent.
		waitFor(() -> {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				started.add(next);
			}
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});
		Intent install = started.get(started.size() - 1);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A non-zero length shows the download wrote the file the install intent points at.
		assertTrue(new File(install.getData().getPath()).length() > 0);
		waitFor(() -> "1".equals(server.ad.get("clicks")));
	}

	@Test
	public void splashStartsPushAndBindStoresChannel() {
		launch();
		// channel_id starts empty, and a value there shows the push bind result was stored after
		// the splash started.
		waitFor(() -> !PrefsUtils.getString("channel_id", app).equals(""));
	}

	@Test
	public void loginWithKnownUserOpensMainAndStoresAccount() {
		// The reg_phone in the server's account info is expected to land in preferences after
		// login.
		server.addAccount("alice", "pw1").info.put("reg_phone", "13800000000");
		LoginActivity login = typeLogin("alice", "pw1");
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000000", PrefsUtils.getString("reg_phone", app));
		assertEquals("alice", PrefsUtils.getString("user_name", app));
		assertEquals("pw1", PrefsUtils.getString("password", app));
		// rem_password "1" marks the login as remembered, next to the stored user_name and
		// password.
		assertEquals("1", PrefsUtils.getString("rem_password", app));
		assertTrue(AppConfig.isLoggedIn);
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		server.addAccount("alice", "pw1");
		LoginActivity login = typeLogin("alice", "nope");
		// ProgressDialog is itself an AlertDialog, so the wait lasts until the latest alert is
		// some other kind: the error alert carrying the server's message.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(login.isFinishing());
		// A failed login must not mark the password as remembered, so the preference stays at its
		// empty default.
		assertEquals("", PrefsUtils.getString("rem_password", app));
	}
}
