/*
 * Wraps calls to the app's backend and to forum, map and social-network services, each in its own
 * blocking static method that builds a request, runs it on a fresh DefaultHttpClient and returns
 * the response body as a String. Most methods POST form parts gathered in a ThinMultipartEntity
 * and return the body whatever the status. The GET-based methods read the body only on status 200
 * and leave the result empty otherwise. Session calls read identifier and token from DosnapApp's
 * static fields at call time, so those must be populated before them. Any exception is caught and
 * its message returned in place of the body, so callers parse the string to tell data from
 * failure.
 */
package com.lornerex.dosnap.activity;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Every method except getAd and serviceHost does network I/O on the calling thread. Android
 * refuses that on the main thread, so callers have to invoke these from background work.
 */
public class AsyncUtility {

	/** 外部服务（地图、论坛）的地址设置；不以 http 开头时相对于 apiHost，即本机的服务器替身 */
	private static String serviceHost(int setting) {
		String host = DosnapApp.getApplication().getString(setting);
		// startsWith("http") also accepts "https" values. For example, a setting of "maps/"
		// becomes apiHost + "maps/", while a value that is already a full URL is used unchanged.
		return host.startsWith("http") ? host : DosnapApp.apiHost + host;
	}

	/**
	 * Fetches one page of the home list. type and page are forwarded verbatim and pagesize is
	 * fixed at 15, so page "2" asks the server for the second block of 15.
	 */
	public static String getMainList(String type, String page) {
		String s;
		// The URL is rebuilt on every call from DosnapApp.apiHost and apiDir, so a change to
		// either field applies to the next request without any reset.
		String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "home/index";
		try {
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("type", type);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			// A new DefaultHttpClient per request means no cookies or pooled connections carry
			// over between calls. Session identity travels only in the identifier and token parts.
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			// The status code is not inspected on this POST path. Whatever body the server sends,
			// including for error statuses, is handed back as the result.
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			// This is the failure contract shared by every method: the exception's message
			// replaces the body, and the caller's parsing has to cope with text that is not JSON.
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Same request shape as getMainList, but it is keyed by the uid argument instead of a list
	 * type.
	 */
	public static String getGoodPhotoList(String uid, String page) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "Issue/lauds";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("uid", uid);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Account login sends logintype "2" with loginid and loginpwd and no identifier or token
	 * parts. The raw response is returned for the caller to extract session values from.
	 */
	public static String login(String username, String password) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "member/login";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("logintype", "2");
			entity.addPart("loginid", username);
			entity.addPart("loginpwd", password);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Sends only the two session parts. Any outcome is decided by the server from the current
	 * identifier and token.
	 */
	public static String applydaren() {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "member/applydaren";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Sends email and password without session parts, so it works before any login.
	 */
	public static String resetPass(String email, String password) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "member/fpwd";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("email", email);
			entity.addPart("password", password);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Two-stage login: a forum endpoint first validates the credentials, then its result is
	 * exchanged for a backend session through member/login with logintype "6". The second response
	 * body is what the caller receives.
	 */
	public static String lornerexLogin(String username, String password) {
		String s;
		try {
			String tlisturl = "https://forum.photo-community.example/MobileApi/getuserinfo.php";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			// The username is URL-encoded for this forum request but sent as-is in the backend
			// request further down.
			entity.addPart("username", java.net.URLEncoder.encode(username, "UTF-8"));
			entity.addPart("password", password);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			String retSrc = EntityUtils.toString(httpResponse.getEntity());
			
			JSONObject response;
			response = new JSONObject(retSrc);
			// getInt throws a JSONException if uid is missing or non-numeric, and the same happens
			// if the body is not JSON at all. That exception is caught below, and its message is
			// returned.
			int uid = response.getInt("uid");
			// A uid of 0 ends the flow with a fixed error text, and no backend request is made.
			if(uid == 0) {
				s = "forum login error!";
			}
			else {
				// The forum response's ppid, not its uid, becomes the uid part of the backend
				// login.
				String ppid = response.getString("ppid");
				String tlisturl1 = DosnapApp.apiHost + DosnapApp.apiDir
				+ "member/login";
				HttpPost request1 = new HttpPost(tlisturl1);
				ThinMultipartEntity entity1 = new ThinMultipartEntity();
				entity1.addPart("logintype", "6");
				entity1.addPart("username", username);
				entity1.addPart("uid", ppid);
				request1.setEntity(entity1);
				org.apache.http.HttpResponse httpResponse1 = new DefaultHttpClient().execute(request1);
				s = EntityUtils.toString(httpResponse1.getEntity());
			}
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * The caller supplies logintype, so this one method handles any login that provides a uid,
	 * username and face value.
	 */
	public static String weiLogin(String uid, String username, String face, String logintype) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "member/login";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("logintype", logintype);
			entity.addPart("uid", uid);
			entity.addPart("username", username);
			entity.addPart("face", face);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * The type argument picks which identity field is checked. It is sent along with the value so
	 * the server knows how to read it.
	 */
	public static String check(String type, String username) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "member/ucheck";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("type", type);
			// Type "1" sends the value as username and type "2" as email. Any other type sends
			// only the type part, with no value to check.
			if(type.equals("1"))
				entity.addPart("username", username);
			else if(type.equals("2"))
				entity.addPart("email", username);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * Registration always uses type "3", and the password goes out under the part name "pwd", not
	 * "password".
	 */
	public static String reg(String username, String password, String email) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "member/reg";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("type", "3");
			entity.addPart("username", username);
			entity.addPart("pwd", password);
			entity.addPart("email", email);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Fetches a user's profile page with ver "2". uid is always sent, and username only when it is
	 * non-empty.
	 */
	public static String getUserIndex(String uid, String username, String page) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "personal/index";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("ver", "2");
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			entity.addPart("uid", uid);
			// A null or empty username is omitted entirely rather than sent blank, which lets a
			// caller look up by uid alone.
			if (username != null && !username.equals("")) {
				entity.addPart("username", username);
			}
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Label search over GET. An empty keyword switches the request to the hot-label listing
	 * instead of a keyword query.
	 */
	public static String searchLabel(String keyword, String page) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Issue/getlabel";
			String url;
			// keyword "" yields "...&type=HOT&page=1&pagesize=15" for page "1". keyword "sky"
			// instead yields "...&keyword=sky&page=1&pagesize=15", with the keyword URL-encoded.
			// keyword must not be null, because equals is called on it.
			if (keyword.equals(""))
				url = path + "?identifier=" + DosnapApp.identifier + "&token="
						+ DosnapApp.token + "&type=HOT&page=" + page + "&pagesize=15";
			else
				url = path + "?identifier=" + DosnapApp.identifier + "&token="
						+ DosnapApp.token + "&keyword=" + java.net.URLEncoder.encode(keyword, "UTF-8") + "&page="
						+ page + "&pagesize=15";

			// The session values and page are concatenated unencoded, so they must already be
			// URL-safe.
			HttpGet request = new HttpGet(url);
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// Unlike the POST methods, a non-200 status leaves result as "" instead of returning
			// the error body. Reading the entity as UTF-8 keeps non-ASCII label text intact.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * Lists images for one label by id. labelid and page go into the query unencoded, so they must
	 * be plain URL-safe values.
	 */
	public static String getLabelImg(String labelid, String page) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Issue/getlabelimg";
			String url = path + "?identifier=" + DosnapApp.identifier
					+ "&token=" + DosnapApp.token + "&labelid=" + labelid
					+ "&page=" + page + "&pagesize=15";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * Same listing as getLabelImg but selected by free text. The key is URL-encoded as UTF-8, so
	 * spaces and non-ASCII characters are safe.
	 */
	public static String getKeyLabelImg(String key, String page) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Issue/getlabelimgbykeyword";
			String url = path + "?identifier=" + DosnapApp.identifier
					+ "&token=" + DosnapApp.token + "&keyword=" + java.net.URLEncoder.encode(key, "UTF-8") + "&page="
					+ page + "&pagesize=15";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * Searches members by keyword over GET. Only the keyword is encoded, and the session and
	 * paging values are inserted raw.
	 */
	public static String searchUser(String keyword, String page) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Member/searchmember";
			String url = path + "?identifier=" + DosnapApp.identifier
					+ "&token=" + DosnapApp.token + "&keyword=" + java.net.URLEncoder.encode(keyword, "UTF-8")
					+ "&page=" + page + "&pagesize=15";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * POSTs the session parts and paging to home/searcher, with the page size fixed at 15 like the
	 * other list calls.
	 */
	public static String searcherHome(String page) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "home/searcher";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * The comment list is requested with pid and paging only. No identifier or token parts are
	 * sent.
	 */
	public static String getCommentList(String pid, String page) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Comment/index";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("pid", pid);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * Posts a new comment on photo id through Issue/review with op "new". A non-empty pid is
	 * attached as well.
	 */
	public static String commentSend(String id, String pid, String commentText) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Issue/review";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("op", "new");
			entity.addPart("photoid", id);
			// An empty pid omits the part entirely. A null pid throws here inside the try, so its
			// exception message is returned.
			if (!pid.equals(""))
				entity.addPart("pid", pid);
			entity.addPart("msg", commentText);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * Uses the same Issue/review endpoint as commentSend. op "delete" with the comment's cid
	 * selects removal instead of creation.
	 */
	public static String commentDel(String id) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Issue/review";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("op", "delete");
			entity.addPart("cid", id);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * sdata is forwarded unchanged. Its format is whatever the caller and server agree on.
	 */
	public static String chatDel(String sdata) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "message/del";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("sdata", sdata);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * The pid argument is sent under the part name "sdata", matching the key chatDel uses,
	 * together with paging.
	 */
	public static String getChatList(String pid, String page) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Message/slist";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("sdata", pid);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * The username argument is sent as "receiver" and commentText as "content".
	 */
	public static String chatSend(String username, String commentText) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Message/send";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("receiver", username);
			entity.addPart("content", commentText);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * Sends free-text feedback together with the session parts.
	 */
	public static String suggestSend(String content) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "member/feedback";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("content", content);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Activity list by keyword. The keyword is always sent, even when empty, and pagesize stays
	 * 15.
	 */
	public static String getActivityList(String keyword, String page) {
		String s;
		try {
			//Activity/getactivitylistandroid
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Activity/getactivitylistandroid";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("keyword", keyword);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Unlike getUserIndex, username is always added here, whatever its value.
	 */
	public static String getUserActivityList(String uid, String username, String page) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "personal/events";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("uid", uid);
			entity.addPart("username", username);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * Feed page request with a fixed "v" of "2". type is forwarded unchanged.
	 */
	public static String getFeedList(String type, String page) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "member/feed";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("type", type);
			entity.addPart("v", "2");
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * Fetches one page of messages with the session parts and a page size of 15.
	 */
	public static String getMsgList(String page) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "message/list";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * The session values travel in the query string of a POST that has no body, not as form parts.
	 */
	public static String getNoticeList(String page) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "notice/list?token="+DosnapApp.token+"&identifier="+DosnapApp.identifier;
			HttpPost request = new HttpPost(tlisturl);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * Uploads a post. Text, size and coordinate strings are forwarded as given, and an image file
	 * is attached only when a path is supplied.
	 */
	public static String send(String filepath, String info, String address,
			String width, String height, String lng, String lat) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Issue/send";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("content", info);
			entity.addPart("address", address);
			entity.addPart("width", width);
			entity.addPart("height", height);
			// exif, brand and model come from DosnapApp's static fields, not from the arguments,
			// so whatever those fields hold at call time is what gets uploaded.
			entity.addPart("exif", DosnapApp.exif);
			entity.addPart("brand", DosnapApp.maker);
			entity.addPart("model", DosnapApp.model);
			entity.addPart("longitude", lng);
			entity.addPart("latitude", lat);
			// An empty filepath sends the post without an "upfile" part. Any other path is wrapped
			// in a File and attached under that name.
			if (!filepath.equals("")) {
				File f = new File(filepath);
				entity.addPart("upfile", f);
			}
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * op becomes the last path segment. For example, op "abc" posts to Issue/abc, so one method
	 * serves every Issue action that takes just an id.
	 */
	public static String laud(String id, String op) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "Issue/"
					+ op;
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("id", id);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * Requests article details with aid sent under the part name "aid".
	 */
	public static String articleInfo(String aid) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Issue/articleinfo";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("aid", aid);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * The aid argument is sent as "arcid" here, not "aid" as in articleInfo.
	 */
	public static String articlebyid(String aid) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Issue/getarticlebyid";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("arcid", aid);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * Fetches EXIF data by id over GET, with no session parameters. id is appended unencoded.
	 */
	public static String getExif(String id) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Issue/getexif?";
			String url = path + "&id=" + id;

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * op selects the Activity endpoint the same way laud does for Issue, and id is sent as "aid".
	 */
	public static String activity(String id, String op) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "Activity/"
					+ op;
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("aid", id);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * op picks the Activity endpoint and aid is the only query parameter. No session values are
	 * sent.
	 */
	public static String getActivityUserList(String aid, String op) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Activity/" + op;
			String url = path + "?aid=" + aid;

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}
	
	/**
	 * Fetches an activity's page data by aid over GET, with no session parameters.
	 */
	public static String getH5Activity(String aid) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Activity/geth5byid";
			String url = path + "?aid=" + aid;

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * Reverse-geocodes locstr. The base comes from serviceHost(R.string.map_host), so it follows
	 * that setting. locstr is inserted raw and has to be in the form the map service expects.
	 */
	public static String getAddress(String locstr) {
		String result = "";
		try {
			String url = serviceHost(R.string.map_host) + "geocoder/v2/?ak=YOUR_BAIDU_AK&location="+locstr+"&output=json&pois=1&mcode=YOUR_BAIDU_MCODE;com.lornerex.dosnap";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * Place suggestions near locstr. The query key is URL-encoded, while locstr is inserted as
	 * given.
	 */
	public static String getSuggestionAddress(String key, String locstr) {
		String result = "";
		try {
			String url = serviceHost(R.string.map_host) + "place/v2/suggestion?query="+java.net.URLEncoder.encode(key, "UTF-8")+"&ak=YOUR_BAIDU_AK&location="+locstr+"&region=1&output=json&mcode=YOUR_BAIDU_MCODE;com.lornerex.dosnap";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}

	/**
	 * Sends the target userid with the session parts. The response body carries the outcome.
	 */
	public static String following(String userid) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Member/following";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("userid", userid);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Registers this device with the backend for the signed-in user, using DosnapApp's xgtoken as
	 * the device token.
	 */
	public static String bindDevice() {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Device/abind";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("devicetoken", DosnapApp.xgtoken);
			// Combines the platform's Build.BRAND and Build.MODEL with one space between them.
			entity.addPart("devicemodel", android.os.Build.BRAND + " " + android.os.Build.MODEL);
			// The device name is the current DosnapApp.username followed by " Android". A username
			// that is still unset at call time is concatenated in whatever form it has.
			entity.addPart("devicename", DosnapApp.username + " Android");
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}

	/**
	 * op names the Member endpoint, so the same code fetches different user lists. userid and
	 * paging are appended unencoded.
	 */
	public static String getFansList(String userid, String op, String page) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir + "Member/" + op;
			String url = path + "?identifier=" + DosnapApp.identifier
					+ "&token=" + DosnapApp.token + "&userid=" + userid 
					+ "&page=" + page + "&pagesize=15";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}
	
	/**
	 * Lists users who lauded a photo. photoid is sent as "arcid", as in articlebyid.
	 */
	public static String getLaudUser(String photoid, String page) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir
					+ "Issue/getimglaudlist";
			String url = path + "?identifier=" + DosnapApp.identifier
					+ "&token=" + DosnapApp.token + "&arcid=" + photoid 
					+ "&page=" + page + "&pagesize=15";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}
	
	/**
	 * Two chained GETs: the authorization code is exchanged for an access token and openid, which
	 * are then used to fetch the user's profile. The profile JSON is the usual result.
	 */
	public static String getWechatToken(String code) {
		String result = "";
		try {
			String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			// If the first status was not 200, result is still "", so this constructor throws. Its
			// message becomes the return value, and the second request is never made.
			JSONObject resobj = new JSONObject(result);
			String token = resobj.getString("access_token");
			// getString throws if either field is absent, for example in an error reply. That also
			// ends in the exception message being returned.
			String openid = resobj.getString("openid");
			
			// token and openid from the first response are placed into the query unencoded.
			url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid;
			HttpGet request1 = new HttpGet(url);
			response = new DefaultHttpClient().execute(request1);
			// If this second status is not 200, result keeps the first response's body, which is
			// the token JSON.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
			
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}
	
	/**
	 * Reads the uid and token from DosnapApp.mAccessToken at call time, so that object must be set
	 * before this call. count 15 matches the other pages.
	 */
	public static String getSinaFansList(String page) {
		String result = "";
		try {
			String url = "https://api.weibo.com/2/friendships/friends/bilateral.json?uid=" + DosnapApp.mAccessToken.getUid()
			+ "&access_token=" + DosnapApp.mAccessToken.getToken() + "&source=YOUR_WEIBO_APP_KEY&page=" + page + "&count=15";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}
	
	/**
	 * Posts a status with a picture. An empty filepath falls back to the app's launcher icon as
	 * the image.
	 */
	public static String sinaInvite(String jsonStr, String filepath) {
		String s;
		try {
			String tlisturl = "https://upload.api.weibo.com/2/statuses/upload.json";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("access_token", DosnapApp.mAccessToken.getToken());
			entity.addPart("source", "YOUR_WEIBO_APP_KEY");
			// The status text is URL-encoded as UTF-8 before it is placed in the form part.
			entity.addPart("status", java.net.URLEncoder.encode(jsonStr, "UTF-8"));
			if(filepath.equals("")) {
				// The raw resource stream is attached under the file name "dosnap.jpg". filepath
				// must not be null, because equals is called on it first.
				InputStream is = DosnapApp.getApplication().getResources().openRawResource(R.drawable.ic_launcher);
				entity.addPart("pic", "dosnap.jpg", is);
			}
			else {
				File file = new File(filepath);
				entity.addPart("pic", file);
			}
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Sends the session parts plus the current user's id to message/ckmsg.
	 */
	public static String checkMsg() {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "message/ckmsg";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			// Prefixing "" converts DosnapApp.userid to its String form for the form part.
			entity.addPart("id", "" + DosnapApp.userid);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Same bodiless-POST pattern as getNoticeList, with the session values in the query string.
	 */
	public static String checkNotice() {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "notice/check?token="+DosnapApp.token+"&identifier="+DosnapApp.identifier;
			HttpPost request = new HttpPost(tlisturl);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Same request as checkMsg plus a type part, posted to message/ckmsgclear.
	 */
	public static String clearMsg(String type) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "message/ckmsgclear";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("id", "" + DosnapApp.userid);
			entity.addPart("type", type);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Sends longitude and latitude strings as given, with the session parts.
	 */
	public static String geopoint(String lng, String lat) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "lbs/geopoint";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("lng", lng);
			entity.addPart("lat", lat);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Sends coordinates, gender and page but no pagesize part, unlike the other paged calls. Page
	 * length is left to the server.
	 */
	public static String nearbyuser(String lng, String lat, String gender, String page) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "lbs/nearbyuser";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("lng", lng);
			entity.addPart("lat", lat);
			entity.addPart("gender", gender);
			entity.addPart("page", page);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Reports a post by pid with the session parts.
	 */
	public static String report(String pid) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "issue/report";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("pid", pid);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Deletes a photo by photoid through member/photodel.
	 */
	public static String photoDel(String photoid) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir
					+ "member/photodel";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("photoid", photoid);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Version query against the host from serviceHost(R.string.forum_host). No session parts are
	 * sent, only ver and op.
	 */
	public static String getNewVerInfo(String version, String op) {
		String s;
		try {
			String tlisturl = serviceHost(R.string.forum_host) + "MobileApi/dosnapver.php";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("ver", version);
			entity.addPart("op", op);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Saves one profile field per call through member/profile with op "editsave".
	 */
	public static String editsave(String type, String text) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "member/profile";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("op", "editsave");
			// type becomes the form field name. For example, type "x" with text "y" sends part x=y
			// alongside op=editsave.
			entity.addPart(type, text);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	/**
	 * Unlike send, there is no empty-path check, so a "uface" file part is always added from
	 * filepath.
	 */
	public static String editAvatar(String filepath) {
		String s;
		try {
			String tlisturl = DosnapApp.apiHost + DosnapApp.apiDir + "member/upface";
			HttpPost request = new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			File f = new File(filepath);
			entity.addPart("uface", f);
			request.setEntity(entity);
			org.apache.http.HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			s = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			s = e.getMessage();
		}
		return s;
	}
	
	public static String getMatchHisList(String key, String page) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir
					+ "activity/getmatchhislist?";
			// The path already ends in "?", so the query starts directly with keyword=. Only the
			// keyword is encoded, and no session values are sent.
			String url = path + "keyword=" + java.net.URLEncoder.encode(key, "UTF-8") + "&page="
					+ page + "&pagesize=15";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}
	
	/**
	 * Fetches a match by mid and type over GET. Both are appended unencoded.
	 */
	public static String getMatch(String mid, String type) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir
					+ "activity/getmatchbyid?";
			String url = path + "&mid=" + mid + "&type=" + type;

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}
	
	/**
	 * Filters label images by type and time range. stime, etime and the other values are inserted
	 * as given, so they must be URL-safe.
	 */
	public static String getActivityPic(String lableid, String type, String stime, String etime, String page) {
		String result = "";
		try {
			String path = DosnapApp.apiHost + DosnapApp.apiDir
					+ "activity/getlistbylabelid?";
			String url = path + "&lid=" + lableid + "&type=" + type + "&stime=" + stime + "&etime=" + etime + "&page=" + page+ "&pagesize=15";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}
	
	public static String getAd() {
		// Returns a fixed JSON string with no network request. Its code, matchlist and list fields
		// follow the same layout as the server's list responses.
		return "{\"code\": \"1\",\"matchhis\": \"1\",\"matchlist\": [{\"id\": \"9\",\"title\": \"2015手机摄影赛\",\"eventtype\": \"3\",\"imgurl\": \"upload/evnets/2015/04/13/1428907423.png\"}, {\"id\": \"14\",\"title\": \"2015手机摄影赛\",\"eventtype\": \"2\",\"imgurl\": \"upload/evnets/2015/04/13/1428907423.png\"}],\"list\": [ {\"id\": \"12367\",\"imgurl\": \"width_640/upload/629/2015/04/20/1429501834.jpg\",\"laud\": \"1\",\"userid\": \"629\",\"addtime\": \"1429501834\",\"comment\": \"0\",\"address\": \"\",\"haslaud\": \"0\",\"username\": \"snapper\",\"height\": \"854\",\"following\": \"1\",\"content\": \"周一早晨，上班路上，6p with enlight\"},{\"id\": \"12345\",\"imgurl\": \"width_640/upload/65/2015/04/20/1429499772.jpg\",\"laud\": \"3\",\"userid\": \"65\",\"addtime\": \"1429499772\",\"comment\": \"0\",\"address\": \"\",\"haslaud\": \"0\",\"username\": \"photofan\",\"height\": \"640\",\"following\": \"1\",\"content\": \"偷看别人的大鸟。#hipstamatic #手机摄影\"}]}";
	}
	
	/**
	 * Fetches the boot data from home/boot over GET, with no session or paging parameters.
	 */
	public static String getboot() {
		String result = "";
		try {
			String url = DosnapApp.apiHost + DosnapApp.apiDir + "home/boot";

			// Prepare a request object
			HttpGet request = new HttpGet(url);

			// Execute the request
			org.apache.http.HttpResponse response = new DefaultHttpClient()
					.execute(request);
			// If the response does not enclose an entity, there is no need
			// to worry about connection release

			// A Simple JSON Response Read
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
			result = e.getMessage();
		}
		return result;
	}
}
