package com.lornelia.stub;

import com.lornelia.stub.StubServer.Account;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's calls for the cloud computer screen and its package menu. Their state is
 * the accounts' packages: a VIP package (Account.vips) is a computer with "uname", "pass", "server",
 * "webport" and server-side fields "sessions" (users logged in, comma-separated), "maxsessions"
 * (1 unless set), "restores" (system resets left, 3 unless set), "vmstate" ("fault" offers a
 * temporary account, "locked" refuses) and "tempserver" (where a temporary account runs). A custom
 * package (Account.vdis) has "vmstate" ("2" running, "4" powered off, ...). The test account is
 * the login values testAccountName/testAccountServer; its computer's state is Account.data with
 * keys "test.*", a temporary account's with "temp.*".
 */
final class YunComputerEndpoints {

	/** The servers that host test accounts, one account each. */
	static final List<String> TEST_SERVERS = Arrays.asList("127.8.0.11", "127.8.0.12");

	static void register(StubServer s) {
		Map<String, String> values = new ConcurrentHashMap<>();
		values.put("rtime", "20261215");
		values.put("valueMainTestpagHint", "免费试用2小时");
		values.put("valueMainTestpagFirstHint", "激活即可免费试用云电脑");
		values.put("valueMainTestNoServer", "试用服务器已满，请稍后再试");
		values.put("valueAdBindEmail", "绑定邮箱送50积分");
		values.put("valueAdPoints", "看广告赚积分");
		// The texts, or only their time when the client already holds them.
		s.on("getValue", f -> values.get("rtime").equals(f.get("rtime"))
				? StubServer.json("rtime", values.get("rtime")) : StubServer.json(pairs(values)));
		s.on("requestTemporary", f -> {
			Map<String, String> vip = find(s.accounts.values(), "vips", "id", f.get("id"));
			String state = vip == null ? "" : vip.getOrDefault("vmstate", "");
			return state.equals("fault") ? StubServer.json("status", "103", "msg", "云电脑暂时无法使用，可领取临时账号")
					: state.equals("locked") ? StubServer.json("status", "101", "msg", "云电脑已被锁定")
					: StubServer.json("status", "100", "msg", "");
		});
		s.on("checkSessions", f -> checkSessions(s, f));
		// Logs the chosen user out of the full computer.
		s.on("kickUser", f -> {
			Map<String, String> vip = vip(s, f.get("uname"), f.get("server"));
			return vip != null && remove(vip, "sessions", f.get("kick")) ? "success" : "fail";
		});
		s.on("getTemporaryAccount", f -> temporary(s, f.get("server")));
		s.on("reportError", f -> {
			Map<String, String> vip = vip(s, f.get("uname"), f.get("server"));
			if (vip != null) {
				vip.put("lasterror", f.get("msg"));
			}
			return "ok";
		});
		s.on("getVdiState", f -> {
			Map<String, String> vdi = find(authorized(s, f), "vdis", "id", f.get("id"));
			return vdi == null ? "0" : vdi.getOrDefault("vmstate", "2");
		});
		s.on("restartCustomComputer", f -> switchVdi(s, f, "2", "2"));
		s.on("bootCustomComputer", f -> switchVdi(s, f, "4", "2"));
		s.on("resetCustomComputer", f -> {
			Map<String, String> vdi = find(authorized(s, f), "vdis", "productcode", f.get("productcode"));
			if (vdi == null || !"2".equals(vdi.getOrDefault("vmstate", "2"))) {
				return StubServer.json("success", "false", "msg", "云电脑未运行，无法重置");
			}
			vdi.merge("resets", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
			return StubServer.json("success", "true", "msg", "");
		});
		s.on("requestActivation", f -> activate(s, f));
		s.on("logoutUser", f -> {
			Machine m = machine(s, f.get("uname"), f.get("server"));
			return m != null && remove(m.map, m.prefix + "sessions", f.get("uname")) ? "C0101" : "C0100";
		});
		s.on("getUpgradeUrl", f -> {
			Map<String, String> vip = find(authorized(s, f), "vips", "id", f.get("id"));
			return vip != null && "1".equals(vip.get("producttype"))
					? StubServer.json("success", "true", "msg", s.url() + "upgrade?id=" + vip.get("id"))
					: StubServer.json("success", "false", "msg", "该套餐不能升级");
		});
		// The upgrade page that getUpgradeUrl names, for the package of its id.
		s.onRaw("/upgrade", exchange -> {
			Map<String, String> f = new HashMap<>();
			StubServer.parseForm(exchange.getRequestURI().getRawQuery(), f);
			Map<String, String> vip = find(s.accounts.values(), "vips", "id", f.get("id"));
			String page = "<html><body>" + (vip == null ? "没有该套餐" : "升级套餐：" + vip.get("versionname")) + "</body></html>";
			StubServer.send(exchange, vip == null ? 404 : 200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
		});
		s.on("moveTestAccount", f -> exchange(s, f.get("uname")));
		s.on("optimizeComputer", f -> {
			Machine m = machine(s, f.get("uname"), f.get("server"));
			if (m == null) {
				return StubServer.json("success", "false", "msg", "云电脑不存在");
			}
			m.map.merge(m.prefix + "optimized", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
			return StubServer.json("success", "true", "msg", "");
		});
		s.on("getResetsLeft", f -> {
			Machine m = machine(s, f.get("uname"), f.get("server"));
			return m == null ? "-1" : m.map.getOrDefault(m.prefix + "restores", "3");
		});
		s.on("resetComputer", f -> {
			Machine m = machine(s, f.get("uname"), f.get("server"));
			int left = m == null ? 0 : Integer.parseInt(m.map.getOrDefault(m.prefix + "restores", "3"));
			if (left <= 0) {
				return StubServer.json("success", "false", "msg", "系统重置次数已用完");
			}
			m.map.put(m.prefix + "restores", String.valueOf(left - 1));
			return StubServer.json("success", "true", "msg", "系统重置成功，剩余" + (left - 1) + "次");
		});
		s.on("renameVipPackage", f -> rename(find(s.accounts.values(), "vips", "id", f.get("id")), f.get("name")));
		s.on("renameCustomPackage", f -> {
			Map<String, String> vdi = find(s.accounts.values(), "vdis", "id", f.get("id"));
			return rename(vdi != null && vdi.get("groupid").equals(f.get("groupid")) ? vdi : null, f.get("name"));
		});
	}

	/**
	 * 100: the computer has room; 102: it is full, "user" names the sessions one may log out;
	 * 104: the package is no longer the user's.
	 */
	static String checkSessions(StubServer s, Map<String, String> f) {
		Map<String, String> vip = vip(s, f.get("uname"), f.get("server"));
		if (vip == null) {
			return StubServer.json("status", "104", "msg", "您的套餐已失效，请购买新套餐");
		}
		List<String> others = new ArrayList<>(names(vip.get("sessions")));
		others.remove(f.get("uname"));
		if (others.size() < Integer.parseInt(vip.getOrDefault("maxsessions", "1"))) {
			return StubServer.json("status", "100");
		}
		StringBuilder users = new StringBuilder("[");
		for (String name : others) {
			users.append(users.length() > 1 ? "," : "").append(StubServer.quote(name));
		}
		return StubServer.json("status", "102", "user", new StubServer.RawJson(users + "]"));
	}

	/** A temporary account on the package's "tempserver" (104), logged in at once; 105 without one. */
	static String temporary(StubServer s, String server) {
		for (Account a : s.accounts.values()) {
			for (Map<String, String> vip : a.vips) {
				if (server.equals(vip.get("server")) && vip.containsKey("tempserver")) {
					String name = "t_" + vip.get("uname");
					a.data.put("temp.uname", name);
					a.data.put("temp.server", vip.get("tempserver"));
					a.data.put("temp.sessions", name);
					return StubServer.json("status", "104", "msg", "", "uname", name,
							"server", vip.get("tempserver"), "webport", vip.get("webport"));
				}
			}
		}
		return StubServer.json("status", "105", "msg", "暂无可用的临时账号");
	}

	/** Turns a custom computer in state "from" to "to" (restart: 2 to 2, boot: 4 to 2). */
	static String switchVdi(StubServer s, Map<String, String> f, String from, String to) {
		Map<String, String> vdi = find(authorized(s, f), "vdis", "server", f.get("server"));
		if (vdi == null || !from.equals(vdi.getOrDefault("vmstate", "2"))) {
			return StubServer.json("success", "false");
		}
		vdi.put("vmstate", to);
		vdi.merge(from.equals("4") ? "boots" : "restarts", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
		return StubServer.json("success", "true");
	}

	/** Activates the account's test computer on a test server with room. */
	static String activate(StubServer s, Map<String, String> f) {
		List<Account> found = authorized(s, f);
		if (found.isEmpty()) {
			return StubServer.json("success", "false", "msg", "用户名或密码错误");
		}
		Account a = found.get(0);
		if (!"0".equals(a.info.get("intivating_state"))) {
			return StubServer.json("success", "false", "msg", "试用账号已激活");
		}
		String server = freeTestServer(s, null);
		if (server == null) {
			return StubServer.json("success", "false", "msg", "暂无空闲的试用服务器");
		}
		a.info.put("intivating_state", "1");
		a.info.put("vip_status", "0");
		a.info.put("rdp_server", server);
		a.info.put("rdp_port", "3389");
		a.info.put("testAccountName", a.name);
		a.info.put("testAccountServer", server);
		a.info.put("testAccountPwd", a.password);
		a.info.put("testAccountWebport", "3390");
		return StubServer.json("success", "true", "msg", "");
	}

	/** Moves the test account to another test server with room; 106 when none has room. */
	static String exchange(StubServer s, String testUser) {
		for (Account a : s.accounts.values()) {
			if (testUser.equals(a.info.get("testAccountName"))) {
				String server = freeTestServer(s, a.info.get("testAccountServer"));
				if (server == null) {
					return StubServer.json("success", "false", "status", "106", "msg", "暂无空闲服务器");
				}
				a.info.put("testAccountServer", server);
				a.info.put("rdp_server", server);
				return StubServer.json("success", "true", "server", server);
			}
		}
		return StubServer.json("success", "false", "status", "107", "msg", "试用账号不存在");
	}

	static String freeTestServer(StubServer s, String except) {
		for (String server : TEST_SERVERS) {
			boolean taken = server.equals(except);
			for (Account a : s.accounts.values()) {
				taken |= server.equals(a.info.get("testAccountServer"));
			}
			if (!taken) {
				return server;
			}
		}
		return null;
	}

	static String rename(Map<String, String> item, String name) {
		if (item == null || name == null || name.trim().isEmpty()) {
			return StubServer.json("success", "false", "msg", "重命名失败");
		}
		item.put("alias", name);
		return StubServer.json("success", "true", "msg", "重命名成功");
	}

	/** The state of a computer found by user and server: a VIP package, a test or temporary account. */
	static final class Machine {
		final Map<String, String> map;
		final String prefix;

		Machine(Map<String, String> map, String prefix) {
			this.map = map;
			this.prefix = prefix;
		}
	}

	static Machine machine(StubServer s, String user, String server) {
		Map<String, String> vip = vip(s, user, server);
		if (vip != null) {
			return new Machine(vip, "");
		}
		for (Account a : s.accounts.values()) {
			if (user.equals(a.info.get("testAccountName")) && server.equals(a.info.get("testAccountServer"))) {
				return new Machine(a.data, "test.");
			}
			if (user.equals(a.data.get("temp.uname")) && server.equals(a.data.get("temp.server"))) {
				return new Machine(a.data, "temp.");
			}
		}
		return null;
	}

	static Map<String, String> vip(StubServer s, String user, String server) {
		for (Account a : s.accounts.values()) {
			for (Map<String, String> vip : a.vips) {
				if (user.equals(vip.get("uname")) && server.equals(vip.get("server"))) {
					return vip;
				}
			}
		}
		return null;
	}

	/** The first package of the accounts' list ("vips" or "vdis") whose field has the value. */
	static Map<String, String> find(Iterable<Account> accounts, String list, String field, String value) {
		for (Account a : accounts) {
			for (Map<String, String> item : list.equals("vips") ? a.vips : a.vdis) {
				if (value != null && value.equals(item.get(field))) {
					return item;
				}
			}
		}
		return null;
	}

	static List<Account> authorized(StubServer s, Map<String, String> f) {
		Account a = s.authorized(f.get("uname"), f.get("pwd"));
		return a == null ? new ArrayList<>() : Arrays.asList(a);
	}

	static List<String> names(String commaList) {
		List<String> names = new ArrayList<>();
		for (String name : (commaList == null ? "" : commaList).split(",")) {
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		return names;
	}

	/** Takes the name out of the comma list under key; false when it is not there. */
	static boolean remove(Map<String, String> map, String key, String name) {
		List<String> names = names(map.get(key));
		if (!names.remove(name)) {
			return false;
		}
		map.put(key, String.join(",", names));
		return true;
	}

	static Object[] pairs(Map<String, String> map) {
		List<Object> pairs = new ArrayList<>();
		for (Map.Entry<String, String> e : map.entrySet()) {
			pairs.add(e.getKey());
			pairs.add(e.getValue());
		}
		return pairs.toArray();
	}
}
