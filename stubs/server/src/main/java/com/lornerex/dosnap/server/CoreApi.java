package com.lornerex.dosnap.server;

/**
 * Part of the stand-in for the app's API server (the real one can't be had): the endpoints every
 * job rests on: the splash ad (home/boot), the badge checks (message/ckmsg, notice/check) and the
 * sending of verification codes (sms/sendvcode, mail/sendvcode; the code is printed, as no SMS or
 * mail leaves this machine). Accounts, sessions and images are Store's and ApiServer's.
 */
public class CoreApi implements Api {
	@Override
	public void register(ApiServer server) {
		Store store = server.store;

		// 启动页广告：{img (path under apiHost, "" = none), atype, aid}
		server.on("home/boot", req -> Json.obj("code", "S001", "img", store.bootAd.img,
				"atype", store.bootAd.atype, "aid", store.bootAd.aid));

		// 角标：new{Fans, Follow, Message} for the user given by id (the caller's own id)
		server.on("message/ckmsg", req -> {
			Store.User me = server.check(req).user;
			int uid = me.userid;
			return ApiServer.ok("new", Json.obj("Fans", store.unseenFans(uid),
					"Follow", store.newFollowPhotos(uid), "Message", store.unreadMessages(uid)));
		});

		server.on("notice/check", req -> {
			Store.User me = server.check(req).user;
			return ApiServer.ok("new", store.unreadNotices(me.userid));
		});

		// 验证码：type 2 = 找回密码 (the account must exist); other types bind or verify a new one
		server.on("sms/sendvcode", req -> {
			String mobile = req.param("mobile", "").trim();
			if (!mobile.matches("\\d{11}")) {
				throw new ApiError("E101", "手机号格式不正确");
			}
			if ("2".equals(req.param("type")) && store.userByPhone(mobile) == null) {
				throw new ApiError("E102", "该手机号尚未注册");
			}
			store.newCode(mobile, req.param("type", ""));
			return ApiServer.ok("ErrorMsg", "");
		});

		server.on("mail/sendvcode", req -> {
			String mail = req.param("mail", "").trim();
			if (!mail.matches("[^@\\s]+@[^@\\s]+")) {
				throw new ApiError("E101", "邮箱格式不正确");
			}
			if ("2".equals(req.param("type")) && store.userByMail(mail) == null) {
				throw new ApiError("E102", "该邮箱尚未注册");
			}
			store.newCode(mail, req.param("type", ""));
			return ApiServer.ok("ErrorMsg", "");
		});
	}
}
