/*
 * Tests the two web-backed detail screens with a match stored through EventApi: H5Activity for an
 * event page and ArticleActivity for an article. The event test treats a visible join button as
 * the sign that the event finished loading. The article test checks the URL given to the WebView,
 * then fetches that URL itself to check the served HTML.
 */
package com.lornerex.dosnap.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.ServerRule;
import com.lornerex.dosnap.server.EventApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
	@Rule
	public ServerRule server = new ServerRule();

	private EventApi.Match match(int eventtype) {
		// Epoch seconds; the match starts an hour ago and ends a day ahead (now - 3600, now +
		// 86400), so it is running when the screens ask for it.
		long now = System.currentTimeMillis() / 1000;
		EventApi.Match m = EventApi.of(server.store()).addMatch("城市夜景", "夜景", eventtype, now - 3600, now + 86400);
		m.imgurl = "upload/event/night.jpg";
		m.details = "<p>拍下你眼中的城市夜晚</p>";
		return m;
	}

	@Test
	public void eventPageShowsTheEvent() {
		server.logInNew("lin");
		EventApi.Match m = match(5);
		H5Activity h5 = Robolectric.buildActivity(H5Activity.class,
				new Intent().putExtra("aid", "" + m.id)).setup().get();
		ServerRule.idleUntil("event shown", () -> h5.findViewById(R.id.join).getVisibility() == View.VISIBLE);
		assertEquals("城市夜景", ((TextView) h5.findViewById(R.id.title)).getText().toString());
		// The details are HTML, so the rendered info text is compared after trim.
		assertEquals("拍下你眼中的城市夜晚", ((TextView) h5.findViewById(R.id.info)).getText().toString().trim());
	}

	@Test
	public void articlePageLoadsTheArticle() throws Exception {
		EventApi.Match m = match(1);
		// The article extra is a JSON string with id, title and imgurl, built by hand.
		String article = "{\"id\":\"" + m.id + "\",\"title\":\"城市夜景\",\"imgurl\":\"" + m.imgurl + "\"}";
		ArticleActivity page = Robolectric.buildActivity(ArticleActivity.class,
				new Intent().putExtra("article", article)).setup().get();
		// Robolectric's WebView loads no pages, so the shadow only records the last URL handed to
		// it.
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals(DosnapApp.apiHost + "api/activity/getarticle?articleid=" + m.id, url);
		try (InputStream in = new URL(url).openStream()) {
			// A Scanner with the \A delimiter returns the whole stream as one token, which is the
			// full response body.
			String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			assertTrue(html.contains("城市夜景") && html.contains("拍下你眼中的城市夜晚"));
		}
	}
}
