/*
 * Checks the JavaScript bridge that ToolActivity registers on its WebView under the name jsObj:
 * initList turns an RSS file at a URL into list-item HTML, and HtmlcallJava finishes the screen.
 * The bridge is called by reflection, by method name, as a page's script would call it.
 */
package com.course.ui;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolActivityTest {
	@Test
	public void bridgeListsFeedItemsAndClosesScreen() throws Exception {
		ToolActivity activity = Robolectric.buildActivity(ToolActivity.class).setup().get();
		Object js = shadowOf((WebView) activity.findViewById(R.id.webView1)).getJavascriptInterface("jsObj");
		File feed = File.createTempFile("feed", ".xml");
		feed.deleteOnExit();
		// The first item's title and link hold escaped ampersands and angle brackets; the expected
		// HTML keeps them escaped, with one li per item in feed order holding title, line break
		// and pubDate.
		Files.write(feed.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>新闻</title>"
				+ "<item><title>A &amp; B &lt;c&gt;</title><link>http://a.test/?x=1&amp;y=2</link><pubDate>Mon, 01 Jan 2024 08:00:00 GMT</pubDate></item>"
				+ "<item><title>第二条</title><link>http://a.test/2</link><pubDate>Tue, 02 Jan 2024 08:00:00 GMT</pubDate></item>"
				+ "</channel></rss>").getBytes(StandardCharsets.UTF_8));

		assertEquals("<li data-theme=\"c\"><a href=\"http://a.test/?x=1&amp;y=2\" data-transition=\"slide\">A &amp; B &lt;c&gt;<br/>Mon, 01 Jan 2024 08:00:00 GMT</a></li>"
				+ "<li data-theme=\"c\"><a href=\"http://a.test/2\" data-transition=\"slide\">第二条<br/>Tue, 02 Jan 2024 08:00:00 GMT</a></li>",
				js.getClass().getMethod("initList", String.class).invoke(js, feed.toURI().toString()));
		// A feed URL that cannot be read yields an empty string rather than an exception.
		assertEquals("", js.getClass().getMethod("initList", String.class).invoke(js, new File(feed.getPath() + ".missing").toURI().toString()));

		assertFalse(activity.isFinishing());
		js.getClass().getMethod("HtmlcallJava").invoke(js);
		assertTrue(activity.isFinishing());
	}
}
