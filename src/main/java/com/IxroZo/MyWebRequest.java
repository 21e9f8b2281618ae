package com.IxroZo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class MyWebRequest {


	public void GetUrlOfNew(final MainActivity act) {

		String appName = act.getPackageName();
		HttpURLConnection myHttpURLConnection = null;
		try {
			URL myURL = new URL(
					"http://portal.example/games/gameNameNew.asp?appName="
							+ appName);
			myHttpURLConnection = (HttpURLConnection) myURL.openConnection();

			InputStream inputStream = myHttpURLConnection.getInputStream();

			String respString = getStringFromStream(inputStream);
			final String[] resultParts = respString.split("_split_");
			act.webView.post(new Runnable() {
				@Override
				public void run() {
					try {
						act.webView.loadUrl("javascript:setImageAndHtml("
								+ jsString(resultParts[0]) + "," + jsString(resultParts[1]) + ","
								+ jsString(resultParts[2]) + ")");
					} catch (Exception ex) {

					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myHttpURLConnection != null) {
				myHttpURLConnection.disconnect();
			}
		}

	}

	// A part of the answer reaches the page as a string, never as code: the quotes of a
	// string literal are taken off, and the text is quoted again (% kept from URL decoding).
	static String jsString(String part) {
		String text = part.trim();
		if (text.length() > 1 && (text.charAt(0) == '\'' || text.charAt(0) == '"')
				&& text.charAt(text.length() - 1) == text.charAt(0))
			text = text.substring(1, text.length() - 1).replaceAll("\\\\(.)", "$1");
		return JSONObject.quote(text).replace("%", "%25");
	}

	String getStringFromStream(InputStream inputStream) {
		int n = 0;
		char[] buffer = new char[1024];
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder builder = new StringBuilder();
		while (true) {
			try {
				n = reader.read(buffer, 0, buffer.length);
			} catch (IOException e) {
				e.printStackTrace();
				// a failed read ends the stream instead of retrying forever
				n = -1;
			}

			if (n < 0)
				break;
			builder.append(buffer, 0, n);
		}
		return builder.toString();
	}
}
