/*
 * Tests the version-info screen. Setup clears the shared download state and opens the screen.
 * publish makes the server offer release 2, whose package is this build's own output, with a
 * minimum version. check taps the check row, and acceptOffer waits for the optional-update dialog
 * and accepts it. The tests cover the up-to-date toast, an optional update that downloads,
 * notifies and starts the installer, a retry after missing storage, a forced update, and the
 * contact rows.
 */
package com.lornelia.cloudphone;

import static com.lornelia.cloudphone.AccountMineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.lornelia.stub.AccountEndpoints;
import com.lornelia.stub.MainEndpoints;
import com.lornelia.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class AccountVersionTest extends AppTestBase {

	/**
	 * The screen opened in setup and used by every test in this class.
	 */
	private VersionInfoActivity version;

	@Before
	public void open() {
		// downloadState is static. It is reset so that a download left by an earlier test does not
		// affect this one.
		AppConfig.downloadState = 0;
		version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
	}

	/** The new release is this app's own package (the one the build wrote). */
	private void publish(int minVersion) throws Exception {
		// The package bytes come from the build's output, so the installer intent points to a real
		// package. As the tests use it, publish(1) gives an optional offer and publish(2) a forced
		// one.
		MainEndpoints.release(server, 2, "修复问题", Files.readAllBytes(Paths.get("target/resources.ap_")));
		AccountEndpoints.requireVersion(server, minVersion);
	}

	private void check() {
		version.findViewById(R.id.versioninfo_screen_id_checkCurrentVersion).performClick();
	}

	/** Checks, waits for the offer of the optional update and accepts it; returns the offer's text. */
	private String acceptOffer() {
		// The previous dialog is kept so the wait can tell a newly shown dialog apart. Requiring
		// dlg_message skips any dialog that is not the offer.
		Dialog before = ShadowDialog.getLatestDialog();
		check();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_message) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.dlg_btn_update).performClick();
		// The message is read after the click; the dialog's view still holds its text.
		return ((TextView) offer.findViewById(R.id.dlg_message)).getText().toString();
	}

	@Test
	public void showsTheVersionAndSaysWhenItIsTheLatest() {
		assertEquals(String.format(app.getString(R.string.version_info_screen_version), "1.0"),
				text(version, R.id.versioninfo_screen_id_currentVersion));
		check();
		waitFor(() -> app.getString(R.string.versioninfo_screen_dlg_lastest).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void optionalUpdateDownloadsWithProgressThenInstalls() throws Exception {
		publish(1);
		assertEquals("修复问题", acceptOffer());
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The install intent is started only after the download finishes, so it marks the end of
		// the download.
		waitFor(() -> shadowOf(version).peekNextStartedActivity() != null);
		Intent install = shadowOf(version).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("download/DL_CLOUD_COMPUTER.apk"));
		// Exactly one notification is left. It is under AppConfig.notificationId, has a content
		// intent and shows the download-done text, and the download state is back to 0.
		assertEquals(1, shadowOf(notes).size());
		Notification done = shadowOf(notes).getNotification(AppConfig.notificationId);
		assertNotNull(done.contentIntent);
		assertEquals(app.getString(R.string.update_download_done),
				((TextView) done.contentView.apply(app, null).findViewById(R.id.notification_text)).getText().toString());
		assertEquals(0, AppConfig.downloadState);
	}

	@Test
	public void aDownloadWithoutStorageCanBeRetried() throws Exception {
		publish(1);
		// With storage unmounted, accepting the offer ends in the no-sdcard toast. After
		// remounting, a second check and accept still gets through to the installer, so the failed
		// try did not block a retry.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		acceptOffer();
		waitFor(() -> app.getString(R.string.versioninfo_screen_dlg_has_no_sdcard).equals(ShadowToast.getTextOfLatestToast()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		acceptOffer();
		waitFor(() -> shadowOf(version).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(version).getNextStartedActivity().getAction());
	}

	@Test
	public void forcedUpdateCanOnlyBeAccepted() throws Exception {
		publish(2);
		check();
		// Progress dialogs are AlertDialogs too, so they are excluded to reach the forced-update
		// alert.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		// The forced alert cannot be cancelled. Its positive button starts the download, which
		// ends in the installer intent.
		assertFalse(shadowOf(forced).isCancelable());
		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(version).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(version).getNextStartedActivity().getAction());
	}

	@Test
	public void contactRowsOpenQqAndTheDialler() {
		version.findViewById(R.id.versioninfo_screen_id_QQ).performClick();
		// The contact row's address ends with "k=" plus the number, URL-encoded with %3D for '='.
		assertTrue(shadowOf(version).getNextStartedActivity().getDataString().endsWith("k%3D800012345"));
		version.findViewById(R.id.versioninfo_screen_id_phone).performClick();
		Intent dial = shadowOf(version).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}
}
