/*
 * Helpers for parsing URL query strings and for fetching a URL's body either into a file as bytes
 * or as text. Failures are printed or ignored rather than thrown, so callers see only missing
 * entries, no file, or null.
 */
package com.mx.garralia.net;

import com.mx.calnovan.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Dictionary;
import java.util.StringTokenizer;

import org.apache.http.client.ClientProtocolException;

public final class QueryUtil {
	public static void parseQuery(String query, Dictionary map) {
		if (query != null) {
			try {
				// Plus signs become spaces before splitting on &, and each part is URL-decoded; a
				// part without = maps to an empty value, e.g. a=1&b maps a to 1 and b to an empty
				// string. Duplicate keys keep the last value, and an error stops parsing with
				// earlier pairs kept.
				StringTokenizer st = new StringTokenizer(query.replace('+', ' '), "&");

				while (st.hasMoreTokens()) {
					String e = st.nextToken();
					int sep = e.indexOf('=');
					if (sep < 0) {
						map.put(URLDecoder.decode(e), "");
					} else {
						map.put(URLDecoder.decode(e.substring(0, sep)), URLDecoder.decode(e.substring(sep + 1)));
					}
				}
			} catch (Exception ignored) {
				;
			}

		}
	}

	public static void saveDecodedToFile(String url, String file) {
		try {
			byte[] e = HttpHelper.fetchBytes(url);
			File f;
			// A name without a slash is used as given; otherwise missing parent directories are
			// created first.
			if (file.indexOf('/') < 0) {
				f = new File(file);
			} else {
				String path = PathUtil.getDirectory(file);
				String fileName = PathUtil.getFileName(file);
				if (!path.equals("")) {
					File fi = new File(path);
					if (!fi.exists()) {
						fi.mkdirs();
					}
					f = new File(fi, fileName);
				} else {
					f = new File(fileName);
				}
			}

			FileOutputStream fos = new FileOutputStream(f);
			try {
				fos.write(e);
			} finally {
				fos.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	public static String decode(String url) {
		String document = null;
		try {
			document = HttpHelper.fetchText(url);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null when the fetch fails with a protocol or IO error.
		return document;
	}
}
