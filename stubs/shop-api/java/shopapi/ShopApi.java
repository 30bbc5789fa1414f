/*
 * Stands in for the shop's backend, which can't be had here: every <scheme>://<host>/app/api/<Path> the app calls on the
 * hosts listed in stubs/hosts, the image host cdn.shop.example (PNG files under stubs/shop-api/images), and the payment
 * gateway pay.shop.example / secure.ccavenue.com (a billing service: see Gateway, it answers unpaid).
 * HTTP on port 80 (only /__stand-in/ and images; app API calls there are refused) and HTTPS on 443 of the address "shop-api.example" resolves to (through -Djdk.net.hosts.file), routing by
 * path only, whatever the host. State: Shop (users, carts, orders, wallets...), Catalogue (seed data), Services.
 */
package shopapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Security;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Entry point and public API for tests. Robolectric loads test classes once per sandbox, so this class can exist several
 * times in one JVM: the first copy that binds the ports serves; the others reach its state through /__stand-in/ paths.
 */
public final class ShopApi implements HttpHandler {
    static final String HOST = "shop-api.example";
    private static Shop shop;        // set in the copy of this class that serves
    private static boolean started;

    private ShopApi() {
    }

    /** Starts the stand-in once per JVM (idempotent). */
    public static synchronized void start() {
        if (started) return;
        File dir = new File(System.getProperty("shopapi.dir", "stubs/shop-api"));
        try {
            InetAddress address = InetAddress.getByName(HOST);
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress(address, 80), 0);
            } catch (BindException e) {
                if (!fetch("ping", "").contains("shop-api")) throw e;
                started = true;  // another copy of this class in this JVM serves
                return;
            }
            Shop s = new Shop(dir);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            ShopApi handler = new ShopApi();
            shop = s;
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", handler);
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "shop-api");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
            started = true;
            System.out.println("shop-api: serving http://" + HOST + " and https://" + HOST + " on " + address.getHostAddress());
        } catch (Exception e) {
            throw new IllegalStateException("shop-api could not start", e);
        }
    }

    /** Reloads the seed data: forgets users, carts, orders, wallets, devices and transactions. */
    public static void reset() {
        control("reset", "");
    }

    /** The last SMS text sent to that number ("Dear User, Your OTP is: NNNN"), or null. */
    public static String lastSms(String mobile) {
        return value("sms", mobile);
    }

    /** The user id registered for that number, or null. */
    public static String userIdOf(String mobile) {
        return value("userIdOf", mobile);
    }

    /** A copy of a user's state: profile, wallet, cart, wishlist, addresses, orders, ledger, transactions; null if none. */
    public static JSONObject user(String userId) {
        try {
            String text = value("user", userId);
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user's cart rows, as GetCartList gives them. */
    public static JSONArray cart(String userId) {
        return user(userId).optJSONArray("cart");
    }

    /** The product ids on the user's wishlist. */
    public static JSONArray wishlist(String userId) {
        return user(userId).optJSONArray("wishlist");
    }

    /** The user's orders, newest last, each as OrderDetails gives it (plus order_id and payment fields). */
    public static JSONArray orders(String userId) {
        return user(userId).optJSONArray("orders");
    }

    /** The user's wallet balance. */
    public static double walletBalance(String userId) {
        return user(userId).optDouble("wallet_amount");
    }

    /** The fcm id registered for a device (NotificationMaster, OtpVerfication), or null. */
    public static String device(String deviceId) {
        return value("device", deviceId);
    }

    /** The shop delivers an order: it and its open items become Delivered (status "3"/"5"), as dispatch would. */
    public static void deliver(String orderId) {
        control("deliver", orderId);
    }

    /** Adds a row to a user's wallet ledger (as the shop's own credits and debits do) and changes the balance; answers its txn_id. */
    public static String walletEntry(String userId, double amount, boolean credit, String type, String status, String message) {
        try {
            return value("walletEntry", new JSONObject().put("user_id", userId).put("amount", amount).put("credit", credit)
                    .put("type", type).put("status", status).put("message", message).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next call of that path (e.g. "GetLeftPower") answers res_code "0" with this message; reset() forgets it. */
    public static void failNext(String path, String message) {
        try {
            control("failNext", new JSONObject().put("path", path).put("message", message).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed data as loaded from stubs/shop-api/data/seed.json. */
    public static JSONObject seed() {
        try {
            return new JSONObject(value("seed", ""));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String value(String cmd, String arg) {
        try {
            Object v = new JSONObject(control(cmd, arg)).opt("value");
            return v == null || v == JSONObject.NULL ? null : String.valueOf(v);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String control(String cmd, String arg) {
        start();
        if (shop != null) {
            synchronized (shop) {
                return shop.control(cmd, arg);
            }
        }
        return fetch(cmd, arg);
    }

    private static String fetch(String cmd, String arg) {
        try {
            URL url = new URL("http://" + HOST + "/__stand-in/" + cmd + "?arg=" + URLEncoder.encode(arg, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(3000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            if ("ping".equals(cmd)) return "";
            throw new IllegalStateException("shop-api control " + cmd + " failed", e);
        }
    }

    private static SSLContext tls() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("test.tls.keystore", "target/test-tls/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pass);
        // A test run with Robolectric's Conscrypt ON needs the server on Conscrypt too (build-probe.md).
        SSLContext ctx = SSLContext.getInstance("TLS", Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    @Override
    public void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().trim();   // "GetProductDetails " arrives with its space trimmed or as %20
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = "application/json";
            int code = 200;
            byte[] out;
            String location = null;
            if (path.startsWith("/images/")) {
                File f = new File(shop.dir, "images/" + new File(path).getName());
                if (f.isFile()) {
                    out = Files.readAllBytes(f.toPath());
                    type = "image/png";
                } else {
                    code = 404;
                    out = ("no image " + f.getName()).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            } else if (path.startsWith("/__stand-in/")) {
                String arg = form(query).getOrDefault("arg", "");
                synchronized (shop) {
                    out = shop.control(path.substring(12), arg).getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/app/api/") && !(ex instanceof HttpsExchange)) {
                // a device refuses cleartext for this app (targetSdk 28, no cleartext permit): the call fails
                code = 403;
                type = "text/plain";
                out = ("cleartext refused: " + path).getBytes(StandardCharsets.UTF_8);
                System.out.println("shop-api: cleartext refused " + path);
            } else if (path.startsWith("/app/api/")) {
                JSONObject request = request(body, query);
                JSONObject reply;
                synchronized (shop) {
                    reply = shop.api(path.substring(9), request);
                }
                if (reply == null) {
                    code = 404;
                    reply = Shop.fail("No such path: " + path);
                }
                System.out.println("shop-api: " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path
                        + " " + request + " -> " + abbreviate(reply.toString()));
                out = new JSONObject().put("ecommerce", reply).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                Gateway.Page page = shop.gateway.handle(path, form(query), form(body));
                if (page == null) {
                    code = 404;
                    out = ("{\"ecommerce\":{\"res_code\":\"0\",\"res_msg\":\"No such path: " + path + "\"}}").getBytes(StandardCharsets.UTF_8);
                } else {
                    code = page.code;
                    type = page.type;
                    location = page.location;
                    out = page.body.getBytes(StandardCharsets.UTF_8);
                }
            }
            ex.getResponseHeaders().add("Content-Type", type);
            if (location != null) ex.getResponseHeaders().add("Location", location);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(out);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                byte[] out = String.valueOf(t).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, out.length);
                ex.getResponseBody().write(out);
            } catch (Exception ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    /** The request's "result" object: from a JSON body, else from form or query parameters; absent keys stay absent. */
    private static JSONObject request(String body, String query) throws Exception {
        JSONObject r = new JSONObject();
        String b = body.trim();
        if (b.startsWith("{")) {
            try {
                JSONObject o = new JSONObject(b);
                r = o.optJSONObject("result") != null ? o.getJSONObject("result") : o;
            } catch (Exception e) {
                // not JSON after all: treated as no keys
            }
        } else {
            for (Map.Entry<String, String> e : form(b).entrySet()) r.put(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : form(query).entrySet()) if (!r.has(e.getKey())) r.put(e.getKey(), e.getValue());
        return r;
    }

    static Map<String, String> form(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null || text.trim().isEmpty() || text.trim().startsWith("{")) return m;
        for (String pair : text.trim().split("&")) {
            int i = pair.indexOf('=');
            try {
                if (i > 0) m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (Exception e) {
                m.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return m;
    }

    private static String abbreviate(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "..." : s;
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
