/*
 * Checks the points screens against the test server: IntegralActivity (balance, hints and earning
 * points by ad), ChangeIntegralActivity (the exchange hub) and PointsRecordActivity (the monthly
 * record). Before each test, signIn seeds the account with 50 points and 7 yundou and remembers
 * its login. Most checks click a view and then read the intent the screen started, using click and
 * assertOpens. They compare the target class and the "from" or "url" extras that tell the next
 * screen where it was opened from.
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.stub.PointsEndpoints;
import com.lornelia.stub.StubServer.Account;
import com.lornelia.util.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The points screen, the exchange hub and the points record. */
public class PointsScreensTest extends AppTestBase {

	/**
	 * Account created for each test; tests change its info and data maps before building a screen.
	 */
	private Account account;

	@Before
	public void signIn() {
		account = server.addAccount("p1", "pw1");
		account.data.put("points", "50");
		account.data.put("ext", "7");
		remember("p1", "pw1");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started intent off the queue, so each call sees only what this click started.
	 * It returns null when the click started nothing.
	 */
	private Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Compares class names only. A null intent fails here with a NullPointerException rather than
	 * an assertion message.
	 */
	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void pointsScreenShowsBalanceHintsAndOpensItsJobs() {
		// A registration address on the account is what unlocks the bind-email row, as the end of
		// this test shows.
		account.info.put("reg_email", "p1@cloudservice.example");
		login("p1", "pw1");
		IntegralActivity screen = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		// The hints are read only after both the balance and a non-empty getValueTime pref are in
		// place.
		waitFor(() -> text(screen, R.id.magic_box_screen_integralremainder).equals("50")
				&& !PrefsUtils.getString("getValueTime", app).isEmpty());
		TextView adHint = screen.findViewById(R.id.magic_box_screen_id_ad_hint);
		assertEquals(View.VISIBLE, adHint.getVisibility());
		assertFalse(adHint.getText().toString().isEmpty());
		// The bind-email hint shows the valueAdBindEmail pref unchanged.
		assertEquals(PrefsUtils.getString("valueAdBindEmail", app), text(screen, R.id.magic_box_screen_id_bindemail_hint));

		Intent record = click(screen, R.id.ponits_exchange_screen_record);
		assertOpens(PointsRecordActivity.class, record);
		assertEquals("magicBox", record.getStringExtra("from"));
		Intent time = click(screen, R.id.magic_box_screen_id_change_time);
		assertOpens(ChangeTimeActivity.class, time);
		assertEquals("integralActivity", time.getStringExtra("from"));
		Intent sign = click(screen, R.id.magic_box_screen_id_sign_get_points);
		assertOpens(WebViewActivity.class, sign);
		assertTrue(sign.getStringExtra("url").contains("dzapp_sign"));
		assertOpens(ShareCodeActivity.class, click(screen, R.id.magic_box_screen_id_share_points));
		assertOpens(AccountInfoActivity.class, click(screen, R.id.magic_box_screen_id_bindemail));

		// Without an address of the service, binding is locked.
		account.info.remove("reg_email");
		// Logging in again reloads the account info, now without the address.
		login("p1", "pw1");
		IntegralActivity locked = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		// The locked row starts nothing, so click returns null.
		assertNull(click(locked, R.id.magic_box_screen_id_bindemail));
	}

	@Test
	public void watchingAnAdEarnsPointsOncePerMinute() {
		IntegralActivity screen = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		waitFor(() -> text(screen, R.id.magic_box_screen_integralremainder).equals("50"));
		// The first click starts the ad task; the label turning to get_point means the reward can
		// now be claimed.
		screen.findViewById(R.id.magic_box_screen_id_get_points).performClick();
		waitFor(() -> text(screen, R.id.magic_box_screen_id_get_points).equals(screen.getString(R.string.magic_box_screen_get_point)));

		screen.findViewById(R.id.magic_box_screen_id_get_points).performClick();
		// The second click claims the reward: the balance rises by PointsEndpoints.AD_POINTS and
		// the label returns to start_task.
		waitFor(() -> text(screen, R.id.magic_box_screen_integralremainder).equals(String.valueOf(50 + PointsEndpoints.AD_POINTS)));
		assertEquals(screen.getString(R.string.magic_box_screen_start_task), text(screen, R.id.magic_box_screen_id_get_points));

		// A third click within the minute is refused with a toast and leaves the label unchanged.
		screen.findViewById(R.id.magic_box_screen_id_get_points).performClick();
		assertEquals(screen.getString(R.string.magic_box_screen_try_later), ShadowToast.getTextOfLatestToast());
		assertEquals(screen.getString(R.string.magic_box_screen_start_task), text(screen, R.id.magic_box_screen_id_get_points));

		// Moving the stored click_ad_time 61000 ms into the past puts the last click just over one
		// minute ago, so the next click starts a task again.
		PrefsUtils.putString("click_ad_time", String.valueOf(System.currentTimeMillis() - 61000), app);
		screen.findViewById(R.id.magic_box_screen_id_get_points).performClick();
		waitFor(() -> text(screen, R.id.magic_box_screen_id_get_points).equals(screen.getString(R.string.magic_box_screen_get_point)));
	}

	@Test
	public void exchangeHubShowsBalancesAndOpensItsRows() {
		ChangeIntegralActivity hub = Robolectric.buildActivity(ChangeIntegralActivity.class).setup().get();
		// Waits on the yundou figure (7); the points figure (50) is read right after it.
		waitFor(() -> text(hub, R.id.integral_exchange_screen_yundouremainder).equals("7"));
		assertEquals("50", text(hub, R.id.integral_exchange_screen_integralremainder));

		ListView menu = hub.findViewById(R.id.integral_exchange_screen_id_listview);
		// The three rows are the points screen, the hours screen and the add-money page.
		// performItemClick needs only the position and id, so the view may be null.
		assertEquals(3, menu.getAdapter().getCount());
		menu.performItemClick(null, 0, 0);
		assertOpens(IntegralActivity.class, shadowOf(hub).getNextStartedActivity());
		menu.performItemClick(null, 1, 1);
		assertOpens(ChangeTimeActivity.class, shadowOf(hub).getNextStartedActivity());
		menu.performItemClick(null, 2, 2);
		assertTrue(shadowOf(hub).getNextStartedActivity().getStringExtra("url").contains("addmoney"));

		Intent buy = click(hub, R.id.integral_screen_id_use_yundou);
		assertOpens(WebViewActivity.class, buy);
		// Buying yundou opens the shop page with type "all".
		assertEquals("all", buy.getStringExtra("type"));
		Intent record = click(hub, R.id.ponits_exchange_screen_record);
		assertOpens(PointsRecordActivity.class, record);
		assertEquals("exchange", record.getStringExtra("from"));
	}

	@Test
	public void pointsRecordListsThisMonthWithTotals() {
		Date now = new Date();
		// Three records fall in this month: 10 + 5 = 15 earned and 100 spent.
		PointsEndpoints.record(server, "p1", now, "签到", "+", 10);
		PointsEndpoints.record(server, "p1", now, "观看广告", "+", 5);
		PointsEndpoints.record(server, "p1", now, "兑换云豆1个", "-", 100);
		// Going back 31 days always lands in an earlier month, since no month has more than 31
		// days. So this record must stay out of this month's group.
		PointsEndpoints.record(server, "p1", new Date(now.getTime() - 31L * 24 * 3600 * 1000), "上月签到", "+", 10);
		PointsRecordActivity screen = Robolectric.buildActivity(PointsRecordActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.ponits_record_screen_record_list);
		waitFor(() -> list.getAdapter() != null);

		// Only one group: the month-old record adds nothing to this month.
		assertEquals(1, list.getAdapter().getCount());
		View month = list.getAdapter().getView(0, null, list);
		// The earn and bonus fields show the month's signed sums, +15 and -100.
		assertEquals("+15", text(month, R.id.points_record_item_earn));
		assertEquals("-100", text(month, R.id.points_record_item_bonus));
		LinearLayout rows = month.findViewById(R.id.points_record_item_records);
		assertEquals(3, rows.getChildCount());
		// Rows keep the order they were recorded in, so the third row is the 100-point exchange.
		assertEquals("-100", text(rows.getChildAt(2), R.id.points_record_item_value));

		Intent hub = click(screen, R.id.ponits_record_screen_exchange);
		assertOpens(ChangeIntegralActivity.class, hub);
		assertEquals("record", hub.getStringExtra("from"));
	}

	/**
	 * View overload for rows made by the adapter, which are not part of the activity's own layout.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
