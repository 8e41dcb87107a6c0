package com.lornelia.cloudphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (README: mvn -Pstart test): runs the app from LauncherActivity with the stand-in
 * server up, follows each screen that it opens and saves a picture of each in target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	private int shots;

	@Test
	public void start() throws IOException {
		server.addAccount("demo", "demo123");
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		save(launcher, "splash");
		Activity login = open(launcher);
		((EditText) login.findViewById(R.id.login_screen_id_user)).setText("demo");
		((EditText) login.findViewById(R.id.login_screen_id_password)).setText("demo123");
		save(login, "login");
		login.findViewById(R.id.login_screen_id_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity main = open(login);
		waitFor(() -> true);
		save(main, "main");
	}

	/** Opens the screen that the activity started last, as the system would. */
	private Activity open(Activity from) throws IOException {
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type;
		try {
			type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private void save(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		int width = 720;
		int height = 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
