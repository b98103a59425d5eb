/*
 * Stand-in for the SDK's backend server (a game's server, not rebuilt here): a plain HTTP server on
 * this machine that speaks the protocol the task module speaks. Requests and replies are UTF-8
 * JSON, gzip-compressed then Base64 (the SDK's Base64Coder), and signed as GsonUtil signs them
 * with the game key. Accounts, bindings, orders, goods, subscriptions, ad ids and the Sensors
 * events it receives are kept in memory, and every answer is computed from the request and that
 * state. It also serves the remote config (GET /remoteconfig) and the two web pages.
 * Run alone: java standin.BackendServer [port] [gameKey]; tests start it in-process.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Each request on a path with /sdk/ and /g/ is decoded, routed by the part before /g/, checked
 * against its own timestamp and sign, and answered by one handler, whose reply gets the current
 * time, a sign and encoding. Handlers and accessors synchronize on the server, so the in-memory
 * maps change one call at a time. Failures return HTTP 200 with a code in res; a thrown exception
 * returns HTTP 500. Orders start CREATED and become PAID, CANCELLED or FAILED on verify; only PAID
 * orders appear in history or make a subscription effective, for thirty days from its purchase
 * time.
 */
public class BackendServer {
    public static final int SUCCESS = 200;
    public static final int FAIL = 10400;
    public static final int FAIL_SIGNATURE = 10401;
    public static final int NOT_FOUND = 10404;
    public static final int CANCEL = 10700;
    static final int GUEST = 3;
    static final long SUBSCRIPTION_MILLIS = 30L * 24 * 60 * 60 * 1000;

    private final HttpServer server;
    private final String gameKey;

    static class Account {
        String platformUId;
        String platformToken;
        long firstJoinDate;
        final Map<Integer, String> thirds = new LinkedHashMap<>();
    }

    static class Product {
        final String productCode;
        final String sku;
        final String type;

        Product(String productCode, String sku, String type) {
            this.productCode = productCode;
            this.sku = sku;
            this.type = type;
        }
    }

    static class Order {
        JsonObject request;
        String platformOrderId;
        Product product;
        String state = "CREATED";
        String purchaseOrderId;
        long payTime;
    }

    private final Map<String, Account> accountsByThird = new LinkedHashMap<>();
    private final Map<String, Account> accountsByUId = new LinkedHashMap<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> adIds = new LinkedHashMap<>();
    private final Map<String, String> remoteConfig = new LinkedHashMap<>();
    private final List<JsonObject> trackedEvents = new ArrayList<>();

    public BackendServer(int port, String gameKey) throws IOException {
        this.gameKey = gameKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        addProduct("gem_60", "com.brirator.gem60", "inapp");
        addProduct("vip_month", "com.brirator.vip.month", "subs");
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                args.length > 1 ? args[1] : "game-key-for-the-stand-in-server");
        server.start();
        System.out.println("stand-in backend on port " + server.getPort());
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void addProduct(String productCode, String sku, String type) {
        products.put(productCode, new Product(productCode, sku, type));
    }

    public synchronized void setRemoteConfig(String key, String value) {
        remoteConfig.put(key, value);
    }

    public synchronized List<JsonObject> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    public synchronized String getAdId(String deviceId) {
        return adIds.get(deviceId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.equals("/remoteconfig")) {
                JsonObject values = new JsonObject();
                synchronized (this) {
                    remoteConfig.forEach(values::addProperty);
                }
                send(exchange, 200, "application/json", values.toString());
            } else if (path.equals("/sa/track")) {
                synchronized (this) {
                    trackedEvents.add(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                }
                send(exchange, 200, "application/json", "{}");
            } else if (path.equals("/privacypolicy") || path.equals("/termsofservice")) {
                send(exchange, 200, "text/html", "<html><body><h1>" + path.substring(1) + "</h1></body></html>");
            } else if (path.startsWith("/sdk/") && path.contains("/g/")) {
                JsonObject request = JsonParser.parseString(decode(new String(body, StandardCharsets.UTF_8))).getAsJsonObject();
                JsonObject reply = answer(path.substring(0, path.indexOf("/g/")), request);
                send(exchange, 200, "text/plain; charset=utf-8", encode(signed(reply).toString()));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private synchronized JsonObject answer(String endpoint, JsonObject request) {
        if (!sign(request, request.get("timestamp").getAsLong()).equals(text(request, "sign"))) {
            return result(FAIL_SIGNATURE, "signature error");
        }
        switch (endpoint) {
            case "/sdk/Operate/init":
                return result(SUCCESS, "ok");
            case "/sdk/Operate/getPackageInfo":
                return packageInfo(request);
            case "/sdk/UserLogin/login":
                return login(request);
            case "/sdk/UserInfo/bindThirdUser":
                return bind(request);
            case "/sdk/UserInfo/updateAdId":
                return updateAdId(request);
            case "/sdk/Pay/order":
                return order(request);
            case "/sdk/Pay/orderVerify":
                return verify(request);
            case "/sdk/Pay/historyOrder":
                return history(request);
            case "/sdk/Goods/getGoodsList":
                return goods();
            case "/sdk/Pay/checkSubcript":
                return subscriptions(request);
            default:
                return result(NOT_FOUND, "no such endpoint: " + endpoint);
        }
    }

    private JsonObject packageInfo(JsonObject request) {
        int gameId = request.getAsJsonObject("basicInfo").get("gameId").getAsInt();
        JsonObject reply = result(SUCCESS, "ok");
        reply.addProperty("game_address", "http://127.0.0.1:" + getPort() + "/game/" + gameId);
        reply.addProperty("game_test_address", "http://127.0.0.1:" + getPort() + "/game-test/" + gameId);
        return reply;
    }

    private JsonObject login(JsonObject request) {
        int thirdId = request.get("thirdId").getAsInt();
        String thirdUId = thirdId == GUEST ? text(request.getAsJsonObject("basicInfo"), "deviceId") : text(request, "thirdUId");
        if (thirdUId.isEmpty() || (thirdId != GUEST && text(request, "thirdToken").isEmpty())) {
            return result(FAIL, "no third account or token");
        }
        Account account = accountsByThird.get(thirdId + ":" + thirdUId);
        boolean firstJoin = account == null;
        if (firstJoin) {
            account = new Account();
            account.platformUId = "U" + (accountsByUId.size() + 100001);
            account.firstJoinDate = System.currentTimeMillis();
            account.thirds.put(thirdId, thirdUId);
            accountsByUId.put(account.platformUId, account);
            accountsByThird.put(thirdId + ":" + thirdUId, account);
        }
        account.platformToken = UUID.randomUUID().toString().replace("-", "");
        JsonObject reply = result(SUCCESS, "ok");
        reply.addProperty("platformUId", account.platformUId);
        reply.addProperty("platformToken", account.platformToken);
        reply.addProperty("thirdId", thirdId);
        reply.addProperty("thirdUId", thirdUId);
        reply.addProperty("firstJoinDate", account.firstJoinDate);
        reply.addProperty("firstJoin", firstJoin);
        reply.addProperty("isBind", account.thirds.keySet().stream().anyMatch(id -> id != GUEST));
        return reply;
    }

    private JsonObject bind(JsonObject request) {
        Account account = accountsByUId.get(text(request, "platformUId"));
        if (account == null) {
            return result(NOT_FOUND, "no such account");
        }
        int thirdId = request.get("thirdId").getAsInt();
        String thirdUId = text(request, "thirdUId");
        if (thirdUId.isEmpty() || text(request, "thirdToken").isEmpty()) {
            return result(FAIL, "no third account or token");
        }
        Account bound = accountsByThird.get(thirdId + ":" + thirdUId);
        if (bound != null && bound != account) {
            return result(FAIL, "this account is bound to another player");
        }
        account.thirds.put(thirdId, thirdUId);
        accountsByThird.put(thirdId + ":" + thirdUId, account);
        return result(SUCCESS, "ok");
    }

    private JsonObject updateAdId(JsonObject request) {
        JsonObject basicInfo = request.getAsJsonObject("basicInfo");
        if (text(basicInfo, "adjustAdId").isEmpty()) {
            return result(FAIL, "no ad id");
        }
        adIds.put(text(basicInfo, "deviceId"), text(basicInfo, "adjustAdId"));
        return result(SUCCESS, "ok");
    }

    private JsonObject order(JsonObject request) {
        if (!accountsByUId.containsKey(text(request, "platformUId"))) {
            return result(NOT_FOUND, "no such account");
        }
        Product product = products.get(text(request, "productCode"));
        if (product == null) {
            return result(FAIL, "no such product");
        }
        Order order = new Order();
        order.request = request;
        order.product = product;
        order.platformOrderId = "PO" + (orders.size() + 1000001);
        orders.put(order.platformOrderId, order);
        JsonObject reply = result(SUCCESS, "ok");
        reply.addProperty("platformOrderId", order.platformOrderId);
        reply.addProperty("goodsId", product.sku);
        reply.addProperty("amount", text(request, "amount"));
        reply.addProperty("currency", text(request, "currency"));
        return reply;
    }

    private JsonObject verify(JsonObject request) {
        Order order = orders.get(text(request, "platformOrderId"));
        if (order == null) {
            return result(NOT_FOUND, "no such order");
        }
        int status = request.get("purchaseStatus").getAsInt();
        if (status != SUCCESS) {
            order.state = status == CANCEL ? "CANCELLED" : "FAILED";
            return result(SUCCESS, "recorded: " + order.state);
        }
        JsonObject purchase = JsonParser.parseString(new String(Base64.getDecoder().decode(text(request, "purchaseData")), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!order.product.sku.equals(text(purchase, "productId"))) {
            return result(FAIL, "the purchase is not of this order's goods");
        }
        if ("PAID".equals(order.state) && !text(purchase, "orderId").equals(order.purchaseOrderId)) {
            return result(FAIL, "the order is paid by another purchase");
        }
        order.state = "PAID";
        order.purchaseOrderId = text(purchase, "orderId");
        order.payTime = purchase.get("purchaseTime").getAsLong();
        JsonObject reply = result(SUCCESS, "ok");
        reply.addProperty("isTestOrder", false);
        return reply;
    }

    private JsonObject history(JsonObject request) {
        JsonArray list = new JsonArray();
        for (Order order : orders.values()) {
            JsonObject placed = order.request;
            if ("PAID".equals(order.state) && text(placed, "platformUId").equals(text(request, "platformUId"))
                    && text(placed, "serverId").equals(text(request, "serverId")) && text(placed, "roleId").equals(text(request, "roleId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("platformOrderId", order.platformOrderId);
                item.addProperty("gameOrderId", text(placed, "gameOrderId"));
                item.addProperty("productCode", order.product.productCode);
                item.addProperty("goodsId", order.product.sku);
                item.addProperty("amount", text(placed, "amount"));
                item.addProperty("currency", text(placed, "currency"));
                item.addProperty("payTime", order.payTime);
                list.add(item);
            }
        }
        JsonObject reply = result(SUCCESS, "ok");
        reply.add("orderList", list);
        return reply;
    }

    private JsonObject goods() {
        JsonObject goods = new JsonObject();
        goods.add("inapp", new JsonArray());
        goods.add("subs", new JsonArray());
        for (Product product : products.values()) {
            goods.getAsJsonArray(product.type).add(product.sku);
        }
        JsonObject reply = result(SUCCESS, "ok");
        reply.add("goods", goods);
        return reply;
    }

    private JsonObject subscriptions(JsonObject request) {
        JsonArray statuses = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("orderData")) {
            JsonObject purchase = JsonParser.parseString(new String(Base64.getDecoder().decode(text(element.getAsJsonObject(), "purchaseData")), StandardCharsets.UTF_8)).getAsJsonObject();
            Order verified = null;
            for (Order order : orders.values()) {
                if ("PAID".equals(order.state) && text(purchase, "orderId").equals(order.purchaseOrderId)) {
                    verified = order;
                }
            }
            long expiry = purchase.get("purchaseTime").getAsLong() + SUBSCRIPTION_MILLIS;
            JsonObject status = new JsonObject();
            status.addProperty("purchaseOrderId", text(purchase, "orderId"));
            status.addProperty("expiryTime", expiry);
            status.addProperty("isEffect", verified != null && "subs".equals(verified.product.type) && expiry > System.currentTimeMillis());
            status.addProperty("productCode", verified == null ? "" : verified.product.productCode);
            status.addProperty("goodsId", text(purchase, "productId"));
            statuses.add(status);
        }
        JsonObject reply = result(SUCCESS, "ok");
        reply.add("orderListStatus", statuses);
        return reply;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("msg", msg);
        JsonObject reply = new JsonObject();
        reply.add("res", res);
        reply.addProperty("extArgs", "");
        return reply;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private JsonObject signed(JsonObject reply) {
        long timestamp = System.currentTimeMillis();
        reply.addProperty("timestamp", timestamp);
        reply.addProperty("sign", sign(reply, timestamp));
        return reply;
    }

    /**
     * The SDK's signature: "key=value" of the sorted top-level keys (value as its JSON text; sign,
     * timestamp and empty strings left out) joined with "&", then the timestamp and the game key,
     * MD5 in lower-case hex.
     */
    public String sign(JsonObject object, long timestamp) {
        StringBuilder text = new StringBuilder();
        for (String key : new TreeSet<>(object.keySet())) {
            String value = String.valueOf(object.get(key));
            if (key.equals("sign") || key.equals("timestamp") || value.isEmpty() || value.equals("\"\"")) {
                continue;
            }
            text.append(text.length() == 0 ? "" : "&").append(key).append('=').append(value);
        }
        if (text.length() == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text.toString() + timestamp + gameKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    public static String decode(String text) throws IOException {
        byte[] compressed = Base64.getMimeDecoder().decode(text.trim());
        return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(compressed))), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
