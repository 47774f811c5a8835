/*
 * Each public call builds an ordered parameter map and hands it to post, which starts a new thread
 * for that call. The thread writes the multipart body, reads the reply and posts one callback to
 * the main looper. A status below 400 gives onComplete with the body. A status of 400 or more
 * gives onWeiboException with the error body, and an IOException gives it with the exception's
 * message. Calls share only the token, so several may run at once and their replies can arrive in
 * any order. The listener must not be null.
 */
package com.selvivel.game.share.weibo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts statuses through the Weibo open API, as multipart forms signed with the access token, off
 * the main thread; the listener hears the reply on the main thread.
 */
public class StatusesAPI {
    private static final String API_SERVER = "https://api.weibo.com/2/statuses/";
    /**
     * Every part is bounded by this fixed line, so the form only splits correctly while no value
     * or image bytes contain it.
     */
    private static final String BOUNDARY = "----statuses";

    private final Oauth2AccessToken accessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        post("update.json", params(content, lat, lon), null, listener);
    }

    public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
        post("upload.json", params(content, lat, lon), bitmap, listener);
    }

    /**
     * url is always sent; pic_id is sent only when picIds is given.
     */
    public void uploadUrlText(String content, String url, String picIds, String lat, String lon,
            RequestListener listener) {
        Map<String, String> params = params(content, lat, lon);
        params.put("url", url);
        if (picIds != null) {
            params.put("pic_id", picIds);
        }
        post("upload_url_text.json", params, null, listener);
    }

    private Map<String, String> params(String content, String lat, String lon) {
        // Insertion order is kept, so the fields go out as token, status, lat, long, then any
        // extras the caller adds.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("access_token", accessToken.token);
        params.put("status", content);
        params.put("lat", lat);
        params.put("long", lon);
        return params;
    }

    private void post(final String action, final Map<String, String> params, final Bitmap pic,
            final RequestListener listener) {
        // The Handler is bound to the main looper whatever thread calls, so callbacks always land
        // on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(API_SERVER + action).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // Each part is the delimiter line, its header, a blank line, the value and
                        // a CRLF, all written as UTF-8 bytes.
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                                + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
                    }
                    if (pic != null) {
                        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; "
                                + "filename=\"pic.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
                        pic.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    // The closing delimiter, with its trailing dashes, ends the form.
                    out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                    // Closing the stream first finishes the body; getResponseCode then sends the
                    // request and waits for the status.
                    out.close();
                    final int status = connection.getResponseCode();
                    // getInputStream throws for error statuses, so those read the error stream
                    // instead; a 400 reply's body becomes the exception's text.
                    final String reply = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status < 400) {
                                listener.onComplete(reply);
                            } else {
                                listener.onWeiboException(new WeiboException(reply));
                            }
                        }
                    });
                } catch (final IOException e) {
                    // Only an IOException reaches the listener this way.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWeiboException(new WeiboException(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // A null stream, which getErrorStream may give, reads as an empty reply. Bytes are
        // collected before decoding, so UTF-8 characters split across two buffers come out whole.
        for (int n; in != null && (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
