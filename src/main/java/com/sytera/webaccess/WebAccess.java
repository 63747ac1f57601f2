package com.sytera.webaccess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Small HTTP helpers. open gives a connection with the connect and read timeouts set. read drains
 * a stream into a byte array. sendRequest combines the two: it sends a GET, or a form POST when
 * fields are given, and returns the body decoded as UTF-8 text. DynamicAdData uses open and read
 * directly to fetch images.
 */
public class WebAccess {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 5000;

    /**
     * Fetches url, posting data as form fields when there are any, and returns the body, or "" when
     * the request fails.
     */
    public static String sendRequest(WebData[] data, String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            // With no fields the request stays a plain GET; setDoOutput makes it a POST. Fields
            // are URL-encoded as UTF-8 and joined with '&', e.g. name "a", value "x y" gives
            // "a=x+y".
            if (data.length > 0) {
                StringBuilder form = new StringBuilder();
                for (int i = 0; i < data.length; i++) {
                    if (i > 0)
                        form.append('&');
                    form.append(URLEncoder.encode(data[i].name, "UTF-8")).append('=')
                            .append(URLEncoder.encode(data[i].value, "UTF-8"));
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for error statuses such as 404, so those end in the catch
            // below.
            return new String(read(connection.getInputStream()), "UTF-8");
        } catch (Exception e) {
            // Every failure gives "", so an empty body and a failed request look the same to
            // callers.
            return "";
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    /**
     * Reads in 4 KB steps until read returns -1, then closes the stream.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
