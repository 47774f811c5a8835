/*
 * Stand-in for the game portal's server, which can't be had: a JDK HttpServer that computes each
 * reply from data.json beside it and from the request, in the {"res":{...},"data":{...}} envelope
 * the app parses. The app keeps its own hosts; the JVM reaches this server through the standard
 * proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=its port), so requests arrive with
 * absolute URIs and are routed by path. Logs posted to /appLog are kept and can be read back.
 */
package portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Loads data.json once at construction, then serves every path on a four-thread pool through
 * handle, which records the request, serves /files/ paths as raw bytes from the folder and passes
 * every other path to route. route picks the action by exact path, and most actions filter the
 * games list with a predicate and cut one page from it. Its result is wrapped by envelope with
 * code 0, while any IllegalArgumentException from route or its helpers becomes code -1 with the
 * message as detail, still under HTTP status 200. logs and requests are synchronized lists shared
 * by the pool threads and handed out only as copies.
 */
public class PortalServer {
    /**
     * Fixed page length for every paged action; the client's offset is read from the query but no
     * limit is.
     */
    public static final int PAGE_SIZE = 9;
    /**
     * Resolved against the JVM's working directory, so the server must run from the folder that
     * holds stubs.
     */
    static final File DIR = new File("stubs/server/portal");

    private final JSONObject data;
    private final HttpServer server;
    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the server on a free port of this machine and points the JVM's HTTP proxy at it. */
    public static PortalServer startAndPointProxy() throws IOException {
        PortalServer portal = new PortalServer();
        // Only plain http connections follow these keys; https connections use their own proxy
        // properties and bypass this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(portal.port()));
        return portal;
    }

    public PortalServer() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(new File(DIR, "data.json").toPath()),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        // Up to four requests run at once, which is why logs and requests are synchronized lists.
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The logs posted so far, as received. */
    public List<String> logs() {
        // A copy, so callers can iterate while pool threads keep appending.
        return new ArrayList<String>(logs);
    }

    /** The paths requested so far, with their queries. */
    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The query is kept raw, undecoded, so a search for "a b" is recorded as
        // /app/search.json?k=a%20b.
        requests.add(path + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/files/")) {
                // Dropping the leading slash makes /files/x.png resolve to DIR/files/x.png.
                File file = new File(DIR, path.substring(1));
                byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                // A missing file gives 404 with no body.
                send(exchange, bytes == null ? 404 : 200, bytes == null ? new byte[0] : bytes);
                return;
            }
            JSONObject reply = route(path, query, exchange);
            // route returns null for /appLog, which reaches the client as "data":null.
            send(exchange, 200, envelope(0, "ok", reply).getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            // Failures keep HTTP 200, so a client must look at res.code, not the status, to tell
            // them apart.
            send(exchange, 200, envelope(-1, e.getMessage(), null).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject route(String path, Map<String, String> query, HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        switch (path) {
            case "/app/all.json":
                return page(games(g -> true), query);
            case "/app/games.json": {
                int gameType = number(query, "gameType", 0);
                int categoryId = number(query, "categoryId", 0);
                // Zero or a negative value disables that filter: gameType=3&categoryId=0 keeps
                // type-3 games of every category.
                Predicate<JSONObject> filter = g -> (gameType <= 0 || g.getIntValue("gameType") == gameType)
                        && (categoryId <= 0 || g.getIntValue("categoryId") == categoryId);
                JSONObject page = page(games(filter), query);
                page.put("gameType", gameType);
                return page;
            }
            case "/app/search.json": {
                String k = required(query, "k");
                // Case-sensitive substring match on either the title or the detail.
                return page(games(g -> g.getString("title").contains(k) || g.getString("detail").contains(k)), query);
            }
            case "/app/autoComplete.json": {
                String k = required(query, "k");
                List<String> titles = new ArrayList<String>();
                // Not paged: every matching title is returned.
                for (JSONObject game : games(g -> g.getString("title").contains(k))) {
                    titles.add(game.getString("title"));
                }
                reply.put("list", titles);
                return reply;
            }
            case "/app/ad.json":
                reply.put("ads", data.getJSONArray("ads"));
                return reply;
            case "/app/tags.json": {
                JSONArray categories = new JSONArray();
                for (Object item : data.getJSONArray("categories")) {
                    // The clone keeps the per-request count out of the shared data that other
                    // threads read.
                    JSONObject category = (JSONObject) ((JSONObject) item).clone();
                    int cid = category.getIntValue("cid");
                    // A category whose cid matches three games gets count 3.
                    category.put("count", games(g -> g.getIntValue("categoryId") == cid).size());
                    categories.add(category);
                }
                reply.put("categories", categories);
                return reply;
            }
            case "/app/faxian.json":
                reply.put("list", data.getJSONArray("activities"));
                // The whole list is sent; totalCount is its length, not a page total.
                reply.put("totalCount", data.getJSONArray("activities").size());
                return reply;
            case "/app/queryMsg.json": {
                String begin = required(query, "beginTime");
                String end = required(query, "endTime");
                JSONArray messages = new JSONArray();
                for (Object item : data.getJSONArray("messages")) {
                    String time = ((JSONObject) item).getString("publishTime");
                    // Plain string order over the half-open range [beginTime, endTime): a message
                    // at exactly endTime is left out, one at beginTime kept; it matches time order
                    // only when both sides use the same fixed-width format.
                    if (time.compareTo(begin) >= 0 && time.compareTo(end) < 0) {
                        messages.add(item);
                    }
                }
                reply.put("messages", messages);
                return reply;
            }
            case "/version/query.jsonp":
                // Returned as stored, wrapped in the same JSON envelope despite the .jsonp path.
                return data.getJSONObject("version");
            case "/doudou/queryShanping.json":
                reply.put("shanpingUrl", data.getString("welcome"));
                return reply;
            case "/appLog":
                // The body is parsed as a form before the method is checked, so a GET with no body
                // ends with log null and the error below.
                String log = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .get("log");
                if (!"POST".equals(exchange.getRequestMethod()) || log == null) {
                    throw new IllegalArgumentException("a log is posted as the form field log");
                }
                logs.add(log);
                return null;
            default:
                throw new IllegalArgumentException("no such action: " + path);
        }
    }

    /**
     * Hands back the shared objects themselves, in data.json order, not copies.
     */
    private List<JSONObject> games(Predicate<JSONObject> filter) {
        List<JSONObject> games = new ArrayList<JSONObject>();
        for (Object game : data.getJSONArray("games")) {
            if (filter.test((JSONObject) game)) {
                games.add((JSONObject) game);
            }
        }
        return games;
    }

    /** The page of games at the request's offset, with the page size as limit and the total. */
    private static JSONObject page(List<JSONObject> games, Map<String, String> query) {
        int offset = number(query, "offset", 0);
        JSONObject page = new JSONObject();
        // Both bounds are clamped to the list size: with 20 games, offset 18 gives games 18 and
        // 19, and offset 30 gives an empty list.
        page.put("games", games.subList(Math.min(offset, games.size()), Math.min(offset + PAGE_SIZE, games.size())));
        // The requested offset is echoed even when it lies past totalCount.
        page.put("offset", offset);
        page.put("limit", PAGE_SIZE);
        page.put("totalCount", games.size());
        return page;
    }

    private static String required(Map<String, String> query, String key) {
        String value = query.get(key);
        // A key sent with no value, such as k=, counts as missing.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value;
    }

    private static int number(Map<String, String> query, String key, int defaultValue) {
        try {
            // A key present but empty, such as offset=, fails parseInt and is reported as not a
            // number rather than taking the default.
            return query.containsKey(key) ? Integer.parseInt(query.get(key)) : defaultValue;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + key);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<String, String>();
        // A pair without '=' maps its key to an empty string, and a repeated key keeps its last
        // value.
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            // URLDecoder also turns '+' into a space.
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String envelope(int code, String detail, JSONObject payload) {
        JSONObject res = new JSONObject();
        res.put("code", code);
        res.put("detail", detail);
        JSONObject reply = new JSONObject();
        reply.put("res", res);
        reply.put("data", payload);
        // WriteMapNullValue keeps "data":null in the output instead of dropping the key.
        return JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown
        // length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
