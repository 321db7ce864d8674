/*
 * Backend stand-in for tests: the member profiles, follows, social links and the password routes —
 * a member's profile (with follower counts and whether the caller follows them), its edit, privacy, follow
 * and unfollow (follows), followers and following, follow suggestions, social links, the password
 * change, Wi-Fi access for the member's number (core/bhaifi/), and a member's posts and job posts.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.V1;
import static backend.BackendServer.results;
import static backend.Store.bool;
import static backend.Store.membership;
import static backend.Store.str;

/**
 * Serves member profile, follow, social-link, password, Wi-Fi and per-member post requests by
 * reading and changing the Store's JSON records in place. Follows are {id, follower, followee}
 * records keyed by member slugs in the store's "follows" list. The profile counts, is_followed,
 * follows_back, the follow lists and the suggestions are all found by scanning that list on each
 * request. register binds each handler to its method and path pattern.
 */
final class ProfileRoutes {

    private static final String[] LINK_TYPES = {"facebook", "twitter", "linkedin", "github", "website", "instagram"};

    private final Store store;

    private ProfileRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        ProfileRoutes p = new ProfileRoutes(server.store);
        server.route("GET", V1 + "members/list/", p::suggestions);
        server.route("PUT", V1 + "members/password/", p::changePassword);
        server.route("GET", V1 + "members/([\\w-]+)/", p::profile);
        server.route("PUT", V1 + "members/([\\w-]+)/profile/", p::privacy);
        server.route("PUT", V1 + "members/([\\w-]+)/setup/", p::setup);
        server.route("POST", V1 + "members/([\\w-]+)/follows/", p::follow);
        server.route("POST", V1 + "members/([\\w-]+)/unfollow/", p::unfollow);
        server.route("GET", V1 + "members/([\\w-]+)/follows/", p::follows);
        server.route("POST", V1 + "members/([\\w-]+)/social-links/", p::socialLinks);
        server.route("GET", V1 + "core/bhaifi/", p::wifi);
        server.route("GET", V1 + "members/([\\w-]+)/posts/", r -> p.ofMember(r, "posts"));
        server.route("GET", V1 + "members/([\\w-]+)/jobposts/", r -> p.ofMember(r, "jobs"));
    }

    /** GET members/<slug>/: the member as the app's UserModel reads it, with follow counts seen by the caller. */
    private Reply profile(Request r) {
        JsonObject me = r.member();
        JsonObject m = store.memberBySlug(r.group(1));
        if (m == null || !bool(m, "is_active")) throw new Fail(404, "Not found.");
        JsonObject o = AccountRoutes.publicMember(r, m);
        JsonObject address = m.has("address") && m.get("address").isJsonObject() ? m.getAsJsonObject("address").deepCopy() : new JsonObject();
        if (!address.has("full_address")) address.add("full_address", null);
        o.add("address", address);
        if (!o.has("gender") || o.get("gender").isJsonNull()) o.addProperty("gender", "");
        o.addProperty("is_wifi_connected", bool(m, "is_wifi_connected"));
        boolean active = false;
        for (JsonElement e : store.list("bookings")) {
            JsonObject b = e.getAsJsonObject(), t = str(b, "team") == null ? null : store.find("teams", "slug", str(b, "team"));
            active |= "Active".equals(BookingRoutes.newStatus(b)) && (t == null ? m.get("id").equals(b.get("member")) : membership(t, m) != null);
        }
        o.addProperty("has_active_bookings", active);
        if (!o.has("num_docs")) o.addProperty("num_docs", 0);
        o.addProperty("follower_count", followers(m).size());
        o.addProperty("following_count", following(m).size());
        o.addProperty("is_followed", follow(me, m) != null);
        return Reply.ok(o);
    }

    /** PUT members/<slug>/profile/ (JSON {"is_profile_public": "true"|"false"}): the caller's own privacy. */
    private Reply privacy(Request r) {
        JsonObject me = r.self();
        JsonElement v = r.json == null || !r.json.isJsonObject() ? null : r.json.getAsJsonObject().get("is_profile_public");
        if (v == null || v.isJsonNull()) throw new Fail(400, "is_profile_public: This field is required.");
        boolean isPublic = "true".equalsIgnoreCase(v.getAsString());
        me.addProperty("is_profile_public", isPublic);
        return Reply.done(isPublic ? "Your profile is now public." : "Your profile is now private.");
    }

    /**
     * PUT members/<slug>/setup/ (multipart: bio, headline, mobile, self_employed, company, gender,
     * address_line_1/2, postal_code, city, country, gstin, profession, tan, is_profile_public, and an
     * optional photo file): the caller's own details; the address gets its full_address.
     */
    private Reply setup(Request r) {
        JsonObject me = r.self();
        String mobile = r.required("mobile");
        if (!mobile.matches("\\+?\\d{10,15}")) return Reply.refused("Enter a valid mobile number.");
        JsonObject holder = store.memberByMobile(mobile);
        if (holder != null && holder != me) return Reply.refused("A member with this mobile number already exists.");
        JsonObject address = new JsonObject();
        List<String> parts = new ArrayList<>();
        for (String f : new String[]{"address_line_1", "address_line_2", "city", "postal_code", "country"}) {
            String v = f.equals("address_line_2") ? r.field(f) : r.required(f);
            v = v == null || v.trim().isEmpty() ? null : v.trim();
            address.addProperty(f, v);
            if (v != null) parts.add(v);
        }
        address.addProperty("full_address", String.join(", ", parts));
        for (String f : new String[]{"bio", "headline", "company", "gender", "gstin", "tan", "profession"}) {
            String v = r.field(f);
            if (v != null) me.addProperty(f, v.trim().isEmpty() ? null : v.trim());
        }
        me.addProperty("mobile", mobile);
        me.addProperty("self_employed", "true".equals(r.field("self_employed")));
        me.addProperty("is_profile_public", !"false".equals(r.field("is_profile_public")));
        me.add("address", address);
        if (r.file("photo") != null) me.addProperty("photo", store.keep("media/members/" + str(me, "slug") + "-" + r.file("photo").filename, r.file("photo")));
        return Reply.done("Your profile has been updated.");
    }

    /** POST members/<slug>/follows/ (form followee = member id): the caller follows that member. */
    private Reply follow(Request r) {
        JsonObject me = r.self();
        JsonObject other = followee(r, me);
        if (follow(me, other) != null) return Reply.refused("You already follow " + str(other, "name") + ".");
        JsonObject f = new JsonObject();
        f.addProperty("id", store.nextId("follows"));
        f.addProperty("follower", str(me, "slug"));
        f.addProperty("followee", str(other, "slug"));
        store.list("follows").add(f);
        return Reply.done("You are now following " + str(other, "name") + ".");
    }

    /** POST members/<slug>/unfollow/ (form followee = member id): the caller stops following that member. */
    private Reply unfollow(Request r) {
        JsonObject me = r.self();
        JsonObject other = followee(r, me);
        JsonObject f = follow(me, other);
        if (f == null) return Reply.refused("You don't follow " + str(other, "name") + ".");
        store.list("follows").remove(f);
        return Reply.done("You have unfollowed " + str(other, "name") + ".");
    }

    /** GET members/<slug>/follows/ (?relationship=reverse for followers): [{"member": {...}}]. */
    private Reply follows(Request r) {
        r.member();
        JsonObject m = store.memberBySlug(r.group(1));
        if (m == null) throw new Fail(404, "Not found.");
        JsonArray list = new JsonArray();
        for (JsonObject other : "reverse".equals(r.query.get("relationship")) ? followers(m) : following(m)) {
            JsonObject item = new JsonObject();
            item.add("member", brief(r, other));
            list.add(item);
        }
        return Reply.ok(results(list));
    }

    /** GET members/list/?section=follow-suggestions&results=N[&page=P]: members the caller does not follow yet. */
    private Reply suggestions(Request r) {
        JsonObject me = r.member();
        if (!"follow-suggestions".equals(r.query.get("section"))) throw new Fail(400, "Unknown section.");
        int size = r.query.containsKey("results") ? Integer.parseInt(r.query.get("results")) : 8;
        int page = r.query.containsKey("page") ? Integer.parseInt(r.query.get("page")) : 1;
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : store.members)
            if (m != me && bool(m, "is_active") && follow(me, m) == null) all.add(m);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject item = brief(r, all.get(i));
            item.addProperty("is_followed", false);
            item.addProperty("follows_back", follow(all.get(i), me) != null);
            list.add(item);
        }
        JsonObject o = results(list);
        o.addProperty("count", all.size());
        if (page * size < all.size())
            o.addProperty("next", r.domain() + r.path + "?section=follow-suggestions&results=" + size + "&page=" + (page + 1));
        return Reply.ok(o);
    }

    /** POST members/<slug>/social-links/ (JSON {"social_links": [{url, url_type}]}): sets the url_<type> fields; "" clears one. */
    private Reply socialLinks(Request r) {
        JsonObject me = r.self();
        JsonElement links = r.json == null || !r.json.isJsonObject() ? null : r.json.getAsJsonObject().get("social_links");
        if (links == null || !links.isJsonArray()) throw new Fail(400, "social_links: This field is required.");
        JsonObject changed = new JsonObject();
        for (JsonElement e : links.getAsJsonArray()) {
            JsonObject link = e.getAsJsonObject();
            String type = str(link, "url_type");
            String url = str(link, "url") == null ? "" : str(link, "url").trim();
            if (!java.util.Arrays.asList(LINK_TYPES).contains(type)) return Reply.refused("Unknown link type: " + type + ".");
            if (!url.isEmpty() && !url.matches("https?://\\S+\\.\\S+")) return Reply.refused("Enter a valid " + type + " link (http:// or https://).");
            if (url.isEmpty()) changed.add("url_" + type, null);
            else changed.addProperty("url_" + type, url);
        }
        for (String key : changed.keySet()) me.add(key, changed.get(key));
        return Reply.done("Your social links have been saved.");
    }

    /** PUT members/password/ (form old_password, password): the new password replaces the old one when that matches. */
    private Reply changePassword(Request r) {
        JsonObject me = r.member();
        String old = r.required("old_password");
        String password = r.required("password");
        if (!old.equals(str(me, "password"))) return Reply.refused("Your old password is incorrect.");
        if (password.length() < 5) return Reply.refused("Your password must be at least 5 characters.");
        me.addProperty("password", password);
        return Reply.done("Your password has been changed.");
    }

    /** GET core/bhaifi/?action=add-user&mobile=91<number>: gives the caller Wi-Fi access on that number. */
    private Reply wifi(Request r) {
        JsonObject me = r.member();
        if (!"add-user".equals(r.query.get("action"))) throw new Fail(400, "Unknown action.");
        String mobile = r.query.get("mobile") == null ? "" : r.query.get("mobile");
        if (!mobile.matches("91[6-9]\\d{9}")) return Reply.refused("Enter a valid mobile number.");
        me.addProperty("is_wifi_connected", true);
        me.addProperty("wifi_using", mobile.substring(2));
        return Reply.done("Wi-Fi access has been set up for " + mobile.substring(2) + ".");
    }

    // ---- a member's posts and job posts -----------------------------------------------------

    /**
     * GET members/<slug>/posts|jobposts/?status=enabled: the member's records of that collection,
     * newest first. Posts and job
     * posts are the community area's (a post's "member" and a job's "added_by" are member ids; only
     * posts without a "parent" are the member's posts); members in them become {name, slug, id,
     * profession, photo} as the app reads them; dates become timestamps.
     */
    private Reply ofMember(Request r, String key) {
        JsonObject me = r.member();
        JsonObject m = store.memberBySlug(r.group(1));
        if (m == null) throw new Fail(404, "Not found.");
        boolean enabledOnly = "enabled".equals(r.query.get("status"));
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonElement e : store.list(key)) {
            JsonObject o = e.getAsJsonObject();
            JsonElement by = o.get(key.equals("jobs") ? "added_by" : "member");
            if (!m.get("id").equals(by) || o.has("parent") && !o.get("parent").isJsonNull()
                    || enabledOnly && o.has("is_enabled") && !bool(o, "is_enabled")) continue;
            chosen.add(o);
        }
        chosen.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        JsonArray list = new JsonArray();
        for (JsonObject o : chosen) {
            JsonObject item = Store.without(o, "member", "added_by", "likes");
            for (String date : new String[]{"created_at", "updated_at"})
                if (str(o, date) != null && str(o, date).length() == 10) item.addProperty(date, str(o, date) + "T10:00:00.000000");
            if (key.equals("jobs")) for (JsonElement c : item.getAsJsonArray("comments"))
                c.getAsJsonObject().add("member", brief(r, store.memberById(c.getAsJsonObject().get("member").getAsInt())));
            if (key.equals("posts")) {
                item.addProperty("slug", "post-" + str(o, "id"));
                item.add("member", brief(r, m));
                item.addProperty("liked", o.getAsJsonArray("likes").contains(me.get("id")));
                item.addProperty("num_likes", o.getAsJsonArray("likes").size());
                int comments = 0;
                for (JsonElement c : store.list("posts")) comments += o.get("id").equals(c.getAsJsonObject().get("parent")) ? 1 : 0;
                item.addProperty("num_comments", comments);
                item.addProperty("is_job_post", String.valueOf(bool(o, "is_job_post")));
                JsonArray photos = new JsonArray();
                for (JsonElement ph : o.getAsJsonArray("photos")) {
                    JsonObject url = new JsonObject();
                    url.addProperty("url", r.media(ph.getAsString()));
                    photos.add(url);
                }
                item.add("photos", photos);
                item.add("children", new JsonArray());
            }
            list.add(item);
        }
        return Reply.ok(results(list));
    }

    // ---------------------------------------------------------------------------------------------

    private JsonObject followee(Request r, JsonObject me) {
        String id = r.required("followee");
        JsonObject other = id.matches("\\d+") ? store.memberById(Integer.parseInt(id)) : null;
        if (other == null || !bool(other, "is_active")) throw new Fail(404, "No such member.");
        if (other == me) throw new Fail(400, "You cannot follow yourself.");
        return other;
    }

    private JsonObject follow(JsonObject follower, JsonObject followee) {
        for (JsonElement e : store.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (str(follower, "slug").equals(str(f, "follower")) && str(followee, "slug").equals(str(f, "followee"))) return f;
        }
        return null;
    }

    private List<JsonObject> followers(JsonObject m) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject other = store.memberBySlug(str(f, "follower"));
            if (str(m, "slug").equals(str(f, "followee")) && other != null) list.add(other);
        }
        return list;
    }

    private List<JsonObject> following(JsonObject m) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("follows")) {
            JsonObject f = e.getAsJsonObject();
            JsonObject other = store.memberBySlug(str(f, "followee"));
            if (str(m, "slug").equals(str(f, "follower")) && other != null) list.add(other);
        }
        return list;
    }

    /** {name, slug, id, profession, photo}: a member in the follow lists. */
    private static JsonObject brief(Request r, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("name", str(m, "name"));
        o.addProperty("slug", str(m, "slug"));
        o.add("id", m.get("id"));
        o.addProperty("profession", str(m, "profession"));
        o.addProperty("photo", r.media(str(m, "photo")));
        return o;
    }
}
