/*
 * Stands in for the Central server, the app's backend, which can't be had here. The contract is
 * the app's own api/central/CentralApiService.kt (with AlarmFormattedCentralApiService.kt and
 * api/ObrazoErrorReportApiService.kt): this serves the endpoints that the app's commands call, in
 * the formats the app reads (Gson JSON with ISO dates, form-encoded /api/token and /command, the
 * SimpleXML alarm of /formated, the multipart problem report, the PUT beacon upload URL it hands
 * out). The state lives in memory, seeded from central-seed.json beside this file, and every
 * answer is worked out from that state and the request: /api/token checks the credentials (with
 * the 2FA step for users who have it), every other endpoint checks the Authorization token.
 * The Cognito sign-in service is a plain stand-in: a 301 whose Location carries a token.
 *
 * The app reaches it through its server-URL setting (preference key_server_url) set to the base
 * URL that start() returns. Run alone: java ... CentralServerStandIn [port] (0 or none = a free one).
 */
package com.obrazo.reception.stub.central;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CentralServerStandIn {

    /** Where the seed lies when the build has not copied it onto the class path. */
    private static final String SEED_FILE = "stubs/com/obrazo/reception/stub/central/central-seed.json";
    private static final int MAX_2FA_ATTEMPTS = 3;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static String baseUrl;
    private static CentralServerStandIn current;

    /** Starts the server on 127.0.0.1 (port 0 = a free one) with a fresh state; returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + s.getAddress().getPort();
        CentralServerStandIn state = new CentralServerStandIn(base);
        s.createContext("/", state::exchange);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "central-stand-in");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        baseUrl = base;
        current = state;
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
            current = null;
        }
    }

    /** Lets every sign-in so far run out, as time would: its access token expires and its renewal token is spent. */
    public static synchronized void expireSessions() {
        synchronized (current) {
            current.sessions.replaceAll((token, s) -> new Session(s.respondentId, s.pending2fa, 0));
            current.renewals.clear();
        }
    }

    /** An administrator sets an app setting; the app gets it with its next /api/settings/. */
    public static synchronized void setAppSetting(String key, String value) {
        synchronized (current) {
            JsonArray settings = current.db.getAsJsonArray("settings");
            settings.asList().removeIf(e -> str(e.getAsJsonObject(), "key").equals(key));
            settings.add(obj("key", key, "modify", false, "visible", false, "defaultvalue", value));
        }
    }

    /** A copy of one part of the running server's state (a key of the seed, or "debugLog", "problemReports"...). */
    public static synchronized JsonElement state(String key) {
        synchronized (current) {
            return current.db.get(key).deepCopy();
        }
    }

    /** A device raises a new alarm like the given one (same user, group) at a level: active, unanswered, now; returns its id. */
    public static synchronized String raiseAlarm(String likeAlarmId, int level) {
        synchronized (current) {
            JsonArray alarms = current.db.getAsJsonArray("alarms");
            long nextId = 0;
            JsonObject alarm = null;
            for (JsonElement e : alarms) {
                nextId = Math.max(nextId, Long.parseLong(str(e.getAsJsonObject(), "AlarmId")));
                if (str(e.getAsJsonObject(), "AlarmId").equals(likeAlarmId)) alarm = e.getAsJsonObject().deepCopy();
            }
            String now = iso(new Date());
            alarm.addProperty("AlarmId", String.valueOf(nextId + 1));
            alarm.addProperty("ServerAlarmTime", now);
            alarm.addProperty("Level", level);
            alarm.addProperty("Active", true);
            alarm.add("respondent", JsonNull.INSTANCE);
            alarm.add("called", new JsonArray());
            alarm.add("deactivatedAt", JsonNull.INSTANCE);
            alarm.add("log", array(obj("utc", now, "initials", "", "value", "Alarm received: " + str(alarm, "AlarmText"))));
            alarms.add(alarm);
            current.lastChange = new Date();
            return str(alarm, "AlarmId");
        }
    }

    /** An administrator deletes an alarm (the app hears of it by a removealarm push). */
    public static synchronized void deleteAlarm(String alarmId) {
        synchronized (current) {
            current.db.getAsJsonArray("alarms").asList().removeIf(e -> str(e.getAsJsonObject(), "AlarmId").equals(alarmId));
            current.lastChange = new Date();
        }
    }

    /** The base URL of the running server, or null. */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    public static void main(String[] args) throws Exception {
        String base = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Central stand-in listening on " + base);
        Thread.currentThread().join();
    }

    // ---- state

    private final String base;
    private final JsonObject db;
    private final long tokenLifetimeMs;
    private final Map<String, Session> sessions = new HashMap<>();
    /** renewal token -> respondent id */
    private final Map<String, String> renewals = new HashMap<>();
    /** upload key -> respondent id, for the beacon upload URLs handed out */
    private final Map<String, String> uploadKeys = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    /** Time of the last change of any alarm; /api/me/report hands it back as the last push. */
    private Date lastChange = new Date();

    private static final class Session {
        final String respondentId;
        final boolean pending2fa;
        final long expires;
        int failed2fa;

        Session(String respondentId, boolean pending2fa, long expires) {
            this.respondentId = respondentId;
            this.pending2fa = pending2fa;
            this.expires = expires;
        }
    }

    private CentralServerStandIn(String base) throws IOException {
        this.base = base;
        InputStream in = CentralServerStandIn.class.getResourceAsStream("central-seed.json");
        if (in == null) in = Files.newInputStream(Paths.get(SEED_FILE));
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            db = resolve(JsonParser.parseReader(reader)).getAsJsonObject();
        }
        tokenLifetimeMs = db.get("tokenLifetimeSeconds").getAsLong() * 1000;
        for (String key : new String[]{"debugLog", "problemReports", "deliveryReports", "beaconUploads", "sentSms"})
            db.add(key, new JsonArray());
        for (JsonElement alarm : db.getAsJsonArray("alarms")) {
            alarm.getAsJsonObject().add("reasons", new JsonArray());
            alarm.getAsJsonObject().add("actions", new JsonArray());
        }
        routes();
    }

    /** Resolves "now-5m"-style dates and {base} in every string of the seed. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(resolve(entry.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, resolve(array.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = Pattern.compile("now(?:([+-]\\d+)([smhd]))?").matcher(e.getAsString());
            if (m.matches()) {
                long offset = m.group(1) == null ? 0
                        : Long.parseLong(m.group(1)) * Map.of("s", 1000L, "m", 60000L, "h", 3600000L, "d", 86400000L).get(m.group(2));
                return new JsonPrimitive(iso(new Date(System.currentTimeMillis() + offset)));
            }
            return new JsonPrimitive(e.getAsString().replace("{base}", base));
        }
        return e;
    }

    // ---- routes: one line each, the handlers below

    private void routes() {
        on("POST", "/api/token", false, this::token);
        on("POST", "/api/2fa", false, this::twoFactor);
        on("GET", "/api/accesstoken/refresh", false, this::refresh);
        on("GET", "/api/cognito", false, this::cognito);
        on("GET", "/api/checklogin", false, this::checkLogin);
        on("GET", "/media/dict", false, this::dictionary);
        on("GET", "/media/([^/]+)", false, this::media);
        on("GET", "/beacons/settings", false, r -> json(db.get("beaconSettings")));
        on("PUT", "/upload/beacons/([^/]+)", false, this::uploadBeacons);
        on("POST", "/api/me/register", true, this::register);
        on("POST", "/api/me/unregister", true, this::unregister);
        on("GET", "/api/me", true, r -> json(served(r.me)));
        on("GET", "/api/me/renewaltoken", true, this::renewalToken);
        on("GET", "/api/me/details", true, r -> new Res(200, "application/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><mydetails><administrationurl>" + baseUrl
                        + "/admin/respondents/" + id(r.me) + "</administrationurl></mydetails>"));
        on("POST", "/api/me/report", true, this::report);
        on("GET", "/api/getrespondent/([^/]+)", true, r -> json(data(served(respondent(r.path(1))))));
        on("GET", "/api/respondentgroups", true, this::groups);
        on("GET", "/api/respondentgroups/([^/]+)", true, this::groupMembers);
        on("POST", "/api/me/respondentgroups", true, this::joinGroups);
        on("GET", "/api/responsecentermenus", true, r -> json(data(db.get("responseCenterMenu"))));
        on("GET", "/api/resources", true, r -> json(data(db.get("resources"))));
        on("GET", "/api/objects", true, r -> json(db.get("objects")));
        on("GET", "/api/settings/", true, this::settings);
        on("GET", "/api/alarms", true, this::alarms);
        on("GET", "/api/alarms/([^/]+)/formated", true, this::alarmXml);
        on("POST", "/api/alarms/([^/]+)/accept", true, r -> result(accept(r.me, alarm(r, true))));
        on("POST", "/api/alarms/([^/]+)/clear", true, this::clear);
        on("POST", "/api/alarms/([^/]+)/reason", true, r -> registerText(r, "reasons", "Reason"));
        on("POST", "/api/alarms/([^/]+)/action", true, r -> registerText(r, "actions", "Action"));
        on("POST", "/api/alarms/([^/]+)/transfer", true, this::transfer);
        on("POST", "/api/alarms/([^/]+)/operatorinformation", true, r -> logged(r, "Information: " + r.text()));
        on("POST", "/api/alarms/([^/]+)/registercameraviewed", true, r -> logged(r, "Camera viewed: " + r.text()));
        on("POST", "/api/alarms/([^/]+)/command", true, this::command);
        on("POST", "/api/alarms/([^/]+)/sendsms", true, this::sendSms);
        on("POST", "/api/alarms/([^/]+)/takecall", true, this::takeCall);
        on("POST", "/api/alarms/([^/]+)/viewcamera/([^/]+)", true, r -> json(camera(alarm(r, false), r.path(2))));
        on("POST", "/api/alarms/([^/]+)/cameragotopreset/([^/]+)/([^/]+)", true, r -> cameraPreset(r, false));
        on("POST", "/api/alarms/([^/]+)/cameraconfigurepreset/([^/]+)/([^/]+)", true, r -> cameraPreset(r, true));
        on("POST", "/api/alarms/([^/]+)/cameracommand/([^/]+)/([^/]+)", true, this::cameraCommand);
        on("POST", "/api/alarms/reportlocation", true, this::reportLocation);
        on("POST", "/api/alarms/callrespondentdelivered", true, this::delivered);
        on("POST", "/api/callrespondentanswer", true, this::answer);
        on("GET", "/api/calls", true, this::calls);
        on("POST", "/api/calls/registercall", true, this::registerCall);
        on("GET", "/api/users", true, this::searchUsers);
        on("GET", "/api/users/([^/]+)/notes", true, this::notes);
        on("POST", "/api/users/([^/]+)/notes", true, this::createNote);
        on("POST", "/api/users/([^/]+)/informationrequest", true, this::informationRequest);
        on("POST", "/api/deliveryreports", true, r -> stored("deliveryReports", r.json()));
        on("POST", "/api/debug/log", true, r -> stored("debugLog", obj("username", r.query("username"), "message", r.text())));
        on("POST", "/api/debug/upload", false, this::problemReport);
        on("GET", "/api/getuploadurl", true, this::uploadUrl);
    }

    // ---- sign-in

    private Res token(Req r) {
        Map<String, String> form = r.form();
        if (!"password".equals(form.get("grant_type")))
            return oauthError("unsupported_grant_type", "The authorization grant type is not supported.");
        JsonObject user = null;
        for (JsonElement e : db.getAsJsonArray("respondents")) {
            JsonObject candidate = e.getAsJsonObject();
            if (str(candidate, "Username").equalsIgnoreCase(String.valueOf(form.get("UserName")))
                    && str(candidate, "password").equals(form.get("Password"))) user = candidate;
        }
        if (user == null) return oauthError("invalid_grant", "The user name or password is incorrect.");
        String twoFactor = str(user, "twoFactor");
        boolean pending = twoFactor.equals("google") || twoFactor.equals("sms");
        JsonObject answer = issue(id(user), pending);
        answer.addProperty("twoFactorAuthType", pending ? twoFactor : "none");
        if (pending) answer.remove("renewal_token");
        return json(answer);
    }

    /** Issues an access token (and a renewal token) in the OAuth shape of CentralTokenResponse. */
    private JsonObject issue(String respondentId, boolean pending2fa) {
        String token = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis();
        sessions.put(token, new Session(respondentId, pending2fa, now + tokenLifetimeMs));
        String renewal = UUID.randomUUID().toString();
        if (!pending2fa) renewals.put(renewal, respondentId);
        return obj("access_token", token, "token_type", "Bearer", "expires_in", tokenLifetimeMs / 1000,
                "renewal_token", renewal, ".issued", iso(new Date(now)), ".expires", iso(new Date(now + tokenLifetimeMs)));
    }

    private Res twoFactor(Req r) {
        String token = bearer(r.headers);
        Session session = token == null ? null : sessions.get(token);
        if (session == null || !session.pending2fa || session.expires < System.currentTimeMillis())
            return error(401, "ERROR_INVALIDTOKEN", "The two-factor token is invalid or has expired.");
        JsonObject body = r.json().getAsJsonObject();
        // A locked token keeps that answer: the app repeats a failed request before it reports it.
        if (session.failed2fa >= MAX_2FA_ATTEMPTS)
            return error(400, "TwoFactorTooManyFailedAttempts", "Too many failed attempts.");
        if (!str(body, "Code").equals(str(respondent(session.respondentId), "twoFactorCode"))) {
            if (++session.failed2fa >= MAX_2FA_ATTEMPTS)
                return error(400, "TwoFactorTooManyFailedAttempts", "Too many failed attempts.");
            JsonArray errors = new JsonArray();
            errors.add(obj("Code", "TwoFactorInvalidCode", "Message", "The code is not valid."));
            return json(obj("data", null, "errors", errors));
        }
        sessions.remove(token);
        JsonObject issued = issue(session.respondentId, false);
        issued.addProperty("twoFactorAuthType", "none");
        return json(data(issued));
    }

    private Res refresh(Req r) {
        String respondentId = renewals.remove(r.query("tokenvalue"));
        if (respondentId == null) return error(401, "ERROR_INVALIDTOKEN", "The renewal token is not valid.");
        JsonObject issued = issue(respondentId, false);
        return json(data(obj("access_token", issued.get("access_token"), "token_type", issued.get("token_type"),
                "renewal_token", issued.get("renewal_token"))));
    }

    /** A renewal token for the session of the request. */
    private Res renewalToken(Req r) {
        String renewal = UUID.randomUUID().toString();
        renewals.put(renewal, id(r.me));
        return json(data(obj("access_token", bearer(r.headers), "token_type", "Bearer", "renewal_token", renewal)));
    }

    /** The Cognito sign-in: a 301 whose Location carries a token for the seeded user of that pool. */
    private Res cognito(Req r) {
        Integer.parseInt(r.query("adminid")); // a number, or the request is bad
        JsonObject user = respondentByUsername(r.query("user"));
        if (user == null || r.query("token") == null || r.query("token").isEmpty()
                || !str(user, "cognitoUserPool").equals(r.query("userpool")))
            return error(401, "invalid_grant", "The Cognito token is not valid.");
        JsonObject issued = issue(id(user), false);
        Res res = new Res(301, "text/plain", "");
        res.headers.put("Location", base + "/login?access_token=" + str(issued, "access_token") + "&token_type=" + str(issued, "token_type"));
        return res;
    }

    private Res checkLogin(Req r) {
        JsonObject user = respondentByUsername(r.query("id"));
        String url = user == null ? "" : str(user, "externalLoginUrl");
        JsonObject data = obj("ExternalLogin", !url.isEmpty(), "Url", url.isEmpty() ? null : url);
        return json(obj("data", data, "errors", new JsonArray()));
    }

    private Res register(Req r) {
        JsonObject body = r.json().getAsJsonObject();
        r.me.addProperty("LoggedIn", true);
        r.me.add("device", body);
        return json(data(obj("DeviceToken", "device-" + id(r.me) + "-" + UUID.randomUUID())));
    }

    private Res unregister(Req r) {
        r.me.addProperty("LoggedIn", false);
        r.me.remove("device");
        sessions.remove(bearer(r.headers));
        return json(new JsonObject());
    }

    private Res report(Req r) {
        JsonObject body = r.json().getAsJsonObject();
        if (body.has("latitude")) r.me.add("Latitude", body.get("latitude"));
        if (body.has("longitude")) r.me.add("Longitude", body.get("longitude"));
        if (body.has("locationtext")) r.me.add("LocationText", body.get("locationtext"));
        r.me.addProperty("LocationTime", iso(new Date()));
        r.me.addProperty("LastUpdate", iso(new Date()));
        return json(obj("LastPushDate", iso(lastChange)));
    }

    // ---- respondents and groups

    private boolean inGroup(JsonObject respondent, String groupId) {
        JsonObject group = group(groupId);
        return has(respondent.getAsJsonArray("selectedGroups"), groupId)
                || (group != null && group.get("forced").getAsBoolean() && has(respondent.getAsJsonArray("groups"), groupId));
    }

    private JsonObject group(String groupId) {
        for (JsonElement e : db.getAsJsonArray("respondentGroups"))
            if (str(e.getAsJsonObject(), "id").equals(groupId)) return e.getAsJsonObject();
        return null;
    }

    private Res groups(Req r) {
        JsonArray result = new JsonArray();
        for (JsonElement e : r.me.getAsJsonArray("groups")) {
            JsonObject group = group(e.getAsString());
            int total = 0, active = 0;
            for (JsonElement re : db.getAsJsonArray("respondents")) {
                JsonObject respondent = re.getAsJsonObject();
                if (has(respondent.getAsJsonArray("groups"), e.getAsString())) total++;
                if (inGroup(respondent, e.getAsString()) && respondent.get("LoggedIn").getAsBoolean()) active++;
            }
            result.add(obj("RespondentGroupId", Long.parseLong(str(group, "id")), "Description", str(group, "description"),
                    "Forced", group.get("forced"), "Selected", inGroup(r.me, str(group, "id")),
                    "ActiveRespondents", active, "TotalRespondents", total, "UsingPlanningView", group.get("usingPlanningView")));
        }
        return json(result);
    }

    private Res groupMembers(Req r) {
        if (group(r.path(1)) == null) throw new Fail(404, "NotFound", "No such respondent group.");
        boolean onlyLoggedIn = !"false".equals(r.query("onlyLoggedIn"));
        JsonArray result = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("respondents")) {
            JsonObject respondent = e.getAsJsonObject();
            if (inGroup(respondent, r.path(1)) && (!onlyLoggedIn || respondent.get("LoggedIn").getAsBoolean()))
                result.add(served(respondent));
        }
        return json(result);
    }

    private Res joinGroups(Req r) {
        JsonArray selected = new JsonArray();
        for (JsonElement e : r.json().getAsJsonArray()) {
            if (!has(r.me.getAsJsonArray("groups"), e.getAsString()))
                throw new Fail(400, "InvalidRespondentGroup", "Not a member of respondent group " + e.getAsString() + ".");
            selected.add(e.getAsString());
        }
        r.me.add("selectedGroups", selected);
        lastChange = new Date();
        return result(true);
    }

    // ---- alarms

    private boolean visible(JsonObject alarm, JsonObject me) {
        return id(me).equals(str(alarm, "respondent")) || has(alarm.getAsJsonArray("called"), id(me))
                || inGroup(me, str(alarm, "RespondentGroup"));
    }

    private JsonObject alarm(Req r, boolean active) {
        return alarm(r, r.path(1), active);
    }

    /** The alarm, as far as the caller may see it (and, if asked, still active). */
    private JsonObject alarm(Req r, String alarmId, boolean active) {
        for (JsonElement e : db.getAsJsonArray("alarms")) {
            JsonObject alarm = e.getAsJsonObject();
            if (str(alarm, "AlarmId").equals(alarmId) && visible(alarm, r.me)) {
                if (active && !alarm.get("Active").getAsBoolean())
                    throw new Fail(400, "AlarmNotActive", "The alarm is no longer active.");
                return alarm;
            }
        }
        throw new Fail(404, "AlarmNotFound", "No such alarm.");
    }

    private JsonObject user(String userId) {
        for (JsonElement e : db.getAsJsonArray("users"))
            if (str(e.getAsJsonObject(), "UserId").equals(userId)) return e.getAsJsonObject();
        throw new Fail(404, "UserNotFound", "No such user.");
    }

    private Res alarms(Req r) {
        boolean onlyActive = "true".equals(r.query("onlyactive"));
        boolean withPlanned = r.query("mode") != null;
        String now = iso(new Date());
        JsonArray result = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("alarms")) {
            JsonObject alarm = e.getAsJsonObject();
            boolean planned = alarm.has("PlannedTime") && str(alarm, "PlannedTime").compareTo(now) > 0;
            if (!visible(alarm, r.me) || (onlyActive && !alarm.get("Active").getAsBoolean()) || (planned && !withPlanned)) continue;
            JsonObject item = served(alarm);
            JsonObject user = user(str(alarm, "UserId"));
            String respondentId = str(alarm, "respondent");
            item.addProperty("Name", str(user, "Name"));
            item.addProperty("CallbackTelephoneNumber", str(user, "TelephoneNumber"));
            item.addProperty("RespondentId", respondentId.isEmpty() ? null : respondentId);
            item.addProperty("RespondentInitials", respondentId.isEmpty() ? null : str(respondent(respondentId), "Initials"));
            item.addProperty("RespondentOwn", respondentId.equals(id(r.me)));
            item.addProperty("Called", respondentId.isEmpty() && has(alarm.getAsJsonArray("called"), id(r.me)));
            item.addProperty("RespondentCount", alarm.getAsJsonArray("called").size() + (respondentId.isEmpty() ? 0 : 1));
            item.add("DeactivatedAlarmTime", alarm.get("deactivatedAt"));
            result.add(item);
        }
        return json(result);
    }

    private void log(JsonObject alarm, JsonObject me, String text) {
        alarm.getAsJsonArray("log").add(obj("utc", iso(new Date()), "initials", me == null ? "" : str(me, "Initials"), "value", text));
        lastChange = new Date();
    }

    private boolean accept(JsonObject me, JsonObject alarm) {
        String respondentId = str(alarm, "respondent");
        if (!respondentId.isEmpty() && !respondentId.equals(id(me)))
            throw new Fail(409, "AlarmAlreadyTaken", "The alarm is taken by " + str(respondent(respondentId), "Name") + ".");
        alarm.addProperty("respondent", id(me));
        remove(alarm.getAsJsonArray("called"), id(me));
        log(alarm, me, "Accepted by " + str(me, "Name"));
        return true;
    }

    private Res clear(Req r) {
        JsonObject alarm = alarm(r, true);
        alarm.addProperty("Active", false);
        alarm.addProperty("deactivatedAt", iso(new Date()));
        log(alarm, r.me, "Cleared by " + str(r.me, "Name"));
        return result(true);
    }

    private Res registerText(Req r, String list, String label) {
        JsonObject alarm = alarm(r, false);
        String text = r.text();
        alarm.getAsJsonArray(list).add(text);
        log(alarm, r.me, label + ": " + text);
        return result(true);
    }

    private Res logged(Req r, String text) {
        log(alarm(r, false), r.me, text);
        return json(new JsonObject());
    }

    /** Hands the alarm on to the respondent or respondent group that the chosen alternative names. */
    private Res transfer(Req r) {
        JsonObject alarm = alarm(r, true);
        Map<String, String> form = r.form();
        String option = form.get("Transfer"), comment = form.get("Comment");
        JsonObject alternative = null;
        for (JsonElement e : alarm.getAsJsonArray("transferAlternatives"))
            if (str(e.getAsJsonObject(), "text").equals(option) || str(e.getAsJsonObject(), "value").equals(option)) alternative = e.getAsJsonObject();
        if (alternative == null) throw new Fail(400, "InvalidTransferOption", "Not a transfer alternative of this alarm.");
        if (alarm.get("requireTransferComment").getAsBoolean() && (comment == null || comment.isEmpty()))
            throw new Fail(400, "TransferCommentRequired", "A comment is required.");
        String target = str(alternative, "value");
        alarm.add("respondent", JsonNull.INSTANCE);
        alarm.add("called", new JsonArray());
        if (group(target) != null) alarm.addProperty("RespondentGroup", target);
        else alarm.getAsJsonArray("called").add(id(respondent(target)));
        log(alarm, r.me, "Transferred to " + str(alternative, "text") + " by " + str(r.me, "Name")
                + (comment == null || comment.isEmpty() ? "" : ": " + comment));
        return result(true);
    }

    private Res answer(Req r) {
        JsonObject body = r.json().getAsJsonObject();
        String reply = str(body, "ReplyText");
        JsonObject alarm = alarm(r, str(body, "AlarmId"), true);
        boolean positive = false;
        for (JsonElement e : alarm.getAsJsonArray("replyAlternatives")) {
            JsonObject alternative = e.getAsJsonObject();
            if (str(alternative, "text").equals(reply) || str(alternative, "value").equals(reply))
                positive = alternative.get("positive").getAsBoolean();
        }
        if (positive) accept(r.me, alarm);
        else {
            remove(alarm.getAsJsonArray("called"), id(r.me));
            log(alarm, r.me, str(r.me, "Name") + " replied: " + reply);
        }
        return json(new JsonObject());
    }

    private Res command(Req r) {
        JsonObject alarm = alarm(r, false);
        Map<String, String> form = r.form();
        for (JsonElement e : alarm.getAsJsonArray("commands")) {
            JsonObject command = e.getAsJsonObject();
            if (!str(command, "commandid").equals(form.get("CommandId"))) continue;
            String args = form.getOrDefault("CommandArgs", ""), message = form.getOrDefault("Message", "");
            String done = str(command, "title") + (args.isEmpty() ? "" : " (" + args + ")") + (message.isEmpty() ? "" : ": " + message);
            log(alarm, r.me, "Command " + done + " sent by " + str(r.me, "Name"));
            return json(data(obj("Response", done + " - done")));
        }
        throw new Fail(404, "CommandNotFound", "The alarm has no command " + form.get("CommandId") + ".");
    }

    private Res sendSms(Req r) {
        JsonObject alarm = alarm(r, false), body = r.json().getAsJsonObject();
        body.addProperty("alarmId", str(alarm, "AlarmId"));
        db.getAsJsonArray("sentSms").add(body);
        log(alarm, r.me, "SMS to " + str(body, "TelephoneNumber") + ": " + str(body, "Message"));
        return json(new JsonObject());
    }

    private Res takeCall(Req r) {
        JsonObject alarm = alarm(r, true);
        JsonObject user = user(str(alarm, "UserId"));
        if (str(user, "TelephoneNumber").isEmpty())
            return json(obj("Success", false, "ErrorMessage", "The user has no telephone number."));
        String callSid = "CA" + UUID.randomUUID().toString().replace("-", "");
        db.getAsJsonArray("calls").add(obj("AdminId", id(r.me), "AdminName", str(r.me, "Name"), "AdminInitials", str(r.me, "Initials"),
                "CallSid", callSid, "CallTo", str(r.me, "TwilioUserName"), "CallFrom", str(user, "TelephoneNumber"),
                "DtmfCustomCommands", db.get("dtmfCommands"), "GlobalAlarmId", str(alarm, "AlarmId")));
        log(alarm, r.me, "Call taken by " + str(r.me, "Name"));
        return json(obj("Success", true, "CallSid", callSid, "CallerId", str(user, "TelephoneNumber"), "CallerText", str(user, "Name")));
    }

    private Res calls(Req r) {
        JsonArray result = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("calls")) {
            JsonObject call = e.getAsJsonObject();
            if (str(call, "AdminId").equals(id(r.me))) {
                JsonObject copy = call.deepCopy();
                if (!copy.has("DtmfCustomCommands")) copy.add("DtmfCustomCommands", db.get("dtmfCommands"));
                result.add(copy);
            }
        }
        return json(result);
    }

    private Res registerCall(Req r) {
        log(alarm(r, r.query("alarmId"), false), r.me, "Call registered by " + str(r.me, "Name") + ": " + r.query("info"));
        return result(true);
    }

    private Res delivered(Req r) {
        log(alarm(r, r.query("alarmId"), false), r.me, "Delivered to " + str(r.me, "Name"));
        return json(new JsonObject());
    }

    private Res reportLocation(Req r) {
        String location = r.query("location");
        JsonObject locations = db.getAsJsonObject("beaconLocations");
        String place = location != null && locations.has(location) ? str(locations, location) : location;
        r.me.addProperty("LocationText", place);
        r.me.addProperty("LocationTime", iso(new Date()));
        JsonArray alarmIds = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("alarms")) {
            JsonObject alarm = e.getAsJsonObject();
            if (alarm.get("Active").getAsBoolean() && visible(alarm, r.me) && str(alarm, "LastLocation").equals(place))
                alarmIds.add(str(alarm, "AlarmId"));
        }
        return json(obj("data", alarmIds, "errors", new JsonArray()));
    }

    // ---- cameras

    private JsonObject camera(JsonObject alarm, String cameraId) {
        for (JsonElement e : alarm.getAsJsonArray("cameras"))
            if (str(e.getAsJsonObject(), "Id").equals(cameraId)) return e.getAsJsonObject();
        throw new Fail(404, "CameraNotFound", "The alarm has no camera " + cameraId + ".");
    }

    private Res cameraPreset(Req r, boolean configure) {
        JsonObject alarm = alarm(r, false), camera = camera(alarm, r.path(2));
        for (JsonElement e : camera.getAsJsonArray("Presets")) {
            JsonObject preset = e.getAsJsonObject();
            if (!str(preset, "CameraPresetId").equals(r.path(3))) continue;
            if (configure) preset.addProperty("configured", iso(new Date()));
            else camera.addProperty("currentPreset", r.path(3));
            log(alarm, r.me, "Camera " + str(camera, "Title") + (configure ? ": preset configured " : ": moved to preset ") + str(preset, "TitleKey"));
            return result(true);
        }
        throw new Fail(404, "PresetNotFound", "The camera has no preset " + r.path(3) + ".");
    }

    private Res cameraCommand(Req r) {
        JsonObject alarm = alarm(r, false), camera = camera(alarm, r.path(2));
        for (JsonElement e : camera.getAsJsonArray("Commands")) {
            if (!str(e.getAsJsonObject(), "CommandId").equals(r.path(3))) continue;
            log(alarm, r.me, "Camera " + str(camera, "Title") + ": " + str(e.getAsJsonObject(), "TitleKey"));
            return result(true);
        }
        throw new Fail(404, "CommandNotFound", "The camera has no command " + r.path(3) + ".");
    }

    // ---- users (search objects), notes, information request

    private Res searchUsers(Req r) {
        String q = r.query("q") == null ? "" : r.query("q").toLowerCase(Locale.ROOT);
        JsonArray result = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (str(user, "Name").toLowerCase(Locale.ROOT).contains(q) || str(user, "TelephoneNumber").contains(q)) result.add(served(user));
        }
        return json(result);
    }

    private Res notes(Req r) {
        JsonObject user = user(r.path(1));
        int noteType = Integer.parseInt(r.query("noteType")), page = Integer.parseInt(r.query("page")), size = Integer.parseInt(r.query("pageSize"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : user.getAsJsonArray("notes"))
            if (e.getAsJsonObject().get("noteType").getAsInt() == noteType) found.add(e.getAsJsonObject());
        found.sort((a, b) -> str(b, "Created").compareTo(str(a, "Created")));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(found.size(), page * size); i++) {
            JsonObject note = served(found.get(i));
            note.addProperty("UserId", Long.parseLong(str(user, "UserId")));
            result.add(note);
        }
        return json(result);
    }

    private Res createNote(Req r) {
        JsonObject user = user(r.path(1)), body = r.json().getAsJsonObject();
        String now = iso(new Date());
        JsonObject note = obj("UID", UUID.randomUUID().toString(), "AdminId", id(r.me), "AdminName", str(r.me, "Name"),
                "Note", str(body, "Note"), "Created", now, "LastUpdated", now, "noteType", body.get("NoteType").getAsInt(),
                "alarmId", body.get("AlarmId"));
        user.getAsJsonArray("notes").add(note);
        JsonObject result = served(note);
        result.addProperty("UserId", Long.parseLong(str(user, "UserId")));
        return json(result);
    }

    /** Raises a new alarm of the chosen flag on the user, owned by the asking respondent. */
    private Res informationRequest(Req r) {
        JsonObject user = user(r.path(1)), body = r.json().getAsJsonObject();
        String flagId = str(body, "FlagId"), flagName = null;
        for (JsonElement e : db.getAsJsonArray("settings"))
            if (str(e.getAsJsonObject(), "key").equals("AVAILABLE_ALARM_FLAGS"))
                for (String flag : str(e.getAsJsonObject(), "defaultvalue").split(","))
                    if (flag.split(":")[0].equals(flagId)) flagName = flag.split(":")[1];
        if (flagName == null) throw new Fail(400, "InvalidFlag", "No alarm flag " + flagId + ".");
        long nextId = 0;
        for (JsonElement e : db.getAsJsonArray("alarms")) nextId = Math.max(nextId, Long.parseLong(str(e.getAsJsonObject(), "AlarmId")));
        String alarmId = String.valueOf(nextId + 1), now = iso(new Date());
        String message = body.has("TextMessage") ? str(body, "TextMessage") : "";
        JsonArray selected = r.me.getAsJsonArray("selectedGroups");
        JsonObject alarm = obj("AlarmId", alarmId, "UserId", Long.parseLong(str(user, "UserId")),
                "RespondentGroup", selected.size() > 0 ? selected.get(0).getAsString() : null, "AlarmCode", Integer.parseInt(flagId),
                "AlarmTypeCode", Integer.parseInt(flagId), "AlarmText", flagName, "TextMessage", message, "Template", flagName,
                "ServerAlarmTime", now, "Level", 1, "Priority", 3, "Presence", false, "Readonly", false, "Active", true,
                "respondent", id(r.me), "called", new JsonArray(), "deactivatedAt", null, "location", new JsonObject(),
                "view", array(obj("label", flagName, "value", message)),
                "replyAlternatives", new JsonArray(), "reasonAlternatives", new JsonArray(), "actionAlternatives", new JsonArray(),
                "transferAlternatives", new JsonArray(), "requireReason", false, "requireAction", false, "reasonFreeText", true,
                "reasonAllowed", true, "actionFreeText", true, "requireTransferComment", false, "allowClear", true,
                "commands", new JsonArray(), "cameras", new JsonArray(), "log", new JsonArray(), "reasons", new JsonArray(), "actions", new JsonArray());
        db.getAsJsonArray("alarms").add(alarm);
        log(alarm, r.me, flagName + " raised by " + str(r.me, "Name") + (message.isEmpty() ? "" : ": " + message));
        return json(obj("AlarmId", alarmId, "Template", flagName));
    }

    // ---- the rest

    /** The app settings, with the respondent's own values (seed "settings") over the shared ones. */
    private Res settings(Req r) {
        JsonArray result = db.getAsJsonArray("settings").deepCopy();
        JsonObject own = r.me.has("settings") ? r.me.getAsJsonObject("settings").deepCopy() : new JsonObject();
        for (JsonElement e : result) {
            JsonElement value = own.remove(str(e.getAsJsonObject(), "key"));
            if (value != null) e.getAsJsonObject().add("defaultvalue", value);
        }
        for (Map.Entry<String, JsonElement> e : own.entrySet())
            result.add(obj("key", e.getKey(), "modify", false, "visible", false, "defaultvalue", e.getValue()));
        return json(result);
    }

    /** A file of the seed's "media" (images the alarms link to). */
    private Res media(Req r) {
        JsonObject media = db.getAsJsonObject("media");
        if (!media.has(r.path(1))) throw new Fail(404, "NotFound", "No such file.");
        Res res = new Res(200, r.path(1).endsWith(".png") ? "image/png" : "application/octet-stream", "");
        res.bytes = Base64.getDecoder().decode(str(media, r.path(1)));
        return res;
    }

    private Res dictionary(Req r) {
        JsonObject dictionaries = db.getAsJsonObject("dictionary");
        String language = r.query("language") == null ? "en" : r.query("language");
        for (String candidate : new String[]{language, language.split("[-_]")[0].toLowerCase(Locale.ROOT), "en"})
            if (dictionaries.has(candidate)) return json(dictionaries.get(candidate));
        return json(new JsonObject());
    }

    private Res uploadUrl(Req r) {
        String key = UUID.randomUUID().toString();
        uploadKeys.put(key, id(r.me));
        return json(data(obj("Url", base + "/upload/beacons/" + key)));
    }

    private Res uploadBeacons(Req r) {
        String respondentId = uploadKeys.get(r.path(1));
        if (respondentId == null) throw new Fail(404, "NotFound", "Unknown upload URL.");
        db.getAsJsonArray("beaconUploads").add(obj("respondentId", respondentId, "received", iso(new Date()),
                "content", new String(r.body, StandardCharsets.UTF_8)));
        return new Res(200, "text/plain", "");
    }

    /** The multipart problem report: keeps the sender's headers and the name and size of each part. */
    private Res problemReport(Req r) {
        String type = r.headers.getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!boundary.find()) throw new Fail(400, "NotMultipart", "A multipart body is expected.");
        JsonArray parts = new JsonArray();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find()) continue;
            parts.add(obj("name", name.group(1), "bytes", part.length() - headerEnd - 6));
        }
        db.getAsJsonArray("problemReports").add(obj("brand", r.headers.getFirst("Skyresponse-Brand"),
                "version", r.headers.getFirst("Skyresponse-Version"), "username", r.headers.getFirst("Skyresponse-Username"), "parts", parts));
        return json(new JsonObject());
    }

    private Res stored(String list, JsonElement item) {
        db.getAsJsonArray(list).add(item);
        return json(new JsonObject());
    }

    // ---- the formatted alarm (XML, read with SimpleXML and lower-case names)

    private Res alarmXml(Req r) {
        JsonObject alarm = alarm(r, false), user = user(str(alarm, "UserId"));
        String respondentId = str(alarm, "respondent");
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><alarm>");
        el(x, "alarmid", alarm.get("AlarmId"));
        el(x, "active", alarm.get("Active"));
        el(x, "alarmcode", alarm.get("AlarmCode"));
        el(x, "alarmtypecode", alarm.get("AlarmTypeCode"));
        el(x, "alarmtime", alarm.get("ServerAlarmTime"));
        el(x, "serveralarmtime", alarm.get("ServerAlarmTime"));
        if (!str(alarm, "deactivatedAt").isEmpty())
            x.append("<deactivationtime utc=\"").append(str(alarm, "deactivatedAt")).append("\"/>");
        el(x, "lastinformationupdate", alarm.getAsJsonArray("log").get(alarm.getAsJsonArray("log").size() - 1).getAsJsonObject().get("utc"));
        x.append("<user>");
        el(x, "userid", user.get("UserId"));
        el(x, "name", user.get("Name"));
        el(x, "telephone", user.get("TelephoneNumber"));
        el(x, "email", user.get("email"));
        el(x, "active", user.get("active"));
        x.append("</user>");
        if (!respondentId.isEmpty() || has(alarm.getAsJsonArray("called"), id(r.me))) {
            JsonObject respondent = respondentId.isEmpty() ? r.me : respondent(respondentId);
            x.append("<respondentinfo>");
            el(x, "id", respondentId.isEmpty() ? null : respondentId);
            el(x, "name", respondentId.isEmpty() ? null : respondent.get("Name"));
            el(x, "initials", respondentId.isEmpty() ? null : respondent.get("Initials"));
            el(x, "own", respondentId.equals(id(r.me)));
            el(x, "called", respondentId.isEmpty());
            x.append("</respondentinfo>");
        }
        el(x, "respondentscount", alarm.getAsJsonArray("called").size() + (respondentId.isEmpty() ? 0 : 1));
        x.append("<alarmview>");
        for (JsonElement e : alarm.getAsJsonArray("view")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            if (str(row, "style").equals("usernotes")) {
                int count = 0;
                for (JsonElement n : user.getAsJsonArray("notes"))
                    if (n.getAsJsonObject().get("noteType").getAsInt() == row.get("notetype").getAsInt()) count++;
                row.addProperty("value", String.valueOf(count));
            }
            row(x, "item", row);
        }
        for (JsonElement e : alarm.getAsJsonArray("cameras")) {
            JsonObject camera = e.getAsJsonObject();
            row(x, "item", obj("label", "Camera", "value", camera.get("Title"), "rendertype", 1, "id", camera.get("Id"),
                    "title", camera.get("Title"), "cameratype", camera.get("CameraType"), "viewingpermitted", camera.get("ViewingPermitted"),
                    "viewingwindowlong", camera.get("ViewingWindowLong"), "viewingwindowlongend", camera.get("ViewingWindowLongEnd"),
                    "viewingwindowshortperiod", camera.get("ViewingWindowShortPeriod")));
        }
        x.append("</alarmview><userview>");
        for (JsonElement e : user.getAsJsonArray("view")) row(x, "item", e.getAsJsonObject());
        x.append("</userview>");
        el(x, "iconref", alarm.get("IconRef"));
        x.append("<logview>");
        for (JsonElement e : alarm.getAsJsonArray("log")) row(x, "entry", e.getAsJsonObject());
        x.append("</logview>");
        for (String flag : new String[]{"requireReason", "requireAction", "reasonFreeText", "reasonAllowed", "actionFreeText", "requireTransferComment", "allowClear"})
            el(x, flag.toLowerCase(Locale.ROOT), alarm.get(flag));
        for (String list : new String[]{"reasonAlternatives", "actionAlternatives", "transferAlternatives", "replyAlternatives"}) {
            x.append('<').append(list.toLowerCase(Locale.ROOT)).append('>');
            for (JsonElement e : alarm.getAsJsonArray(list)) {
                row(x, "item", e.getAsJsonObject(), "text");
            }
            x.append("</").append(list.toLowerCase(Locale.ROOT)).append('>');
        }
        x.append("<contacts>");
        for (JsonElement e : user.getAsJsonArray("contacts")) row(x, "item", e.getAsJsonObject());
        x.append("</contacts>");
        el(x, "alarmtext", alarm.get("AlarmText"));
        JsonObject location = alarm.getAsJsonObject("location");
        if (location.size() > 0) {
            x.append("<location>");
            for (Map.Entry<String, JsonElement> field : location.entrySet()) el(x, field.getKey(), field.getValue());
            el(x, "locationtext", alarm.get("LastLocation"));
            x.append("</location>");
        }
        el(x, "iconreffallback", alarm.get("IconRefFallback"));
        el(x, "respondentgroupid", alarm.get("RespondentGroup"));
        el(x, "readonly", alarm.get("Readonly"));
        el(x, "lastlocation", alarm.get("LastLocation"));
        el(x, "priority", alarm.get("Priority"));
        el(x, "presence", alarm.get("Presence"));
        el(x, "level", alarm.get("Level"));
        el(x, "usesound", alarm.get("UseSound"));
        x.append("<commands>");
        for (JsonElement e : alarm.getAsJsonArray("commands")) {
            x.append("<command>");
            for (String field : new String[]{"commandid", "triggertype", "triggeridentifier", "triggerargs", "inputtype"})
                el(x, field, e.getAsJsonObject().get(field));
            x.append("</command>");
        }
        x.append("</commands></alarm>");
        return new Res(200, "application/xml; charset=utf-8", x.toString());
    }

    /** An element with a text, for any value but null. */
    private static void el(StringBuilder x, String name, Object value) {
        if (value instanceof JsonElement) value = ((JsonElement) value).isJsonNull() ? null : ((JsonElement) value).getAsString();
        if (value != null) x.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
    }

    private static void row(StringBuilder x, String tag, JsonObject row) {
        row(x, tag, row, "value");
    }

    /** A row (LabelStringElement, AlarmLogEntry, Item): every field an attribute but the one that is the text. */
    private static void row(StringBuilder x, String tag, JsonObject row, String textField) {
        x.append('<').append(tag);
        for (Map.Entry<String, JsonElement> field : row.entrySet())
            if (!field.getKey().equals(textField) && !field.getValue().isJsonNull())
                x.append(' ').append(field.getKey()).append("=\"").append(escape(field.getValue().getAsString())).append('"');
        x.append('>').append(escape(str(row, textField))).append("</").append(tag).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- plumbing

    private interface Handler {
        Res handle(Req r) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler handler;

        Route(String method, Pattern path, boolean auth, Handler handler) {
            this.method = method;
            this.path = path;
            this.auth = auth;
            this.handler = handler;
        }
    }

    private static final class Req {
        Matcher path;
        Map<String, String> query;
        Headers headers;
        byte[] body;
        JsonObject me;

        String path(int group) {
            return URLDecoder.decode(path.group(group), StandardCharsets.UTF_8);
        }

        String query(String name) {
            return query.get(name);
        }

        String string() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonElement json() {
            return JsonParser.parseString(string());
        }

        /** A @Body String goes out as a JSON string. */
        String text() {
            JsonElement e = json();
            return e.isJsonNull() ? "" : e.getAsString();
        }

        Map<String, String> form() {
            return decode(string());
        }
    }

    private static final class Res {
        final int status;
        final String type;
        final String body;
        final Map<String, String> headers = new HashMap<>();
        /** A binary body, sent instead of the text body when set. */
        byte[] bytes;

        Res(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A failed request: answered with the status and an error body. */
    private static final class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private void on(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), auth, handler));
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Res res;
        try {
            res = dispatch(exchange);
        } catch (Fail fail) {
            res = error(fail.status, fail.code, fail.getMessage());
        } catch (Exception e) {
            res = error(400, "BadRequest", String.valueOf(e));
        }
        byte[] out = res.bytes != null ? res.bytes : res.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", res.type);
        res.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) exchange.getResponseBody().write(out);
        exchange.close();
    }

    private Res dispatch(HttpExchange exchange) throws Exception {
        Req req = new Req();
        req.query = decode(exchange.getRequestURI().getRawQuery());
        req.headers = exchange.getRequestHeaders();
        req.body = exchange.getRequestBody().readAllBytes();
        for (Route route : routes) {
            req.path = route.path.matcher(exchange.getRequestURI().getRawPath());
            if (!route.method.equals(exchange.getRequestMethod()) || !req.path.matches()) continue;
            synchronized (this) {
                if (route.auth) {
                    Session session = sessions.get(bearer(req.headers));
                    if (session == null || session.pending2fa || session.expires < System.currentTimeMillis())
                        return error(401, "ERROR_INVALIDTOKEN", "The access token is invalid or has expired.");
                    req.me = respondent(session.respondentId);
                }
                return route.handler.handle(req);
            }
        }
        return error(404, "NotFound", "No such endpoint.");
    }

    private static String bearer(Headers headers) {
        String header = headers.getFirst("Authorization");
        return header == null || !header.startsWith("Bearer ") ? null : header.substring("Bearer ".length());
    }

    private static Map<String, String> decode(String encoded) {
        Map<String, String> result = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return result;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            result.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return result;
    }

    private JsonObject respondent(String respondentId) {
        for (JsonElement e : db.getAsJsonArray("respondents"))
            if (id(e.getAsJsonObject()).equals(respondentId)) return e.getAsJsonObject();
        throw new Fail(404, "RespondentNotFound", "No such respondent.");
    }

    private JsonObject respondentByUsername(String username) {
        for (JsonElement e : db.getAsJsonArray("respondents"))
            if (str(e.getAsJsonObject(), "Username").equalsIgnoreCase(String.valueOf(username))) return e.getAsJsonObject();
        return null;
    }

    private static String id(JsonObject respondent) {
        return str(respondent, "RespondentId");
    }

    /** The fields the app reads: those whose names start with an upper-case letter. */
    private static JsonObject served(JsonObject o) {
        JsonObject result = new JsonObject();
        for (Map.Entry<String, JsonElement> field : o.entrySet())
            if (Character.isUpperCase(field.getKey().charAt(0))) result.add(field.getKey(), field.getValue().deepCopy());
        return result;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private static void remove(JsonArray array, String value) {
        for (int i = array.size() - 1; i >= 0; i--) if (array.get(i).getAsString().equals(value)) array.remove(i);
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v instanceof Number ? new JsonPrimitive((Number) v)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonArray array(JsonElement... elements) {
        JsonArray array = new JsonArray();
        for (JsonElement e : elements) array.add(e);
        return array;
    }

    private static JsonObject data(JsonElement data) {
        return obj("data", data, "errors", new JsonArray());
    }

    private static JsonObject errorJson(String code, String message) {
        return obj("code", code, "msg", message);
    }

    private static Res result(boolean done) {
        return json(data(new JsonPrimitive(done)));
    }

    private static Res json(JsonElement body) {
        return new Res(200, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static Res error(int status, String code, String message) {
        Res res = json(errorJson(code, message));
        return new Res(status, res.type, res.body);
    }

    /** The OAuth token endpoint's own error shape. */
    private static Res oauthError(String error, String description) {
        return new Res(400, "application/json; charset=utf-8", GSON.toJson(obj("error", error, "error_description", description)));
    }

    private static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
