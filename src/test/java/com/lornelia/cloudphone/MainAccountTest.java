/*
 * Walks the account screens through whole flows against the test server: phone registration then
 * login, and password reset by phone with its rate limit, input checks and the loading dialog when
 * the server is down. It also covers activation with an invitation code. Each flow fills EditTexts
 * by id, clicks the screen's buttons, and reads the outcome from the latest alert, toast, custom
 * dialog or started intent. Verification codes are read back from the server with
 * MainEndpoints.codeSentTo, so a step can only use a code after its request has reached the
 * server.
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.stub.MainEndpoints;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, forgotten password and activation. */
public class MainAccountTest extends AppTestBase {

	/**
	 * Sets the field text directly. Screens read their fields when clicked, so typing must come
	 * before the click.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Serves the validation alerts, which are shown on the click itself and so need no waiting.
	 */
	private String alertText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits for the dialog with the one button (dlg_text_button), returns its text and taps it. */
	private String tapTextButtonDialog() {
		// Waiting for dlg_button tells this one-button dialog apart from a progress alert or a
		// two-button dialog that may still be the latest one.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.dlg_message)).getText().toString();
		dialog.findViewById(R.id.dlg_button).performClick();
		return text;
	}

	/**
	 * Sends the login request directly, with an empty third argument, and looks for success true
	 * in the raw JSON reply, so no screen is involved.
	 */
	private boolean loginWorks(String user, String password) {
		return DialogUtils.login(user, password, "", app).contains("\"success\":\"true\"");
	}

	@Test
	public void registerByPhoneThenLogIn() {
		RegisterByMobActivity screen = Robolectric.buildActivity(RegisterByMobActivity.class).setup().get();
		// A seven-digit number is refused before any request, with the enter-phone alert.
		type(screen, R.id.register_screen_id_phone, "1380000");
		screen.sendVerifyBtn.performClick();
		assertEquals(app.getString(R.string.forget_pwd_screen_input_mob), alertText());

		type(screen, R.id.register_screen_id_phone, "13900000002");
		screen.sendVerifyBtn.performClick();
		// Both must hold: the server holds a code for the number, and the button has switched to
		// countdown text ending in the send_time suffix.
		waitFor(() -> MainEndpoints.codeSentTo(server, "13900000002") != null
				&& screen.sendVerifyBtn.getText().toString().endsWith(app.getString(R.string.forget_pwd_screen_send_time)));
		type(screen, R.id.register_screen_id_user_name, "bob");
		type(screen, R.id.register_screen_id_password, "secret12");
		type(screen, R.id.register_screen_id_verify_code, MainEndpoints.codeSentTo(server, "13900000002"));
		screen.findViewById(R.id.register_screen_id_submit).performClick();
		// The success dialog names the new user, and tapping its button is what starts the login
		// screen.
		assertTrue(tapTextButtonDialog().contains("bob"));

		assertEquals("13900000002", PrefsUtils.getString("reg_phone", app));
		// The login screen built from this intent shows bob, and its login click succeeds without
		// any password being typed.
		Intent filled = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), filled.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, filled).setup().get();
		assertEquals("bob", ((EditText) login.findViewById(R.id.login_screen_id_user)).getText().toString());
		login.findViewById(R.id.login_screen_id_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordResetByPhone() {
		server.addAccount("carol", "oldpass1").info.put("reg_phone", "13900000003");
		ForgetPasswordMobActivity screen = Robolectric.buildActivity(ForgetPasswordMobActivity.class).setup().get();
		type(screen, R.id.forgetpwdscreen_id_input_phonenum_mob, "13900000003");
		screen.getVerifyCodeBtn.performClick();
		waitFor(() -> app.getString(R.string.forget_pwd_screen_send_verifyconde_to_phone).equals(ShadowToast.getTextOfLatestToast()));
		String code = MainEndpoints.codeSentTo(server, "13900000003");

		// A second screen instance for the same phone is turned away with the frequency toast
		// while the server keeps the first code. So the limit does not belong to one screen
		// instance.
		ForgetPasswordMobActivity again = Robolectric.buildActivity(ForgetPasswordMobActivity.class).setup().get();
		type(again, R.id.forgetpwdscreen_id_input_phonenum_mob, "13900000003");
		again.getVerifyCodeBtn.performClick();
		assertEquals(app.getString(R.string.forget_pwd_screen_op_frequency), ShadowToast.getTextOfLatestToast());
		assertEquals(code, MainEndpoints.codeSentTo(server, "13900000003"));

		type(screen, R.id.forgetpwdscreen_input_verify_code, code);
		// newpw1 fails the new-password rule, and that alert comes before any match check even
		// though the confirm field is still empty.
		type(screen, R.id.resetpwdscreen_id_new_password, "newpw1");
		screen.findViewById(R.id.forget_pwd_screen_confirm).performClick();
		assertEquals(app.getString(R.string.reset_pwd_screen_newpwd_rule), alertText());
		type(screen, R.id.resetpwdscreen_id_new_password, "newpass12");
		// The two entries differ only in the last characters, 12 against 13, which is enough for
		// the not-same alert.
		type(screen, R.id.resetpwdscreen_id_confirm_password, "newpass13");
		screen.findViewById(R.id.forget_pwd_screen_confirm).performClick();
		assertEquals(app.getString(R.string.reset_pwd_screen_not_same), alertText());
		type(screen, R.id.resetpwdscreen_id_confirm_password, "newpass12");
		screen.findViewById(R.id.forget_pwd_screen_confirm).performClick();
		assertTrue(tapTextButtonDialog().contains("carol"));

		// After the dialog is tapped, the new password is in preferences and login is started with
		// action quit.
		assertEquals("newpass12", PrefsUtils.getString("password", app));
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("quit", login.getStringExtra("action"));
		// Confirms that the server itself now accepts the new password.
		assertTrue(loginWorks("carol", "newpass12"));
	}

	@Test
	public void forgottenPasswordWithNoServerReplyClosesTheLoadingDialog() {
		ForgetPasswordMobActivity screen = Robolectric.buildActivity(ForgetPasswordMobActivity.class).setup().get();
		type(screen, R.id.forgetpwdscreen_id_input_phonenum_mob, "13900000003");
		type(screen, R.id.forgetpwdscreen_input_verify_code, "1234");
		type(screen, R.id.resetpwdscreen_id_new_password, "newpass12");
		type(screen, R.id.resetpwdscreen_id_confirm_password, "newpass12");
		// Stopping the server before the click makes the reset request fail.
		server.stop();
		screen.findViewById(R.id.forget_pwd_screen_confirm).performClick();
		// Right after the click the loading alert is the latest one. Waiting for a different alert
		// catches the server-busy message, and by then the loading alert must be closed.
		Dialog loading = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != loading);
		assertEquals(app.getString(R.string.dlg_error_server_busy), alertText());
		assertFalse(loading.isShowing());
	}

	@Test
	public void activationWithInvitationCode() {
		server.addAccount("dave", "pw1");
		remember("dave", "pw1");
		MainEndpoints.addInvitation(server, "INV-1");
		ActivatingActivity screen = Robolectric.buildActivity(ActivatingActivity.class).setup().get();
		screen.findViewById(R.id.activating_screen_id_implement).performClick();
		// An empty code is refused with a toast before any request.
		assertEquals(app.getString(R.string.activating_screen_null_invitation_code), ShadowToast.getTextOfLatestToast());

		type(screen, R.id.activating_screen_id_invitation_code, "WRONG");
		screen.findViewById(R.id.activating_screen_id_implement).performClick();
		String failed = app.getString(R.string.activating_screen_dlg_failed_activating);
		// A wrong code fails on the server, and the failure toast arrives in the background with
		// no screen started.
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());

		type(screen, R.id.activating_screen_id_invitation_code, "INV-1");
		screen.findViewById(R.id.activating_screen_id_implement).performClick();
		assertEquals(app.getString(R.string.activating_screen_dlg_email_activating), tapTextButtonDialog());
		// Success stores intivating_state "1", then opens login with from=activating and finishes
		// the screen.
		assertEquals("1", PrefsUtils.getString("intivating_state", app));
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("activating", login.getStringExtra("from"));
		assertTrue(screen.isFinishing());
	}
}
