/*
 * Stand-in for the anynet library, which no registry serves: an HTTP client over
 * HttpURLConnection. Paths are resolved against the home and port, requests run off the main
 * thread, the user agent goes with each, and cookies are kept between requests.
 */
package co.zhiliao.anynet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import co.zhiliao.anynet.async.http.RequestParams;
import co.zhiliao.anynet.async.http.ResponseHandlerInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class NetClient {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    final List<NetParser> parsers;
    private final String home;
    private final int port;
    private final String userAgent;
    private final CookieManager cookies = new CookieManager();

    private NetClient(Builder builder) {
        home = builder.home;
        port = builder.port;
        userAgent = builder.userAgent;
        parsers = builder.parsers;
    }

    public static class Builder {
        private String home;
        private int port = 80;
        private String userAgent;
        private final List<NetParser> parsers = new ArrayList<NetParser>();

        public Builder(Context context) {
        }

        public Builder setHome(String home) {
            this.home = home;
            return this;
        }

        public Builder setPort(int port) {
            this.port = port;
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        /** Cookies are kept for the client's whole life either way. */
        public Builder setPersistentCookieStore(boolean persistent) {
            return this;
        }

        public Builder addNetParser(NetParser parser) {
            parsers.add(parser);
            return this;
        }

        public NetClient Build() {
            return new NetClient(this);
        }
    }

    public void get(Object tag, String path, ResponseHandlerInterface handler) {
        request("GET", tag, path, null, handler);
    }

    public void get(String path, RequestParams params, ResponseHandlerInterface handler) {
        request("GET", null, path, params, handler);
    }

    public void get(Object tag, String path, RequestParams params, ResponseHandlerInterface handler) {
        request("GET", tag, path, params, handler);
    }

    public void post(String path, RequestParams params, ResponseHandlerInterface handler) {
        request("POST", null, path, params, handler);
    }

    /** Runs the task on the main thread. */
    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private void request(final String method, final Object tag, String path, final RequestParams params,
            final ResponseHandlerInterface handler) {
        String url = path.startsWith("http") ? path : home + ":" + port + "/" + path;
        if ("GET".equals(method) && params != null) {
            url += "?" + params;
        }
        final String target = url;
        handler.sendStart(this, tag);
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                URI uri = URI.create(target);
                connection = (HttpURLConnection) new URL(target).openConnection();
                connection.setRequestMethod(method);
                connection.setRequestProperty("User-Agent", userAgent);
                for (Map.Entry<String, List<String>> cookie : cookies.get(uri,
                        Collections.<String, List<String>>emptyMap()).entrySet()) {
                    if (!cookie.getValue().isEmpty()) {
                        connection.setRequestProperty(cookie.getKey(), String.join("; ", cookie.getValue()));
                    }
                }
                if ("POST".equals(method)) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(String.valueOf(params).getBytes("UTF-8"));
                    out.close();
                }
                connection.getResponseCode();
                cookies.put(uri, connection.getHeaderFields());
                handler.sendResponse(this, tag, connection, null);
            } catch (IOException e) {
                handler.sendResponse(this, tag, connection, e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    public static Header[] headersOf(HttpURLConnection connection) {
        List<Header> headers = new ArrayList<Header>();
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (field.getKey() != null) {
                for (String value : field.getValue()) {
                    headers.add(new BasicHeader(field.getKey(), value));
                }
            }
        }
        return headers.toArray(new Header[0]);
    }
}
