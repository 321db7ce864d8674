/*
 * Backend stand-in for tests: the events routes — the published events by status with the caller's
 * RSVP, one event, its photos, and RSVP (create by POST, change by PUT). Invitations to invite-only
 * events (event_invites), RSVPs (event_rsvps) and photos (event_photos) are kept in the store.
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.V1;
import static backend.BackendServer.results;
import static backend.Store.bool;
import static backend.Store.str;

final class EventRoutes {

    private static final List<String> RSVP_CHOICES = Arrays.asList("Yes", "No", "Maybe");

    private final Store store;

    private EventRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        EventRoutes e = new EventRoutes(server.store);
        server.route("GET", V1 + "events/", e::list);
        server.route("GET", V1 + "events/([\\w-]+)/", e::one);
        server.route("GET", V1 + "events/([\\w-]+)/photo/", e::photos);
        server.route("POST", V1 + "events/([\\w-]+)/attending/", e::rsvp);
        server.route("PUT", V1 + "events/([\\w-]+)/attending/", e::changeRsvp);
    }

    /** GET events/?event_status=Active|Past (all without it): published events, soonest first, with the caller's RSVP. */
    private Reply list(Request r) {
        JsonObject me = r.member();
        String status = r.query.get("event_status");
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement e : store.events) {
            JsonObject ev = e.getAsJsonObject();
            if (!"published".equals(str(ev, "status"))) continue;
            if ("Active".equals(status) && ended(ev) || "Past".equals(status) && !ended(ev)) continue;
            chosen.add(ev);
        }
        chosen.sort(Comparator.comparing((JsonObject ev) -> str(ev, "date_of_event")).thenComparing(ev -> str(ev, "start_time")));
        JsonArray list = new JsonArray();
        for (JsonObject ev : chosen) list.add(view(r, ev, me));
        return Reply.ok(results(list));
    }

    /** GET events/<slug>/: one published event as in the list. */
    private Reply one(Request r) {
        return Reply.ok(view(r, event(r.group(1)), r.member()));
    }

    /** GET events/<slug>/photo/: the event's photos as full URLs. */
    private Reply photos(Request r) {
        r.member();
        String slug = str(event(r.group(1)), "slug");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("event_photos")) {
            JsonObject p = e.getAsJsonObject();
            if (!slug.equals(str(p, "event"))) continue;
            JsonObject item = new JsonObject();
            item.addProperty("url", r.media(str(p, "url")));
            list.add(item);
        }
        return Reply.ok(results(list));
    }

    /** POST events/<slug>/attending/ (form status = Yes|No|Maybe): the caller's first answer. */
    private Reply rsvp(Request r) {
        JsonObject me = r.member();
        JsonObject ev = answerable(r, me);
        String status = choice(r);
        if (rsvpOf(ev, me) != null) throw new Fail(400, "You have already responded to this event.");
        JsonObject rsvp = new JsonObject();
        rsvp.addProperty("id", store.nextId("event_rsvps"));
        rsvp.addProperty("event", str(ev, "slug"));
        rsvp.addProperty("member", str(me, "slug"));
        rsvp.addProperty("status", status);
        store.list("event_rsvps").add(rsvp);
        return Reply.done("Your response has been recorded.");
    }

    /** PUT events/<slug>/attending/ (form status = Yes|No|Maybe): changes the caller's answer. */
    private Reply changeRsvp(Request r) {
        JsonObject me = r.member();
        JsonObject ev = answerable(r, me);
        String status = choice(r);
        JsonObject rsvp = rsvpOf(ev, me);
        if (rsvp == null) throw new Fail(404, "You have not responded to this event yet.");
        rsvp.addProperty("status", status);
        return Reply.done("Your response has been updated.");
    }

    // ---------------------------------------------------------------------------------------------

    private JsonObject event(String slug) {
        JsonObject ev = store.find("events", "slug", slug);
        if (ev == null || !"published".equals(str(ev, "status"))) throw new Fail(404, "Not found.");
        return ev;
    }

    /** The event of the path if the caller may still answer it: not ended, and invited when invite-only. */
    private JsonObject answerable(Request r, JsonObject me) {
        JsonObject ev = event(r.group(1));
        if (ended(ev)) throw new Fail(400, "This event has ended.");
        if (bool(ev, "is_invite_only") && !invited(ev, me)) throw new Fail(403, "This event is by invitation only.");
        return ev;
    }

    private static String choice(Request r) {
        String status = r.required("status");
        if (!RSVP_CHOICES.contains(status)) throw new Fail(400, "status: \"" + status + "\" is not a valid choice.");
        return status;
    }

    private static boolean ended(JsonObject ev) {
        return LocalDate.parse(str(ev, "end_date_of_event")).isBefore(LocalDate.now());
    }

    private boolean invited(JsonObject ev, JsonObject me) {
        for (JsonElement e : store.list("event_invites")) {
            JsonObject i = e.getAsJsonObject();
            if (str(ev, "slug").equals(str(i, "event")) && str(me, "slug").equals(str(i, "member"))) return true;
        }
        return false;
    }

    private JsonObject rsvpOf(JsonObject ev, JsonObject me) {
        for (JsonElement e : store.list("event_rsvps")) {
            JsonObject x = e.getAsJsonObject();
            if (str(ev, "slug").equals(str(x, "event")) && str(me, "slug").equals(str(x, "member"))) return x;
        }
        return null;
    }

    /** An event as the app reads it (EventsModel.Results): rsvp_status is "" until the caller answers. */
    private JsonObject view(Request r, JsonObject ev, JsonObject me) {
        JsonObject o = new JsonObject();
        o.add("id", ev.get("id"));
        o.addProperty("name", str(ev, "name"));
        o.addProperty("slug", str(ev, "slug"));
        o.addProperty("description", str(ev, "description"));
        o.addProperty("schedule", TenantRoutes.schedule(ev));
        o.addProperty("date_of_event", str(ev, "date_of_event"));
        o.addProperty("end_date_of_event", str(ev, "end_date_of_event"));
        o.addProperty("banner", r.media(str(ev, "banner")));
        JsonObject rsvp = rsvpOf(ev, me);
        o.addProperty("rsvp_status", rsvp == null ? "" : str(rsvp, "status"));
        o.addProperty("is_invite_only", bool(ev, "is_invite_only"));
        o.addProperty("is_invited", invited(ev, me));
        o.addProperty("is_ended", ended(ev));
        JsonObject l = store.locationBySlug(str(ev, "location"));
        JsonObject loc = new JsonObject();
        loc.addProperty("name", str(l, "name"));
        loc.addProperty("slug", str(l, "slug"));
        loc.add("address", l.get("address"));
        o.add("location", loc);
        return o;
    }
}
