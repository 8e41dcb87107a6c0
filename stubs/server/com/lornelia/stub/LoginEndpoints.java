package com.lornelia.stub;

import com.lornelia.stub.StubServer.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The stand-in server's calls for the splash screen and the login screen. */
final class LoginEndpoints {

	static void register(StubServer s) {
		s.on("login", form -> login(s, form));
	}

	/**
	 * "CO103" when the account is in use elsewhere; a refusal with its message for an unknown
	 * user or a wrong password; else the account's values and packages.
	 */
	static String login(StubServer s, Map<String, String> form) {
		Account account = s.account(form.get("uname"));
		if (account == null) {
			return StubServer.json("success", "false", "msg", "用户不存在");
		}
		if (!account.password.equals(form.get("pwd"))) {
			return StubServer.json("success", "false", "msg", "密码错误");
		}
		if (account.loggedInElsewhere) {
			return StubServer.json("success", "false", "msg", "CO103");
		}
		account.data.put("channel_id", String.valueOf(form.get("channel_id")));
		account.data.put("online", "1");
		List<Object> reply = new ArrayList<>();
		reply.add("success");
		reply.add("true");
		for (Map.Entry<String, String> e : account.info.entrySet()) {
			reply.add(e.getKey());
			reply.add(e.getValue());
		}
		reply.add("vip");
		reply.add(StubServer.array(account.vips));
		reply.add("vdi");
		reply.add(StubServer.array(account.vdis));
		return StubServer.json(reply.toArray());
	}
}
