/*
 * Stand-in for the intercom cloud (api.ecloud.belvalix.com), its token gateway (intercom-gateway.example) and
 * PubNub's push-registration API (ps.pndsn.com): one HTTPS server on 127.0.0.1:443 serving stubs/server/data.json.
 * The JVM finds it through -Djdk.net.hosts.file and trusts it through -Djavax.net.ssl.trustStore (both made by
 * stubs/server/make-certs.sh); that trust store is also this server's key store.
 */
package com.peldeno.pini.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.IntBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    static final String API_HOST = "api.ecloud.belvalix.com", GATEWAY_HOST = "intercom-gateway.example", PUBNUB_HOST = "ps.pndsn.com";
    private static final DateTimeFormatter SLASHED = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
    private static final DateTimeFormatter DASHED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern PUSH = Pattern.compile("/v1/push/sub-key/([^/]+)/devices/([^/]+)(/remove)?");
    private static StubServer running;

    private record Session(String userId, long exp) {}
    private record Reply(int status, String type, byte[] body) {}

    private final JsonObject data;
    private final Map<String, JsonObject> users = new HashMap<>();                       // user id -> user
    private final Map<String, Session> sessions = new HashMap<>();                        // access token -> session
    private final Map<String, Map<String, JsonObject>> tempKeys = new HashMap<>();        // user id -> key -> key
    private final Map<String, Set<String>> pushChannels = new HashMap<>();               // FCM device token -> channels
    private final SecureRandom random = new SecureRandom();
    private int lastLogId;

    private StubServer(JsonObject data) {
        this.data = data;
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            String id = user.get("id").getAsString();
            users.put(id, user);
            Map<String, JsonObject> keys = new LinkedHashMap<>();
            for (JsonElement k : user.getAsJsonArray("temp_keys")) {
                JsonObject key = k.getAsJsonObject().deepCopy();
                key.addProperty("qrcode_url", "https://" + API_HOST + "/qrcode/" + key.get("temp_key").getAsString() + ".png");
                keys.put(key.get("temp_key").getAsString(), key);
            }
            tempKeys.put(id, keys);
            for (JsonElement row : user.getAsJsonArray("door_log")) {
                lastLogId = Math.max(lastLogId, row.getAsJsonObject().get("ID").getAsInt());
            }
        }
    }

    /** Starts the server unless it already runs in this JVM (in any class loader) or on this machine. */
    public static synchronized void start() {
        if (running != null) return;
        try {
            StubServer server = new StubServer(JsonParser.parseString(Files.readString(dataFile())).getAsJsonObject());
            KeyStore keys = KeyStore.getInstance("PKCS12");
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            String keyStore = System.getProperty("javax.net.ssl.trustStore");
            if (keyStore == null) throw new IllegalStateException("-Djavax.net.ssl.trustStore (stubs/server/make-certs.sh) is not set");
            try (InputStream in = new FileInputStream(keyStore)) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            // The first provider's TLS. Inside a Robolectric sandbox that is Conscrypt: the JDK's own TLS, set up there,
            // asks Conscrypt for EC curves Conscrypt lacks and fails. Outside, the JDK's TLS sets itself up on the
            // first engine, so one is made now, before a sandbox started later puts Conscrypt first.
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            tls.createSSLEngine();
            HttpsServer http = HttpsServer.create();
            try {
                http.bind(new InetSocketAddress("127.0.0.1", 443), 0);
            } catch (BindException alreadyServing) {
                return;
            }
            http.setHttpsConfigurator(new HttpsConfigurator(tls));
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.createContext("/", server::handle);
            http.start();
            running = server;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server on https://127.0.0.1:443 for " + API_HOST + ", " + GATEWAY_HOST + ", " + PUBNUB_HOST);
    }

    /**
     * The channels PubNub push is registered for with this FCM device token, asked of the running server through
     * PubNub's own list call, so it answers whichever class loader or process started the server.
     */
    public static List<String> pushChannels(String deviceToken) throws IOException {
        String subKey = JsonParser.parseString(Files.readString(dataFile())).getAsJsonObject().get("pubnub_subscribe_key").getAsString();
        URL url = new URL("https://" + PUBNUB_HOST + "/v1/push/sub-key/" + URLEncoder.encode(subKey, UTF_8)
                + "/devices/" + URLEncoder.encode(deviceToken, UTF_8) + "?type=gcm");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            List<String> channels = new ArrayList<>();
            for (JsonElement channel : JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonArray()) {
                channels.add(channel.getAsString());
            }
            return channels;
        } finally {
            connection.disconnect();
        }
    }

    private static java.nio.file.Path dataFile() {
        return Paths.get(System.getProperty("stub.server.data", "stubs/server/data.json"));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                switch (host) {
                    case GATEWAY_HOST: reply = gateway(ex, path, query); break;
                    case API_HOST: reply = api(ex.getRequestMethod(), path, query, body); break;
                    case PUBNUB_HOST: reply = pubnub(path, query); break;
                    default: reply = error(404, "unknown host " + host);
                }
            }
        } catch (RuntimeException badRequest) {
            reply = error(400, "bad request: " + badRequest);
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    // ---- token gateway: GET /manager/?id=<user id>&hash=<Base64 of the client's PEM public key> ----

    private Reply gateway(HttpExchange ex, String path, Map<String, String> query) throws Exception {
        if (!path.equals("/manager/") && !path.equals("/manager")) return error(404, "no such route");
        String auth = Base64.getEncoder().encodeToString(data.get("gateway_auth_key").getAsString().getBytes(UTF_8));
        if (!auth.equals(ex.getRequestHeaders().getFirst("peldeno-authorization"))) return error(401, "wrong authorization");
        JsonObject user = users.get(query.getOrDefault("id", ""));
        if (user == null) return gatewayError("unknown user '" + query.getOrDefault("id", "") + "'");
        PublicKey clientKey;
        try {
            String pem = new String(Base64.getMimeDecoder().decode(query.get("hash")), UTF_8);
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----(BEGIN|END) PUBLIC KEY-----", ""));
            clientKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            return gatewayError("invalid public key");
        }
        String token = hex(16);
        long exp = Instant.now().getEpochSecond() + user.get("token_lifetime_seconds").getAsLong();
        sessions.put(token, new Session(user.get("id").getAsString(), exp));
        JsonObject config = new JsonObject();
        config.addProperty("access_token", token);
        config.addProperty("exp", exp);
        config.addProperty("client_id", user.get("client_id").getAsString());
        JsonObject payload = new JsonObject();
        payload.addProperty("config", encrypt(clientKey, config.toString()));
        payload.addProperty("devices", encrypt(clientKey, user.get("devices").toString()));
        payload.add("settings", user.get("settings"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("message", "ok");
        reply.add("data", payload);
        return json(200, reply);
    }

    /** RSA/ECB/PKCS1Padding with the client's key: one 256-byte block (plain text up to 245 bytes), Base64. */
    private static String encrypt(PublicKey key, String plain) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
        return Base64.getEncoder().encodeToString(rsa.doFinal(plain.getBytes(UTF_8)));
    }

    private static Reply gatewayError(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.addProperty("message", message);
        return json(200, reply);
    }

    // ---- intercom cloud: ?token=<access token> on every call; QR codes and log pictures need none ----

    private Reply api(String method, String path, Map<String, String> query, byte[] body) {
        if (method.equals("GET") && path.matches("/qrcode/[^/]+\\.png")) return qrCode(path.substring(8, path.length() - 4));
        if (method.equals("GET") && path.matches("/pic/[^/]+\\.png")) return picture(path.substring(5, path.length() - 4));
        Session session = sessions.get(query.get("token"));
        if (session != null && session.exp() < Instant.now().getEpochSecond()) {
            sessions.remove(query.get("token"));
            session = null;
        }
        if (session == null) return error(401, "invalid or expired token");
        JsonObject user = users.get(session.userId());
        Map<String, JsonObject> keys = tempKeys.get(session.userId());
        switch (method + " " + path) {
            case "GET /userinfo": {
                JsonObject details = new JsonObject();
                details.add("dev_list", user.get("dev_list"));
                details.add("user", user.get("user"));
                return ok("datas", details);
            }
            case "GET /selectdoorlog":
                return ok("data", user.get("door_log"));
            case "GET /opendoor/tempkey/list": {
                JsonArray list = new JsonArray();
                keys.values().forEach(list::add);
                JsonObject datas = new JsonObject();
                datas.add("key_list", list);
                return ok("datas", datas);
            }
            case "POST /opendoor/tempkey": {
                JsonObject request = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
                LocalDateTime begin = LocalDateTime.parse(request.get("begin_time").getAsString(), SLASHED);
                LocalDateTime end = LocalDateTime.parse(request.get("end_time").getAsString(), SLASHED);
                int counts = request.get("counts").getAsInt();
                if (!end.isAfter(begin)) return error(400, "end_time is not after begin_time");
                if (counts < 1 || counts > 100) return error(400, "counts is not within 1..100");
                String number;
                do {
                    number = String.valueOf(10_000_000 + random.nextInt(90_000_000));
                } while (findTempKey(number) != null);
                JsonObject key = new JsonObject();
                key.addProperty("temp_key", number);
                key.addProperty("counts", counts);
                key.addProperty("begin_time", begin.format(DASHED));
                key.addProperty("end_time", end.format(DASHED));
                key.addProperty("qrcode_url", "https://" + API_HOST + "/qrcode/" + number + ".png");
                keys.put(number, key);
                return ok("datas", key);
            }
            case "POST /opendoor/tempkey/delete": {
                JsonArray numbers = JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject().getAsJsonArray("temp_key");
                boolean deleted = false;
                for (JsonElement number : numbers) {
                    deleted |= keys.remove(number.getAsString()) != null;
                }
                if (!deleted) return error(404, "no such temp key");
                return result(0, "deleted");
            }
            case "POST /opendoor/remote":
            case "POST /+opendoor/remote":
                return openDoor(user, JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject());
            default:
                return error(404, "no such route");
        }
    }

    /** Opens the relay of one of the user's devices and writes the door-log row the device would report. */
    private Reply openDoor(JsonObject user, JsonObject request) {
        String mac = request.get("mac").getAsString();
        int relayId = request.get("relay").getAsInt();
        JsonObject device = null;
        for (JsonElement d : user.getAsJsonArray("dev_list")) {
            if (d.getAsJsonObject().get("mac").getAsString().equalsIgnoreCase(mac)) device = d.getAsJsonObject();
        }
        if (device == null) return result(1005, "device " + mac + " not found");
        JsonObject relay = null;
        for (JsonElement r : device.getAsJsonArray("relay")) {
            if (r.getAsJsonObject().get("relay_id").getAsInt() == relayId) relay = r.getAsJsonObject();
        }
        if (relay == null) return result(1006, "relay " + relayId + " not found on " + mac);
        String id = String.valueOf(++lastLogId);
        JsonObject row = new JsonObject();
        for (String empty : new String[] {"SPicUrl", "KeyNum", "ListText", "MngAccountID", "MngType", "Node", "RoomNum", "Status"}) {
            row.addProperty(empty, "");
        }
        row.addProperty("ID", id);
        row.addProperty("MAC", device.get("mac").getAsString());
        row.addProperty("Location", device.get("location").getAsString());
        row.addProperty("Initiator", user.getAsJsonObject("user").get("display_name").getAsString());
        row.addProperty("CaptureType", "0");
        row.addProperty("Response", "1");
        row.addProperty("CaptureTime", LocalDateTime.now().format(DASHED));
        row.addProperty("PicUrl", "https://" + API_HOST + "/pic/" + id + ".png");
        row.addProperty("PicName", id + ".png");
        row.addProperty("CaptureAction", "Open door");
        row.addProperty("DevType", device.get("dev_type").getAsString());
        row.addProperty("SipAccount", user.getAsJsonObject("user").get("user_sip").getAsString());
        row.add("Time", new JsonArray());
        JsonArray log = new JsonArray();
        log.add(row);
        log.addAll(user.getAsJsonArray("door_log"));
        user.add("door_log", log);
        return result(0, relay.get("door_name").getAsString() + " opened");
    }

    private JsonObject findTempKey(String number) {
        for (Map<String, JsonObject> keys : tempKeys.values()) {
            if (keys.containsKey(number)) return keys.get(number);
        }
        return null;
    }

    /** The key's QR code, black on white, 4 modules of quiet zone. */
    private Reply qrCode(String number) {
        if (findTempKey(number) == null) return error(404, "no such temp key");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(number, BarcodeFormat.QR_CODE, 256, 256);
        } catch (com.google.zxing.WriterException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", png(matrix.getWidth(), matrix.getHeight(), false, (x, y) -> matrix.get(x, y) ? 0 : 255));
    }

    /** A door camera's capture for a log row: sky, wall and door in colours taken from the row. */
    private Reply picture(String id) {
        JsonObject row = null;
        for (JsonObject user : users.values()) {
            for (JsonElement r : user.getAsJsonArray("door_log")) {
                if (r.getAsJsonObject().get("ID").getAsString().equals(id)) row = r.getAsJsonObject();
            }
        }
        if (row == null) return error(404, "no such picture");
        int tint = (row.get("MAC").getAsString() + id).hashCode();
        return new Reply(200, "image/png", png(160, 120, true, (x, y) -> {
            if (x >= 60 && x < 100 && y >= 40) return 0x5a3a22 + (tint & 0x0f0f0f);                  // door
            if (y < 30) return 0x87b5e0 - y * 0x010101;                                              // sky
            return (0x9098a0 ^ (tint & 0x303030)) - ((x / 20 + y / 10) % 2) * 0x080808;              // wall
        }));
    }

    /** PNG of w x h pixels: 8-bit grey (pixel value 0..255) or RGB (pixel value 0xRRGGBB). */
    private static byte[] png(int w, int h, boolean rgb, IntBinaryOperator pixel) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        int p = pixel.applyAsInt(x, y);
                        if (rgb) {
                            z.write(p >> 16);
                            z.write(p >> 8);
                        }
                        z.write(p);
                    }
                }
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream ihdr = new DataOutputStream(header);
            ihdr.writeInt(w);
            ihdr.writeInt(h);
            ihdr.write(new byte[] {8, (byte) (rgb ? 2 : 0), 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(content.length);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(content);
        data.write(type.getBytes(UTF_8));
        data.write(content);
        data.writeInt((int) crc.getValue());
    }

    // ---- PubNub push registration: /v1/push/sub-key/{subKey}/devices/{token}[/remove]?type=gcm[&add=..|&remove=..] ----

    private Reply pubnub(String path, Map<String, String> query) {
        Matcher m = PUSH.matcher(path);
        if (!m.matches()) return error(404, "no such route");
        if (!m.group(1).equals(data.get("pubnub_subscribe_key").getAsString())) return error(400, "Invalid Subscribe Key");
        // Only the presence of type is checked here, so any value passes; PubNub's push API
        // accepts only its listed push types (such as gcm, apns, apns2, mpns) and answers others
        // with this same error.
        if (query.get("type") == null) return error(400, "Invalid type argument");
        String token = m.group(2);
        JsonArray reply = new JsonArray();
        reply.add(1);
        if (m.group(3) != null) {
            // Removing a device clears the one channel set kept for its token whatever type was
            // sent, whereas PubNub keeps registrations per device token and push type, so an apns
            // and a gcm registration of one token are separate there but shared here.
            pushChannels.remove(token);
            reply.add("Removed Device");
        } else if (query.get("add") == null && query.get("remove") == null) {
            JsonArray channels = new JsonArray();
            pushChannels.getOrDefault(token, Set.of()).forEach(channels::add);
            return json(200, channels);
        } else {
            // Channels are keyed by device token alone, with type ignored, so adding under one
            // push type and listing under another returns the same channels here, unlike PubNub.
            Set<String> channels = pushChannels.computeIfAbsent(token, t -> new LinkedHashSet<>());
            if (query.get("add") != null) channels.addAll(List.of(query.get("add").split(",")));
            if (query.get("remove") != null) List.of(query.get("remove").split(",")).forEach(channels::remove);
            reply.add("Modified Channels");
        }
        reply.add("Service Name");
        return json(200, reply);
    }

    // ---- replies ----

    private static Reply ok(String key, JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", 0);
        reply.addProperty("message", "success");
        reply.add(key, payload);
        return json(200, reply);
    }

    private static Reply result(int result, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("message", message);
        return json(200, reply);
    }

    private static Reply error(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", status);
        reply.addProperty("message", message);
        return json(status, reply);
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(UTF_8));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
