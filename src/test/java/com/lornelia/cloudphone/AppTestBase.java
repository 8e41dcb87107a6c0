/*
 * Base class for the app tests, run under Robolectric. Before each test it starts a fresh
 * StubServer, points AppConfig.serverUrl at it, sets the device clock and storage, and records
 * every activity created. After each test it destroys the screens still open and stops the server.
 * JUnit runs this @Before ahead of subclass ones, so subclasses can use server and app in their
 * own setup. remember, typeLogin and login put a login in place, and waitFor pumps the main looper
 * until a worker's reply has been handled.
 */
package com.lornelia.cloudphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.lornelia.stub.StubServer;
import com.lornelia.util.AppConfig;
import com.lornelia.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * A new server is started for each test, and subclasses read and change its accounts.
	 */
	protected StubServer server;
	protected Context app;
	/** The screens that the test made: those still open are destroyed after it, so that their
	 * countdown threads stop and post nothing into the next test. */
	private final List<Activity> screens = new ArrayList<>();

	@Before
	public void startServer() {
		server = StubServer.start();
		// This must be set before any screen is built, since screens contact whatever serverUrl
		// holds.
		AppConfig.serverUrl = server.url();
		app = RuntimeEnvironment.getApplication();
		// the device's clock tells today's date, as the server's does
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// the device has its external storage (downloads go there)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			// Only creation is recorded. JUnit makes a new instance for each test, so the list
			// starts empty every time.
			public void onActivityCreated(Activity activity, Bundle state) {
				screens.add(activity);
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	@After
	public void stopServer() {
		// Screens still alive are destroyed through Instrumentation so their onDestroy runs and
		// their countdown threads stop.
		for (Activity screen : screens) {
			if (!screen.isDestroyed()) {
				new Instrumentation().callActivityOnDestroy(screen);
			}
		}
		// The server is stopped only after the screens, so no screen is left running while the
		// server shuts down.
		server.stop();
	}

	/** Stores a remembered login, as the login screen does. */
	protected void remember(String user, String password) {
		PrefsUtils.putString("user_name", user, app);
		PrefsUtils.putString("password", password, app);
		// The "1" is the remember-password flag, written alongside the credentials.
		PrefsUtils.putString("rem_password", "1", app);
	}

	/** Types the user and password on the login screen and taps login. */
	protected LoginActivity typeLogin(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_screen_id_user)).setText(user);
		((EditText) login.findViewById(R.id.login_screen_id_password)).setText(password);
		login.findViewById(R.id.login_screen_id_login).performClick();
		return login;
	}

	/** Logs in on the login screen, which stores the login reply's values and opens the main screen
	 * (its started screens and its loading dialog are cleared). */
	protected void login(String user, String password) {
		LoginActivity login = typeLogin(user, password);
		// The login screen finishes once the login reply has been handled and the main screen
		// started.
		waitFor(login::isFinishing);
		// Clearing the started intents and the latest dialog means tests only see what they
		// trigger themselves.
		shadowOf(login).clearNextStartedActivities();
		ShadowDialog.setLatestDialog(null);
	}

	/** Runs the main looper until the condition holds (a worker's reply reached its handler). */
	protected void waitFor(BooleanSupplier condition) {
		// The deadline is 30 s of wall-clock time. A condition still false by then fails the test.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// idle runs the tasks posted to the main looper. The sleep gives worker threads time
			// to post their replies.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs whatever the handled reply posted in turn.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
