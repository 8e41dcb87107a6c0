/*
 * Tests the "mine" tab: the name, masked phone, points balance and avatar, the menu rows, changing
 * the phone, and logging out. The static helpers text, showsDownloadedAvatar and next are also
 * imported by the other account tests. Setup clears the shared avatarLoaded flag, gives the server
 * account points and a phone, and logs in so prefs hold the login reply. Each test opens a fresh
 * tab with open().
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.stub.StubServer;
import com.lornelia.util.AppConfig;
import com.lornelia.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AccountMineTest extends AppTestBase {

	private StubServer.Account ann;

	@Before
	public void account() {
		// avatarLoaded is a static flag that outlives a test. It is reset so each test downloads
		// the avatar again.
		AppConfig.avatarLoaded = false;
		ann = server.addAccount("ann", "pw");
		ann.data.put("points", "320");
		ann.info.put("reg_phone", "13812345678");
		login("ann", "pw");
	}

	private MineActivity open() {
		return Robolectric.buildActivity(MineActivity.class).setup().get();
	}

	/**
	 * Reads a TextView's current text by id. It throws if the id is not a TextView.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The avatar that the server serves (16 px) is shown, not the placeholder. */
	static boolean showsDownloadedAvatar(ImageView view) {
		// Three checks must all hold. The avatar file must exist in the external download folder,
		// the view must show a bitmap, and the bitmap must be the server's 16 px image rather than
		// the placeholder.
		return new File(Environment.getExternalStorageDirectory(), "download/headportrait.jpg").exists()
				&& view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 16;
	}

	/**
	 * Pops the next started intent, so successive calls see successive starts.
	 */
	static String next(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Returns null when nothing was started. An explicit intent gives its class name. An
		// implicit intent gives its action, a space and its data, for example a VIEW of a web
		// address.
		return intent == null ? null : intent.getComponent() != null
				? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
	}

	@Test
	public void showsNameMaskedPhonePointsAndAvatar() {
		MineActivity mine = open();
		assertEquals("ann", text(mine, R.id.mainmenu_screen_id_user));
		assertEquals("138*****678", text(mine, R.id.account_info_screen_phone));
		waitFor(() -> text(mine, R.id.integral_remainder).equals("320"));
		// The server assigns the invite code during the request, and the tab stores it in prefs.
		assertEquals(ann.data.get("invitecode"), PrefsUtils.getString("user_invite_code", app));
		waitFor(() -> showsDownloadedAvatar(mine.headPortrait));
	}

	@Test
	public void menuAndRowsOpenTheirScreens() {
		MineActivity mine = open();
		ListView menu = (ListView) mine.findViewById(R.id.system_screen_id_listview);
		// The menu has four rows. Each row is clicked with its position and id as the same number.
		assertEquals(4, menu.getCount());
		menu.performItemClick(null, 0, 0);
		assertEquals(AccountInfoActivity.class.getName(), next(mine));
		menu.performItemClick(null, 1, 1);
		assertEquals(WebViewActivity.class.getName(), next(mine));
		menu.performItemClick(null, 2, 2);
		// The third row opens a web address with an implicit VIEW intent rather than an app
		// screen.
		assertTrue(next(mine).startsWith(Intent.ACTION_VIEW + " http://qm.qq.com/"));
		menu.performItemClick(null, 3, 3);
		assertEquals(VersionInfoActivity.class.getName(), next(mine));
		mine.findViewById(R.id.system_screen_value_touch).performClick();
		assertEquals(RechargeActivity.class.getName(), next(mine));
		mine.findViewById(R.id.system_screen_share_touch).performClick();
		assertEquals(ShareCodeActivity.class.getName(), next(mine));
		mine.findViewById(R.id.system_screen_integral_touch).performClick();
		assertEquals(IntegralActivity.class.getName(), next(mine));
	}

	@Test
	public void changingThePhoneAsksForTheBoundNumber() {
		MineActivity mine = open();
		mine.findViewById(R.id.account_info_screen_bind_phone).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.dlg_edittext);
		// Each pair is input and expected toast: empty, too short, and a well-formed number that
		// is not the bound one. None of them opens a screen.
		String[][] refused = { { "", app.getString(R.string.account_info_screen_phone_null) },
				{ "1381234", app.getString(R.string.forget_pwd_screen_input_mob) },
				{ "13900000000", app.getString(R.string.account_info_screen_phone_error) } };
		for (String[] c : refused) {
			edit.setText(c[0]);
			dialog.findViewById(R.id.dlg_btn_confirm).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertNull(next(mine));
		}
		edit.setText("13812345678");
		dialog.findViewById(R.id.dlg_btn_confirm).performClick();
		assertEquals(BindPhoneActivity.class.getName(), next(mine));
		// The right number opens the binding screen and closes the dialog.
		assertFalse(dialog.isShowing());

		// The phone is removed and the user logs in again, then a fresh tab is opened. Its row
		// shows the bind label and opens binding directly, with no dialog.
		ann.info.remove("reg_phone");
		login("ann", "pw");
		MineActivity unbound = open();
		assertEquals(app.getString(R.string.account_info_screen_phone_bind),
				text(unbound, R.id.account_info_screen_bind_phone));
		unbound.findViewById(R.id.account_info_screen_bind_phone).performClick();
		assertEquals(BindPhoneActivity.class.getName(), next(unbound));
	}

	@Test
	public void logOutConfirmsThenOpensTheLoginScreen() {
		MineActivity mine = open();
		// The test waits for the avatar first so that logout happens after it has loaded. The
		// final wait then checks that a new tab downloads it again after logout.
		waitFor(() -> showsDownloadedAvatar(mine.headPortrait));
		mine.findViewById(R.id.system_screen_id_exit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The update button is the confirming button of the logout dialog.
		dialog.findViewById(R.id.dlg_btn_update).performClick();
		assertEquals(LoginActivity.class.getName(), next(mine));
		assertTrue(mine.isFinishing());
		// the next login's tab loads its avatar again
		MineActivity again = open();
		waitFor(() -> showsDownloadedAvatar(again.headPortrait));
	}
}
