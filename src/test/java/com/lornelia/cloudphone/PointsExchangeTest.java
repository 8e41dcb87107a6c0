/*
 * Drives the two points exchange screens end to end against the test server: ChangeYundouActivity
 * turns points into yundou and ChangeTimeActivity turns points into hours. Each test seeds the
 * signed-in account's data map, builds the screen and waits until it shows the seeded balance. It
 * then clicks through the screen's checks, dialogs and toasts, and finally asserts the balances
 * that the server kept. The default time zone is shifted before every test and restored after it,
 * so the hour-dependent rule always sees the same time of day.
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.stub.StubServer.Account;
import com.lornelia.util.AppConfig;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/** Points to yundou and points to hours. */
public class PointsExchangeTest extends AppTestBase {

	/**
	 * Server-side account created for each test; its data map holds the balances that the screens
	 * load and change.
	 */
	private Account account;
	/**
	 * Default zone saved by signIn, so that restoreZone can put it back.
	 */
	private TimeZone zone;

	@Before
	public void signIn() {
		account = server.addAccount("p2", "pw2");
		remember("p2", "pw2");
		// The hours rule depends on the hour of the day: make it noon here (at most 16 hours).
		zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Offset that brings the current UTC hour to 12: at 20 UTC it is (12 - 20 + 24) % 24 = 16,
		// and at 3 UTC it is 9.
		int offset = (12 - utcHour + 24) % 24;
		// Offsets above 12 are taken the other way round the clock, so 16 becomes GMT-8 and 20 UTC
		// reads as noon. An offset of exactly 12 stays GMT+12.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
	}

	@After
	public void restoreZone() {
		// JUnit runs this even after a failed test, so the shifted zone does not carry over into
		// other test classes.
		TimeZone.setDefault(zone);
	}

	/**
	 * Casts the view found by id to TextView, so the id must name a TextView or one of its
	 * subclasses.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void clickIn(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	@Test
	public void pointsBuyYundouWithinTheBalance() {
		// With 350 points and 2 yundou, buying 3 leaves 350 - 300 = 50 points and 2 + 3 = 5
		// yundou. So each yundou costs 100 points, and 4 (400 points) is refused.
		account.data.put("points", "350");
		account.data.put("ext", "2");
		ChangeYundouActivity screen = Robolectric.buildActivity(ChangeYundouActivity.class).setup().get();
		waitFor(() -> text(screen, R.id.change_yundou_screen_integralremainder).equals("350"));
		EditText input = screen.findViewById(R.id.change_yundou_num);

		// An empty field is refused before anything changes, with the toast asking for a number.
		screen.findViewById(R.id.change_yundou_confirm).performClick();
		assertEquals(screen.getString(R.string.changeyundou_screen_input_yundou_num), ShadowToast.getTextOfLatestToast());
		input.setText("4");
		screen.findViewById(R.id.change_yundou_confirm).performClick();
		assertEquals(screen.getString(R.string.changeyundou_screen_not_enough_points), ShadowToast.getTextOfLatestToast());

		input.setText("3");
		screen.findViewById(R.id.change_yundou_confirm).performClick();
		// The yundou balance changes only after the server replies, hence the wait before the
		// other checks.
		waitFor(() -> text(screen, R.id.change_yundou_screen_yundouremainder).equals("5"));
		assertEquals("50", text(screen, R.id.change_yundou_screen_integralremainder));
		assertEquals(String.format(screen.getString(R.string.changeyundou_screen_success), "5", "50"),
				ShadowToast.getTextOfLatestToast());
		// Checks the balance stored on the server, not only the one on the screen.
		assertEquals("50", account.data.get("points"));
	}

	@Test
	public void pointsBuyHoursAfterTheChecksAndConnect() throws Exception {
		account.data.put("points", "2000");
		PackageInfo client = new PackageInfo();
		// Registers the remote desktop client with exactly the version code the app expects, so
		// the client check passes and the flow can go on to connect.
		client.packageName = "com.lornelia.rdc.android";
		client.versionCode = AppConfig.rdcVersionCode;
		shadowOf(app.getPackageManager()).installPackage(client);
		ChangeTimeActivity screen = Robolectric.buildActivity(ChangeTimeActivity.class).setup().get();
		waitFor(() -> text(screen, R.id.change_time_screen_integralremainder).equals("2000"));
		EditText input = screen.findViewById(R.id.change_time_num);

		// Each pair holds an input and the name of the string resource that the refusal toast must
		// show.
		String[][] refused = { { "", "changetime_screen_correct_hour" }, { "21", "changetime_screen_integral_not_enough2" },
				{ "17", "changetime_screen_integral_not_enough3" } };
		for (String[] c : refused) {
			input.setText(c[0]);
			screen.findViewById(R.id.changetime_screen_id_custom_exchange).performClick();
			// Resolves the resource name to its id at run time, which lets the table stay as plain
			// strings.
			int id = screen.getResources().getIdentifier(c[1], "string", screen.getPackageName());
			assertEquals(screen.getString(id), ShadowToast.getTextOfLatestToast());
		}
		// A valid count of 2 turns the custom button's label into the offer for 2 hours.
		input.setText("2");
		waitFor(() -> text(screen, R.id.changetime_screen_id_custom_exchange)
				.equals(String.format(screen.getString(R.string.changetime_screen_exchange_imme_info), "2")));

		// The first fixed offer asks the user to confirm one hour in a two-button dialog.
		screen.findViewById(R.id.changetime_screen_id_change_one).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(String.format(screen.getString(R.string.changetime_screen_exchange_time), "1"),
				((TextView) confirm.findViewById(R.id.dlg_message)).getText().toString());
		clickIn(confirm, R.id.dlg_btn_update);
		// No package bought: the server asks to buy first, and the user goes on.
		waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_message) != null);
		Dialog buyFirst = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) buyFirst.findViewById(R.id.dlg_message)).getText().toString().contains("购买"));
		// The progress dialog must already be closed while the buy-first question is showing.
		assertFalse(screen.progressDialog.isShowing());
		clickIn(buyFirst, R.id.dlg_btn_update);
		// A dialog with the single dlg_button marks the result: 2000 - 100 = 1900 points are left
		// after the one-hour exchange.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button) != null);
		Dialog success = ShadowDialog.getLatestDialog();
		assertEquals(String.format(screen.getString(R.string.changetime_screen_exchange_success), "1900"),
				((TextView) success.findViewById(R.id.dlg_message)).getText().toString());
		waitFor(() -> text(screen, R.id.change_time_screen_integralremainder).equals("1900"));

		clickIn(success, R.id.dlg_button);
		// A non-empty testAccountName shows that the connect step has run, so the started intent
		// can be read.
		waitFor(() -> !PrefsUtils.getString("testAccountName", app).isEmpty());
		Intent rdp = shadowOf(screen).getNextStartedActivity();
		// The connection goes out as an intent with the dlrdp type, whose data is a file on disk.
		// That file must carry the hour account's password from the server.
		assertEquals("application/dlrdp", rdp.getType());
		// The saved name is the account name with the time_ prefix.
		assertEquals("time_p2", PrefsUtils.getString("testAccountName", app));
		String file = new String(Files.readAllBytes(new File(rdp.getData().getPath()).toPath()), "UTF-8");
		assertTrue(file.contains("password:s:" + account.data.get("time_pass")));
	}

	@Test
	public void hoursWithoutTheClientOfferItsDownload() {
		account.data.put("points", "500");
		// A non-empty vips list skips the buy-first question, so confirming leads straight to the
		// success dialog. Here change_two costs 500 - 300 = 200 points.
		account.vips.add(new HashMap<>());
		ChangeTimeActivity screen = Robolectric.buildActivity(ChangeTimeActivity.class).setup().get();
		waitFor(() -> text(screen, R.id.change_time_screen_integralremainder).equals("500"));
		screen.findViewById(R.id.changetime_screen_id_change_two).performClick();
		clickIn(ShadowDialog.getLatestDialog(), R.id.dlg_btn_update);
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button) != null);
		clickIn(ShadowDialog.getLatestDialog(), R.id.dlg_button);

		// No client package is installed in this test, so closing the success dialog offers the
		// download instead of connecting.
		Dialog install = ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.cloud_computer_screen_install_hint),
				((TextView) install.findViewById(R.id.dlg_message)).getText().toString());
		clickIn(install, R.id.dlg_btn_update);
		Intent download = shadowOf(screen).getNextStartedActivity();
		assertTrue(download.getDataString().endsWith("RemoteRdp.apk"));
		// The fetched file must start with "PK", the zip signature that every APK has.
		assertTrue(DialogUtils.fetch(download.getDataString()).startsWith("PK"));
		assertEquals("300", account.data.get("points"));
	}
}
