/*
 * Drives an Android pull parser over an input stream and forwards every event, starting with
 * START_DOCUMENT, to one listener. The listener may advance the parser itself, and the loop goes
 * on from wherever it was left.
 */
package com.mx.braretro.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pull-parses a stream and gives each event to the listener. The stream is closed at the end.
 */
public class XmlParser {

	private XmlParseListener listener;

	public XmlParser(XmlParseListener listener) {
		this.listener = listener;
	}

	public final void parse(InputStream in) throws IOException, XmlPullParserException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser find the encoding from the XML declaration or the
			// stream itself.
			parser.setInput(in, null);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				listener.onParseEvent(parser, eventType);
				eventType = parser.next();
			}
		} finally {
			// Runs even when the listener or the parser throws.
			in.close();
		}
	}
}
