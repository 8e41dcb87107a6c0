package com.lornelia.stub;

import com.lornelia.stub.StubServer.Account;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** The stand-in server's calls for the splash screen and the login screen. */
final class LoginEndpoints {

	static void register(StubServer s) {
		s.on("login", form -> login(s, form));
		s.on("getAdConfig", form -> s.ad.isEmpty() ? StubServer.json("url", "", "rtime", "")
				: StubServer.json("url", s.url() + "adpackage.zip", "rtime", s.ad.get("rtime")));
		s.on("reportAdEvent", form -> {
			if (!form.get("adid").equals(s.ad.get("id"))) {
				return StubServer.json("success", "false");
			}
			s.ad.merge(form.get("action") + "s", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
			return StubServer.json("success", "true");
		});
		s.onRaw("/adpackage.zip", exchange -> StubServer.send(exchange, 200, adPackage(s.ad), "application/zip"));
	}

	/** The ad package: info.xml describing the ad, and the ad's picture. */
	static byte[] adPackage(Map<String, String> ad) throws IOException {
		String picture = "ad_" + ad.get("id") + ".png";
		String info = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ads>\n<index id=\"" + ad.get("id")
				+ "\" rtime=\"" + ad.get("rtime") + "\" etime=\"" + ad.getOrDefault("etime", "")
				+ "\" action=\"" + ad.get("action") + "\" actionUrl=\"" + ad.get("actionUrl") + "\">\n"
				+ "<item type=\"img\" showtime=\"" + ad.getOrDefault("showtime", "") + "\" skip=\""
				+ ad.getOrDefault("skip", "1") + "\">" + picture + "</item>\n</index>\n</ads>\n";
		BufferedImage image = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(40, 160, 90));
		g.fillRect(0, 0, 90, 160);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("info.xml"));
			out.write(info.getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry(picture));
			out.write(png.toByteArray());
		}
		return zip.toByteArray();
	}

	/** The account's values that the app reads after a login: each is sent, empty where the account has none. */
	static final String[] ACCOUNT_VALUES = { "reg_phone", "rdp_server", "rdp_port", "vip_status", "vip_package_name",
			"sub_package_name", "test_package_name", "intivating_state", "testAccountName", "testAccountServer",
			"testAccountPwd", "testAccountWebport" };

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
		Map<String, String> values = new LinkedHashMap<>();
		for (String key : ACCOUNT_VALUES) {
			values.put(key, "");
		}
		// an unbound email is sent as the placeholder address that the account screen offers to bind
		values.put("reg_email", account.name + "@service.example");
		// the tag of the account's pass-through messages: its name unless it was given another
		values.put("push_tag", account.name);
		values.putAll(account.info);
		for (Map.Entry<String, String> e : values.entrySet()) {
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
