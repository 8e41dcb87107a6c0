/*
 * Sets up the cloud computer screen tests and gives them helpers. Before each test, addAccount
 * registers account u1 on the stub server with its info keys, one VIP package (vip) and one custom
 * package (vdi). It also remembers the login, installs the RDP client at the required version and
 * sets a Wi-Fi network. Tests then call open and drive the screen through the row and menu
 * helpers, reading results from the latest dialog, popup or started intent.
 */
package com.lornelia.cloudphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lornelia.stub.StubServer.Account;
import com.lornelia.util.AppConfig;
import com.lornelia.util.PrefsUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;

/** The cloud computer screen over an account with one VIP and one custom package. */
abstract class YunTestBase extends AppTestBase {

	Account account;
	/**
	 * These maps are shared with the account's lists on the stub server. Tests read and change
	 * them after open to steer and check its replies.
	 */
	Map<String, String> vip = new HashMap<>();
	Map<String, String> vdi = new HashMap<>();
	YunComputerActivity screen;

	@Before
	public void addAccount() {
		// The flag is static and one test sets it, so it is cleared here to keep it from leaking
		// into the next test.
		AppConfig.isTemporaryLogin = false;
		account = server.addAccount("u1", "pw1");
		String[] info = { "vip_package_name", "VIP套餐", "sub_package_name", "自定义套餐",
				"test_package_name", "试用套餐", "intivating_state", "1", "vip_status", "0",
				"rdp_server", "127.8.0.11", "rdp_port", "3389", "testAccountName", "u1",
				"testAccountServer", "127.8.0.11", "testAccountPwd", "pw1", "testAccountWebport", "3390" };
		for (int i = 0; i < info.length; i += 2) {
			account.info.put(info[i], info[i + 1]);
		}
		// The password is stored percent-encoded; the tests expect it decoded, with @, in the RDP
		// file.
		put(vip, "id", "v1", "uname", "vipuser", "pass", "vp%40ss", "server", "127.0.0.5", "webport", "3390",
				"state", "1", "producttype", "0", "renewflag", "0", "renewcode", "R1", "cid", "c1",
				"versionname", "VIP基础版", "region", "华东", "config", "2核4G", "usetime", "10",
				"regtime", "2026-01-01 10:00:00", "endtime", "2027-01-01", "alias", "");
		put(vdi, "id", "d1", "groupid", "g1", "uname", "vdiuser", "pass", "dp", "server", "127.0.1.7",
				"state", "1", "producttype", "3", "productcode", "P7", "versionname", "自定义版",
				"regtime", "2026-02-01 09:00:00", "endtime", "2027-02-01", "alias", "我的电脑", "vmstate", "2");
		account.vips.add(vip);
		account.vdis.add(vdi);
		remember("u1", "pw1");
		client(AppConfig.rdcVersionCode);
		network(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * pairs must have an even length; an odd last key throws ArrayIndexOutOfBoundsException.
	 */
	static void put(Map<String, String> map, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
	}

	/** Installs the RDP client with this version (0: none). */
	void client(int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.lornelia.rdc.android";
		info.versionCode = version;
		if (version == 0) {
			shadowOf(app.getPackageManager()).removePackage(info.packageName);
		} else {
			shadowOf(app.getPackageManager()).installPackage(info);
		}
	}

	void network(int type) {
		// Reports a connected active network of the given type, which the screen checks before
		// logging in.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Opens the screen and waits for the texts and the login reply that fills the list. */
	YunComputerActivity open() {
		screen = Robolectric.buildActivity(YunComputerActivity.class).setup().get();
		// The wait ends when group 0 holds one child per VIP plus one more and the stored
		// value-hint time is no longer empty. By then both the login reply and the hints have
		// arrived.
		waitFor(() -> list().getExpandableListAdapter().getChildrenCount(0) == account.vips.size() + 1
				&& !PrefsUtils.getString("getValueTime", app).equals(""));
		return screen;
	}

	ExpandableListView list() {
		return (ExpandableListView) screen.findViewById(R.id.yuncomputer_screen_id_expandablelist);
	}

	/** The row of a package (child -1: the group's header), laid out as the screen shows it. */
	View row(int group, int child) {
		ExpandableListView list = list();
		// A child is only laid out once its group is expanded.
		if (child >= 0) {
			list.expandGroup(group);
		}
		View root = screen.getWindow().getDecorView();
		// A fixed 480 by 800 layout makes the list build views for its visible rows; without it,
		// getChildAt finds no row.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		// Take row(1, 0) with group 0 collapsed: the headers take flat positions 0 and 1 and the
		// child takes 2. The list only holds views from its first visible position on, hence the
		// subtraction.
		int flat = list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child));
		return list.getChildAt(flat - list.getFirstVisiblePosition());
	}

	void click(int group, int child) {
		View row = row(group, child);
		list().performItemClick(row, list().getPositionForView(row), 0);
	}

	/** Long-clicks a package row, which opens its menu. */
	void longClick(int group, int child) {
		View row = row(group, child);
		// The listener is called directly with the row's flat position, as a long press would call
		// it.
		list().getOnItemLongClickListener().onItemLongClick(list(), row, list().getPositionForView(row), 0);
	}

	/** Picks the row at position in the menu of a package. */
	void menu(int group, int child, int position) {
		longClick(group, child);
		pick(position);
	}

	void pick(int position) {
		ListView items = (ListView) popup().getContentView().findViewById(R.id.menuscreen_id_list);
		items.performItemClick(null, position, position);
		// Idling the main looper runs the work the click posted, so the toast or dialog it leads
		// to can be waited for.
		shadowOf(Looper.getMainLooper()).idle();
	}

	PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	void clickView(int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the screen to start another activity or app, and returns its Intent. */
	Intent started() {
		// Peeking waits without consuming. getNextStartedActivity then removes the intent, so each
		// call returns the next start in order.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}
}
