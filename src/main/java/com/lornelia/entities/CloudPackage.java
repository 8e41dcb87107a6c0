/*
 * Reads the fields shared by both package kinds from one JSON item of the login reply, once, in
 * the constructor; after that only alias can change. Subclasses call this constructor and then
 * read their own extra keys from the same object. optString gives "" for a missing key, so each
 * getter returns a non-null string.
 */
package com.lornelia.entities;

import com.lornelia.util.DialogUtils;

import org.json.JSONObject;

/** What VIP and custom packages share, as the login reply's arrays describe them. */
public class CloudPackage {

	private String id, userName, password, server, state, productType, versionName, region,
			config, useTime, regTime, endTime, alias;

	/** The password comes URL-encoded ("pass"). */
	CloudPackage(JSONObject item) {
		id = item.optString("id");
		userName = item.optString("uname");
		// The decoded form is what gets stored, so "p%40ss" from the reply is kept and returned as
		// "p@ss".
		password = DialogUtils.decodePassword(item.optString("pass"));
		server = item.optString("server");
		state = item.optString("state");
		productType = item.optString("producttype");
		versionName = item.optString("versionname");
		region = item.optString("region");
		config = item.optString("config");
		useTime = item.optString("usetime");
		regTime = item.optString("regtime");
		endTime = item.optString("endtime");
		alias = item.optString("alias");
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getServer() {
		return server;
	}

	public String getState() {
		return state;
	}

	public String getProductType() {
		return productType;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getRegion() {
		return region;
	}

	public String getConfig() {
		return config;
	}

	public String getUseTime() {
		return useTime;
	}

	public String getRegTime() {
		return regTime;
	}

	public String getEndTime() {
		return endTime;
	}

	/** The name the user gave the package; the list shows it, or the version name without it. */
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
}
