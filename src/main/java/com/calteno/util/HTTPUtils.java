/*
 * Keeps one response cache for the whole process, and offers helpers for HTTP fetches: a new
 * client per call, and reading a response stream fully into a string.
 */
package com.calteno.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HTTPUtils {
	/**
	 * Static, so every loader shares it; PostLoaderTest clears it to force a real request.
	 */
	private static final ResponseMemoryCache responseMemoryCache = new ResponseMemoryCache();

	public static ResponseMemoryCache getResponseMemoryCache() {
		return responseMemoryCache;
	}

	// A client of its own for each request: loaders of several lists may fetch at once.
	public static HttpClient getHttpClient() {
		return new DefaultHttpClient();
	}

	public static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			// read returns -1 at the end of the stream and may fill less than the buffer, so only
			// n bytes are written.
			while ((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Closes the stream even when a read throws.
			is.close();
		}
		// Decodes as UTF-8 whatever charset the response declares.
		return out.toString("UTF-8");
	}
}
