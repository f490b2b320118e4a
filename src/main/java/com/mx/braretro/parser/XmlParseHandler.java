package com.mx.braretro.parser;

public abstract class XmlParseHandler extends com.mx.braretro.xml.XmlParseHandler {

	public XmlParseHandler() {
	}
}
