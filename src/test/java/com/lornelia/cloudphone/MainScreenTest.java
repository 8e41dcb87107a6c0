/*
 * Builds MainActivity and its tab screens under Robolectric after a login to the test server,
 * covering the tabs, back handling, re-login from the launcher, the update dialog and download,
 * and the bind-phone prompt. alice adds and logs in the shared account. noUpdateCheck records now
 * as the check time so no update dialog gets in the way. calls counts the requests the server
 * logged under a name. Tests that need a tab's screen build it themselves from that tab spec's
 * content intent.
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lornelia.stub.MainEndpoints;
import com.lornelia.stub.StubServer.Account;
import com.lornelia.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;

public class MainScreenTest extends AppTestBase {

	private Account alice(String phone) {
		Account account = server.addAccount("alice", "pw1");
		account.info.put("reg_phone", phone);
		login("alice", "pw1");
		return account;
	}

	private void noUpdateCheck() {
		// A check time of now keeps MainActivity from asking for updates, and
		// updateLaterStoresCheckTimeAndSpacesTheChecks relies on the same spacing.
		PrefsUtils.putString("check_update_time", System.currentTimeMillis() + "", app);
	}

	private MainActivity main(String from) {
		Intent intent = new Intent(app, MainActivity.class);
		if (from != null) {
			intent.putExtra("from", from);
		}
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/**
	 * received is filled from server threads, so it is read under its own lock. A request counts
	 * when it starts with the name and "?", e.g. checkUpdate?... counts but checkUpdates?... does
	 * not.
	 */
	private long calls(String name) {
		synchronized (server.received) {
			return server.received.stream().filter(c -> c.startsWith(name + "?")).count();
		}
	}

	@Test
	public void fourTabsCloudComputersFirstGameHomeReturnsBackTwiceQuits() {
		alice("13800000001");
		noUpdateCheck();
		MainActivity main = main(null);
		ShadowTabHost tabs = shadowOf(main.tabHost);
		assertEquals(YunComputerActivity.class.getName(), shadowOf(tabs.getSpecByTag("tabYunpc")).getContentAsIntent().getComponent().getClassName());
		assertEquals(MineActivity.class.getName(), shadowOf(tabs.getSpecByTag("tabMine")).getContentAsIntent().getComponent().getClassName());
		for (String tab : new String[] { "tabGame", "tabDownload" }) {
			Intent page = shadowOf(tabs.getSpecByTag(tab)).getContentAsIntent();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals("mainActivity", page.getStringExtra("from"));
			assertEquals(tab, page.getStringExtra("tab"));
		}
		// Only the game tab's URL is checked for the skip=phone_game ending.
		assertTrue(shadowOf(tabs.getSpecByTag("tabGame")).getContentAsIntent().getStringExtra("url").endsWith("skip=phone_game"));
		assertEquals("tabYunpc", main.tabHost.getCurrentTabTag());

		main.tabHost.setCurrentTabByTag("tabGame");
		WebViewActivity game = Robolectric.buildActivity(WebViewActivity.class,
				shadowOf(tabs.getSpecByTag("tabGame")).getContentAsIntent()).setup().get();
		// The close button in a tab page sends the host back to the tabYunpc tab.
		game.findViewById(R.id.webviewscreen_id_shequ_close).performClick();
		waitFor(() -> main.tabHost.getCurrentTabTag().equals("tabYunpc"));

		YunComputerActivity first = Robolectric.buildActivity(YunComputerActivity.class,
				shadowOf(tabs.getSpecByTag("tabYunpc")).getContentAsIntent()).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// A first back does not quit, even after the looper idles, and only a second back finishes
		// the main activity.
		first.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		first.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		waitFor(main::isFinishing);
	}

	@Test
	public void rememberedLoginLogsInAgainAndShowsConflict() {
		Account account = alice("13800000001");
		account.info.put("vip_package_name", "VIP套餐");
		noUpdateCheck();
		// from=launcherActivity makes the main screen log in again with the remembered account,
		// which brings vip_package_name into preferences.
		main("launcherActivity");
		waitFor(() -> PrefsUtils.getString("vip_package_name", app).equals("VIP套餐"));

		// With the account flagged as logged in elsewhere, the same re-login ends in the conflict
		// alert.
		account.loggedInElsewhere = true;
		main("launcherActivity");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.dlg_login_conflict)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	private Dialog updateDialog() {
		// Publishes version 2 with release notes and a 50000-byte package, and the dialog shows
		// the notes as its message.
		MainEndpoints.release(server, 2, "修复了一些问题", new byte[50000]);
		alice("13800000001");
		main(null);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.dlg_message)).getText().toString());
		return dialog;
	}

	@Test
	public void updateLaterStoresCheckTimeAndSpacesTheChecks() {
		Dialog dialog = updateDialog();
		// Later stores check_update_time, so the next main screen skips the check and checkUpdate
		// is counted only once.
		dialog.findViewById(R.id.dlg_btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(PrefsUtils.getString("check_update_time", app).equals(""));
		main(null);
		assertEquals(1, calls("checkUpdate"));
	}

	@Test
	public void updateNowDownloadsWithProgressAndInstalls() {
		// External storage is reported as mounted before the download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Dialog dialog = updateDialog();
		dialog.findViewById(R.id.dlg_btn_update).performClick();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The saved file matches the published 50000 bytes, and exactly one notification was
		// posted during the download.
		assertEquals(50000, new File(install.getData().getPath()).length());
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
	}

	@Test
	public void nextUserWithoutPhoneIsAskedToBindItAndHasNoPhone() {
		alice("13800000001");
		server.addAccount("bob", "pw2");
		noUpdateCheck();
		MineActivity alices = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Exit, then confirming in the two-button dialog, logs alice out so bob can log in.
		alices.findViewById(R.id.system_screen_id_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
		login("bob", "pw2");
		MainActivity main = main(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// bob has no reg_phone, so the main screen asks him to bind one, and the confirm button
		// opens BindPhoneActivity. The Mine screen then shows an empty phone and the bind label
		// rather than alice's phone.
		assertEquals(app.getString(R.string.mainscreen_bind_phone_tips), ((TextView) dialog.findViewById(R.id.dlg_message)).getText().toString());
		dialog.findViewById(R.id.dlg_btn_update).performClick();
		assertEquals(BindPhoneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		MineActivity bobs = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("", ((TextView) bobs.findViewById(R.id.account_info_screen_phone)).getText().toString());
		assertEquals(app.getString(R.string.account_info_screen_phone_bind),
				((TextView) bobs.findViewById(R.id.account_info_screen_bind_phone)).getText().toString());
	}
}
