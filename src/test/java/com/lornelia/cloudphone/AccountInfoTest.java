/*
 * Tests the account-info screen. Setup gives the server account an email and a phone, then logs in
 * through the login screen so that prefs hold the login reply's values. The screen first shows
 * those values masked. On start it refreshes the profile from the server and stores the reply in
 * prefs, which are read again on resume. The phone and password rows lead to binding or reset
 * depending on whether a phone is bound. A login-elsewhere flag on the server account is reported
 * as an alert.
 */
package com.lornelia.cloudphone;

import static com.lornelia.cloudphone.AccountMineTest.next;
import static com.lornelia.cloudphone.AccountMineTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lornelia.stub.StubServer;
import com.lornelia.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountInfoTest extends AppTestBase {

	private StubServer.Account ann;

	@Before
	public void account() {
		ann = server.addAccount("ann", "pw");
		ann.info.put("reg_email", "annie@mail.example");
		ann.info.put("reg_phone", "13812345678");
		login("ann", "pw");
	}

	@Test
	public void profileIsRefreshedAndMasked() {
		ActivityController<AccountInfoActivity> controller = Robolectric.buildActivity(AccountInfoActivity.class).setup();
		AccountInfoActivity info = controller.get();
		assertEquals("ann", text(info, R.id.account_info_screen_username));
		// The phone is masked to its first three and last three digits: 13812345678 becomes 138 +
		// five stars + 678.
		assertEquals("138*****678", text(info, R.id.account_info_screen_phone_txt));
		assertEquals(app.getString(R.string.account_info_screen_phone_change), text(info, R.id.account_info_screen_phone_hint));
		// The refresh reply has reached prefs once the email matches. The screen only redraws from
		// prefs on resume, hence the pause and resume.
		waitFor(() -> PrefsUtils.getString("reg_email", app).equals("annie@mail.example"));
		controller.pause().resume();
		// The email keeps the first two characters of its local part followed by three stars:
		// annie@… becomes an***@mail.example.
		assertEquals("an***@mail.example", text(info, R.id.account_info_screen_email));
	}

	@Test
	public void phoneAndPasswordRowsLeadToBindingOrReset() {
		// The server email is changed so that the wait below can tell when this screen's own
		// refresh reply has arrived.
		ann.info.put("reg_email", "ann@mail.example");
		AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		// the screen's own refresh is in before the phone is unbound, so it can't bring it back
		waitFor(() -> PrefsUtils.getString("reg_email", app).equals("ann@mail.example"));
		info.findViewById(R.id.account_info_screen_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dlg_edittext)).setText("13812345678");
		dialog.findViewById(R.id.dlg_btn_confirm).performClick();
		assertEquals(BindPhoneActivity.class.getName(), next(info));
		info.findViewById(R.id.account_info_screen_change_pwd).performClick();
		// With a phone bound, the change-password row opens the mobile reset screen and passes
		// "from" = "settingActivity".
		Intent reset = shadowOf(info).getNextStartedActivity();
		assertEquals(ForgetPasswordMobActivity.class.getName(), reset.getComponent().getClassName());
		assertEquals("settingActivity", reset.getStringExtra("from"));

		// The phone is removed on the server and the user logs in again so that prefs lose it as
		// well. Change-password then shows a dialog whose update button opens the binding screen
		// with the same "from" extra.
		ann.info.remove("reg_phone");
		login("ann", "pw");
		info.findViewById(R.id.account_info_screen_change_pwd).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
		Intent bind = shadowOf(info).getNextStartedActivity();
		assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("settingActivity", bind.getStringExtra("from"));
	}

	@Test
	public void emailIsCheckedThenBoundByTheServer() {
		ann.info.remove("reg_email");
		login("ann", "pw");
		AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		// With no email on the account, the row shows the bind-email label instead of an address.
		assertEquals(app.getString(R.string.account_info_screen_bind_email), text(info, R.id.account_info_screen_email));
		info.findViewById(R.id.account_info_screen_id_email_rltlyt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.dlg_edittext);
		// Three inputs are tried in turn. An empty field gets the input-email toast. A malformed
		// address gets the right-format toast. A valid address is sent to the server, which stores
		// it.
		edit.setText("");
		dialog.findViewById(R.id.dlg_btn_confirm).performClick();
		assertEquals(app.getString(R.string.account_info_input_email), ShadowToast.getTextOfLatestToast());
		edit.setText("ann@mail");
		dialog.findViewById(R.id.dlg_btn_confirm).performClick();
		assertEquals(app.getString(R.string.account_info_input_email_right), ShadowToast.getTextOfLatestToast());
		edit.setText("ann.new@mail.example");
		dialog.findViewById(R.id.dlg_btn_confirm).performClick();
		// The success toast includes the newly bound address.
		waitFor(() -> "邮箱已绑定：ann.new@mail.example".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ann.new@mail.example", ann.info.get("reg_email"));
	}

	@Test
	public void aLoginElsewhereIsReportedOnRefresh() {
		// With this flag the server's refresh reply reports a login elsewhere. The check for a
		// null dialog comes first because no alert exists until the reply is handled.
		ann.loggedInElsewhere = true;
		Robolectric.buildActivity(AccountInfoActivity.class).setup();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && app.getString(R.string.dlg_login_conflict)
				.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}
}
