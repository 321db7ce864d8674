/*
 * Backend stand-in for tests: the credit packs, coupons (resource credits), transfers and purchases routes.
 * Packs on sale are "credit_packs"; the packs a member or a team holds are "assigned_credit_packs"
 * (remaining_amount in credits); resource credits held are "coupons" (remaining_usage in 30-minute
 * blocks), redeemed into "coupon_redemptions"; transfers are "credit_transfers" (seed-credits.json; other
 * areas' seeds hold packs and coupons in these same shapes, and their routes render them with these views).
 * A transfer moves the credits at once into a pack of the transferee and stays "Pending" until the
 * sender cancels it, which moves back what the transferee has not used.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;

import static backend.BackendServer.V1;
import static backend.BackendServer.V2;
import static backend.BackendServer.results;
import static backend.Store.bool;
import static backend.Store.membership;
import static backend.Store.str;

final class CreditRoutes {

    private final Store store;

    CreditRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        CreditRoutes c = new CreditRoutes(server.store);
        server.route("GET", V1 + "members/([\\w-]+)/creditpacks/", c::memberPacks);
        server.route("GET", V1 + "members/([\\w-]+)/creditpacks/(\\d+)/", c::memberPack);
        server.route("POST", V1 + "members/([\\w-]+)/creditpacks/transfer/", c::transfer);
        server.route("PUT", V1 + "creditpacks/transfers/(\\d+)/cancel/", c::cancelTransfer);
        server.route("GET", V1 + "creditpacks/", c::packsOnSale);
        server.route("GET", V1 + "teams/tm/", c::myTeamsOffers);
        server.route("GET", V1 + "teams/([\\w-]+)/creditpacks/(\\d+)/", c::teamPack);
        server.route("GET", V1 + "members/([\\w-]+)/coupons/(\\d+)/", c::memberCoupon);
        server.route("GET", V1 + "teams/([\\w-]+)/coupons/(\\d+)/", c::teamCoupon);
        server.route("POST", V1 + "members/([\\w-]+)/coupons/redeem/", c::redeem);
        server.route("POST", V1 + "teams/([\\w-]+)/coupons/redeem/", c::redeem);
        server.route("POST", V2 + "bookings/check30/", c::couponSlots);
        // ---- also served by the locations area's routes (reconciled at merge) ----
        server.route("GET", V1 + "members/([\\w-]+)/coupons/", c::memberCoupons);
        server.route("GET", V1 + "resourcetypes/", c::resourceTypes);
        server.route("GET", V1 + "locations/listing/", c::locationListing);
        server.route("GET", V1 + "teams/([\\w-]+)/coupons/", c::teamCoupons);
    }

    // ---- who may see what -----------------------------------------------------------------------

    private static String userLevel(JsonObject team, JsonObject member) {
        return bool(membership(team, member), "is_leader") ? "Leader" : "Member";
    }

    /** The team the path names, which the caller must belong to. */
    private JsonObject myTeam(Request r, JsonObject member) {
        JsonObject team = store.find("teams", "slug", r.group(1));
        if (team == null) throw new Fail(404, "Not found.");
        if (membership(team, member) == null) throw new Fail(403, "You are not a member of this team.");
        return team;
    }

    /** The record of key with that id held by the member (owner "member") or the team (owner "team"), else 404. */
    private JsonObject held(String key, String id, String owner, String slug) {
        JsonObject o = store.find(key, "id", id);
        if (o == null || !slug.equals(str(o, owner))) throw new Fail(404, "Not found.");
        return o;
    }

    private static boolean current(JsonObject o) {
        LocalDate today = LocalDate.now();
        return !today.isBefore(LocalDate.parse(str(o, "valid_from"))) && !today.isAfter(LocalDate.parse(str(o, "valid_till")));
    }

    private static JsonObject nameAndPhoto(Request r, JsonObject m) {
        if (m == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("name", str(m, "name"));
        o.addProperty("email", str(m, "email"));
        o.addProperty("slug", str(m, "slug"));
        o.addProperty("photo", r.media(str(m, "photo")));
        return o;
    }

    // ---- credit packs ---------------------------------------------------------------------------

    /** A pack on sale as the app reads credit_pack: with its service and icon as a full URL. */
    private static JsonObject packOnSale(Request r, JsonObject p) {
        JsonObject o = p.deepCopy();
        o.getAsJsonObject("service").addProperty("icon", r.media(str(p.getAsJsonObject("service"), "icon")));
        return o;
    }

    /** A held pack as the app reads it: the pack on sale inside, usable while current, its sender, the name and slug of the booking that issued it. */
    JsonObject packView(Request r, JsonObject held) {
        JsonObject o = Store.without(held, "member", "team", "credit_pack", "sender_member");
        o.add("credit_pack", packOnSale(r, store.find("credit_packs", "id", held.get("credit_pack").getAsInt())));
        o.addProperty("is_usable", current(held));
        String sender = str(held, "sender_member");
        o.add("sender_member", nameAndPhoto(r, sender == null ? null : store.memberBySlug(sender)));
        JsonObject b = store.find("bookings", "slug", str(held, "booking"));
        if (b != null) {
            JsonObject booking = new JsonObject();
            booking.add("name", b.get("name"));
            booking.add("slug", b.get("slug"));
            o.add("booking", booking);
        }
        return o;
    }

    JsonArray packsOf(Request r, String owner, String slug) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("assigned_credit_packs"))
            if (slug.equals(str(e.getAsJsonObject(), owner))) list.add(packView(r, e.getAsJsonObject()));
        return list;
    }

    /** GET members/<slug>/creditpacks/: the member's own packs, usable or not. */
    private Reply memberPacks(Request r) {
        return Reply.ok(results(packsOf(r, "member", str(r.self(), "slug"))));
    }

    /** GET members/<slug>/creditpacks/<id>/: one of the member's packs with the transfers sent from it. */
    private Reply memberPack(Request r) {
        JsonObject m = r.self();
        JsonObject o = packView(r, held("assigned_credit_packs", r.group(2), "member", str(m, "slug")));
        JsonArray transfers = new JsonArray();
        for (JsonElement e : store.list("credit_transfers")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("member_pack").getAsInt() != o.get("id").getAsInt()) continue;
            JsonObject v = Store.without(t, "member_pack", "sender", "transferee", "received_pack");
            v.add("transferee", nameAndPhoto(r, store.memberBySlug(str(t, "transferee"))));
            transfers.add(v);
        }
        o.add("transfers", transfers);
        return Reply.ok(o);
    }

    /** GET teams/<slug>/creditpacks/<id>/: one of the team's packs, for its members. */
    private Reply teamPack(Request r) {
        JsonObject team = myTeam(r, r.member());
        return Reply.ok(packView(r, held("assigned_credit_packs", r.group(2), "team", str(team, "slug"))));
    }

    /** POST members/<slug>/creditpacks/transfer/ (form transferee_email, transfer_amount, member_pack). */
    private Reply transfer(Request r) {
        JsonObject m = r.self();
        String email = r.required("transferee_email");
        int amount;
        try {
            amount = Integer.parseInt(r.required("transfer_amount"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "transfer_amount: A valid integer is required.");
        }
        JsonObject pack = held("assigned_credit_packs", r.required("member_pack"), "member", str(m, "slug"));
        JsonObject onSale = store.find("credit_packs", "id", pack.get("credit_pack").getAsInt());
        JsonObject to = store.memberByEmail(email);
        if (to == null) return Reply.refused("No member found with the email " + email + ".");
        if (to == m) return Reply.refused("You can't transfer credits to yourself.");
        if (!bool(onSale, "is_transferrable")) return Reply.refused("This credit pack is not transferable.");
        if (!current(pack)) return Reply.refused("This credit pack is not usable.");
        int remaining = pack.get("remaining_amount").getAsInt();
        if (amount < 1 || amount > remaining) return Reply.refused("You can transfer 1 to " + remaining + " credits from this pack.");
        pack.addProperty("remaining_amount", remaining - amount);
        JsonObject received = pack.deepCopy();
        received.addProperty("id", store.nextId("assigned_credit_packs"));
        received.addProperty("member", str(to, "slug"));
        received.addProperty("remaining_amount", amount);
        received.addProperty("assigned_on", LocalDate.now().toString());
        received.addProperty("source", "Transferred");
        received.addProperty("sender_member", str(m, "slug"));
        store.list("assigned_credit_packs").add(received);
        JsonObject t = new JsonObject();
        t.addProperty("id", store.nextId("credit_transfers"));
        t.addProperty("member_pack", pack.get("id").getAsInt());
        t.addProperty("sender", str(m, "slug"));
        t.addProperty("transferee", str(to, "slug"));
        t.addProperty("received_pack", received.get("id").getAsInt());
        t.addProperty("transfer_amount", amount);
        t.addProperty("created_at", LocalDateTime.now().toString());
        t.addProperty("transfer_status", "Pending");
        store.list("credit_transfers").add(t);
        return Reply.done(amount + " credits have been transferred to " + str(to, "name") + ".");
    }

    /** PUT creditpacks/transfers/<id>/cancel/ (form transfer_status=Cancelled): the sender takes back a pending transfer. */
    private Reply cancelTransfer(Request r) {
        JsonObject m = r.member();
        JsonObject t = store.find("credit_transfers", "id", r.group(1));
        if (t == null || !str(m, "slug").equals(str(t, "sender"))) throw new Fail(404, "Not found.");
        if (!"Cancelled".equals(r.required("transfer_status"))) return Reply.refused("Only cancelling a transfer is allowed.");
        if (!"Pending".equals(str(t, "transfer_status"))) return Reply.refused("This transfer is already " + str(t, "transfer_status").toLowerCase() + ".");
        JsonObject received = store.find("assigned_credit_packs", "id", t.get("received_pack").getAsInt());
        int amount = t.get("transfer_amount").getAsInt();
        if (received.get("remaining_amount").getAsInt() < amount)
            return Reply.refused("The transferee has already used some of these credits.");
        received.addProperty("remaining_amount", 0);
        JsonObject pack = store.find("assigned_credit_packs", "id", t.get("member_pack").getAsInt());
        pack.addProperty("remaining_amount", pack.get("remaining_amount").getAsInt() + amount);
        t.addProperty("transfer_status", "Cancelled");
        return Reply.done("The transfer has been cancelled and " + amount + " credits are back in your pack.");
    }

    /** GET creditpacks/?location=<slug>&status=enabled: the packs on sale at a location. */
    private Reply packsOnSale(Request r) {
        r.member();
        String location = r.query.get("location");
        boolean enabledOnly = "enabled".equals(r.query.get("status"));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("credit_packs")) {
            JsonObject p = e.getAsJsonObject();
            if (location != null && !location.equals(str(p, "location_slug"))) continue;
            if (enabledOnly && !bool(p, "is_enabled")) continue;
            list.add(packOnSale(r, p));
        }
        return Reply.ok(results(list));
    }

    /** GET teams/tm/?app=ios&list=creditpacks|coupons: each of the caller's teams with its packs or coupons. */
    private Reply myTeamsOffers(Request r) {
        JsonObject m = r.member();
        boolean coupons = "coupons".equals(r.query.get("list"));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("teams")) {
            JsonObject team = e.getAsJsonObject();
            JsonObject mine = membership(team, m);
            if (mine == null) continue;
            JsonObject o = new JsonObject();
            o.add("id", team.get("id"));
            o.addProperty("name", str(team, "name"));
            o.addProperty("slug", str(team, "slug"));
            o.addProperty("user_level", userLevel(team, m));
            if (coupons) o.add("team_coupons", couponsOf(r, "team", str(team, "slug"), null, null));
            else o.add("team_credit_packs", packsOf(r, "team", str(team, "slug")));
            list.add(o);
        }
        return Reply.ok(results(list));
    }

    // ---- coupons (resource credits) -------------------------------------------------------------

    /** A held coupon as the app reads it: resource types in full, the location's timings, usable while current and not used up. */
    JsonObject couponView(Request r, JsonObject held) {
        JsonObject o = Store.without(held, "member", "team");
        JsonObject coupon = o.getAsJsonObject("coupon");
        JsonArray types = new JsonArray();
        for (JsonElement t : held.getAsJsonObject("coupon").getAsJsonArray("resource_types")) {
            JsonObject rt = t.isJsonPrimitive() ? store.find("resource_types", "id", t.getAsInt()) : t.getAsJsonObject();
            types.add(resourceType(r, rt));
        }
        coupon.add("resource_types", types);
        JsonObject loc = store.locationBySlug(str(coupon, "location_slug"));
        if (loc != null && coupon.getAsJsonArray("location_timings").size() == 0) {
            JsonArray timings = loc.getAsJsonArray("timings").deepCopy();
            for (int i = 0; i < timings.size(); i++) timings.get(i).getAsJsonObject().addProperty("day_of_week", i);
            coupon.add("location_timings", timings);
        }
        o.addProperty("is_usable", current(held) && held.get("remaining_usage").getAsDouble() > 0 ? "true" : "false");
        return o;
    }

    private static JsonObject resourceType(Request r, JsonObject rt) {
        JsonObject o = rt.deepCopy();
        JsonArray photos = new JsonArray();
        for (JsonElement p : rt.getAsJsonArray("photos")) {
            JsonObject photo = new JsonObject();
            photo.addProperty("url", r.media(str(p.getAsJsonObject(), "url")));
            photos.add(photo);
        }
        o.add("photos", photos);
        return o;
    }

    private static boolean covers(JsonObject view, String typeSlug) {
        for (JsonElement t : view.getAsJsonObject("coupon").getAsJsonArray("resource_types"))
            if (typeSlug.equals(str(t.getAsJsonObject(), "slug"))) return true;
        return false;
    }

    /** The coupons held by owner slug; status Active = usable only, Inactive = the others, Next7 = usable ones ending within 7 days; resource_type = a type slug they cover. */
    JsonArray couponsOf(Request r, String owner, String slug, String status, String typeSlug) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("coupons")) {
            if (!slug.equals(str(e.getAsJsonObject(), owner))) continue;
            JsonObject o = couponView(r, e.getAsJsonObject());
            boolean usable = "true".equals(str(o, "is_usable"));
            if ("Active".equals(status) && !usable || "Inactive".equals(status) && usable) continue;
            if ("Next7".equals(status) && (!usable || LocalDate.parse(str(o, "valid_till")).isAfter(LocalDate.now().plusDays(7)))) continue;
            if (typeSlug != null && !covers(o, typeSlug)) continue;
            list.add(o);
        }
        return list;
    }

    /** A team coupon carries its team's sharing flags and the caller's level in that team. */
    static JsonObject withTeam(JsonObject view, JsonObject team, JsonObject member) {
        JsonObject t = new JsonObject();
        for (String k : new String[]{"id", "name", "slug", "allow_members_to_book", "share_credits", "share_coupons"}) t.add(k, team.get(k));
        view.add("team", t);
        view.addProperty("user_level", userLevel(team, member));
        return view;
    }

    /** GET members/<slug>/coupons/?status=&resource_type=: the member's resource credits. */
    private Reply memberCoupons(Request r) {
        JsonObject m = r.self();
        return Reply.ok(results(couponsOf(r, "member", str(m, "slug"), r.query.get("status"), r.query.get("resource_type"))));
    }

    /** GET teams/<slug>/coupons/?status=&resource_type=: the team's resource credits, for its members. */
    private Reply teamCoupons(Request r) {
        JsonObject m = r.member();
        JsonObject team = myTeam(r, m);
        JsonArray list = couponsOf(r, "team", str(team, "slug"), r.query.get("status"), r.query.get("resource_type"));
        for (JsonElement e : list) withTeam(e.getAsJsonObject(), team, m);
        return Reply.ok(results(list));
    }

    /** GET members/<slug>/coupons/<id>/ */
    private Reply memberCoupon(Request r) {
        JsonObject m = r.self();
        return Reply.ok(couponView(r, held("coupons", r.group(2), "member", str(m, "slug"))));
    }

    /** GET teams/<slug>/coupons/<id>/ */
    private Reply teamCoupon(Request r) {
        JsonObject m = r.member();
        JsonObject team = myTeam(r, m);
        return Reply.ok(withTeam(couponView(r, held("coupons", r.group(2), "team", str(team, "slug"))), team, m));
    }

    /** The 30-minute blocks a redemption takes: period_multiples blocks for Hours/Minutes credits, else that many access periods. */
    private static int blocks(JsonObject coupon, int multiples) {
        String unit = str(coupon, "access_period_unit");
        if (unit.contains("Hours") || unit.contains("Minutes")) return multiples;
        return multiples * coupon.get("access_period").getAsInt() / 30;
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s);
        } catch (DateTimeParseException e) {
            throw new Fail(400, "start_date: Date has wrong format. Use yyyy-MM-dd.");
        }
    }

    private static LocalTime time(String s) {
        try {
            return LocalTime.parse(s.length() == 4 ? "0" + s : s);
        } catch (DateTimeParseException e) {
            throw new Fail(400, "start_time: Time has wrong format. Use HH:mm.");
        }
    }

    /** The location's timing for that day ({day, is_open_on_day, open_time, close_time}), null when closed or a holiday. */
    private static JsonObject openOn(JsonObject loc, LocalDate day) {
        for (JsonElement h : loc.getAsJsonArray("holidays"))
            if (day.toString().equals(str(h.getAsJsonObject(), "date_of_holiday"))) return null;
        JsonObject t = loc.getAsJsonArray("timings").get(day.getDayOfWeek().getValue() % 7).getAsJsonObject();
        return bool(t, "is_open_on_day") ? t : null;
    }

    /** Resources of the type taken by redemptions overlapping [from, to) on that day. */
    private int taken(JsonObject type, LocalDate day, LocalTime from, LocalTime to) {
        int n = 0;
        for (JsonElement e : store.list("coupon_redemptions")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("resource_type").getAsInt() != type.get("id").getAsInt() || !day.toString().equals(str(b, "start_date"))) continue;
            if (str(b, "start_time") == null) n++;
            else if (time(str(b, "start_time")).isBefore(to) && from.isBefore(time(str(b, "end_time")))) n++;
        }
        return n;
    }

    /** POST api/v2/bookings/check30/ (form member_coupon|team_coupon, start_date, resource_type slug): the day's 30-minute slots. */
    private Reply couponSlots(Request r) {
        String id = r.field("member_coupon") != null ? r.field("member_coupon") : r.required("team_coupon");
        JsonObject held = store.find("coupons", "id", id);
        if (held == null) throw new Fail(404, "Resource credit not found.");
        JsonObject type = store.find("resource_types", "slug", r.required("resource_type"));
        if (type == null) throw new Fail(404, "Resource type not found.");
        LocalDate day = date(r.required("start_date"));
        if (day.isBefore(LocalDate.now())) throw new Fail(400, "Bookings can't start in the past.");
        if (day.isAfter(LocalDate.parse(str(held, "valid_till")))) throw new Fail(400, "This resource credit expires before that day.");
        JsonObject t = openOn(store.locationBySlug(str(held.getAsJsonObject("coupon"), "location_slug")), day);
        JsonObject o = new JsonObject();
        o.addProperty("plan_closed", t == null);
        JsonArray slots = new JsonArray();
        if (t != null) {
            LocalTime close = time(str(t, "close_time"));
            for (LocalTime s = time(str(t, "open_time")); s.isBefore(close) && !s.plusMinutes(30).isAfter(close); s = s.plusMinutes(30)) {
                JsonObject slot = new JsonObject();
                slot.addProperty("slot_start", s.toString());
                slot.addProperty("slot_end", s.plusMinutes(30).toString());
                slot.addProperty("available", String.valueOf(Math.max(0, type.get("number_of_enabled_resources").getAsInt() - taken(type, day, s, s.plusMinutes(30)))));
                slots.add(slot);
            }
        }
        o.add("slots", slots);
        return Reply.ok(o);
    }

    /**
     * POST members/<slug>/coupons/redeem/ (member_coupon) or teams/<slug>/coupons/redeem/ (team, team_coupon), with
     * start_date, start_time (Hours/Minutes credits), period_multiples, units_required, resource_type id, extra_info,
     * pay_at_desk: books the resource and takes the blocks off the credit's remaining usage.
     */
    private Reply redeem(Request r) {
        JsonObject m = r.member();
        boolean forTeam = r.path.startsWith(V1 + "teams/");
        JsonObject held;
        if (forTeam) {
            JsonObject team = myTeam(r, m);
            if (!String.valueOf(team.get("id")).equals(r.required("team"))) throw new Fail(400, "team: This is not the team of the URL.");
            if (!bool(membership(team, m), "is_leader") && !bool(team, "share_coupons"))
                throw new Fail(403, "The leader has disabled resource credits sharing.");
            held = held("coupons", r.required("team_coupon"), "team", str(team, "slug"));
        } else {
            held = held("coupons", r.required("member_coupon"), "member", str(r.self(), "slug"));
        }
        JsonObject coupon = held.getAsJsonObject("coupon");
        JsonObject type = store.find("resource_types", "id", r.required("resource_type"));
        if (type == null || !covers(couponView(r, held), str(type, "slug"))) throw new Fail(400, "This resource credit can't be used for that resource type.");
        LocalDate day = date(r.required("start_date"));
        if (!current(held) || day.isBefore(LocalDate.parse(str(held, "valid_from"))) || day.isAfter(LocalDate.parse(str(held, "valid_till"))))
            throw new Fail(400, "This resource credit is not valid on " + day + ".");
        if (day.isBefore(LocalDate.now())) throw new Fail(400, "Bookings can't start in the past.");
        JsonObject open = openOn(store.locationBySlug(str(coupon, "location_slug")), day);
        if (open == null) throw new Fail(400, "The location is closed on " + day + ".");
        int multiples;
        try {
            multiples = Integer.parseInt(r.required("period_multiples"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "period_multiples: A valid integer is required.");
        }
        int blocks = blocks(coupon, multiples);
        if (multiples < 1 || blocks < 1) throw new Fail(400, "period_multiples: Choose a duration.");
        double remaining = held.get("remaining_usage").getAsDouble();
        if (blocks > remaining) throw new Fail(400, "This resource credit has only " + (int) (remaining * 30) + " minutes left.");
        double daily = held.get("daily_remaining_usage").getAsDouble();
        if (bool(coupon, "has_daily_limit") && blocks > daily) throw new Fail(400, "This resource credit has only " + (int) (daily * 30) + " minutes left today.");
        JsonObject b = new JsonObject();
        String unit = str(coupon, "access_period_unit");
        if (unit.contains("Hours") || unit.contains("Minutes")) {
            LocalTime from = time(r.required("start_time"));
            LocalTime to = from.plusMinutes(30L * blocks);
            if (from.isBefore(time(str(open, "open_time"))) || to.isAfter(time(str(open, "close_time"))) || !to.isAfter(from))
                throw new Fail(400, "The location is open from " + str(open, "open_time") + " to " + str(open, "close_time") + " that day.");
            if (taken(type, day, from, to) >= type.get("number_of_enabled_resources").getAsInt())
                throw new Fail(400, "No " + str(type, "name") + " is free at that time.");
            b.addProperty("start_time", from.toString());
            b.addProperty("end_time", to.toString());
        }
        b.addProperty("id", store.nextId("coupon_redemptions"));
        b.addProperty("coupon", held.get("id").getAsInt());
        b.addProperty("member", str(m, "slug"));
        b.addProperty("team", forTeam ? r.group(1) : null);
        b.addProperty("resource_type", type.get("id").getAsInt());
        b.addProperty("start_date", day.toString());
        b.addProperty("blocks", blocks);
        b.addProperty("extra_info", r.field("extra_info"));
        store.list("coupon_redemptions").add(b);
        held.addProperty("remaining_usage", remaining - blocks);
        held.addProperty("daily_remaining_usage", Math.max(0, daily - blocks));
        return Reply.status(201, BackendServer.detail(str(type, "name") + " booked on " + day + " with " + str(coupon, "name") + "."));
    }

    // ---- shared look-ups (served here for this area's screens) ----------------------------------

    /** GET resourcetypes/?location=<slug>&show=coupon: the location's enabled resource types. */
    private Reply resourceTypes(Request r) {
        String location = r.query.get("location");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("resource_types")) {
            JsonObject t = e.getAsJsonObject();
            if (bool(t, "is_enabled") && (location == null || location.equals(str(t, "location_slug")))) list.add(resourceType(r, t));
        }
        return Reply.ok(results(list));
    }

    /** GET locations/listing/: the enabled locations with their address and first photo. */
    private Reply locationListing(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.locations) {
            JsonObject l = e.getAsJsonObject();
            if (!"enabled".equals(str(l, "status"))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "slug", "address"}) o.add(k, l.get(k));
            JsonArray photos = l.getAsJsonArray("photos");
            o.addProperty("photo", photos.size() == 0 ? null : r.media(str(photos.get(0).getAsJsonObject(), "url")));
            list.add(o);
        }
        return Reply.ok(results(list));
    }
}
