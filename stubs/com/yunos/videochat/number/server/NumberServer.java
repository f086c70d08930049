package com.yunos.videochat.number.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the videochat number service (http://videocall.service.example/*.do, formats in the Dao and
 * Bean classes of com.yunos.videochat.number): gives each phone a uuid, each uuid a unique 8-digit number
 * (type 1 for a uuid it gave to a phone, else 0 for a TV), says whether a number exists and keeps each
 * number's version; it also answers the phone app's update check (KEY_PHONE_UPDATER_URL, unsigned) with the
 * latest version set for a package. Replies are {"status":..,"data":..,"message":..}; a request whose sign is not
 * md5(its parameters + KEY), with the "001@" prefix of phones or not, is refused with status 403.
 * It listens on 127.0.0.1 and the app reaches it as the JVM's http proxy (set by start()).
 */
public class NumberServer {

    /** the number key the phone app signs with (PhoneVideoChatApplication) */
    public static final String KEY = "";
    private static final String PHONE_PREFIX = "001@";

    private static class Entry {
        String uuid;
        String number;
        String createTime;
        int type;
        String version;
    }

    private final HttpServer http;
    private final Map<String, String> uuidByDevice = new HashMap<>();
    private final Set<String> phoneUuids = new HashSet<>();
    private final Map<String, Entry> byUuid = new HashMap<>();
    private final Map<String, Entry> byNumber = new HashMap<>();
    private final Map<String, Map<String, Object>> latestByPackage = new HashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();

    private NumberServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server on an ephemeral port of 127.0.0.1 and makes it the JVM's http proxy. */
    public static NumberServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        NumberServer server = new NumberServer(http);
        http.createContext("/", server::handle);
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        return server;
    }

    /** The version the update check answers for a package from now on. */
    public synchronized void setLatestVersion(String packageName, int versionCode, String versionName, String url) {
        latestByPackage.put(packageName, bean("versionCode", versionCode, "versionName", versionName, "url", url));
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        Object reply;
        if (path.endsWith("/appCheckUpdate.htm")) {
            Map<String, Object> latest = latestByPackage.get(p.get("packageName"));
            reply = latest == null ? result(404, null, "unknown package") : result(200, latest, "ok");
        } else if (!signed(p)) {
            reply = result(403, null, "sign error");
        } else if (path.endsWith("/getPhoneUuid.do")) {
            reply = phoneUuid(p);
        } else if (path.endsWith("/generateNumber.do")) {
            reply = generateNumber(p.get("uuid"));
        } else if (path.endsWith("/isExistNumber.do")) {
            reply = existNumber(p.get("number"));
        } else if (path.endsWith("/getVersionByNumber.do")) {
            Entry e = byNumber.get(p.get("number"));
            reply = e == null ? result(404, null, "number not exist") : result(200, bean("number", e.number, "version", e.version), "ok");
        } else if (path.endsWith("/updateVersionByUuid.do")) {
            Entry e = byUuid.get(p.get("uuid"));
            boolean ok = e != null && e.number.equals(p.get("number")) && p.get("version") != null;
            if (ok) {
                e.version = p.get("version");
            }
            reply = ok ? result(200, true, "ok") : result(404, false, "uuid or number not exist");
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Object phoneUuid(Map<String, String> p) {
        String deviceId = p.get("deviceId");
        String hardwareId = p.get("hardwareId");
        String mac = p.get("mac");
        String productId = p.get("productId");
        if (deviceId == null || hardwareId == null || mac == null || productId == null) {
            return result(400, null, "missing device parameters");
        }
        String device = hardwareId + "|" + mac + "|" + deviceId + "|" + productId;
        String uuid = uuidByDevice.computeIfAbsent(device, d -> UUID.randomUUID().toString());
        phoneUuids.add(uuid);
        return result(200, bean("uuid", uuid, "hardwareId", hardwareId, "mac", mac, "deviceId", deviceId,
                "productId", productId, "createTime", now()), "ok");
    }

    private Object generateNumber(String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            return result(400, null, "missing uuid");
        }
        Entry e = byUuid.get(uuid);
        if (e == null) {
            e = new Entry();
            e.uuid = uuid;
            do {
                e.number = String.valueOf(10000000 + random.nextInt(90000000));
            } while (byNumber.containsKey(e.number));
            e.createTime = now();
            e.type = phoneUuids.contains(uuid) ? 1 : 0;
            byUuid.put(uuid, e);
            byNumber.put(e.number, e);
        }
        return result(200, bean("uuid", e.uuid, "number", e.number, "createTime", e.createTime), "ok");
    }

    private Object existNumber(String number) {
        Entry e = byNumber.get(number);
        if (e == null) {
            return result(200, bean("number", number, "isExist", 0), "ok");
        }
        return result(200, bean("number", number, "createTime", e.createTime, "isExist", 1, "type", e.type), "ok");
    }

    /** the sign is md5 of the other parameters, in the order sent, with the key after them */
    private static boolean signed(Map<String, String> p) {
        String sign = p.remove("sign");
        if (sign == null) {
            return false;
        }
        StringBuilder signParam = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            signParam.append(signParam.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        String expected = md5(signParam + KEY);
        return sign.equals(expected) || sign.equals(PHONE_PREFIX + expected);
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> p = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    private static Map<String, Object> result(int status, Object data, String message) {
        return bean("status", status, "data", data, "message", message);
    }

    private static Map<String, Object> bean(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
