/*
 * Backend stand-in for tests: the home dashboard, notifications, benefits, QR check-in routes.
 * The glance, the member's bookings at a glance and the inbox are computed from the store (seed.json
 * plus the areas' seeds; bookings and teams in their owners' shapes) and the caller; marking
 * notifications read and changing preferences change it.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.V1;
import static backend.BackendServer.results;
import static backend.Store.bool;
import static backend.Store.membership;
import static backend.Store.str;

final class HomeRoutes {

    private final Store store;

    private HomeRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        HomeRoutes h = new HomeRoutes(server.store);
        server.route("GET", V1 + "core/glance/", h::glance);
        server.route("GET", V1 + "members/([\\w-]+)/combined-active/", h::combinedActive);
        server.route("GET", V1 + "members/([\\w-]+)/combined-upcoming/", h::combinedUpcoming);
        server.route("GET", V1 + "members/notifications/", h::notifications);
        server.route("GET", V1 + "members/notifications/has-unread/", h::hasUnread);
        server.route("POST", V1 + "members/notifications/unread/", h::markAllRead);
        server.route("PUT", V1 + "members/notifications/(\\d+)/", h::markRead);
        server.route("GET", V1 + "members/([\\w-]+)/preferences/", h::preferences);
        server.route("PUT", V1 + "members/([\\w-]+)/preferences/", h::updatePreferences);
        server.route("GET", V1 + "management/benefits/", h::benefits);
    }

    /** GET core/glance/: the member's home at a glance (keys as homeFragment.GlanceModel reads them). */
    private Reply glance(Request r) {
        JsonObject m = r.member();
        LocalDate today = LocalDate.now();
        JsonObject g = new JsonObject();
        g.add("benefits", enabledBenefits(r));

        JsonArray own = new JsonArray();
        JsonArray team = new JsonArray();
        JsonArray myLocations = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject b : bookingsOf(m)) {
            String status = BookingRoutes.newStatus(b);
            if ("Active".equals(status) || "Upcoming".equals(status)) {
                if (b.get("team").isJsonNull()) own.add(booking(r, b));
                else team.add(booking(r, b));
            }
            if ("Active".equals(status) && b.get("team").isJsonNull() && !seen.contains(location(b))) {
                seen.add(location(b));
                JsonObject l = store.locationBySlug(location(b));
                JsonObject item = new JsonObject();
                item.addProperty("name", str(l, "name"));
                item.addProperty("slug", str(l, "slug"));
                item.addProperty("start_bookings_from", str(l, "start_bookings_from"));
                myLocations.add(item);
            }
        }
        g.add("location", myLocations);
        g.addProperty("show_subscription_dialog_from", str(m, "subscription_ends"));

        JsonArray mrPlans = new JsonArray();
        JsonArray dailyPlans = new JsonArray();
        JsonArray preBook = new JsonArray();
        JsonArray closed = new JsonArray();
        for (JsonElement e : store.locations) {
            JsonObject l = e.getAsJsonObject();
            if (!"enabled".equals(str(l, "status"))) continue;
            for (JsonElement p : l.getAsJsonArray("plans")) {
                JsonObject plan = p.getAsJsonObject();
                if (!"enabled".equals(str(plan, "status"))) continue;
                if (bool(plan.getAsJsonObject("resource_type"), "is_meeting_room")) mrPlans.add(plan(r, l, plan));
                else if ("Days".equals(str(plan, "access_period_unit"))) dailyPlans.add(plan(r, l, plan));
            }
            String from = str(l, "start_bookings_from");
            if (from != null && LocalDate.parse(from).isAfter(today)) {
                JsonObject item = new JsonObject();
                item.addProperty("name", str(l, "name"));
                item.addProperty("slug", str(l, "slug"));
                item.addProperty("start_bookings_from", from);
                item.add("address", l.get("address"));
                item.addProperty("photo", firstPhoto(r, l));
                preBook.add(item);
            }
            for (JsonElement h : l.getAsJsonArray("holidays")) {
                if (today.toString().equals(str(h.getAsJsonObject(), "date_of_holiday"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", str(l, "name"));
                    closed.add(item);
                }
            }
        }
        g.add("mr_plans", mrPlans);
        g.add("pre_book_locations", preBook);
        g.add("daily_plans", dailyPlans);
        g.add("bookings", own);
        g.add("team_bookings", team);

        JsonArray events = new JsonArray();
        for (JsonElement e : store.events) {
            JsonObject ev = e.getAsJsonObject();
            if (!"published".equals(str(ev, "status")) || LocalDate.parse(str(ev, "end_date_of_event")).isBefore(today)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("name", str(ev, "name"));
            item.addProperty("slug", str(ev, "slug"));
            item.addProperty("schedule", TenantRoutes.schedule(ev));
            item.addProperty("banner", r.media(str(ev, "banner")));
            item.addProperty("is_invite_only", bool(ev, "is_invite_only"));
            JsonObject l = store.locationBySlug(str(ev, "location"));
            JsonObject loc = new JsonObject();
            loc.addProperty("name", str(l, "name"));
            loc.addProperty("slug", str(l, "slug"));
            loc.addProperty("start_bookings_from", str(l, "start_bookings_from"));
            item.add("location", loc);
            events.add(item);
        }
        g.add("events", events);

        JsonObject discount = null;
        for (JsonElement e : store.list("discounts")) {
            JsonObject d = e.getAsJsonObject();
            if ("enabled".equals(str(d, "status")) && !LocalDate.parse(str(d, "valid_till")).isBefore(today)) {
                discount = new JsonObject();
                discount.addProperty("discount", str(d, "discount"));
                discount.addProperty("line1", str(d, "line1"));
                discount.addProperty("line2", str(d, "line2"));
                break;
            }
        }
        g.add("dummy_discount", discount);
        g.add("closed_locations", closed);
        return Reply.ok(g);
    }

    /** GET members/<slug>/combined-active/: the caller's own and team bookings active today, with their door topics. */
    private Reply combinedActive(Request r) {
        JsonObject m = r.self();
        JsonArray list = new JsonArray();
        for (JsonObject b : bookingsOf(m)) if ("Active".equals(BookingRoutes.newStatus(b))) list.add(upcoming(r, b));
        return Reply.ok(results(list));
    }

    /** GET members/<slug>/combined-upcoming/: own and team bookings still to start, soonest first. */
    private Reply combinedUpcoming(Request r) {
        JsonObject m = r.self();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject b : bookingsOf(m)) if ("Upcoming".equals(BookingRoutes.newStatus(b))) found.add(b);
        found.sort((a, b) -> (str(a, "start_date") + str(a, "start_time")).compareTo(str(b, "start_date") + str(b, "start_time")));
        JsonArray list = new JsonArray();
        for (JsonObject b : found) list.add(upcoming(r, b));
        return Reply.ok(results(list));
    }

    /** GET members/notifications/?results=N[&page=P]: the caller's inbox, newest first, N a page; next is the following page's URL. */
    private Reply notifications(Request r) {
        JsonObject m = r.member();
        List<JsonObject> mine = notificationsOf(m);
        mine.sort((a, b) -> Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt()));
        int size = Integer.parseInt(r.query.getOrDefault("results", "10"));
        int page = Integer.parseInt(r.query.getOrDefault("page", "1"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            JsonObject n = Store.without(mine.get(i), "member");
            String at = str(n, "created_at");
            if (at.length() == 10) n.addProperty("created_at", at + "T09:30:00.000000");
            n.addProperty("image", r.media(str(n, "image")));
            JsonElement data = n.get("data");
            if (data.isJsonObject() && data.getAsJsonObject().has("invoice_link"))
                data.getAsJsonObject().addProperty("invoice_link", r.media(str(data.getAsJsonObject(), "invoice_link")));
            list.add(n);
        }
        JsonObject o = results(list);
        o.addProperty("count", mine.size());
        if (page * size < mine.size())
            o.addProperty("next", r.domain() + V1 + "members/notifications/?results=" + size + "&page=" + (page + 1));
        return Reply.ok(o);
    }

    /** GET members/notifications/has-unread/: {"unread": whether any of the caller's notifications is not read}. */
    private Reply hasUnread(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("unread", unread(r.member()));
        return Reply.ok(o);
    }

    /** POST members/notifications/unread/ (form status=Read): marks every notification of the caller read. */
    private Reply markAllRead(Request r) {
        JsonObject m = r.member();
        if (!"Read".equals(r.required("status"))) return Reply.refused("Unknown status.");
        int changed = 0;
        for (JsonObject n : notificationsOf(m)) {
            if (!"Read".equals(str(n, "status"))) changed++;
            n.addProperty("status", "Read");
        }
        return Reply.done(changed == 0 ? "No unread notifications." : changed + " notifications marked as read.");
    }

    /** PUT members/notifications/<id>/ (form status=Read): marks one read; answers whether others stay unread. */
    private Reply markRead(Request r) {
        JsonObject m = r.member();
        JsonObject n = store.find("notifications", "id", r.group(1));
        if (n == null || !str(m, "slug").equals(str(n, "member"))) throw new Fail(404, "Not found.");
        n.addProperty("status", r.required("status"));
        JsonObject o = Reply.envelope(false, "Notification updated.");
        o.addProperty("unread", unread(m));
        return Reply.ok(o);
    }

    /** GET members/<slug>/preferences/: a top-level array of {label, key_email, key_push, value_email, value_push}. */
    private Reply preferences(Request r) {
        JsonObject m = r.self();
        JsonObject mine = m.has("preferences") ? m.getAsJsonObject("preferences") : new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("notification_preferences")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("label", str(p, "label"));
            item.addProperty("key_email", str(p, "key_email"));
            item.addProperty("key_push", str(p, "key_push"));
            item.addProperty("value_email", mine.has(str(p, "key_email")) ? bool(mine, str(p, "key_email")) : bool(p, "value_email"));
            item.addProperty("value_push", mine.has(str(p, "key_push")) ? bool(mine, str(p, "key_push")) : bool(p, "value_push"));
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** PUT members/<slug>/preferences/ (form <key>=true|false for the changed keys): stores them for the member. */
    private Reply updatePreferences(Request r) {
        JsonObject m = r.self();
        if (r.form.isEmpty()) return Reply.refused("No preference was changed.");
        List<String> keys = new ArrayList<>();
        for (JsonElement e : store.list("notification_preferences")) {
            keys.add(str(e.getAsJsonObject(), "key_email"));
            keys.add(str(e.getAsJsonObject(), "key_push"));
        }
        for (String key : r.form.keySet()) if (!keys.contains(key)) return Reply.refused("Unknown preference: " + key + ".");
        if (!m.has("preferences")) m.add("preferences", new JsonObject());
        for (Map.Entry<String, String> en : r.form.entrySet())
            m.getAsJsonObject("preferences").addProperty(en.getKey(), Boolean.parseBoolean(en.getValue()));
        return Reply.done("Notification preferences updated.");
    }

    /** GET management/benefits/?status=enabled: the tenant's benefits with that status (all when none is asked). */
    private Reply benefits(Request r) {
        r.member();
        String status = r.query.get("status");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.benefits) {
            JsonObject b = e.getAsJsonObject();
            if (status == null || status.equals(str(b, "status"))) list.add(benefit(r, b));
        }
        return Reply.ok(results(list));
    }

    // ---------------------------------------------------------------------------------------------

    /** The member's own bookings and the bookings of teams the member belongs to (bookings area's records). */
    private List<JsonObject> bookingsOf(JsonObject m) {
        String id = str(m, "id");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("bookings")) {
            JsonObject b = e.getAsJsonObject();
            String team = b.get("team").isJsonNull() ? null : str(b, "team");
            if (team == null ? id.equals(str(b, "member")) : inTeam(id, team)) found.add(b);
        }
        return found;
    }

    /** Whether the member is an active member of the team (teams area's {member: id, is_active, ...}). */
    private boolean inTeam(String memberId, String teamSlug) {
        JsonObject t = store.find("teams", "slug", teamSlug);
        return t != null && membership(t, Integer.parseInt(memberId)) != null;
    }

    private static String location(JsonObject b) {
        return str(b.getAsJsonObject("plan"), "location");
    }

    private List<JsonObject> notificationsOf(JsonObject m) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.list("notifications"))
            if (str(m, "slug").equals(str(e.getAsJsonObject(), "member"))) found.add(e.getAsJsonObject());
        return found;
    }

    private boolean unread(JsonObject m) {
        for (JsonObject n : notificationsOf(m)) if (!"Read".equals(str(n, "status"))) return true;
        return false;
    }

    /** A booking as the glance reads it (GlanceModel.Bookings / TeamBookings). */
    private JsonObject booking(Request r, JsonObject b) {
        JsonObject o = Store.without(b, "member", "team", "resources");
        o.addProperty("booking_status", BookingRoutes.newStatus(b));
        JsonObject l = store.locationBySlug(location(b));
        JsonObject loc = new JsonObject();
        loc.addProperty("name", str(l, "name"));
        loc.addProperty("slug", str(l, "slug"));
        loc.addProperty("latitude", str(l, "latitude"));
        loc.addProperty("longitude", str(l, "longitude"));
        o.add("location", loc);
        o.add("resource_type", resourceType(r, b));
        if (!b.has("topic")) o.add("topic", new JsonArray());
        if (!b.get("team").isJsonNull()) {
            JsonObject t = store.find("teams", "slug", str(b, "team"));
            JsonObject team = new JsonObject();
            team.addProperty("name", str(t, "name"));
            team.addProperty("slug", str(t, "slug"));
            o.add("team", team);
        }
        return o;
    }

    /** A booking as the upcoming and active lists read it (UpComingBookingResult). */
    private JsonObject upcoming(Request r, JsonObject b) {
        JsonObject o = new JsonObject();
        o.add("resource_type", resourceType(r, b));
        JsonArray resources = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("resources")) {
            JsonObject res = new JsonObject();
            res.add("name", e);
            resources.add(res);
        }
        o.add("resources", resources);
        o.addProperty("start_date", str(b, "start_date"));
        o.addProperty("start_time", str(b, "start_time"));
        o.addProperty("slug", str(b, "slug"));
        JsonObject t = b.get("team").isJsonNull() ? null : store.find("teams", "slug", str(b, "team"));
        o.addProperty("team_slug", t == null ? null : str(t, "slug"));
        o.addProperty("team_name", t == null ? null : str(t, "name"));
        o.add("topic", b.has("topic") ? b.get("topic") : new JsonArray());
        return o;
    }

    private static JsonObject resourceType(Request r, JsonObject b) {
        JsonObject rt = b.getAsJsonObject("resource_type").deepCopy();
        rt.addProperty("photo", r.media(str(rt, "photo")));
        JsonArray photos = new JsonArray();
        if (str(rt, "photo") != null) {
            JsonObject p = new JsonObject();
            p.addProperty("url", str(rt, "photo"));
            photos.add(p);
        }
        rt.add("photos", photos);
        return rt;
    }

    private static JsonObject plan(Request r, JsonObject l, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("name", str(p, "name"));
        JsonArray photos = p.getAsJsonObject("resource_type").getAsJsonArray("photos");
        o.addProperty("photo", photos.size() == 0 ? null : r.media(str(photos.get(0).getAsJsonObject(), "url")));
        o.addProperty("slug", str(p, "slug"));
        o.addProperty("location_slug", str(l, "slug"));
        o.addProperty("location_name", str(l, "name"));
        o.addProperty("price", str(p, "price"));
        o.addProperty("access_period", str(p, "access_period"));
        o.addProperty("access_period_unit", str(p, "access_period_unit"));
        o.addProperty("is_partial_access", bool(p, "is_partial_access"));
        o.addProperty("partial_access_period", str(p, "partial_access_period"));
        o.addProperty("partial_access_period_unit", str(p, "partial_access_period_unit"));
        return o;
    }

    private static String firstPhoto(Request r, JsonObject l) {
        JsonArray photos = l.getAsJsonArray("photos");
        return photos.size() == 0 ? null : r.media(str(photos.get(0).getAsJsonObject(), "url"));
    }

    private JsonArray enabledBenefits(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.benefits)
            if ("enabled".equals(str(e.getAsJsonObject(), "status"))) list.add(benefit(r, e.getAsJsonObject()));
        return list;
    }

    private static JsonObject benefit(Request r, JsonObject b) {
        JsonObject o = b.deepCopy();
        o.addProperty("company_logo", r.media(str(b, "company_logo")));
        o.addProperty("banner", r.media(str(b, "banner")));
        return o;
    }
}
