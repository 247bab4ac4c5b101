/*
 * Sends a plain HTTP GET to the URL and returns the whole response body decoded as UTF-8 text; I/O
 * errors pass to the caller.
 */
package com.jalrovex.sandeep.HolyangelsRajpura;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

// Fetches the web service's answer for a URL (plain HTTP GET)
public class JsonParser {

	public String getJSON(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line endings, so each line gets one '\n', which turns CRLF into
				// LF and ends the text with a newline.
				body.append(line).append('\n');
			}
			reader.close();
			return body.toString();
		} finally {
			connection.disconnect();
		}
	}
}
