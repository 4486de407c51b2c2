// Stand-in of the insurer's server for local runs and tests (not the real server): a small HTTP
// server on 127.0.0.1 that answers the app's calls from the family in stubs/data/family.json.
package stub.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.signature.OAuthSignatureMethod;

/**
 * Routes on the last path segment of the URL (the resource part that BuildEnvironment appends to
 * server + version path), so one endpoint is one {@link #route} line and one handler. Answers use
 * the app's envelope: the payload fields, or serverError / businessError {code, message, data}.
 * Settings: port from -Dstub.server.port or STUB_SERVER_PORT (default 8089), data folder from
 * -Dstub.server.data or STUB_SERVER_DATA (default: the nearest stubs/data above the working dir).
 */
public final class StubServer {

    /** What the maintenance check answers. */
    public enum Maintenance { ONLINE, MAINTENANCE, RECOMMENDED_UPDATE, FORCED_UPDATE }

    // The consumer OAuthService signs with.
    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
    private static final String LATEST_VERSION = "7.5.0";
    private static final int PIN_ATTEMPTS = 5;
    private static final long TIMESTAMP_WINDOW_S = 300;
    private static final long ACCESS_TOKEN_LIFETIME_MS = 30 * 60 * 1000L;

    private enum Auth { NONE, ACCESS_TOKEN, REFRESH_TOKEN }

    private interface Handler {
        Object handle(Call call) throws Reply;
    }

    /** A refusal: the status and the envelope sent back. */
    private static final class Reply extends Exception {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /** One activated device of the parent: the tokens issued to it, kept by subject id. */
    private static final class Device {
        final String subjectId;
        final String uid;
        String accessToken;
        String refreshToken;
        long issuedAt;
        int attemptsLeft = PIN_ATTEMPTS;

        Device(String subjectId, String uid) {
            this.subjectId = subjectId;
            this.uid = uid;
        }
    }

    private static final class Call {
        final HttpExchange exchange;
        final List<Map.Entry<String, String>> formList = new ArrayList<>();
        final Map<String, String> form = new HashMap<>();
        Device device;

        Call(HttpExchange exchange) {
            this.exchange = exchange;
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    private final Gson gson = new Gson();
    private final Family family;
    private final PrivateKey passwordKey;
    private final Map<String, Auth> auths = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private volatile Maintenance maintenance = Maintenance.ONLINE;
    private final HttpServer http;

    private StubServer(int port, Path data) throws Exception {
        try (Reader reader = Files.newBufferedReader(data.resolve("family.json"))) {
            family = gson.fromJson(reader, Family.class);
        }
        String pem = new String(Files.readAllBytes(data.resolve("password-key.pem")), StandardCharsets.US_ASCII);
        pem = pem.substring(pem.indexOf("-----BEGIN PRIVATE KEY-----") + 27, pem.indexOf("-----END"));
        passwordKey = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem)));

        route("maintenance", Auth.NONE, this::maintenanceInfo);
        route("activate", Auth.NONE, this::activate);
        // The PIN is checked by the signature: the app keeps the access token under the PIN.
        route("login", Auth.ACCESS_TOKEN, call -> json());
        route("refresh", Auth.REFRESH_TOKEN, call -> tokens(call.device));

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on the port and with the data of the settings. */
    public static StubServer start() throws Exception {
        return new StubServer(Integer.parseInt(setting("stub.server.port", "STUB_SERVER_PORT", "8089")),
                dataDir());
    }

    /** Runs until killed; an optional argument names the maintenance state (e.g. FORCED_UPDATE). */
    public static void main(String[] args) throws Exception {
        StubServer server = start();
        if (args.length > 0) {
            server.setMaintenance(Maintenance.valueOf(args[0].toUpperCase(Locale.ROOT)));
        }
        System.out.println("Stand-in server on http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
    }

    public void setMaintenance(Maintenance maintenance) {
        this.maintenance = maintenance;
    }

    public Family family() {
        return family;
    }

    private void route(String resource, Auth auth, Handler handler) {
        auths.put(resource, auth);
        handlers.put(resource, handler);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String resource = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        Call call = new Call(exchange);
        int status = 200;
        Object body;
        try {
            if (!handlers.containsKey(resource)) {
                throw new Reply(404, serverError(null, "No resource " + path, null));
            }
            readForm(call);
            if (!resource.equals("maintenance")) {
                if (maintenance == Maintenance.MAINTENANCE) {
                    throw new Reply(503, serverError(null, "maintenance", null));
                }
                if (maintenance == Maintenance.FORCED_UPDATE && !LATEST_VERSION.equals(call.header("clientVersion"))) {
                    throw new Reply(400, serverError("OAU-005", "Unsupported client version", null));
                }
            }
            if (auths.get(resource) != Auth.NONE) {
                call.device = authorize(call, auths.get(resource) == Auth.REFRESH_TOKEN);
            }
            body = handlers.get(resource).handle(call);
        } catch (Reply reply) {
            status = reply.status;
            body = reply.body;
        } catch (Exception e) {
            status = 500;
            body = serverError(null, e.toString(), null);
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readForm(Call call) throws IOException {
        String type = call.header("Content-Type");
        try (InputStream in = call.exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (OAuth.Parameter p : OAuth.decodeForm(text)) {
                    call.formList.add(p);
                    call.form.put(p.getKey(), p.getValue());
                }
            }
        }
    }

    /**
     * Checks the OAuth header RestNetworkConnector sends: oauth_token is the subject id, the token
     * secret the access token (the refresh token on the refresh resource); the signed parameters
     * are the form fields plus the oauth_ ones.
     */
    private Device authorize(Call call, boolean refresh) throws Exception {
        String header = call.header("Authorization");
        if (header == null || !header.startsWith("OAuth ")) {
            throw new Reply(401, serverError("OAU-002", "parameter_absent: Authorization", null));
        }
        String url = "http://" + call.header("Host") + call.exchange.getRequestURI().getRawPath()
                + (call.exchange.getRequestURI().getRawQuery() == null ? "" : "?" + call.exchange.getRequestURI().getRawQuery());
        OAuthMessage message = new OAuthMessage(call.exchange.getRequestMethod(), url,
                OAuthMessage.decodeAuthorization(header));
        message.addParameters(call.formList);
        if (!CONSUMER_KEY.equals(message.getConsumerKey())) {
            throw new Reply(401, serverError("OAU-002", "consumer_key_unknown", null));
        }
        String timestamp = message.getParameter("oauth_timestamp");
        if (timestamp == null || Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp)) > TIMESTAMP_WINDOW_S) {
            throw new Reply(401, serverError(null, "timestamp_refused", null));
        }
        Device device = devices.get(message.getToken());
        if (device == null || !Objects.equals(device.uid, call.header("deviceUID"))) {
            throw new Reply(401, serverError("OAU-007", "token_revoked", null));
        }
        OAuthAccessor accessor = new OAuthAccessor(new OAuthConsumer(null, CONSUMER_KEY, CONSUMER_SECRET, null));
        accessor.tokenSecret = refresh ? device.refreshToken : device.accessToken;
        try {
            OAuthSignatureMethod.newSigner(message, accessor).validate(message);
        } catch (OAuthException e) {
            if (refresh) {
                throw new Reply(401, serverError("OAU-007", "signature_invalid", null));
            }
            // A wrong PIN gives a wrong token secret.
            if (--device.attemptsLeft <= 0) {
                devices.remove(device.subjectId);
                throw new Reply(401, serverError("OAU-008", "Too many attempts", null));
            }
            throw new Reply(401, serverError("OAU-001", "signature_invalid",
                    json("attemptsLeft", device.attemptsLeft)));
        }
        device.attemptsLeft = PIN_ATTEMPTS;
        if (!refresh && System.currentTimeMillis() - device.issuedAt > ACCESS_TOKEN_LIFETIME_MS) {
            throw new Reply(401, serverError("OAU-004", "token_expired", null));
        }
        return device;
    }

    /** MaintenanceResponse: isOnline, maintenanceInfo.maintenance[], update ("R" / "F"), version. */
    private Object maintenanceInfo(Call call) {
        Map<String, Object> body = json("isOnline", maintenance != Maintenance.MAINTENANCE);
        if (maintenance == Maintenance.MAINTENANCE) {
            long now = System.currentTimeMillis();
            body.put("maintenanceInfo", json("maintenance", Arrays.asList(json(
                    "title", "Údržba systému",
                    "mainText", "Prebieha plánovaná údržba. Skúste to, prosím, neskôr.",
                    "dateFrom", now,
                    "dateThru", now + 2 * 60 * 60 * 1000L,
                    "language", call.header("Accept-Language")))));
        }
        boolean update = maintenance == Maintenance.RECOMMENDED_UPDATE || maintenance == Maintenance.FORCED_UPDATE;
        if (update) {
            body.put("update", maintenance == Maintenance.FORCED_UPDATE ? "F" : "R");
        }
        body.put("version", update ? LATEST_VERSION : call.header("clientVersion"));
        return body;
    }

    /** LoginParams (login, password encrypted with the public half of password-key.pem, pushKey). */
    private Object activate(Call call) throws Reply {
        Family.Person parent = family.parent;
        String login = call.form.get("login");
        if (login == null || !login.equals(parent.login) || !parent.password.equals(decrypt(call.form.get("password")))) {
            throw new Reply(400, businessError("APP-112", "Nesprávne prihlasovacie meno alebo heslo"));
        }
        // A new activation replaces the tokens of the parent's earlier device.
        Device device = new Device(parent.subjectId, call.header("deviceUID"));
        devices.put(device.subjectId, device);
        return tokens(device);
    }

    /** Issues new tokens: RegisterUserResponseDto (accessToken, refreshToken, subjectID). */
    private Object tokens(Device device) {
        device.accessToken = newToken();
        device.refreshToken = newToken();
        device.issuedAt = System.currentTimeMillis();
        return json("accessToken", device.accessToken, "refreshToken", device.refreshToken,
                "subjectID", device.subjectId);
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** Null when the text is no RSA/OAEP (SHA-1) cipher text of this key, in either Base64 alphabet. */
    private String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, passwordKey);
            byte[] bytes = Base64.getMimeDecoder().decode(encrypted.replace('-', '+').replace('_', '/'));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> serverError(String code, String message, Object data) {
        return json("serverError", json("code", code, "message", message, "data", data));
    }

    private static Map<String, Object> businessError(String code, String message) {
        return json("businessError", json("code", code, "message", message));
    }

    /** A JSON object from key, value pairs; Gson leaves out the null values. */
    private static Map<String, Object> json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String setting(String property, String env, String fallback) {
        String value = System.getProperty(property, System.getenv(env));
        return value != null ? value : fallback;
    }

    private static Path dataDir() {
        String set = setting("stub.server.data", "STUB_SERVER_DATA", null);
        if (set != null) {
            return Paths.get(set);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            if (Files.isRegularFile(dir.resolve("stubs/data/family.json"))) {
                return dir.resolve("stubs/data");
            }
        }
        throw new IllegalStateException("No stubs/data/family.json above " + Paths.get("").toAbsolutePath());
    }
}
