/*
 * Stand-in for the app's backend server. It answers the "initialize" and "err_ip" commands the way
 * MainActivity expects, encrypting each server entry with the Secrets stand-in's keys, and serves
 * the language flags. Data files are read from stubs/backend/ relative to the working directory.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import openvpn.security.traffic.Secrets;

public class Backend {

    // The Secrets getters ignore their argument; this is the one the app passes.
    private static final String X = "5SggEYQi3cOjw5i3TeuFps0a03hMJCGqzRizRvovBS6=";
    private static final Secrets S = new Secrets();
    private static final Path DIR = Paths.get("stubs", "backend");

    /** The ip field of every err_ip report, in arrival order. */
    public final List<String> errIps = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private Backend(HttpServer server) {
        this.server = server;
    }

    public static Backend start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        Backend backend = new Backend(server);
        server.createContext("/", backend::handle);
        server.start();
        return backend;
    }

    public String url() {
        return base() + "/api";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** url encrypted as one entry of the app's domain lists (see MainActivity.nextDomain). */
    public static String domainEntry(String url) {
        return encrypt(S.get6bc7738a0c8132416105ddef25ae2a62(X), url, S.get16498eb79686a2dc2c552b15c2c1f7a0(X));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("GET") && path.matches("/[A-Za-z0-9_-]+\\.png") && Files.isRegularFile(DIR.resolve(path.substring(1)))) {
                send(exchange, 200, "image/png", Files.readAllBytes(DIR.resolve(path.substring(1))));
            } else if (method.equals("POST") && path.equals("/api")) {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(exchange, 200, "application/json; charset=utf-8", answer(form).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(Map<String, String> form) throws IOException, JSONException {
        if (!validAuth(form.get("auth"))) return error("auth failed");
        String command = form.getOrDefault("command", "");
        if (command.equals("initialize")) return initialize();
        if (command.equals("err_ip")) {
            errIps.add(form.getOrDefault("ip", ""));
            return new JSONObject().put("result", "success");
        }
        return error("unknown command");
    }

    private JSONObject initialize() throws IOException, JSONException {
        String text = new String(Files.readAllBytes(DIR.resolve("initialize.json")), StandardCharsets.UTF_8);
        JSONObject data = new JSONObject(text.replace("{base}", base()));
        JSONArray servers = data.getJSONArray("server_list");
        for (int i = 0; i < servers.length(); i++) encrypted(servers.getJSONObject(i));
        data.put("result", "success");
        return data;
    }

    /** A server entry of the data file with config, data_tunnel and ray_config encrypted as the app decrypts them. */
    public static JSONObject encrypted(JSONObject server) throws JSONException {
        server.put("config", encryptO(server.getString("config")));
        // Outer keys as in fetchConfig (data_tunnel) and importConfig (ray_config).
        server.put("data_tunnel", encrypt(S.get4c0a51c7cda8932593d21e274efd1dff(X) + "." + S.get0cd0ec5955f325c7587f7bda4554bcd6(X) + "." + S.get16498eb79686a2dc2c552b15c2c1f7a0(X),
                encryptO(server.getJSONObject("data_tunnel").toString()),
                S.get5c61c34891ec5879f6d658a16cf14e99(X) + "." + S.get92a03cf1fe62000e7ec664610003135c(X) + "." + S.getfe85113606297a309881305f512359e7(X)));
        server.put("ray_config", encrypt(S.getc5c3b6f1606c45e7462a4fb4babec5f1(X) + "." + S.getfc96fdf7c6c6fa130dfdbc406b26e68a(X) + "." + S.get294ef20e05970de0c3cecab7e7456f65(X),
                encryptO(server.getString("ray_config")),
                S.getfb39e04e45558c0481b428be4277f04c(X) + "." + S.getf592b0b72720d22def62f7f174831e74(X) + "." + S.get0907a9e8d3d05cafbb0ed6e92b26a932(X)));
        return server;
    }

    private static JSONObject error(String body) throws JSONException {
        return new JSONObject().put("result", "error").put("body", body);
    }

    /** Accepts the token of the current UTC hour and of the previous one. */
    private static boolean validAuth(String auth) {
        long now = System.currentTimeMillis();
        return auth != null && (auth.equals(token(now)) || auth.equals(token(now - 3600_000L)));
    }

    /** As MainActivity.generateAuthToken builds it, for the UTC hour holding millis. */
    private static String token(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH'Z'", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String data = S.getc5c3b6f1606c45e7462a4fb4babec5f1(X) + dateFormat.format(new Date(millis)) + S.get4b01a51dee9e3a205824aea188bb4a02(X);
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The inverse of MainActivity.O. */
    private static String encryptO(String text) {
        return encrypt(S.get6cf9409a3d91e55057d28a9114b6747a(X) + "openvpnMainActivity", text, "thisToast" + S.getb65b9f0ca59ce4652474c1aa7e0f15ba(X));
    }

    /** The inverse of CryptoUtils.decrypt(key, data, iv). */
    private static String encrypt(String key, String text, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
