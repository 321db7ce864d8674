/*
 * Backend stand-in for tests: the support issues, print requests, documents, deliveries, guests, check-ins, food orders and assistance routes.
 * (Food orders and assistance make no calls.) Issues with their categories and replies, print credits
 * and requests, member and team documents, deliveries, invited guests and their visits, and check-ins,
 * all kept in the store's collections (seed-support.json) and changed by the requests.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;
import backend.BackendServer.Upload;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.BackendServer.V1;
import static backend.BackendServer.results;
import static backend.Store.bool;
import static backend.Store.membership;
import static backend.Store.str;

/**
 * Wires support routes into a BackendServer (register must run first) and serves them from the
 * server's shared Store, whose JSON collections the handlers read and change in place: issues and
 * their replies, print requests and per-location print credits, member and team documents,
 * deliveries, guests and check-ins. Each handler finds the caller through the Request, checks
 * ownership or team level, and returns Reply.ok with a results list, or Reply.done or
 * Reply.refused, or throws Fail with 400, 403 or 404. A print request deducts its page count from
 * the owner's credits at that location, and cancelling a pending one adds the pages back when a
 * matching credit row exists. An invite reuses the inviter's guest with the same email, ignoring
 * case, or creates a new guest, then appends a check-in whose in and out are null; the member
 * check-in list skips entries that have no in time. Timestamps join date, "T", time and the fixed
 * +0530 offset, and are null when either part is missing.
 */
final class SupportRoutes {

    /** The tenant's zone offset, as the app's time parsers expect it after the seconds. */
    private static final String OFFSET = "+0530";
    /** A visit's time as sent ("15:5 PM" from the picker, "03:05 PM" by default): hour, minute, AM or PM. */
    private static final Pattern VISIT_TIME = Pattern.compile("(\\d{1,2}):(\\d{1,2})(?:\\s*([AaPp][Mm]))?");

    private final Store store;

    private SupportRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        SupportRoutes s = new SupportRoutes(server.store);
        server.route("GET", V1 + "core/issue-categories/", s::issueCategories);
        server.route("GET", V1 + "members/([\\w-]+)/issues/", s::issues);
        server.route("POST", V1 + "members/([\\w-]+)/issues/", s::raiseIssue);
        server.route("GET", V1 + "members/([\\w-]+)/issues/(\\d+)/", s::issue);
        server.route("GET", V1 + "members/issues/(\\d+)/replies/", s::replies);
        server.route("POST", V1 + "members/issues/(\\d+)/replies/", s::reply);
        server.route("GET", V1 + "members/([\\w-]+)/print/", s::memberPrints);
        server.route("POST", V1 + "members/([\\w-]+)/print/", s::memberPrint);
        server.route("POST", V1 + "teams/([\\w-]+)/print/", s::teamPrint);
        server.route("PUT", V1 + "print-requests/(\\d+)/cancel/", s::cancelPrint);
        server.route("GET", V1 + "members/([\\w-]+)/printingcredits/", s::memberCredits);
        server.route("GET", V1 + "teams/([\\w-]+)/printingcredits/", s::teamCredits);
        server.route("GET", V1 + "members/([\\w-]+)/docs/", s::memberDocs);
        server.route("POST", V1 + "members/([\\w-]+)/docs/", s::uploadMemberDoc);
        server.route("GET", V1 + "teams/([\\w-]+)/documents/", s::teamDocs);
        server.route("POST", V1 + "teams/([\\w-]+)/documents/", s::uploadTeamDoc);
        server.route("GET", V1 + "members/([\\w-]+)/delivery/", s::deliveries);
        server.route("PUT", V1 + "deliveries/(\\d+)/", s::pickUp);
        server.route("GET", V1 + "guests/invite/", s::guests);
        server.route("POST", V1 + "guests/invite/", s::invite);
        server.route("GET", V1 + "members/([\\w-]+)/checkins/", s::checkins);
    }

    // ---- helpers --------------------------------------------------------------------------------

    private JsonObject location(JsonElement id) {
        if (id == null || id.isJsonNull()) return null;
        for (JsonElement e : store.locations)
            if (e.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) return e.getAsJsonObject();
        return null;
    }

    private JsonObject locationRef(JsonElement id) {
        JsonObject l = location(id);
        if (l == null) return null;
        JsonObject o = new JsonObject();
        o.add("id", l.get("id"));
        o.addProperty("name", str(l, "name"));
        o.addProperty("slug", str(l, "slug"));
        o.add("start_booking_from", l.get("start_bookings_from"));
        return o;
    }

    private static int intField(Request r, String name) {
        try {
            return Integer.parseInt(r.required(name));
        } catch (NumberFormatException e) {
            throw new Fail(400, name + ": A valid integer is required.");
        }
    }

    /** The caller's level in the team ("Leader", "Member"), or null when not an active member of it. */
    private static String level(JsonObject team, JsonObject member) {
        JsonObject ms = membership(team, member);
        return ms == null ? null : bool(ms, "is_leader") ? "Leader" : "Member";
    }

    private JsonObject team(String slug, JsonObject member) {
        JsonObject t = store.find("teams", "slug", slug);
        if (t == null) throw new Fail(404, "Not found.");
        if (level(t, member) == null) throw new Fail(403, "You are not a member of this team.");
        return t;
    }

    /** A stored media path for an uploaded file, whose bytes the store keeps there. */
    private String mediaPath(String kind, int id, Upload file) {
        return store.keep("media/" + kind + "/" + id + "-" + file.filename.replaceAll("[^\\w.-]", "_"), file);
    }

    private static String stamp(JsonObject o, String date, String time) {
        return str(o, date) == null || str(o, time) == null ? null : str(o, date) + "T" + str(o, time) + OFFSET;
    }

    // ---- issues ---------------------------------------------------------------------------------

    private Reply issueCategories(Request r) {
        r.member();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("issue_categories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("icon", r.media(str(c, "icon")));
            for (JsonElement ch : c.getAsJsonArray("children"))
                ch.getAsJsonObject().addProperty("icon", r.media(str(ch.getAsJsonObject(), "icon")));
            list.add(c);
        }
        return Reply.ok(results(list));
    }

    private JsonObject categoryRef(JsonElement id) {
        if (id == null || id.isJsonNull()) return null;
        for (JsonElement e : store.list("issue_categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsInt() == id.getAsInt()) return named(c);
            for (JsonElement ch : c.getAsJsonArray("children"))
                if (ch.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) return named(ch.getAsJsonObject());
        }
        return null;
    }

    private static JsonObject named(JsonObject o) {
        JsonObject n = new JsonObject();
        n.add("id", o.get("id"));
        n.addProperty("name", str(o, "name"));
        return n;
    }

    private JsonObject issueView(Request r, JsonObject i) {
        JsonObject o = Store.without(i, "member", "location", "category", "sub_category");
        o.addProperty("photo", r.media(str(i, "photo")));
        JsonObject l = location(i.get("location"));
        o.addProperty("location_name", l == null ? null : str(l, "name"));
        o.add("category", categoryRef(i.get("category")));
        o.add("sub_category", categoryRef(i.get("sub_category")));
        return o;
    }

    private Reply issues(Request r) {
        JsonObject m = r.self();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("issues"))
            if (str(m, "slug").equals(str(e.getAsJsonObject(), "member"))) list.add(issueView(r, e.getAsJsonObject()));
        return Reply.ok(results(list));
    }

    private JsonObject ownIssue(JsonObject m, String id) {
        JsonObject i = store.find("issues", "id", id);
        if (i == null || !str(m, "slug").equals(str(i, "member"))) throw new Fail(404, "Not found.");
        return i;
    }

    /** POST members/<slug>/issues/ (multipart title, description, category?, sub_category?, file photo?). */
    private Reply raiseIssue(Request r) {
        JsonObject m = r.self();
        String title = r.required("title");
        String description = r.required("description");
        JsonObject i = new JsonObject();
        int id = store.nextId("issues");
        i.addProperty("id", id);
        i.addProperty("issue_id", "ISS-" + id);
        i.addProperty("member", str(m, "slug"));
        i.addProperty("title", title);
        i.addProperty("description", description);
        i.addProperty("issue_status", "Open");
        Upload photo = r.file("photo");
        i.addProperty("photo", photo == null ? null : mediaPath("issues", id, photo));
        // Raised where the member last checked in.
        JsonObject last = null;
        for (JsonElement e : store.list("checkins")) {
            JsonObject c = e.getAsJsonObject();
            if (str(m, "slug").equals(str(c, "member")) && (last == null || str(c, "date").compareTo(str(last, "date")) > 0)) last = c;
        }
        i.add("location", last == null ? null : last.get("location"));
        for (String key : new String[]{"category", "sub_category"}) {
            String v = r.field(key);
            if (v != null && categoryRef(new JsonPrimitive(intField(r, key))) == null)
                return Reply.refused("Unknown " + key.replace('_', ' ') + ".");
            i.addProperty(key, v == null ? null : Integer.valueOf(v));
        }
        i.addProperty("created_at", LocalDate.now().toString());
        store.list("issues").add(i);
        return Reply.done("Your issue " + str(i, "issue_id") + " has been raised.");
    }

    private Reply issue(Request r) {
        return Reply.ok(issueView(r, ownIssue(r.self(), r.group(2))));
    }

    private Reply replies(Request r) {
        JsonObject i = ownIssue(r.member(), r.group(1));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("issue_replies")) {
            JsonObject rep = e.getAsJsonObject();
            if (str(i, "id").equals(str(rep, "issue"))) list.add(Store.without(rep, "issue"));
        }
        return Reply.ok(results(list));
    }

    /** POST members/issues/<id>/replies/ (form description). */
    private Reply reply(Request r) {
        JsonObject m = r.member();
        JsonObject i = ownIssue(m, r.group(1));
        String text = r.required("description");
        if (!"Open".equals(str(i, "issue_status"))) return Reply.refused("This issue is " + str(i, "issue_status").toLowerCase() + ".");
        JsonObject rep = new JsonObject();
        rep.addProperty("id", store.nextId("issue_replies"));
        rep.add("issue", i.get("id"));
        rep.addProperty("sender", "member");
        rep.addProperty("sender_name", str(m, "name"));
        rep.addProperty("description", text);
        store.list("issue_replies").add(rep);
        return Reply.done("Message sent.");
    }

    // ---- print requests -------------------------------------------------------------------------

    private JsonObject printView(Request r, JsonObject p) {
        JsonObject o = Store.without(p, "member", "team", "location");
        o.addProperty("file", r.media(str(p, "file")));
        o.add("location", locationRef(p.get("location")));
        JsonObject t = str(p, "team") == null ? null : store.find("teams", "slug", str(p, "team"));
        JsonObject team = null;
        if (t != null) {
            team = new JsonObject();
            team.addProperty("name", str(t, "name"));
            team.addProperty("slug", str(t, "slug"));
        }
        o.add("team", team);
        return o;
    }

    private Reply memberPrints(Request r) {
        JsonObject m = r.self();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("print_requests")) {
            JsonObject p = e.getAsJsonObject();
            if (str(p, "team") == null && str(m, "slug").equals(str(p, "member"))) list.add(printView(r, p));
        }
        return Reply.ok(results(list));
    }

    private JsonObject credits(String owner, String slug, int location) {
        for (JsonElement e : store.list("print_credits")) {
            JsonObject c = e.getAsJsonObject();
            if (slug.equals(str(c, owner)) && c.get("location").getAsInt() == location) return c;
        }
        return null;
    }

    /** A print request on the credits of owner ("member"/"team") slug at the posted location. */
    private Reply print(Request r, JsonObject m, String owner, String slug) {
        int location = intField(r, "location");
        int pages = intField(r, "num_pages");
        Upload file = r.file("file");
        if (file == null) return Reply.refused("Please attach the file to print.");
        if (pages < 1) return Reply.refused("Ask for at least one copy.");
        JsonObject c = credits(owner, slug, location);
        int have = c == null ? 0 : c.get("num_credits").getAsInt();
        if (have < pages) return Reply.refused("Not enough printing credits at this location (" + have + " left).");
        c.addProperty("num_credits", have - pages);
        JsonObject p = new JsonObject();
        int id = store.nextId("print_requests");
        p.addProperty("id", id);
        p.addProperty("member", str(m, "slug"));
        p.addProperty("team", owner.equals("team") ? slug : null);
        p.addProperty("location", location);
        p.addProperty("file", mediaPath("print", id, file));
        p.addProperty("file_name", file.filename);
        p.add("file_link", null);
        p.addProperty("print_status", "Pending");
        p.addProperty("num_pages", pages);
        store.list("print_requests").add(p);
        return Reply.done("Your print request has been sent.");
    }

    private Reply memberPrint(Request r) {
        JsonObject m = r.self();
        return print(r, m, "member", str(m, "slug"));
    }

    private Reply teamPrint(Request r) {
        JsonObject m = r.member();
        JsonObject t = team(r.group(1), m);
        if (!"Leader".equals(level(t, m)) && !bool(t, "share_credits"))
            return Reply.refused("Only the team's leader can use its printing credits.");
        return print(r, m, "team", str(t, "slug"));
    }

    /** PUT print-requests/<id>/cancel/ (form print_status=Cancelled): by its requester or the team's leader, while pending. */
    private Reply cancelPrint(Request r) {
        JsonObject m = r.member();
        JsonObject p = store.find("print_requests", "id", r.group(1));
        if (p == null) throw new Fail(404, "Not found.");
        JsonObject t = str(p, "team") == null ? null : store.find("teams", "slug", str(p, "team"));
        boolean mine = str(m, "slug").equals(str(p, "member"));
        if (!mine && (t == null || !"Leader".equals(level(t, m)))) throw new Fail(403, "You cannot cancel this request.");
        if (!"Cancelled".equals(r.required("print_status"))) return Reply.refused("Unknown print status.");
        if (!"Pending".equals(str(p, "print_status")))
            return Reply.refused("This request is already " + str(p, "print_status").toLowerCase() + ".");
        p.addProperty("print_status", "Cancelled");
        JsonObject c = credits(t == null ? "member" : "team", t == null ? str(p, "member") : str(t, "slug"), p.get("location").getAsInt());
        if (c != null) c.addProperty("num_credits", c.get("num_credits").getAsInt() + p.get("num_pages").getAsInt());
        return Reply.done("Your print request has been cancelled.");
    }

    /** The owner's printing credits as a top-level array [{num_credits, location{...}}]. */
    private Reply creditList(String owner, String slug) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("print_credits")) {
            JsonObject c = e.getAsJsonObject();
            if (!slug.equals(str(c, owner))) continue;
            JsonObject o = new JsonObject();
            o.add("num_credits", c.get("num_credits"));
            o.add("location", locationRef(c.get("location")));
            list.add(o);
        }
        return Reply.ok(list);
    }

    private Reply memberCredits(Request r) {
        return creditList("member", str(r.self(), "slug"));
    }

    private Reply teamCredits(Request r) {
        return creditList("team", str(team(r.group(1), r.member()), "slug"));
    }

    // ---- documents ------------------------------------------------------------------------------

    private JsonObject docView(Request r, JsonObject d) {
        JsonObject o = Store.without(d, "member", "team");
        o.addProperty("document", r.media(str(d, "document")));
        return o;
    }

    private Reply memberDocs(Request r) {
        JsonObject m = r.self();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("documents")) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "team") == null && str(m, "slug").equals(str(d, "member"))) list.add(docView(r, d));
        }
        return Reply.ok(results(list));
    }

    /**
     * GET teams/<slug>/documents/ ("tm": every team of the caller's); with list=print, the teams'
     * print requests instead of their documents.
     */
    private Reply teamDocs(Request r) {
        JsonObject m = r.member();
        boolean prints = "print".equals(r.query.get("list"));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list(prints ? "print_requests" : "documents")) {
            JsonObject d = e.getAsJsonObject();
            String slug = str(d, "team");
            if (slug == null || !(r.group(1).equals("tm") || r.group(1).equals(slug))) continue;
            JsonObject t = store.find("teams", "slug", slug);
            if (t == null || level(t, m) == null) continue;
            list.add(prints ? printView(r, d) : docView(r, d));
        }
        return Reply.ok(results(list));
    }

    /** A document upload (multipart name, caption, category, other_category?, file document). */
    private Reply upload(Request r, JsonObject m, String team) {
        String name = r.required("name");
        String category = r.required("category");
        Upload file = r.file("document");
        if (file == null) return Reply.refused("Please attach the document.");
        String other = r.field("other_category");
        if (category.equals("Others") && (other == null || other.trim().isEmpty()))
            return Reply.refused("Please say what kind of document this is.");
        JsonObject d = new JsonObject();
        int id = store.nextId("documents");
        d.addProperty("id", id);
        d.addProperty("member", str(m, "slug"));
        d.addProperty("team", team);
        d.addProperty("name", name);
        d.addProperty("document", mediaPath("docs", id, file));
        d.addProperty("caption", r.field("caption") == null ? "" : r.field("caption"));
        d.addProperty("category", category);
        d.addProperty("other_category", category.equals("Others") ? other.trim() : null);
        store.list("documents").add(d);
        return Reply.done("Your document has been uploaded.");
    }

    private Reply uploadMemberDoc(Request r) {
        return upload(r, r.self(), null);
    }

    private Reply uploadTeamDoc(Request r) {
        JsonObject m = r.member();
        return upload(r, m, str(team(r.group(1), m), "slug"));
    }

    // ---- deliveries -----------------------------------------------------------------------------

    private Reply deliveries(Request r) {
        JsonObject m = r.self();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("deliveries")) {
            JsonObject d = e.getAsJsonObject();
            if (!str(m, "slug").equals(str(d, "member"))) continue;
            JsonObject o = new JsonObject();
            o.add("id", d.get("id"));
            o.addProperty("is_picked_up", bool(d, "is_picked_up"));
            o.addProperty("label", r.media(str(d, "label")));
            JsonObject l = location(d.get("location"));
            JsonObject loc = new JsonObject();
            loc.addProperty("name", l == null ? null : str(l, "name"));
            o.add("location", l == null ? null : loc);
            o.addProperty("date_time_of_pickup", stamp(d, "picked_up_on", "picked_up_at"));
            list.add(o);
        }
        return Reply.ok(results(list));
    }

    /** PUT deliveries/<id>/ (form is_picked_up=true) by the member it was delivered to. */
    private Reply pickUp(Request r) {
        JsonObject m = r.member();
        JsonObject d = store.find("deliveries", "id", r.group(1));
        if (d == null || !str(m, "slug").equals(str(d, "member"))) throw new Fail(404, "Not found.");
        if (!"true".equals(r.required("is_picked_up"))) return Reply.refused("Unknown pick-up state.");
        if (bool(d, "is_picked_up")) return Reply.refused("This delivery has already been picked up.");
        d.addProperty("is_picked_up", true);
        d.addProperty("picked_up_on", LocalDate.now(ZoneOffset.of(OFFSET)).toString());
        d.addProperty("picked_up_at", LocalTime.now(ZoneOffset.of(OFFSET)).withNano(0).format(DateTimeFormatter.ISO_LOCAL_TIME));
        return Reply.done("Marked as picked up.");
    }

    // ---- guests ---------------------------------------------------------------------------------

    private JsonObject visitView(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("date_of_visit", str(c, "date"));
        o.addProperty("time_of_visit", str(c, "time_of_visit"));
        o.addProperty("start_timestamp", stamp(c, "date", "in"));
        o.addProperty("end_timestamp", stamp(c, "date", "out"));
        JsonObject l = location(c.get("location"));
        JsonObject loc = new JsonObject();
        loc.addProperty("name", l == null ? null : str(l, "name"));
        o.add("location", loc);
        return o;
    }

    private Reply guests(Request r) {
        JsonObject m = r.member();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("guests")) {
            JsonObject g = e.getAsJsonObject();
            if (!str(m, "slug").equals(str(g, "invited_by"))) continue;
            JsonObject o = Store.without(g, "invited_by");
            o.addProperty("photo", r.media(str(g, "photo")));
            JsonArray visits = new JsonArray();
            String lastIn = null, lastOut = null;
            for (JsonElement v : store.list("checkins")) {
                JsonObject c = v.getAsJsonObject();
                if (!str(g, "id").equals(str(c, "guest"))) continue;
                visits.add(visitView(c));
                String in = stamp(c, "date", "in");
                if (in != null && (lastIn == null || in.compareTo(lastIn) > 0)) {
                    lastIn = in;
                    lastOut = stamp(c, "date", "out");
                }
            }
            o.addProperty("last_checked_in", lastIn);
            o.addProperty("last_checked_out", lastOut);
            o.add("checkins", visits);
            list.add(o);
        }
        return Reply.ok(results(list));
    }

    /**
     * POST guests/invite/ (form date_of_visit, time_of_visit, location, and either guest=<id> to
     * invite one again or name, email, mobile?, company_name? for a new guest): records the visit.
     */
    private Reply invite(Request r) {
        JsonObject m = r.member();
        String date = r.required("date_of_visit");
        Matcher t = VISIT_TIME.matcher(r.required("time_of_visit"));
        if (!t.matches()) return Reply.refused("Enter the time of visit as hh:mm AM or PM.");
        int hour = Integer.parseInt(t.group(1)), minute = Integer.parseInt(t.group(2));
        if (t.group(3) != null) hour = hour % 12 + (t.group(3).equalsIgnoreCase("PM") ? 12 : 0);
        if (hour > 23 || minute > 59) return Reply.refused("Enter the time of visit as hh:mm AM or PM.");
        String time = LocalTime.of(hour, minute).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.US));
        JsonObject l = location(new JsonPrimitive(intField(r, "location")));
        if (l == null || !"enabled".equals(str(l, "status"))) return Reply.refused("Please select a location.");
        try {
            if (LocalDate.parse(date).isBefore(LocalDate.now())) return Reply.refused("The date of visit has passed.");
        } catch (DateTimeParseException e) {
            return Reply.refused("Enter the date of visit as yyyy-MM-dd.");
        }
        JsonObject g;
        if (r.field("guest") != null) {
            g = store.find("guests", "id", r.field("guest"));
            if (g == null || !str(m, "slug").equals(str(g, "invited_by"))) throw new Fail(404, "Not found.");
        } else {
            String name = r.required("name");
            String email = r.required("email");
            String mobile = r.field("mobile");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.refused("Enter a valid email address.");
            if (mobile != null && !mobile.trim().matches("\\+?\\d{10,15}")) return Reply.refused("Enter a valid mobile number.");
            g = null;
            for (JsonElement e : store.list("guests")) {
                JsonObject x = e.getAsJsonObject();
                if (str(m, "slug").equals(str(x, "invited_by")) && email.equalsIgnoreCase(str(x, "email"))) g = x;
            }
            if (g == null) {
                g = new JsonObject();
                g.addProperty("id", store.nextId("guests"));
                g.addProperty("invited_by", str(m, "slug"));
                g.add("photo", null);
                store.list("guests").add(g);
            }
            g.addProperty("name", name);
            g.addProperty("email", email);
            g.addProperty("mobile", mobile == null ? null : mobile.trim());
            g.addProperty("company_name", r.field("company_name"));
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId("checkins"));
        c.add("member", null);
        c.add("guest", g.get("id"));
        c.add("location", l.get("id"));
        c.addProperty("date", date);
        c.addProperty("time_of_visit", time);
        c.add("in", null);
        c.add("out", null);
        store.list("checkins").add(c);
        return Reply.done(str(g, "name") + " has been invited to " + str(l, "name") + " on " + date + " at " + time + ".");
    }

    // ---- check-ins ------------------------------------------------------------------------------

    /** GET members/<slug>/checkins/: the member's own, or a team member's for a leader of that team. */
    private Reply checkins(Request r) {
        JsonObject m = r.member();
        String slug = r.group(1);
        if (!slug.equals(str(m, "slug"))) {
            boolean leads = false;
            JsonObject other = store.memberBySlug(slug);
            for (JsonElement e : store.list("teams")) {
                JsonObject t = e.getAsJsonObject();
                if ("Leader".equals(level(t, m)) && other != null && level(t, other) != null) leads = true;
            }
            if (!leads) throw new Fail(403, "You do not have permission to perform this action.");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("checkins")) {
            JsonObject c = e.getAsJsonObject();
            if (!slug.equals(str(c, "member")) || str(c, "in") == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("in_timestamp", stamp(c, "date", "in"));
            o.addProperty("out_timestamp", stamp(c, "date", "out"));
            JsonObject l = location(c.get("location"));
            JsonObject loc = new JsonObject();
            loc.addProperty("name", l == null ? null : str(l, "name"));
            o.add("location", loc);
            list.add(o);
        }
        return Reply.ok(results(list));
    }
}
