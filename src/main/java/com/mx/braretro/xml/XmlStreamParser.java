package com.mx.braretro.xml;

public class XmlStreamParser extends XmlParser {

	public XmlStreamParser(XmlParseListener listener) {
		super(listener);
	}
}
