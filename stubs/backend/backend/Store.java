/*
 * Backend stand-in for tests: the server's in-memory state. Loaded from seed.json (class path
 * "backend/seed.json", else the file system; -Dbackend.seed=<file> overrides), then changed by the
 * requests. Seed strings "@today", "@today+N", "@today-N" become dates (yyyy-MM-dd) relative to the
 * day of loading, so the data stays current. Each area may add seed-<area>.json beside seed.json: its
 * top-level keys join seed.json's (arrays under the same key are joined, e.g. "members").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    private static final String[] SEED_FILES = {
            "stubs/backend/backend/seed.json", "backend/seed.json", "seed.json"};
    private static final String[] AREAS = {
            "home", "locations", "bookings", "teams", "credits", "community", "events", "profiles", "support"};
    private static final Pattern TODAY = Pattern.compile("@today(?:([+-])(\\d+))?");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The whole seed (all areas), changed in place by the routes; areas keep their collections here. */
    final JsonObject seed;
    final JsonObject tenant;
    final JsonObject features;
    final JsonObject signupRules;
    final JsonArray locations;
    final JsonArray events;
    final JsonArray benefits;
    final JsonArray terms;
    final List<JsonObject> members = new ArrayList<>();
    final List<JsonObject> googleAccounts = new ArrayList<>();
    final List<JsonObject> linkedinAccounts = new ArrayList<>();

    /** Issued state. */
    final Map<String, String> otpByMemberSlug = new HashMap<>();
    final Map<String, JsonObject> googleAccountByAccessToken = new HashMap<>();
    final Map<String, JsonObject> linkedinAccountByAccessToken = new HashMap<>();
    final List<JsonObject> devices = new ArrayList<>();
    final List<JsonObject> passwordResets = new ArrayList<>();
    /** Uploaded files' bytes by the media path their records keep ("media/..."). */
    final Map<String, byte[]> media = new HashMap<>();
    volatile String lastOtp;
    private int nextDeviceId = 1;

    private Store(JsonObject seed) {
        this.seed = seed;
        tenant = seed.getAsJsonObject("tenant");
        features = seed.getAsJsonObject("features");
        signupRules = seed.getAsJsonObject("signup");
        locations = seed.getAsJsonArray("locations");
        events = seed.getAsJsonArray("events");
        benefits = seed.getAsJsonArray("benefits");
        terms = seed.getAsJsonArray("terms");
        for (JsonElement e : seed.getAsJsonArray("members")) members.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("google_accounts")) googleAccounts.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("linkedin_accounts")) linkedinAccounts.add(e.getAsJsonObject());
    }

    static Store load() throws IOException {
        JsonObject seed;
        try (Reader reader = openSeed()) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (String area : AREAS) {
            try (Reader reader = openAreaSeed("seed-" + area + ".json")) {
                if (reader == null) continue;
                for (Map.Entry<String, JsonElement> en : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    JsonElement have = seed.get(en.getKey());
                    if (have != null && have.isJsonArray() && en.getValue().isJsonArray())
                        have.getAsJsonArray().addAll(en.getValue().getAsJsonArray());
                    else seed.add(en.getKey(), en.getValue());
                }
            }
        }
        return new Store(resolveDates(seed, LocalDate.now()).getAsJsonObject());
    }

    /** An area's seed file from the class path or beside seed.json, or null when that area has none. */
    private static Reader openAreaSeed(String file) throws IOException {
        InputStream in = Store.class.getResourceAsStream(file);
        if (in != null) return new InputStreamReader(in, StandardCharsets.UTF_8);
        String override = System.getProperty("backend.seed");
        if (override != null) {
            Path p = Paths.get(override).resolveSibling(file);
            return Files.isRegularFile(p) ? Files.newBufferedReader(p, StandardCharsets.UTF_8) : null;
        }
        for (String name : SEED_FILES) {
            Path p = Paths.get(name).resolveSibling(file);
            if (Files.isRegularFile(p)) return Files.newBufferedReader(p, StandardCharsets.UTF_8);
        }
        return null;
    }

    private static Reader openSeed() throws IOException {
        String override = System.getProperty("backend.seed");
        if (override != null) return Files.newBufferedReader(Paths.get(override), StandardCharsets.UTF_8);
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in != null) return new InputStreamReader(in, StandardCharsets.UTF_8);
        for (String name : SEED_FILES) {
            Path p = Paths.get(name);
            if (Files.isRegularFile(p)) return Files.newBufferedReader(p, StandardCharsets.UTF_8);
        }
        throw new IOException("seed.json not found on the class path (backend/seed.json) nor as "
                + String.join(", ", SEED_FILES) + " under " + Paths.get("").toAbsolutePath());
    }

    private static JsonElement resolveDates(JsonElement e, LocalDate today) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
                en.setValue(resolveDates(en.getValue(), today));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i), today));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TODAY.matcher(e.getAsString());
            if (m.matches()) {
                long days = m.group(2) == null ? 0 : Long.parseLong(m.group(2)) * (m.group(1).equals("-") ? -1 : 1);
                return new JsonPrimitive(today.plusDays(days).toString());
            }
        }
        return e;
    }

    // ---- look-ups -------------------------------------------------------------------------------

    /** The seed's collection under key, made empty when the seed has none. */
    JsonArray list(String key) {
        if (!seed.has(key)) seed.add(key, new JsonArray());
        return seed.getAsJsonArray(key);
    }

    /** The record of list(key) whose field has the value (compared as strings), or null. */
    JsonObject find(String key, String field, Object value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (String.valueOf(value).equals(str(o, field))) return o;
        }
        return null;
    }

    /** One more than the highest "id" in list(key). */
    int nextId(String key) {
        int id = 1;
        for (JsonElement e : list(key)) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        return id;
    }

    JsonObject memberById(int id) {
        for (JsonObject m : members) if (m.get("id").getAsInt() == id) return m;
        return null;
    }

    JsonObject memberBySlug(String slug) {
        for (JsonObject m : members) if (slug.equals(str(m, "slug"))) return m;
        return null;
    }

    JsonObject memberByKey(String key) {
        for (JsonObject m : members) if (key.equals(str(m, "key"))) return m;
        return null;
    }

    JsonObject memberByEmail(String email) {
        for (JsonObject m : members) if (email.equalsIgnoreCase(str(m, "email"))) return m;
        return null;
    }

    JsonObject memberByMobile(String mobile) {
        for (JsonObject m : members) if (mobile.equals(str(m, "mobile"))) return m;
        return null;
    }

    JsonObject memberByReferralCode(String code) {
        for (JsonObject m : members) if (code.equalsIgnoreCase(str(m, "referral_code"))) return m;
        return null;
    }

    JsonObject locationBySlug(String slug) {
        for (JsonElement e : locations) if (slug.equals(str(e.getAsJsonObject(), "slug"))) return e.getAsJsonObject();
        return null;
    }

    boolean feature(String name) {
        return bool(features, name);
    }

    // ---- new records ----------------------------------------------------------------------------

    /** Adds a member with a fresh id, slug, token key and referral code; flags follow the tenant's rules. */
    JsonObject addMember(String name, String email, String mobile, String password, boolean emailVerified) {
        JsonObject m = new JsonObject();
        int id = 1;
        for (JsonObject other : members) id = Math.max(id, other.get("id").getAsInt() + 1);
        m.addProperty("id", id);
        m.addProperty("slug", uniqueSlug(name));
        m.addProperty("name", name);
        m.addProperty("email", email);
        m.addProperty("mobile", mobile);
        m.add("photo", null);
        m.add("profession", null);
        m.addProperty("referral_code", newReferralCode(name));
        m.addProperty("email_verified", emailVerified);
        m.addProperty("verify_email", bool(signupRules, "verify_email"));
        m.addProperty("add_docs", bool(signupRules, "add_docs"));
        m.addProperty("admin_verified", !feature("verified_by_admin"));
        m.addProperty("is_active", true);
        m.addProperty("member_since", LocalDate.now().toString());
        m.addProperty("password", password);
        m.addProperty("key", newToken(20));
        members.add(m);
        return m;
    }

    JsonObject addDevice(JsonObject member, Map<String, String> form) {
        JsonObject d = new JsonObject();
        d.addProperty("id", nextDeviceId++);
        d.addProperty("registration_id", form.get("registration_id"));
        d.addProperty("device_id", form.get("device_id"));
        d.addProperty("name", form.getOrDefault("name", ""));
        d.addProperty("active", !"false".equalsIgnoreCase(form.get("active")));
        d.addProperty("type", form.getOrDefault("type", "android"));
        d.addProperty("date_created", LocalDate.now().toString());
        d.addProperty("user", member.get("id").getAsInt());
        devices.add(d);
        return d;
    }

    /** Keeps an uploaded file's bytes at the media path and returns the path. */
    String keep(String path, BackendServer.Upload file) {
        media.put(path, file.bytes);
        return path;
    }

    String issueOtp(JsonObject member) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        otpByMemberSlug.put(str(member, "slug"), code);
        lastOtp = code;
        return code;
    }

    static String newToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format(Locale.ROOT, "%02x", x));
        return sb.toString();
    }

    private String uniqueSlug(String name) {
        String base = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
        if (base.isEmpty()) base = "member";
        String slug = base;
        for (int n = 2; slugTaken(slug); n++) slug = base + "-" + n;
        return slug;
    }

    private boolean slugTaken(String slug) {
        for (JsonObject m : members) if (slug.equals(str(m, "slug"))) return true;
        return false;
    }

    private String newReferralCode(String name) {
        String letters = name.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        String prefix = (letters + "XXXX").substring(0, 4);
        String code;
        do code = prefix + (1000 + RANDOM.nextInt(9000)); while (memberByReferralCode(code) != null);
        return code;
    }

    /** The member's active entry in the team's members ({id, member, is_leader, ...}), or null. */
    static JsonObject membership(JsonObject team, JsonObject member) {
        return membership(team, member.get("id").getAsInt());
    }

    static JsonObject membership(JsonObject team, int memberId) {
        if (!team.has("members")) return null;
        for (JsonElement e : team.getAsJsonArray("members"))
            if (bool(e.getAsJsonObject(), "is_active") && e.getAsJsonObject().get("member").getAsInt() == memberId) return e.getAsJsonObject();
        return null;
    }

    // ---- JSON helpers ---------------------------------------------------------------------------

    /** A string member of o, or null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A boolean member of o; accepts true/false and "true"/"false". Absent or null is false. */
    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && "true".equalsIgnoreCase(e.getAsString());
    }

    /** A copy of o with the given keys left out. */
    static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String k : keys) copy.remove(k);
        return copy;
    }
}
