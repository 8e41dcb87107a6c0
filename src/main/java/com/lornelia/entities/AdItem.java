/*
 * Holds one splash-screen ad as plain strings that are filled through setters and read through
 * getters, with no parsing or checks of its own. Every field starts as "", so a getter returns
 * null only after a setter was given null, and callers must parse times, type and skip themselves.
 */
package com.lornelia.entities;

/** An ad of the splash screen, from the ad package's info.xml. */
public class AdItem {

	private String id = "";
	/**
	 * rtime and etime are kept exactly as given, and nothing here checks their order.
	 */
	private String rtime = "";
	private String etime = "";
	private String action = "";
	private String actionUrl = "";
	private String type = "";
	private String showTime = "";
	private String skip = "";
	private String fileName = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getSkip() {
		return skip;
	}

	public void setSkip(String skip) {
		this.skip = skip;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
