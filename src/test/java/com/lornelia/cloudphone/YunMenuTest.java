/*
 * Drives the long-press menu of the package rows, and the menu button of the test package, against
 * the stub server. Each test opens the screen, picks a position through menu or testMenu, waits
 * for the toast or confirm dialog that answers it, and then checks what the server's maps
 * recorded. The same position can lead elsewhere depending on the package kind and state, so a
 * test often picks it again after a change to see the other outcome.
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The operations of the package menu. */
public class YunMenuTest extends YunTestBase {

	void toast(int id) {
		toast(app.getString(id));
	}

	/**
	 * The toast is cleared after it matches, so the next wait for the same text only passes on a
	 * new toast, as with the two logout successes in a row.
	 */
	void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Waits for a dialog of the screen's layouts that shows the text, and clicks its button. */
	void confirm(String text, int button) {
		// Checking the message first keeps an earlier dialog from being clicked, such as the
		// confirm that comes just before a result dialog.
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.dlg_message) != null
				&& text.equals(((TextView) dialog().findViewById(R.id.dlg_message)).getText().toString()));
		dialog().findViewById(button).performClick();
	}

	/**
	 * The test package has no list row, so its menu is opened from its own button before the
	 * position is picked.
	 */
	void testMenu(int position) {
		clickView(R.id.yuncomputer_screen_id_test_menu);
		pick(position);
	}

	@Test
	public void logoutOfVipTemporaryAndTestPackages() {
		// One VIP session is logged out and the map's sessions emptied; a second logout then finds
		// none and fails.
		put(vip, "sessions", "vipuser");
		account.data.put("test.sessions", "u1");
		open();
		menu(0, 0, 1);
		toast(R.string.yunpc_screen_loginout_success);
		assertEquals("", vip.get("sessions"));
		menu(0, 0, 1);
		toast(R.string.yunpc_screen_loginout_fail);
		testMenu(1);
		toast(R.string.yunpc_screen_loginout_success);
		// the computer fails; connecting takes a temporary account, which the logout then logs out
		put(vip, "vmstate", "fault", "tempserver", "127.0.9.9");
		click(0, 0);
		waitFor(() -> dialog().findViewById(R.id.dlg_btn_update) != null && dialog().isShowing());
		// Accepting the offer connects with the temporary account, and started() waits for that
		// launch, so the session exists before the logout.
		dialog().findViewById(R.id.dlg_btn_update).performClick();
		started();
		menu(0, 0, 1);
		toast(R.string.yunpc_screen_loginout_success);
		assertEquals("", account.data.get("temp.sessions"));
	}

	@Test
	public void customPackageBootsRestartsAndResets() {
		// State 4 is powered off, so restart there only answers with the power-off toast. Boot
		// sets the state to 2, and a second boot is refused as already running.
		vdi.put("vmstate", "4");
		open();
		menu(1, 0, 2);
		toast(R.string.setting_screen_vdi_state_power_off);
		menu(1, 0, 1);
		toast(R.string.setting_screen_boot_ok);
		assertEquals("2", vdi.get("vmstate"));
		menu(1, 0, 1);
		toast(R.string.setting_screen_boot_already);
		menu(1, 0, 2);
		toast(R.string.setting_screen_restart_OK);
		assertEquals("1", vdi.get("restarts"));
		menu(1, 0, 3);
		// Reset asks first, then reports success in a second dialog with its own button.
		confirm(app.getString(R.string.dlg_system_reset), R.id.dlg_btn_update);
		confirm(app.getString(R.string.systemreset_screen_reset_success_need_login_again), R.id.dlg_button);
		assertEquals("1", vdi.get("resets"));
	}

	@Test
	public void optimizeVipAndTestPackages() {
		open();
		menu(0, 0, 3);
		confirm(app.getString(R.string.dlg_software_reparie), R.id.dlg_btn_update);
		confirm(app.getString(R.string.systemreset_screen_optimization_success_need_login_again), R.id.dlg_button);
		assertEquals("1", vip.get("optimized"));
		testMenu(3);
		confirm(app.getString(R.string.dlg_software_reparie), R.id.dlg_btn_update);
		confirm(app.getString(R.string.systemreset_screen_optimization_success_need_login_again), R.id.dlg_button);
		assertEquals("1", account.data.get("test.optimized"));
	}

	@Test
	public void resetShowsTheCountAndResetsUntilNoneIsLeft() {
		// With one restore left, the first reset succeeds; the second is refused with a toast and
		// shows no confirm dialog.
		vip.put("restores", "1");
		open();
		menu(0, 0, 4);
		confirm(app.getString(R.string.dlg_system_reset), R.id.dlg_btn_update);
		confirm("系统重置成功，剩余0次", R.id.dlg_button);
		assertEquals("1", PrefsUtils.getString("system_restore_surplus_time", app));
		menu(0, 0, 4);
		toast(R.string.menuscreen_reset_num_null);
	}

	@Test
	public void renameRefusesAnEmptyNameCutsALongOneAndTheListShowsIt() {
		open();
		longClick(0, 0);
		popup().getContentView().findViewById(R.id.menuscreen_id_rename_lnrlyt).performClick();
		EditText name = (EditText) dialog().findViewById(R.id.dlg_edittext);
		assertEquals("VIP基础版", name.getText().toString());
		name.setText(" ");
		dialog().findViewById(R.id.dlg_btn_confirm).performClick();
		toast(R.string.yuncomputer_screen_input_not_null);
		// Eight characters set on the field come back as six, so the length is cut before
		// confirming.
		name.setText("一二三四五六七八");
		assertEquals("一二三四五六", name.getText().toString());
		dialog().findViewById(R.id.dlg_btn_confirm).performClick();
		toast("重命名成功");
		assertEquals("一二三四五六", vip.get("alias"));
		assertEquals("一二三四五六", ((TextView) row(0, 0).findViewById(R.id.item_yuncomputer_child_name)).getText().toString());
	}

	@Test
	public void updatableVipOpensTheServersUpgradePage() {
		// Product type 1 makes position 6 open the upgrade page, whose address carries the package
		// id v1. With type 0, as in the last test, the same position opens another screen.
		vip.put("producttype", "1");
		open();
		menu(0, 0, 6);
		String page = started().getStringExtra("url");
		assertEquals(server.url() + "upgrade?id=v1", page);
		assertTrue(DialogUtils.fetch(page).contains("VIP基础版"));
	}

	@Test
	public void testAccountExchangesItsServerUntilNoneIsFree() {
		open();
		testMenu(5);
		confirm(app.getString(R.string.yuncomputer_screen_exchange_server_tips), R.id.dlg_btn_update);
		toast(R.string.yuncomputer_screen_exchange_server_success);
		assertEquals("127.8.0.12", PrefsUtils.getString("testAccountServer", app));
		// A second account now holds the other test server, so the next exchange finds none free
		// and leads to the time-change screen.
		server.addAccount("u2", "pw2").info.put("testAccountServer", "127.8.0.11");
		testMenu(5);
		confirm(app.getString(R.string.yuncomputer_screen_exchange_server_tips), R.id.dlg_btn_update);
		confirm(app.getString(R.string.yuncomputer_screen_have_no_server), R.id.dlg_btn_update);
		Intent intent = started();
		assertEquals(ChangeTimeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("yunComputerActivity", intent.getStringExtra("from"));
	}

	@Test
	public void infoRenewalDiscountRedeemAndFileManagerOpenTheirScreens() {
		open();
		menu(1, 0, 5);
		Intent info = started();
		assertEquals(VipPackageInfoActivity.class.getName(), info.getComponent().getClassName());
		// The custom package's user and server reach the info screen through the intent's nine
		// extras.
		assertEquals(9, info.getExtras().size());
		VipPackageInfoActivity infoScreen = Robolectric.buildActivity(VipPackageInfoActivity.class, info).setup().get();
		assertEquals("vdiuser", ((TextView) infoScreen.findViewById(R.id.account_info_screen_username)).getText().toString());
		assertEquals("127.0.1.7", ((TextView) infoScreen.findViewById(R.id.account_info_screen_id_server)).getText().toString());
		menu(0, 0, 6);
		assertEquals("127.0.0.5", started().getStringExtra("yunComputer_server"));
		menu(0, 0, 5);
		Intent renew = started();
		assertEquals("vipset", renew.getStringExtra("type"));
		assertEquals("R1", renew.getStringExtra("productCode"));
		menu(0, 0, 7);
		assertEquals("all", started().getStringExtra("type"));
		testMenu(6);
		assertEquals(ChangeTimeActivity.class.getName(), started().getComponent().getClassName());
		menu(0, 0, 2);
		Intent files = started();
		assertEquals("127.0.0.5", files.getStringExtra("rdp_server"));
		assertEquals("vipuser", files.getStringExtra("user_name"));
		assertEquals("3390", files.getStringExtra("web_port"));
		// Picking a menu item closes the popup.
		assertFalse(popup().isShowing());
	}
}
