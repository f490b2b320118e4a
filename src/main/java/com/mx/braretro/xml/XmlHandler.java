/*
 * Base for parse listeners that need a DOM; parseDocument copies the current element's subtree
 * from a pull parser into a new org.w3c.dom Document.
 */
package com.mx.braretro.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParser;

import javax.xml.parsers.DocumentBuilderFactory;

public abstract class XmlHandler extends XmlParseHandler {

	public XmlHandler() {
	}

	/**
	 * Reads the element the parser stands on (a START_TAG), with everything inside it, into a
	 * document whose root is that element. The parser is left on the element's END_TAG.
	 */
	public static Document parseDocument(XmlPullParser parser) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.newDocument();
			// current is the node that new children attach to; it starts at the document, so the
			// first element becomes the root.
			Node current = document;
			// Depth of the starting element; the END_TAG at this same depth ends the copy.
			int depth = parser.getDepth();
			int eventType = parser.getEventType();
			while (true) {
				if (eventType == XmlPullParser.START_TAG) {
					Element element = document.createElement(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						element.setAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					current.appendChild(element);
					current = element;
				} else if (eventType == XmlPullParser.TEXT) {
					// Text, including whitespace between tags, becomes a text node of the element
					// that is open.
					current.appendChild(document.createTextNode(parser.getText()));
				} else if (eventType == XmlPullParser.END_TAG) {
					if (parser.getDepth() == depth) {
						return document;
					}
					// Closing an inner element returns to its parent. E.g. for <a><b/>x</a>
					// started at a (depth 1): b closes at depth 2, x is then added to a, and a
					// closes at depth 1, which returns the document.
					current = current.getParentNode();
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Parser and DOM builder errors leave as an unchecked exception, so callers need no
			// throws clause.
			throw new IllegalStateException(e);
		}
	}
}
