// Stand-in of the insurer's server for local runs and tests (not the real server): a small HTTP
// server on 127.0.0.1 that answers the app's calls from the family in stubs/data/family.json.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZoneId;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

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
    // The key CryptoUtil.hmacSha1Hex signs the logout with.
    private static final String HMAC_KEY = "HMAC_KEY_PLACEHOLDER";
    private static final String LATEST_VERSION = "7.5.0";
    private static final int PIN_ATTEMPTS = 5;
    private static final long TIMESTAMP_WINDOW_S = 300;
    private static final long ACCESS_TOKEN_LIFETIME_MS = 30 * 60 * 1000L;
    private static final int REGISTRATION_ATTEMPTS = 3;
    // The call centre answers on working days, from and to as {hour, minute} in its zone.
    private static final ZoneId CALL_CENTER_ZONE = ZoneId.of("Europe/Prague");
    private static final int[] CALL_CENTER_FROM = {7, 30};
    private static final int[] CALL_CENTER_TO = {17, 0};
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    // Care items older than this can no longer be reclaimed.
    private static final long RECLAIM_DAYS = 365;
    // The key the app's symptom checker asks for tokens with; its form is a web page of the checker's host.
    private static final String SYMPTOM_CHECKER_KEY = "YOUR_PROD_KEY";
    private static final String SETTLEMENT_FORM_URL = "https://rz.healthinsurer.example/oznamenie?rzToken=";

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

    /** A registration under way, kept by the insuree's subject id: what is proved, the attempts left. */
    private static final class Registration {
        final Family.Person person;
        boolean phoneVerified;
        boolean answered;
        int phoneAttempts = REGISTRATION_ATTEMPTS;
        int answerAttempts = REGISTRATION_ATTEMPTS;

        Registration(Family.Person person) {
            this.person = person;
        }
    }

    private static final class Call {
        final HttpExchange exchange;
        final List<Map.Entry<String, String>> formList = new ArrayList<>();
        /** The form fields and the query parameters. */
        final Map<String, String> form = new HashMap<>();
        String body;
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
    private final Map<String, Registration> registrations = new HashMap<>();
    private final List<Map<String, Object>> callBacks = new ArrayList<>();
    private final List<Map<?, ?>> pois;
    private final List<Map<String, Object>> settlementLogs = new ArrayList<>();
    /** Health-care reclaims: the reason by care item id. */
    private final Map<Object, String> reclaims = new HashMap<>();
    /** Drug payment refund applications saved, as MOARefundApplicationType. */
    private final List<Map<String, Object>> refundApplications = new ArrayList<>();
    private final Set<String> blocked = new LinkedHashSet<>();
    private final SecureRandom random = new SecureRandom();
    private volatile Maintenance maintenance = Maintenance.ONLINE;
    private final HttpServer http;

    private StubServer(int port, Path data) throws Exception {
        try (Reader reader = Files.newBufferedReader(data.resolve("family.json"))) {
            family = gson.fromJson(reader, Family.class);
        }
        try (Reader reader = Files.newBufferedReader(data.resolve("poi.json"))) {
            pois = Arrays.asList(gson.fromJson(reader, Map[].class));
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
        route("logout", Auth.NONE, this::logout);
        route("user-data", Auth.ACCESS_TOKEN, this::userData);
        route("post-contacts", Auth.ACCESS_TOKEN, this::postContacts);
        route("call-center", Auth.ACCESS_TOKEN, this::callCenter);
        route("verify-insuree", Auth.NONE, this::verifyInsuree);
        route("verify-phone", Auth.NONE, this::verifyPhone);
        route("evaluate-answers", Auth.NONE, this::evaluateAnswers);
        route("username-availability", Auth.NONE, this::usernameAvailability);
        route("account", Auth.NONE, this::registerAccount);
        route("payer-history", Auth.ACCESS_TOKEN, this::payerHistory);
        route("prepare-payment", Auth.ACCESS_TOKEN, this::preparePayment);
        route("annual-settlement-log", Auth.ACCESS_TOKEN, this::settlementLog);
        route("save-arrear-statement-data", Auth.ACCESS_TOKEN, this::saveArrearStatementData);
        route("health-care", Auth.ACCESS_TOKEN, this::healthCare);
        route("health-care-reclaim", Auth.ACCESS_TOKEN, this::healthCareReclaim);
        route("nondispensed-products", Auth.ACCESS_TOKEN, this::nondispensedProducts);
        route("payment-refund", Auth.ACCESS_TOKEN, this::paymentRefund);
        route("payment-refund-save", Auth.ACCESS_TOKEN, this::paymentRefundSave);
        route("payment-refund-applications", Auth.ACCESS_TOKEN, this::paymentRefundApplications);
        route("annual-settlement-notice", Auth.ACCESS_TOKEN, this::settlementNotice);
        route("token", Auth.NONE, this::symptomCheckerToken);
        route("certificate-list", Auth.ACCESS_TOKEN, this::certificateList);
        route("certificate-pdf", Auth.ACCESS_TOKEN, this::certificatePdf);
        route("messages", Auth.ACCESS_TOKEN, this::messages);
        route("message-update", Auth.ACCESS_TOKEN, this::messageUpdate);
        route("notification-settings", Auth.ACCESS_TOKEN, this::notificationSettings);
        route("bank-account-list", Auth.ACCESS_TOKEN, this::bankAccountList);
        route("bank-account-save", Auth.ACCESS_TOKEN, this::bankAccountSave);
        route("bank-account-cancel", Auth.ACCESS_TOKEN, this::bankAccountCancel);
        route("verify-family-member", Auth.ACCESS_TOKEN, this::verifyFamilyMember);
        route("verify-child-add-security-answer", Auth.ACCESS_TOKEN, this::childSecurityAnswer);
        route("poi", Auth.NONE, this::poiPage);
        route("dental-benefit-data", Auth.ACCESS_TOKEN, this::dentalBenefitData);
        route("dental-benefit-history", Auth.ACCESS_TOKEN, this::dentalBenefitHistory);
        route("dental-benefit-save", Auth.ACCESS_TOKEN, this::dentalBenefitSave);
        route("doctor-search", Auth.ACCESS_TOKEN, this::doctorSearch);
        route("dental-package-branch-list", Auth.ACCESS_TOKEN, call -> json("moaBranchOfficesTypes", branches()));
        route("eye-benefit-data", Auth.ACCESS_TOKEN, this::eyeBenefitData);
        route("eye-benefit-history", Auth.ACCESS_TOKEN, this::eyeBenefitHistory);
        route("eye-benefit-save", Auth.ACCESS_TOKEN, this::eyeBenefitSave);
        route("provider-search", Auth.ACCESS_TOKEN, this::providerSearch);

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

    /** The call-centre call backs asked for: subjectId, phone, type, time. */
    public List<Map<String, Object>> callBacks() {
        return callBacks;
    }

    /** The annual settlements opened in the app: variableSymbol, birthNumber, icp, time. */
    public List<Map<String, Object>> settlementLogs() {
        return settlementLogs;
    }

    /** The reasons of the health-care reclaims by care item id. */
    public Map<Object, String> reclaims() {
        return reclaims;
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
        exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readForm(Call call) throws IOException {
        String type = call.header("Content-Type");
        // Not in formList: OAuthMessage takes the query parameters from the URL.
        String query = call.exchange.getRequestURI().getRawQuery();
        for (OAuth.Parameter p : OAuth.decodeForm(query)) {
            call.form.put(p.getKey(), p.getValue());
        }
        try (InputStream in = call.exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            call.body = text;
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
        String login = call.form.get("login");
        Family.Person person = persons().stream().filter(p -> login != null && login.equals(p.login)).findFirst().orElse(null);
        if (person == null || !person.password.equals(decrypt(call.form.get("password")))) {
            throw new Reply(400, businessError("APP-112", "Nesprávne prihlasovacie meno alebo heslo"));
        }
        if (blocked.contains(person.subjectId)) {
            throw new Reply(400, businessError("APP-028", "Zariadenie je zablokované"));
        }
        return newDevice(person, call);
    }

    /** A new activation replaces the tokens of the person's earlier device. */
    private Object newDevice(Family.Person person, Call call) {
        Device device = new Device(person.subjectId, call.header("deviceUID"));
        devices.put(device.subjectId, device);
        return tokens(device);
    }

    /**
     * DeactivationTask: subjectID and deviceUID; the Auth header is the HMAC-SHA1 hex of deviceUID followed by
     * the Timestamp header's epoch millis. The device's tokens are revoked.
     */
    private Object logout(Call call) throws Reply {
        String uid = call.form.get("deviceUID");
        StringBuilder auth = new StringBuilder();
        try {
            long millis = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(call.header("Timestamp")).getTime();
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(HMAC_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            for (byte b : mac.doFinal((uid + millis).getBytes(StandardCharsets.UTF_8))) {
                auth.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            throw new Reply(400, serverError(null, e.toString(), null));
        }
        Device device = devices.get(call.form.get("subjectID"));
        if (!auth.toString().equals(call.header("Auth")) || device == null || !device.uid.equals(uid)) {
            throw new Reply(401, serverError("OAU-007", "token_revoked", null));
        }
        devices.remove(device.subjectId);
        return json();
    }

    /** Blocks the person's devices: activation is refused. */
    public synchronized void block(String subjectId) {
        blocked.add(subjectId);
    }

    /** Whether the person's device is activated (has tokens). */
    public synchronized boolean isActivated(String subjectId) {
        return devices.containsKey(subjectId);
    }

    /** UserDataResponse: the card of the device's insuree (a parent's with the children as members), call-centre hours. */
    private Object userData(Call call) {
        Family.Person person = person(call.device.subjectId);
        Map<String, Object> cards = card(person);
        if (person == family.parent) {
            List<Object> members = new ArrayList<>();
            for (Family.Person child : family.children) {
                members.add(card(child));
            }
            cards.put("members", members);
        }
        return json("cards", cards, "callCenterOpened", json("openingHours", openingHours()));
    }

    /** InsuranceCardData: gender from the birth number, the family benefits for a parent with children, the valid prescriptions' count. */
    private Map<String, Object> card(Family.Person p) {
        boolean benefits = p == family.parent && !family.children.isEmpty();
        return json("id", p.id, "subjectId", p.subjectId, "icp", p.icp, "firstName", p.firstName, "lastName", p.lastName,
                "birthNumber", p.birthNumber, "birthDate", p.birthDate, "validFrom", p.validFrom,
                "gender", female(p) ? "female" : "male",
                "email", p.email, "phone", p.phone, "emails", p.emails, "phoneNumbers", p.phoneNumbers,
                "opticalBenefit", benefits, "obtaTecBenefit", benefits, "rzToken", p.rzToken, "ehicId", p.ehicId, "ehicValidTo", p.ehicValidTo,
                "nationalityCode", p.nationalityCode, "institutionId", p.institutionId,
                "numberOfValidPrescribingRecords", list(p.prescriptions).stream().filter(data -> number(data.get("validDays")) >= 0).count());
    }

    /** NormeNiaNoticeResponse: the notice form of the device's insuree for the rzToken of its user data, if it has one. */
    private Object settlementNotice(Call call) {
        Family.Person person = person(call.device.subjectId);
        Map<?, ?> request = gson.fromJson(call.body, Map.class);
        if (person.rzToken == null || !person.rzToken.equals(request.get("rzToken"))) {
            return json();
        }
        return json("formUrl", SETTLEMENT_FORM_URL + person.rzToken, "isConfirmed", person.settlementConfirmed);
    }

    /** SelfDiagnoseTokenResponse: a new token of the symptom checker for the app's key (secret). */
    private Object symptomCheckerToken(Call call) throws Reply {
        Map<?, ?> request = gson.fromJson(call.body, Map.class);
        if (!SYMPTOM_CHECKER_KEY.equals(request.get("secret"))) {
            throw new Reply(401, serverError(null, "Unknown key", null));
        }
        return json("token", newToken());
    }

    /**
     * PoiResponse: one page of the POIs (stubs/data/poi.json) changed after `from` (ms), by id after
     * `last_id`, at most `limit`; timestamp is the `from` of the next request: unchanged until the
     * last page, then the latest change.
     */
    private Object poiPage(Call call) {
        long from = Long.parseLong(call.form.getOrDefault("from", "0"));
        long lastId = Long.parseLong(call.form.getOrDefault("last_id", "0"));
        int limit = Integer.parseInt(call.form.getOrDefault("limit", "200"));
        List<Map<?, ?>> changed = new ArrayList<>();
        long latest = from;
        for (Map<?, ?> poi : pois) {
            long updated = ((Number) poi.get("lastUpdated")).longValue();
            if (updated > from) {
                latest = Math.max(latest, updated);
                if (((Number) poi.get("id")).longValue() > lastId) {
                    changed.add(poi);
                }
            }
        }
        changed.sort((a, b) -> Double.compare(((Number) a.get("id")).doubleValue(), ((Number) b.get("id")).doubleValue()));
        List<Map<?, ?>> page = changed.subList(0, Math.min(limit, changed.size()));
        return json("found", page.size(), "results", page, "timestamp", page.size() < changed.size() ? from : latest);
    }

    /** CallOpeningHours.openingHours: the working days of the coming week, {date [y, m, d], opened [{from, to}]}. */
    private static List<Object> openingHours() {
        List<Object> days = new ArrayList<>();
        for (LocalDate day = LocalDate.now(CALL_CENTER_ZONE), end = day.plusDays(7); day.isBefore(end); day = day.plusDays(1)) {
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days.add(json("date", new int[] {day.getYear(), day.getMonthValue(), day.getDayOfMonth()},
                        "opened", Arrays.asList(json("from", CALL_CENTER_FROM, "to", CALL_CENTER_TO))));
            }
        }
        return days;
    }

    /** ContactsUpdateRequestDto (emailAddress, mobileNumber): the chosen contacts become the confirmed ones. */
    private Object postContacts(Call call) throws Reply {
        Family.Person person = person(call.device.subjectId);
        String email = call.form.get("emailAddress");
        String phone = call.form.get("mobileNumber");
        boolean hasEmail = email != null && !email.isEmpty();
        boolean hasPhone = phone != null && !phone.isEmpty();
        if (hasEmail && !email.contains("@")) {
            throw new Reply(400, businessError("APP-133", "Nesprávna e-mailová adresa"));
        }
        if (hasEmail) {
            person.email = email;
            person.emails = null;
        }
        if (hasPhone) {
            person.phone = phone;
            person.phoneNumbers = null;
        }
        return json("updateContactsResult", hasEmail || hasPhone);
    }

    /** CallCenterRequestParams (type): a call back to the insuree's phone, queued in callBacks(). */
    private Object callCenter(Call call) {
        Family.Person person = person(call.device.subjectId);
        callBacks.add(json("subjectId", person.subjectId, "phone", person.phone, "type", call.form.get("type"),
                "time", System.currentTimeMillis()));
        return json();
    }

    /**
     * HealthCareParams (subjectID, from, to): the insuree's care items dated in the window; no content (204)
     * for a window that ends before the insuree's insurance began.
     */
    private Object healthCare(Call call) throws Reply {
        Family.Person person = familyMember(call, call.form.get("subjectID"));
        long from = Long.parseLong(call.form.get("from"));
        long to = Long.parseLong(call.form.get("to"));
        if (to < person.validFrom) {
            throw new Reply(204, null);
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> data : list(person.healthCare)) {
            if (daysAgo(data) >= from && daysAgo(data) <= to) {
                items.add(careItem(person, data));
            }
        }
        return json("dateFrom", String.valueOf(from), "dateThru", String.valueOf(to), "items", json("items", items));
    }

    /** ReclaimHealthCare (subjectId, reason, items) as JSON: a reason, and items of the insuree not reclaimed yet. */
    private Object healthCareReclaim(Call call) throws Reply {
        Map<?, ?> reclaim = gson.fromJson(call.body, Map.class);
        Family.Person person = familyMember(call, (String) reclaim.get("subjectId"));
        String reason = (String) reclaim.get("reason");
        if (reason == null || reason.trim().isEmpty()) {
            throw new Reply(400, businessError("APP-140", "Zadajte dôvod reklamácie"));
        }
        List<Object> ids = new ArrayList<>();
        for (Object item : (List<?>) reclaim.get("items")) {
            Object id = ((Map<?, ?>) item).get("id");
            if (reclaims.containsKey(id) || list(person.healthCare).stream().noneMatch(data -> baseItem(data).get("id").equals(id))) {
                throw new Reply(400, businessError("APP-141", "Položku nie je možné reklamovať"));
            }
            ids.add(id);
        }
        ids.forEach(id -> reclaims.put(id, reason));
        return json();
    }

    /** NonDispensedProductsResponse: per insuree of the family, the prescriptions not dispensed, valid for validDays from today. */
    private Object nondispensedProducts(Call call) {
        List<Object> result = new ArrayList<>();
        for (Family.Person person : family(call)) {
            List<Object> products = new ArrayList<>();
            for (Map<String, Object> data : list(person.prescriptions)) {
                Map<String, Object> base = item(person, data);
                base.put("prescribingRecordValidity", System.currentTimeMillis() + (long) number(data.get("validDays")) * DAY_MS);
                base.put("typeOfHealthCare", "PrescribingHealthCare");
                products.add(json("baseItem", base));
            }
            result.add(json("insuree", person.subjectId, "nonDispensedProduct", products));
        }
        return json("getNonDispensedProductsResult", result);
    }

    /**
     * PaymentRefundResult: per insuree of the family the refund summary (children are eligible; the next refund is
     * what was paid for drugs this quarter, until its application is saved), the parent's bank accounts, the drugs.
     */
    private Object paymentRefund(Call call) {
        List<Object> data = new ArrayList<>();
        for (Family.Person person : family(call)) {
            data.add(json("Summary", refundSummary(person), "BankAccounts", json("moaBankConnection", family.parent.bankAccounts),
                    "HealthCareForRefund", json("items", quarterDrugs(person))));
        }
        return json("DataForRefund", json("MOADataForDrugPaymentRefundType", data));
    }

    private Map<String, Object> refundSummary(Family.Person person) {
        boolean eligible = family.children.contains(person);
        double next = applied(person) ? 0 : quarterDrugs(person).stream().mapToDouble(item -> number(item.get("totalPaidByInsuree"))).sum();
        double refunded = refundApplications.stream().filter(a -> a.get("SubjectID").equals(person.subjectId))
                .mapToDouble(a -> number(a.get("Refunded"))).sum();
        return json("subjectID", person.subjectId, "name", person.firstName + " " + person.lastName, "insureeValidForRefund", eligible,
                "enabledRefund", eligible && next > 0, "nextRefund", next, "refunded", refunded, "temporaryRequestID", refundRequestId(person));
    }

    /** The insuree's drugs (care super type 701) of this quarter. */
    private List<Map<String, Object>> quarterDrugs(Family.Person person) {
        List<Map<String, Object>> drugs = new ArrayList<>();
        for (Map<String, Object> item : list(person.healthCare)) {
            if ("701".equals(baseItem(item).get("careSuperTypeCode")) && daysAgo(item) >= quarterStart().atStartOfDay(CALL_CENTER_ZONE).toInstant().toEpochMilli()) {
                drugs.add(careItem(person, item));
            }
        }
        return drugs;
    }

    /**
     * DrugPaymentRefundSaveTask's form (temporaryRequestID, insureeID, iban, id): this quarter's application of an
     * eligible insuree to one of the parent's accounts; SaveRefundApplicationResult with the error text otherwise.
     */
    private Object paymentRefundSave(Call call) throws Reply {
        Family.Person person = familyMember(call, call.form.get("insureeID"));
        Family.BankAccount account = list(family.parent.bankAccounts).stream()
                .filter(a -> a.iban.equals(call.form.get("iban")) && a.validTo == null).findFirst().orElse(null);
        String error = !family.children.contains(person) ? "Poistenec nemá nárok na vrátenie doplatkov"
                : !refundRequestId(person).equals(call.form.get("temporaryRequestID")) ? "Žiadosť nie je platná"
                : account == null ? "Neznámy bankový účet"
                : applied(person) ? "Žiadosť za toto obdobie už bola podaná" : null;
        if (error != null) {
            return json("ApplicationSaved", false, "Error", json("code", "APP-150", "severity", 1, "text", error));
        }
        Map<String, Object> summary = refundSummary(person);
        refundApplications.add(json("SubjectID", person.subjectId, "AppllicationID", refundRequestId(person),
                "Name", summary.get("name"), "ApplicationStatus", "I", "BankAccount", account, "Refunded", summary.get("nextRefund"),
                "PeriodFrom", quarterStart().toString(), "PeriodThru", quarterStart().plusMonths(3).minusDays(1).toString()));
        return json("ApplicationSaved", true);
    }

    /** period (months; 99 for all): the family's refund applications whose period ended in it. */
    private Object paymentRefundApplications(Call call) {
        LocalDate since = LocalDate.now(CALL_CENTER_ZONE).minusMonths(Long.parseLong(call.form.getOrDefault("period", "24")));
        List<Object> applications = new ArrayList<>();
        for (Map<String, Object> application : refundApplications) {
            if (family(call).contains(person((String) application.get("SubjectID")))
                    && !LocalDate.parse((String) application.get("PeriodThru")).isBefore(since)) {
                applications.add(application);
            }
        }
        return json("Applications", json("moadrugPaymentRefundApplicationType", applications));
    }

    /** The device's insuree and, for the parent, the children. */
    private List<Family.Person> family(Call call) {
        Family.Person person = person(call.device.subjectId);
        List<Family.Person> persons = new ArrayList<>(Arrays.asList(person));
        if (person == family.parent) {
            persons.addAll(family.children);
        }
        return persons;
    }

    private Family.Person familyMember(Call call, String subjectId) throws Reply {
        Family.Person person = person(String.valueOf(subjectId));
        if (!family(call).contains(person)) {
            throw new Reply(400, businessError("APP-103", "Poistenec nepatrí do rodiny"));
        }
        return person;
    }

    /** A HealthCareContainerItem: the base item, its totals and whether it can still be reclaimed. */
    private Map<String, Object> careItem(Family.Person person, Map<String, Object> data) {
        Map<String, Object> base = item(person, data);
        base.put("reclaimAvailability", reclaims.containsKey(base.get("id")) ? "UNAVAILABLE"
                : System.currentTimeMillis() - daysAgo(data) > RECLAIM_DAYS * DAY_MS ? "UNAVAILABLE_EXPIRED" : "AVAILABLE");
        return json("baseItem", base, "items", new ArrayList<>(), "totalAmount", number(base.get("amount")), "totalQuantity", number(base.get("quantity")),
                "totalPaidByInsuree", number(base.get("paidByInsuree")));
    }

    /** The data's base item, of the insuree, dated daysAgo days before now. */
    private static Map<String, Object> item(Family.Person person, Map<String, Object> data) {
        Map<String, Object> base = new LinkedHashMap<>(baseItem(data));
        base.put("insureeID", person.id);
        base.put("procedureDate", daysAgo(data));
        return base;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> baseItem(Map<String, Object> data) {
        return (Map<String, Object>) data.get("baseItem");
    }

    private static long daysAgo(Map<String, Object> data) {
        return System.currentTimeMillis() - (long) number(data.get("daysAgo")) * DAY_MS;
    }

    private static double number(Object value) {
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    private static <T> List<T> list(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private static LocalDate quarterStart() {
        return LocalDate.now(CALL_CENTER_ZONE).with(IsoFields.DAY_OF_QUARTER, 1);
    }

    /** The refund request of the insuree and the quarter. */
    private static String refundRequestId(Family.Person person) {
        return person.subjectId + "-" + quarterStart();
    }

    private boolean applied(Family.Person person) {
        return refundApplications.stream().anyMatch(a -> a.get("AppllicationID").equals(refundRequestId(person)));
    }

    /**
     * VerifyInsureeRequestDto + newRegistration: the insuree's id, and the phone on record less its last three
     * digits to verify when the number given is none of the insuree's, else the security questions.
     */
    private Object verifyInsuree(Call call) throws Reply {
        Family.Person person = insuree(call);
        String email = call.form.get("email");
        boolean newRegistration = Boolean.parseBoolean(call.form.get("newRegistration"));
        // Stricter than the app's own check: the domain ends in a top-level domain of two letters or more.
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) {
            throw new Reply(400, businessError("APP-133", "Nesprávna e-mailová adresa"));
        } else if (newRegistration && person.login != null) {
            throw new Reply(400, businessError("APP-123", "Účet už existuje"));
        } else if (!newRegistration && person.login == null) {
            throw new Reply(400, businessError("APP-122", "Účet neexistuje"));
        } else if (phones(person).isEmpty()) {
            throw new Reply(400, businessError("APP-115", "Poistenec nemá evidované telefónne číslo"));
        }
        // Attempts used stay used when the verification is repeated.
        Registration registration = registrations.computeIfAbsent(person.subjectId, id -> new Registration(person));
        registration.phoneVerified |= phones(person).contains(phone(call.form.get("phoneNumber")));
        String known = phones(person).get(0);
        return json("insureeID", person.subjectId,
                "verifyPhoneNumber", registration.phoneVerified ? null : known.substring(0, known.length() - 3),
                "questions", registration.phoneVerified ? questions(person) : null);
    }

    /** VerifyPhoneNumberRequestDto: the whole phone number, one of the insuree's; then the questions. */
    private Object verifyPhone(Call call) throws Reply {
        Registration registration = registration(insuree(call).subjectId);
        if (registration.phoneAttempts > 0 && phones(registration.person).contains(phone(call.form.get("phoneNumber")))) {
            registration.phoneVerified = true;
            return json("validPhoneNumber", true, "questions", questions(registration.person),
                    "freeAttempts", registration.phoneAttempts);
        }
        return json("validPhoneNumber", false, "freeAttempts", attemptFailed(--registration.phoneAttempts));
    }

    /** insureeID, and the picked answers [{"q", "a"}]: right when every question of the insuree has its answer. */
    private Object evaluateAnswers(Call call) throws Reply {
        Registration registration = registration(call.form.get("insureeID"));
        Map<Object, Object> picked = new HashMap<>();
        for (Map<?, ?> answer : gson.fromJson(call.body, Map[].class)) {
            picked.put(answer.get("q"), answer.get("a"));
        }
        boolean right = registration.phoneVerified && registration.answerAttempts > 0;
        for (Family.Question q : registration.person.questions) {
            right &= answerCode(q, q.answers.indexOf(q.answer)).equals(picked.get(q.code));
        }
        if (right) {
            registration.answered = true;
            return json("answeredCorrectly", true, "freeAttempts", registration.answerAttempts);
        }
        return json("answeredCorrectly", false, "freeAttempts", attemptFailed(--registration.answerAttempts));
    }

    /** UsernameAvailabilityRequestDto (insureeID, username): free unless another's login; else free variants. */
    private Object usernameAvailability(Call call) {
        String username = String.valueOf(call.form.get("username"));
        boolean available = !taken(username, call.form.get("insureeID"));
        List<String> free = new ArrayList<>();
        for (int i = 1; !available && free.size() < 3; i++) {
            if (!taken(username + i, call.form.get("insureeID"))) {
                free.add(username + i);
            }
        }
        return json("available", available, "userNames", available ? null : free);
    }

    /**
     * RegisterAccountRequestParamsDto (subjectID, username, password encrypted as for activate, email), after
     * the questions were answered: the account (a new one, or new credentials of the existing one) and the
     * tokens of this device.
     */
    private Object registerAccount(Call call) throws Reply {
        Registration registration = registration(call.form.get("subjectID"));
        String username = call.form.get("username");
        String password = decrypt(call.form.get("password"));
        if (!registration.answered || username == null || password == null || taken(username, registration.person.subjectId)) {
            throw new Reply(400, businessError("APP-207", "Účet sa nepodarilo vytvoriť"));
        }
        registration.person.login = username;
        registration.person.password = password;
        registration.person.email = call.form.getOrDefault("email", registration.person.email);
        registrations.remove(registration.person.subjectId);
        return newDevice(registration.person, call);
    }

    /**
     * GetPayerItemsResponse, the part the type asks for (PayerHistoryType: Payers, AccountBalance,
     * PaymentSchedule, NormeNia, PayerInfo, ItemForSettlement) from the insuree's payments: items still
     * to pay are for settlement, paid ones the latest payments; a debtor has an overdue item to pay.
     */
    private Object payerHistory(Call call) throws Reply {
        Family.Person person = person(call.device.subjectId);
        JsonObject pay = person.payments != null ? person.payments : new JsonObject();
        List<JsonObject> open = items(pay, true);
        BigDecimal overdue = BigDecimal.ZERO;
        BigDecimal due = BigDecimal.ZERO;
        for (JsonObject item : open) {
            BigDecimal residual = item.get("amountResidual").getAsBigDecimal();
            if (item.get("maturityDate").getAsLong() < today()) {
                overdue = overdue.add(residual);
            } else {
                due = due.add(residual);
            }
        }
        Map<String, Object> body = json("insureeID", person.id);
        switch (String.valueOf(call.form.get("type"))) {
            case "Payers":
                body.put("insuranceCategories", pay.get("insuranceCategories"));
                break;
            case "AccountBalance":
                body.put("accountBalance", Arrays.asList(json("amountTotal", overdue.add(due).negate(),
                        "amountOverdue", overdue.negate(), "amountDueDate", due.negate(),
                        "amountOtherAssets", BigDecimal.ZERO, "amountUnchargedPayments", BigDecimal.ZERO)));
                body.put("accountBalanceHistory", pay.get("accountBalanceHistory"));
                break;
            case "PaymentSchedule":
                body.put("insurancePremiums", pay.get("insurancePremiums"));
                break;
            case "NormeNia":
                body.put("annualSettlements", pay.get("annualSettlements"));
                break;
            case "PayerInfo":
                body.put("isDebtor", overdue.signum() > 0);
                body.put("debtorDescription", overdue.signum() > 0 ? pay.get("debtorDescription") : null);
                body.put("financialDiscipline", pay.get("financialDiscipline"));
                body.put("hasPaymentSchedule", pay.has("hasPaymentSchedule") && pay.get("hasPaymentSchedule").getAsBoolean());
                body.put("insuranceCategories", pay.get("insuranceCategories"));
                body.put("warnings", pay.get("warnings"));
                body.put("advancePremium", pay.get("advancePremium"));
                body.put("activeComfortPay", pay.get("activeComfortPay"));
                break;
            case "ItemForSettlement":
                body.put("itemsForSettlement", open);
                body.put("latestPayment", items(pay, false));
                break;
            default:
                throw new Reply(400, businessError("APP-100", "Neznámy typ údajov platiteľa"));
        }
        return body;
    }

    /** The items still to pay (open) or paid in full, with their residual amount, dates in milliseconds and additional info (empty where none). */
    private static List<JsonObject> items(JsonObject pay, boolean open) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : pay.has("items") ? pay.getAsJsonArray("items") : new JsonArray()) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            BigDecimal residual = item.get("amountTotal").getAsBigDecimal().subtract(item.get("amountPaid").getAsBigDecimal());
            if ((residual.signum() > 0) == open) {
                item.addProperty("amountResidual", residual);
                item.addProperty("maturityDate", today() + item.remove("dueInDays").getAsLong() * 86_400_000L);
                if (!item.has("additionalinfo")) {
                    item.add("additionalinfo", new JsonObject());
                    item.getAsJsonObject("additionalinfo").add("moaadditionalinfo", new JsonArray());
                }
                if (item.has("paidDaysAgo")) {
                    item.addProperty("lastPaymentDate", today() - item.remove("paidDaysAgo").getAsLong() * 86_400_000L);
                }
                items.add(item);
            }
        }
        return items;
    }

    private static long today() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    /**
     * PreparePayment (itemsForPayment [{id, paymentAmount}], paymentOfRZ): each item must be one still to
     * pay with its whole residual amount, or with paymentOfRZ an annual settlement (idSARZ) with
     * 0 < amount <= its balance. Then the bank's payment page; else the reason and the items as they are now.
     */
    private Object preparePayment(Call call) {
        JsonObject pay = person(call.device.subjectId).payments;
        JsonObject request = gson.fromJson(call.body, JsonObject.class);
        boolean settlement = request.has("paymentOfRZ") && request.get("paymentOfRZ").getAsBoolean();
        List<JsonObject> open = items(pay, true);
        JsonArray wanted = request.has("itemsForPayment") ? request.getAsJsonArray("itemsForPayment") : new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        boolean right = wanted.size() > 0;
        for (JsonElement element : wanted) {
            int id = element.getAsJsonObject().get("id").getAsInt();
            BigDecimal amount = element.getAsJsonObject().get("paymentAmount").getAsBigDecimal();
            total = total.add(amount);
            if (settlement) {
                right &= findById(pay.getAsJsonArray("annualSettlements"), "idSARZ", id)
                        .filter(s -> amount.signum() > 0 && amount.compareTo(s.get("balanceForPayment").getAsBigDecimal()) <= 0).isPresent();
            } else {
                right &= open.stream().anyMatch(i -> i.get("id").getAsInt() == id && i.get("amountResidual").getAsBigDecimal().compareTo(amount) == 0);
            }
        }
        if (!right) {
            return json("isCorrect", false,
                    "exception", json("type", "E", "text", "Niektoré položky boli medzitým uhradené alebo sa zmenili. Skontrolujte ich, prosím."),
                    "itemsForSettlement", json("items", open));
        }
        return json("isCorrect", true, "urlForPayment", "http://" + call.header("Host") + "/bank/pay?amount=" + total.toPlainString());
    }

    private static Optional<JsonObject> findById(JsonArray array, String key, int id) {
        for (JsonElement element : array != null ? array : new JsonArray()) {
            if (element.getAsJsonObject().has(key) && element.getAsJsonObject().get(key).getAsInt() == id) {
                return Optional.of(element.getAsJsonObject());
            }
        }
        return Optional.empty();
    }

    /** NormeNiaLogRequest (variableSymbol, birthNumber, icp) of one of the insuree's annual settlements, kept in settlementLogs(). */
    private Object settlementLog(Call call) throws Reply {
        JsonObject pay = person(call.device.subjectId).payments;
        Map<?, ?> log = gson.fromJson(call.body, Map.class);
        boolean known = false;
        for (JsonElement element : pay != null && pay.has("annualSettlements") ? pay.getAsJsonArray("annualSettlements") : new JsonArray()) {
            known |= String.valueOf(log.get("variableSymbol")).equals(element.getAsJsonObject().get("variableSymbol").getAsString());
        }
        if (!known) {
            throw new Reply(400, businessError("APP-100", "Ročné zúčtovanie neexistuje"));
        }
        settlementLogs.add(json("variableSymbol", log.get("variableSymbol"), "birthNumber", log.get("birthNumber"),
                "icp", log.get("icp"), "time", System.currentTimeMillis()));
        return json();
    }

    /**
     * id (the bank connection), iban: a valid IBAN becomes the refund account of the annual settlement
     * that allows a change (rnBankConnections); else isSaved false with the reason in warningType.
     */
    private Object saveArrearStatementData(Call call) {
        JsonObject pay = person(call.device.subjectId).payments;
        String iban = String.valueOf(call.form.get("iban")).replace(" ", "");
        JsonObject settlement = null;
        for (JsonElement element : pay != null && pay.has("annualSettlements") ? pay.getAsJsonArray("annualSettlements") : new JsonArray()) {
            JsonObject s = element.getAsJsonObject();
            if (settlement == null && s.has("isAllowedChangeBankAccount") && s.get("isAllowedChangeBankAccount").getAsBoolean()) {
                settlement = s;
            }
        }
        if (!validIban(iban)) {
            return json("isSaved", false, "warningType", Arrays.asList(json("code", "APP-301", "severity", 1, "text", "Zadaný IBAN nie je platný.")));
        } else if (settlement == null) {
            return json("isSaved", false, "warningType", Arrays.asList(json("code", "APP-302", "severity", 1, "text", "Účet na vrátenie preplatku už nie je možné zmeniť.")));
        }
        JsonArray connections = new JsonArray();
        connections.add(gson.toJsonTree(json("id", Integer.valueOf(String.valueOf(call.form.getOrDefault("id", "0"))), "iban", iban)));
        settlement.add("rnBankConnections", connections);
        return json("isSaved", true);
    }

    /** ISO 13616: country, check digits, then the rest; moved to the end, the letters as numbers, mod 97 is 1. */
    private static boolean validIban(String iban) {
        if (!iban.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}")) {
            return false;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : (iban.substring(4) + iban.substring(0, 4)).toCharArray()) {
            digits.append(Character.digit(c, 36));
        }
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    /** CertificateListRequest (rc, dgcOutputType "qrc"): the family member's certificates, each a PNG of its QR code. */
    private Object certificateList(Call call) throws Reply {
        Map<?, ?> request = gson.fromJson(call.body, Map.class);
        Family.Person person = persons().stream().filter(p -> p.birthNumber.equals(request.get("rc"))).findFirst().orElse(null);
        if (person == null) {
            return json("error", "Poistenec s týmto rodným číslom nie je evidovaný");
        }
        List<Object> items = new ArrayList<>();
        for (Family.Certificate c : certificates(person)) {
            items.add(json("dgcSubjectId", person.subjectId, "dgcId", c.dgcId, "dgcType", c.dgcType, "validFrom", c.validFrom,
                    "validTo", c.validTo, "mimeType", "image/png", "content", qrPng(qrPayload(person, c))));
        }
        return json("dgcSubjectId", person.subjectId, "items", items);
    }

    /** CertificatePdfRequest (dgcSubjectId, dgcId, dgcOutputType "pdf"): a one-page PDF of the certificate. */
    private Object certificatePdf(Call call) throws Reply {
        Map<?, ?> request = gson.fromJson(call.body, Map.class);
        Family.Person person = person(String.valueOf(request.get("dgcSubjectId")));
        Family.Certificate c = person == null ? null : certificates(person).stream()
                .filter(it -> it.dgcId.equals(request.get("dgcId"))).findFirst().orElse(null);
        if (c == null) {
            throw new Reply(400, businessError("APP-404", "Potvrdenie neexistuje"));
        }
        return json("mimeType", "application/pdf", "content", Base64.getEncoder().encodeToString(pdf(qrPayload(person, c))));
    }

    private static List<Family.Certificate> certificates(Family.Person p) {
        return p.certificates == null ? new ArrayList<>() : p.certificates;
    }

    /** What the certificate's QR code holds: its id, type, holder and validity. */
    private static String qrPayload(Family.Person p, Family.Certificate c) {
        return String.join(";", "DGC", c.dgcId, c.dgcType, p.lastName, p.firstName, String.valueOf(p.birthDate),
                String.valueOf(c.validFrom), String.valueOf(c.validTo));
    }

    /** The text as a QR code, a Base64 PNG (4 pixels a module). */
    private static String qrPng(String text) throws Reply {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth() * 4,
                    matrix.getHeight() * 4, java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x / 4, y / 4) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (Exception e) {
            throw new Reply(500, serverError(null, e.toString(), null));
        }
    }

    /** A one-page PDF showing the text (Helvetica, the text's ASCII letters). */
    private static byte[] pdf(String text) {
        String shown = text.replaceAll("[^\\x20-\\x7E]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 10 Tf 40 800 Td (" + shown + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        offsets.forEach(offset -> pdf.append(String.format("%010d 00000 n \n", offset)));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** MessagesResponse (messageType=live): the insuree's messages not deleted, and how many are unread. */
    private Object messages(Call call) {
        List<Family.Message> live = new ArrayList<>();
        int unread = 0;
        for (Family.Message m : listOf(person(call.device.subjectId).messages)) {
            if (!m.isDeleted) {
                live.add(m);
                unread += m.isRead ? 0 : 1;
            }
        }
        return json("unreadNotifications", unread, "pushNotifications", live);
    }

    /** MessageUpdateRequestParams (messageId, action read / delete, value): the flag set on the insuree's message. */
    private Object messageUpdate(Call call) throws Reply {
        Family.Message message = listOf(person(call.device.subjectId).messages).stream()
                .filter(m -> m.messageId.equals(call.form.get("messageId"))).findFirst().orElse(null);
        boolean value = Boolean.parseBoolean(call.form.get("value"));
        if (message == null) {
            throw new Reply(400, businessError("APP-301", "Správa neexistuje"));
        } else if ("read".equals(call.form.get("action"))) {
            message.isRead = value;
        } else if ("delete".equals(call.form.get("action"))) {
            message.isDeleted = value;
        } else {
            throw new Reply(400, businessError("APP-302", "Neznáma akcia " + call.form.get("action")));
        }
        return messages(call);
    }

    /**
     * GET: NotificationSettingsResponseDto, the types that apply to the insuree (gynaecology for women, the
     * children's dentist for parents with children) with their state. POST: the list sent, its activated flags kept.
     */
    private Object notificationSettings(Call call) {
        Family.Person person = person(call.device.subjectId);
        if (person.notifications == null) {
            person.notifications = new ArrayList<>();
        }
        if (call.exchange.getRequestMethod().equals("POST")) {
            List<Object> results = new ArrayList<>();
            for (Map<?, ?> setting : gson.fromJson(call.body, Map[].class)) {
                String type = String.valueOf(setting.get("type"));
                person.notifications.remove(type);
                if (Boolean.TRUE.equals(setting.get("activated"))) {
                    person.notifications.add(type);
                }
                results.add(json("id", setting.get("id"), "result", true));
            }
            return json("results", results);
        }
        List<Object> settings = new ArrayList<>();
        for (String type : Arrays.asList("V", "S", "P", "G", "L", "H")) {
            boolean applies = type.equals("G") ? female(person) : !type.equals("P") || (person == family.parent && !family.children.isEmpty());
            if (applies) {
                settings.add(json("id", person.subjectId + "-" + type, "activated", person.notifications.contains(type), "type", type));
            }
        }
        return json("notificationSettingList", settings);
    }

    /** BankAccountListResponse: the insuree's bank connections, the cancelled ones with their validTo. */
    private Object bankAccountList(Call call) {
        return json("bankConnections", listOf(person(call.device.subjectId).bankAccounts));
    }

    /** BankAccountSaveRequestDto (id, iban) as JSON: a valid IBAN not yet on record becomes a new account. */
    private Object bankAccountSave(Call call) {
        Family.Person person = person(call.device.subjectId);
        String iban = String.valueOf(gson.fromJson(call.body, Map.class).get("iban")).replace(" ", "");
        if (!validIban(iban) || listOf(person.bankAccounts).stream().anyMatch(a -> a.iban.equals(iban) && a.validTo == null)) {
            return json("result", false);
        }
        Family.BankAccount account = new Family.BankAccount();
        account.id = 501 + persons().stream().mapToInt(p -> listOf(p.bankAccounts).size()).sum();
        account.iban = iban;
        account.bankCode = iban.substring(4, 8);
        if (person.bankAccounts == null) {
            person.bankAccounts = new ArrayList<>();
        }
        person.bankAccounts.add(account);
        return json("result", true);
    }

    /** BankAccountCancelRequestDto (id, iban) as JSON: the account ends today; unknown or cancelled ones fail. */
    private Object bankAccountCancel(Call call) {
        Map<?, ?> request = gson.fromJson(call.body, Map.class);
        Family.BankAccount account = listOf(person(call.device.subjectId).bankAccounts).stream()
                .filter(a -> a.id == ((Number) request.get("id")).intValue() && a.iban.equals(request.get("iban")))
                .findFirst().orElse(null);
        if (account == null || account.validTo != null) {
            return json("result", false);
        }
        account.validTo = System.currentTimeMillis();
        return json("result", true);
    }

    /**
     * VerifyChildRequestDto (name, surname, birthNumber, icp, contactDate): an insured child under 18 that no parent
     * has yet: its id and its one security question. Else the error the app tells apart (ErrorCode's CHILD_*).
     */
    private Object verifyFamilyMember(Call call) throws Reply {
        Family.Person child = insuree(call);
        if (LocalDate.now(CALL_CENTER_ZONE).minusYears(18).atStartOfDay(CALL_CENTER_ZONE).toInstant().toEpochMilli() >= child.birthDate) {
            throw new Reply(400, businessError(null, "Poistenec(rodinný príslušník) je starší ako 18 rokov."));
        } else if (child.validTo != null && child.validTo < System.currentTimeMillis()) {
            throw new Reply(400, businessError("APP-114", "Poistenec nie je poistený v Dôvere"));
        } else if (family.children.contains(child)) {
            throw new Reply(400, businessError(null, "Poistenec(rodinný príslušník) so zadanym RC a ICP uz patri medzi rodinnych prislusnikov poistenca."));
        } else if (child.representative != null || child.questions == null) {
            throw new Reply(400, businessError(null, "Nastala chyba pri ukladani zakonneho zastupcu do txs"));
        }
        registrations.computeIfAbsent(child.subjectId, id -> new Registration(child));
        return json("insureeID", child.subjectId, "questions", questions(child).subList(0, 1));
    }

    /** insureeID, and the picked answer [{"q", "a"}]: the right one adds the child to the family and returns its card. */
    private Object childSecurityAnswer(Call call) throws Reply {
        Registration registration = registration(call.form.get("insureeID"));
        Family.Question q = registration.person.questions.get(0);
        Map<?, ?>[] picked = gson.fromJson(call.body, Map[].class);
        if (picked.length != 1 || !answerCode(q, q.answers.indexOf(q.answer)).equals(picked[0].get("a"))) {
            if (--registration.answerAttempts <= 0) {
                registrations.remove(registration.person.subjectId);
                throw new Reply(400, businessError(null, "Prekročili ste maximálny počet pokusov o pridanie dieťaťa. Zavoláme Vám a s pridaním dieťaťa pomôžeme."));
            }
            throw new Reply(400, businessError("APP-112", "Nesprávna odpoveď"));
        }
        registrations.remove(registration.person.subjectId);
        family.others.remove(registration.person);
        family.children.add(registration.person);
        registration.person.representative = family.parent.subjectId;
        return card(registration.person);
    }

    /** DentalBenefitDataResponse: per insuree its summary (the open applications) and its bank accounts. */
    private Object dentalBenefitData(Call call) {
        List<Object> list = new ArrayList<>();
        for (Family.Person p : family(call)) {
            Family.DentalBenefit b = p.dentalBenefit;
            if (b != null) {
                List<Map<String, Object>> applications = listOf(b.applications);
                applications.forEach(a -> a.put("subjectID", p.subjectId));
                list.add(json("summary", json("subjectID", p.subjectId, "name", p.firstName + " " + p.lastName,
                        "applicationsRegisteredCount", applications.size(), "applicationsAvailableForRefund", b.applicationsAvailableForRefund,
                        "maxRefundPerApplication", b.maxRefundPerApplication, "enabledRefund", b.enabledRefund, "examTypes", b.examTypes,
                        "newApplicationToken", b.newApplicationToken, "notEnabledReason", b.notEnabledReason,
                        "applications", json("moadentalBenefitApplicationType", applications), "obtaTec", b.obtaTec),
                        "bankAccounts", json("moaBankConnection", listOf(p.bankAccounts))));
            }
        }
        return json("moaDataForDentalBenefitType", list);
    }

    /** DentalBenefitHistoryResult: the closed applications of the insurees, each with its subjectID. */
    private Object dentalBenefitHistory(Call call) {
        List<Object> list = new ArrayList<>();
        for (Family.Person p : family(call)) {
            for (Map<String, Object> a : p.dentalBenefit == null ? new ArrayList<Map<String, Object>>() : listOf(p.dentalBenefit.history)) {
                a.put("subjectID", p.subjectId);
                list.add(a);
            }
        }
        return json("moaDentalBenefitApplicationTypes", list);
    }

    private static final List<String> DENTAL_MIME_TYPES = Arrays.asList("application/pdf", "image/jpeg", "image/png", "image/tiff", "image/gif");
    private static final long DENTAL_FILES_MAX = 10 * 1024 * 1024;

    /**
     * DentalBenefitSaveRequest as JSON: a new application (newApplicationToken, status E with the previous exam's
     * files when it is missing, else I; a dentist; a legal representative for a minor), the missing exam of an
     * application in C (E, date and files) or the receipt of one in I or D (P: amount up to maxRefund, care date,
     * bank account, one file). DentalBenefitSaveResult: applicationSaved, or the error {code, text}.
     */
    private Object dentalBenefitSave(Call call) {
        Map<?, ?> r = gson.fromJson(call.body, Map.class);
        Family.Person p = person(String.valueOf(r.get("subjectID")));
        Family.DentalBenefit b = p == null || family(call).indexOf(p) < 0 ? null : p.dentalBenefit;
        if (b == null) {
            return saveError("APP-401", "Poistenec nemá nárok na príspevok");
        }
        String token = String.valueOf(r.get("applicationToken"));
        String status = String.valueOf(r.get("applicationStatus"));
        Map<String, Object> application = listOf(b.applications).stream()
                .filter(a -> token.equals(a.get("applicationToken"))).findFirst().orElse(null);
        List<?> files = r.get("documentTypes") instanceof List ? (List<?>) r.get("documentTypes") : new ArrayList<>();
        long size = 0;
        for (Object f : files) {
            Map<?, ?> file = (Map<?, ?>) f;
            if (!DENTAL_MIME_TYPES.contains(file.get("mimeType")) || file.get("fileContent") == null) {
                return saveError("APP-410", "Nepodporovaný súbor " + file.get("fileName"));
            }
            size += Base64.getMimeDecoder().decode(String.valueOf(file.get("fileContent"))).length;
        }
        if (size > DENTAL_FILES_MAX) {
            return saveError("APP-411", "Súbory sú väčšie ako 10 MB");
        }
        if (Boolean.TRUE.equals(r.get("isObtaTec"))) {
            return obtaTecSave(call, r, p, b, application, files);
        }
        if (application == null && token.equals(b.newApplicationToken) && (status.equals("E") || status.equals("I"))) {
            if (b.applicationsAvailableForRefund <= 0 || r.get("provider") == null
                    || status.equals("E") != "PP".equals(b.notEnabledReason) || status.equals("E") && files.isEmpty()) {
                return saveError("APP-402", "Žiadosť nie je úplná");
            }
            boolean minor = LocalDate.now(CALL_CENTER_ZONE).minusYears(18).atStartOfDay(CALL_CENTER_ZONE).toInstant().toEpochMilli() < p.birthDate;
            Map<?, ?> representative = (Map<?, ?>) r.get("legalRepresentative");
            if (minor && (representative == null || !family.parent.birthNumber.equals(representative.get("birthNumber")))) {
                return saveError("APP-413", "Zákonný zástupca nie je overený");
            }
            application = json("applicationToken", token, "applicationStatus", status, "applicationFilingDate", System.currentTimeMillis(),
                    "maxRefund", b.maxRefundPerApplication, "provider", r.get("provider"), "name", r.get("name"), "hasGPExam", true);
            if (b.applications == null) {
                b.applications = new ArrayList<>();
            }
            b.applications.add(application);
            b.applicationsAvailableForRefund--;
            b.newApplicationToken = token + "-" + b.applications.size();
            b.notEnabledReason = status.equals("E") ? "PPE" : b.notEnabledReason;
        } else if (application != null && status.equals("E") && "C".equals(application.get("applicationStatus"))) {
            if (r.get("preventiveExaminationDate") == null || files.isEmpty()) {
                return saveError("APP-402", "Chýba dátum alebo správa z preventívnej prehliadky");
            }
            application.put("applicationStatus", "E");
        } else if (application != null && status.equals("P") && Arrays.asList("I", "D").contains(application.get("applicationStatus"))) {
            double payment = r.get("payment") == null ? 0 : Double.parseDouble(String.valueOf(r.get("payment")));
            if (payment <= 0 || payment > ((Number) application.get("maxRefund")).doubleValue() || files.size() != 1
                    || r.get("dentalcareRealized") == null || r.get("bankAccount") == null
                    || !validIban(String.valueOf(((Map<?, ?>) r.get("bankAccount")).get("iban")).replace(" ", ""))) {
                return saveError("APP-402", "Žiadosť o preplatenie nie je úplná");
            }
            application.put("applicationStatus", "P");
            application.put("refundedSum", String.format(Locale.ROOT, "%.2f", payment));
        } else {
            return saveError("APP-409", "Žiadosť v stave " + (application == null ? "-" : application.get("applicationStatus"))
                    + " nemožno uložiť so stavom " + status);
        }
        return json("applicationSaved", true);
    }

    /**
     * The children's dental package through the dental save: its dentist exam (E: date and one file) for the new
     * application token while the exam is missing (PP) or for its application in C (invalid file), then verified
     * (PPE); the package ordered (P) at a branch when it is enabled and no exam is awaited, the approved exam
     * application taking its place; a legal representative other than the parent, or none for the child itself, fails.
     */
    private Object obtaTecSave(Call call, Map<?, ?> r, Family.Person p, Family.DentalBenefit b, Map<String, Object> application, List<?> files) {
        String token = String.valueOf(r.get("applicationToken"));
        String status = String.valueOf(r.get("applicationStatus"));
        String reason = b.notEnabledReason == null ? "" : b.notEnabledReason;
        boolean newApplication = application == null && token.equals(b.newApplicationToken);
        if (b.obtaTec == null || !Boolean.TRUE.equals(b.obtaTec.get("enabledRefund"))) {
            return saveError("APP-401", "Poistenec nemá nárok na balíček");
        }
        if (status.equals("E") && (newApplication && reason.equals("PP") || application != null && "C".equals(application.get("applicationStatus")))) {
            if (r.get("preventiveExaminationDate") == null || files.size() != 1) {
                return saveError("APP-402", "Chýba dátum alebo správa z prehliadky u zubára");
            }
            if (application == null) {
                application = json("applicationToken", token, "applicationStatus", "E", "isObtaTec", true, "name", r.get("name"),
                        "applicationFilingDate", System.currentTimeMillis());
                b.applications = listOf(b.applications);
                b.applications.add(application);
                b.newApplicationToken = token + "-" + b.applications.size();
            }
            application.put("applicationStatus", "E");
            application.put("preventiveExaminationDate", r.get("preventiveExaminationDate"));
            b.notEnabledReason = "PPE";
            return json("applicationSaved", true);
        }
        Object branchId = r.get("branchOffice") instanceof Map ? ((Map<?, ?>) r.get("branchOffice")).get("id") : null;
        Map<String, Object> branch = branches().stream().filter(o -> branchId instanceof Number
                && ((Number) o.get("id")).intValue() == ((Number) branchId).intValue()).findFirst().orElse(null);
        if (!status.equals("P") || !newApplication || !(reason.isEmpty() || reason.equals("PPV"))) {
            return saveError("APP-409", "Balíček nemožno objednať");
        }
        if (branch == null || ((Number) b.obtaTec.get("applicationsAvailableForRefund")).intValue() <= 0) {
            return saveError("APP-402", "Žiadosť nie je úplná");
        }
        Map<?, ?> representative = (Map<?, ?>) r.get("legalRepresentative");
        if (representative != null ? !family.parent.birthNumber.equals(representative.get("birthNumber")) : call.device.subjectId.equals(p.subjectId)) {
            return saveError("APP-413", "Zákonný zástupca nie je overený");
        }
        b.applications = listOf(b.applications);
        b.applications.removeIf(a -> Boolean.TRUE.equals(a.get("isObtaTec")));
        b.applications.add(json("applicationToken", token, "applicationStatus", "P", "isObtaTec", true, "name", r.get("name"),
                "applicationFilingDate", System.currentTimeMillis(), "branchOffice", branch));
        b.obtaTec.put("applicationsAvailableForRefund", ((Number) b.obtaTec.get("applicationsAvailableForRefund")).intValue() - 1);
        b.newApplicationToken = token + "-" + b.applications.size();
        return json("applicationSaved", true);
    }

    /** The branch offices (ObtaTecBranch) that hand out the dental package: the branches among the points of interest. */
    private List<Map<String, Object>> branches() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<?, ?> poi : pois) {
            if ("BRANCH".equals(poi.get("type"))) {
                list.add(json("id", ((Number) poi.get("id")).intValue(), "name", poi.get("name"), "region", poi.get("addressCounty"),
                        "city", poi.get("addressCity"), "street", poi.get("addressStreet"), "registerNumber", poi.get("addressNumber")));
            }
        }
        return list;
    }

    private static Map<String, Object> saveError(String code, String text) {
        return json("applicationSaved", false, "error", json("code", code, "text", text));
    }

    /**
     * DentistSearchResult for searchType DENBEN (the dentists) or OPTIBEN_D (the eye doctors): those whose name or
     * city holds the searched text (accents and case ignored).
     */
    private Object doctorSearch(Call call) {
        String searched = plain(call.form.get("searchString"));
        List<Object> doctors = new ArrayList<>();
        String type = String.valueOf(call.form.get("searchType"));
        for (Map<String, Object> d : listOf(type.equals("DENBEN") ? family.dentists : type.equals("OPTIBEN_D") ? family.eyeDoctors : null)) {
            if (searched.length() > 2 && (plain(String.valueOf(d.get("doctorName"))) + " " + plain(String.valueOf(d.get("address")))).contains(searched)) {
                doctors.add(d);
            }
        }
        return json("doctors", doctors);
    }

    /** The optician shops (searchType OPTIBEN_O) whose name or city holds the searched text (accents and case ignored). */
    private Object providerSearch(Call call) {
        String searched = plain(call.form.get("searchString"));
        List<Object> providers = new ArrayList<>();
        for (Map<String, Object> o : "OPTIBEN_O".equals(call.form.get("searchType")) ? listOf(family.opticians) : new ArrayList<Map<String, Object>>()) {
            if (searched.length() > 2 && (plain(String.valueOf(o.get("name"))) + " " + plain(String.valueOf(o.get("residentialAddress")))).contains(searched)) {
                providers.add(o);
            }
        }
        return json("providers", providers);
    }

    /**
     * OptiBen data: per insuree with the eye benefit its summary (counts, why not enabled, the day limits, the open
     * applications) and the bank accounts of the device's insuree, to whom the refund goes.
     */
    private Object eyeBenefitData(Call call) {
        List<Object> list = new ArrayList<>();
        for (Family.Person p : family(call)) {
            Family.EyeBenefit b = p.eyeBenefit;
            if (b != null) {
                List<Map<String, Object>> applications = listOf(b.applications);
                list.add(json("summary", json("subjectID", p.subjectId, "name", p.firstName + " " + p.lastName,
                        "applicationsAvailableForRefund", b.applicationsAvailableForRefund, "applicationsRegisteredCount", applications.size(),
                        "applicationsClosedCount", listOf(b.history).size(), "enabledRefund", b.notEnabledReason == null,
                        "notEnabledReason", b.notEnabledReason == null ? null : json("string", Arrays.asList(b.notEnabledReason)),
                        "newApplicationToken", b.newApplicationToken, "ppvintervalEnd", System.currentTimeMillis() + b.ppvIntervalEndDays * DAY_MS,
                        "ppvintervalEndDays", b.ppvIntervalEndDays, "voucherParameters", new ArrayList<>(), "examStartInDays", b.examStartInDays,
                        "receiptIntervalStartInDays", b.receiptIntervalStartInDays, "receiptIntervalEndInDays", b.receiptIntervalEndInDays,
                        "applications", json("moaoptiBenApplicationType", applications)),
                        "bankAccounts", json("moaBankConnection", listOf(person(call.device.subjectId).bankAccounts))));
            }
        }
        return json("moaDataForOptiBenType", list);
    }

    /** The closed eye benefit applications of the insurees, each with its subjectID. */
    private Object eyeBenefitHistory(Call call) {
        List<Object> list = new ArrayList<>();
        for (Family.Person p : family(call)) {
            for (Map<String, Object> a : p.eyeBenefit == null ? new ArrayList<Map<String, Object>>() : listOf(p.eyeBenefit.history)) {
                a.put("subjectID", p.subjectId);
                list.add(a);
            }
        }
        return json("moaOptiBenApplicationTypes", list);
    }

    /**
     * An eye benefit application as JSON. Status I: a new one (newApplicationToken) or one missing its prescription
     * (C): the eye doctor, the exam date (up to today, at most examStartInDays ago), the prescription file,
     * lenses of -4 to +4 dioptres in 0.25 steps, a minor's legal representative (the parent, else APP-413). Status P:
     * one in I or D: the optician, one or two receipts (file, date from the exam to today, amount), a valid IBAN and
     * the declaration. applicationSaved is false for anything else; the files received stay with the application.
     */
    private Object eyeBenefitSave(Call call) throws Reply {
        Map<?, ?> r = gson.fromJson(call.body, Map.class);
        Family.Person p = person(String.valueOf(r.get("subjectID")));
        Family.EyeBenefit b = p == null || !family(call).contains(p) ? null : p.eyeBenefit;
        if (b == null) {
            return json("applicationSaved", false);
        }
        String token = String.valueOf(r.get("applicationToken"));
        String status = String.valueOf(r.get("applicationStatus"));
        Map<String, Object> application = listOf(b.applications).stream().filter(a -> token.equals(a.get("applicationToken"))).findFirst().orElse(null);
        String before = application == null ? (token.equals(b.newApplicationToken) ? "new" : "-") : String.valueOf(application.get("applicationStatus"));
        Map<?, ?> voucher = r.get("voucherData") instanceof Map ? (Map<?, ?>) r.get("voucherData") : null;
        long now = System.currentTimeMillis();
        if (status.equals("I") && (before.equals("new") && b.applicationsAvailableForRefund > 0 || before.equals("C"))) {
            long exam = voucher == null || voucher.get("examDate") == null ? 0 : ((Number) voucher.get("examDate")).longValue();
            if (r.get("providerOcularist") == null || voucher == null || !eyeFile(voucher.get("document")) || exam > now + DAY_MS || exam < now - (b.examStartInDays + 1) * DAY_MS
                    || !dioptre(voucher.get("rightEyeDiopter")) || !dioptre(voucher.get("leftEyeDiopter"))) {
                return json("applicationSaved", false);
            }
            Map<?, ?> representative = (Map<?, ?>) r.get("legalRepresentative");
            boolean minor = LocalDate.now(CALL_CENTER_ZONE).minusYears(18).atStartOfDay(CALL_CENTER_ZONE).toInstant().toEpochMilli() < p.birthDate;
            if (minor && (representative == null || !family.parent.birthNumber.equals(String.valueOf(representative.get("birthNumber")).replace("/", "")))) {
                throw new Reply(400, businessError("APP-413", "Zákonný zástupca nie je overený"));
            }
            if (application == null) {
                application = new LinkedHashMap<>();
                b.applications = b.applications == null ? new ArrayList<>() : b.applications;
                b.applications.add(application);
                b.applicationsAvailableForRefund--;
                b.newApplicationToken = token + "-" + b.applications.size();
            }
            application.putAll(json("applicationToken", token, "applicationStatus", "I", "submissionDate", now, "hasPreventiveExam", true,
                    "providerOcularist", r.get("providerOcularist"), "voucherData", voucher, "legalRepresentative", representative, "name", r.get("name")));
        } else if (status.equals("P") && (before.equals("I") || before.equals("D"))) {
            List<?> receipts = r.get("receiptData") instanceof List ? (List<?>) r.get("receiptData") : new ArrayList<>();
            Map<?, ?> exam = (Map<?, ?>) application.get("voucherData");
            long examDate = exam == null || exam.get("examDate") == null ? 0 : ((Number) exam.get("examDate")).longValue();
            boolean valid = r.get("providerOptics") != null && !receipts.isEmpty() && receipts.size() <= 2 && Boolean.TRUE.equals(r.get("declarationOfOath"))
                    && r.get("bankAccount") instanceof Map && validIban(String.valueOf(((Map<?, ?>) r.get("bankAccount")).get("iban")).replace(" ", ""));
            for (Object o : receipts) {
                Map<?, ?> receipt = (Map<?, ?>) o;
                long issued = receipt.get("issueDate") == null ? -1 : ((Number) receipt.get("issueDate")).longValue();
                valid &= eyeFile(receipt.get("document")) && issued <= now + DAY_MS && issued >= examDate - DAY_MS
                        && receipt.get("payment") != null && ((Number) receipt.get("payment")).doubleValue() > 0;
            }
            if (!valid) {
                return json("applicationSaved", false);
            }
            application.putAll(json("applicationStatus", "P", "submissionDate", now, "providerOptics", r.get("providerOptics"), "receiptData", receipts,
                    "bankAccount", r.get("bankAccount"), "requiredPayment", r.get("requiredPayment")));
        } else {
            return json("applicationSaved", false);
        }
        return json("applicationSaved", true);
    }

    /** A file the eye benefit takes: a PDF or an image with its content. */
    private static boolean eyeFile(Object file) {
        return file instanceof Map && DENTAL_MIME_TYPES.contains(((Map<?, ?>) file).get("mimeType")) && ((Map<?, ?>) file).get("fileContent") != null;
    }

    /** No lens (absent), or -4 to +4 dioptres in 0.25 steps. */
    private static boolean dioptre(Object value) {
        double d = value == null ? 0 : ((Number) value).doubleValue();
        return Math.abs(d) <= 4 && d * 4 == Math.rint(d * 4);
    }

    private static String plain(String text) {
        return java.text.Normalizer.normalize(String.valueOf(text), java.text.Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase(Locale.ROOT);
    }

    private static <T> List<T> listOf(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private static boolean female(Family.Person p) {
        return Integer.parseInt(p.birthNumber.substring(2, 4)) > 50;
    }

    private Registration registration(String subjectId) throws Reply {
        Registration registration = registrations.get(subjectId);
        if (registration == null) {
            throw new Reply(400, businessError("APP-207", "Registrácia poistenca nezačala"));
        }
        return registration;
    }

    /** The attempts left after a wrong one; none left is REGISTRATION_TOO_MANY_ATTEMPTS. */
    private static int attemptFailed(int left) throws Reply {
        if (left <= 0) {
            throw new Reply(400, businessError("APP-233", "Prekročili ste maximálny počet pokusov"));
        }
        return left;
    }

    /** The family member of the birth number and icp, or WRONG_CREDENTIALS. */
    private Family.Person insuree(Call call) throws Reply {
        String birthNumber = String.valueOf(call.form.get("birthNumber")).replace("/", "");
        for (Family.Person p : persons()) {
            if (p.birthNumber.equals(birthNumber) && p.icp.equals(call.form.get("icp"))) {
                return p;
            }
        }
        throw new Reply(400, businessError("APP-112", "Poistenec s týmto rodným číslom a ICP nie je evidovaný"));
    }

    /** RegistrationQuestionDto list; the answer codes are the question code and the rank. */
    private static List<Object> questions(Family.Person p) {
        List<Object> questions = new ArrayList<>();
        for (Family.Question q : p.questions) {
            List<Object> answers = new ArrayList<>();
            for (int i = 0; i < q.answers.size(); i++) {
                answers.add(json("code", answerCode(q, i), "questionCode", q.code, "rank", i + 1, "text", q.answers.get(i)));
            }
            questions.add(json("code", q.code, "text", q.text, "type", "SINGLE_CHOICE", "answers", answers));
        }
        return questions;
    }

    private static String answerCode(Family.Question q, int index) {
        return q.code + "-" + (index + 1);
    }

    private boolean taken(String login, String subjectId) {
        return persons().stream().anyMatch(p -> login.equalsIgnoreCase(p.login) && !p.subjectId.equals(subjectId));
    }

    /** The insuree's phone numbers on record, in the +421 form. */
    private static List<String> phones(Family.Person p) {
        Set<String> phones = new LinkedHashSet<>();
        if (p.phone != null) {
            phones.add(phone(p.phone));
        }
        if (p.phoneNumbers != null) {
            p.phoneNumbers.forEach(number -> phones.add(phone(number)));
        }
        return new ArrayList<>(phones);
    }

    /** A Slovak number as the app takes it (09…, 9…, 00421…, +421…) in the +421 form. */
    private static String phone(String number) {
        String n = number == null ? "" : number.replace(" ", "");
        return n.startsWith("+") ? n : n.startsWith("00") ? "+" + n.substring(2) : "+421" + (n.startsWith("0") ? n.substring(1) : n);
    }

    private List<Family.Person> persons() {
        List<Family.Person> persons = new ArrayList<>(family.children);
        persons.add(0, family.parent);
        persons.addAll(listOf(family.others));
        return persons;
    }

    private Family.Person person(String subjectId) {
        return persons().stream().filter(p -> p.subjectId.equals(subjectId)).findFirst().orElse(null);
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
