/*
 * Shows the bundled tools.html page in a WebView with JavaScript on, and exposes a bridge object
 * to the page as jsObj. Through the bridge the page can close the activity. It can also pass a
 * feed URL and get back list items built from that RSS feed, which the page inserts into its own
 * markup.
 */
package com.course.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.course.util.RSS.RSSFeed;
import com.course.util.RSS.RSSTools;

import java.util.List;
import java.util.Map;

public class ToolActivity extends Activity {
	private WebView webView;
	public final String RSS_URL = "http://news.baidu.com/n?cmd=1&class=internews&tn=rss";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helplayout);
		this.webView = (WebView)findViewById(R.id.webView1);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadUrl("file:///android_asset/raw/tools.html");
		webView.addJavascriptInterface(getHtmlObject(), "jsObj");
	}
	
	/**
	 * 与javascript交互的类
	 */
	private Object getHtmlObject(){
		return new Object(){
			
			// On newer platform versions, page scripts can call only methods marked
			// @JavascriptInterface. WebView invokes them on its own bridge thread, not the UI
			// thread.
			@JavascriptInterface
			public String HtmlcallJava(){
				finish();
				return "success";
			}
			
			@JavascriptInterface
			public String initList(String url){
				Log.i(ToolActivity.class.getSimpleName(), url);
				// When the feed is null, no items are added and an empty string is returned.
				RSSFeed f= RSSTools.getFeed(url);
				
				StringBuffer s = new StringBuffer();
				if(f!=null){
					List<Map<String,Object>> list = f.getAllItemsForListView();
					for(Map<String,Object> map:list){
						// Link, title and update text are HTML-escaped so feed content cannot
						// break out of the generated tags. String.valueOf turns a missing update
						// into the text "null".
						s.append("<li data-theme=\"c\"><a href=\"" + TextUtils.htmlEncode(map.get("link").toString()) + "\" data-transition=\"slide\">" +
									TextUtils.htmlEncode(map.get("title").toString()) + "<br/>" +
									TextUtils.htmlEncode(String.valueOf(map.get("update"))) +
									"</a></li>");
					}
				}
				return s.toString();	
			}
			
		};
	}
	
}
