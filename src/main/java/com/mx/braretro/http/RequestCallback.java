/*
 * Receives the body stream of a finished HTTP request; XmlDocumentHandler implements it to parse
 * XML.
 */
package com.mx.braretro.http;

import java.io.InputStream;

/**
 * Gets the body of a finished request.
 */
public interface RequestCallback {

	public abstract void onResponse(InputStream in);
}
