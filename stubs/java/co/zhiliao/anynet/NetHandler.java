/*
 * Stand-in for the anynet library, which no registry serves: takes a reply through the client's
 * parsers and hands its data, parsed into the handler's own generic type, to the callbacks on the
 * main thread. With a cacher set, a cached value is offered before the request and a successful
 * reply's data is stored after onSuccess returns. A handler serves one request, until reborn.
 */
package co.zhiliao.anynet;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import co.zhiliao.anynet.async.http.ResponseHandlerInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public abstract class NetHandler<T> implements ResponseHandlerInterface {
    private final List<Callback> callbacks = new ArrayList<Callback>();
    private NetCacher cacher;
    private String cacheKey;
    private boolean finished = false;

    public abstract void onSuccess(NetResult result, T t, Object tag);

    public abstract void onFailure(NetResult result, Object tag);

    public void onFinish(Object tag) {
    }

    public void onCacheHited(T t, Object tag) {
    }

    public void setCacher(NetCacher cacher, String key) {
        this.cacher = cacher;
        this.cacheKey = key;
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void clearCallback() {
        callbacks.clear();
    }

    /** Lets a handler that has finished serve the next request. */
    public void reborn() {
        finished = false;
    }

    @Override
    public void sendStart(NetClient client, final Object tag) {
        final String cached = cacher == null ? null : cacher.cache.get(cacheKey);
        if (cached != null) {
            client.post(() -> onCacheHited(parseData(cached), tag));
        }
    }

    @Override
    public void sendResponse(NetClient client, final Object tag, HttpURLConnection connection, IOException error) {
        final List<NetParser> parsers = new ArrayList<NetParser>();
        for (NetParser parser : client.parsers) {
            if (parser.tryToParse(this)) {
                parsers.add(parser);
            }
        }
        NetResult result;
        T data = null;
        String dataJson = null;
        String body = null;
        Header[] headers = null;
        boolean success = false;
        try {
            if (error != null) {
                throw error;
            }
            int status = connection.getResponseCode();
            headers = NetClient.headersOf(connection);
            body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (status >= 300) {
                result = new NetResult(-status, connection.getResponseMessage());
            } else {
                String json = body;
                for (NetParser parser : parsers) {
                    json = parser.onParseJson(this, json);
                }
                JSONArray array = JSON.parseArray(json);
                result = array.getObject(0, NetResult.class);
                dataJson = array.size() > 1 ? array.getString(1) : null;
                data = parseData(dataJson);
                success = parsers.isEmpty() ? result.getCode() == 0 : parsers.get(0).isSuccess(result);
            }
        } catch (Exception e) {
            result = new NetResult(-1, String.valueOf(e));
        }
        final NetResult fResult = result;
        final T fData = data;
        final String fDataJson = dataJson;
        final String fBody = body;
        final Header[] fHeaders = headers;
        final boolean fSuccess = success;
        client.post(() -> dispatch(parsers, fSuccess, fResult, fData, fDataJson, fHeaders, fBody, tag));
    }

    private void dispatch(List<NetParser> parsers, boolean success, NetResult result, T data, String dataJson,
            Header[] headers, String body, Object tag) {
        if (finished) {
            return;
        }
        if (success) {
            for (NetParser parser : parsers) {
                parser.onSuccess(this, result, data, headers, body);
            }
            onSuccess(result, data, tag);
        } else {
            for (NetParser parser : parsers) {
                parser.onFailure(this, result, headers, body);
            }
            onFailure(result, tag);
        }
        for (Callback callback : new ArrayList<Callback>(callbacks)) {
            callback.onDispatchResult(this, result, data, headers, body);
        }
        if (success && cacher != null && dataJson != null) {
            cacher.cache.put(cacheKey, dataJson);
        }
        finished = true;
        onFinish(tag);
    }

    private T parseData(String json) {
        if (json == null) {
            return null;
        }
        Class<?> type = getClass();
        while (type.getSuperclass() != NetHandler.class) {
            type = type.getSuperclass();
        }
        Type handlerType = type.getGenericSuperclass();
        Type dataType = handlerType instanceof ParameterizedType
                ? ((ParameterizedType) handlerType).getActualTypeArguments()[0] : Object.class;
        return JSON.parseObject(json, dataType);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
