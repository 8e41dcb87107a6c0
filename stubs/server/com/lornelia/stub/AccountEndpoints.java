package com.lornelia.stub;

import com.lornelia.stub.StubServer.Account;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import javax.imageio.ImageIO;

/**
 * The stand-in server's calls for the account screens. Points and yundou are the account's data
 * "points" and "ext"; a bound phone or email is stored in the values that the login reply carries
 * ("reg_phone", "reg_email"). It also serves the avatars and the share image; the update check
 * reads the release that MainEndpoints publishes and serves.
 */
public final class AccountEndpoints {

	/**
	 * Server state that belongs to no account: the lowest version that may stay in use. The codes
	 * sent to phones and the release are MainEndpoints' (codeSentTo, release).
	 */
	static final class State {
		volatile int minVersion;
	}

	private static final Map<StubServer, State> STATES = new WeakHashMap<>();

	/** Product code: price in yundou. */
	private static final Map<String, Integer> FLOW_PRICES = Map.of("QG1008610070", 12, "QG1008610150", 22,
			"QG1001010050", 10, "QG1001010100", 14, "QG1000010050", 10, "QG1000010100", 14);

	private static final Random RANDOM = new Random();

	static synchronized State state(StubServer s) {
		return STATES.computeIfAbsent(s, k -> new State());
	}

	/** Versions below this one must update (the update is forced). */
	public static void requireVersion(StubServer s, int minVersion) {
		state(s).minVersion = minVersion;
	}

	static void register(StubServer s) {
		s.on("getUserInfo", form -> userInfo(s, form));
		s.on("requestPhoneCode", form -> requestPhoneCode(s, form.get("phone")));
		s.on("bindPhone", form -> bindPhone(s, form));
		s.on("bindEmail", form -> bindEmail(s, form));
		s.on("getVersionInfo", form -> versionInfo(s, form.get("version")));
		s.on("getShareInfo", form -> StubServer.json("success", "true", "image", s.url() + "share/share.png"));
		s.on("requestFlowExchange", form -> flowExchange(s, form));
		s.onRaw("/avatar/", exchange -> StubServer.send(exchange, 200,
				image(exchange.getRequestURI().getPath().hashCode()), "image/png"));
		s.onRaw("/share/", exchange -> StubServer.send(exchange, 200, image(0x1E78DC), "image/png"));
	}

	private static String refused(String msg) {
		return StubServer.json("success", "false", "msg", msg);
	}

	static String userInfo(StubServer s, Map<String, String> form) {
		Account a = s.authorized(form.get("uname"), form.get("pwd"));
		if (a == null) {
			return refused("用户名或密码错误");
		}
		String code = a.data.computeIfAbsent("invitecode",
				k -> Integer.toString(Math.abs(a.name.hashCode()) % 900000 + 100000));
		return StubServer.json("success", "true", "points", a.data.getOrDefault("points", "0"),
				"ext", a.data.getOrDefault("ext", "0"), "invitecode", code,
				"avatar", s.url() + "avatar/" + URLEncoder.encode(a.name, StandardCharsets.UTF_8) + ".png");
	}

	static String requestPhoneCode(StubServer s, String phone) {
		if (phone == null || !phone.matches("\\d{11}")) {
			return refused("手机号码格式不正确");
		}
		MainEndpoints.state(s).codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
		return StubServer.json("success", "true", "msg", "验证码已发送");
	}

	static String bindPhone(StubServer s, Map<String, String> form) {
		Account a = s.authorized(form.get("uname"), form.get("pwd"));
		if (a == null) {
			return refused("用户名或密码错误");
		}
		String phone = form.get("phone");
		String code = form.get("code");
		Map<String, String> codes = MainEndpoints.state(s).codes;
		if (code == null || !code.equals(codes.get(phone))) {
			return refused("验证码错误");
		}
		codes.remove(phone);
		a.info.put("reg_phone", phone);
		return StubServer.json("success", "true", "msg", "手机绑定成功");
	}

	static String bindEmail(StubServer s, Map<String, String> form) {
		Account a = s.authorized(form.get("uname"), form.get("pwd"));
		if (a == null) {
			return refused("用户名或密码错误");
		}
		String email = form.get("email");
		if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return refused("邮箱格式不正确");
		}
		for (Account other : s.accounts.values()) {
			if (other != a && email.equalsIgnoreCase(other.info.get("reg_email"))) {
				return refused("该邮箱已被其他账号绑定");
			}
		}
		a.info.put("reg_email", email);
		return StubServer.json("success", "true", "msg", "邮箱已绑定：" + email);
	}

	static String versionInfo(StubServer s, String version) {
		int current;
		try {
			current = Integer.parseInt(version);
		} catch (NumberFormatException e) {
			return refused("版本号错误");
		}
		return MainEndpoints.release(s, MainEndpoints.state(s), current);
	}

	static String flowExchange(StubServer s, Map<String, String> form) {
		Account a = s.authorized(form.get("uname"), form.get("pwd"));
		if (a == null) {
			return refused("用户名或密码错误");
		}
		Integer price = FLOW_PRICES.get(form.get("code"));
		if (price == null) {
			return refused("没有这个流量包");
		}
		String phone = form.get("phone");
		if (phone == null || phone.isEmpty() || !phone.equals(a.info.get("reg_phone"))) {
			return refused("请先绑定手机");
		}
		synchronized (a) {
			int balance = Integer.parseInt(a.data.getOrDefault("ext", "0"));
			if (balance < price) {
				return refused("云豆不足");
			}
			a.data.put("ext", String.valueOf(balance - price));
		}
		return StubServer.json("success", "true", "msg", "兑换成功", "ext", a.data.get("ext"));
	}

	/** A small solid PNG in the given colour. */
	static byte[] image(int rgb) {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) {
			for (int y = 0; y < 16; y++) {
				img.setRGB(x, y, new Color(rgb & 0xFFFFFF).getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
