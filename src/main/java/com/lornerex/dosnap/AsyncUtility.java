/*
 * Static gateway from the app to its HTTP back end and to several outside services: each method
 * sends one blocking request and hands the raw response body back as a String. Most calls read the
 * shared session fields DosnapApp.identifier and DosnapApp.token and post them alongside the
 * call's own fields, so login must already have filled them. Server endpoints are built from
 * DosnapApp.apiHost plus DosnapApp.apiDir plus a path. POST calls carry form fields in a
 * ThinMultipartEntity, and GET calls put them in a query string. Every method catches any
 * exception and returns its message text in place of a body, so callers get the body and the
 * message in the same String.
 */
package com.lornerex.dosnap;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Every method here is static and keeps no state of its own, but each one builds a fresh
 * DefaultHttpClient per call and blocks until the reply arrives. Callers therefore need to run
 * them away from the UI thread.
 */
public class AsyncUtility {
	/**
	 * Asks home/index for one page of the home list at a fixed page size of 15. The page number is
	 * passed through as the caller's string, so page "2" posts page=2 and pagesize=15.
	 */
	public static String getMainList(String page) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"home/index";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			// The single-argument EntityUtils.toString decodes with the charset the response
			// declares. The body is returned whatever the HTTP status is, so an error page comes
			// back just like a normal reply.
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			// Any failure lands here, whether a network error, a bad URL or a null argument. The
			// result is only the exception's message, which Throwable may leave null.
			return e.getMessage();
		}
	}
	/**
	 * Pages through the photos tied to uid through Issue/lauds. The session fields go first, then
	 * uid, page and the fixed pagesize of 15.
	 */
	public static String getGoodPhotoList(String uid,String page) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Issue/lauds";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("uid", uid);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Logs in with account credentials against member/login, sending no session fields because
	 * none exist yet. The logintype value is fixed, and the reply body is returned for the caller
	 * to read.
	 */
	public static String login(String username, String password) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"member/login";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("logintype", "2");
			entity.addPart("loginid", username);
			entity.addPart("loginpwd", password);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Posts an email and a new password to member/fpwd with no session fields. Whatever the server
	 * answers is returned unparsed.
	 */
	public static String resetPass(String email, String password) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"member/fpwd";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("email", email);
			entity.addPart("password", password);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Two-step login through the forum. It first posts the credentials to the forum's user-info
	 * script, reads uid from the JSON reply, and only when uid is non-zero logs in to this back
	 * end with the forum's ppid. The second reply is what gets returned.
	 */
	public static String lornerexLogin(String username, String password) {
		try {
			String tlisturl="https://forum.photoforum.example/MobileApi/getuserinfo.php";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("username", URLEncoder.encode(username));
			entity.addPart("password", password);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			String retSrc=EntityUtils.toString(httpResponse.getEntity());
			JSONObject response=new JSONObject(retSrc);
			// getInt throws JSONException if the reply is not JSON or lacks uid. The catch block
			// then returns that exception's message instead of the forum error string.
			int uid = response.getInt("uid");
			// A uid of 0 from the forum is taken as rejected credentials. The fixed text below is
			// returned and member/login is never called.
			if (uid == 0) {
				return "forum login error!";
			} else {
			    // getString throws if ppid is missing, so a reply with a non-zero uid but no ppid
			    // also ends in the catch block.
			    String ppid = response.getString("ppid");
				String tlisturl1=DosnapApp.apiHost+DosnapApp.apiDir+"member/login";
				HttpPost request1=new HttpPost(tlisturl1);
				ThinMultipartEntity entity1 = new ThinMultipartEntity();
				entity1.addPart("logintype", "6");//ppid as uid
				entity1.addPart("username", username);
				entity1.addPart("uid", ppid);
				request1.setEntity(entity1);
				DefaultHttpClient client1=new DefaultHttpClient();//创建一个client对象
				HttpResponse httpResponse1= client1.execute(request1);
				return EntityUtils.toString(httpResponse1.getEntity());
			}
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * Third-party login against member/login. The caller supplies the logintype along with the
	 * external uid, display name and avatar (face), so one method serves several providers.
	 */
	public static String weiLogin(String uid, String username, String face, String logintype) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"member/login";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("logintype", logintype);
			entity.addPart("uid", uid);
			entity.addPart("username", username);
			entity.addPart("face", face);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Asks member/ucheck whether a username or email is available. type "1" sends check as
	 * username and type "2" sends it as email. Any other type sends type alone, and a null type
	 * throws inside the try and returns the exception message.
	 */
	public static String check(String type, String check) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"member/ucheck";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("type", type);
			if (type.equals("1")) {
				entity.addPart("username", check);
			} else if (type.equals("2")) {
				entity.addPart("email", check);
			}
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse=client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Registers a new account at member/reg with the fixed type "3", username, pwd and email. No
	 * session fields are sent.
	 */
	public static String reg(String username, String password, String email) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"member/reg";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("type", "3");
			entity.addPart("username", username);
			entity.addPart("pwd", password);
			entity.addPart("email", email);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse=client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Loads one page of a user's personal page from personal/index by uid. The username field is
	 * added only when it is non-null and non-empty, so passing "" asks by uid alone.
	 */
	public static String getUserIndex(String uid, String username, String page) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"personal/index";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			entity.addPart("uid", uid);
			if (username != null && !username.equals("")) {
				entity.addPart("username", username);
			}
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	
	/**
	 * GET search over labels with Issue/getlabel. An empty keyword switches the query to type=HOT,
	 * so keyword "" and page "1" yield ...&type=HOT&page=1&pagesize=15. Any other keyword is UTF-8
	 * URL-encoded into the keyword parameter. A null keyword throws at equals and returns the
	 * exception message.
	 */
	public static String searchLabel(String keyword, String page){ 
		// Starts empty, so any non-200 status returns "" rather than the body. That differs from
		// the POST methods, which return the body whatever the status.
		String result = "";  
		try {  
			String path = DosnapApp.apiHost+DosnapApp.apiDir+"Issue/getlabel";  
			if (keyword.equals("")) {
				path+="?identifier="+DosnapApp.identifier+"&token="+DosnapApp.token+"&type=HOT"+"&page="+page+"&pagesize="+15; 
			} else {
				path+="?identifier="+DosnapApp.identifier+"&token="+DosnapApp.token+"&keyword="+URLEncoder.encode(keyword, "UTF-8")+"&page="+page+"&pagesize="+15;
			}
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  

			HttpResponse response = httpClient.execute(request);  

			// The body is read only on HTTP 200. EntityUtils then decodes with the declared
			// charset, falling back to UTF-8.
			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result;  
	}
	
	/**
	 * GET one page of images for a label id from Issue/getlabelimg. labelid and page are appended
	 * as given, without URL encoding, so they must already be URL-safe.
	 */
	public static String getLabelImg(String labelid, String page){ 
		String result = "";  
		try {  
			String path = DosnapApp.apiHost+DosnapApp.apiDir+"Issue/getlabelimg";  
			path+="?identifier="+DosnapApp.identifier+"&token="+DosnapApp.token+"&labelid="+labelid+"&page="+page+"&pagesize="+15;
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  

			HttpResponse response = httpClient.execute(request);  

			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result;  
	}
	
	/**
	 * Same paging as getLabelImg but looks up label images by text through
	 * Issue/getlabelimgbykeyword. The key is UTF-8 URL-encoded, so spaces and non-ASCII characters
	 * survive the query string.
	 */
	public static String getKeyLabelImg(String key, String page){ 
		String result = "";  
		try {  
			String path = DosnapApp.apiHost+DosnapApp.apiDir+"Issue/getlabelimgbykeyword";  
			path+="?identifier="+DosnapApp.identifier+"&token="+DosnapApp.token+"&keyword="+URLEncoder.encode(key, "UTF-8")+"&page="+page+"&pagesize="+15;
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  

			HttpResponse response = httpClient.execute(request);  

			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result;  
	}
	
	/**
	 * GET user search through Member/searchmember. The keyword is UTF-8 encoded and the page size
	 * is fixed at 15. A null keyword makes URLEncoder throw, and the exception message is
	 * returned.
	 */
	public static String searchUser(String keyword,String page){ 
		String result = "";  
		try {  
			String path = DosnapApp.apiHost+DosnapApp.apiDir+"Member/searchmember";  
			path+="?identifier="+DosnapApp.identifier+"&token="+DosnapApp.token+"&keyword="+URLEncoder.encode(keyword, "UTF-8")+"&page="+page+"&pagesize="+15; 
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  
			HttpResponse response = httpClient.execute(request);  

			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result;  
	}
	
	/**
	 * POSTs the session fields and paging to home/searcher and returns the raw reply, following
	 * the same pattern as getMainList.
	 */
	public static String searcherHome(String page) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"home/searcher";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse=client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * Fetches one page of comments for pid from Comment/index. Unlike most calls, this one sends
	 * no identifier or token.
	 */
	public static String getCommentList(String pid, String page) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Comment/index";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("pid", pid);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Adds a comment to photo id through Issue/review with op=new. A non-empty pid is sent as
	 * well, which lets a comment point at another one, while "" leaves the field out. A null pid
	 * throws at equals and returns the exception message.
	 */
	public static String commentSend(String id, String pid, String comment) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Issue/review";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("op", "new");
			entity.addPart("photoid", id);
			if (!pid.equals("")) {
				entity.addPart("pid", pid);
			}
			entity.addPart("msg", comment);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Deletes comment cid by posting op=delete to the same Issue/review endpoint that commentSend
	 * uses. Only the op value and the id field tell the two requests apart.
	 */
	public static String commentDel(String cid) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Issue/review";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("op", "delete");
			entity.addPart("cid", cid);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Posts cid to message/del under the field name sdata. getChatList also sends sdata for the
	 * conversation it loads.
	 */
	public static String chatDel(String cid) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"message/del";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("sdata", cid);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Loads one page of a conversation from Message/slist. The pid argument travels as sdata.
	 */
	public static String getChatList(String pid, String page) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Message/slist";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("sdata", pid);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Sends a private message to receiver username with the given text as content through
	 * Message/send.
	 */
	public static String chatSend(String username, String comment) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Message/send";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("receiver", username);
			entity.addPart("content", comment);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}	
	
	/**
	 * Posts free-text feedback as content to member/feedback along with the session fields.
	 */
	public static String suggestSend(String comment) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"member/feedback";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("content", comment);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Pages the activity list from Activity/getactivitylistandroid. The type argument is sent
	 * under the field name keyword.
	 */
	public static String getActivityList(String type, String page) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Activity/getactivitylistandroid";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("keyword", type);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Pages the events tied to a user through personal/events. Unlike getUserIndex, username is
	 * always posted, even when empty.
	 */
	public static String getUserActivityList(String uid, String username, String page) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"personal/events";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("uid", uid);
			entity.addPart("username", username);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	
	/**
	 * Pages the member feed through member/feed. The type is passed through and the fixed field
	 * v=2 is always included.
	 */
	public static String getFeedList(String type, String page) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"member/feed";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("type", type);
			entity.addPart("v", "2");
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Pages the current user's messages from message/list using only the session fields and
	 * paging.
	 */
	public static String getMsgList(String page) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"message/list";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("page", page);
			entity.addPart("pagesize", "15");
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * Publishes a post to Issue/send with its text, place and the image's width and height as
	 * strings. When imgpath is non-empty, the file at that path is attached as the upfile part. An
	 * empty imgpath posts the text fields alone, and a null imgpath throws and returns the
	 * exception message.
	 */
	public static String send(String imgpath, String content, String address,
			                  String width, String height) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Issue/send";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier); 
			entity.addPart("token", DosnapApp.token);
			entity.addPart("content", content);
			entity.addPart("address", address);
			entity.addPart("width", width);
			entity.addPart("height", height);
			if (!imgpath.equals("")) {
				File f=new File(imgpath);
				entity.addPart("upfile", f);
			}
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * The laud argument is appended as the last path segment after Issue/. The caller therefore
	 * picks the endpoint, for example laud "x" posts to Issue/x, and the same body shape with id
	 * serves each choice.
	 */
	public static String laud(String id, String laud) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Issue/"+laud;
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier); 
			entity.addPart("token", DosnapApp.token);
			entity.addPart("id", id);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Fetches a single article by aid from Issue/articleinfo, authenticated with the session
	 * fields.
	 */
	public static String articleInfo(String aid) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Issue/articleinfo";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier); 
			entity.addPart("token", DosnapApp.token);
			entity.addPart("aid", aid);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}	
	
	/**
	 * As with laud, join names the action under Activity/ and the activity id is posted as aid.
	 * One method therefore covers whichever Activity endpoint the caller names.
	 */
	public static String activity(String id, String join) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Activity/"+join;
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier); 
			entity.addPart("token", DosnapApp.token);
			entity.addPart("aid", id);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	
	/**
	 * GET to Activity/ plus join, with only aid in the query and no session fields. Like the other
	 * GETs it returns "" on any status other than 200.
	 */
	public static String getActivityUserList(String aid, String join){
		String result = "";  
		try {  
			String path = DosnapApp.apiHost+DosnapApp.apiDir+"Activity/"+join;  
			path+="?aid="+aid;
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  

			HttpResponse response = httpClient.execute(request);  

			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result;  
	}

	/**
	 * Reverse geocoding through the map service's geocoder. The coordinates are joined as
	 * latitude,longitude in that order, and JSON output with nearby points is requested. Neither
	 * value is encoded, so both must already be plain decimal strings.
	 */
	public static String getAddress(String latitude, String lontitude) {
		String result = "";
		try {
			String path="http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location="
				        +latitude+","+lontitude+"&output=json&pois=1&mcode=YOUR_BAIDU_MCODE";
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  

			HttpResponse response = httpClient.execute(request);  

			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result; 
	}
	/**
	 * Posts the target user as userid to Member/following. The endpoint's reply says what
	 * happened, and it is returned unparsed.
	 */
	public static String following(String uid) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Member/following";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier); 
			entity.addPart("token", DosnapApp.token);
			entity.addPart("userid", uid);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Registers this device for push with Device/abind. It sends DosnapApp.xgtoken as devicetoken,
	 * the fixed model "Android", and a name built from the username, so user sam becomes "sam
	 * Mobile". It needs the session and push token to be set first.
	 */
	public static String bindDevice() {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"Device/abind";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier); 
			entity.addPart("token", DosnapApp.token);
			entity.addPart("devicetoken", DosnapApp.xgtoken);
			entity.addPart("devicemodel", "Android");
			entity.addPart("devicename", DosnapApp.username+" Mobile");
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * GET where type is the path segment after Member/, so the caller chooses the list endpoint.
	 * The listed user goes in userid with the usual paging.
	 */
	public static String getFansList(String pid, String type, String page) {
		String result = "";  
		try {  
			String path = DosnapApp.apiHost+DosnapApp.apiDir+"Member/"+type;  
			path+="?identifier="+DosnapApp.identifier+"&token="+DosnapApp.token+"&userid="+pid+"&page="+page+"&pagesize="+15;
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  

			HttpResponse response = httpClient.execute(request);  
			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result;  
	}
	/**
	 * GET one page of users who lauded a photo from Issue/getimglaudlist. The photo id is sent
	 * under the name arcid.
	 */
	public static String getLaudUser(String photoid, String page){ 
		String result = "";  
		try {  
			String path = DosnapApp.apiHost+DosnapApp.apiDir+"Issue/getimglaudlist";  
			path+="?identifier="+DosnapApp.identifier+"&token="+DosnapApp.token+"&arcid="+photoid+"&page="+page+"&pagesize="+15;
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  

			HttpResponse response = httpClient.execute(request);  

			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result; 
	}
	/**
	 * Two-step WeChat OAuth. The code is traded for an access_token and openid, and those are then
	 * used to fetch the user's profile JSON, which is returned.
	 */
	public static String getWechatToken(String code) {
		String result = "";
		try {  
			String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APPID&secret=YOUR_WECHAT_SECRET&code="+code+"&grant_type=authorization_code"; 
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  

			HttpResponse response = httpClient.execute(request);  

			// If this first status is not 200, result stays "". The JSONObject constructor below
			// then throws on the empty text, and the catch returns the parse error's message.
			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}
			JSONObject resobj=new JSONObject(result);
			// getString throws when the reply is an error object without access_token or openid,
			// so a refused code also ends in the catch block.
			String token = resobj.getString("access_token");
			String openid = resobj.getString("openid");
			path = "https://api.weixin.qq.com/sns/userinfo?access_token="+token+"&openid="+openid; 
			request = new HttpGet(path);  
			httpClient = new DefaultHttpClient();  

			response = httpClient.execute(request);  

			// If the profile call fails with a non-200 status, result still holds the first token
			// reply. The caller then gets that JSON back rather than "" or a profile.
			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result;
	}
	/**
	 * GET the Weibo bilateral friends list for the signed-in account. It reads uid and token from
	 * DosnapApp.mAccessToken, which must be set and valid before the call.
	 */
	public static String getSinaFansList(String page) {
		String result = "";  
		try {  
			String path = "https://api.weibo.com/2/friendships/friends/bilateral.json?uid="+DosnapApp.mAccessToken.getUid()+
					      "&access_token="+DosnapApp.mAccessToken.getToken()+"&source=YOUR_WEIBO_APP_KEY&page="+page+"&pagesize="+15;  
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  

			HttpResponse response = httpClient.execute(request);  

			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result; 
	}
	/**
	 * Posts a status with a picture to Weibo's upload endpoint. The title is URL-encoded with the
	 * platform default charset before it is added as the status part.
	 */
	public static String sinaInvite(String tit, String imgurl) {
		try {
			String tlisturl="https://upload.api.weibo.com/2/statuses/upload.json";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("access_token", DosnapApp.mAccessToken.getToken()); 
			entity.addPart("source", "YOUR_WEIBO_APP_KEY");
			entity.addPart("status",URLEncoder.encode(tit));
			// An empty imgurl attaches a bundled app image as a stream named dosnap.jpg. Otherwise
			// the file that getCachedFile returns for imgurl is attached, which relies on that
			// image already having been cached.
			if (imgurl.equals("")) {
				InputStream is = DosnapApp.getInstance().getResources().openRawResource(R.drawable.dosnap2sina);
				entity.addPart("pic", "dosnap.jpg", is);
			} else {
				File file=DosnapApp.aq.getCachedFile(imgurl);
				entity.addPart("pic", file);
			}
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Checks message status at message/ckmsg for the current user. DosnapApp.userid is turned into
	 * text with String.valueOf and sent as id.
	 */
	public static String checkMsg() {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"message/ckmsg";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("id", String.valueOf(DosnapApp.userid));
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}	
	}
	/**
	 * Clears message status at message/ckmsgclear. It uses the same id field as checkMsg plus a
	 * caller-chosen type.
	 */
	public static String clearMsg(String type) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"message/ckmsgclear";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("id", String.valueOf(DosnapApp.userid));
			entity.addPart("type", type);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}	
	}	

	/**
	 * Reports post pid to issue/report with the session fields. The server's answer is returned
	 * unparsed.
	 */
	public static String report(String pid) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"issue/report";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier); 
			entity.addPart("token", DosnapApp.token);
			entity.addPart("pid", pid);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Deletes photo photoid through member/photodel. The session token decides whether the server
	 * allows it.
	 */
	public static String photoDel(String photoid) {
		try {
			String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"member/photodel";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("identifier", DosnapApp.identifier);
			entity.addPart("token", DosnapApp.token);
			entity.addPart("photoid", photoid);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}
	/**
	 * Asks the forum's version script about updates by posting the current version as ver and the
	 * device as op. No session fields are involved.
	 */
	public static String getNewVerInfo(String version,String device) {
		try {
			String tlisturl="http://forum.photoforum.example/MobileApi/dosnapver.php";
			HttpPost request=new HttpPost(tlisturl);
			ThinMultipartEntity entity = new ThinMultipartEntity();
			entity.addPart("ver", version);
			entity.addPart("op", device);
			request.setEntity(entity);
			DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
			HttpResponse httpResponse= client.execute(request);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	/**
	 * Saves one profile field at a time. The column argument becomes the form field name itself,
	 * so column "email" with value v posts email=v next to op=editsave, and the caller must pass a
	 * field name the server accepts.
	 */
	public static String editsave(String column, String value) {
		try{
        String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"member/profile";
	    HttpPost request=new HttpPost(tlisturl);
	    ThinMultipartEntity entity = new ThinMultipartEntity();
	    entity.addPart("identifier", DosnapApp.identifier);
	    entity.addPart("token", DosnapApp.token);
	    entity.addPart("op", "editsave");
	    entity.addPart(column,value);
	    request.setEntity(entity);
	    DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
	    HttpResponse httpResponse= client.execute(request);
	    return EntityUtils.toString(httpResponse.getEntity());
	    } catch(Exception e){
	    	return e.getMessage();
	    }	
	}

	/**
	 * Uploads a new avatar from a local file path as the uface part of member/upface. A null path
	 * makes new File throw, and the exception message is returned.
	 */
	public static String editAvatar(String imgpath) {
        try{	
        	String tlisturl=DosnapApp.apiHost+DosnapApp.apiDir+"member/upface";
   	        HttpPost request=new HttpPost(tlisturl);
	        ThinMultipartEntity entity = new ThinMultipartEntity();
	        entity.addPart("identifier", DosnapApp.identifier);
	        entity.addPart("token", DosnapApp.token);
	        File f=new File(imgpath);
		    entity.addPart("uface", f);
		    request.setEntity(entity);
		    DefaultHttpClient client=new DefaultHttpClient();//创建一个client对象
		    HttpResponse httpResponse= client.execute(request);
		    return EntityUtils.toString(httpResponse.getEntity());
	        } catch(Exception e){
				return e.getMessage();
            }
	}
	
	/**
	 * GET one page of past matches from activity/getmatchhislist. The key is UTF-8 encoded into
	 * keyword. No session fields are sent, and a non-200 status gives "".
	 */
	public static String getMatchHisList(String key, String page){
		String result = "";  
		try {  
			String path = DosnapApp.apiHost+DosnapApp.apiDir+"activity/getmatchhislist?"; 
			path+="keyword="+URLEncoder.encode(key, "UTF-8")+"&page="+page+"&pagesize="+15; 
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  
			HttpResponse response = httpClient.execute(request);  

			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result;  
	}
	
	/**
	 * GET one match by id from activity/getmatchbyid. The base path already ends in "?", so the
	 * query reads ?&mid=<matchid>, and matchid is not encoded.
	 */
	public static String getMatch(String matchid){
		String result = "";  
		try {  
			String path = DosnapApp.apiHost+DosnapApp.apiDir+"activity/getmatchbyid?"; 
			path+="&mid="+matchid; 
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  
			HttpResponse response = httpClient.execute(request);  
			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result;  
	}
	
	/**
	 * GET a page of pictures for label lableid filtered by type key and the stime/etime range from
	 * year1 to year2. Every value is appended unencoded after the trailing "?".
	 */
	public static String getActivityPic(String lableid, String key, String year1, String year2, String page){
		String result = "";  
		try {  
			String path = DosnapApp.apiHost+DosnapApp.apiDir+"activity/getlistbylabelid?"; 
			path+="&lid="+lableid+"&type="+key+"&stime="+year1+"&etime="+year2+"&page="+page+"&pagesize="+15; 
			HttpGet request = new HttpGet(path);  
			HttpClient httpClient = new DefaultHttpClient();  
			HttpResponse response = httpClient.execute(request);  

			if(response.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(response.getEntity(), "UTF-8");  
			}  
		} catch (Exception e) {  
			return e.getMessage();
		}  
		return result;  
	}
	
	/**
	 * Makes no request and returns the same fixed JSON text every time. It carries code, matchhis,
	 * a two-entry matchlist and a two-entry list of photo items, which lets screens that parse
	 * these keys run without the server.
	 */
	public static String getAd() {
		//模拟数据
		return "{\"code\": \"1\",\"matchhis\": \"1\",\"matchlist\": [{\"id\": \"9\",\"title\": \"2015手机摄影赛\",\"eventtype\": \"3\",\"imgurl\": \"upload/evnets/2015/04/13/1428907423.png\"}, {\"id\": \"14\",\"title\": \"2015手机摄影赛\",\"eventtype\": \"2\",\"imgurl\": \"upload/evnets/2015/04/13/1428907423.png\"}],\"list\": [ {\"id\": \"12367\",\"imgurl\": \"width_640/upload/629/2015/04/20/1429501834.jpg\",\"laud\": \"1\",\"userid\": \"629\",\"addtime\": \"1429501834\",\"comment\": \"0\",\"address\": \"\",\"haslaud\": \"0\",\"username\": \"sample_user_a\",\"height\": \"854\",\"following\": \"1\",\"content\": \"周一早晨，上班路上，6p with enlight\"},{\"id\": \"12345\",\"imgurl\": \"width_640/upload/65/2015/04/20/1429499772.jpg\",\"laud\": \"3\",\"userid\": \"65\",\"addtime\": \"1429499772\",\"comment\": \"0\",\"address\": \"\",\"haslaud\": \"0\",\"username\": \"sample_user_b\",\"height\": \"640\",\"following\": \"1\",\"content\": \"偷看别人的大鸟。#hipstamatic #手机摄影\"}]}";
	}


	
}
