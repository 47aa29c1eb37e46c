package com.lornerex.dosnap.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): search, labels,
 * channels and the gallery tab. Channels (channel/recommend, search, all, mine, joined, info,
 * photos, editintro, editcover, recommendphoto, removephoto), the gallery's categories
 * (category/index, category/photos), label search (Issue/getlabel), user search
 * (Member/searchmember), a news item (home/newsinfo, from HomeApi's news) and a topic
 * (topic/info).
 *
 * <p>Channels and topics are kept per Store (of(store)). A channel holds photos (in the order
 * added) and the ones its owner recommends. "Joined" channels of a user are the channels holding
 * a photo of theirs that they don't own. Recommended channels are those with the most photos.
 * Label ids are the labels' order of first appearance on photos (Store.labels).
 */
public class ChannelApi implements Api {

	public static class Channel {
		public int cid;
		public int userid;
		public String name = "";
		public String intro = "";
		/** Path under apiHost; "" = the newest photo's. */
		public String cover = "";
		/** Creation time, seconds since 1970 (never 0: the app takes ftime 0 for a section label). */
		public long ftime;
		public final List<Integer> photos = new ArrayList<>();
		public final Set<Integer> recommended = new LinkedHashSet<>();
	}

	public static class Topic {
		public int id;
		public String title = "";
		public String imgurl = "";
		/** HTML. */
		public String details = "";
		public long stime;
		public long etime;
		/** Photos with this label posted between stime and etime belong to the topic. */
		public String label = "";
	}

	/** The channel area's own state for one Store. */
	public static class State {
		public final Map<Integer, Channel> channels = new LinkedHashMap<>();
		public final Map<Integer, Topic> topics = new LinkedHashMap<>();
		private final Store store;

		State(Store store) {
			this.store = store;
		}

		public Channel addChannel(int userid, String name, String intro) {
			synchronized (store) {
				Channel c = new Channel();
				c.cid = store.nextId();
				c.userid = userid;
				c.name = name;
				c.intro = intro;
				c.ftime = Store.now();
				channels.put(c.cid, c);
				return c;
			}
		}

		public void addPhoto(Channel c, Store.Photo p) {
			synchronized (store) {
				if (!c.photos.contains(p.id)) c.photos.add(p.id);
			}
		}

		public Topic addTopic(String title, String imgurl, String details, long stime, long etime, String label) {
			synchronized (store) {
				Topic t = new Topic();
				t.id = store.nextId();
				t.title = title;
				t.imgurl = imgurl;
				t.details = details;
				t.stime = stime;
				t.etime = etime;
				t.label = label;
				topics.put(t.id, t);
				return t;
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

		// 发现页的分类（与发布时可选的分类相同）
		server.on("category/index", req -> ApiServer.ok("data", PhotoApi.categoriesJson()));

		// 分类专辑：该分类下的照片，新的在前
		server.on("category/photos", req -> {
			Store.User me = server.viewer(req);
			int cid = req.intParam("cid", 0);
			String cname = PhotoApi.CATEGORIES.get(cid);
			if (cname == null) throw new ApiError("E410", "分类不存在");
			List<Object> list = new ArrayList<>();
			for (Store.Photo p : ApiServer.page(store.findPhotos(p -> p.parent == 0 && p.cid == cid), req)) {
				list.add(picJson(store, p, me, null));
			}
			return ApiServer.ok("cname", cname, "list", list);
		});

		// 推荐频道：照片最多的在前
		server.on("channel/recommend", req -> {
			List<Channel> all = newestFirst(st);
			all.sort(Comparator.comparingInt((Channel c) -> -photosOf(store, c).size()).thenComparingInt(c -> -c.cid));
			return ApiServer.ok("info", Json.obj("data", channelList(store, ApiServer.page(all, req))));
		});

		// 搜索频道：名称含关键字（不分大小写）
		server.on("channel/search", req -> {
			String key = req.param("keyword", "").trim().toLowerCase(Locale.ROOT);
			List<Channel> found = new ArrayList<>();
			for (Channel c : newestFirst(st)) {
				if (!key.isEmpty() && c.name.toLowerCase(Locale.ROOT).contains(key)) found.add(c);
			}
			return ApiServer.ok("list", channelList(store, ApiServer.page(found, req)));
		});

		// 全部频道：新建的在前
		server.on("channel/all", req -> ApiServer.ok("info",
				Json.obj("data", channelList(store, ApiServer.page(newestFirst(st), req)))));

		// 我创建的频道
		server.on("channel/mine", req -> {
			Store.User me = server.check(req).user;
			List<Channel> mine = new ArrayList<>();
			for (Channel c : newestFirst(st)) {
				if (c.userid == me.userid) mine.add(c);
			}
			return ApiServer.ok("list", channelList(store, ApiServer.page(mine, req)));
		});

		// 我参与的频道：有我的照片、又不是我建的
		server.on("channel/joined", req -> {
			server.check(req);
			Store.User who = store.userByName(req.param("username", ""));
			if (who == null) throw new ApiError("E402", "用户不存在");
			List<Channel> joined = new ArrayList<>();
			for (Channel c : newestFirst(st)) {
				if (c.userid == who.userid) continue;
				for (Store.Photo p : photosOf(store, c)) {
					if (p.userid == who.userid) {
						joined.add(c);
						break;
					}
				}
			}
			return ApiServer.ok("data", Json.obj("total", joined.size(),
					"list", channelList(store, ApiServer.page(joined, req))));
		});

		// 频道详情
		server.on("channel/info", req -> {
			Channel c = channel(st, req);
			Map<String, Object> info = channelJson(store, c);
			info.put("intro", c.intro);
			return ApiServer.ok("info", info);
		});

		// 频道里的照片：new 全部（新加入的在前），recommend 频道主推荐的，mine 我发的
		server.on("channel/photos", req -> {
			Store.User me = server.viewer(req);
			Channel c = channel(st, req);
			String type = req.param("type", "new");
			if ("mine".equals(type) && me == null) throw new ApiError("E401", "请先登录");
			List<Store.Photo> photos = new ArrayList<>();
			for (Store.Photo p : photosOf(store, c)) {
				if ("recommend".equals(type) && !c.recommended.contains(p.id)) continue;
				if ("mine".equals(type) && p.userid != me.userid) continue;
				photos.add(p);
			}
			List<Object> list = new ArrayList<>();
			for (Store.Photo p : ApiServer.page(photos, req)) list.add(picJson(store, p, me, c));
			return ApiServer.ok("list", list);
		});

		// 频道主修改简介
		server.on("channel/editintro", req -> {
			Channel c = own(server, st, req);
			c.intro = req.param("intro", "").trim();
			return ApiServer.ok("ErrorMsg", "");
		});

		// 频道主把频道里的一张照片设为封面
		server.on("channel/editcover", req -> {
			Channel c = own(server, st, req);
			Store.Photo p = store.photo(req.intParam("aid", 0));
			if (p == null || !c.photos.contains(p.id)) throw new ApiError("E404", "照片不在这个频道里");
			c.cover = p.imgurl;
			return ApiServer.ok("ErrorMsg", "");
		});

		// 频道主推荐（op=add）或取消推荐（op=cancel）频道里的照片
		server.on("channel/recommendphoto", req -> {
			Channel c = own(server, st, req);
			int aid = req.intParam("aid", 0);
			if (!c.photos.contains(aid)) throw new ApiError("E404", "照片不在这个频道里");
			if ("cancel".equals(req.param("op"))) c.recommended.remove(aid);
			else c.recommended.add(aid);
			return ApiServer.ok("ErrorMsg", "");
		});

		// 频道主把照片移出频道
		server.on("channel/removephoto", req -> {
			Channel c = own(server, st, req);
			int aid = req.intParam("aid", 0);
			if (!c.photos.remove(Integer.valueOf(aid))) throw new ApiError("E404", "照片不在这个频道里");
			c.recommended.remove(aid);
			if (store.photo(aid) != null && c.cover.equals(store.photo(aid).imgurl)) c.cover = "";
			return ApiServer.ok("ErrorMsg", "");
		});

		// 标签：keyword 时名称含关键字的，type=HOT 时照片最多的在前；id 为标签第一次出现的次序
		server.on("Issue/getlabel", req -> {
			List<String> labels = store.labels();
			Map<String, Integer> counts = new LinkedHashMap<>();
			for (Store.Photo p : store.findPhotos(p -> p.parent == 0)) {
				for (String l : p.labels) counts.merge(l, 1, Integer::sum);
			}
			String key = req.param("keyword", "").trim().toLowerCase(Locale.ROOT);
			List<Object> list = new ArrayList<>();
			List<String> found = new ArrayList<>();
			for (String l : labels) {
				if (key.isEmpty() || l.toLowerCase(Locale.ROOT).contains(key)) found.add(l);
			}
			if (key.isEmpty()) found.sort(Comparator.comparingInt((String l) -> -counts.getOrDefault(l, 0)));
			for (String l : ApiServer.page(found, req)) {
				list.add(Json.obj("id", labels.indexOf(l) + 1, "labelname", l, "count", counts.getOrDefault(l, 0)));
			}
			return ApiServer.ok("list", list);
		});

		// 搜索用户：用户名含关键字（不分大小写）
		server.on("Member/searchmember", req -> {
			Store.User me = server.viewer(req);
			String key = req.param("keyword", "").trim().toLowerCase(Locale.ROOT);
			List<Object> list = new ArrayList<>();
			if (!key.isEmpty()) {
				for (Store.User u : store.users.values()) {
					if (u.username.toLowerCase(Locale.ROOT).contains(key)) list.add(store.userJson(u, me));
				}
			}
			return ApiServer.ok("list", ApiServer.page(list, req));
		});

		// 一条资讯（首页横幅、通知、启动页广告打开）
		server.on("home/newsinfo", req -> {
			HomeApi.News n = HomeApi.of(store).news.get(req.intParam("id", 0));
			if (n == null) throw new ApiError("E403", "资讯已删除");
			return ApiServer.ok("info", Json.obj("id", n.id, "title", n.title, "imgurl", n.imgurl,
					"content", n.content, "addtime", n.addtime));
		});

		// 专题：时间、介绍、题图和其中的照片（photolist：带专题标签、在专题时间内发的）
		server.on("topic/info", req -> {
			Store.User me = server.viewer(req);
			Topic t = st.topics.get(req.intParam("id", 0));
			if (t == null) throw new ApiError("E403", "专题不存在");
			List<Object> photos = new ArrayList<>();
			for (Store.Photo p : store.labelled(t.label, t.stime, t.etime)) {
				photos.add(store.photoJson(p, me));
			}
			return ApiServer.ok("info", Json.obj("id", t.id, "title", t.title, "imgurl", t.imgurl,
					"details", t.details, "stime", t.stime, "etime", t.etime, "photolist", photos));
		});
	}

	private static Channel channel(State st, Request req) {
		Channel c = st.channels.get(req.intParam("cid", 0));
		if (c == null) throw new ApiError("E404", "频道不存在");
		return c;
	}

	/** The channel named by cid, if the caller owns it; E… otherwise. */
	private static Channel own(ApiServer server, State st, Request req) {
		Store.User me = server.check(req).user;
		Channel c = channel(st, req);
		if (c.userid != me.userid) throw new ApiError("E405", "只有频道主可以这样做");
		return c;
	}

	private static List<Channel> newestFirst(State st) {
		List<Channel> l = new ArrayList<>(st.channels.values());
		java.util.Collections.reverse(l);
		return l;
	}

	/** The channel's photos that still exist, the last added first. */
	static List<Store.Photo> photosOf(Store store, Channel c) {
		List<Store.Photo> out = new ArrayList<>();
		for (int id : c.photos) {
			Store.Photo p = store.photo(id);
			if (p != null) out.add(0, p);
		}
		return out;
	}

	private static List<Object> channelList(Store store, List<Channel> channels) {
		List<Object> list = new ArrayList<>();
		for (Channel c : channels) list.add(channelJson(store, c));
		return list;
	}

	/** {cid, name, userid, username, pnum, cover, ftime} as the channel lists read them. */
	static Map<String, Object> channelJson(Store store, Channel c) {
		Store.User owner = store.user(c.userid);
		List<Store.Photo> photos = photosOf(store, c);
		String cover = c.cover;
		if (cover.isEmpty() && !photos.isEmpty()) cover = photos.get(0).imgurl;
		return Json.obj("cid", c.cid, "name", c.name, "userid", c.userid,
				"username", owner == null ? "" : owner.username, "pnum", photos.size(), "cover", cover,
				"ftime", c.ftime);
	}

	/** A photo as the channel and album pages read it: photoJson + lauded, atime, recommend. */
	private static Map<String, Object> picJson(Store store, Store.Photo p, Store.User me, Channel c) {
		Map<String, Object> m = store.photoJson(p, me);
		m.put("lauded", m.get("haslaud"));
		m.put("atime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(p.addtime * 1000)));
		m.put("recommend", c != null && c.recommended.contains(p.id) ? 1 : 0);
		return m;
	}
}
