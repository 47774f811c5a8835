/*
 * Stand-in for the anynet library, which no registry serves: a request's parameters, sent as the
 * query of a GET or the form of a POST.
 */
package co.zhiliao.anynet.async.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /** Keys and values in turn: ("k", "word", "offset", 20). */
    public RequestParams(Object... keysAndValues) {
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            add(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
        }
    }

    public void add(String key, String value) {
        params.put(key, value);
    }

    /** The URL-encoded form: k=word&offset=20. */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
