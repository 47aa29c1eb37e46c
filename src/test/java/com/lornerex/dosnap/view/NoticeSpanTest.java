/*
 * Robolectric tests that follow in-app links into their target screens. The links are a NoticeSpan
 * of a given type and id, the splash ad, and the two slide views. Each link is fired from a bare
 * host Activity, the Intent it started is replayed into the target screen, and that screen loads
 * its content from ServerRule's server. As the tests use them, notice type 6 opens a category
 * album and type 8 a news item. The splash ad uses type 9 for news. A search slide opens an
 * article, and a show slide with eventtype 4 opens a topic.
 */
package com.lornerex.dosnap.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.activity.ArticleDetailActivity;
import com.lornerex.dosnap.activity.CategoryDetailActivity;
import com.lornerex.dosnap.activity.LabelActivityTest;
import com.lornerex.dosnap.activity.NewsInfoActivity;
import com.lornerex.dosnap.activity.SplashActivity;
import com.lornerex.dosnap.activity.TopicActivity;
import com.lornerex.dosnap.server.ChannelApi;
import com.lornerex.dosnap.server.EventApi;
import com.lornerex.dosnap.server.HomeApi;
import com.lornerex.dosnap.server.Store;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeSpanTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** Taps a notice link of the type and id in a screen, and opens the screen it starts. */
	private static <T extends Activity> T tap(Class<T> c, int type, int id) {
		// A plain Activity is enough to host the span and to record the Intent its click starts.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new NoticeSpan(type, id, 0xFF3F51B5).onClick(new TextView(host));
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Built from the started Intent, so the id extra reaches the screen.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void noticesAndTheSplashAdOpenACategoryAlbumAndANewsItem() {
		server.logInNew("lin");
		// Two photos in category 22 and one in 21; the album for 22 must count exactly 2, which
		// shows that the photo in 21 is left out.
		server.store().addPhoto(1, "upload/a.jpg", 640, 640).cid = 22;
		server.store().addPhoto(1, "upload/b.jpg", 640, 640).cid = 22;
		server.store().addPhoto(1, "upload/c.jpg", 640, 640).cid = 21;
		HomeApi.News news = HomeApi.of(server.store()).addNews("频道上线", "upload/n.jpg", "<p>现在可以建频道了</p>");

		// type 6: a category's album (the notice gives no name; the server's is shown)
		CategoryDetailActivity album = tap(CategoryDetailActivity.class, 6, 22);
		ServerRule.idleUntil("album", () -> LabelActivityTest.photos(album) == 2);
		assertEquals("风光", text(album, R.id.title));

		// type 8: a news item
		NewsInfoActivity n = tap(NewsInfoActivity.class, 8, news.id);
		ServerRule.idleUntil("news", () -> text(n, R.id.tv_news_title).equals("频道上线"));
		assertTrue(text(n, R.id.tv_content).contains("现在可以建频道了"));

		// the splash ad's own type for a news item is 9
		server.store().bootAd.img = "upload/n.jpg";
		server.store().bootAd.atype = 9;
		server.store().bootAd.aid = news.id;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		server.idleUntilCalled("home/boot", 1);
		splash.findViewById(R.id.frame_view).performClick();
		Intent i = shadowOf(splash).getNextStartedActivity();
		assertEquals(NewsInfoActivity.class.getName(), i.getComponent().getClassName());
		// The splash passes the news id as the "id" extra, with 0 as the failing default.
		assertEquals(news.id, i.getIntExtra("id", 0));
	}

	@Test
	public void slidesOpenAnArticleAndATopicWithTheirPhotos() throws Exception {
		server.logInNew("lin");
		long now = Store.now();
		EventApi.Match m = EventApi.of(server.store()).addMatch("城市夜景", "夜景", 2, now - 3600, now + 3600);
		// The one photo labelled 夜景, which is the single row the article screen must show.
		server.store().addPhoto(1, "upload/a.jpg", 640, 640).labels.add("夜景");
		ChannelApi.Topic t = ChannelApi.of(server.store()).addTopic("夜色", "upload/t.jpg", "<p>夜里的城市</p>", now - 3600, now + 3600, "夜景");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();

		SearchSlideView search = new SearchSlideView(host);
		// A slide item carrying only id and imgurl, with no eventtype.
		search.set(host, new JSONArray("[{\"id\":" + m.id + ",\"imgurl\":\"upload/m.jpg\"}]"));
		host.setContentView(search);
		// Lets the view bind its slide before the photo is tapped.
		ServerRule.idle();
		search.findViewById(R.id.photo).performClick();
		ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		ServerRule.idleUntil("article", () -> text(article, R.id.title2).equals("城市夜景") && rows(article) == 1);

		SlideShowView slides = new SlideShowView(host);
		slides.set(host, new JSONArray("[{\"id\":" + t.id + ",\"imgurl\":\"upload/t.jpg\",\"eventtype\":4,\"title\":\"夜色\"}]"));
		host.setContentView(slides);
		ServerRule.idle();
		slides.findViewById(R.id.photo).performClick();
		// The test relies on the slide show starting the topic for a result: the Intent is read
		// from that queue, and it would be null otherwise.
		TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
		// the topic's own row, then its one photo
		ServerRule.idleUntil("topic", () -> rows(topic) == 2);
		assertTrue(String.join("|", LabelActivityTest.texts(topic.findViewById(R.id.list))).contains("夜里的城市"));
	}

	private static int rows(Activity a) {
		// Once a ListView has header views, its adapter counts them too, so they are subtracted.
		// For example, 1 header plus 2 data rows gives 3 − 1 = 2.
		return ((ListView) ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView()).getAdapter().getCount()
				- ((ListView) ((PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView()).getHeaderViewsCount();
	}
}
