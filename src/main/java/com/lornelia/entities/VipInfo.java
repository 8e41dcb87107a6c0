/*
 * Adds the web port, renewal flag, renewal code and cid to the shared package fields, all read
 * from the same JSON item; a missing key gives "". Only the renewal code can change after
 * construction.
 */
package com.lornelia.entities;

import org.json.JSONObject;

/**
 * A VIP package of the account, from the login reply's "vip" array. State "2": the renewal is
 * due, "4": expired, other values: usable. Product type "1": the package can be upgraded.
 */
public class VipInfo extends CloudPackage {

	private String webport, renewFlag, renewCode, cid;

	public VipInfo(JSONObject item) {
		super(item);
		webport = item.optString("webport");
		renewFlag = item.optString("renewflag");
		renewCode = item.optString("renewcode");
		cid = item.optString("cid");
	}

	public String getWebport() {
		return webport;
	}

	public String getRenewFlag() {
		return renewFlag;
	}

	public String getRenewCode() {
		return renewCode;
	}

	public void setRenewCode(String renewCode) {
		this.renewCode = renewCode;
	}

	public String getCid() {
		return cid;
	}
}
