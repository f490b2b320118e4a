/*
 * Abstract link between XmlParseListener and the handler classes; it adds no behavior and leaves
 * onParseEvent to subclasses.
 */
package com.mx.braretro.xml;

public abstract class XmlParseHandler implements XmlParseListener {

	public XmlParseHandler() {
	}
}
