/*
 * Feeds push intents straight into MyPushMessageReceiver.onReceive with the test's application
 * context. It checks the stored channel id, per-tag storage in MessageStore, the broadcast sent
 * for a message, which activity a notification click starts, and how MessageListActivity shows and
 * opens messages. message builds a message payload whose custom_content is itself a JSON string
 * holding the tag. click builds a notification-click intent with a fixed title and description and
 * the given custom content.
 */
package com.lornelia.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.lornelia.entities.PushMessage;
import com.lornelia.entities.MessageStore;
import com.lornelia.util.AppConfig;
import com.lornelia.util.PrefsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push bind, messages, notification clicks and the message list. */
public class MainPushTest extends AppTestBase {

	/**
	 * One receiver serves every call in a test. Activities it starts are read from the
	 * application's shadow, as it is given the application context.
	 */
	private final MyPushMessageReceiver receiver = new MyPushMessageReceiver();

	private void message(String description, String tag) {
		receiver.onReceive(app, new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, "{\"description\":\"" + description
						+ "\",\"custom_content\":\"{\\\"tag\\\":\\\"" + tag + "\\\"}\"}"));
	}

	private void click(String customContent) {
		receiver.onReceive(app, new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_TITLE, "通知")
				.putExtra(FrontiaPushMessageReceiver.EXTRA_DESCRIPTION, "维护公告")
				.putExtra(FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent));
	}

	/**
	 * Consumes the intent, so successive calls check successive starts in order.
	 */
	private String nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void bindStoresChannelMessageIsStoredAndBroadcast() {
		receiver.onReceive(app, new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE)
				.putExtra(FrontiaPushMessageReceiver.EXTRA_METHOD, "bind")
				.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, "ch-9"));
		assertEquals("ch-9", PrefsUtils.getString("channel_id", app));

		message("您有一条新论坛消息", "u1");
		List<PushMessage> messages = MessageStore.load("u1", app);
		assertEquals(1, messages.size());
		// The message is stored with action web and only under its own tag, so another tag loads
		// nothing.
		assertEquals("web", messages.get(0).getAction());
		assertEquals(0, MessageStore.load("other", app).size());
		assertEquals("com.lornelia.action.message", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void notificationClickStoresItAndOpensPageOrMainOrLogin() {
		// Login state picks where a click with empty content goes, so it is set explicitly first.
		AppConfig.isLoggedIn = false;
		click("{\"web\":\"http://www.cloudsite.example/notice\",\"tag\":\"u1\"}");
		assertEquals("http://www.cloudsite.example/notice", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getStringExtra("url"));
		assertEquals(WebViewActivity.class.getName(), nextStarted());
		// A web click starts only the page and nothing after it.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertEquals("维护公告", MessageStore.load("u1", app).get(0).getDescription());

		click("");
		assertEquals(LoginActivity.class.getName(), nextStarted());
		AppConfig.isLoggedIn = true;
		click("");
		assertEquals(MainActivity.class.getName(), nextStarted());
		// Each of the three clicks added one message under u1, the two with empty content
		// included.
		assertEquals(3, MessageStore.load("u1", app).size());
	}

	@Test
	public void messageListShowsNewMessagesAndOpensPages() {
		server.addAccount("u1", "pw1");
		login("u1", "pw1");
		message("欢迎使用", "u1");
		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
		assertEquals(1, list.listView.getAdapter().getCount());

		message("您有一条新论坛消息", "u1");
		// The open list picks up the second message while showing, so the count is awaited instead
		// of read once.
		waitFor(() -> list.listView.getAdapter().getCount() == 2);
		ListView view = list.listView;
		// Clicking the view returned by getView runs the row's own listener rather than a ListView
		// item click.
		view.getAdapter().getView(0, null, view).performClick();
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("msgAdapter", page.getStringExtra("from"));
		assertTrue(page.getStringExtra("url").contains("do=pm"));
	}
}
