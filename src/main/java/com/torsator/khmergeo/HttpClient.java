/*
 * Sends one JSON body by POST to a URL and reads the whole reply as UTF-8 text. Any IOException is
 * logged and turned into an empty string, and that includes an error status, because
 * getInputStream throws on one.
 */
package com.torsator.khmergeo;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs JSON to the web API and returns the answer's body, or "" when the request fails, so that
 * callers only meet a JSONException.
 */
public class HttpClient {
	private final String TAG = "HttpClient";

	public String postJsonData(String json, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4 KB at a time until read returns -1. Only the n bytes filled each time are
			// copied, so a short last chunk adds no stale buffer bytes.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (IOException ex) {
			Log.e(TAG, url + ": " + ex);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
