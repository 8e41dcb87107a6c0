/*
 * Checks the package list of YunComputerActivity and what a click on a package leads to. Each test
 * shapes the stub account and its vip and vdi maps, opens the screen through the base class, and
 * clicks rows or buttons. It then checks the outcome: an RDP client launch whose file holds the
 * address, user and password, a toast, a dialog, or a started screen. Changes made to the maps
 * after open take effect at the next server request, so one test can walk several states in turn.
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.entities.PushMessage;
import com.lornelia.entities.MessageStore;
import com.lornelia.util.AppConfig;
import com.lornelia.util.DialogUtils;
import com.lornelia.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The package list and connecting. */
public class YunScreenTest extends YunTestBase {

	String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The RDP client was opened on a file for this computer. */
	void connected(String address, String user, String password) throws Exception {
		// started() also consumes the launch, so each call checks the next one. The file is read
		// from the intent's data path, and its text is the assertion message so a failure shows
		// it.
		Intent rdp = started();
		assertEquals("application/dlrdp", rdp.getType());
		String file = new String(Files.readAllBytes(new File(rdp.getData().getPath()).toPath()), "UTF-8");
		assertTrue(file, file.contains("full address:s:" + address) && file.contains("username:s:" + user)
				&& file.contains("password:s:" + password));
	}

	/**
	 * Robolectric records the resource a drawable was created from, which tells the read and
	 * unread icons apart.
	 */
	int badge() {
		ImageView badge = (ImageView) screen.findViewById(R.id.yuncomputer_screen_id_msg_img);
		return shadowOf(badge.getDrawable()).getCreatedFromResId();
	}

	/** Waits for a message dialog with the text (a loading dialog may come first). */
	void alert(String text) {
		// String.valueOf keeps a null message from throwing while the loading dialog is the latest
		// one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	@Test
	public void listShowsPackagesUnderTheirGroupsAndTheTestCard() {
		open();
		// Group 0 holds the VIP packages and group 1 the custom ones. A row with an empty alias
		// shows its version name, and a row with an alias shows the alias instead.
		assertEquals("VIP套餐", ((TextView) row(0, -1)).getText().toString());
		assertEquals("VIP基础版", ((TextView) row(0, 0).findViewById(R.id.item_yuncomputer_child_name)).getText().toString());
		assertEquals("我的电脑", ((TextView) row(1, 0).findViewById(R.id.item_yuncomputer_child_name)).getText().toString());
		assertEquals("自定义套餐", ((TextView) row(1, -1)).getText().toString());
		assertEquals("试用套餐", text(R.id.yuncomputer_screen_id_test_package_name));
		// the value hints (getValue) are stored and shown on the test package card
		waitFor(() -> text(R.id.yuncomputer_screen_id_test_package_hint).equals("免费试用2小时"));
		assertEquals("激活即可免费试用云电脑", text(R.id.yuncomputer_screen_id_testhint_first));
		assertEquals("20261215", PrefsUtils.getString("getValueTime", app));
	}

	@Test
	public void vipPackageConnects() throws Exception {
		open();
		click(0, 0);
		connected("127.0.0.5:3389", "vipuser", "vp@ss");
	}

	@Test
	public void fullVipComputerLetsTheUserLogOneSessionOut() throws Exception {
		// Two sessions fill the computer, so connecting first asks which one to log out.
		put(vip, "sessions", "alice,bob");
		open();
		click(0, 0);
		waitFor(() -> dialog().findViewById(R.id.dlg_tuser_list) != null);
		dialog().findViewById(R.id.dlg_tuser_confirm).performClick();
		assertEquals(app.getString(R.string.yunpc_screen_select_t_name), ShadowToast.getTextOfLatestToast());
		click(0, 0);
		waitFor(() -> dialog().findViewById(R.id.dlg_tuser_list) != null && dialog().isShowing());
		Dialog chooser = dialog();
		ImageButton confirm = (ImageButton) chooser.findViewById(R.id.dlg_tuser_confirm);
		// The confirm button stays disabled until a row is chosen. Choosing position 1 picks bob,
		// the second session, so after connecting only alice is left.
		assertFalse(confirm.isEnabled());
		((ListView) chooser.findViewById(R.id.dlg_tuser_list)).performItemClick(null, 1, 1);
		confirm.performClick();
		connected("127.0.0.5:3389", "vipuser", "vp@ss");
		assertEquals("alice", vip.get("sessions"));
	}

	@Test
	public void faultyVipOffersATemporaryAccountWhichConnects() throws Exception {
		// A faulty state offers a temporary account on the temp server. It connects with the user
		// name prefixed by t_ and the same password, and it sets the static temporary-login flag.
		put(vip, "vmstate", "fault", "tempserver", "127.0.9.9");
		open();
		click(0, 0);
		waitFor(() -> dialog().findViewById(R.id.dlg_btn_update) != null && dialog().isShowing());
		dialog().findViewById(R.id.dlg_btn_update).performClick();
		connected("127.0.9.9:3389", "t_vipuser", "vp@ss");
		assertTrue(AppConfig.isTemporaryLogin);
	}

	@Test
	public void expiredVipIsRefusedAndLostVipOffersToBuy() {
		// A copy of the VIP with state 4 becomes a second row. Clicking it is refused on the
		// device, as the unchanged count of requests the server received shows.
		java.util.Map<String, String> expired = new java.util.HashMap<>(vip);
		put(expired, "id", "v2", "uname", "old", "state", "4");
		account.vips.add(expired);
		open();
		int calls = server.received.size();
		click(0, 1);
		assertEquals(app.getString(R.string.cloud_computer_screen_dlg_deadline), ShadowToast.getTextOfLatestToast());
		assertEquals(calls, server.received.size());
		// The first row stays in the list from the last login, but the server no longer has that
		// package, so the click ends in the offer to buy.
		account.vips.remove(vip);
		click(0, 0);
		alert("您的套餐已失效，请购买新套餐");
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertEquals("buyOrRenewal", started().getStringExtra("action"));
	}

	@Test
	public void onMobileNetworkTheLoginAsksFirst() throws Exception {
		// On a mobile network the login first asks for consent; accepting goes on to connect.
		network(ConnectivityManager.TYPE_MOBILE);
		open();
		click(0, 0);
		waitFor(() -> dialog().findViewById(R.id.dlg_message) != null && dialog().isShowing());
		assertEquals(app.getString(R.string.login_screen_mobile_login),
				((TextView) dialog().findViewById(R.id.dlg_message)).getText().toString());
		dialog().findViewById(R.id.dlg_btn_update).performClick();
		connected("127.0.0.5:3389", "vipuser", "vp@ss");
	}

	@Test
	public void customPackageConnectsOnlyWhenRunning() throws Exception {
		open();
		click(1, -1);
		// The base vmstate 2 connects, and each other state in the table is refused with its own
		// toast.
		click(1, 0);
		connected("127.0.1.7:3389", "vdiuser", "dp");
		String[][] states = { { "4", app.getString(R.string.setting_screen_vdi_state_power_off) },
				{ "1", app.getString(R.string.yunpc_screen_vdi_state_fault) },
				{ "6", app.getString(R.string.yunpc_screen_vdi_state_overdue) },
				{ "7", app.getString(R.string.yunpc_screen_vdi_state_restarting) },
				{ "8", app.getString(R.string.yunpc_screen_vdi_state_booting) },
				{ "30", app.getString(R.string.yunpc_screen_vdi_state_maintaining) } };
		for (String[] state : states) {
			vdi.put("vmstate", state[0]);
			click(1, 0);
			waitFor(() -> state[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		// Without the client, the click shows the install dialog. Every earlier dialog must have
		// been dismissed, so only the latest one may still be showing.
		client(0);
		click(1, 0);
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertEquals(shown == dialog(), shown.isShowing());
		}
	}

	@Test
	public void testAccountActivatesThenConnects() throws Exception {
		// Without the test-account keys and with activation state 0, the first connect activates
		// the test account and then connects with the account's own login.
		account.info.keySet().removeIf(k -> k.startsWith("testAccount") || k.equals("rdp_server"));
		account.info.put("intivating_state", "0");
		open();
		clickView(R.id.yuncomputer_screen_id_connect_test_first);
		connected("127.8.0.11:3389", "u1", "pw1");
		assertEquals("1", account.info.get("intivating_state"));
		// the account becomes VIP, then loses its test server; the screen learns it at its next login
		account.info.put("vip_status", "1");
		open();
		// Each open logs in again, and waiting for the stored VIP status makes sure the screen has
		// the new reply before the click.
		waitFor(() -> PrefsUtils.getString("vip_status", app).equals("1"));
		clickView(R.id.yuncomputer_screen_id_test_package);
		alert(app.getString(R.string.yuncomputer_screen_login_vip));
		put(account.info, "vip_status", "0", "rdp_server", "0");
		open();
		waitFor(() -> PrefsUtils.getString("rdp_server", app).equals("0"));
		clickView(R.id.yuncomputer_screen_id_test_package);
		alert(app.getString(R.string.yuncomputer_screen_test_finish));
	}

	@Test
	public void missingClientOffersInstallAndOldClientUpdateWhoseIgnoreIsKept() throws Exception {
		// With no client, the click offers the install, which opens the APK download from the
		// app's server. The fetched file begins with PK, like any zip archive.
		client(0);
		open();
		click(0, 0);
		assertEquals(app.getString(R.string.cloud_computer_screen_install_hint),
				((TextView) dialog().findViewById(R.id.dlg_message)).getText().toString());
		dialog().findViewById(R.id.dlg_btn_update).performClick();
		String download = started().getDataString();
		assertEquals(AppConfig.serverUrl + "RemoteRdp.apk", download);
		assertTrue(DialogUtils.fetch(download).startsWith("PK"));
		client(AppConfig.rdcVersionCode + 1);
		click(0, 0);
		assertEquals(app.getString(R.string.yunpc_screen_update_yunzujian_tips),
				((TextView) dialog().findViewById(R.id.dlg_message)).getText().toString());
		// Cancelling the update prompt stores show_tips_dialog as 1, and the next click connects
		// without asking again.
		dialog().findViewById(R.id.dlg_btn_cancel).performClick();
		assertEquals("1", PrefsUtils.getString("show_tips_dialog", app));
		click(0, 0);
		connected("127.0.0.5:3389", "vipuser", "vp@ss");
	}

	@Test
	public void buttonsOpenTheirScreensAndLongClickOpensTheMenu() {
		// One saved message with read state 0 and a count of 1 shows the unread badge. Opening the
		// message list marks it read and restores the plain badge.
		MessageStore.saveMessage(new PushMessage("新消息", "内容", "2026-12-15", "0"), 0, app);
		MessageStore.saveCount(1, app);
		open();
		assertEquals(R.drawable.yuncomputer_msg_unread, badge());
		clickView(R.id.yuncomputer_screen_id_exercise);
		assertEquals("http://t.cn/R54SnYK", started().getStringExtra("url"));
		clickView(R.id.yuncomputer_screen_id_preferential);
		assertEquals("all", started().getStringExtra("type"));
		clickView(R.id.yuncomputer_screen_id_game);
		assertEquals("post", started().getStringExtra("action"));
		clickView(R.id.yuncomputer_screen_id_sign);
		assertEquals(IntegralActivity.class.getName(), started().getComponent().getClassName());
		clickView(R.id.yuncomputer_screen_id_msg);
		assertEquals(MessageListActivity.class.getName(), started().getComponent().getClassName());
		assertEquals(R.drawable.yuncomputer_msg, badge());
		assertEquals("1", MessageStore.load("", app).get(0).getReadState());
		// The test package's menu has the same eight items as a package row's, but it hides
		// rename, which a package row shows.
		screen.findViewById(R.id.yuncomputer_screen_id_test_package).performLongClick();
		assertTrue(popup().isShowing());
		assertEquals(8, ((ListView) popup().getContentView().findViewById(R.id.menuscreen_id_list)).getCount());
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.menuscreen_id_rename_lnrlyt).getVisibility());
		longClick(0, 0);
		assertTrue(popup().isShowing());
		assertEquals(8, ((ListView) popup().getContentView().findViewById(R.id.menuscreen_id_list)).getCount());
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.menuscreen_id_rename_lnrlyt).getVisibility());
	}
}
