package com.lornerex.dosnap.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): the people and
 * messages area. User pages (personal/index, Issue/lauds), follows and the fans/following lists,
 * recommended users, the feeds of the messages screen (member/feed), conversations and chat
 * (message/list, Message/slist, Message/send, message/del), notices (notice/list, notice/remove),
 * the discover grid (home/searcher) and a label's photos (Issue/getlabelimg…).
 *
 * <p>A conversation is named by its sdata, "c&lt;smaller userid&gt;_&lt;larger userid&gt;". A deleted
 * conversation is hidden for the one who deleted it up to the last message it then held (kept
 * in User.extra "chatdel:&lt;sdata&gt;"); users hidden from the recommendations are kept in User.extra
 * "hiddenusers".
 */
public class PeopleApi implements Api {
	/** A gap of more than this many seconds between two messages shows the time again. */
	static final long CHAT_TIME_GAP = 600;

	@Override
	public void register(ApiServer server) {
		Store store = server.store;

		// 用户主页：第 1 页带 user{…} 与（别人的主页）sdata；code 为数字 1
		server.on("personal/index", req -> {
			Store.User me = server.check(req).user;
			Store.User who = store.user(req.intParam("uid", 0));
			if (who == null && req.has("username")) who = store.userByName(req.param("username"));
			if (who == null) throw new ApiError("E101", "用户不存在");
			if (who != me && store.isBanned(who.userid, me.userid)) throw new ApiError("E102", "该用户主页已屏蔽");
			List<Object> list = new ArrayList<>();
			for (Store.Photo p : store.photosOf(who.userid)) list.add(store.photoJson(p, me));
			Map<String, Object> res = Json.obj("code", 1, "list", ApiServer.page(list, req));
			if (req.intParam("page", 1) == 1) {
				res.put("user", Json.obj("userid", who.userid, "username", who.username, "isdaren", who.isdaren,
						"imgcount", store.photosOf(who.userid).size(), "fanscount", store.fansOf(who.userid).size(),
						"followcount", store.followingOf(who.userid).size(), "usertext", who.usertext,
						"gender", who.gender, "following", store.follows(me.userid, who.userid) ? 1 : 0));
				if (who != me) res.put("sdata", sdata(me.userid, who.userid));
			}
			return res;
		});

		// 用户喜欢过的照片
		server.on("Issue/lauds", req -> {
			Store.User me = server.check(req).user;
			int uid = req.intParam("uid", me.userid);
			List<Object> list = new ArrayList<>();
			for (Store.Photo p : store.findPhotos(p -> p.parent == 0 && p.lauds.contains(uid))) {
				list.add(store.photoJson(p, me));
			}
			return ApiServer.ok("list", ApiServer.page(list, req));
		});

		// 关注 / 取消关注（同一个调用来回切换）：S001 现在关注了，S002 现在没关注
		server.on("Member/following", req -> {
			Store.User me = server.check(req).user;
			Store.User who = store.user(req.intParam("userid", 0));
			if (who == null) throw new ApiError("E101", "用户不存在");
			if (who == me) throw new ApiError("E102", "不能关注自己");
			if (store.toggleFollow(me.userid, who.userid)) {
				return ApiServer.ok("ErrorMsg", "关注成功");
			}
			return Json.obj("code", "S002", "ErrorMsg", "已取消关注");
		});

		// 粉丝与关注列表；看自己的粉丝时新粉丝算看过了
		server.on("Member/fans", req -> {
			Store.User me = server.check(req).user;
			int uid = req.intParam("userid", me.userid);
			if (uid == me.userid) store.seeFans(me.userid);
			return ApiServer.ok("list", ApiServer.page(store.usersJson(store.fansOf(uid), me), req));
		});
		server.on("Member/follow", req -> {
			Store.User me = server.check(req).user;
			int uid = req.intParam("userid", me.userid);
			return ApiServer.ok("list", ApiServer.page(store.usersJson(store.followingOf(uid), me), req));
		});

		// 注册后的推荐关注：人气高且还没关注的人，一个裸数组
		server.on("firstconcern/getuserslist", req -> {
			Store.User me = server.check(req).user;
			return ApiServer.page(recommendations(store, me), 1, 15);
		});
		server.on("Member/recommend", req -> {
			Store.User me = server.check(req).user;
			return ApiServer.page(recommendations(store, me), req);
		});
		server.on("Member/hiderecommend", req -> {
			Store.User me = server.check(req).user;
			hidden(me).add(req.intParam("userid", 0));
			return ApiServer.ok();
		});

		// 消息页的动态：type fans = 与我有关的（喜欢、评论、回复、提到、关注我），type follow = 我关注的人做了什么
		server.on("member/feed", req -> {
			Store.User me = server.check(req).user;
			boolean mine = !"follow".equals(req.param("type"));
			List<Map<String, Object>> feeds = mine ? feedAboutMe(store, me) : feedOfFollowing(store, me);
			Collections.sort(feeds, (a, b) -> Long.compare(((Number) b.get("ftime")).longValue(),
					((Number) a.get("ftime")).longValue()));
			if (req.intParam("page", 1) == 1) {
				if (mine) store.seeFans(me.userid);
				else store.seeFollowFeed(me.userid);
			}
			List<Map<String, Object>> page = ApiServer.page(feeds, req);
			return ApiServer.ok("count", page.size(), "feeds", page);
		});

		// 会话列表：每个会话一行，最新的在前；news 为对方发来还没读的条数
		server.on("message/list", req -> {
			Store.User me = server.check(req).user;
			Map<String, Store.Message> last = new LinkedHashMap<>();
			for (Store.Message m : store.messages.values()) {
				if (m.sender != me.userid && m.receiver != me.userid) continue;
				String sd = sdata(m.sender, m.receiver);
				if (m.id > deletedUpTo(me, sd)) last.put(sd, m);
			}
			List<Store.Message> convs = new ArrayList<>(last.values());
			Collections.sort(convs, (a, b) -> b.id - a.id);
			List<Object> list = new ArrayList<>();
			for (Store.Message m : convs) {
				String sd = sdata(m.sender, m.receiver);
				Store.User other = store.user(m.sender == me.userid ? m.receiver : m.sender);
				int news = 0;
				for (Store.Message x : store.messagesBetween(me.userid, other.userid)) {
					if (x.receiver == me.userid && !x.read && x.id > deletedUpTo(me, sd)) news++;
				}
				list.add(Json.obj("sdata", sd, "showuserid", other.userid, "showusername", other.username,
						"send_time", m.sendtime, "content", m.content, "type", m.type, "news", news));
			}
			List<Object> page = ApiServer.page(list, req);
			return ApiServer.ok("count", page.size(), "list", page);
		});

		// 一个会话的消息，最新的在前；读过后对方发来的都算已读
		server.on("Message/slist", req -> {
			Store.User me = server.check(req).user;
			Store.User other = otherOf(store, me, req.param("sdata", ""));
			String sd = sdata(me.userid, other.userid);
			List<Map<String, Object>> all = new ArrayList<>();
			long prev = 0;
			for (Store.Message m : store.messagesBetween(me.userid, other.userid)) {
				if (m.id <= deletedUpTo(me, sd)) continue;
				if (m.receiver == me.userid) m.read = true;
				all.add(0, Json.obj("id", m.id, "sender", m.sender, "send_time", m.sendtime, "content", m.content,
						"type", m.type, "showtime", all.isEmpty() || m.sendtime - prev > CHAT_TIME_GAP ? 1 : 0));
				prev = m.sendtime;
			}
			return ApiServer.ok("list", ApiServer.page(all, req));
		});

		server.on("Message/send", req -> {
			Store.User me = server.check(req).user;
			Store.User to = store.userByName(req.param("receiver", ""));
			if (to == null) throw new ApiError("E101", "用户不存在");
			if (to == me) throw new ApiError("E102", "不能给自己发私信");
			if (req.param("content", "").trim().isEmpty()) throw new ApiError("E103", "内容不能为空");
			if (store.isBanned(to.userid, me.userid)) throw new ApiError("E104", "对方已屏蔽你");
			store.addMessage(me.userid, to.userid, req.param("content"), 1);
			return ApiServer.ok("ErrorMsg", "发送成功");
		});

		// 删除会话：只对删除的人隐去到此为止的消息，隐去的也不再算未读
		server.on("message/del", req -> {
			Store.User me = server.check(req).user;
			Store.User other = otherOf(store, me, req.param("sdata", ""));
			int lastId = 0;
			for (Store.Message m : store.messagesBetween(me.userid, other.userid)) {
				lastId = m.id;
				if (m.receiver == me.userid) m.read = true;
			}
			me.extra.put("chatdel:" + sdata(me.userid, other.userid), lastId);
			return ApiServer.ok("ErrorMsg", "已删除");
		});

		// 系统通知（每页 15 条），取到的算已读；message{message, type, did} 中 type/did 取自 Notice.extra
		server.on("notice/list", req -> {
			Store.User me = server.check(req).user;
			List<Object> list = new ArrayList<>();
			for (Store.Notice n : ApiServer.page(store.noticesOf(me.userid), req.intParam("page", 1), 15)) {
				n.read = true;
				list.add(Json.obj("id", n.id, "ctime", n.addtime, "message", Json.obj("message", n.content,
						"type", intOf(n.extra.get("type")), "did", intOf(n.extra.get("did")))));
			}
			return ApiServer.ok("list", list);
		});

		server.on("notice/remove", req -> {
			Store.User me = server.check(req).user;
			Store.Notice n = store.notices.get(req.intParam("nid", 0));
			if (n == null || n.userid != me.userid) throw new ApiError("E101", "通知不存在");
			store.notices.remove(n.id);
			return ApiServer.ok();
		});

		// 发现：所有人的照片，最新的在前
		server.on("home/searcher", req -> {
			Store.User me = server.check(req).user;
			List<Object> list = new ArrayList<>();
			for (Store.Photo p : store.findPhotos(p -> p.parent == 0)) list.add(store.photoJson(p, me));
			return ApiServer.ok("list", ApiServer.page(list, req));
		});

		// 标签的照片：labelid 为标签在所有照片标签里第一次出现的次序（从 1 起）
		server.on("Issue/getlabelimg", req -> {
			Store.User me = server.viewer(req);
			String label = labelName(store, req.intParam("labelid", 0));
			if (label == null) throw new ApiError("E101", "标签不存在");
			return labelPhotos(store, me, req, label, true);
		});
		server.on("Issue/getlabelimgbykeyword", req -> {
			Store.User me = server.viewer(req);
			return labelPhotos(store, me, req, req.param("keyword", "").trim(), false);
		});
	}

	static String sdata(int a, int b) {
		return "c" + Math.min(a, b) + "_" + Math.max(a, b);
	}

	/** The other user of a conversation the caller takes part in; E… otherwise. */
	private static Store.User otherOf(Store store, Store.User me, String sd) {
		if (sd.matches("c\\d+_\\d+")) {
			String[] ids = sd.substring(1).split("_");
			int a = Integer.parseInt(ids[0]), b = Integer.parseInt(ids[1]);
			Store.User other = store.user(a == me.userid ? b : a);
			if ((a == me.userid || b == me.userid) && other != null && other != me) return other;
		}
		throw new ApiError("E101", "会话不存在");
	}

	private static int deletedUpTo(Store.User me, String sd) {
		return intOf(me.extra.get("chatdel:" + sd));
	}

	private static int intOf(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	@SuppressWarnings("unchecked")
	private static Set<Integer> hidden(Store.User me) {
		return (Set<Integer>) me.extra.computeIfAbsent("hiddenusers", k -> new LinkedHashSet<Integer>());
	}

	/** Users other than me that I don't follow and didn't hide, most fans first. */
	private static List<Object> recommendations(Store store, Store.User me) {
		List<Store.User> users = new ArrayList<>();
		for (Store.User u : store.users.values()) {
			if (u != me && !store.follows(me.userid, u.userid) && !hidden(me).contains(u.userid)) users.add(u);
		}
		Collections.sort(users, (a, b) -> store.fansOf(b.userid).size() - store.fansOf(a.userid).size());
		List<Object> list = new ArrayList<>();
		for (Store.User u : users) list.add(Json.obj("userid", u.userid, "username", u.username, "following", 0));
		return list;
	}

	private static Map<String, Object> feedItem(Store store, Store.User me, String type, long ftime,
			String who, Store.User u, Store.Photo p) {
		Map<String, Object> item = Json.obj("type", type, "ftime", ftime, who + "userid", u.userid,
				who + "username", u.username);
		if (p != null) {
			item.put("pinfo", store.photoJson(p, me));
			item.put("channelid", p.cid);
			item.put("channelname", String.valueOf(p.extra.getOrDefault("channelname", "")));
		}
		return item;
	}

	/** Likes and comments on my photos, replies to me, mentions of me, and new fans. */
	private static List<Map<String, Object>> feedAboutMe(Store store, Store.User me) {
		List<Map<String, Object>> feeds = new ArrayList<>();
		for (Store.Photo p : store.photosOf(me.userid)) {
			for (int uid : p.lauds) {
				Store.User u = store.user(uid);
				if (u != null && u != me) feeds.add(feedItem(store, me, "laud", p.addtime, "", u, p));
			}
		}
		for (Store.Comment c : store.comments.values()) {
			Store.User u = store.user(c.userid);
			Store.Photo p = store.photo(c.photoid);
			if (u == null || u == me || p == null) continue;
			String type;
			if (c.content.startsWith("回复 " + me.username + " ")) type = "reply";
			else if (c.content.contains("@" + me.username)) type = "at";
			else if (p.userid == me.userid) type = "comment";
			else continue;
			Map<String, Object> item = feedItem(store, me, type, c.addtime, "", u, p);
			item.put("content", c.content);
			feeds.add(item);
		}
		for (Store.Follow f : store.follows) {
			Store.User u = store.user(f.follower);
			if (f.followee == me.userid && u != null) feeds.add(feedItem(store, me, "follow", f.addtime, "", u, null));
		}
		return feeds;
	}

	/** What the people I follow did: their likes, comments and follows. */
	private static List<Map<String, Object>> feedOfFollowing(Store store, Store.User me) {
		List<Map<String, Object>> feeds = new ArrayList<>();
		for (Store.User x : store.followingOf(me.userid)) {
			for (Store.Photo p : store.findPhotos(p -> p.parent == 0 && p.lauds.contains(x.userid))) {
				if (p.userid != x.userid) feeds.add(feedItem(store, me, "laud", p.addtime, "c", x, p));
			}
			for (Store.Comment c : store.comments.values()) {
				Store.Photo p = store.photo(c.photoid);
				if (c.userid != x.userid || p == null) continue;
				Map<String, Object> item = feedItem(store, me, "comment", c.addtime, "c", x, p);
				item.put("content", c.content);
				feeds.add(item);
			}
			for (Store.Follow f : store.follows) {
				Store.User e = store.user(f.followee);
				if (f.follower != x.userid || e == null) continue;
				feeds.add(Json.obj("type", "follow", "ftime", f.addtime, "suserid", x.userid, "susername", x.username,
						"euserid", e.userid, "eusername", e.username));
			}
		}
		return feeds;
	}

	/** The label with this number: labels counted in the order they first appear on photos. */
	static String labelName(Store store, int labelid) {
		List<String> labels = store.labels();
		return labelid >= 1 && labelid <= labels.size() ? labels.get(labelid - 1) : null;
	}

	private static Map<String, Object> labelPhotos(Store store, Store.User me, Request req, String label,
			boolean exact) {
		List<Object> list = new ArrayList<>();
		for (Store.Photo p : store.findPhotos(p -> p.parent == 0)) {
			boolean match = false;
			for (String l : p.labels) {
				if (exact ? l.equals(label) : !label.isEmpty() && l.contains(label)) match = true;
			}
			if (match) list.add(store.photoJson(p, me));
		}
		return ApiServer.ok("list", ApiServer.page(list, req), "ErrorMsg", "");
	}
}
