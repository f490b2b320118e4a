/*
 * Turns a response stream into a DOM. onResponse runs an XmlParser with this object as listener,
 * and at the root's start tag onParseEvent copies the whole root subtree with parseDocument and
 * passes it to handleDocument. A parse failure is printed, not thrown.
 */
package com.mx.braretro.xml;

import com.mx.braretro.http.RequestCallback;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Hands the whole XML document, read into a DOM, to handleDocument.
 */
public abstract class XmlDocumentHandler extends XmlHandler implements RequestCallback {

	public XmlDocumentHandler() {
	}

	public abstract void handleDocument(Document document);

	@Override
	public final void onParseEvent(XmlPullParser parser, int eventType) {
		// depth 1 is the root element
		if (eventType == XmlPullParser.START_TAG && parser.getDepth() == 1) {
			// parseDocument leaves the parser on the root's END_TAG, so the loop in XmlParser then
			// moves on to END_DOCUMENT.
			handleDocument(parseDocument(parser));
		}
	}

	@Override
	public final void onResponse(InputStream in) {
		try {
			new XmlParser(this).parse(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
