/*
 * Walks the app like a user, from the splash screen to the main screen's tabs, and writes a PNG of
 * each screen it reaches. start seeds a demo account with info fields plus one VIP entry and one
 * VDI entry that point at the test server. It then follows each started intent through open or
 * start, so every screen is built from the exact intent the previous one sent. save lays out each
 * window at a fixed size and numbers the files in the order they were taken.
 */
package com.lornelia.cloudphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.lornelia.stub.StubServer.Account;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start (README: mvn -Pstart test): runs the app from LauncherActivity with the stand-in
 * server up, follows each screen that it opens and saves a picture of each in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	/**
	 * Count of pictures saved so far; it prefixes the file names so they sort in the order taken.
	 */
	private int shots;

	@Test
	public void start() throws IOException {
		Account demo = server.addAccount("demo", "demo123");
		String[] info = { "vip_package_name", "VIP套餐", "sub_package_name", "自定义套餐", "test_package_name",
				"试用套餐", "intivating_state", "1", "vip_status", "1", "reg_phone", "13800000000" };
		// info holds key/value pairs side by side, so the loop steps by two.
		for (int i = 0; i < info.length; i += 2) {
			demo.info.put(info[i], info[i + 1]);
		}
		demo.vips.add(fields("id", "v1", "uname", "vipuser", "pass", "vpass", "server", server.host(), "webport",
				String.valueOf(server.port()), "state", "1", "producttype", "0", "versionname", "VIP基础版",
				"regtime", "2026-01-01 10:00:00", "endtime", "2027-01-01", "alias", "办公电脑"));
		demo.vdis.add(fields("id", "d1", "groupid", "g1", "uname", "vdiuser", "pass", "dpass", "server", server.host(),
				"state", "1", "producttype", "3", "productcode", "P7", "versionname", "自定义版",
				"regtime", "2026-02-01 09:00:00", "endtime", "2027-02-01", "alias", "我的电脑", "vmstate", "2"));
		ActivityController<LauncherActivity> splash = Robolectric.buildActivity(LauncherActivity.class).setup();
		Activity launcher = splash.get();
		save(launcher, "splash");
		Activity login = open(launcher);
		// The splash is torn down only after open has read its started intent off the splash's
		// shadow.
		splash.pause().stop().destroy();
		((EditText) login.findViewById(R.id.login_screen_id_user)).setText("demo");
		((EditText) login.findViewById(R.id.login_screen_id_password)).setText("demo123");
		save(login, "login");
		login.findViewById(R.id.login_screen_id_login).performClick();
		// The login reply arrives asynchronously; the wait ends once the login screen has started
		// its next activity.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity main = open(login);
		// The tabs' screens, as the main screen's tab host opens them
		for (String tab : new String[] { "tabYunpc", "tabMine" }) {
			// Reads each tab's content intent from the main screen's tab host by tag, then builds
			// that screen from it directly.
			Intent content = shadowOf(shadowOf(((MainActivity) main).tabHost).getSpecByTag(tab)).getContentAsIntent();
			Activity screen = start(content);
			settle();
			save(screen, tab);
		}
		// the next start: a remembered login sees the splash's ad, then the main screen
		Activity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		save(again, "splash-again");
	}

	/**
	 * Pairs are key and value in turn, and LinkedHashMap keeps the given order. An odd count
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> fields(String... pairs) {
		Map<String, String> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/** Lets the screen's backend replies arrive. */
	private void settle() {
		// The wait condition turns true only after 1500 ms of wall-clock time, so waitFor keeps
		// polling for that long.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Opens the screen that the activity started last, as the system would. */
	private Activity open(Activity from) throws IOException {
		// Precondition: from must have started an activity whose intent has not been read yet;
		// otherwise start receives null.
		return start(shadowOf(from).getNextStartedActivity());
	}

	private Activity start(Intent next) throws IOException {
		Class<? extends Activity> type;
		try {
			// Loads the intent's component class by name. A class that is not an Activity fails
			// with ClassCastException from asSubclass.
			type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		// Passing the intent makes its extras and data available to the built screen.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private void save(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// A fixed 720 by 1280 size with EXACTLY specs gives every picture the same size, whatever
		// the default display is.
		int width = 720;
		int height = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Draws the whole decor view into the bitmap; the class's native graphics mode is what
		// makes real pixels.
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// ++shots runs first, so the first picture is 01-splash.png. The path is relative to the
		// working directory.
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
