/*
 * Collects a feed's items as maps keyed title, link and update; only code in this package can add
 * items, and callers read the list back.
 */
package com.course.util.RSS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The items of one RSS feed, in document order.
 */
public class RSSFeed {
	private List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
	
	/**
	 * 添加一条新闻
	 */
	void addItem(String title, String link, String update) {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("title", title);
		map.put("link", link);
		map.put("update", update);
		items.add(map);
	}
	
	/**
	 * 获得所有新闻，每条一个Map，键为title、link和update(pubDate)
	 * @return
	 */
	public List<Map<String,Object>> getAllItemsForListView() {
		// Returns the feed's own list rather than a copy, so a caller's changes show in the feed.
		return items;
	}
}
