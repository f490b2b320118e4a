/*
 * XmlParser calls this once for each pull-parser event, up to but not including END_DOCUMENT.
 */
package com.mx.braretro.xml;

import org.xmlpull.v1.XmlPullParser;

/**
 * Hears every event of a pull parse; at a START_TAG the parser stands on that element.
 */
public interface XmlParseListener {

	public abstract void onParseEvent(XmlPullParser parser, int eventType);
}
