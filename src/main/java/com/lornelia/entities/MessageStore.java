/*
 * Stores push messages in preferences as numbered slots plus a count, and rebuilds PushMessage
 * objects from those slots. Each message remembers its slot in index, set by saveMessage and load,
 * and save writes every message back to that same slot, so slots are never renumbered. Emptied
 * slots hold "", which fails to parse, so load skips them.
 */
package com.lornelia.entities;

import android.content.Context;

import com.lornelia.util.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The push messages, kept in preferences: the count under "message_count" and message i as JSON
 * under "message_" + i.
 */
public class MessageStore {

	/** The number of stored messages, as loadCount last read it. */
	public static int count = 0;

	public static int loadCount(Context context) {
		String value = PrefsUtils.getString("message_count", context);
		// An unset count reads as "" and gives 0; any other text that is not a number throws
		// NumberFormatException.
		count = value.equals("") ? 0 : Integer.parseInt(value);
		return count;
	}

	public static void saveCount(int count, Context context) {
		MessageStore.count = count;
		PrefsUtils.putString("message_count", String.valueOf(count), context);
	}

	public static void saveMessage(PushMessage message, int index, Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("title", message.getTitle()).put("description", message.getDescription())
					.put("time", message.getTime()).put("readState", message.getReadState())
					.put("action", message.getAction()).put("url", message.getUrl())
					.put("tag", message.getTag()).put("flag", message.getFlag());
		} catch (JSONException e) {
			return;
		}
		// index is set only after the JSON has been built; on JSONException nothing is stored and
		// index keeps its old value.
		message.index = index;
		PrefsUtils.putString("message_" + index, json.toString(), context);
	}

	/** Empties the store, keeping count messages (0 on a first launch). */
	public static void resetMessages(int count, Context context) {
		int stored = loadCount(context);
		// Blanks the slots from count up to the old total: resetMessages(2) with 5 stored clears
		// slots 2, 3 and 4. When count is at or above the old total, nothing is cleared and only
		// the count changes.
		for (int i = count; i < stored; i++) {
			PrefsUtils.putString("message_" + i, "", context);
		}
		saveCount(count, context);
	}

	/**
	 * The messages for this user, newest first: those meant for all (no flag) and those whose
	 * tag is the user's push tag.
	 */
	public static List<PushMessage> load(String tag, Context context) {
		List<PushMessage> messages = new ArrayList<PushMessage>();
		for (int i = loadCount(context) - 1; i >= 0; i--) {
			try {
				JSONObject json = new JSONObject(PrefsUtils.getString("message_" + i, context));
				PushMessage message = new PushMessage(json.optString("title"), json.optString("description"),
						json.optString("time"), json.optString("readState", "0"));
				message.setAction(json.optString("action"));
				message.setUrl(json.optString("url"));
				message.setTag(json.optString("tag"));
				message.setFlag(json.optString("flag"));
				message.index = i;
				// A message with flag "1" and tag "vip" is kept only when the user's tag is "vip";
				// a message with any other flag is kept for everyone.
				if (!message.getFlag().equals("1") || message.getTag().equals(tag)) {
					messages.add(message);
				}
			} catch (JSONException e) {
				// an emptied slot
			}
		}
		return messages;
	}

	/** Writes the messages back to their slots (after their read state changed). */
	public static void save(List<PushMessage> messages, Context context) {
		for (PushMessage message : messages) {
			if (message.index >= 0) {
				saveMessage(message, message.index, context);
			}
		}
	}
}
