package com.lornerex.dosnap.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): this area's
 * endpoints: log-in (phone, user name, mail, Weibo), the name check, registration by phone and
 * its SMS step, password resets and sets, phone/mail bindings, profile edits, the avatar upload,
 * the blacklist, device binding and feedback. Add them in register() with server.on(path, ...).
 */
public class AccountApi implements Api {

	/** What this area keeps per Store: feedback and the release the version check offers. */
	public static class State {
		/** The feedback texts received, in order ("userid: text"). */
		public final List<String> feedback = new ArrayList<>();
		/** The newest release: a client with an older versionName is offered it (hasnew 1). */
		public String latestVersion = "1.0";
		public String versionUrl = "";
		/** HTML shown under the release. */
		public String versionInfo = "";
		/** A notice for clients that are up to date (hasnew 2); "" = none. */
		public String push = "";
	}

	public static State of(Store store) {
		return store.area(State.class, k -> new State());
	}

	@Override
	public void register(ApiServer server) {
		Store store = server.store;

		// 登录：logintype 1 手机号，2 用户名或邮箱（loginid + loginpwd）；3 及以上为第三方账号（uid, username, face）
		server.on("member/login", req -> {
			String type = req.param("logintype", "");
			Store.User u;
			if (type.equals("1") || type.equals("2")) {
				u = store.userByLogin(req.param("loginid", "").trim());
				if (u == null || u.password.isEmpty() || !u.password.equals(req.param("loginpwd", ""))) {
					throw new ApiError("E101", "账号或密码错误");
				}
				if (!u.phone.isEmpty() && !u.verified) {
					throw new ApiError("E123", "手机号尚未验证，请先完成短信验证");
				}
			} else {
				String uid = req.param("uid", "");
				if (uid.isEmpty()) {
					throw new ApiError("E102", "缺少第三方账号");
				}
				String key = "login" + type;
				u = store.findUser(x -> uid.equals(x.extra.get(key)));
				if (u == null) {
					String name = freeName(store, req.param("username", "user" + uid));
					u = store.addUser(name, "");
					u.extra.put(key, uid);
					u.extra.put(type.equals("3") ? "weibo" : "weixin", Json.obj("username", req.param("username", name)));
				}
			}
			return withCode(store.loginJson(store.login(u)));
		});

		// 检查昵称（type 1）或邮箱（type 2）能否使用
		server.on("member/ucheck", req -> {
			if ("2".equals(req.param("type"))) {
				String mail = req.param("email", "").trim();
				if (!mail.matches("[^@\\s]+@[^@\\s]+")) throw new ApiError("E101", "邮箱格式不正确");
				if (store.userByMail(mail) != null) throw new ApiError("E102", "该邮箱已被使用");
			} else {
				checkName(store, req.param("username", ""), null);
			}
			return ApiServer.ok("ErrorMsg", "");
		});

		// 手机号注册：账号先建好，手机号验证后才能用手机号登录；回复与登录相同
		server.on("member/reg", req -> {
			String mobile = req.param("mobile", "").trim();
			String pwd = req.param("pwd", "");
			String name = req.param("username", "");
			if (!mobile.matches("\\d{11}")) throw new ApiError("E101", "手机号格式不正确");
			if (store.userByPhone(mobile) != null) throw new ApiError("E103", "该手机号已注册");
			if (pwd.trim().length() < 6) throw new ApiError("E104", "密码至少需要6位");
			checkName(store, name, null);
			Store.User u = store.addUser(name.trim(), pwd);
			u.phone = mobile;
			return withCode(store.loginJson(store.login(u)));
		});

		// 验证码校验：type 1 注册验证手机号；其他（3）把手机号绑定到登录的账号
		server.on("sms/checkvcode", req -> {
			String mobile = req.param("mobile", "").trim();
			if ("1".equals(req.param("type"))) {
				Store.User u = store.userByPhone(mobile);
				if (u == null) throw new ApiError("E102", "该手机号尚未注册");
				useCode(store, mobile, req.param("code"));
				u.verified = true;
				return ApiServer.ok("ErrorMsg", "");
			}
			Store.User me = server.check(req).user;
			Store.User other = store.userByPhone(mobile);
			if (other != null && other != me) throw new ApiError("E103", "该手机号已被使用");
			useCode(store, mobile, req.param("code"));
			me.phone = mobile;
			me.verified = true;
			return ApiServer.ok("mobile", mobile);
		});

		server.on("mail/checkvcode", req -> {
			String mail = req.param("mail", "").trim();
			Store.User me = server.check(req).user;
			Store.User other = store.userByMail(mail);
			// 客户端把 "error" 显示为“该邮箱已被使用”
			if (other != null && other != me) throw new ApiError("E103", "error");
			useCode(store, mail, req.param("code"));
			me.mail = mail;
			return ApiServer.ok("mail", mail);
		});

		// 设密码：带验证码（找回密码，type 2 的码）或带登录的账号（该账号绑定的手机/邮箱）
		server.on("sms/rpassword", req -> setPassword(server, req, store.userByPhone(req.param("mobile", "").trim()),
				req.param("mobile", "").trim()));
		server.on("mail/rpassword", req -> setPassword(server, req, store.userByMail(req.param("mail", "").trim()),
				req.param("mail", "").trim()));

		// 绑定状态：mobile / mail（"0" 为未绑定），weibo / weixin（{username} 或空）
		server.on("chk/bind", req -> {
			Store.User me = server.check(req).user;
			return ApiServer.ok("mobile", me.phone.isEmpty() ? "0" : me.phone,
					"mail", me.mail.isEmpty() ? "0" : me.mail,
					"weibo", me.extra.getOrDefault("weibo", ""), "weixin", me.extra.getOrDefault("weixin", ""));
		});

		// 推送设备绑定
		server.on("Device/abind", req -> {
			Store.User me = server.check(req).user;
			me.extra.put("devicetoken", req.param("devicetoken", ""));
			me.extra.put("devicemodel", req.param("devicemodel", ""));
			return ApiServer.ok("ErrorMsg", "");
		});

		// 修改资料：op=editsave，username / usertext / gender
		server.on("member/profile", req -> {
			Store.User me = server.check(req).user;
			if (!"editsave".equals(req.param("op"))) throw new ApiError("E101", "不支持的操作");
			if (req.has("username")) {
				checkName(store, req.param("username"), me);
				me.username = req.param("username").trim();
			}
			if (req.has("usertext")) me.usertext = req.param("usertext");
			if (req.has("gender")) {
				int g = req.intParam("gender", -1);
				if (g < 0 || g > 2) throw new ApiError("E102", "性别不正确");
				me.gender = g;
			}
			return ApiServer.ok("userinfo", store.userJson(me, me));
		});

		// 上传头像（字段 uface）
		server.on("member/upface", req -> {
			Store.User me = server.check(req).user;
			Upload f = req.file("uface");
			if (f == null || f.bytes.length == 0) throw new ApiError("E101", "没有收到头像文件");
			store.setAvatar(me, f.bytes);
			return ApiServer.ok("ErrorMsg", "", "face", Store.avatarPath(me.userid, true));
		});

		// 黑名单
		server.on("member/banlist", req -> {
			Store.User me = server.check(req).user;
			return ApiServer.ok("list", ApiServer.page(store.usersJson(store.bannedBy(me.userid), me), req));
		});

		// 拉黑（type=unban 为解除）
		server.on("member/banuser", req -> {
			Store.User me = server.check(req).user;
			Store.User who = store.user(req.intParam("banuserid", 0));
			if (who == null) throw new ApiError("E101", "用户不存在");
			if (who == me) throw new ApiError("E102", "不能拉黑自己");
			if ("unban".equals(req.param("type"))) {
				if (!store.unban(me.userid, who.userid)) throw new ApiError("E103", "该用户不在黑名单中");
				return ApiServer.ok("ErrorMsg", "已移出黑名单");
			}
			if (!store.ban(me.userid, who.userid)) throw new ApiError("E104", "该用户已在黑名单中");
			return ApiServer.ok("ErrorMsg", "已加入黑名单");
		});

		// 意见反馈
		server.on("member/feedback", req -> {
			Store.User me = server.check(req).user;
			String content = req.param("content", "").trim();
			if (content.isEmpty()) throw new ApiError("E101", "反馈内容不能为空");
			of(store).feedback.add(me.userid + ": " + content);
			return ApiServer.ok("ErrorMsg", "");
		});

		// 微博互粉好友中已注册 dosnap 的用户（ids 为微博 uid，逗号分隔）
		server.on("weibo/users", req -> {
			Store.User me = server.check(req).user;
			List<Object> list = new ArrayList<>();
			for (String id : req.param("ids", "").split(",")) {
				Store.User u = id.isEmpty() ? null : store.findUser(x -> id.equals(x.extra.get("login3")));
				if (u != null && u != me) list.add(store.userJson(u, me));
			}
			return ApiServer.ok("list", list);
		});

		// 活动 H5 页（EventApi 里 eventtype 5 的比赛）：gourl 为“链接模板|||参数名|||分享链接”
		server.on("Activity/geth5byid", req -> {
			EventApi.Match m = EventApi.of(store).matches.get(req.intParam("aid", 0));
			if (m == null || m.eventtype != 5) throw new ApiError("E101", "活动不存在");
			String base = "http://" + req.header("Host") + "/api/";
			String gourl = base + "Activity/h5join?aid=" + m.id + "&userid=%@&token=%@|||userid,token|||"
					+ base + "Share/sharematch?matchid=" + m.id;
			return ApiServer.ok("activity", Json.obj("id", m.id, "title", m.title, "details", m.details,
					"imgurl", m.imgurl, "gourl", gourl));
		});

		// 文章页（WebView 打开）：比赛的标题、图片与介绍拼成的 HTML
		server.on("activity/getarticle", req -> {
			EventApi.Match m = EventApi.of(store).matches.get(req.intParam("articleid", 0));
			String html = m == null ? "<html><body><p>文章不存在</p></body></html>"
					: "<html><head><meta charset=\"utf-8\"><title>" + m.title + "</title></head><body><h1>" + m.title
							+ "</h1><img src=\"/" + m.imgurl + "\" width=\"100%\"/>" + m.details + "</body></html>";
			return html.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		});

		// 版本检查（论坛的 MobileApi/dosnapver.php，经设置 forum_host 指到这里）
		server.on("forum/MobileApi/dosnapver.php", req -> {
			State st = of(store);
			if (newer(st.latestVersion, req.param("ver", ""))) {
				return Json.obj("hasnew", 1, "ver", st.latestVersion, "url", st.versionUrl, "info", st.versionInfo);
			}
			if (!st.push.isEmpty()) {
				return Json.obj("hasnew", 2, "push", st.push);
			}
			return Json.obj("hasnew", 0);
		});

		// 百度地图的逆地理编码与地点提示（经设置 map_host 指到这里）：地点由坐标或关键字拼成，
		// 另加附近（约 5 公里内）发过照片的地点
		server.on("baidu/geocoder/v2", req -> {
			// Unlike Baidu's reverse geocoder, which answers with a real address
			// (formatted_address, addressComponent) and real nearby places, this stub sends back
			// only the given point and made-up pois: one named after the coordinates, plus one for
			// each stored photo address lying within 0.05 degrees of latitude and longitude.
			double[] at = latLng(req.param("location", ""));
			if (at == null) return Json.obj("status", 2, "message", "location 参数错误");
			List<Object> pois = new ArrayList<>();
			pois.add(poi(String.format(Locale.ROOT, "北纬%.4f° 东经%.4f°", at[0], at[1]), "坐标", at[0], at[1]));
			for (Store.Photo p : store.findPhotos(p -> !p.address.isEmpty())) {
				double[] pa = latLng(p.latitude + "," + p.longitude);
				if (pa != null && Math.abs(pa[0] - at[0]) < 0.05 && Math.abs(pa[1] - at[1]) < 0.05) {
					pois.add(poi(p.address, "附近", pa[0], pa[1]));
				}
			}
			return Json.obj("status", 0, "result", Json.obj("location", Json.obj("lat", at[0], "lng", at[1]), "pois", pois));
		});

		server.on("baidu/place/v2/suggestion", req -> {
			// Unlike Baidu's suggestion service, which matches real place names, this stub returns
			// the query itself placed at the given location (or 0,0 when none parses), followed by
			// each stored photo address that contains the query.
			String key = req.param("query", "").trim();
			if (key.isEmpty()) return Json.obj("status", 2, "message", "query 参数错误");
			double[] at = latLng(req.param("location", ""));
			if (at == null) at = new double[] { 0, 0 };
			List<Object> result = new ArrayList<>();
			result.add(Json.obj("name", key, "city", "", "district", String.format(Locale.ROOT, "北纬%.4f° 东经%.4f°", at[0], at[1]),
					"location", Json.obj("lat", at[0], "lng", at[1])));
			for (Store.Photo p : store.findPhotos(p -> p.address.contains(key))) {
				double[] pa = latLng(p.latitude + "," + p.longitude);
				if (pa != null) {
					result.add(Json.obj("name", p.address, "city", "", "district", "",
							"location", Json.obj("lat", pa[0], "lng", pa[1])));
				}
			}
			return Json.obj("status", 0, "result", result);
		});
	}

	private static Map<String, Object> poi(String name, String type, double lat, double lng) {
		return Json.obj("name", name, "poiType", type, "point", Json.obj("x", lng, "y", lat));
	}

	/** "lat,lng" → {lat, lng}, or null. */
	private static double[] latLng(String s) {
		String[] parts = s.split(",");
		if (parts.length != 2) return null;
		try {
			return new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Whether version a is later than b ("1.2" vs "1.10": numbers compared part by part). */
	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) return p > q;
		}
		return false;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, Object> withCode(Map<String, Object> m) {
		Map<String, Object> out = ApiServer.ok();
		out.putAll(m);
		return out;
	}

	/** A nickname must be 2 to 20 characters and not taken by another user. */
	private static void checkName(Store store, String name, Store.User me) {
		String n = name == null ? "" : name.trim();
		if (n.length() < 2 || n.length() > 20) throw new ApiError("E105", "昵称需要2到20个字");
		Store.User other = store.userByName(n);
		if (other != null && other != me) throw new ApiError("E106", "该昵称已被使用");
	}

	private static String freeName(Store store, String name) {
		String n = name.trim().isEmpty() ? "user" : name.trim();
		String out = n;
		for (int i = 2; store.userByName(out) != null; i++) out = n + i;
		return out;
	}

	private static void useCode(Store store, String target, String code) {
		if (!store.useCode(target, code)) throw new ApiError("E107", "验证码错误或已过期");
	}

	private static Object setPassword(ApiServer server, Request req, Store.User owner, String target) {
		String pwd = req.param("newpassword", "");
		if (pwd.trim().length() < 6) throw new ApiError("E104", "密码至少需要6位");
		Store.User u;
		if (req.has("code")) {
			if (owner == null) throw new ApiError("E102", "该账号尚未注册");
			useCode(server.store, target, req.param("code"));
			u = owner;
			u.verified = true;
		} else {
			u = server.check(req).user;
			if (owner != u) throw new ApiError("E108", "请先绑定该手机号或邮箱");
		}
		u.password = pwd;
		return ApiServer.ok("ErrorMsg", "");
	}
}
