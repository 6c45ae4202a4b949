// Stand-in for the club's servers (main, legacy and global APIs, client tokens, newsletter, content hub, analytics collection): a loopback HTTP server answering from state seeded from stubs/server/data.
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    /** A member: seeded from members.json; weights in the member's unit (1 stones: total pounds, 2 pounds, 3 kilos). */
    public static class Member {
        public String username, password, memberId, firstName, lastName, weighInDisabledMessage;
        public int weightTypeId, joinedDaysAgo, migrationStatus;
        public Integer loginError;
        public List<Integer> roles = new ArrayList<>();
        public boolean hasGlobalAccount, forcedToMigrate, canWeighInOnApp = true;
        public double height, start, target;
        public List<double[]> weighIns = new ArrayList<>();
        public transient LocalDate joined;
        public transient List<Log> logs;
    }

    public static class Log {
        public int id;
        public LocalDate date;
        public double lb, kg;
    }

    /** One request received by the analytics SDK's collection: under /dcs, or at a DCAPI v1 .../event.svc. */
    public record Hit(String method, String path, String query, String body) {}

    record Token(String realm, Instant expiry) {}

    record Reply(int status, String type, byte[] body) {}

    public static final List<Member> members = new ArrayList<>();
    public static final List<JsonObject> groups = new ArrayList<>(), products = new ArrayList<>(), clients = new ArrayList<>();
    /** Content hub JSON by file name (recipes.json, ...), served at {hub}/json/<name>. */
    public static final Map<String, JsonElement> hub = new HashMap<>();
    /** Optimize test definitions by file name, seeded from data/optimize/<name>.json: Data is an array of
     *  {domainId, location, testAlias, ttlSeconds, factors, cookies: {name: {value, type}}}. */
    public static final Map<String, JsonElement> optimize = new HashMap<>();
    /** People signed up to the newsletter, as received. */
    public static final List<JsonObject> newsletter = Collections.synchronizedList(new ArrayList<>());
    public static final List<Hit> hits = Collections.synchronizedList(new ArrayList<>());

    static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
    static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final double KG_PER_LB = 0.45359237;
    static final Pattern API = Pattern.compile("^(/online(?:/v[0-9.]+)?|/v[0-9.]+)(/.*)$");
    static final Pattern HUB_JSON = Pattern.compile("/json/([^/]+)$");
    static final Pattern OPTIMIZE_CONTROL = Pattern.compile("^/optimize/control/(\\d+)$");
    static final Pattern WEIGH_IN = Pattern.compile("^/api/member/([^/]+)/weighin(?:/([^/]+))?$");
    static final String[] LOGIN_ERRORS = {
            "You have been absent for too long. Please contact your group.",
            "You have been absent for too long since reaching target. Please contact your group.",
            "Your grace period has been exceeded.", "Your account has been frozen.", "Your account has been refunded.",
            "Your account has been disabled.", "Too many attempts. Please try again later.",
            "Your session has expired. Please log in again.", "The email address or password you entered is incorrect.",
            "Your membership has expired.", "Sorry, something went wrong. Please try again."};
    static final String[] LOGIN_WARNINGS = {"You haven't weighed in for two weeks.", "You haven't weighed in for three weeks."};

    private static HttpServer server;
    private static final Map<String, Token> tokens = new HashMap<>();
    private static final Map<String, String> logins = new HashMap<>();
    private static long tokenLifetime;
    private static int nextId;

    /** Starts the server once (seeded) on a free loopback port; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            reset();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Puts every piece of state back to the seed in the data files. */
    public static synchronized void reset() {
        File dir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        LocalDate today = LocalDate.now();
        members.clear();
        members.addAll(GSON.<List<Member>>fromJson(data(new File(dir, "members.json")), new TypeToken<List<Member>>() {}.getType()));
        nextId = 5001;
        for (Member m : members) {
            m.joined = today.minusDays(m.joinedDaysAgo);
            m.logs = new ArrayList<>();
            for (double[] w : m.weighIns) {
                Log l = log(m.weightTypeId, w[1], today.minusDays((long) w[0]));
                l.id = nextId++;
                m.logs.add(l);
            }
            sort(m);
        }
        load(groups, new File(dir, "groups.json"));
        load(products, new File(dir, "products.json"));
        load(clients, new File(dir, "clients.json"));
        hub.clear();
        for (File f : files(new File(dir, "hub"))) {
            hub.put(f.getName().toLowerCase(Locale.ROOT), data(f));
        }
        optimize.clear();
        for (File f : files(new File(dir, "optimize"))) {
            optimize.put(f.getName().toLowerCase(Locale.ROOT).replaceAll("\\.json$", ""), data(f));
        }
        newsletter.clear();
        hits.clear();
        tokens.clear();
        logins.clear();
        tokenLifetime = 3600;
    }

    /** Lifetime in seconds of client tokens issued from now on. */
    public static synchronized void setTokenLifetime(long seconds) {
        tokenLifetime = seconds;
    }

    /** Makes every client token issued so far expire now. */
    public static synchronized void expireTokens() {
        tokens.replaceAll((k, t) -> new Token(t.realm(), Instant.now()));
    }

    public static synchronized Member member(String username) {
        return members.stream().filter(m -> m.username.equalsIgnoreCase(username)).findFirst().orElse(null);
    }

    static JsonElement data(File f) {
        try (Reader r = new FileReader(f, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject().get("Data");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void load(List<JsonObject> list, File f) {
        list.clear();
        data(f).getAsJsonArray().forEach(e -> list.add(e.getAsJsonObject()));
    }

    static List<File> files(File dir) {
        File[] fs = dir.listFiles((d, n) -> n.endsWith(".json"));
        return fs == null ? List.of() : Arrays.asList(fs);
    }

    static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (StubServer.class) {
                r = route(ex.getRequestMethod().toUpperCase(Locale.ROOT), ex.getRequestURI(), body, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (Exception e) {
            r = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        if (r.body().length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(r.body());
            }
        }
        ex.close();
    }

    static Reply route(String method, URI uri, String body, String auth) throws IOException {
        String path = uri.getRawPath(), p = path.toLowerCase(Locale.ROOT);
        Map<String, String> q = form(uri.getRawQuery());
        if (p.startsWith("/dcs") || p.endsWith("/event.svc")) {
            hits.add(new Hit(method, path, uri.getRawQuery(), body));
            return new Reply(200, "text/plain", new byte[0]);
        }
        if (p.startsWith("/optimize/")) {
            return optimize(p, json(body));
        }
        if (p.equals("/api/subscribe")) {
            return subscribe(json(body));
        }
        if (p.startsWith("/api/v2/api-clients/")) {
            return client(p.substring("/api/v2/api-clients/".length()), q.get("clientversion"));
        }
        if (p.contains("/imageshd/") || p.contains("/imagessd/") || p.startsWith("/my-awards/")) {
            return image(p);
        }
        Matcher m = HUB_JSON.matcher(p);
        if (m.find()) {
            JsonElement f = hub.get(m.group(1));
            return f == null ? error(404, "No hub file " + path) : ok(f);
        }
        m = API.matcher(p);
        if (!m.matches()) {
            return error(404, "No route for " + path);
        }
        String realm = m.group(1).startsWith("/online") ? "main" : "legacy", rest = m.group(2);
        if (rest.equals("/token")) {
            return token(realm, form(body));
        }
        Token t = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
        if (t == null || !t.realm().equals(realm) || !t.expiry().isAfter(Instant.now())) {
            return error(401, "Authorization has been denied for this request.");
        }
        return realm.equals("main") ? main(method, rest, q, json(body)) : legacy(rest, q);
    }

    static Reply token(String realm, Map<String, String> form) {
        if (!"client_credentials".equals(form.get("grant_type"))) {
            return new Reply(400, "application/json", bytes(obj("error", "unsupported_grant_type")));
        }
        String t = UUID.randomUUID().toString();
        tokens.put(t, new Token(realm, Instant.now().plusSeconds(tokenLifetime)));
        return ok(obj("access_token", t, "token_type", "bearer", "expires_in", tokenLifetime, "AccessToken", t, "ExpiresIn", tokenLifetime));
    }

    static Reply main(String method, String p, Map<String, String> q, JsonObject b) {
        switch (method + " " + p) {
            case "POST /api/login/login":
                return login(str(b, "Username"), str(b, "Password"));
            case "POST /api/login/loginbytoken": {
                Member m = byToken(str(b, "AuthenticationToken"));
                return m == null ? loginFail(7) : loginOk(m, str(b, "AuthenticationToken"));
            }
            case "POST /api/login/createsingleuselogintoken":
                return byToken(str(b, "AuthenticationToken")) == null ? error(400, "Invalid authentication token.")
                        : ok(obj("SingleUseLoginToken", UUID.randomUUID().toString(), "TokenExpirationTimeUTC",
                        LocalDateTime.now(ZoneOffset.UTC).plusMinutes(5).format(DATE), "AuthenticationToken", str(b, "AuthenticationToken")));
            case "POST /api/login/hastokenexpired":
                return ok(obj("AuthenticationToken", str(b, "AuthenticationToken"), "TokenIsExpired", byToken(str(b, "AuthenticationToken")) == null));
            case "POST /api/member/getprofile":
                return ok(profile(byToken(str(b, "AuthenticationToken"))));
            case "GET /api/groupsearch/getgroupsbypostcode":
                return ok(byPostcode(q.getOrDefault("postcode", "")));
            case "GET /api/groupsearch/getgroupsbygeocode":
                return ok(near(groups, num(q, "lat"), num(q, "lng"), 50));
            case "GET /api/groupsearch/getirishgroupsbycounty":
                return ok(groups.stream().filter(g -> irish(g) && str(g, "County").equalsIgnoreCase(q.get("county"))).toList());
            case "GET /api/groupsearch/getirishcounties":
                return ok(groups.stream().filter(StubServer::irish).map(g -> str(g, "County")).distinct().sorted().toList());
            case "POST /api/member/setmigrationstatus": {
                Member m = byId(str(b, "MemberId"));
                if (m == null) {
                    return error(404, "Member not found.");
                }
                m.migrationStatus = b.get("MigrationStatus").getAsInt();
                return new Reply(204, "application/json", new byte[0]);
            }
        }
        Member m = byId(q.get("memberid"));
        switch (method + " " + p) {
            case "GET /api/member/isforcedtomigrate":
                return m == null ? error(404, "Member not found.") : ok(obj("IsForcedToMigrate", m.forcedToMigrate));
            case "GET /api/member/getmigrationstatus":
                return m == null ? error(404, "Member not found.") : ok(obj("MemberId", m.memberId, "MigrationStatus", m.migrationStatus));
            case "GET /api/member/getmembersinviteurl":
                return m == null ? error(404, "Member not found.")
                        : ok(obj("InviteUrl", "https://account.appservice.example/invite?memberid=" + m.memberId, "MemberId", m.memberId));
        }
        Matcher w = WEIGH_IN.matcher(p);
        if (w.matches()) {
            m = byId(w.group(1));
            return m == null ? error(404, "Member not found.") : weighIn(method, m, w.group(2), q, b);
        }
        return error(404, "No route for " + p);
    }

    static Reply weighIn(String method, Member m, String sub, Map<String, String> q, JsonObject b) {
        LocalDate today = LocalDate.now();
        if (sub == null && method.equals("POST")) {
            Log w = apiWeight(b);
            LocalDate date = date(b);
            if (date == null && !due(m)) {
                return error(400, "You have already weighed in this week.");
            } else if (date != null && (date.isBefore(m.joined) || date.isAfter(today))) {
                return error(400, "That date is outside your membership.");
            } else if (date != null && inWeek(m, week(m, date)) != null) {
                return error(400, "There is already a weigh-in for that week.");
            }
            w.date = date == null ? today : date;
            w.id = nextId++;
            m.logs.add(w);
            sort(m);
            return ok(obj("Id", w.id, "ResultMessage", result(m, w)));
        }
        if ("nextweighindate".equals(sub) && method.equals("GET")) {
            LocalDate next = nextDate(m);
            return ok(obj("NextWeighInDate", fmt(next), "IsDueToWeighIn", due(m), "WeighInDayId", next.getDayOfWeek().getValue() % 7 + 1));
        }
        if ("precheck".equals(sub) && method.equals("GET")) {
            return ok(precheck(m, q.containsKey("kilos") ? log(3, num(q, "kilos"), today) : log(2, num(q, "stones") * 14 + num(q, "pounds"), today)));
        }
        if ("history".equals(sub) && method.equals("GET")) {
            return ok(history(m, q));
        }
        Log l = sub == null || !sub.matches("\\d+") ? null
                : m.logs.stream().filter(x -> x.id == Integer.parseInt(sub)).findFirst().orElse(null);
        if (l == null) {
            return error(404, "Weigh-in not found.");
        }
        switch (method) {
            case "GET":
                return ok(weightLog(m, l));
            case "DELETE":
                m.logs.remove(l);
                return new Reply(204, "application/json", new byte[0]);
            case "PUT": {
                Log w = apiWeight(b);
                l.lb = w.lb;
                l.kg = w.kg;
                l.date = date(b) == null ? l.date : date(b);
                sort(m);
                return ok(obj("Id", l.id, "ResultMessage", result(m, l)));
            }
        }
        return error(405, "Method not allowed.");
    }

    static Reply legacy(String p, Map<String, String> q) {
        boolean free = p.equals("/api/freefood/freefoodsearch");
        if (!free && !p.equals("/api/syn/keywordsearch")) {
            return error(404, "No route for " + p);
        }
        String keywords = q.getOrDefault("keywords", "").trim().toLowerCase(Locale.ROOT);
        return ok(keywords.isEmpty() ? List.of() : products.stream().filter(x -> "Free Foods".equals(str(x, "RangeName")) == free
                && Arrays.stream(keywords.split("\\s+")).allMatch(k -> (str(x, "ProductName") + " " + str(x, "ProductFullName") + " "
                + str(x, "BrandName") + " " + str(x, "DisplayName") + " " + str(x, "AdditionalProductDescriptionName")).toLowerCase(Locale.ROOT).contains(k))).toList());
    }

    static Reply client(String id, String version) {
        JsonObject c = clients.stream().filter(x -> str(x, "ClientId").equalsIgnoreCase(id)).findFirst().orElse(null);
        if (c == null || version == null) {
            return error(c == null ? 404 : 400, c == null ? "Unknown client." : "clientVersion is required.");
        }
        boolean obsolete = compare(version, str(c, "MinimumVersion")) < 0;
        return ok(obj("data", obj("clientId", str(c, "ClientId"), "currentVersion", str(c, "CurrentVersion"), "isSupported", !obsolete,
                "isUpdateRecommended", compare(version, str(c, "RecommendedVersion")) < 0, "isObsolete", obsolete,
                "storeIdForUpdate", str(c, "StoreIdForUpdate"))));
    }

    /** POST {base}control/{domainId} with the poll's "url": the tests defined for that domain and location, each as
     *  {"body": {"message", "testAlias", "timeout" (ms epoch), "factors", "cookies"}}, or errorCode 1 when there are none. */
    static Reply optimize(String p, JsonObject b) {
        Matcher m = OPTIMIZE_CONTROL.matcher(p);
        if (!m.matches()) {
            return error(404, "No route for " + p);
        }
        JsonArray tests = new JsonArray();
        for (JsonElement defs : optimize.values()) {
            for (JsonElement e : defs.getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "domainId").equals(m.group(1)) && str(t, "location").equals(str(b, "url"))) {
                    long timeout = System.currentTimeMillis() + 1000 * (long) dbl(t, "ttlSeconds");
                    JsonObject cookies = t.has("cookies") ? t.getAsJsonObject("cookies").deepCopy() : new JsonObject();
                    cookies.entrySet().forEach(c -> c.getValue().getAsJsonObject().addProperty("timeout", timeout));
                    tests.add(obj("body", obj("message", obj("errorCode", 0), "testAlias", str(t, "testAlias"), "timeout", timeout,
                            "factors", t.get("factors"), "cookies", cookies)));
                }
            }
        }
        return tests.isEmpty() ? ok(obj("body", obj("message", obj("errorCode", 1, "errorMessage", "No tests for " + str(b, "url")))))
                : ok(tests);
    }

    static Reply subscribe(JsonObject b) {
        JsonObject res = new JsonObject();
        JsonArray people = b.has("person") ? b.getAsJsonArray("person") : new JsonArray();
        for (int i = 0; i < people.size(); i++) {
            JsonObject person = people.get(i).getAsJsonObject();
            String email = str(person, "email");
            boolean known = email == null || newsletter.stream().anyMatch(x -> email.equalsIgnoreCase(str(x, "email")));
            if (!known) {
                newsletter.add(person);
            }
            res.addProperty("person_record_" + (i + 1), email == null ? "INVALID" : known ? "DUPLICATE" : "OK");
        }
        JsonArray success = new JsonArray();
        success.add(res);
        return ok(obj("success", success));
    }

    static Reply image(String p) throws IOException {
        boolean sd = p.contains("/imagessd/");
        int w = sd ? 32 : 64, h = sd ? 24 : 48;
        int[] px = new int[w * h];
        Arrays.fill(px, 0x808080 | (p.hashCode() & 0x7f7f7f));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return new Reply(200, "image/png", o.toByteArray());
    }

    // --- logins and profile

    static Reply login(String user, String password) {
        Member m = user == null ? null : member(user);
        if (m == null || !m.password.equals(password)) {
            return loginFail(8);
        }
        if (m.loginError != null) {
            return loginFail(m.loginError);
        }
        String t = UUID.randomUUID().toString();
        logins.put(t, m.memberId);
        return loginOk(m, t);
    }

    static Reply loginFail(int code) {
        return ok(obj("LoginSuccess", false, "LoginErrorDescription", LOGIN_ERRORS[code], "LoginError", code, "LoginWarningDescription", null,
                "LoginWarning", null, "HasGlobalAccount", false, "IsAdminLogin", false, "MemberID", null, "AuthenticationToken", null,
                "MemberUsername", null, "Roles", List.of()));
    }

    static Reply loginOk(Member m, String token) {
        Log last = last(m);
        long days = last == null ? 0 : ChronoUnit.DAYS.between(last.date, LocalDate.now());
        Integer warning = days >= 21 ? Integer.valueOf(1) : days >= 14 ? Integer.valueOf(0) : null;
        return ok(obj("LoginSuccess", true, "LoginErrorDescription", null, "LoginError", null,
                "LoginWarningDescription", warning == null ? null : LOGIN_WARNINGS[warning], "LoginWarning", warning,
                "HasGlobalAccount", m.hasGlobalAccount, "IsAdminLogin", m.roles.contains(2), "MemberID", m.memberId,
                "AuthenticationToken", token, "MemberUsername", m.username, "Roles", m.roles));
    }

    static JsonObject profile(Member m) {
        if (m == null) {
            return obj("ProfileError", 0);
        }
        int type = m.weightTypeId;
        Log start = log(type, m.start, m.joined), target = log(type, m.target, null), last = last(m), now = last == null ? start : last;
        double best = 0, step = type == 3 ? 3 : 7;
        for (Log l : m.logs) {
            best = Math.max(best, unit(start, type) - unit(l, type));
        }
        double award = Math.floor(best / step) * step;
        Log awardLog = award <= 0 ? null : m.logs.stream().filter(l -> unit(start, type) - unit(l, type) >= award).findFirst().orElse(null);
        double lost = unit(start, type) - unit(now, type);
        return obj("FirstName", m.firstName, "LastName", m.lastName, "WeightTypeId", type,
                "WeightTypeDescription", type == 1 ? "Stones and pounds" : type == 2 ? "Pounds" : "Kilograms",
                "LastWeighDate", last == null ? null : fmt(last.date), "LastWeight", last == null ? null : weight(last.lb, last.kg),
                "StartWeight", weight(start.lb, start.kg), "TargetWeight", weight(target.lb, target.kg), "Club10Weight", weight(start.lb * 0.9, start.kg * 0.9),
                "WeightLost", weight(start.lb - now.lb, start.kg - now.kg),
                "LatestAward", type == 3 ? weight(award / KG_PER_LB, award) : weight(award, award * KG_PER_LB),
                "LatestAwardDate", awardLog == null ? null : fmt(awardLog.date), "CurrentBmi", r(now.kg / (m.height * m.height)),
                "ProfileError", null, "CanWeighInOnApp", m.canWeighInOnApp, "WeighInDisabledMessage", m.weighInDisabledMessage,
                "IsClub10", lost >= unit(start, type) * 0.1, "IsTarget", last != null && unit(now, type) <= unit(target, type),
                "ProgressStartDate", fmt(m.joined));
    }

    // --- weigh-ins

    static JsonObject precheck(Member m, Log w) {
        Log last = last(m);
        String type, message;
        boolean proceed = due(m);
        if (last == null) {
            type = "first";
            message = "<p>This is your first weigh-in. Good luck!</p>";
        } else {
            double diff = unit(w, m.weightTypeId) - unit(last, m.weightTypeId);
            type = diff < 0 ? "loss" : diff > 0 ? "gain" : "maintain";
            message = diff == 0 ? "<p>You've stayed the same since your last weigh-in.</p>"
                    : "<p>You've " + (diff < 0 ? "lost" : "gained") + " <b>" + show(Math.abs(w.lb - last.lb), Math.abs(w.kg - last.kg), m.weightTypeId) + "</b> since your last weigh-in.</p>";
            if (Math.abs(w.lb - last.lb) > 14) {
                proceed = false;
                message = "<p>That's a change of " + show(Math.abs(w.lb - last.lb), Math.abs(w.kg - last.kg), m.weightTypeId) + " since your last weigh-in. Please check your weight.</p>";
            }
        }
        if (!due(m)) {
            message = "<p>You have already weighed in this week.</p>";
        }
        return obj("ResultMessage", message, "Proceed", proceed, "WeightChangeType", type);
    }

    static String result(Member m, Log w) {
        int i = m.logs.indexOf(w), type = m.weightTypeId;
        Log start = log(type, m.start, m.joined), before = i > 0 ? m.logs.get(i - 1) : null;
        double total = unit(start, type) - unit(w, type);
        String week = before == null ? "<p>Your first weigh-in is recorded.</p>"
                : w.lb < before.lb ? "<p>Well done! You've lost <b>" + show(before.lb - w.lb, before.kg - w.kg, type) + "</b> this week.</p>"
                : w.lb > before.lb ? "<p>You've gained <b>" + show(w.lb - before.lb, w.kg - before.kg, type) + "</b> this week.</p>"
                : "<p>You've stayed the same this week.</p>";
        return week + (total > 0 ? "<p>That's <b>" + show(start.lb - w.lb, start.kg - w.kg, type) + "</b> lost in total.</p>" : "");
    }

    static JsonObject history(Member m, Map<String, String> q) {
        List<JsonObject> weeks = new ArrayList<>();
        for (int i = Math.max(0, week(m, LocalDate.now())); i >= 0; i--) {
            Log l = inWeek(m, i);
            weeks.add(obj("WeekNumber", i + 1, "WeekDate", fmt(m.joined.plusDays(7L * i)), "WeightLog", l == null ? null : weightLog(m, l)));
        }
        boolean paged = q.containsKey("limit");
        int offset = Math.min(weeks.size(), paged ? (int) num(q, "offset") : 0);
        int end = paged ? Math.min(weeks.size(), offset + (int) num(q, "limit")) : weeks.size();
        String next = !paged ? null : end < weeks.size()
                ? "/api/member/" + m.memberId + "/weighin/history?Limit=" + q.get("limit") + "&Offset=" + end : "";
        return obj("Weeks", weeks.subList(offset, end), "Paging", obj("Next", next, "NextOffset", end));
    }

    static JsonObject weightLog(Member m, Log l) {
        int st = (int) (l.lb / 14);
        return obj("Id", l.id, "WeightTypeId", m.weightTypeId, "Stones", m.weightTypeId == 2 ? 0 : st,
                "Pounds", r(m.weightTypeId == 2 ? l.lb : l.lb - st * 14), "Kilos", r(l.kg),
                "Date", fmt(l.date), "WeekDate", fmt(m.joined.plusDays(7L * week(m, l.date))));
    }

    static Log apiWeight(JsonObject b) {
        int type = b.has("WeightTypeId") ? b.get("WeightTypeId").getAsInt() : 3;
        return type == 3 ? log(3, dbl(b, "Kilos"), null) : log(2, (type == 1 ? dbl(b, "Stones") * 14 : 0) + dbl(b, "Pounds"), null);
    }

    static Log log(int type, double value, LocalDate date) {
        Log l = new Log();
        l.date = date;
        l.lb = type == 3 ? value / KG_PER_LB : value;
        l.kg = type == 3 ? value : value * KG_PER_LB;
        return l;
    }

    static double unit(Log l, int type) {
        return type == 3 ? l.kg : l.lb;
    }

    static void sort(Member m) {
        m.logs.sort(Comparator.comparing(l -> l.date));
    }

    static Log last(Member m) {
        return m.logs.isEmpty() ? null : m.logs.get(m.logs.size() - 1);
    }

    static int week(Member m, LocalDate d) {
        return (int) Math.floorDiv(ChronoUnit.DAYS.between(m.joined, d), 7);
    }

    static Log inWeek(Member m, int week) {
        Log found = null;
        for (Log l : m.logs) {
            found = week(m, l.date) == week ? l : found;
        }
        return found;
    }

    static LocalDate nextDate(Member m) {
        return m.logs.isEmpty() ? LocalDate.now() : last(m).date.plusDays(7);
    }

    static boolean due(Member m) {
        return !LocalDate.now().isBefore(nextDate(m));
    }

    static LocalDate date(JsonObject b) {
        for (String k : new String[]{"Date", "WeighInDate"}) {
            if (str(b, k) != null) {
                return LocalDate.parse(str(b, k).substring(0, 10));
            }
        }
        return null;
    }

    static JsonObject weight(double lb, double kg) {
        int st = (int) (lb / 14);
        return obj("Stones", st, "Lbs", r(lb - st * 14), "Pounds", r(lb), "Kilos", r(kg));
    }

    static String show(double lb, double kg, int type) {
        int st = (int) (lb / 14);
        return type == 3 ? String.format(Locale.UK, "%.1f kg", kg) : type == 1 && st > 0 ? st + " st " + half(lb - st * 14) + " lbs" : half(lb) + " lbs";
    }

    static String half(double v) {
        v = Math.round(v * 2) / 2.0;
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    // --- groups

    static List<JsonObject> byPostcode(String postcode) {
        String pc = postcode.toUpperCase(Locale.ROOT).replaceAll("\\s", ""), out = outward(pc), area = pc.replaceAll("[^A-Z].*", "");
        List<JsonObject> uk = groups.stream().filter(g -> !irish(g)).toList();
        JsonObject ref = uk.stream().filter(g -> outward(str(g, "Postcode").replaceAll("\\s", "")).equals(out)).findFirst()
                .orElse(uk.stream().filter(g -> !area.isEmpty() && str(g, "Postcode").replaceAll("[^A-Z].*", "").equals(area)).findFirst().orElse(null));
        return ref == null ? List.of() : near(uk, dbl(ref, "Lat"), dbl(ref, "Long"), 40);
    }

    static String outward(String pc) {
        return pc.length() > 4 ? pc.substring(0, pc.length() - 3) : pc;
    }

    static List<JsonObject> near(List<JsonObject> list, double lat, double lng, double km) {
        return list.stream().filter(g -> km(g, lat, lng) <= km).sorted(Comparator.comparingDouble(g -> km(g, lat, lng))).toList();
    }

    static double km(JsonObject g, double lat, double lng) {
        double dLat = Math.toRadians(dbl(g, "Lat") - lat), dLng = Math.toRadians(dbl(g, "Long") - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(dbl(g, "Lat"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static boolean irish(JsonObject g) {
        return "EIRE".equalsIgnoreCase(str(g, "Postcode"));
    }

    // --- small helpers

    static Member byId(String id) {
        return members.stream().filter(m -> m.memberId.equals(id)).findFirst().orElse(null);
    }

    static Member byToken(String token) {
        return token == null ? null : byId(logins.get(token));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? part(x[i]) : 0, i < y.length ? part(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    static int part(String s) {
        s = s.replaceAll("\\D.*", "");
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    static JsonObject json(String body) {
        return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static double dbl(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
    }

    static double num(Map<String, String> q, String k) {
        return q.containsKey(k) ? Double.parseDouble(q.get(k)) : 0;
    }

    static double r(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(LocalDate d) {
        return d.atStartOfDay().format(DATE);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], OUT.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static byte[] bytes(JsonElement e) {
        return OUT.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    static Reply ok(Object o) {
        return new Reply(200, "application/json; charset=utf-8", bytes(OUT.toJsonTree(o)));
    }

    static Reply error(int status, String message) {
        return new Reply(status, "application/json; charset=utf-8", bytes(obj("Message", message, "ModelState", null)));
    }
}
