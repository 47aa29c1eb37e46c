package com.lornerex.dosnap.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): the home area. The
 * following feed (home/index) with its banner (home/banner: running tournaments, home/news,
 * home/channel), featured photos (home/featured: photos someone else liked), the latest photos
 * (home/dynamic), and the add-friends lists: talents (member/talent), newcomers
 * (member/freshman) and people nearby (lbs/nearbyuser).
 *
 * <p>News items and the channels the home banner promotes are kept per Store (of(store)); the
 * tournaments come from EventApi. A user's place is the one their last nearby request sent.
 */
public class HomeApi implements Api {

	/** Photos older than the given cursor are served after it; one page holds 15. */
	private static final int PAGE = 15;
	/** People farther than this are not "nearby". */
	private static final double NEARBY_KM = 50;

	public static class News {
		public int id;
		public String title = "";
		public String imgurl = "";
		/** HTML. */
		public String content = "";
		public long addtime;
	}

	public static class ChannelBanner {
		public int cid;
		public String cname = "";
		public String imgurl = "";
	}

	/** The home area's own state for one Store. */
	public static class State {
		public final Map<Integer, News> news = new LinkedHashMap<>();
		public final List<ChannelBanner> channels = new ArrayList<>();
		private final Store store;

		State(Store store) {
			this.store = store;
		}

		public News addNews(String title, String imgurl, String content) {
			synchronized (store) {
				News n = new News();
				n.id = store.nextId();
				n.title = title;
				n.imgurl = imgurl;
				n.content = content;
				n.addtime = Store.now();
				news.put(n.id, n);
				return n;
			}
		}

		public ChannelBanner addChannelBanner(int cid, String cname, String imgurl) {
			synchronized (store) {
				ChannelBanner c = new ChannelBanner();
				c.cid = cid;
				c.cname = cname;
				c.imgurl = imgurl;
				channels.add(c);
				return c;
			}
		}
	}

	public static State of(Store store) {
		return store.area(State.class, State::new);
	}

	@Override
	public void register(ApiServer server) {
		Store store = server.store;
		State st = of(store);

		// 首页关注流：我和我关注的人的照片，新的在前。第 1 页的 flag 是最新一张的 id，之后的页只取不比它新的，
		// 翻页时新发的照片不会把后面的挤乱。第 1 页另带一位还没关注的人（unfollowing）。
		server.on("home/index", req -> {
			Store.User me = server.check(req).user;
			int page = req.intParam("page", 1);
			int flag = page > 1 ? req.intParam("flag", 0) : 0;
			List<Store.Photo> feed = store.findPhotos(p -> p.parent == 0
					&& (p.userid == me.userid || store.follows(me.userid, p.userid)));
			if (page == 1 && !feed.isEmpty()) {
				flag = feed.get(0).id;
			}
			final int top = flag;
			List<Object> list = new ArrayList<>();
			List<Store.Photo> shown = new ArrayList<>();
			for (Store.Photo p : feed) {
				if (top == 0 || p.id <= top) shown.add(p);
			}
			for (Store.Photo p : ApiServer.page(shown, req)) {
				list.add(store.photoJson(p, me));
			}
			Map<String, Object> res = ApiServer.ok("flag", flag, "list", list);
			if (page == 1) {
				Store.Photo other = unfollowedPhoto(store, me);
				if (other != null) {
					res.put("unfollowing", unfollowJson(store, other));
				}
			}
			return res;
		});

		// 横幅里的比赛：还在征稿或投票的，status 1 征稿中，2 投票中
		server.on("home/banner", req -> {
			List<Object> matches = new ArrayList<>();
			long now = Store.now();
			for (EventApi.Tournament t : EventApi.of(store).tournaments.values()) {
				int phase = EventApi.phase(t, now);
				if (phase < 3) {
					matches.add(Json.obj("id", t.id, "title", t.title, "imgurl", t.imgurl, "status", phase));
				}
			}
			return ApiServer.ok("matchlist", matches);
		});

		// 横幅里的资讯，新的在前（一个裸数组）
		server.on("home/news", req -> {
			List<Object> list = new ArrayList<>();
			for (News n : st.news.values()) {
				list.add(0, Json.obj("id", n.id, "title", n.title, "imgurl", n.imgurl));
			}
			return list;
		});

		// 横幅里推荐的频道（一个裸数组）
		server.on("home/channel", req -> {
			List<Object> list = new ArrayList<>();
			for (ChannelBanner c : st.channels) {
				list.add(Json.obj("cid", c.cid, "cname", c.cname, "imgurl", c.imgurl));
			}
			return list;
		});

		// 精选：被别人赞过的照片，新的在前。lastid 为 0 从头开始，否则接着上一页最后一张（lasttime）往后取
		server.on("home/featured", req -> {
			Store.User me = server.viewer(req);
			long lastid = req.longParam("lastid", 0);
			List<Store.Photo> featured = store.findPhotos(p -> p.parent == 0 && likedByOthers(p)
					&& (lastid == 0 || p.id < lastid));
			List<Store.Photo> page = ApiServer.page(featured, 1, PAGE);
			List<Object> list = new ArrayList<>();
			for (Store.Photo p : page) {
				list.add(store.photoJson(p, me));
			}
			long lasttime = page.isEmpty() ? lastid : page.get(page.size() - 1).id;
			return ApiServer.ok("lasttime", lasttime, "list", list);
		});

		// 最新：所有人的照片，新的在前；list 是以照片 id 为键的对象 {id:{pic:{…}, user:{isdaren}}}
		server.on("home/dynamic", req -> {
			long lastid = req.longParam("lastid", 0);
			List<Store.Photo> latest = store.findPhotos(p -> p.parent == 0 && (lastid == 0 || p.id < lastid));
			Map<String, Object> list = new LinkedHashMap<>();
			for (Store.Photo p : ApiServer.page(latest, req)) {
				Store.User u = store.user(p.userid);
				list.put("" + p.id, Json.obj(
						"pic", Json.obj("id", p.id, "userid", p.userid, "username", u == null ? "" : u.username,
								"content", p.content, "imgurl", p.imgurl, "height", p.height),
						"user", Json.obj("userid", p.userid, "isdaren", u == null ? 0 : u.isdaren)));
			}
			return ApiServer.ok("list", list);
		});

		// 达人：isdaren 的用户，照片得到的赞多的在前
		server.on("member/talent", req -> {
			Store.User me = server.check(req).user;
			List<Store.User> talents = new ArrayList<>();
			for (Store.User u : store.users.values()) {
				if (u.isdaren == 1) talents.add(u);
			}
			Collections.sort(talents, (a, b) -> lauds(store, b) - lauds(store, a));
			return ApiServer.ok("list", talentPage(store, talents, me, req));
		});

		// 新人：最近注册的用户（不含自己），新的在前
		server.on("member/freshman", req -> {
			Store.User me = server.check(req).user;
			List<Store.User> fresh = new ArrayList<>();
			for (Store.User u : store.users.values()) {
				if (u != me) fresh.add(u);
			}
			Collections.sort(fresh, (a, b) -> a.regtime != b.regtime ? Long.compare(b.regtime, a.regtime)
					: b.userid - a.userid);
			return ApiServer.ok("list", talentPage(store, fresh, me, req));
		});

		// 附近的人：记下我这次的位置，列出 50 公里内留过位置的其他人，近的在前；
		// gender 0 全部，1 只看男生，2 只看女生（与用户资料的性别相同）
		server.on("lbs/nearbyuser", req -> {
			Store.User me = server.check(req).user;
			double lng = parse(req.param("lng"));
			double lat = parse(req.param("lat"));
			if (Double.isNaN(lng) || Double.isNaN(lat)) {
				throw new ApiError("E301", "无法获取你的位置");
			}
			me.extra.put("lng", lng);
			me.extra.put("lat", lat);
			int gender = req.intParam("gender", 0);
			List<Object[]> near = new ArrayList<>();
			for (Store.User u : store.users.values()) {
				if (u == me || !(u.extra.get("lng") instanceof Double)) continue;
				if (gender != 0 && u.gender != gender) continue;
				if (store.isBanned(me.userid, u.userid)) continue;
				double km = distanceKm(lat, lng, (Double) u.extra.get("lat"), (Double) u.extra.get("lng"));
				if (km <= NEARBY_KM) near.add(new Object[] { u, km });
			}
			Collections.sort(near, (a, b) -> Double.compare((Double) a[1], (Double) b[1]));
			List<Object> list = new ArrayList<>();
			for (Object[] n : ApiServer.page(near, req)) {
				Store.User u = (Store.User) n[0];
				double km = (Double) n[1];
				List<Object> photos = new ArrayList<>();
				List<Store.Photo> own = store.photosOf(u.userid);
				for (Store.Photo p : own.subList(0, Math.min(3, own.size()))) {
					photos.add(Json.obj("id", p.id, "imgurl", "crop_320x320/" + p.imgurl));
				}
				list.add(Json.obj("userid", u.userid, "username", u.username, "isdaren", u.isdaren,
						"gender", u.gender, "mi", String.valueOf(Math.round(km * 1000)),
						"km", String.format(java.util.Locale.ROOT, "%.3f", km),
						"follow", store.follows(me.userid, u.userid) ? 1 : 0, "photos", photos));
			}
			return ApiServer.ok("list", list);
		});
	}

	/** The newest photo of someone me does not follow (and did not ban), or null. */
	private static Store.Photo unfollowedPhoto(Store store, Store.User me) {
		List<Store.Photo> others = store.findPhotos(p -> p.parent == 0 && p.userid != me.userid
				&& !store.follows(me.userid, p.userid) && !store.isBanned(me.userid, p.userid));
		return others.isEmpty() ? null : others.get(0);
	}

	private static Map<String, Object> unfollowJson(Store store, Store.Photo p) {
		Store.User u = store.user(p.userid);
		return Json.obj("userid", p.userid, "id", p.id, "username", u == null ? "" : u.username,
				"isdaren", u == null ? 0 : u.isdaren, "content", p.content, "address", p.address,
				"imgurl", p.imgurl, "height", p.height, "laud", p.lauds.size(),
				"comment", store.commentsOf(p.id).size(), "addtime", p.addtime);
	}

	private static boolean likedByOthers(Store.Photo p) {
		for (int uid : p.lauds) {
			if (uid != p.userid) return true;
		}
		return false;
	}

	private static int lauds(Store store, Store.User u) {
		int n = 0;
		for (Store.Photo p : store.photosOf(u.userid)) n += p.lauds.size();
		return n;
	}

	/** The requested page of users as talentJson, ranked from 1 on the first page. */
	private static List<Object> talentPage(Store store, List<Store.User> users, Store.User me, Request req) {
		List<Object> list = new ArrayList<>();
		int rank = (req.intParam("page", 1) - 1) * PAGE;
		for (Store.User u : ApiServer.page(users, req)) {
			list.add(talentJson(store, u, me, ++rank));
		}
		return list;
	}

	/** {userid, username, following, article:[{id, imgurl}] (3 newest), rank, isdaren, isdownload}. */
	private static Map<String, Object> talentJson(Store store, Store.User u, Store.User me, int rank) {
		List<Object> article = new ArrayList<>();
		List<Store.Photo> own = store.photosOf(u.userid);
		for (Store.Photo p : own.subList(0, Math.min(3, own.size()))) {
			article.add(Json.obj("id", p.id, "imgurl", p.imgurl));
		}
		return Json.obj("userid", u.userid, "username", u.username,
				"following", store.follows(me.userid, u.userid) ? 1 : 0, "article", article, "rank", rank,
				"isdaren", u.isdaren, "isdownload", 0);
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in km. */
	static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(Math.min(1, a)));
	}
}
