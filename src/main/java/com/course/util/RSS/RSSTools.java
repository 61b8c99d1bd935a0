package com.course.util.RSS;

import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

public class RSSTools {
	
	/**
	 * 读取并解析RSS 2.0文档
	 * @param url http: or file: address of the feed
	 * @return the feed's items, or null when it cannot be read or parsed
	 */
	public static RSSFeed getFeed(String url) {
		try (InputStream in = new URL(url).openStream()) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			RSSFeed feed = new RSSFeed();
			NodeList list = doc.getElementsByTagName("item");
			for (int i = 0; i < list.getLength(); i++) {
				Element item = (Element)list.item(i);
				feed.addItem(getChildText(item, "title"), getChildText(item, "link"), getChildText(item, "pubDate"));
			}
			return feed;
		} catch (Exception e) {
			Log.e("RSSTools", "getFeed " + url, e);
			return null;
		}
	}
	
	// Text of the first direct child with this name, trimmed; empty when there is none.
	private static String getChildText(Element parent, String name) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName())) {
				return n.getTextContent().trim();
			}
		}
		return "";
	}
}
