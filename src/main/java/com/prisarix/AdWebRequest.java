/*
 * Fetches a text reply from an ad host for this app's package and turns the response into a
 * string. GetUrlOfNew opens the HTTP connection and hands its input stream to getStringFromStream,
 * which decodes it as UTF-8 in chunks. The connection is disconnected in the finally block whether
 * or not the request succeeds.
 */
package com.prisarix;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdWebRequest
{
    public void GetUrlOfNew(Activity activity) {
        final String packageName = activity.getPackageName();
        HttpURLConnection urlConnection = null;
        try {
            // The package name is appended as-is as the appName query value, so the host can
            // answer per app.
            URL url = new URL("http://adhost.example/games/gameNameNew.asp?appName=" + packageName);
            urlConnection = (HttpURLConnection) url.openConnection();
            String result = getStringFromStream(urlConnection.getInputStream());
            // The reply is cut wherever the literal text _split_ appears; a reply without that
            // marker yields a one-element array.
            String holdingURL[] = result.split("_split_");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
    /**
     * Reads until read returns -1 and appends only the rsz chars actually filled, so a 2500-char
     * body arrives as 1024, 1024 and then 452.
     */
    String getStringFromStream(InputStream is) {
        final int bufferSize = 1024;
        final char[] buffer = new char[bufferSize];
        final StringBuilder out = new StringBuilder();
        Reader in = null;
        try {
            in = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        while (true) {
            int rsz = 0;
            try {
                rsz = in.read(buffer, 0, buffer.length);
            } catch (IOException e) {
                e.printStackTrace();
                // Stop reading on a failed read instead of retrying forever
                rsz = -1;
            }
            if (rsz < 0) {
                break;
            }
            out.append(buffer, 0, rsz);
        }
        return out.toString();
    }
}
