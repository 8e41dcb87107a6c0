/*
 * Tests the share-code, recharge, VIP package and flow exchange screens. Setup clears the avatar
 * flag, gives the server account a balance of 15 under "ext", and remembers its login in prefs.
 * Screens that need server data fetch it themselves, and the tests wait for each reply to reach
 * the views or prefs. The VIP and flow screens are driven only by their intent extras and prefs.
 */
package com.lornelia.cloudphone;

import static com.lornelia.cloudphone.AccountMineTest.showsDownloadedAvatar;
import static com.lornelia.cloudphone.AccountMineTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.lornelia.stub.StubServer;
import com.lornelia.util.AppConfig;
import com.lornelia.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share code, recharge, VIP package info and flow exchange. */
public class AccountScreensTest extends AppTestBase {

	/**
	 * The server account whose data and info each test reads or changes.
	 */
	private StubServer.Account ann;

	@Before
	public void account() {
		// avatarLoaded is static, so it is cleared to make the recharge screen download the avatar
		// again.
		AppConfig.avatarLoaded = false;
		ann = server.addAccount("ann", "pw");
		// "ext" is the balance the recharge screen shows and flow exchange spends: 15 - 12 leaves
		// 3.
		ann.data.put("ext", "15");
		remember("ann", "pw");
	}

	@Test
	public void shareCodeShowsCodeAndImageAndInvites() {
		ShareCodeActivity share = Robolectric.buildActivity(ShareCodeActivity.class).setup().get();
		// The invite code only exists once the server has assigned it, so null is checked before
		// contains.
		waitFor(() -> ann.data.get("invitecode") != null && text(share, R.id.sharecode_screen_id_code).contains(ann.data.get("invitecode")));
		// A 16 px bitmap is the image the server serves, as opposed to any placeholder.
		waitFor(() -> share.shareImageView.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) share.shareImageView.getDrawable()).getBitmap().getWidth() == 16);
		share.findViewById(R.id.sharecode_screen_id_invite).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT. Its text is the share format filled
		// with the invite code, and its stream is the server's share image address.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(String.format(app.getString(R.string.sharecode_screen_share_text), ann.data.get("invitecode")),
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse(server.url() + "share/share.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareCodeAsksForTheValueInfoAndStoresIt() {
		Robolectric.buildActivity(ShareCodeActivity.class).setup();
		// Opening the share screen also fetches the value info. The test waits until its date is
		// stored in prefs, then checks the ad label stored beside it.
		waitFor(() -> PrefsUtils.getString("getValueTime", app).equals("20261215"));
		assertEquals("看广告赚积分", PrefsUtils.getString("valueAdPoints", app));
	}

	@Test
	public void rechargeShowsBalanceAndAvatarAndOpensShopAndRechargePage() {
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		waitFor(() -> text(recharge, R.id.recharge_screen_id_yundou).equals("15"));
		waitFor(() -> showsDownloadedAvatar(recharge.headPortrait));
		recharge.findViewById(R.id.recharge_screen_id_go_shopping).performClick();
		Intent shop = shadowOf(recharge).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("all", shop.getStringExtra("type"));
		recharge.findViewById(R.id.recharge_screen_id_recharge_yundou).performClick();
		assertTrue(shadowOf(recharge).getNextStartedActivity().getStringExtra("url").contains("alipay.php"));
	}

	@Test
	public void vipPackageInfoShowsItsFieldsAndState() {
		// The screen reads the package type from prefs. Every other value comes from the intent
		// extras.
		PrefsUtils.putString("packageType", "packageVip", app);
		Intent intent = new Intent(app, VipPackageInfoActivity.class).putExtra("yunComputer_name", "pc-ann")
				.putExtra("yunComputer_server", "127.0.0.9").putExtra("yunComputer_version", "VIP")
				.putExtra("yunComputer_state", "0").putExtra("yunComputer_reg_time", "2026-01-02 08:30:00")
				.putExtra("yunComputer_end_time", "2026-12-31");
		VipPackageInfoActivity vip = Robolectric.buildActivity(VipPackageInfoActivity.class, intent).setup().get();
		assertEquals("VIP", text(vip, R.id.title_txt_content));
		assertEquals("pc-ann", text(vip, R.id.account_info_screen_username));
		// The registration time is reformatted to year, month, day and hour, dropping minutes and
		// seconds. The end date is reformatted to year, month and day. State "0" shows the
		// inactive label.
		assertEquals("2026年01月02日 08时", text(vip, R.id.account_info_screen_id_activation_time));
		assertEquals("2026年12月31日", text(vip, R.id.account_info_screen_id_expairation_time));
		assertEquals(app.getString(R.string.account_info_activity_inactive), text(vip, R.id.account_info_screen_id_current_state));
	}

	/**
	 * Builds an offer of 70 units of mobile flow costing 12. myYundou is the balance the screen
	 * compares against the cost.
	 */
	private FlowInfoActivity flow(String myYundou) {
		Intent intent = new Intent(app, FlowInfoActivity.class).putExtra("flowNum", "70")
				.putExtra("flowType", app.getString(R.string.flowinfo_screen_flow_mobile)).putExtra("youdouNum", "12")
				.putExtra("myYundou", myYundou);
		return Robolectric.buildActivity(FlowInfoActivity.class, intent).setup().get();
	}

	@Test
	public void flowIsExchangedOnlyWithEnoughYundou() {
		// A phone is put on the server account and the user logs in again so prefs hold it before
		// exchanging.
		ann.info.put("reg_phone", "13812345678");
		login("ann", "pw");
		// A balance of 11 is below the cost of 12. The screen shows the not-enough toast and opens
		// no dialog.
		FlowInfoActivity poor = flow("11");
		poor.findViewById(R.id.flowinfo_screen_id_exchange_immediately).performClick();
		assertEquals(app.getString(R.string.flowinfo_screen_yundou_not_enough), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// A balance of 15 covers the cost, so a confirm dialog appears. After confirming, the
		// server deducts 12 and leaves 3, and the dialog closes.
		FlowInfoActivity rich = flow("15");
		rich.findViewById(R.id.flowinfo_screen_id_exchange_immediately).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
		waitFor(() -> app.getString(R.string.integral_screen_change_flow_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", ann.data.get("ext"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
