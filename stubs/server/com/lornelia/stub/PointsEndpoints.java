package com.lornelia.stub;

import com.lornelia.stub.StubServer.Account;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's calls for the points screens. Points and yundou are the account's data
 * "points" and "ext" (as in AccountEndpoints); 100 points buy one yundou or one hour. Each change
 * of points is written to the account's points record, which is asked for by month (GMT+8).
 */
public final class PointsEndpoints {

	/** Points for one watched ad. */
	public static final int AD_POINTS = 10;

	/** The points records of each account, by account name, oldest first. */
	private static final Map<StubServer, Map<String, List<Map<String, String>>>> RECORDS = new WeakHashMap<>();

	private static final Random RANDOM = new Random();

	static void register(StubServer s) {
		s.on("queryIntegralCode", f -> queryIntegralCode(s, f));
		s.on("claimIntegral", f -> claimIntegral(s, f));
		s.on("getPointsRecord", f -> pointsRecord(s, f));
		s.on("exchangeYundou", f -> exchangeYundou(s, f));
		s.on("checkTimeExchange", f -> checkTime(s, f));
		s.on("exchangeTime", f -> exchangeTime(s, f));
		s.on("getTimeAccount", f -> timeAccount(s, f));
	}

	/** Writes a change of points to the account's record at the given time: sign "+" or "-". */
	public static synchronized void record(StubServer s, String user, Date time, String name, String sign, int value) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("ctime", format("yyyy-MM-dd HH:mm", time));
		r.put("name", name);
		r.put("sign", sign);
		r.put("extcredits4", String.valueOf(value));
		RECORDS.computeIfAbsent(s, k -> new ConcurrentHashMap<>())
				.computeIfAbsent(user, k -> new ArrayList<>()).add(r);
	}

	private static String format(String pattern, Date time) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return f.format(time);
	}

	private static String refused(String msg) {
		return StubServer.json("success", "false", "msg", msg);
	}

	private static int points(Account a) {
		return Integer.parseInt(a.data.getOrDefault("points", "0"));
	}

	/** Takes the points (or adds them, for a negative cost) and writes the record. */
	private static void spend(StubServer s, Account a, int cost, String name) {
		a.data.put("points", String.valueOf(points(a) - cost));
		record(s, a.name, new Date(), name, cost < 0 ? "+" : "-", Math.abs(cost));
	}

	/** A positive whole number, else 0. */
	private static int count(String text) {
		try {
			return Math.max(0, Integer.parseInt(text.trim()));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String queryIntegralCode(StubServer s, Map<String, String> f) {
		Account a = s.authorized(f.get("uname"), f.get("pwd"));
		if (a == null) {
			return refused("用户名或密码错误");
		}
		String code = Integer.toHexString(RANDOM.nextInt(0x1000000));
		a.data.put("integral_code", code);
		return StubServer.json("success", "true", "code", code);
	}

	/** The code is good once: the ad's points are added. */
	static synchronized String claimIntegral(StubServer s, Map<String, String> f) {
		Account a = s.authorized(f.get("uname"), f.get("pwd"));
		if (a == null) {
			return refused("用户名或密码错误");
		}
		String code = a.data.get("integral_code");
		if (code == null || !code.equals(f.get("code"))) {
			return refused("领取代码无效");
		}
		a.data.remove("integral_code");
		spend(s, a, -AD_POINTS, "观看广告");
		return StubServer.json("success", "true", "points", String.valueOf(points(a)));
	}

	/** The records of the asked month, as a JSON array. */
	static synchronized String pointsRecord(StubServer s, Map<String, String> f) {
		Account a = s.authorized(f.get("uname"), f.get("pwd"));
		if (a == null) {
			return refused("用户名或密码错误");
		}
		String month = String.format("%04d-%02d", count(f.get("year")), count(f.get("month")));
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> r : RECORDS.getOrDefault(s, Map.of()).getOrDefault(a.name, List.of())) {
			if (r.get("ctime").startsWith(month)) {
				found.add(r);
			}
		}
		return StubServer.array(found).toString();
	}

	static synchronized String exchangeYundou(StubServer s, Map<String, String> f) {
		Account a = s.authorized(f.get("uname"), f.get("pwd"));
		if (a == null) {
			return refused("用户名或密码错误");
		}
		int amount = count(f.get("amount"));
		if (amount == 0 || amount * 100 > points(a)) {
			return refused("积分不足");
		}
		spend(s, a, amount * 100, "兑换云豆" + amount + "个");
		a.data.put("ext", String.valueOf(Integer.parseInt(a.data.getOrDefault("ext", "0")) + amount));
		return StubServer.json("points", String.valueOf(points(a)), "ext", a.data.get("ext"));
	}

	/** The check before an exchange for hours; an account without a package is asked to buy one first. */
	static String checkTime(StubServer s, Map<String, String> f) {
		Account a = s.authorized(f.get("uname"), f.get("pwd"));
		if (a == null) {
			return refused("用户名或密码错误");
		}
		int hours = count(f.get("hours"));
		if (hours == 0) {
			return refused("请输入正确的小时数");
		}
		if (hours * 100 > points(a)) {
			return refused("积分不足");
		}
		if (a.vips.isEmpty() && a.vdis.isEmpty()) {
			return refused("您还没有购买云电脑套餐，兑换的时长将用于体验账号，建议先购买套餐。是否继续兑换？");
		}
		return StubServer.json("success", "true", "msg", "");
	}

	/** The exchange: the hours are added to the account's time. */
	static synchronized String exchangeTime(StubServer s, Map<String, String> f) {
		Account a = s.authorized(f.get("uname"), f.get("pwd"));
		if (a == null) {
			return refused("用户名或密码错误");
		}
		int hours = count(f.get("hours"));
		if (hours == 0 || hours * 100 > points(a)) {
			return refused("积分不足");
		}
		spend(s, a, hours * 100, "兑换时长" + hours + "小时");
		a.data.put("time_hours", String.valueOf(count(a.data.getOrDefault("time_hours", "0")) + hours));
		return StubServer.json("success", "true", "points", String.valueOf(points(a)));
	}

	/** The account that the exchanged hours run on; its password goes out URL-encoded. */
	static String timeAccount(StubServer s, Map<String, String> f) {
		Account a = s.authorized(f.get("uname"), f.get("pwd"));
		if (a == null) {
			return refused("用户名或密码错误");
		}
		if (count(a.data.getOrDefault("time_hours", "0")) == 0) {
			return refused("没有可用的时长");
		}
		String pass = a.data.computeIfAbsent("time_pass", k -> "Tp#" + Integer.toHexString(RANDOM.nextInt()));
		return StubServer.json("success", "true", "server", s.host(), "uname", "time_" + a.name,
				"pass", URLEncoder.encode(pass, StandardCharsets.UTF_8));
	}
}
