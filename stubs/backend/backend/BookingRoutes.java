/*
 * Backend stand-in for tests: the bookings, payment schedules, invoices and transactions routes —
 * a member's and a team's bookings, one booking's details, cancelling it, the members assigned to a
 * team booking, a booking's payment schedule and the credit packs and coupons issued with it, the
 * convenience fee, paying a schedule entry (the payment id is the one Razorpay would hand the app),
 * invoices and proforma invoices, and the member's transactions. Schedule amounts due and entry
 * statuses are worked out from the payments recorded against each entry.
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
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.V1;
import static backend.BackendServer.results;
import static backend.Store.bool;
import static backend.Store.membership;
import static backend.Store.str;

final class BookingRoutes {

    private static final DateTimeFormatter CANCEL_BY = DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.ENGLISH);

    private final Store store;
    private final CreditRoutes credits;

    BookingRoutes(Store store) {
        this.store = store;
        credits = new CreditRoutes(store);
    }

    static void register(BackendServer server) {
        BookingRoutes b = new BookingRoutes(server.store);
        server.route("GET", V1 + "members/([\\w-]+)/bookings/", b::memberBookings);
        server.route("GET", V1 + "bookings/schedule/", b::allSchedules);
        server.route("GET", V1 + "bookings/([\\w-]+)/?", b::memberBooking);
        server.route("PUT", V1 + "bookings/([\\w-]+)/cancel/", b::cancelMemberBooking);
        server.route("GET", V1 + "members/([\\w-]+)/bookings/([\\w-]+)/schedule/", b::memberSchedule);
        server.route("GET", V1 + "members/([\\w-]+)/bookings/([\\w-]+)/creditpacks/", b::memberCreditPacks);
        server.route("GET", V1 + "members/([\\w-]+)/bookings/([\\w-]+)/coupons/", b::memberCoupons);
        server.route("POST", V1 + "bookings/entry-payment/", b::payEntry);
        server.route("GET", V1 + "payments/convenience-info/", b::convenienceInfo);
        server.route("GET", V1 + "members/([\\w-]+)/invoices/", b::invoices);
        server.route("GET", V1 + "transactions/", b::transactions);
        server.route("GET", V1 + "transactions/([\\w-]+)/detail/", b::transaction);
        server.route("GET", V1 + "teams/tm/bookings/", b::teamBookings);
        server.route("GET", V1 + "teams/([\\w-]+)/bookings/", b::teamBookingList);
        server.route("POST", V1 + "teams/([\\w-]+)/bookings/entry-payment/", b::payEntry);
        server.route("GET", V1 + "teams/([\\w-]+)/bookings/([\\w-]+)/", b::teamBooking);
        server.route("PUT", V1 + "teams/([\\w-]+)/bookings/([\\w-]+)/cancel/", b::cancelTeamBooking);
        server.route("GET", V1 + "teams/([\\w-]+)/bookings/([\\w-]+)/schedule/", b::teamSchedule);
        server.route("GET", V1 + "teams/([\\w-]+)/bookings/([\\w-]+)/creditpacks/", b::teamCreditPacks);
        server.route("GET", V1 + "teams/([\\w-]+)/bookings/([\\w-]+)/coupons/", b::teamCoupons);
        server.route("GET", V1 + "teams/([\\w-]+)/bookings/([\\w-]+)/members/", b::bookingMembers);
        server.route("PUT", V1 + "teams/([\\w-]+)/bookings/([\\w-]+)/assign-members/", b::assignMembers);
        server.route("PUT", V1 + "teams/([\\w-]+)/bookings/([\\w-]+)/remove-members/", b::removeMember);
    }

    // ---- bookings ---------------------------------------------------------------------------------

    /** GET members/<slug>/bookings/?booking_status=Present|Pending|Past: the caller's own (not team) bookings. */
    private Reply memberBookings(Request r) {
        JsonObject m = r.self();
        String status = r.query.get("booking_status");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (!isOwn(b, m)) continue;
            boolean current = "Active".equals(str(b, "booking_status")) && !ended(b);
            if ("Present".equals(status) && !current || "Past".equals(status) && current
                    || "Pending".equals(status) && !paymentsDue(b)) continue;
            list.add(row(r, b));
        }
        return Reply.ok(results(list));
    }

    /** GET bookings/<slug> (no trailing slash, as the app asks): one of the caller's own bookings. */
    private Reply memberBooking(Request r) {
        JsonObject m = r.member();
        JsonObject b = store.find("bookings", "slug", r.group(1));
        if (b == null || !isOwn(b, m)) throw new Fail(404, "Not found.");
        return Reply.ok(detail(r, b));
    }

    /** PUT bookings/<slug>/cancel/ (form status=Cancelled). */
    private Reply cancelMemberBooking(Request r) {
        JsonObject b = store.find("bookings", "slug", r.group(1));
        if (b == null || !isOwn(b, r.member())) throw new Fail(404, "Not found.");
        return cancel(r, b);
    }

    private Reply cancel(Request r, JsonObject b) {
        if (!"Cancelled".equals(r.required("status"))) return Reply.refused("Unknown status.");
        if (!cancellable(b)) return Reply.refused("This booking can no longer be cancelled.");
        b.addProperty("booking_status", "Cancelled");
        b.addProperty("closing_reason", "Cancelled by member");
        return Reply.done("Your booking " + str(b, "name") + " has been cancelled.");
    }

    /** A booking as the booking lists read it (MyBookingModel). */
    private JsonObject row(Request r, JsonObject b) {
        JsonObject o = new JsonObject();
        o.add("id", b.get("id"));
        o.add("name", b.get("name"));
        o.add("slug", b.get("slug"));
        o.add("units_required", b.get("units_required"));
        JsonObject type = b.getAsJsonObject("resource_type").deepCopy();
        type.addProperty("photo", r.media(str(type, "photo")));
        JsonArray photos = new JsonArray();
        if (str(type, "photo") != null) photos.add(url(str(type, "photo")));
        type.add("photos", photos);
        o.add("resource_type", type);
        o.add("plan", plan(b));
        o.add("coupon", null);
        for (String k : new String[]{"start_date", "end_date", "start_time", "end_time", "total_amount", "booking_status",
                "show_coupons", "show_creditpacks"})
            o.add(k, b.get(k));
        o.addProperty("new_booking_status", newStatus(b));
        o.addProperty("payment_status_str", paymentsDue(b) ? "Payments Due" : "");
        o.add("topic", b.has("topic") ? b.get("topic") : new JsonArray());
        return o;
    }

    /** A booking as MyBookingDetailsActivity reads it: the row plus terms, resources, cancellation. */
    private JsonObject detail(Request r, JsonObject b) {
        JsonObject o = row(r, b);
        for (String k : new String[]{"security_paid", "security_to_refund", "notice_period", "notice_period_unit",
                "lockin_period", "lockin_period_unit", "escalation_period", "escalation_period_unit",
                "escalation_percentage", "late_fee_period", "late_fee_period_unit", "late_fee_percentage",
                "closing_reason", "period_multiples"})
            o.add(k, b.get(k));
        JsonArray resources = new JsonArray();
        for (JsonElement e : b.getAsJsonArray("resources")) {
            JsonObject res = new JsonObject();
            res.add("name", e);
            resources.add(res);
        }
        o.add("resources", resources);
        o.addProperty("is_cancellable", cancellable(b));
        o.addProperty("time_to_cancel_by", LocalDate.parse(str(b, "end_date")).format(CANCEL_BY) + " at 11:59 PM");
        JsonObject by = store.memberById(b.get("booked_by").getAsInt());
        JsonObject bookedBy = new JsonObject();
        bookedBy.add("name", by.get("name"));
        bookedBy.add("email", by.get("email"));
        bookedBy.addProperty("photo", r.media(str(by, "photo")));
        o.add("booked_by", bookedBy);
        return o;
    }

    private JsonObject plan(JsonObject b) {
        JsonObject p = b.getAsJsonObject("plan").deepCopy();
        JsonObject l = store.locationBySlug(str(p, "location"));
        JsonObject location = new JsonObject();
        location.add("name", l.get("name"));
        location.add("slug", l.get("slug"));
        location.add("address", l.get("address"));
        p.add("location", location);
        p.add("coupons", new JsonArray());
        p.add("credit_packs", new JsonArray());
        return p;
    }

    private static JsonObject url(String u) {
        JsonObject o = new JsonObject();
        o.addProperty("url", u);
        return o;
    }

    private static boolean ended(JsonObject b) {
        return LocalDate.parse(str(b, "end_date")).isBefore(LocalDate.now());
    }

    private static boolean cancellable(JsonObject b) {
        return "Active".equals(str(b, "booking_status")) && !ended(b);
    }

    static String newStatus(JsonObject b) {
        String status = str(b, "booking_status");
        if (!"Active".equals(status)) return status;
        if (ended(b)) return "Ended";
        return LocalDate.parse(str(b, "start_date")).isAfter(LocalDate.now()) ? "Upcoming" : "Active";
    }

    private boolean paymentsDue(JsonObject b) {
        for (JsonObject s : entries(b))
            if (amountDue(s) > 0 && !LocalDate.parse(str(s, "date_of_adv_notif")).isAfter(LocalDate.now())) return true;
        return false;
    }

    private static boolean isOwn(JsonObject b, JsonObject m) {
        return b.get("member") != null && !b.get("member").isJsonNull() && b.get("member").getAsInt() == m.get("id").getAsInt();
    }

    // ---- team bookings ----------------------------------------------------------------------------

    /** GET teams/tm/bookings/: the caller's active teams, each with its bookings (a member sees those assigned to them). */
    private Reply teamBookings(Request r) {
        JsonObject m = r.member();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("teams")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject seat = membership(t, m);
            if (seat == null || !bool(t, "is_active")) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "slug", "name", "photo", "share_coupons", "share_credits", "allow_members_to_book"})
                o.add(k, t.get(k));
            o.addProperty("user_level", bool(seat, "is_leader") ? "Leader" : "Member");
            o.add("team_bookings", teamRows(r, t, m));
            o.add("topic", new JsonArray());
            list.add(o);
        }
        return Reply.ok(results(list));
    }

    /** The team's bookings as rows (its leader sees them all, a member those assigned to them). */
    JsonArray teamRows(Request r, JsonObject t, JsonObject m) {
        JsonArray bookings = new JsonArray();
        for (JsonElement be : store.list("bookings")) {
            JsonObject b = be.getAsJsonObject();
            if (str(t, "slug").equals(str(b, "team")) && (leader(t, m) || assigned(b).contains(m.get("id"))))
                bookings.add(teamRow(r, b, t, m));
        }
        return bookings;
    }

    /** GET teams/<team>/bookings/?app=ios: the team's bookings, for a member of that team. */
    private Reply teamBookingList(Request r) {
        JsonObject m = r.member();
        return Reply.ok(results(teamRows(r, team(r.group(1), m), m)));
    }

    /** GET teams/<team>/bookings/<slug>/: a team booking for a member of that team. */
    private Reply teamBooking(Request r) {
        JsonObject m = r.member();
        JsonObject t = team(r.group(1), m);
        JsonObject o = teamRow(r, teamBookingOf(t, r.group(2)), t, m);
        JsonObject full = detail(r, teamBookingOf(t, r.group(2)));
        for (String k : o.keySet()) if (!full.has(k)) full.add(k, o.get(k));
        JsonObject team = new JsonObject();
        team.add("slug", t.get("slug"));
        team.addProperty("user_level", leader(t, m) ? "Leader" : "Member");
        full.add("team", team);
        return Reply.ok(full);
    }

    private JsonObject teamRow(Request r, JsonObject b, JsonObject t, JsonObject m) {
        JsonObject o = row(r, b);
        boolean lead = leader(t, m) && cancellable(b);
        o.add("team_slug", t.get("slug"));
        o.addProperty("team_booking_status", newStatus(b));
        o.addProperty("num_assigned", assigned(b).size());
        o.add("total_to_assign", b.get("units_required"));
        o.addProperty("can_assign", lead && assigned(b).size() < b.get("units_required").getAsInt());
        o.addProperty("can_remove", lead);
        return o;
    }

    /** PUT teams/<team>/bookings/<slug>/cancel/ (form status=Cancelled): the team's leader only. */
    private Reply cancelTeamBooking(Request r) {
        JsonObject m = r.member();
        JsonObject t = team(r.group(1), m);
        JsonObject b = teamBookingOf(t, r.group(2));
        if (!leader(t, m)) return Reply.refused("Only the team's leader can cancel this booking.");
        return cancel(r, b);
    }

    /** GET teams/<team>/bookings/<slug>/members/: the team members assigned to the booking. */
    private Reply bookingMembers(Request r) {
        JsonObject t = team(r.group(1), r.member());
        JsonObject b = teamBookingOf(t, r.group(2));
        JsonArray list = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("members"))
            if (assigned(b).contains(e.getAsJsonObject().get("member"))) list.add(seatView(r, e.getAsJsonObject()));
        return Reply.ok(results(list));
    }

    /** PUT teams/<team>/bookings/<slug>/assign-members/ (JSON {"members": [member id, ...]}): leader only, up to the units booked. */
    private Reply assignMembers(Request r) {
        JsonObject m = r.member();
        JsonObject t = team(r.group(1), m);
        JsonObject b = teamBookingOf(t, r.group(2));
        if (!leader(t, m)) return Reply.refused("Only the team's leader can assign members.");
        if (!cancellable(b)) return Reply.refused("Members can't be assigned to a booking that is " + newStatus(b).toLowerCase(Locale.ROOT) + ".");
        JsonArray ids = r.json == null || !r.json.isJsonObject() || !r.json.getAsJsonObject().has("members")
                ? new JsonArray() : r.json.getAsJsonObject().getAsJsonArray("members");
        if (ids.size() == 0) throw new Fail(400, "members: This field is required.");
        JsonArray assigned = assigned(b);
        if (assigned.size() + ids.size() > b.get("units_required").getAsInt())
            return Reply.refused("Only " + (b.get("units_required").getAsInt() - assigned.size()) + " more member(s) can be assigned to this booking.");
        for (JsonElement id : ids) {
            JsonObject seat = membership(t, id.getAsInt());
            if (seat == null) return Reply.refused("Member " + id.getAsString() + " is not in this team.");
            if (!assigned.contains(seat.get("member"))) assigned.add(seat.get("member"));
        }
        return Reply.done(ids.size() + " member(s) assigned to " + str(b, "name") + ".");
    }

    /** PUT teams/<team>/bookings/<slug>/remove-members/ (form members=<member id>): leader only. */
    private Reply removeMember(Request r) {
        JsonObject m = r.member();
        JsonObject t = team(r.group(1), m);
        JsonObject b = teamBookingOf(t, r.group(2));
        if (!leader(t, m)) return Reply.refused("Only the team's leader can remove members.");
        JsonObject member = store.memberById(Integer.parseInt(r.required("members")));
        if (member == null || !assigned(b).remove(member.get("id"))) return Reply.refused("This member is not assigned to the booking.");
        return Reply.done(str(member, "name") + " has been removed from " + str(b, "name") + ".");
    }

    private JsonObject seatView(Request r, JsonObject seat) {
        JsonObject member = store.memberById(seat.get("member").getAsInt());
        JsonObject who = new JsonObject();
        who.add("id", member.get("id"));
        who.add("name", member.get("name"));
        who.addProperty("photo", r.media(str(member, "photo")));
        JsonObject o = new JsonObject();
        o.add("id", seat.get("id"));
        o.add("is_leader", seat.get("is_leader"));
        o.add("member", who);
        return o;
    }

    /** The team the slug names, of which the caller must be a member. */
    private JsonObject team(String slug, JsonObject m) {
        JsonObject t = store.find("teams", "slug", slug);
        if (t == null || membership(t, m) == null) throw new Fail(404, "Not found.");
        return t;
    }

    private JsonObject teamBookingOf(JsonObject t, String slug) {
        JsonObject b = store.find("bookings", "slug", slug);
        if (b == null || !str(t, "slug").equals(str(b, "team"))) throw new Fail(404, "Not found.");
        return b;
    }

    private static boolean leader(JsonObject t, JsonObject m) {
        JsonObject seat = membership(t, m);
        return seat != null && bool(seat, "is_leader");
    }

    private static JsonArray assigned(JsonObject b) {
        if (!b.has("assigned")) b.add("assigned", new JsonArray());
        return b.getAsJsonArray("assigned");
    }

    // ---- payment schedules, credit packs, coupons -------------------------------------------------

    /** GET bookings/schedule/?status=due|upcoming: the entries of the caller's bookings and of the teams they lead (home). */
    private Reply allSchedules(Request r) {
        JsonObject m = r.member();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("bookings")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject t = str(b, "team") == null ? null : store.find("teams", "slug", str(b, "team"));
            if (isOwn(b, m) || t != null && leader(t, m))
                list.addAll(schedule(r, b, t == null ? "payments_for_entry" : "team_payments_for_entry").body.getAsJsonObject().getAsJsonArray("results"));
        }
        return Reply.ok(results(list));
    }

    /** GET members/<slug>/bookings/<booking>/schedule/?status=due|upcoming. */
    private Reply memberSchedule(Request r) {
        JsonObject m = r.self();
        JsonObject b = store.find("bookings", "slug", r.group(2));
        if (b == null || !isOwn(b, m)) throw new Fail(404, "Not found.");
        return schedule(r, b, "payments_for_entry");
    }

    /** GET teams/<team>/bookings/<booking>/schedule/?status=due|upcoming: the team's leader only. */
    private Reply teamSchedule(Request r) {
        JsonObject m = r.member();
        JsonObject t = team(r.group(1), m);
        JsonObject b = teamBookingOf(t, r.group(2));
        if (!leader(t, m)) throw new Fail(403, "Only the team's leader can view the payment schedule.");
        return schedule(r, b, "team_payments_for_entry");
    }

    private Reply schedule(Request r, JsonObject b, String paymentsKey) {
        String status = r.query.get("status");
        JsonArray list = new JsonArray();
        for (JsonObject s : entries(b)) {
            boolean notified = !LocalDate.parse(str(s, "date_of_adv_notif")).isAfter(LocalDate.now());
            if ("due".equals(status) && !(amountDue(s) > 0 && notified)
                    || "upcoming".equals(status) && !(amountDue(s) > 0 && !notified)) continue;
            list.add(entry(r, s, b, paymentsKey));
        }
        return Reply.ok(results(list));
    }

    /** A schedule entry with what has been paid against it and what is left to pay. */
    private JsonObject entry(Request r, JsonObject s, JsonObject b, String paymentsKey) {
        double paid = amountPaid(s);
        double due = amountDue(s);
        double planDue = Math.min(due, Math.max(0, s.get("plan_amount").getAsDouble() - paid));
        JsonObject o = new JsonObject();
        o.add("id", s.get("id"));
        o.add("amount", s.get("amount"));
        o.addProperty("amount_paid", paid);
        o.add("waived_amount", s.get("waived_amount"));
        o.addProperty("amount_due", due);
        o.addProperty("plan_amount_due", planDue);
        o.addProperty("min_amount_due", planDue);
        o.addProperty("additional_amount_due", due - planDue);
        o.addProperty("total_amount_to_pay", due);
        o.add("date_of_notif", s.get("date_of_notif"));
        o.add("date_of_adv_notif", s.get("date_of_adv_notif"));
        o.addProperty("entry_payment_status", entryStatus(s));
        o.add("invoice_obj", invoiceOf(r, s, "invoice"));
        o.add("pi_obj", invoiceOf(r, s, "pi"));
        JsonArray payments = new JsonArray();
        for (JsonElement e : store.list("transactions")) {
            JsonObject tx = e.getAsJsonObject();
            if (tx.get("entry").getAsInt() != s.get("id").getAsInt()) continue;
            JsonObject p = new JsonObject();
            p.add("date_of_payment", tx.get("date_of_payment"));
            p.add("payment_method", tx.get("payment_method"));
            p.addProperty("description", "Paid through " + str(tx, "method") + " (" + str(tx, "payment_id") + ")");
            p.add("amount_paid", tx.get("amount_paid"));
            payments.add(p);
        }
        o.add(paymentsKey, payments);
        o.add("line_items_for_entry", s.get("line_items"));
        JsonObject booking = new JsonObject();
        booking.add("name", b.get("name"));
        booking.add("slug", b.get("slug"));
        booking.add("team_slug", b.get("team"));
        o.add("booking", booking);
        return o;
    }

    private JsonElement invoiceOf(Request r, JsonObject s, String type) {
        for (JsonElement e : store.list("invoices")) {
            JsonObject i = e.getAsJsonObject();
            if (i.get("entry").getAsInt() == s.get("id").getAsInt() && type.equals(str(i, "type"))) {
                JsonObject o = new JsonObject();
                o.addProperty("invoice", r.media(str(i, "invoice")));
                return o;
            }
        }
        return null;
    }

    private JsonObject[] entries(JsonObject b) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("payment_schedules"))
            if (str(b, "slug").equals(str(e.getAsJsonObject(), "booking"))) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing(s -> str(s, "date_of_notif")));
        return list.toArray(new JsonObject[0]);
    }

    private double amountPaid(JsonObject s) {
        double paid = 0;
        for (JsonElement e : store.list("transactions")) {
            JsonObject tx = e.getAsJsonObject();
            if (tx.get("entry").getAsInt() == s.get("id").getAsInt()) paid += Double.parseDouble(str(tx, "amount_paid"));
        }
        return paid;
    }

    private double amountDue(JsonObject s) {
        return Math.max(0, s.get("amount").getAsDouble() - s.get("waived_amount").getAsDouble() - amountPaid(s));
    }

    private String entryStatus(JsonObject s) {
        if (amountDue(s) == 0) return "Paid";
        if (amountPaid(s) > 0) return "Partially Paid";
        return LocalDate.parse(str(s, "date_of_adv_notif")).isAfter(LocalDate.now()) ? "Upcoming" : "Due";
    }

    /** GET members/<slug>/bookings/<booking>/creditpacks/?status=Active|Inactive|All: the packs issued with the booking. */
    private Reply memberCreditPacks(Request r) {
        JsonObject m = r.self();
        JsonObject b = store.find("bookings", "slug", r.group(2));
        if (b == null || !isOwn(b, m)) throw new Fail(404, "Not found.");
        return issued(r, b, "assigned_credit_packs");
    }

    /** GET teams/<team>/bookings/<booking>/creditpacks/?status=...: the packs issued with a team booking. */
    private Reply teamCreditPacks(Request r) {
        JsonObject t = team(r.group(1), r.member());
        return issued(r, teamBookingOf(t, r.group(2)), "assigned_credit_packs");
    }

    /** GET teams/<team>/bookings/<booking>/coupons/?status=...: the resource credits issued with a team booking. */
    private Reply teamCoupons(Request r) {
        JsonObject t = team(r.group(1), r.member());
        return issued(r, teamBookingOf(t, r.group(2)), "coupons");
    }

    /** GET members/<slug>/bookings/<booking>/coupons/?status=...: the resource credits issued with the booking. */
    private Reply memberCoupons(Request r) {
        JsonObject m = r.self();
        JsonObject b = store.find("bookings", "slug", r.group(2));
        if (b == null || !isOwn(b, m)) throw new Fail(404, "Not found.");
        return issued(r, b, "coupons");
    }

    /** The held packs or coupons (the credits area's records and views) issued with the booking; status Active = usable, Inactive = not. */
    private Reply issued(Request r, JsonObject b, String key) {
        String status = r.query.get("status");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list(key)) {
            JsonObject c = e.getAsJsonObject();
            if (!str(b, "slug").equals(str(c, "booking")) && !issuedBy(c, "source_booking", b) && !issuedBy(c, "source_team_booking", b)) continue;
            JsonObject o = "coupons".equals(key) ? credits.couponView(r, c) : credits.packView(r, c);
            if ("Active".equals(status) && !bool(o, "is_usable") || "Inactive".equals(status) && bool(o, "is_usable")) continue;
            list.add(o);
        }
        return Reply.ok(results(list));
    }

    private static boolean issuedBy(JsonObject c, String key, JsonObject b) {
        return c.has(key) && c.get(key).isJsonObject() && str(b, "slug").equals(str(c.getAsJsonObject(key), "slug"));
    }

    // ---- payments, invoices, transactions ---------------------------------------------------------

    /** GET payments/convenience-info/: the flat and percentage convenience fee charged on online payments. */
    private Reply convenienceInfo(Request r) {
        r.member();
        return Reply.ok(store.seed.getAsJsonObject("payment_settings").deepCopy());
    }

    /**
     * POST bookings/entry-payment/ or teams/<team>/bookings/entry-payment/ (form razorpay_payment_id,
     * entry, amount_paid, convenience_fee): records the payment against the entry of one of the
     * caller's bookings (a team booking: the caller leads the team).
     */
    private Reply payEntry(Request r) {
        JsonObject m = r.member();
        String paymentId = r.required("razorpay_payment_id");
        JsonObject s = store.find("payment_schedules", "id", r.required("entry"));
        if (s == null) return Reply.refused("No such payment entry.");
        JsonObject b = store.find("bookings", "slug", str(s, "booking"));
        boolean team = r.path.startsWith(V1 + "teams/");
        if (team) {
            JsonObject t = team(r.group(1), m);
            if (!str(t, "slug").equals(str(b, "team"))) return Reply.refused("This entry is not of this team's bookings.");
            if (!leader(t, m)) return Reply.refused("Only the team's leader can pay for this booking.");
        } else if (!isOwn(b, m)) return Reply.refused("This entry is not of your bookings.");
        double amount;
        try {
            amount = Double.parseDouble(r.required("amount_paid"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "amount_paid: A valid number is required.");
        }
        if (amount <= 0 || amount > amountDue(s) + 0.001)
            return Reply.refused("The amount must be more than zero and at most the " + amountDue(s) + " due.");
        if (store.find("transactions", "payment_id", paymentId) != null) return Reply.refused("This payment has already been recorded.");
        JsonObject tx = new JsonObject();
        int id = store.nextId("transactions");
        tx.addProperty("id", id);
        tx.addProperty("slug", "txn-" + id);
        tx.add("member", m.get("id"));
        tx.add("entry", s.get("id"));
        tx.addProperty("amount_paid", String.format(Locale.ROOT, "%.2f", amount));
        tx.addProperty("convenience_fee", r.field("convenience_fee") == null ? 0 : Double.parseDouble(r.field("convenience_fee")));
        tx.addProperty("currency", "INR");
        tx.addProperty("date_of_payment", LocalDate.now().toString());
        tx.addProperty("created_at", LocalDateTime.now().toString());
        tx.addProperty("method", "Razorpay");
        tx.addProperty("payment_method", "card");
        tx.addProperty("status", "captured");
        tx.addProperty("payment_id", paymentId);
        tx.addProperty("extra_info", "");
        tx.add("contact", m.get("mobile"));
        tx.add("email", m.get("email"));
        tx.addProperty("label_for_data", "Card");
        JsonObject card = new JsonObject();
        card.add("name", m.get("name"));
        card.addProperty("last4", "1111");
        card.addProperty("network", "Visa");
        card.addProperty("type", "credit");
        tx.add("data", card);
        store.list("transactions").add(tx);
        return Reply.done("Payment of \u20B9" + str(tx, "amount_paid") + " received for " + str(b, "name") + ".");
    }

    /** GET members/<slug>/invoices/[?type=pi]: invoices (or proforma invoices) of the caller's bookings and of teams they lead. */
    private Reply invoices(Request r) {
        JsonObject m = r.self();
        String type = "pi".equals(r.query.get("type")) ? "pi" : "invoice";
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("invoices")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject s = store.find("payment_schedules", "id", i.get("entry").getAsString());
            JsonObject b = store.find("bookings", "slug", str(s, "booking"));
            JsonObject t = str(b, "team") == null ? null : store.find("teams", "slug", str(b, "team"));
            if (!type.equals(str(i, "type")) || !(isOwn(b, m) || t != null && leader(t, m))) continue;
            JsonObject entry = new JsonObject();
            entry.add("id", s.get("id"));
            entry.addProperty("type", t == null ? "booking" : "team_booking");
            entry.addProperty("amount_due", String.format(Locale.ROOT, "%.2f", amountDue(s)));
            entry.addProperty("entry_payment_status", entryStatus(s));
            entry.add("bill", null);
            JsonObject o = new JsonObject();
            o.add("id", i.get("id"));
            o.add("invoice_id", i.get("invoice_id"));
            o.addProperty("invoice", r.media(str(i, "invoice")));
            o.add("created_at", i.get("created_at"));
            o.add("updated_at", i.get("created_at"));
            o.add("invoice_date", i.get("created_at"));
            o.add("due_date", s.get("date_of_notif"));
            o.add("location", store.locationBySlug(str(b.getAsJsonObject("plan"), "location")).get("name"));
            if (t == null) o.add("team", null);
            else {
                JsonObject team = new JsonObject();
                team.add("slug", t.get("slug"));
                team.add("name", t.get("name"));
                o.add("team", team);
            }
            o.add("entry", entry);
            list.add(o);
        }
        return Reply.ok(results(list));
    }

    /** GET transactions/: the caller's payments, newest first. */
    private Reply transactions(Request r) {
        JsonObject m = r.member();
        JsonArray list = new JsonArray();
        JsonArray all = store.list("transactions");
        for (int n = all.size() - 1; n >= 0; n--) {
            JsonObject tx = all.get(n).getAsJsonObject();
            if (tx.get("member").getAsInt() != m.get("id").getAsInt()) continue;
            JsonObject s = store.find("payment_schedules", "id", tx.get("entry").getAsString());
            JsonObject o = new JsonObject();
            for (String k : new String[]{"slug", "amount_paid", "currency", "date_of_payment", "extra_info", "method",
                    "payment_method", "status", "payment_id", "created_at"})
                o.add(k, tx.get(k));
            o.add("member", m.get("name"));
            o.add("pay_for", store.find("bookings", "slug", str(s, "booking")).get("name"));
            list.add(o);
        }
        return Reply.ok(results(list));
    }

    /** GET transactions/<slug>/detail/: one of the caller's payments with its method's details. */
    private Reply transaction(Request r) {
        JsonObject m = r.member();
        JsonObject tx = store.find("transactions", "slug", r.group(1));
        if (tx == null || tx.get("member").getAsInt() != m.get("id").getAsInt()) throw new Fail(404, "Not found.");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"payment_method", "label_for_data", "convenience_fee", "contact", "email", "data"})
            o.add(k, tx.get(k));
        return Reply.ok(o);
    }
}
