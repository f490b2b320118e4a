package com.mx.cyvonor;

public class WmlSniffer {
	/**
	 * Matches the escaped text &lt;wml&gt;, so it fires only when WML markup appears as page text.
	 */
	public static String mJavascript = "javascript:"
			+ "function start() {"
			+ "if (document.body.innerHTML.match(/&lt;wml&gt;/)) {"
			+ "window.jsobject.wmlSniffer(document.location,document.body.innerHTML);"
			+ "}" + "};" + "start();";
	public static String mJsName = "jsobject";

	private WmlSnifferListener sniffer;

	public void wmlSniffer(String baseUrl, String body) {
		if (sniffer != null) {
			sniffer.onSniffed(body);
		}
	}

	public void setSniffer(WmlSnifferListener sniffer) {
		this.sniffer = sniffer;
	}

}
