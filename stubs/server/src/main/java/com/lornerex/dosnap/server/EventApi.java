package com.lornerex.dosnap.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): the events area.
 * Tournaments ("tounament/…": list by phase, details with awards, entries, votes) and the older
 * matches ("activity/…": history list, match details with day/week ranking, photos by label), and
 * the talent ("daren") application.
 *
 * <p>A photo takes part in a tournament or match when its post carries the event's tag (the app
 * appends "#tag" to the text, and Issue/send keeps it as a label) and was posted before the
 * submission end. A tournament's phase follows the clock: before etime entries are open (stype 1),
 * until poll_etime votes are open (stype 2), then it is finished (stype 3) and its awards go to the
 * entries with the most votes. Events are kept per Store; tests add them through of(store).
 */
public class EventApi implements Api {

	public static class Tournament {
		public int id;
		public String title = "";
		/** HTML. */
		public String details = "";
		public String imgurl = "";
		/** The label an entry must carry. */
		public String tags = "";
		public int bonus;
		/** Seconds since 1970: end of entries, end of voting. */
		public long etime;
		public long poll_etime;
		/** Award names with how many entries each goes to, best first. */
		public final LinkedHashMap<String, Integer> awards = new LinkedHashMap<>();
	}

	public static class Match {
		public int id;
		public int labelid;
		public String title = "";
		public String details = "";
		public String imgurl = "";
		public String tags = "";
		/** 3 or 6 (match page), 5 (H5 page). */
		public int eventtype = 6;
		public long stime;
		public long etime;
	}

	/** The events of one Store. */
	public static class State {
		public final Map<Integer, Tournament> tournaments = new LinkedHashMap<>();
		public final Map<Integer, Match> matches = new LinkedHashMap<>();
		/** photo id → the users who voted for it. */
		public final Map<Integer, Set<Integer>> polls = new HashMap<>();
		/** userids that applied for talent status. */
		public final Set<Integer> darenApplications = new LinkedHashSet<>();
		private final Store store;

		State(Store store) {
			this.store = store;
		}

		/** A tournament with the usual three awards (1, 2 and 3 entries). */
		public Tournament addTournament(String title, String tags, int bonus, long etime, long pollEtime) {
			synchronized (store) {
				Tournament t = new Tournament();
				t.id = store.nextId();
				t.title = title;
				t.tags = tags;
				t.bonus = bonus;
				t.etime = etime;
				t.poll_etime = pollEtime;
				t.details = "<p>" + title + "</p>";
				t.awards.put("一等奖", 1);
				t.awards.put("二等奖", 2);
				t.awards.put("三等奖", 3);
				tournaments.put(t.id, t);
				return t;
			}
		}

		public Match addMatch(String title, String tags, int eventtype, long stime, long etime) {
			synchronized (store) {
				Match m = new Match();
				m.id = store.nextId();
				m.labelid = store.nextId();
				m.title = title;
				m.tags = tags;
				m.eventtype = eventtype;
				m.stime = stime;
				m.etime = etime;
				m.details = "<p>" + title + "</p>";
				matches.put(m.id, m);
				return m;
			}
		}

		public int votes(int photoid) {
			synchronized (store) {
				Set<Integer> s = polls.get(photoid);
				return s == null ? 0 : s.size();
			}
		}
	}

	public static State of(Store store) {
		return store.area(State.class, State::new);
	}

	/** 1 entries open, 2 voting, 3 finished. */
	static int phase(Tournament t, long now) {
		if (now < t.etime) return 1;
		if (now < t.poll_etime) return 2;
		return 3;
	}

	/** The entries of a tournament (first photos of posts carrying its tag), newest first. */
	static List<Store.Photo> entries(Store store, Tournament t) {
		return store.labelled(t.tags, Long.MIN_VALUE, t.etime);
	}

	/** Entries by votes (then likes, then the earlier one) — the ranking awards follow. */
	static List<Store.Photo> byVotes(State st, List<Store.Photo> list) {
		List<Store.Photo> l = new ArrayList<>(list);
		l.sort(Comparator.comparingInt((Store.Photo p) -> -st.votes(p.id))
				.thenComparingInt(p -> -p.lauds.size()).thenComparingInt(p -> p.id));
		return l;
	}

	static Tournament tournamentOf(State st, Store store, Store.Photo p) {
		for (Tournament t : st.tournaments.values()) {
			if (entries(store, t).contains(p)) return t;
		}
		return null;
	}

	/** The tournament the "id" parameter names; E301 when there is none. */
	private static Tournament tournament(State st, Request req) {
		Tournament t = st.tournaments.get(req.intParam("id", 0));
		if (t == null) {
			throw new ApiError("E301", "活动不存在");
		}
		return t;
	}

	private static Map<String, Object> tournamentJson(Store store, Tournament t) {
		return Json.obj("id", t.id, "title", t.title, "bonus", t.bonus, "total", entries(store, t).size(),
				"etime", t.etime, "poll_etime", t.poll_etime, "imgurl", t.imgurl);
	}

	private static Map<String, Object> entryJson(Store store, Store.Photo p) {
		return Json.obj("id", p.id, "imgurl", p.imgurl, "ismulti", 1 + store.subPhotos(p).size());
	}

	@Override
	public void register(ApiServer server) {
		Store store = server.store;
		State st = of(store);

		// 活动列表：stype 1 进行中 / 2 投票中 / 3 已结束，新的在前，每页 15
		server.on("tounament/gettounamentlist", req -> {
			int stype = req.intParam("stype", 1);
			long now = Store.now();
			List<Object> list = new ArrayList<>();
			List<Tournament> all = new ArrayList<>(st.tournaments.values());
			Collections.reverse(all);
			for (Tournament t : all) {
				if (phase(t, now) == stype) list.add(tournamentJson(store, t));
			}
			return ApiServer.ok("list", ApiServer.page(list, req));
		});

		// 活动详情：awards 在结束后按票数排出
		server.on("tounament/gettounamentbyid", req -> {
			Tournament t = tournament(st, req);
			Map<String, Object> m = tournamentJson(store, t);
			m.put("details", t.details);
			m.put("tags", t.tags);
			List<Object> awards = new ArrayList<>();
			List<Store.Photo> ranked = phase(t, Store.now()) == 3 ? byVotes(st, entries(store, t)) : new ArrayList<>();
			int next = 0;
			for (Map.Entry<String, Integer> a : t.awards.entrySet()) {
				List<Object> plist = new ArrayList<>();
				for (int i = 0; i < a.getValue() && next < ranked.size(); i++, next++) {
					Store.Photo p = ranked.get(next);
					Store.User u = store.user(p.userid);
					plist.add(Json.obj("id", p.id, "imgurl", p.imgurl, "userid", p.userid,
							"username", u == null ? "" : u.username));
				}
				awards.add(Json.obj("name", a.getKey(), "plist", plist));
			}
			m.put("awards", awards);
			return ApiServer.ok("tounament", m);
		});

		// 活动照片：new 按 lastaid 往后翻；hot 按票数；hotrandom 每人一个固定的随机顺序；mine 自己的
		server.on("tounament/getarticlebyid", req -> {
			Tournament t = tournament(st, req);
			String type = req.param("type", "new");
			List<Store.Photo> all = entries(store, t);
			List<Store.Photo> pageList;
			if ("new".equals(type)) {
				int lastaid = req.intParam("lastaid", 0);
				List<Store.Photo> after = new ArrayList<>();
				for (Store.Photo p : all) {
					if (lastaid <= 0 || p.id < lastaid) after.add(p);
				}
				pageList = ApiServer.page(after, 1, req.intParam("pagesize", 15));
			} else {
				List<Store.Photo> sorted;
				if ("mine".equals(type)) {
					Store.User me = server.check(req).user;
					sorted = new ArrayList<>();
					for (Store.Photo p : all) {
						if (p.userid == me.userid) sorted.add(p);
					}
				} else if ("hotrandom".equals(type)) {
					Store.User me = server.viewer(req);
					sorted = new ArrayList<>(all);
					Collections.sort(sorted, Comparator.comparingInt(p -> p.id));
					Collections.shuffle(sorted, new Random(t.id * 31L + (me == null ? 0 : me.userid)));
				} else if ("hot".equals(type)) {
					sorted = byVotes(st, all);
				} else {
					throw new ApiError("E302", "type 不正确");
				}
				pageList = ApiServer.page(sorted, req);
			}
			List<Object> list = new ArrayList<>();
			for (Store.Photo p : pageList) list.add(entryJson(store, p));
			int lastaid = pageList.isEmpty() ? req.intParam("lastaid", 0) : pageList.get(pageList.size() - 1).id;
			return ApiServer.ok("lastaid", lastaid, "list", list);
		});

		// 投票用的照片：present = aid 本身；next = 最新在前的顺序里 aid 之后、自己还没投过的一张
		server.on("tounament/getpollbyid", req -> {
			Store.User me = server.check(req).user;
			Tournament t = tournament(st, req);
			int aid = req.intParam("aid", 0);
			Store.Photo found = null;
			if ("next".equals(req.param("motion"))) {
				// 还没投过的照片里 aid 之后的一张，到头了从最新的再来
				List<Store.Photo> open = new ArrayList<>();
				for (Store.Photo p : entries(store, t)) {
					Set<Integer> v = st.polls.get(p.id);
					if (p.id != aid && (v == null || !v.contains(me.userid))) open.add(p);
				}
				for (Store.Photo p : open) {
					if (aid <= 0 || p.id < aid) {
						found = p;
						break;
					}
				}
				if (found == null && !open.isEmpty()) found = open.get(0);
			} else {
				for (Store.Photo p : entries(store, t)) {
					if (p.id == aid) found = p;
				}
			}
			if (found == null) {
				throw new ApiError("E305", "没有更多照片了");
			}
			Store.User owner = store.user(found.userid);
			Set<Integer> voters = st.polls.get(found.id);
			return ApiServer.ok("data", Json.obj("id", found.id, "imgurl", found.imgurl,
					"username", owner == null ? "" : owner.username, "userid", found.userid,
					"content", found.content, "haslaud", found.lauds.contains(me.userid) ? 1 : 0,
					"following", store.follows(me.userid, found.userid) ? 1 : 0,
					"ispoll", voters != null && voters.contains(me.userid) ? 1 : 0));
		});

		// 投票：投票期内，每人每张一票
		server.on("tounament/actpoll", req -> {
			Store.User me = server.check(req).user;
			Store.Photo p = store.photo(req.intParam("aid", 0));
			Tournament t = p == null ? null : tournamentOf(st, store, p);
			if (t == null) {
				throw new ApiError("E301", "照片不在活动中");
			}
			if (phase(t, Store.now()) != 2) {
				throw new ApiError("E303", "现在不是投票时间");
			}
			Set<Integer> voters = st.polls.computeIfAbsent(p.id, k -> new LinkedHashSet<>());
			if (!voters.add(me.userid)) {
				throw new ApiError("E304", "你已经投过这张照片了");
			}
			return ApiServer.ok("poll", voters.size());
		});

		// 往期活动：已结束的比赛，新的在前；key 或 keyword 按标题筛选
		server.on("activity/getmatchhislist", req -> {
			String key = req.param("key", req.param("keyword", "")).trim().toLowerCase(Locale.ROOT);
			long now = Store.now();
			List<Object> list = new ArrayList<>();
			List<Match> all = new ArrayList<>(st.matches.values());
			Collections.reverse(all);
			for (Match m : all) {
				if (m.etime <= now && m.title.toLowerCase(Locale.ROOT).contains(key)) {
					list.add(Json.obj("id", m.id, "title", m.title, "imgurl", m.imgurl, "eventtype", m.eventtype));
				}
			}
			return ApiServer.ok("list", ApiServer.page(list, req));
		});

		// 比赛详情：type 1 时 data 是日榜，否则 {week, day}；结束前榜单为空
		server.on("activity/getmatchbyid", req -> {
			Store.User me = server.viewer(req);
			Match m = st.matches.get(req.intParam("mid", 0));
			if (m == null) {
				throw new ApiError("E306", "活动不存在");
			}
			Map<String, Object> match = Json.obj("title", m.title, "labelid", "" + m.labelid, "tags", m.tags,
					"stime", m.stime, "etime", m.etime, "imgurl", m.imgurl, "details", m.details);
			List<Object> day = ranking(store, m, 24 * 3600, me);
			if ("1".equals(req.param("type"))) {
				return ApiServer.ok("match", match, "data", day);
			}
			return ApiServer.ok("match", match, "data", Json.obj("week", ranking(store, m, 7 * 24 * 3600, me), "day", day));
		});

		// 比赛标签下的照片：stime..etime 之间，new 新的在前，hot 赞多的在前
		server.on("activity/getlistbylabelid", req -> {
			Store.User me = server.viewer(req);
			Match m = null;
			for (Match x : st.matches.values()) {
				if (("" + x.labelid).equals(req.param("lid"))) m = x;
			}
			if (m == null) {
				throw new ApiError("E306", "活动不存在");
			}
			List<Store.Photo> photos = store.labelled(m.tags, req.longParam("stime", m.stime),
					req.longParam("etime", m.etime));
			if ("hot".equals(req.param("type"))) {
				photos.sort(Comparator.comparingInt((Store.Photo p) -> -p.lauds.size()).thenComparingInt(p -> -p.id));
			}
			List<Object> list = new ArrayList<>();
			for (Store.Photo p : ApiServer.page(photos, req)) list.add(store.photoJson(p, me));
			return ApiServer.ok("list", list);
		});

		// 申请达人：每人一次，已是达人的不能再申请
		server.on("member/applydaren", req -> {
			Store.User me = server.check(req).user;
			if (me.isdaren != 0) {
				throw new ApiError("E307", "你已经是达人了");
			}
			if (!st.darenApplications.add(me.userid)) {
				throw new ApiError("E308", "你已经申请过了，请等待审核");
			}
			return ApiServer.ok("msg", "申请已提交，请等待审核");
		});
	}

	/**
	 * A match's ranking once it has ended: its photos of the last `span` seconds before etime, most
	 * liked first, top 10.
	 */
	private static List<Object> ranking(Store store, Match m, long span, Store.User me) {
		List<Object> out = new ArrayList<>();
		if (Store.now() < m.etime) {
			return out;
		}
		List<Store.Photo> photos = store.labelled(m.tags, Math.max(m.stime, m.etime - span), m.etime);
		photos.sort(Comparator.comparingInt((Store.Photo p) -> -p.lauds.size()).thenComparingInt(p -> p.id));
		for (Store.Photo p : photos.subList(0, Math.min(10, photos.size()))) {
			out.add(store.photoJson(p, me));
		}
		return out;
	}
}
