package com.lornerex.dosnap.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): everything the server
 * holds, in memory. Users, sessions, verification codes, photos (articles), likes, comments,
 * follows, the blacklist, messages, notices, stored images and the splash ad live here with small
 * add/find methods; an area may keep further state in an object of its own (see area).
 *
 * <p>Every endpoint runs while ApiServer holds this object's lock, and the methods here are
 * synchronized too, so tests may call them from their own thread.
 *
 * <p>Adding an endpoint (in the area's Api class, e.g. PeopleApi):
 * <pre>
 * public void register(ApiServer server) {
 *     Store store = server.store;
 *     server.on("Member/fans", req -&gt; {            // path after /api/, any case
 *         Store.User me = server.check(req).user;  // identifier + token, or an E… answer
 *         Store.User who = store.user(req.intParam("userid", me.userid));
 *         List&lt;Object&gt; list = store.usersJson(store.fansOf(who.userid), me);
 *         return ApiServer.ok("list", ApiServer.page(list, req));   // {"code":"S001","list":[…]}
 *     });
 * }
 * </pre>
 */
public class Store {

	/** Seconds a login stays valid. */
	public static final int SESSION_SECONDS = 30 * 24 * 3600;

	public static class User {
		public int userid;
		public String username = "";
		public String password = "";
		public String phone = "";
		public String mail = "";
		public String usertext = "";
		/** 0 unknown, 1 male, 2 female (as the app's GenderActivity sends). */
		public int gender;
		public int isdaren;
		/** Path (under apiHost) of the avatar; "" until one is uploaded. */
		public String avatar = "";
		/** Whether the phone or mail was verified with a code. */
		public boolean verified;
		public long regtime;
		/** Free slots for area helpers (e.g. "weibo", "weixin", "devicetoken"). */
		public final Map<String, Object> extra = new LinkedHashMap<>();
	}

	public static class Session {
		public String identifier;
		public String token;
		/** Expiry, seconds since 1970 (the app compares it with now/1000). */
		public int timeout;
		public User user;
	}

	public static class Photo {
		public int id;
		public int userid;
		/** Path under apiHost, e.g. "upload/photo/3/17.jpg" (no width_/crop_ prefix). */
		public String imgurl = "";
		public int width;
		public int height;
		public String content = "";
		public String address = "";
		public String longitude = "";
		public String latitude = "";
		/** Seconds since 1970. */
		public long addtime;
		/** The EXIF text the app sent (a JSON string or ""). */
		public String exif = "";
		/** Channel (category) id, 0 = none. */
		public int cid;
		public final List<String> labels = new ArrayList<>();
		/** For multi-photo posts: the id of the first photo of the post (0 = this one is first). */
		public int parent;
		/** Users who liked it, in order. */
		public final Set<Integer> lauds = new LinkedHashSet<>();
		public final Map<String, Object> extra = new LinkedHashMap<>();
	}

	public static class Comment {
		public int id;
		public int photoid;
		public int userid;
		public String content = "";
		public long addtime;
	}

	public static class Follow {
		public int follower;
		public int followee;
		public long addtime;
		/** false until the followee has looked at the fans list (drives the "Fans" badge). */
		public boolean seen;
	}

	public static class Message {
		public int id;
		public int sender;
		public int receiver;
		public String content = "";
		/** 1 text; other values photo, as the app's chat reads it. */
		public int type = 1;
		public long sendtime;
		public boolean read;
	}

	public static class Notice {
		public int id;
		public int userid;
		public String title = "";
		public String content = "";
		public long addtime;
		public boolean read;
		public final Map<String, Object> extra = new LinkedHashMap<>();
	}

	public static class Code {
		/** Phone number or mail address the code went to. */
		public String target;
		public String code;
		/** The type the request gave (1, 2, 3...). */
		public String type;
		public long addtime;
	}

	public static class BootAd {
		public String img = "";
		public int atype;
		public int aid;
	}

	public final Map<Integer, User> users = new LinkedHashMap<>();
	public final Map<String, Session> sessions = new HashMap<>();
	public final Map<Integer, Photo> photos = new LinkedHashMap<>();
	public final Map<Integer, Comment> comments = new LinkedHashMap<>();
	public final List<Follow> follows = new ArrayList<>();
	/** banner userid → the userids they banned, in order. */
	public final Map<Integer, Set<Integer>> blacklist = new HashMap<>();
	public final Map<Integer, Message> messages = new LinkedHashMap<>();
	public final Map<Integer, Notice> notices = new LinkedHashMap<>();
	/** target (phone/mail, lower case) → its latest code. */
	public final Map<String, Code> codes = new HashMap<>();
	/** path → bytes of every stored image. */
	public final Map<String, byte[]> images = new HashMap<>();
	/** The splash ad; img "" = none. */
	public final BootAd bootAd = new BootAd();

	/** Each area's own state (see area). */
	private final Map<Class<?>, Object> areas = new HashMap<>();

	private int nextId = 1;
	private final SecureRandom random = new SecureRandom();

	/** A fresh id, unique over everything in this store. */
	public synchronized int nextId() {
		return nextId++;
	}

	/** The state an area keeps for this store, made by make on first use (e.g. EventApi.of(store)). */
	public synchronized <T> T area(Class<T> type, Function<Store, T> make) {
		return type.cast(areas.computeIfAbsent(type, k -> make.apply(this)));
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---------------------------------------------------------------- users and sessions

	/** A new account; the username must be free (check with userByName first). */
	public synchronized User addUser(String username, String password) {
		User u = new User();
		u.userid = nextId();
		u.username = username == null ? "" : username;
		u.password = password == null ? "" : password;
		u.regtime = now();
		users.put(u.userid, u);
		return u;
	}

	public synchronized User user(int userid) {
		return users.get(userid);
	}

	public synchronized User userByName(String username) {
		return findUser(u -> u.username.equalsIgnoreCase(username));
	}

	public synchronized User userByPhone(String phone) {
		return phone == null || phone.isEmpty() ? null : findUser(u -> u.phone.equals(phone));
	}

	public synchronized User userByMail(String mail) {
		return mail == null || mail.isEmpty() ? null : findUser(u -> u.mail.equalsIgnoreCase(mail));
	}

	/** The user a login id names: a phone number, a mail address or a username. */
	public synchronized User userByLogin(String loginid) {
		if (loginid == null || loginid.isEmpty()) return null;
		User u = userByPhone(loginid);
		if (u == null) u = userByMail(loginid);
		if (u == null) u = userByName(loginid);
		return u;
	}

	public synchronized User findUser(Predicate<User> p) {
		for (User u : users.values()) {
			if (p.test(u)) return u;
		}
		return null;
	}

	/** Hands out a new identifier, token and timeout for the user. */
	public synchronized Session login(User u) {
		Session s = new Session();
		s.identifier = randomHex(16);
		s.token = randomHex(32);
		s.timeout = (int) (now() + SESSION_SECONDS);
		s.user = u;
		sessions.put(s.identifier, s);
		return s;
	}

	/** The live session with this identifier and token, or null. */
	public synchronized Session session(String identifier, String token) {
		if (identifier == null || token == null) return null;
		Session s = sessions.get(identifier);
		if (s == null || !s.token.equals(token) || s.timeout < now()) return null;
		return s;
	}

	/** The login reply fields the app reads: token, identifier, timeout, userinfo{…}. */
	public synchronized Map<String, Object> loginJson(Session s) {
		User u = s.user;
		return Json.obj("token", s.token, "identifier", s.identifier, "timeout", s.timeout,
				"userinfo", Json.obj("userid", u.userid, "username", u.username, "usertext", u.usertext,
						"gender", u.gender, "isdaren", u.isdaren));
	}

	/** {userid, username, usertext, isdaren, gender, follow, following} as lists of people show them. */
	public synchronized Map<String, Object> userJson(User u, User viewer) {
		int f = viewer != null && follows(viewer.userid, u.userid) ? 1 : 0;
		return Json.obj("userid", u.userid, "username", u.username, "usertext", u.usertext,
				"isdaren", u.isdaren, "gender", u.gender, "follow", f, "following", f);
	}

	/** userJson of each user, in order. */
	public synchronized List<Object> usersJson(List<User> users, User viewer) {
		List<Object> list = new ArrayList<>();
		for (User u : users) list.add(userJson(u, viewer));
		return list;
	}

	// ---------------------------------------------------------------- verification codes

	/** Makes a 6-digit code for a phone or mail, keeps it and prints it (no SMS or mail leaves here). */
	public synchronized String newCode(String target, String type) {
		Code c = new Code();
		c.target = target;
		c.type = type;
		c.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		c.addtime = now();
		codes.put(key(target), c);
		System.out.println("[dosnap server] verification code for " + target + ": " + c.code);
		return c.code;
	}

	/** Whether code is the latest one made for target (within 30 minutes). */
	public synchronized boolean checkCode(String target, String code) {
		Code c = target == null ? null : codes.get(key(target));
		return c != null && code != null && c.code.equals(code.trim()) && now() - c.addtime <= 1800;
	}

	/** checkCode, then forgets the code so it can't be used again. */
	public synchronized boolean useCode(String target, String code) {
		boolean ok = checkCode(target, code);
		if (ok) codes.remove(key(target));
		return ok;
	}

	private static String key(String target) {
		return target.trim().toLowerCase(Locale.ROOT);
	}

	// ---------------------------------------------------------------- images

	public synchronized void putImage(String path, byte[] bytes) {
		images.put(stripSlash(path), bytes);
	}

	/** The stored bytes at path (no width_/crop_ prefix), or null. */
	public synchronized byte[] image(String path) {
		return images.get(stripSlash(path));
	}

	/** Keeps an uploaded photo file and returns its path: upload/photo/<uid>/<n>.<ext>. */
	public synchronized String saveUpload(int userid, Upload file) {
		String ext = "jpg";
		if (file.filename != null && file.filename.lastIndexOf('.') > 0) {
			ext = file.filename.substring(file.filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		}
		String path = "upload/photo/" + userid + "/" + nextId() + "." + ext;
		putImage(path, file.bytes);
		return path;
	}

	/** The avatar paths the app builds: upload/<uid/1000>/<uid>/<md5(uid)>[_small].jpg. */
	public static String avatarPath(int userid, boolean small) {
		return "upload/" + userid / 1000 + "/" + userid + "/" + md5("" + userid) + (small ? "_small" : "") + ".jpg";
	}

	/** Stores an avatar under both the full and the _small path and notes it on the user. */
	public synchronized void setAvatar(User u, byte[] bytes) {
		putImage(avatarPath(u.userid, false), bytes);
		putImage(avatarPath(u.userid, true), bytes);
		u.avatar = avatarPath(u.userid, false);
	}

	// ---------------------------------------------------------------- photos, likes, comments

	public synchronized Photo addPhoto(int userid, String imgurl, int width, int height) {
		Photo p = new Photo();
		p.id = nextId();
		p.userid = userid;
		p.imgurl = imgurl;
		p.width = width;
		p.height = height;
		p.addtime = now();
		photos.put(p.id, p);
		return p;
	}

	public synchronized Photo photo(int id) {
		return photos.get(id);
	}

	/** Photos matching p, newest first. */
	public synchronized List<Photo> findPhotos(Predicate<Photo> p) {
		List<Photo> out = new ArrayList<>();
		for (Photo ph : photos.values()) {
			if (p.test(ph)) out.add(0, ph);
		}
		return out;
	}

	/** A user's photos (first photos of posts only), newest first. */
	public synchronized List<Photo> photosOf(int userid) {
		return findPhotos(p -> p.userid == userid && p.parent == 0);
	}

	/** First photos of posts labelled label and posted between from and to (inclusive), newest first. */
	public synchronized List<Photo> labelled(String label, long from, long to) {
		return findPhotos(p -> p.parent == 0 && p.labels.contains(label) && p.addtime >= from && p.addtime <= to);
	}

	/** Every label on the photos, in the order of first appearance (a label's id is its place here + 1). */
	public synchronized List<String> labels() {
		List<String> labels = new ArrayList<>();
		for (Photo p : photos.values()) {
			for (String l : p.labels) {
				if (!labels.contains(l)) labels.add(l);
			}
		}
		return labels;
	}

	/** The further photos of a multi-photo post, in order. */
	public synchronized List<Photo> subPhotos(Photo first) {
		List<Photo> out = findPhotos(p -> p.parent == first.id);
		java.util.Collections.reverse(out);
		return out;
	}

	/** Likes or unlikes; returns true when the user now likes the photo. */
	public synchronized boolean toggleLaud(Photo p, int userid) {
		if (p.lauds.remove(userid)) return false;
		p.lauds.add(userid);
		return true;
	}

	public synchronized Comment addComment(Photo p, int userid, String content) {
		Comment c = new Comment();
		c.id = nextId();
		c.photoid = p.id;
		c.userid = userid;
		c.content = content == null ? "" : content;
		c.addtime = now();
		comments.put(c.id, c);
		return c;
	}

	/** A photo's comments, oldest first. */
	public synchronized List<Comment> commentsOf(int photoid) {
		List<Comment> out = new ArrayList<>();
		for (Comment c : comments.values()) {
			if (c.photoid == photoid) out.add(c);
		}
		return out;
	}

	/**
	 * The photo fields the app's photo views read: id, userid, username, isdaren, content, imgurl,
	 * width, height, address, addtime, laud, haslaud, comment, following, ismulti, subpics[],
	 * comments[] (the last 3), channelid, labels. Areas add what else they need to the map.
	 */
	public synchronized Map<String, Object> photoJson(Photo p, User viewer) {
		User owner = user(p.userid);
		List<Object> subs = new ArrayList<>();
		for (Photo s : subPhotos(p)) subs.add(Json.obj("pid", s.id, "imgurl", s.imgurl, "height", s.height, "width", s.width));
		// a multi-photo post lists all its pictures, the first one too (the app shows the strip
		// and the multi-photo page only when there are more than one)
		if (!subs.isEmpty()) subs.add(0, Json.obj("pid", p.id, "imgurl", p.imgurl, "height", p.height, "width", p.width));
		List<Comment> cs = commentsOf(p.id);
		List<Object> last = new ArrayList<>();
		for (Comment c : cs.subList(Math.max(0, cs.size() - 3), cs.size())) {
			User cu = user(c.userid);
			last.add(Json.obj("id", c.id, "userid", c.userid, "username", cu == null ? "" : cu.username, "content", c.content));
		}
		int vid = viewer == null ? 0 : viewer.userid;
		return Json.obj("id", p.id, "userid", p.userid, "username", owner == null ? "" : owner.username,
				"isdaren", owner == null ? 0 : owner.isdaren, "content", p.content, "imgurl", p.imgurl,
				"width", p.width, "height", p.height, "address", p.address, "addtime", p.addtime,
				"laud", p.lauds.size(), "haslaud", p.lauds.contains(vid) ? 1 : 0, "comment", cs.size(),
				"following", follows(vid, p.userid) ? 1 : 0, "ismulti", subs.isEmpty() ? 0 : 1,
				"subpics", subs, "comments", last, "channelid", p.cid, "labels", new ArrayList<>(p.labels));
	}

	// ---------------------------------------------------------------- follows and blacklist

	public synchronized boolean follows(int follower, int followee) {
		return findFollow(follower, followee) != null;
	}

	private Follow findFollow(int follower, int followee) {
		for (Follow f : follows) {
			if (f.follower == follower && f.followee == followee) return f;
		}
		return null;
	}

	/** Follows or unfollows; returns true when follower now follows followee. */
	public synchronized boolean toggleFollow(int follower, int followee) {
		Follow f = findFollow(follower, followee);
		if (f != null) {
			follows.remove(f);
			return false;
		}
		f = new Follow();
		f.follower = follower;
		f.followee = followee;
		f.addtime = now();
		follows.add(f);
		return true;
	}

	/** Who follows uid, newest first. */
	public synchronized List<User> fansOf(int uid) {
		List<User> out = new ArrayList<>();
		for (Follow f : follows) {
			if (f.followee == uid && user(f.follower) != null) out.add(0, user(f.follower));
		}
		return out;
	}

	/** Whom uid follows, newest first. */
	public synchronized List<User> followingOf(int uid) {
		List<User> out = new ArrayList<>();
		for (Follow f : follows) {
			if (f.follower == uid && user(f.followee) != null) out.add(0, user(f.followee));
		}
		return out;
	}

	public synchronized boolean ban(int userid, int banned) {
		return blacklist.computeIfAbsent(userid, k -> new LinkedHashSet<>()).add(banned);
	}

	public synchronized boolean unban(int userid, int banned) {
		Set<Integer> s = blacklist.get(userid);
		return s != null && s.remove(banned);
	}

	public synchronized boolean isBanned(int userid, int banned) {
		Set<Integer> s = blacklist.get(userid);
		return s != null && s.contains(banned);
	}

	/** The users uid has banned, in the order banned. */
	public synchronized List<User> bannedBy(int uid) {
		List<User> out = new ArrayList<>();
		for (int b : blacklist.getOrDefault(uid, new LinkedHashSet<>())) {
			if (user(b) != null) out.add(user(b));
		}
		return out;
	}

	// ---------------------------------------------------------------- messages and notices

	public synchronized Message addMessage(int sender, int receiver, String content, int type) {
		Message m = new Message();
		m.id = nextId();
		m.sender = sender;
		m.receiver = receiver;
		m.content = content == null ? "" : content;
		m.type = type;
		m.sendtime = now();
		messages.put(m.id, m);
		return m;
	}

	/** The messages between two users, oldest first. */
	public synchronized List<Message> messagesBetween(int a, int b) {
		List<Message> out = new ArrayList<>();
		for (Message m : messages.values()) {
			if ((m.sender == a && m.receiver == b) || (m.sender == b && m.receiver == a)) out.add(m);
		}
		return out;
	}

	public synchronized int unreadMessages(int uid) {
		int n = 0;
		for (Message m : messages.values()) {
			if (m.receiver == uid && !m.read) n++;
		}
		return n;
	}

	/** New fans that uid has not looked at yet. */
	public synchronized int unseenFans(int uid) {
		int n = 0;
		for (Follow f : follows) {
			if (f.followee == uid && !f.seen) n++;
		}
		return n;
	}

	/** Marks uid's fans as seen (the "Fans" badge clears). */
	public synchronized void seeFans(int uid) {
		for (Follow f : follows) {
			if (f.followee == uid) f.seen = true;
		}
	}

	/** Photos of people uid follows posted since uid last looked (see seeFollowFeed). */
	public synchronized int newFollowPhotos(int uid) {
		User u = user(uid);
		long since = u == null ? 0 : ((Number) u.extra.getOrDefault("followSeen", 0L)).longValue();
		int n = 0;
		for (Photo p : photos.values()) {
			if (p.parent == 0 && p.addtime > since && follows(uid, p.userid)) n++;
		}
		return n;
	}

	/** Marks the followed people's photos as seen (the "Follow" badge clears). */
	public synchronized void seeFollowFeed(int uid) {
		User u = user(uid);
		if (u != null) u.extra.put("followSeen", now());
	}

	public synchronized Notice addNotice(int userid, String title, String content) {
		Notice n = new Notice();
		n.id = nextId();
		n.userid = userid;
		n.title = title == null ? "" : title;
		n.content = content == null ? "" : content;
		n.addtime = now();
		notices.put(n.id, n);
		return n;
	}

	/** A user's notices, newest first. */
	public synchronized List<Notice> noticesOf(int uid) {
		List<Notice> out = new ArrayList<>();
		for (Notice n : notices.values()) {
			if (n.userid == uid) out.add(0, n);
		}
		return out;
	}

	public synchronized int unreadNotices(int uid) {
		int c = 0;
		for (Notice n : notices.values()) {
			if (n.userid == uid && !n.read) c++;
		}
		return c;
	}

	// ---------------------------------------------------------------- helpers

	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String randomHex(int chars) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < chars) sb.append(Integer.toHexString(random.nextInt(16)));
		return sb.toString();
	}

	private static String stripSlash(String path) {
		String p = path;
		while (p.startsWith("/")) p = p.substring(1);
		return p;
	}
}
