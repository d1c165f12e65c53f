package walletserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the wallet backend the app talks to; it is not the real server. A small working
 * replacement on the JDK's HTTP server, written from the app's own requests: it keeps customers,
 * devices, PIN hashes, wallet balances and a transaction log in memory, seeded from
 * stubs/server/seed.json. Every reply echoes the request (so transactionType and requestType come
 * back), with status 0 on success, or status 1 and a messageDescription on a failure.
 *
 * Run: java -cp ... walletserver.WalletServer [port] [seed.json]
 */
public class WalletServer {

    /** A handler answers one path: the request body (JSON) and the HTTP headers in, the reply out. */
    public interface Handler {
        JsonObject handle(JsonObject request, Map<String, String> headers);
    }

    /** Thrown by a handler to answer with status 1 and this message. */
    public static class Refusal extends RuntimeException {
        public Refusal(String message) {
            super(message);
        }
    }

    final Gson gson = new GsonBuilder().create();
    public final Bank bank;
    final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    /** The session keys the app's devices sent (SecureWire). */
    public final SecureWire wire;
    /** Tests: sees each reply after it is signed, and may change it as if altered on its way to the app. */
    public volatile java.util.function.Consumer<JsonObject> inTransit;

    public WalletServer(JsonObject seed) {
        bank = new Bank(seed);
        wire = new SecureWire(bank);
        new SessionRoutes(this).register();
        new TransactionRoutes(this).register();
        new ServiceRoutes(this).register();
        new PaymentRoutes(this).register();
        new MaintenanceRoutes(this).register();
        new CustomerRoutes(this).register();
    }

    public static JsonObject readSeed(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        // from the raw target, since a doubled slash ("//rest/...") would parse as a host name
        String path = exchange.getRequestURI().toString().replaceFirst("[?#].*", "").replaceFirst("^/+", "");
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                headers.put("query." + kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (path.equals("download/app.apk")) {
            exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, bank.updatePackage.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bank.updatePackage);
            }
            return;
        }
        Handler handler = routes.get(path);
        int code = 200;
        JsonObject reply;
        if (handler == null) {
            code = 404;
            reply = new JsonObject();
            reply.addProperty("status", 1);
            reply.addProperty("messageDescription", "Unknown service " + path);
        } else {
            // an encrypted body (the app's encryption switch) is decrypted with its device's session key
            byte[] key = wire.keyOf(headers, body);
            String text = !SecureWire.isSealed(body) ? new String(body, StandardCharsets.UTF_8)
                    : key == null ? null : SecureWire.open(body, key);
            if (text == null) {
                code = 400;
                reply = new JsonObject();
                reply.addProperty("status", 1);
                reply.addProperty("messageDescription", "The request could not be decrypted");
            } else {
                JsonObject request = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                reply = answer(handler, request, headers);
                wire.remember(key, headers, request, reply);
                reply.remove("encPayload");
                if (key != null && SecureWire.isSealed(body)) {
                    SecureWire.sealStoredReplies(reply, key);
                }
                if (request.has("masterKey")) {
                    SecureWire.sign(reply);
                }
                if (inTransit != null) {
                    inTransit.accept(reply);
                }
            }
        }
        String json = gson.toJson(reply);
        byte[] out = (code == 200 && SecureWire.isSealed(body) ? SecureWire.seal(json, wire.keyFor(headers)) : json)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    JsonObject answer(Handler handler, JsonObject request, Map<String, String> headers) {
        JsonObject reply;
        try {
            if (!SecureWire.checksumOk(request)) {
                throw new Refusal("The request's checksum does not match");
            }
            synchronized (bank) {
                reply = handler.handle(request, headers);
            }
            if (!reply.has("status")) {
                reply.addProperty("status", 0);
            }
        } catch (Refusal r) {
            reply = echo(request);
            reply.addProperty("status", 1);
            reply.addProperty("messageDescription", r.getMessage());
        }
        String version = str(request, "versionNumber");
        if (version != null && version.matches("\\d+") && Integer.parseInt(version) < bank.requiredVersionCode) {
            reply.addProperty("appUpdateURL", baseUrl() + "download/app.apk");
            reply.addProperty("messageDescription", "Please update the application to continue");
        }
        for (String key : new String[]{"transactionType", "requestType"}) {
            if (!reply.has(key) && request.has(key)) {
                reply.add(key, request.get(key));
            }
        }
        return reply;
    }

    /** A copy of the request without its secrets, the base of most replies. */
    static JsonObject echo(JsonObject request) {
        JsonObject copy = request.deepCopy();
        for (String secret : new String[]{"transactionPIN", "activationPIN", "password", "newPIN", "plainNewPIN", "newTxnPIN", "customerOTP", "otp", "newPin", "cvv"}) {
            copy.remove(secret);
        }
        return copy;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The request's transactionType, or the given one when it is missing. */
    static int type(JsonObject o, int dflt) {
        JsonElement e = o.get("transactionType");
        return e == null || e.isJsonNull() ? dflt : e.getAsInt();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull() || e.getAsString().trim().isEmpty()) {
            throw new Refusal("Please enter the amount");
        }
        return e.getAsDouble();
    }

    static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) {
            a.add(i instanceof JsonElement ? (JsonElement) i : new Gson().toJsonTree(i));
        }
        return a;
    }

    /** Uppercase hex SHA-256, the digest the app sends its PINs and OTPs under. */
    public static String hash(String plain) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static final SecureRandom RANDOM = new SecureRandom();

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        WalletServer server = new WalletServer(readSeed(seed));
        System.out.println("Stand-in wallet server on " + "http://127.0.0.1:" + server.start(port) + "/");
    }
}
