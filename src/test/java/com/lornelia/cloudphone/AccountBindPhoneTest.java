/*
 * Drives the phone-binding screen against StubServer. Before each test an account is added on the
 * server and its login is remembered in prefs. sendCode types a number and taps send. The server
 * logs every request it receives, and MainEndpoints.codeSentTo reads back the code issued for a
 * number so a test can type it. The tests cover refusing a short number, the countdown, a
 * successful bind, the minimum interval between codes across screens, and a wrong code.
 */
package com.lornelia.cloudphone;

import static com.lornelia.cloudphone.AccountMineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lornelia.stub.MainEndpoints;
import com.lornelia.stub.StubServer;
import com.lornelia.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountBindPhoneTest extends AppTestBase {

	private static final String PHONE = "13812345678";
	private StubServer.Account ann;

	@Before
	public void account() {
		ann = server.addAccount("ann", "pw");
		// Only the stored login is written here, so no login request is made; the screen runs on
		// the remembered credentials.
		remember("ann", "pw");
	}

	private static void sendCode(BindPhoneActivity bind, String phone) {
		((EditText) bind.findViewById(R.id.bindphone_screen_id_input_phonenum_mob)).setText(phone);
		bind.findViewById(R.id.bindphone_screen_id_send_verify).performClick();
	}

	private long codeRequests() {
		// The list is streamed under its own lock so that a request the server records at the same
		// moment cannot disturb the count.
		synchronized (server.received) {
			// Only code requests are counted: one accepted send gives 1, and a refused send adds
			// nothing.
			return server.received.stream().filter(r -> r.startsWith("requestPhoneCode?")).count();
		}
	}

	@Test
	public void codeCountdownAndSubmitBindThePhone() {
		ActivityController<BindPhoneActivity> controller = Robolectric.buildActivity(BindPhoneActivity.class).setup();
		BindPhoneActivity bind = controller.get();
		// A seven-digit number is refused on the screen with the input-mobile toast, before any
		// request is sent.
		sendCode(bind, "1381234");
		assertEquals(app.getString(R.string.forget_pwd_screen_input_mob), ShadowToast.getTextOfLatestToast());
		sendCode(bind, PHONE);
		waitFor(() -> app.getString(R.string.bindphone_screen_send_verifyconde_to_phone).equals(ShadowToast.getTextOfLatestToast()));
		// The send button's label ends with the seconds suffix once the countdown has started.
		waitFor(() -> text(bind, R.id.bindphone_screen_id_send_verify).endsWith(app.getString(R.string.forget_pwd_screen_send_time)));
		((EditText) bind.findViewById(R.id.bindphone_screen_id_input_verify_code)).setText(MainEndpoints.codeSentTo(server, PHONE));
		bind.findViewById(R.id.bindphone_screen_id_confirm).performClick();
		// A confirmed bind finishes the screen. The number is then in both the local prefs and the
		// server's account info.
		waitFor(bind::isFinishing);
		assertEquals(PHONE, PrefsUtils.getString("reg_phone", app));
		assertEquals(PHONE, ann.info.get("reg_phone"));
		// The server no longer holds the code once it has been used.
		assertNull(MainEndpoints.codeSentTo(server, PHONE));
		controller.destroy();
	}

	@Test
	public void aSecondCodeWithinTheIntervalIsRefused() {
		ActivityController<BindPhoneActivity> first = Robolectric.buildActivity(BindPhoneActivity.class).setup();
		sendCode(first.get(), PHONE);
		waitFor(() -> MainEndpoints.codeSentTo(server, PHONE) != null);
		// The first screen is destroyed after its code was issued. A new screen still refuses a
		// second send, so the interval is not held only by the screen that sent the first code.
		first.destroy();
		BindPhoneActivity again = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		sendCode(again, PHONE);
		assertEquals(app.getString(R.string.forget_pwd_screen_op_frequency), ShadowToast.getTextOfLatestToast());
		// Exactly one code request reached the server, so the refusal happened before any request
		// was made.
		assertEquals(1, codeRequests());
		assertTrue(ann.info.get("reg_phone") == null);
	}

	@Test
	public void aWrongCodeIsRefusedAndCleared() {
		ActivityController<BindPhoneActivity> controller = Robolectric.buildActivity(BindPhoneActivity.class).setup();
		BindPhoneActivity bind = controller.get();
		sendCode(bind, PHONE);
		waitFor(() -> MainEndpoints.codeSentTo(server, PHONE) != null);
		EditText code = (EditText) bind.findViewById(R.id.bindphone_screen_id_input_verify_code);
		// Prefixing "0" gives a code the server does not accept. The test then expects the code
		// field to be emptied and no phone to be stored.
		code.setText("0" + MainEndpoints.codeSentTo(server, PHONE));
		bind.findViewById(R.id.bindphone_screen_id_confirm).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", code.getText().toString());
		assertEquals("", PrefsUtils.getString("reg_phone", app));
		controller.destroy();
	}
}
