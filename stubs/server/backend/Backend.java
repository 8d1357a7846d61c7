/*
 * Stand-in for the app's servers: the app server (app.example), the module, central and back-office
 * servers of the mobile portal, and, over TLS on port 443, the WeChat and Weibo sign-in APIs.
 * One small HTTP server with in-memory state; every area of the app registers its paths in
 * a class of its own beside this one (UserApi, PointApi, FrameworkApi, ShopApi, PushApi).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** What a path answers: a request in, a reply out. */
    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    /** One request: its path, method, and every parameter from the query, a form body or a JSON object body. */
    public static class Req {
        public String method;
        public String path;
        public String host;
        public String body = "";
        public final Map<String, String> params = new LinkedHashMap<String, String>();

        public String get(String name) {
            String v = params.get(name);
            if (v == null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(name)) {
                        return e.getValue();
                    }
                }
            }
            return v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    /** An answer: status, content type and bytes. */
    public static class Reply {
        public int status = 200;
        public String type;
        public byte[] data;

        public static Reply of(String type, byte[] data) {
            Reply r = new Reply();
            r.type = type;
            r.data = data;
            return r;
        }

        public static Reply json(Object o) {
            String s = o instanceof String ? (String) o : JSON.toJSONString(o);
            return of("application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply xml(String s) {
            return of("text/xml; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String s) {
            return of("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound() {
            Reply r = html("not found");
            r.status = 404;
            return r;
        }
    }

    /** Paths are matched case-insensitively, whatever the host. */
    private static final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    private static HttpServer http;
    private static HttpsServer https;

    private Backend() {
    }

    public static void route(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    /** Starts the server once per JVM; when the ports are already taken by a running one, uses that. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            UserApi.register();
            PointApi.register();
            FrameworkApi.register();
            ShopApi.register();
            PushApi.register();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", Backend::serve);
            http.setExecutor(Executors.newFixedThreadPool(4));
            http.start();
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.createContext("/", Backend::serve);
            https.setExecutor(Executors.newFixedThreadPool(2));
            https.start();
        } catch (BindException taken) {
            System.out.println("backend: ports taken, using the running server");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SSLContext tls() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore", "stubs/server.p12");
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void serve(HttpExchange ex) {
        Reply reply;
        try {
            Req req = read(ex);
            Route route = routes.get(req.path.toLowerCase());
            reply = route == null ? Reply.notFound() : route.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.html("error: " + e);
            reply.status = 500;
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            // one request a connection: the app's client never reuses one the server has dropped
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(reply.status, reply.data.length == 0 ? -1 : reply.data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.host = ex.getRequestHeaders().getFirst("Host");
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        req.body = buf.toString(StandardCharsets.UTF_8);
        String body = req.body.trim();
        if (body.startsWith("{")) {
            JSONObject o = JSON.parseObject(body);
            for (String k : o.keySet()) {
                Object v = o.get(k);
                req.params.put(k, v == null ? null : String.valueOf(v));
            }
        } else if (!body.isEmpty() && !body.startsWith("<")) {
            parseForm(body, req.params);
        }
        return req;
    }

    private static void parseForm(String raw, Map<String, String> into) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }
}
