package com.lornelia.cloudphone;

import static com.lornelia.cloudphone.AccountMineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lornelia.stub.AccountEndpoints;
import com.lornelia.stub.MainEndpoints;
import com.lornelia.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

public class AccountVersionTest extends AppTestBase {

	private VersionInfoActivity version;

	@Before
	public void open() {
		AppConfig.downloadState = 0;
		version = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
	}

	/** The new release is this app's own package (the one the build wrote). */
	private void publish(int minVersion) throws Exception {
		MainEndpoints.release(server, 2, "修复问题", Files.readAllBytes(Paths.get("target/resources.ap_")));
		AccountEndpoints.requireVersion(server, minVersion);
	}

	private void check() {
		version.findViewById(R.id.versioninfo_screen_id_checkCurrentVersion).performClick();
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
		check();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_message) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("修复问题", ((TextView) offer.findViewById(R.id.dlg_message)).getText().toString());
		offer.findViewById(R.id.dlg_btn_update).performClick();
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(version).peekNextStartedActivity() != null);
		Intent install = shadowOf(version).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("download/DL_CLOUD_COMPUTER.apk"));
		assertEquals(1, shadowOf(notes).size());
		assertNotNull(shadowOf(notes).getNotification(AppConfig.notificationId).contentIntent);
		assertEquals(0, AppConfig.downloadState);
	}

	@Test
	public void forcedUpdateCanOnlyBeAccepted() throws Exception {
		publish(2);
		check();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(forced).isCancelable());
		forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(version).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(version).getNextStartedActivity().getAction());
	}

	@Test
	public void contactRowsOpenQqAndTheDialler() {
		version.findViewById(R.id.versioninfo_screen_id_QQ).performClick();
		assertTrue(shadowOf(version).getNextStartedActivity().getDataString().endsWith("k%3D800012345"));
		version.findViewById(R.id.versioninfo_screen_id_phone).performClick();
		Intent dial = shadowOf(version).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}
}
