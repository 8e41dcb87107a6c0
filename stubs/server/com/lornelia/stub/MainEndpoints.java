package com.lornelia.stub;

import com.lornelia.stub.StubServer.Account;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in server's calls for the main screen, register, forgotten password, activation and
 * push. Its state per server: the SMS codes sent to each phone, the phones whose code was checked
 * (for the password reset), the unused invitation codes and the newest release of the app.
 */
public final class MainEndpoints {

	static final class State {
		final Map<String, String> codes = new ConcurrentHashMap<>();
		final Map<String, String> verified = new ConcurrentHashMap<>();
		final Set<String> invitations = ConcurrentHashMap.newKeySet();
		volatile int releaseVersion;
		volatile String releaseTips = "";
		volatile byte[] releaseApk = new byte[0];
	}

	private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());
	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		State st = new State();
		STATES.put(s, st);
		s.on("sendVerifyCode", form -> sendVerifyCode(st, form));
		s.on("checkVerifyCode", form -> checkVerifyCode(s, st, form));
		s.on("resetPassword", form -> resetPassword(s, st, form));
		s.on("register", form -> register(s, st, form));
		s.on("activate", form -> activate(s, st, form));
		s.on("checkUpdate", form -> checkUpdate(s, st, form));
		s.onRaw("/apk/", exchange -> StubServer.send(exchange, 200, st.releaseApk,
				"application/vnd.android.package-archive"));
		// the RDP client, another app: a small package file in its place
		s.onRaw("/RemoteRdp.apk", exchange -> StubServer.send(exchange, 200, rdpClient(),
				"application/vnd.android.package-archive"));
	}

	/** A package (zip) file that holds only a note of what it stands for. */
	static byte[] rdpClient() throws IOException {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("README"));
			out.write("Stand-in for the RDP client package com.lornelia.rdc.android".getBytes(StandardCharsets.UTF_8));
		}
		return zip.toByteArray();
	}

	/** The SMS code last sent to the phone (what the user reads on the phone), or null. */
	public static String codeSentTo(StubServer s, String phone) {
		return STATES.get(s).codes.get(phone);
	}

	/** This server's state (the version screen's update check reads the release). */
	static State state(StubServer s) {
		return STATES.get(s);
	}

	public static void addInvitation(StubServer s, String code) {
		STATES.get(s).invitations.add(code);
	}

	/** Publishes a release of the app with this version code, tips and package. */
	public static void release(StubServer s, int versionCode, String tips, byte[] apk) {
		State st = STATES.get(s);
		st.releaseTips = tips;
		st.releaseApk = apk;
		st.releaseVersion = versionCode;
	}

	private static String fail(String msg) {
		return StubServer.json("success", "false", "msg", msg);
	}

	private static Account accountOfPhone(StubServer s, String phone) {
		for (Account account : s.accounts.values()) {
			if (phone.equals(account.info.get("reg_phone"))) {
				return account;
			}
		}
		return null;
	}

	static String sendVerifyCode(State st, Map<String, String> form) {
		String phone = form.getOrDefault("phone", "");
		if (!phone.matches("[0-9]{11}")) {
			return fail("请输入正确的手机号码");
		}
		st.codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
		return StubServer.json("success", "true", "msg", "验证码已发送");
	}

	/** A right code for a registered phone: msg is the user name of its account. */
	static String checkVerifyCode(StubServer s, State st, Map<String, String> form) {
		String phone = form.getOrDefault("phone", "");
		String code = st.codes.get(phone);
		if (code == null || !code.equals(form.get("code"))) {
			return fail("验证码错误");
		}
		Account account = accountOfPhone(s, phone);
		if (account == null) {
			return fail("该手机号码未注册");
		}
		st.codes.remove(phone);
		st.verified.put(phone, account.name);
		return StubServer.json("success", "true", "msg", account.name);
	}

	/** Only after checkVerifyCode for that phone and user; the new password is 7 to 15 long. */
	static String resetPassword(StubServer s, State st, Map<String, String> form) {
		String phone = form.getOrDefault("phone", "");
		String name = form.getOrDefault("uname", "");
		String password = form.getOrDefault("newpwd", "");
		if (!name.equals(st.verified.get(phone)) || s.account(name) == null) {
			return fail("请先验证手机");
		}
		if (password.length() < 7 || password.length() > 15 || !password.equals(form.get("confirmpwd"))) {
			return fail("新密码须为7到15位且两次一致");
		}
		st.verified.remove(phone);
		s.account(name).password = password;
		return StubServer.json("success", "true", "msg", name);
	}

	static String register(StubServer s, State st, Map<String, String> form) {
		String name = form.getOrDefault("uname", "");
		String phone = form.getOrDefault("phone", "");
		String code = st.codes.get(phone);
		if (code == null || !code.equals(form.get("code"))) {
			return fail("验证码错误");
		}
		if (name.isEmpty() || s.account(name) != null) {
			return fail("用户名已存在");
		}
		if (accountOfPhone(s, phone) != null) {
			return fail("该手机号码已注册");
		}
		st.codes.remove(phone);
		Account account = s.addAccount(name, form.getOrDefault("pwd", ""));
		account.info.put("reg_phone", phone);
		account.data.put("recommend", form.getOrDefault("recommend", ""));
		return StubServer.json("success", "true", "msg", "注册成功");
	}

	/** "C0101" for an unused invitation code of a known account, else "C0100". */
	static String activate(StubServer s, State st, Map<String, String> form) {
		Account account = s.authorized(form.get("uname"), form.get("pwd"));
		if (account == null || !st.invitations.remove(form.getOrDefault("code", ""))) {
			return "C0100";
		}
		account.info.put("intivating_state", "1");
		return "C0101";
	}

	static String checkUpdate(StubServer s, State st, Map<String, String> form) {
		int version;
		try {
			version = Integer.parseInt(form.getOrDefault("version", "0"));
		} catch (NumberFormatException e) {
			version = 0;
		}
		return release(s, st, version);
	}

	/**
	 * A newer release than the client's version: its address (URL-encoded), tips and "must" (the
	 * version is below the lowest that may stay in use).
	 */
	static String release(StubServer s, State st, int version) {
		if (st.releaseVersion <= version) {
			return fail("已是最新版本");
		}
		String path = s.url() + "apk/cloudphone-" + st.releaseVersion + ".apk";
		return StubServer.json("success", "true", "path", URLEncoder.encode(path, StandardCharsets.UTF_8),
				"msg", st.releaseTips, "must", version < AccountEndpoints.state(s).minVersion ? "1" : "0");
	}
}
