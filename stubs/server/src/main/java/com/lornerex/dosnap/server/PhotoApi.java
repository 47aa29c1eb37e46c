package com.lornerex.dosnap.server;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): the photo area's
 * endpoints: a photo's details, its comments (list, send, reply, delete), likes and the likers,
 * EXIF, upload (one request per file, grouped into a post by intime), the photo categories,
 * report and delete.
 */
public class PhotoApi implements Api {

	/** The categories a post can be filed under (cid → name); ShareActivity's default is 22. */
	static final Map<Integer, String> CATEGORIES = new LinkedHashMap<>();

	/** userid + ":" + intime → the first photo of the post being uploaded. */
	private final Map<String, Integer> posts = new HashMap<>();

	/** Labels in a post's text: "#name " (ShareActivity writes the tags so). */
	private static final Pattern TAG = Pattern.compile("#([^#\\s]+)");

	static {
		CATEGORIES.put(21, "人像");
		CATEGORIES.put(22, "风光");
		CATEGORIES.put(23, "街拍");
		CATEGORIES.put(24, "静物");
		CATEGORIES.put(25, "纪实");
	}

	/** The categories as Issue/category and category/index list them: [{cid, cname}]. */
	static List<Object> categoriesJson() {
		List<Object> data = new ArrayList<>();
		for (Map.Entry<Integer, String> e : CATEGORIES.entrySet()) {
			data.add(Json.obj("cid", e.getKey(), "cname", e.getValue()));
		}
		return data;
	}

	@Override
	public void register(ApiServer server) {
		Store store = server.store;

		// 照片详情：list = the photo's fields (+ channel_name)
		server.on("Issue/articleinfo", req -> {
			Store.User me = server.check(req).user;
			Store.Photo p = store.photo(req.intParam("aid", 0));
			if (p == null || p.parent != 0) {
				throw new ApiError("E201", "照片已删除");
			}
			Map<String, Object> item = store.photoJson(p, me);
			item.put("channel_name", CATEGORIES.getOrDefault(p.cid, ""));
			return ApiServer.ok("list", item);
		});

		// 评论列表：newest first, 15 a page
		server.on("Comment/index", req -> {
			server.check(req);
			List<Store.Comment> all = store.commentsOf(req.intParam("pid", 0));
			List<Object> list = new ArrayList<>();
			for (int i = all.size() - 1; i >= 0; i--) {
				Store.Comment c = all.get(i);
				Store.User u = store.user(c.userid);
				list.add(Json.obj("id", c.id, "userid", c.userid, "username", u == null ? "" : u.username,
						"isdaren", u == null ? 0 : u.isdaren, "content", c.content, "addtime", c.addtime));
			}
			return ApiServer.ok("list", ApiServer.page(list, req));
		});

		// 发表评论（pid = the comment replied to）或删除评论（作者本人或照片主人）
		server.on("Issue/review", req -> {
			Store.User me = server.check(req).user;
			if ("delete".equals(req.param("op"))) {
				Store.Comment c = store.comments.get(req.intParam("cid", 0));
				if (c == null) {
					throw new ApiError("E202", "评论不存在");
				}
				Store.Photo p = store.photo(c.photoid);
				if (c.userid != me.userid && (p == null || p.userid != me.userid)) {
					throw new ApiError("E203", "不能删除别人的评论");
				}
				store.comments.remove(c.id);
				return ApiServer.ok("ErrorMsg", "");
			}
			Store.Photo p = photo(store, req, "photoid");
			String msg = req.param("msg", "").trim();
			if (msg.isEmpty()) {
				throw new ApiError("E204", "评论内容不能为空");
			}
			if (req.has("pid") && store.comments.get(req.intParam("pid", 0)) == null) {
				throw new ApiError("E202", "评论不存在");
			}
			Store.Comment c = store.addComment(p, me.userid, msg);
			return ApiServer.ok("id", c.id, "ErrorMsg", "");
		});

		// 点赞 / 取消点赞：laud = the count after the change
		server.on("Issue/laud", req -> laud(server, req, true));
		server.on("Issue/unlaud", req -> laud(server, req, false));

		// 点赞的用户
		server.on("Issue/getimglaudlist", req -> {
			Store.User me = server.check(req).user;
			Store.Photo p = store.photo(req.intParam("arcid", 0));
			List<Object> list = new ArrayList<>();
			if (p != null) {
				for (int uid : p.lauds) {
					Store.User u = store.user(uid);
					if (u != null) list.add(store.userJson(u, me));
				}
			}
			return ApiServer.ok("list", ApiServer.page(list, req));
		});

		// EXIF：what the app read from the file when it uploaded it ({"{Exif}":{…},"{TIFF}":{…}})
		server.on("Issue/getexif", req -> {
			Store.Photo p = photo(store, req, "id");
			Map<String, Object> exif = p.exif.isEmpty() ? null : Json.readObject(p.exif);
			if (exif == null) {
				exif = Json.obj("{Exif}", new LinkedHashMap<>(), "{TIFF}", new LinkedHashMap<>());
			}
			return exif;
		});

		// 上传一张照片：index 1 starts a post, later indexes of the same intime join it
		server.on("Issue/send", req -> {
			Store.User me = server.check(req).user;
			Upload file = req.file("upfile");
			if (file == null || file.bytes.length == 0) {
				throw new ApiError("E205", "没有收到照片");
			}
			int width = 640, height = 640;
			try {
				BufferedImage img = ImageIO.read(new ByteArrayInputStream(file.bytes));
				if (img != null) {
					width = img.getWidth();
					height = img.getHeight();
				}
			} catch (Exception e) {
				// 读不出尺寸时按正方形
			}
			String key = me.userid + ":" + req.param("intime", "");
			Integer first = posts.get(key);
			if (req.intParam("index", 1) <= 1 || first == null || store.photo(first) == null) {
				int cid = req.intParam("cid", 0);
				if (cid != 0 && !CATEGORIES.containsKey(cid)) {
					throw new ApiError("E206", "分类不存在");
				}
				first = null;
			}
			// heights are given on a 640-wide basis, as the app scales them
			Store.Photo p = store.addPhoto(me.userid, store.saveUpload(me.userid, file), width, height * 640 / width);
			p.exif = req.param("exif", "");
			if (first == null) {
				posts.put(key, p.id);
				p.content = req.param("content", "");
				p.address = req.param("address", "");
				p.longitude = req.param("longitude", "");
				p.latitude = req.param("latitude", "");
				p.cid = req.intParam("cid", 0);
				Matcher m = TAG.matcher(p.content);
				while (m.find()) {
					if (!p.labels.contains(m.group(1))) p.labels.add(m.group(1));
				}
			} else {
				p.parent = first;
			}
			return ApiServer.ok("aid", "" + (first == null ? p.id : first), "ErrorMsg", "");
		});

		// 发布时可选的分类
		server.on("Issue/category", req -> ApiServer.ok("data", categoriesJson()));

		// 举报照片：noted on the photo (reporters)
		server.on("issue/report", req -> {
			Store.User me = server.check(req).user;
			Store.Photo p = photo(store, req, "pid");
			@SuppressWarnings("unchecked")
			List<Object> reporters = (List<Object>) p.extra.computeIfAbsent("reporters", k -> new ArrayList<>());
			if (!reporters.contains(me.userid)) reporters.add(me.userid);
			return ApiServer.ok("ErrorMsg", "");
		});

		// 删除自己的照片（组图连同其余几张）及其评论
		server.on("member/photodel", req -> {
			Store.User me = server.check(req).user;
			Store.Photo p = photo(store, req, "photoid");
			if (p.userid != me.userid) {
				throw new ApiError("E207", "只能删除自己的照片");
			}
			for (Store.Photo s : store.subPhotos(p)) store.photos.remove(s.id);
			store.photos.remove(p.id);
			store.comments.values().removeIf(c -> c.photoid == p.id);
			return ApiServer.ok("ErrorMsg", "");
		});
	}

	/** The photo whose id the parameter gives; E201 when there is none. */
	private static Store.Photo photo(Store store, Request req, String param) {
		Store.Photo p = store.photo(req.intParam(param, 0));
		if (p == null) {
			throw new ApiError("E201", "照片已删除");
		}
		return p;
	}

	private static Map<String, Object> laud(ApiServer server, Request req, boolean laud) {
		Store.User me = server.check(req).user;
		Store.Photo p = photo(server.store, req, "id");
		if (p.lauds.contains(me.userid) != laud) {
			server.store.toggleLaud(p, me.userid);
		}
		return ApiServer.ok("laud", p.lauds.size(), "haslaud", laud ? 1 : 0);
	}
}
