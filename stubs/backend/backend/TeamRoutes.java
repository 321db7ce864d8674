/*
 * Backend stand-in for tests: the teams, their members, invites and join requests routes — my teams,
 * create, edit and a team's details; join by code (a request the leader accepts or declines); invites
 * sent by email and accepted or declined by the invitee (or cancelled by the leader); leave, remove a
 * member, transfer the leadership; and a team's credit packs. A team's bookings are rendered by the
 * bookings area (BookingRoutes), its packs and coupons by the credits area (CreditRoutes).
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;
import backend.BackendServer.Upload;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import static backend.BackendServer.V1;
import static backend.BackendServer.results;
import static backend.Store.bool;
import static backend.Store.membership;
import static backend.Store.str;

/**
 * Each team route resolves its team through team or myTeam, which answer 404 for an inactive team
 * and, in myTeam, also for a caller without a membership, then reads or changes JSON records in
 * the shared Store. Memberships live inside the team's "members" array and are switched off
 * through is_active rather than removed. Invites and join requests are separate Store lists,
 * linked to the team by slug and to the member by id, and they leave "Pending" only once, since
 * later answers are refused. New membership ids come from scanning every team for the largest id
 * plus one, and team details and credit packs take their rows from the BookingRoutes and
 * CreditRoutes built with the same store.
 */
final class TeamRoutes {

    /** A team's path; "teams/tm/" (all my teams' packs and coupons) belongs to the credits area. */
    private static final String TEAM = V1 + "teams/(?!tm/)([\\w-]+)/";

    private final Store store;
    private final BookingRoutes bookings;
    private final CreditRoutes credits;

    private TeamRoutes(Store store) {
        this.store = store;
        bookings = new BookingRoutes(store);
        credits = new CreditRoutes(store);
    }

    static void register(BackendServer server) {
        TeamRoutes t = new TeamRoutes(server.store);
        server.route("GET", V1 + "teams/", t::myTeams);
        server.route("POST", V1 + "teams/", t::create);
        server.route("GET", TEAM, t::details);
        server.route("PUT", TEAM, t::edit);
        server.route("POST", V1 + "members/([\\w-]+)/join/", t::join);
        server.route("GET", V1 + "members/([\\w-]+)/invites/", t::receivedInvites);
        server.route("POST", TEAM + "invites/", t::invite);
        server.route("PUT", TEAM + "invites/(\\d+)/", t::answerInvite);
        server.route("PUT", TEAM + "requests/(\\d+)/", t::answerRequest);
        server.route("GET", TEAM + "members/", t::members);
        server.route("POST", TEAM + "members/leave/", t::leave);
        server.route("PUT", TEAM + "members/(\\d+)/remove/", t::remove);
        server.route("PUT", TEAM + "leadership/", t::transferLeadership);
        server.route("GET", TEAM + "creditpacks/", t::creditPacks);
    }

    // ---- look-ups ---------------------------------------------------------------------------------

    private JsonObject team(String slug) {
        JsonObject t = store.find("teams", "slug", slug);
        if (t == null || !bool(t, "is_active")) throw new Fail(404, "Not found.");
        return t;
    }

    /** The team named in the path, which the caller must belong to (else 404, as for a team not there). */
    private JsonObject myTeam(Request r) {
        JsonObject t = team(r.group(1));
        if (membership(t, r.member()) == null) throw new Fail(404, "Not found.");
        return t;
    }

    private static boolean isLeader(JsonObject t, JsonObject m) {
        JsonObject ms = membership(t, m);
        return ms != null && bool(ms, "is_leader");
    }

    private JsonObject leaderOf(JsonObject t) {
        for (JsonElement e : t.getAsJsonArray("members")) {
            JsonObject ms = e.getAsJsonObject();
            if (bool(ms, "is_active") && bool(ms, "is_leader")) return store.memberById(ms.get("member").getAsInt());
        }
        return null;
    }

    private static int activeCount(JsonObject t) {
        int n = 0;
        for (JsonElement e : t.getAsJsonArray("members")) if (bool(e.getAsJsonObject(), "is_active")) n++;
        return n;
    }

    private int nextMembershipId() {
        int id = 1;
        for (JsonElement e : store.list("teams"))
            for (JsonElement ms : e.getAsJsonObject().getAsJsonArray("members"))
                id = Math.max(id, ms.getAsJsonObject().get("id").getAsInt() + 1);
        return id;
    }

    private void addMember(JsonObject t, int memberId) {
        JsonObject ms = new JsonObject();
        ms.addProperty("id", nextMembershipId());
        ms.addProperty("member", memberId);
        ms.addProperty("is_leader", false);
        ms.addProperty("is_admin", false);
        ms.addProperty("is_active", true);
        ms.addProperty("is_accepted", true);
        t.getAsJsonArray("members").add(ms);
    }

    /** The pending record of key (team_invites, team_requests) for this team and member, or null. */
    private JsonObject pending(String key, JsonObject t, int memberId) {
        for (JsonElement e : store.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (str(t, "slug").equals(str(o, "team")) && o.get("member").getAsInt() == memberId
                    && "Pending".equals(str(o, "status"))) return o;
        }
        return null;
    }

    // ---- what the app reads -----------------------------------------------------------------------

    /** A team as the teams list reads it (TeamModel.Results): the caller's level and the leader's name. */
    private JsonObject brief(Request r, JsonObject t, JsonObject caller) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "slug", "code", "description", "created_at", "company_name",
                "share_credits", "share_coupons", "allow_members_to_book"})
            o.add(k, t.get(k));
        o.addProperty("photo", r.media(str(t, "photo")));
        o.addProperty("number_of_members", activeCount(t));
        o.addProperty("user_level", isLeader(t, caller) ? "Leader" : "Member");
        JsonObject leader = new JsonObject();
        JsonObject l = leaderOf(t);
        leader.addProperty("name", l == null ? "" : str(l, "name"));
        leader.addProperty("slug", l == null ? null : str(l, "slug"));
        o.add("leader", leader);
        return o;
    }

    /** A membership as the team's members list reads it (TeamMembersModel). */
    private JsonObject membershipView(Request r, JsonObject ms) {
        JsonObject o = Store.without(ms, "member");
        JsonObject m = store.memberById(ms.get("member").getAsInt());
        JsonObject member = new JsonObject();
        for (String k : new String[]{"id", "name", "email", "mobile", "slug", "gender", "profession", "address"})
            member.add(k, m.get(k));
        member.addProperty("photo", r.media(str(m, "photo")));
        o.add("member", member);
        return o;
    }

    private JsonArray membersOf(Request r, JsonObject t) {
        JsonArray list = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("members"))
            if (bool(e.getAsJsonObject(), "is_active")) list.add(membershipView(r, e.getAsJsonObject()));
        return list;
    }

    // ---- routes -----------------------------------------------------------------------------------

    /** GET teams/?status=active: the caller's teams. */
    private Reply myTeams(Request r) {
        JsonObject caller = r.member();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("teams")) {
            JsonObject t = e.getAsJsonObject();
            if (bool(t, "is_active") && membership(t, caller) != null) list.add(brief(r, t, caller));
        }
        return Reply.ok(results(list));
    }

    /** POST teams/ (multipart name, code, description, optional file photo): a new team led by the caller. */
    private Reply create(Request r) {
        JsonObject caller = r.member();
        if (store.feature("admin_only_teams_creation")) return Reply.refused("Only an admin can create teams.");
        String name = r.required("name");
        String code = r.required("code").toUpperCase();
        if (store.find("teams", "code", code) != null) return Reply.refused("A team with the code " + code + " already exists.");
        JsonObject t = new JsonObject();
        t.addProperty("id", store.nextId("teams"));
        String slug = name.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
        if (slug.isEmpty() || store.find("teams", "slug", slug) != null) slug = slug + "-" + t.get("id").getAsInt();
        t.addProperty("slug", slug);
        t.addProperty("name", name);
        t.addProperty("code", code);
        t.addProperty("description", r.field("description") == null ? "" : r.field("description").trim());
        Upload photo = r.file("photo");
        t.addProperty("photo", photo == null ? null : store.keep("media/teams/" + slug + "-" + photo.filename, photo));
        t.addProperty("created_at", LocalDate.now().toString());
        t.addProperty("is_active", true);
        for (String k : new String[]{"company_name", "gstin", "tan"}) t.add(k, null);
        t.addProperty("share_coupons", false);
        t.addProperty("share_credits", false);
        t.addProperty("allow_members_to_book", false);
        JsonObject address = new JsonObject();
        for (String k : new String[]{"address_line_1", "address_line_2", "city", "state", "country", "postal_code", "full_address"})
            address.add(k, null);
        t.add("address", address);
        t.add("members", new JsonArray());
        store.list("teams").add(t);
        addMember(t, caller.get("id").getAsInt());
        JsonObject ms = membership(t, caller);
        ms.addProperty("is_leader", true);
        ms.addProperty("is_admin", true);
        return Reply.status(201, Reply.envelope(false, "Team " + name + " created."));
    }

    /** GET teams/{slug}/?app=ios: the team with its members, bookings, credit packs and coupons. */
    private Reply details(Request r) {
        JsonObject t = myTeam(r);
        JsonObject caller = r.member();
        JsonObject o = Store.without(t, "members");
        o.addProperty("photo", r.media(str(t, "photo")));
        o.addProperty("number_of_members", activeCount(t));
        o.addProperty("user_level", isLeader(t, caller) ? "Leader" : "Member");
        o.add("members", membersOf(r, t));
        o.add("team_bookings", bookings.teamRows(r, t, caller));
        o.add("team_credit_packs", credits.packsOf(r, "team", str(t, "slug")));
        JsonArray coupons = credits.couponsOf(r, "team", str(t, "slug"), null, null);
        for (JsonElement c : coupons) CreditRoutes.withTeam(c.getAsJsonObject(), t, caller);
        o.add("team_coupons", coupons);
        return Reply.ok(o);
    }

    /** PUT teams/{slug}/ (multipart: the create fields, company and address fields, the three flags): the leader edits. */
    private Reply edit(Request r) {
        JsonObject t = myTeam(r);
        if (!isLeader(t, r.member())) return Reply.refused("Only the leader can edit the team.");
        String name = r.required("name");
        String code = r.required("code").toUpperCase();
        JsonObject other = store.find("teams", "code", code);
        if (other != null && other != t) return Reply.refused("A team with the code " + code + " already exists.");
        t.addProperty("name", name);
        t.addProperty("code", code);
        for (String k : new String[]{"description", "company_name", "gstin", "tan"})
            if (r.field(k) != null) t.addProperty(k, r.field(k).trim());
        for (String k : new String[]{"share_credits", "share_coupons", "allow_members_to_book"})
            if (r.field(k) != null) t.addProperty(k, "true".equals(r.field(k)));
        JsonObject address = t.getAsJsonObject("address");
        for (String k : new String[]{"address_line_1", "address_line_2", "city", "postal_code", "country"})
            if (r.field(k) != null) address.addProperty(k, r.field(k).trim());
        StringBuilder full = new StringBuilder();
        for (String k : new String[]{"address_line_1", "address_line_2", "city", "postal_code", "country"}) {
            String v = str(address, k);
            if (v != null && !v.isEmpty()) full.append(full.length() == 0 ? "" : ", ").append(v);
        }
        address.addProperty("full_address", full.length() == 0 ? null : full.toString());
        Upload photo = r.file("photo");
        if (photo != null) t.addProperty("photo", store.keep("media/teams/" + str(t, "slug") + "-" + photo.filename, photo));
        return Reply.done("Team details updated.");
    }

    /** POST members/{slug}/join/ (form team_code): asks to join the team with that code. */
    private Reply join(Request r) {
        JsonObject caller = r.member();
        JsonObject t = store.find("teams", "code", r.required("team_code").toUpperCase());
        if (t == null || !bool(t, "is_active")) return Reply.refused("No team found with this code.");
        if (membership(t, caller) != null) return Reply.refused("You are already a member of " + str(t, "name") + ".");
        if (pending("team_requests", t, caller.get("id").getAsInt()) != null)
            return Reply.refused("You have already asked to join " + str(t, "name") + ".");
        JsonObject req = new JsonObject();
        req.addProperty("id", store.nextId("team_requests"));
        req.addProperty("team", str(t, "slug"));
        req.addProperty("member", caller.get("id").getAsInt());
        req.addProperty("status", "Pending");
        req.addProperty("created_at", LocalDate.now().toString());
        store.list("team_requests").add(req);
        return Reply.done("Your request to join " + str(t, "name") + " has been sent to its leader.");
    }

    /** GET members/{slug}/invites/: the invites the caller has received and not yet answered. */
    private Reply receivedInvites(Request r) {
        JsonObject caller = r.member();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("team_invites")) {
            JsonObject inv = e.getAsJsonObject();
            JsonObject t = store.find("teams", "slug", str(inv, "team"));
            if (inv.get("member").getAsInt() != caller.get("id").getAsInt() || !"Pending".equals(str(inv, "status"))
                    || t == null || !bool(t, "is_active")) continue;
            JsonObject team = new JsonObject();
            for (String k : new String[]{"slug", "name", "created_at", "description"}) team.add(k, t.get(k));
            team.addProperty("photo", r.media(str(t, "photo")));
            team.addProperty("number_of_members", activeCount(t));
            JsonObject o = new JsonObject();
            o.add("id", inv.get("id"));
            o.add("team", team);
            o.add("created_at", inv.get("created_at"));
            list.add(o);
        }
        return Reply.ok(results(list));
    }

    /** POST teams/{slug}/invites/ (form member_email): a member of the team invites a registered member. */
    private Reply invite(Request r) {
        JsonObject t = myTeam(r);
        JsonObject invitee = store.memberByEmail(r.required("member_email"));
        if (invitee == null) return Reply.refused("No member is registered with this email.");
        if (membership(t, invitee) != null) return Reply.refused(str(invitee, "name") + " is already in this team.");
        if (pending("team_invites", t, invitee.get("id").getAsInt()) != null)
            return Reply.refused(str(invitee, "name") + " has already been invited.");
        JsonObject inv = new JsonObject();
        inv.addProperty("id", store.nextId("team_invites"));
        inv.addProperty("team", str(t, "slug"));
        inv.addProperty("member", invitee.get("id").getAsInt());
        inv.addProperty("invited_by", r.member().get("id").getAsInt());
        inv.addProperty("status", "Pending");
        inv.addProperty("created_at", LocalDate.now().toString());
        store.list("team_invites").add(inv);
        return Reply.done("An invite has been sent to " + str(invitee, "email") + ".");
    }

    /**
     * PUT teams/{slug}/invites/{id}/ (form is_accepted): the invitee accepts (joins) or declines;
     * the team's leader may cancel it (is_accepted=false).
     */
    private Reply answerInvite(Request r) {
        JsonObject caller = r.member();
        JsonObject t = team(r.group(1));
        JsonObject inv = store.find("team_invites", "id", r.group(2));
        if (inv == null || !str(t, "slug").equals(str(inv, "team"))) throw new Fail(404, "Not found.");
        if (!"Pending".equals(str(inv, "status"))) return Reply.refused("This invite has already been answered.");
        boolean accepted = "true".equals(r.required("is_accepted"));
        if (inv.get("member").getAsInt() == caller.get("id").getAsInt()) {
            inv.addProperty("status", accepted ? "Accepted" : "Declined");
            if (!accepted) return Reply.done("You declined the invite to " + str(t, "name") + ".");
            if (membership(t, caller) == null) addMember(t, caller.get("id").getAsInt());
            return Reply.done("You are now a member of " + str(t, "name") + ".");
        }
        if (!isLeader(t, caller) || accepted) throw new Fail(403, "You do not have permission to perform this action.");
        inv.addProperty("status", "Cancelled");
        return Reply.done("The invite to " + str(store.memberById(inv.get("member").getAsInt()), "name") + " has been cancelled.");
    }

    /** PUT teams/{slug}/requests/{id}/ (form is_accepted): the leader accepts or declines a join request. */
    private Reply answerRequest(Request r) {
        JsonObject t = myTeam(r);
        if (!isLeader(t, r.member())) throw new Fail(403, "You do not have permission to perform this action.");
        JsonObject req = store.find("team_requests", "id", r.group(2));
        if (req == null || !str(t, "slug").equals(str(req, "team"))) throw new Fail(404, "Not found.");
        if (!"Pending".equals(str(req, "status"))) return Reply.refused("This request has already been answered.");
        boolean accepted = "true".equals(r.required("is_accepted"));
        req.addProperty("status", accepted ? "Accepted" : "Declined");
        JsonObject m = store.memberById(req.get("member").getAsInt());
        if (!accepted) return Reply.done("The request of " + str(m, "name") + " has been declined.");
        if (membership(t, m) == null) addMember(t, m.get("id").getAsInt());
        return Reply.done(str(m, "name") + " has joined the team.");
    }

    /**
     * GET teams/{slug}/members/[?exclude_booking=<booking slug>]: the active members (less those assigned to
     * that booking); with source=Invited the pending invites, with
     * source=Requested the pending join requests ({id, member{name, photo, slug, email}}).
     */
    private Reply members(Request r) {
        JsonObject t = myTeam(r);
        String source = r.query.get("source");
        if (source == null) {
            JsonObject b = r.query.containsKey("exclude_booking") ? store.find("bookings", "slug", r.query.get("exclude_booking")) : null;
            JsonArray list = new JsonArray();
            for (JsonElement e : membersOf(r, t))
                if (b == null || !b.has("assigned") || !b.getAsJsonArray("assigned").contains(e.getAsJsonObject().getAsJsonObject("member").get("id"))) list.add(e);
            return Reply.ok(results(list));
        }
        String key = "Invited".equals(source) ? "team_invites" : "Requested".equals(source) ? "team_requests" : null;
        if (key == null) throw new Fail(400, "source: Unknown value.");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (!str(t, "slug").equals(str(o, "team")) || !"Pending".equals(str(o, "status"))) continue;
            JsonObject m = store.memberById(o.get("member").getAsInt());
            JsonObject member = new JsonObject();
            for (String k : new String[]{"name", "slug", "email"}) member.add(k, m.get(k));
            member.addProperty("photo", r.media(str(m, "photo")));
            JsonObject item = new JsonObject();
            item.add("id", o.get("id"));
            item.add("member", member);
            list.add(item);
        }
        return Reply.ok(results(list));
    }

    /** POST teams/{slug}/members/leave/ (form is_active=false): the caller leaves; a leader must hand over first. */
    private Reply leave(Request r) {
        JsonObject t = myTeam(r);
        JsonObject ms = membership(t, r.member());
        if (bool(ms, "is_leader")) return Reply.refused("Transfer your leadership to another member before leaving.");
        ms.addProperty("is_active", false);
        return Reply.done("You have left " + str(t, "name") + ".");
    }

    /** PUT teams/{slug}/members/{membership id}/remove/ (form is_active=false): the leader removes a member. */
    private Reply remove(Request r) {
        JsonObject t = myTeam(r);
        if (!isLeader(t, r.member())) return Reply.refused("Only the leader can remove members.");
        for (JsonElement e : t.getAsJsonArray("members")) {
            JsonObject ms = e.getAsJsonObject();
            if (!r.group(2).equals(str(ms, "id")) || !bool(ms, "is_active")) continue;
            if (bool(ms, "is_leader")) return Reply.refused("The leader cannot be removed.");
            ms.addProperty("is_active", false);
            return Reply.done(str(store.memberById(ms.get("member").getAsInt()), "name") + " has been removed from the team.");
        }
        throw new Fail(404, "Not found.");
    }

    /** PUT teams/{slug}/leadership/ (form leader = member id): the leader hands the team to another member. */
    private Reply transferLeadership(Request r) {
        JsonObject t = myTeam(r);
        JsonObject caller = r.member();
        if (!isLeader(t, caller)) return Reply.refused("Only the leader can transfer the leadership.");
        JsonObject next;
        try {
            next = store.memberById(Integer.parseInt(r.required("leader")));
        } catch (NumberFormatException e) {
            next = null;
        }
        JsonObject to = next == null ? null : membership(t, next);
        if (to == null) return Reply.refused("That member is not in this team.");
        JsonObject from = membership(t, caller);
        from.addProperty("is_leader", false);
        from.addProperty("is_admin", false);
        to.addProperty("is_leader", true);
        to.addProperty("is_admin", true);
        return Reply.done(str(next, "name") + " is now the leader of " + str(t, "name") + ".");
    }

    /** GET teams/{slug}/creditpacks/?status=Active|Inactive|All: the team's credit packs. */
    private Reply creditPacks(Request r) {
        JsonObject t = myTeam(r);
        String status = r.query.getOrDefault("status", "All");
        JsonArray list = new JsonArray();
        for (JsonElement e : credits.packsOf(r, "team", str(t, "slug")))
            if ("All".equals(status) || "Active".equals(status) == bool(e.getAsJsonObject(), "is_usable")) list.add(e);
        return Reply.ok(results(list));
    }
}
