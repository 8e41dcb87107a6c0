/*
 * Holds one push message's text and its read, action and targeting fields as strings. Title and
 * description are never null after construction, while time and readState are stored as given, and
 * the three-argument constructor leaves the title empty. index is package-private and starts at
 * -1, meaning no slot yet; MessageStore.save skips such messages.
 */
package com.lornelia.entities;

/**
 * A push message as the message list shows it. readState "0" is unread, "1" read; action "web"
 * opens url, "showBuy" the shop; flag "1" marks a message meant for the users of its tag.
 */
public class PushMessage {

	private String title = "";
	private String description = "";
	private String time = "";
	private String readState = "0";
	private String action = "";
	private String url = "";
	private String tag = "";
	private String flag = "";
	/** The message's slot in MessageStore. */
	int index = -1;

	public PushMessage(String description, String time, String readState) {
		this("", description, time, readState);
	}

	public PushMessage(String title, String description, String time, String readState) {
		this.title = title == null ? "" : title;
		this.description = description == null ? "" : description;
		this.time = time;
		this.readState = readState;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getTime() {
		return time;
	}

	public String getReadState() {
		return readState;
	}

	/**
	 * Changing the read state does not persist it; MessageStore.save has to write the message back
	 * to its slot.
	 */
	public void setReadState(String readState) {
		this.readState = readState;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
