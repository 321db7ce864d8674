/*
 * Backend stand-in for tests: the tenant's public routes — domain look-up, feature flags, the
 * landing pager (locations, events, benefits) and the terms document. Open to everyone.
 */
package backend;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.V1;
import static backend.BackendServer.results;
import static backend.Store.bool;
import static backend.Store.str;

/**
 * Each handler only reads the Store's tenant, features, locations, events, benefits and terms,
 * building its reply from deep copies or new objects, so nothing stored is changed, and stored
 * media paths go through r.media. The pager keeps published events whose end date is today or
 * later and sorts them by date and then by start time, both compared as strings, before schedule
 * formats each one.
 */
final class TenantRoutes {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    private final Store store;

    private TenantRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        TenantRoutes t = new TenantRoutes(server.store);
        server.route("GET", V1 + "domain-settings/", t::domainSettings);
        server.route("GET", V1 + "check-features/", t::checkFeatures);
        server.route("GET", V1 + "core/pager/", t::pager);
        server.route("GET", V1 + "management/settings/tnc/", t::termsAndConditions);
        server.route("GET", V1 + "terms/latest/", t::latestPolicies);
    }

    /** GET domain-settings/?tenant=<name>: the tenants whose schema_name or slug is <name> (all without it). */
    private Reply domainSettings(Request r) {
        String wanted = r.query.get("tenant");
        JsonArray results = new JsonArray();
        JsonObject t = store.tenant;
        if (wanted == null || wanted.equalsIgnoreCase(str(t, "schema_name")) || wanted.equalsIgnoreCase(str(t, "slug"))) {
            JsonObject settings = t.getAsJsonObject("settings").deepCopy();
            settings.addProperty("small_logo", r.media(str(settings, "small_logo")));
            settings.addProperty("transparent_logo", r.media(str(settings, "transparent_logo")));
            settings.addProperty("subdomain_url", r.domain());
            JsonObject result = new JsonObject();
            result.addProperty("domain_url", r.domain());
            result.addProperty("schema_name", str(t, "schema_name"));
            result.addProperty("slug", str(t, "slug"));
            result.add("settings", settings);
            results.add(result);
        }
        return Reply.ok(results(results));
    }

    /** GET check-features/: the tenant's flags as "true"/"false" strings. */
    private Reply checkFeatures(Request r) {
        return Reply.ok(store.features.deepCopy());
    }

    /** GET core/pager/: enabled locations, events not yet ended (soonest first), enabled benefits. */
    private Reply pager(Request r) {
        JsonArray locations = new JsonArray();
        for (JsonElement e : store.locations) {
            JsonObject l = e.getAsJsonObject();
            if (!"enabled".equals(str(l, "status"))) continue;
            JsonObject item = locationBrief(l);
            item.add("address", l.get("address"));
            JsonArray photos = l.getAsJsonArray("photos");
            item.addProperty("photo", photos.size() == 0 ? null : r.media(str(photos.get(0).getAsJsonObject(), "url")));
            locations.add(item);
        }

        LocalDate today = LocalDate.now();
        List<JsonObject> upcoming = new ArrayList<>();
        for (JsonElement e : store.events) {
            JsonObject ev = e.getAsJsonObject();
            if ("published".equals(str(ev, "status")) && !LocalDate.parse(str(ev, "end_date_of_event")).isBefore(today))
                upcoming.add(ev);
        }
        upcoming.sort(Comparator.comparing((JsonObject ev) -> str(ev, "date_of_event")).thenComparing(ev -> str(ev, "start_time")));
        JsonArray events = new JsonArray();
        for (JsonObject ev : upcoming) {
            JsonObject item = new JsonObject();
            item.add("id", ev.get("id"));
            item.addProperty("name", str(ev, "name"));
            item.addProperty("slug", str(ev, "slug"));
            item.addProperty("schedule", schedule(ev));
            item.addProperty("banner", r.media(str(ev, "banner")));
            item.addProperty("is_invite_only", bool(ev, "is_invite_only"));
            JsonObject loc = store.locationBySlug(str(ev, "location"));
            item.add("location", loc == null ? null : locationBrief(loc));
            events.add(item);
        }

        JsonArray benefits = new JsonArray();
        for (JsonElement e : store.benefits) {
            JsonObject b = e.getAsJsonObject();
            if (!"enabled".equals(str(b, "status"))) continue;
            JsonObject item = b.deepCopy();
            item.addProperty("company_logo", r.media(str(b, "company_logo")));
            item.addProperty("banner", r.media(str(b, "banner")));
            benefits.add(item);
        }

        JsonObject pager = new JsonObject();
        pager.add("locations", locations);
        pager.add("events", events);
        pager.add("benefits", benefits);
        return Reply.ok(pager);
    }

    /** GET management/settings/tnc/: the active terms documents, tnc_doc as a full URL on this domain. */
    private Reply termsAndConditions(Request r) {
        JsonArray results = new JsonArray();
        for (JsonElement e : store.terms) {
            JsonObject t = e.getAsJsonObject();
            if (!bool(t, "is_active")) continue;
            JsonObject item = t.deepCopy();
            item.addProperty("tnc_doc", r.media(str(t, "tnc_doc")));
            results.add(item);
        }
        return Reply.ok(results(results));
    }

    /** GET terms/latest/: the newest active terms with its refund and ethics policies, as full URLs. */
    private Reply latestPolicies(Request r) {
        JsonObject latest = null;
        for (JsonElement e : store.terms) {
            JsonObject t = e.getAsJsonObject();
            if (bool(t, "is_active") && (latest == null || str(t, "updated_at").compareTo(str(latest, "updated_at")) > 0)) latest = t;
        }
        if (latest == null) return Reply.status(404, Reply.envelope(true, "No terms."));
        JsonObject policies = new JsonObject();
        policies.addProperty("terms", r.media(str(latest, "tnc_doc")));
        policies.addProperty("refund_cancellation", r.media(str(latest, "refund_cancellation_doc")));
        policies.addProperty("ethics", r.media(str(latest, "ethics_doc")));
        return Reply.ok(policies);
    }

    // ---------------------------------------------------------------------------------------------

    private static JsonObject locationBrief(JsonObject l) {
        JsonObject o = new JsonObject();
        o.add("id", l.get("id"));
        o.addProperty("name", str(l, "name"));
        o.addProperty("slug", str(l, "slug"));
        o.addProperty("start_bookings_from", str(l, "start_bookings_from"));
        return o;
    }

    /** "Sat, 20 Jul 2024, 06:00 PM - 09:00 PM", or "<first day> - <last day>" for events over several days. */
    static String schedule(JsonObject ev) {
        LocalDate from = LocalDate.parse(str(ev, "date_of_event"));
        LocalDate to = LocalDate.parse(str(ev, "end_date_of_event"));
        if (!to.equals(from)) return DAY.format(from) + " - " + DAY.format(to);
        return DAY.format(from) + ", " + TIME.format(LocalTime.parse(str(ev, "start_time")))
                + " - " + TIME.format(LocalTime.parse(str(ev, "end_time")));
    }
}
