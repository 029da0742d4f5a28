/*
 * Sends a body by POST over HttpURLConnection and returns the reply as a string, optionally run
 * through CryptoUtil.decrypt with a caller key. request() builds and configures the connection,
 * writes the body, and reads the whole reply through readAll(). Its finally block closes the
 * stream and disconnects on every exit path. isResponseOk() then checks a JSON reply's "code"
 * field. The connection and the 8 KB read buffer are instance fields reused by every call, so one
 * instance carries one request at a time.
 */
package com.megvii.apo.net;

import android.content.Context;
import android.text.TextUtils;

import com.megvii.apo.util.CryptoUtil;
import com.megvii.apo.util.DebugLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class HttpRequester {
    /**
     * Read buffer reused by readAll() across calls; replies are read in chunks of at most 8192
     * bytes.
     */
    byte[] buffer = new byte[8192];
    /**
     * 120000 ms, that is two minutes, used for both the connect and read timeouts.
     */
    private int connectTimeout = 120000;
    private HttpURLConnection conn;
    private Context context;
    private String method;
    private int readTimeout = 120000;
    private String url;

    public HttpRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    public final String request(String url, String body, Map<String, String> headers, String key) throws IOException {
        InputStream inputStream = null;
        try {
            // The method is fixed to POST on each call, so the GET/POST check below leaves it
            // unchanged and setDoOutput(true) is always reached.
            this.method = "POST";
            this.url = url;
            HttpURLConnection connection;
            // A null or empty URL leaves the connection null, and the method returns null without
            // sending anything.
            if (!TextUtils.isEmpty(this.method) && !TextUtils.isEmpty(this.url)) {
                if (!this.method.equals("GET") && !this.method.equals("POST")) {
                    this.method = "POST";
                }
                connection = (HttpURLConnection) new URL(this.url).openConnection();
                // Only https URLs get the cast to HttpsURLConnection; they are given the
                // platform's default socket factory and hostname verifier.
                if (this.url.startsWith("https")) {
                    HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                    httpsConnection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
                    httpsConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                }
                connection.setRequestMethod(this.method);
                connection.setDoInput(true);
                if ("POST".equals(this.method)) {
                    connection.setDoOutput(true);
                }
                connection.setInstanceFollowRedirects(true);
                connection.setConnectTimeout(this.connectTimeout);
                connection.setReadTimeout(this.readTimeout);
                connection.setRequestProperty("Pragma", "no-cache");
                connection.setRequestProperty("Accept", "*/*");
                connection.setRequestProperty("Content-Type", "application/json");
                // Caller headers are set after the defaults, so a header with the same name, such
                // as Content-Type, replaces the default value.
                if (headers != null && !headers.isEmpty()) {
                    for (String name : headers.keySet()) {
                        connection.setRequestProperty(name, headers.get(name));
                    }
                }
            } else {
                connection = null;
            }
            this.conn = connection;
            if (this.conn != null) {
                // With a null body nothing is written and the reply is read directly.
                if (body == null) {
                    inputStream = this.conn.getInputStream();
                } else {
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(this.conn.getOutputStream());
                    // String.getBytes() encodes the body with the platform default charset.
                    bufferedOutputStream.write(body.getBytes());
                    bufferedOutputStream.flush();
                    bufferedOutputStream.close();
                    // Asking for the response code sends the request. getInputStream() below
                    // throws IOException for an error status, and that exception reaches the
                    // caller after the finally block cleans up.
                    DebugLog.log("net code : " + this.conn.getResponseCode());
                    inputStream = this.conn.getInputStream();
                }
            }
            if (inputStream == null) {
                return null;
            }
            if (inputStream != null) {
                byte[] readAll = readAll(inputStream);
                if (readAll != null) {
                    // With a non-empty key, the raw reply bytes and the key's default-charset
                    // bytes go to CryptoUtil.decrypt, and the result is decoded with the default
                    // charset.
                    if (!TextUtils.isEmpty(key)) {
                        return new String(CryptoUtil.decrypt(readAll, key.getBytes()));
                    }
                    return new String(readAll);
                }
            }
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (this.conn != null) {
                    this.conn.disconnect();
                    this.conn = null;
                }
            } catch (Throwable throwable) {
                DebugLog.logError(throwable);
            }
        }
    }

    /**
     * Reads to end-of-stream in chunks of up to 8192 bytes; a 20000-byte reply takes at least
     * three reads: 8192, 8192 and 3616.
     */
    private byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            int read = inputStream.read(this.buffer);
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(this.buffer, 0, read);
        }
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return byteArray;
    }

    /**
     * Returns true only when the text parses as JSON and its "code" string equals "200". A null or
     * malformed response, or a missing key, throws inside the try, is logged and gives false.
     */
    public static boolean isResponseOk(String response) {
        try {
            if (new JSONObject(response).getString("code").equals("200")) {
                return true;
            }
        } catch (Throwable throwable) {
            DebugLog.logError(throwable);
        }
        return false;
    }
}
