/*
 * Adds the group id and product code to the shared package fields, read from the same JSON item
 * after the base constructor runs; a missing key gives "".
 */
package com.lornelia.entities;

import org.json.JSONObject;

/**
 * A custom (VDI) package of the account, from the login reply's "vdi" array. State "2": past its
 * deadline, "3": the renewal is due.
 */
public class UserInfo extends CloudPackage {

	private String groupId, productCode;

	public UserInfo(JSONObject item) {
		super(item);
		groupId = item.optString("groupid");
		productCode = item.optString("productcode");
	}

	public String getGroupId() {
		return groupId;
	}

	public String getProductCode() {
		return productCode;
	}
}
