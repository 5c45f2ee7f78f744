// Stand-in for the app's backend (the real server can't be had): the HTTP server.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's endpoints. Requests are the app's
 * NewPublicReq envelope (usrNo, tokenId, reqDetail as a JSON string, signType, signValue, deviceId,
 * deviceType, ipAddress, version, apiVersion); answers are the NewPublicResp envelope (retCode,
 * retMsg, respDetail as a JSON string, timstamp). Any base path is accepted in front of the
 * endpoint path, e.g. /estmadp2/login or /nagent-fds/v3/statistics/summary.
 */
public class BackendServer {

    public static final String TOKEN_EXPIRED = "100001";
    public static final String BAD_REQUEST = "SYS400";
    public static final String UNKNOWN_ENDPOINT = "SYS404";
    public static final String SERVER_ERROR = "SYS500";

    /** The app's base paths; the endpoint path is what follows the last of them. */
    static final Set<String> BASE_SEGMENTS = new HashSet<>(Arrays.asList("estmadp2", "nagent-fds"));

    /**
     * Endpoints the app marks @Headers(WithoutToken) in ICoroutineService, and adsCenter/adsList, which the
     * home page asks before anyone has logged in (the start-up advert); all others need a valid tokenId.
     */
    public static final Set<String> OPEN = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "adsCenter/adsList", "login", "smsCode", "register", "resetPassword", "imgCode", "wxBind", "version",
            "mobileFormat", "v3/applets/version", "agreement/info", "v3/appConfig/shopkeeper/status")));

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final Map<String, Handler> endpoints = new HashMap<>();
    private final HttpServer server;
    private boolean log;

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        LoginEndpoints.register(endpoints);
        HomeEndpoints.register(endpoints);
        ShellEndpoints.register(endpoints);
        WalletEndpoints.register(endpoints);
        PayEndpoints.register(endpoints);
        SettleEndpoints.register(endpoints);
        MessageEndpoints.register(endpoints);
        AccountEndpoints.register(endpoints);
        DeviceEndpoints.register(endpoints);
        StaffEndpoints.register(endpoints);
        CardEndpoints.register(endpoints);
        MrchEditEndpoints.register(endpoints);
        Home2Endpoints.register(endpoints);
        CosEndpoints.register(endpoints);
        MrchEndpoints.register(endpoints);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        UpdateEndpoints.register(endpoints, server, store);
        WalletEndpoints.registerCos(server, store);
        MrchEditEndpoints.registerEsignFiles(server, store);
        server.start();
    }

    public static BackendServer start(int port) {
        return start(port, Store.loadDefault());
    }

    public static BackendServer start(int port, Store store) {
        try {
            return new BackendServer(port, store);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ ; the app's base paths (estmadp2/, nagent-fds/) go after it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    public Map<String, Handler> endpoints() {
        return endpoints;
    }

    public void stop() {
        server.stop(0);
    }

    // ---- one request ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String response = answer(ex.getRequestURI().getPath(), readBody(ex.getRequestBody()), ex.getRequestHeaders().getFirst("tokenId"));
            byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    /** Handles one request body sent to this URL path and returns the response body. */
    String answer(String urlPath, String body, String headerToken) {
        String path = endpointPath(urlPath);
        JsonObject envelope;
        JsonObject reqDetail;
        try {
            JsonElement parsed = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            envelope = parsed.getAsJsonObject();
            reqDetail = reqDetail(envelope);
        } catch (RuntimeException e) {
            store.record(new Received(path == null ? urlPath : path, new JsonObject(), null, new JsonObject()));
            return envelope(Result.error(BAD_REQUEST, "请求报文不是 JSON 对象: " + e.getMessage()));
        }
        String token = LoginEndpoints.string(envelope, "tokenId");
        if (token == null || token.isEmpty()) token = headerToken;
        store.record(new Received(path == null ? urlPath : path, reqDetail, token, envelope));

        Result result;
        Handler handler = path == null ? null : endpoints.get(path);
        if (handler == null) {
            result = Result.error(UNKNOWN_ENDPOINT, "后端替身没有这个接口: " + urlPath);
        } else if (!OPEN.contains(path) && store.userByToken(token) == null) {
            result = Result.error(TOKEN_EXPIRED, "登录已失效，请重新登录");
        } else {
            try {
                synchronized (store) {
                    result = handler.handle(store, reqDetail, token);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                result = Result.error(SERVER_ERROR, "后端替身出错: " + e);
            }
        }
        if (log) System.out.println(urlPath + " " + reqDetail + " -> " + result);
        return envelope(result);
    }

    /**
     * The endpoint path after the last app base segment (estmadp2, nagent-fds). With another
     * prefix: the whole path if it is an endpoint, else the longest endpoint it ends with.
     */
    String endpointPath(String urlPath) {
        String[] segments = urlPath.replaceAll("^/+|/+$", "").split("/+");
        for (int i = segments.length - 1; i >= 0; i--) {
            if (BASE_SEGMENTS.contains(segments[i])) {
                return String.join("/", Arrays.copyOfRange(segments, i + 1, segments.length));
            }
        }
        for (int i = 0; i < segments.length; i++) {
            String candidate = String.join("/", Arrays.copyOfRange(segments, i, segments.length));
            if (endpoints.containsKey(candidate)) return candidate;
        }
        return null;
    }

    /** reqDetail as the app sends it (a JSON string); an object, or a reqBody object, is taken as well. */
    private static JsonObject reqDetail(JsonObject envelope) {
        JsonElement detail = envelope.get("reqDetail");
        if (detail == null || detail.isJsonNull()) detail = envelope.get("reqBody");
        if (detail == null || detail.isJsonNull()) return new JsonObject();
        if (detail.isJsonPrimitive()) {
            String text = detail.getAsString().trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }
        return detail.getAsJsonObject();
    }

    private static String envelope(Result result) {
        JsonObject resp = new JsonObject();
        resp.addProperty("retCode", result.code);
        resp.addProperty("retMsg", result.msg);
        if (result.detail != null) resp.addProperty("respDetail", GSON.toJson(result.detail));
        resp.addProperty("timstamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        resp.addProperty("status", result.isSuccess() ? "SUCCESS" : "FAIL");
        if (result.tokenId != null) resp.addProperty("tokenId", result.tokenId);
        return GSON.toJson(resp);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the stand-in on -Dbackend.port (default 8089) until the process is stopped. */
    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("backend.port", "8089"));
        final BackendServer server = start(port);
        server.log = true;
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Backend stand-in listening on " + server.baseUrl()
                + " (e.g. " + server.baseUrl() + "estmadp2/login)");
    }
}
