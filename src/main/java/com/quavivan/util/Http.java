/*
 * Sends a blocking form POST or a background GET over HttpURLConnection. Both pass the response
 * through readBody, which reads the body as UTF-8 and disconnects whether reading works or not.
 * Failures come back as an empty string rather than an exception, so an empty result stands for
 * both a failed request and an empty body.
 */
package com.quavivan.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class Http {
	private static final String TAG = "Http";

	/**
	 * Receives the GET result on the worker thread, not on the main thread.
	 */
	public interface Callback {
		void onResult(String data);
	}

	private Http() {
	}

	/**
	 * Form-encoded POST; returns the body, or "" when the request fails.
	 */
	public static String post(String url, Map<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Keys and values are URL-encoded, so {"name": "a b", "id": null} becomes
				// "name=a+b&id=".
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			// Runs on the caller's thread and blocks it until the reply is read.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return readBody(conn);
		} catch (IOException e) {
			Log.e(TAG, "post " + url + ": " + e);
			return "";
		}
	}

	/**
	 * GET with the given headers, sent off the calling thread; the body, or "" when the request
	 * fails, goes to the callback.
	 */
	public static void get(final String url, final Map<String, String> headers, final Callback callback) {
		// Each call gets a new thread, and the callback runs on it, so UI work in the callback
		// must be posted to the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					for (Map.Entry<String, String> entry : headers.entrySet()) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
					result = readBody(conn);
				} catch (IOException e) {
					Log.e(TAG, "get " + url + ": " + e);
				}
				// Called exactly once per request, with "" after any IOException.
				callback.onResult(result);
			}
		}).start();
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		try {
			// For error statuses getInputStream throws, so those replies also end up as "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
