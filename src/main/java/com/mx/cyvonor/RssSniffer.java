/*
 * Keeps a script that scans a page's link elements for RSS feeds, the bridge name that script
 * calls, and a settable listener.
 */
package com.mx.cyvonor;

public class RssSniffer {

	private RssSnifferListener listener;

	/**
	 * Calls sniffRss on the bridge once per link whose rel is alternate and whose type is
	 * application/rss+xml, passing its title and href.
	 */
	private static String sniffScript = "javascript: " + "function start() { "
			+ "var objLink=document.getElementsByTagName(\"link\");" + " " + "for(var j=0;j<objLink.length;j++) {"
			+ " " + " if (objLink[j].rel=='alternate' && objLink[j].type=='application/rss+xml') {"
			+ "var tmp=objLink[j].title+\":\"+objLink[j].href;" + "window.rssWebViewJavascriptObject.sniffRss(objLink[j].title,objLink[j].href);"
			+ "}" + "}" + "};" + "start();";

	/**
	 * Must match the window property the script calls, or no call arrives.
	 */
	private static String bridgeName = "rssWebViewJavascriptObject";

	public void sniffRss(String title, String href) {
	}

	public void setSniffRssImpl(RssSnifferListener listener) {
		this.listener = listener;
	}
}
