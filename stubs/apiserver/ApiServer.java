// Stand-in for the app's API server (not part of this code base): a small HTTP server on loopback
// holding orders and the newest app version from data.json beside it. It serves order detail,
// forward-only status changes, cancel before pickup, stops reached, location batches (mileage
// and driver price from the order's fees), version info and the APK download.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ApiServer {
    /** The port of NetApi's default base address. */
    public static final int PORT = 28080;

    private static HttpServer server;
    private static JsonObject data;
    private static final Map<Integer, double[]> lastPoint = new HashMap<>();
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static final Gson gson = new GsonBuilder().serializeNulls().create();

    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    /** Starts the server once; the port comes from the "dordavik.api" property, else PORT. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        String base = System.getProperty("dordavik.api");
        int port = base == null ? PORT : URI.create(base).getPort();
        try {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                // Another run holds the port: take a free one and point NetApi (read when it loads) at it.
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                System.setProperty("dordavik.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", ApiServer::handle);
        server.start();
        if (data == null) {
            reset();
        }
    }

    /** Reloads data.json and clears the request log. */
    public static synchronized void reset() {
        data = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        lastPoint.clear();
        requests.clear();
    }

    /** Requests so far, each "METHOD /path?query body". */
    public static List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The live data (orders, version), for a run that wants to change it. */
    public static JsonObject data() {
        return data;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("API server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Thread.currentThread().join();
    }

    private static synchronized void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
        String path = ex.getRequestURI().getPath();
        JsonObject version = data.getAsJsonObject("version");
        if (path.equals("/" + version.get("url").getAsString())) {
            send(ex, 200, "application/vnd.android.package-archive", apk(version.get("version").getAsString()));
            return;
        }
        JsonObject reply = new JsonObject();
        try {
            JsonElement result = route(path, ex.getRequestHeaders().getFirst("token"), body);
            if (result == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            reply.addProperty("retcode", 0);
            reply.addProperty("retmsg", "");
            reply.add("data", result);
        } catch (RuntimeException e) {
            reply.addProperty("retcode", -1);
            reply.addProperty("retmsg", e instanceof Refused ? e.getMessage() : "参数错误");
            reply.add("data", null);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonElement route(String path, String token, String body) {
        if (path.equals("/api/version")) {
            JsonObject v = data.getAsJsonObject("version").deepCopy();
            v.addProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + v.get("url").getAsString());
            return v;
        }
        if (path.startsWith("/api/order/detail/")) {
            return view(order(Integer.parseInt(path.substring("/api/order/detail/".length())), token));
        }
        if (path.equals("/api/order/locations")) {
            return locations(JsonParser.parseString(body).getAsJsonObject(), token);
        }
        Map<String, String> form = form(body);
        if (path.equals("/api/order/status")) {
            JsonObject order = order(Integer.parseInt(form.get("orderId")), token);
            int status = Integer.parseInt(form.get("status"));
            if (order.get("accessStatus").getAsInt() == 3) {
                throw new Refused("订单已取消");
            }
            if (status <= order.get("tripStatus").getAsInt() || status > 6) {
                throw new Refused("订单状态不能回退");
            }
            order.addProperty("tripStatus", status);
            return view(order);
        }
        if (path.equals("/api/order/cancel")) {
            JsonObject order = order(Integer.parseInt(form.get("orderId")), token);
            if (order.get("accessStatus").getAsInt() == 3) {
                throw new Refused("订单已取消");
            }
            if (order.get("tripStatus").getAsInt() >= 5) {
                throw new Refused("乘客已上车，不能取消订单");
            }
            order.addProperty("accessStatus", 3);
            return view(order);
        }
        if (path.equals("/api/order/stop")) {
            for (JsonElement o : data.getAsJsonArray("orders")) {
                for (JsonElement s : o.getAsJsonObject().getAsJsonArray("stops")) {
                    JsonObject stop = s.getAsJsonObject();
                    if (stop.get("id").getAsString().equals(form.get("stopId"))) {
                        order(o.getAsJsonObject().get("id").getAsInt(), token);
                        if (!stop.get("reachTime").isJsonNull()) {
                            throw new Refused("已到达该途经点");
                        }
                        stop.addProperty("reachTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        stop.addProperty("reachGis", form.get("lnglat"));
                        return stop;
                    }
                }
            }
            throw new Refused("途经点不存在");
        }
        return null;
    }

    /** Adds the distance between the samples (while the passenger is on board) and prices it. */
    private static JsonObject locations(JsonObject req, String token) {
        JsonObject order = order(req.get("orderId").getAsInt(), token);
        int id = order.get("id").getAsInt();
        boolean onBoard = order.get("tripStatus").getAsInt() == 5;
        double meter = order.get("meter").getAsDouble();
        for (JsonElement e : JsonParser.parseString(req.get("pos").getAsString()).getAsJsonArray()) {
            double[] p = {e.getAsJsonObject().get("lat").getAsDouble(), e.getAsJsonObject().get("lng").getAsDouble()};
            double[] last = lastPoint.put(id, p);
            if (onBoard && last != null) {
                meter += distance(last, p);
            }
        }
        int second = order.get("second").getAsInt() + (onBoard ? req.get("second").getAsInt() : 0);
        double price = round(order.get("mileageFee").getAsDouble() * meter / 1000);
        double total = round(order.get("startFee").getAsDouble() + price
                + order.get("tollFee").getAsDouble() + order.get("waitTimeFee").getAsDouble());
        order.addProperty("meter", round(meter));
        order.addProperty("second", second);
        order.addProperty("totalPrice", total);
        JsonObject r = new JsonObject();
        r.addProperty("id", "" + id);
        r.add("orderNo", order.get("orderNo"));
        r.add("tripStatus", order.get("tripStatus"));
        r.add("companyId", order.get("companyId"));
        r.addProperty("second", second);
        r.addProperty("meter", round(meter));
        r.addProperty("price", price);
        r.addProperty("totalPrice", total);
        r.addProperty("driverPrice", round(total * order.get("driverRoyalty").getAsDouble()));
        return r;
    }

    private static JsonObject order(int id, String token) {
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() == id) {
                if (!o.get("token").getAsString().equals(token)) {
                    throw new Refused("登录已失效，请重新登录");
                }
                return o;
            }
        }
        throw new Refused("订单不存在");
    }

    /** The order as the app sees it: without the server's token. */
    private static JsonObject view(JsonObject order) {
        JsonObject v = order.deepCopy();
        v.remove("token");
        return v;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    /** Great-circle distance in meters between two {lat, lng} points. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A small zip standing in for the new version's APK. */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.dordavik.manager\" android:versionName=\"" + version + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
