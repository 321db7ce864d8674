/*
 * Backend stand-in for tests: the locations, plans, quick booking and booking a plan, and discounts routes.
 * Locations (with their timings, holidays and plans) come from seed.json; discounts, queries and the
 * rest from seed-locations.json. Prices, taxes and free seats are computed from the plan, the request
 * and the bookings already in the store. A booking is stored as the bookings area keeps it (bookings,
 * with its payment_schedules entry and, paid online, its transaction); resource credits are the
 * credits area's "coupons" (remaining_usage in 30-minute blocks), teams the teams area's.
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
import java.time.format.TextStyle;
import java.util.Locale;

import static backend.BackendServer.V1;
import static backend.BackendServer.V2;
import static backend.BackendServer.results;
import static backend.Store.bool;
import static backend.Store.str;

final class LocationRoutes {

    /** GST on every booking, as the app's taxes breakdown shows it. */
    private static final double GST = 18;
    /** Convenience fee in percent on online payments. */
    private static final double CONVENIENCE_PERCENT = 2;

    private final Store store;

    private LocationRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        LocationRoutes l = new LocationRoutes(server.store);
        server.route("GET", V1 + "locations/", l::allLocations);
        server.route("GET", V1 + "locations/names/", l::locationNames);
        server.route("GET", V1 + "locations/([\\w-]+)", l::location);
        server.route("GET", V1 + "locations/([\\w-]+)/holidays/", l::holidays);
        server.route("GET", V1 + "plans/", l::plans);
        server.route("GET", V1 + "plans/([\\w-]+)/", l::plan);
        server.route("POST", V1 + "bookings/check30/", l::timeSlots);
        server.route("POST", V2 + "bookings/check/", l::check);
        server.route("POST", V2 + "teams/([\\w-]+)/bookings/check/", l::check);
        server.route("POST", V1 + "queries/request-only/", r -> l.query(r, "request-only"));
        server.route("POST", V1 + "queries/callback/", r -> l.query(r, "callback"));
        server.route("GET", V1 + "discounts/", l::discounts);
        server.route("GET", V1 + "locations/([\\w-]+)/discounts/([\\w-]+)/check/", l::checkDiscount);
        server.route("POST", V1 + "bookings/", l::book);
        server.route("POST", V1 + "teams/bookings/", l::book);
    }

    // ---- locations ------------------------------------------------------------------------------

    private boolean enabled(JsonObject o) {
        return "enabled".equals(str(o, "status"));
    }

    private JsonObject enabledLocation(String slug) {
        JsonObject loc = store.locationBySlug(slug);
        if (loc == null || !enabled(loc)) throw new Fail(404, "Location not found.");
        return loc;
    }

    private JsonArray photos(Request r, JsonArray from) {
        JsonArray out = new JsonArray();
        for (JsonElement e : from) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("url", r.media(str(p, "url")));
            out.add(p);
        }
        return out;
    }

    private JsonArray services(Request r, JsonObject loc) {
        JsonArray out = new JsonArray();
        for (JsonElement e : loc.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("icon", r.media(str(s, "icon")));
            s.addProperty("paid", bool(s, "is_paid"));
            out.add(s);
        }
        return out;
    }

    private static JsonObject timing(JsonObject loc, LocalDate date) {
        String day = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
        for (JsonElement e : loc.getAsJsonArray("timings"))
            if (day.equals(str(e.getAsJsonObject(), "day"))) return e.getAsJsonObject();
        return null;
    }

    private static boolean openOn(JsonObject loc, LocalDate date) {
        JsonObject t = timing(loc, date);
        return t != null && bool(t, "is_open_on_day");
    }

    private boolean hasEnabledPlans(JsonObject loc) {
        for (JsonElement p : loc.getAsJsonArray("plans")) if (enabled(p.getAsJsonObject())) return true;
        return false;
    }

    /** GET locations/ with a token: the enabled locations with their address, timings, photos and services. */
    private Reply allLocations(Request r) {
        r.member();
        JsonArray list = new JsonArray();
        for (JsonElement e : store.locations) {
            JsonObject loc = e.getAsJsonObject();
            if (!enabled(loc)) continue;
            JsonObject o = Store.without(loc, "plans", "holidays", "community_manager", "status");
            o.addProperty("has_enabled_plans", hasEnabledPlans(loc));
            o.addProperty("open_today", openOn(loc, LocalDate.now()));
            o.add("photos", photos(r, loc.getAsJsonArray("photos")));
            o.add("services", services(r, loc));
            list.add(o);
        }
        return Reply.ok(results(list));
    }

    /** GET locations/names/?app=ios: name, slug and start_bookings_from of the enabled locations. */
    private Reply locationNames(Request r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.locations) {
            JsonObject loc = e.getAsJsonObject();
            if (!enabled(loc)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", str(loc, "name"));
            o.addProperty("slug", str(loc, "slug"));
            o.add("start_bookings_from", loc.get("start_bookings_from"));
            list.add(o);
        }
        return Reply.ok(results(list));
    }

    /** GET locations/<slug>?source=app: one location's details; the caller's redeemable credits there. */
    private Reply location(Request r) {
        JsonObject m = r.member();
        JsonObject loc = enabledLocation(r.group(1));
        JsonObject o = Store.without(loc, "plans", "holidays", "status");
        o.add("photos", photos(r, loc.getAsJsonArray("photos")));
        o.add("services", services(r, loc));
        if (loc.get("community_manager").isJsonObject()) {
            JsonObject cm = loc.getAsJsonObject("community_manager").deepCopy();
            cm.addProperty("photo", r.media(str(cm, "photo")));
            o.add("community_manager", cm);
        }
        boolean member = false, team = false;
        for (JsonElement e : store.list("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(loc, "slug").equals(str(c.getAsJsonObject("coupon"), "location_slug")) || c.get("remaining_usage").getAsDouble() <= 0) continue;
            if (str(m, "slug").equals(str(c, "member"))) member = true;
            if (c.has("team") && memberOfTeam(m, str(c, "team")) != null) team = true;
        }
        o.addProperty("can_member_redeem_coupon", member);
        o.addProperty("can_team_redeem_coupon", team);
        return Reply.ok(o);
    }

    /** GET locations/<slug>/holidays/: the location's holidays, oldest first, with their day names. */
    private Reply holidays(Request r) {
        JsonObject loc = enabledLocation(r.group(1));
        JsonArray list = new JsonArray();
        for (JsonElement e : loc.getAsJsonArray("holidays")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            h.addProperty("day_name", LocalDate.parse(str(h, "date_of_holiday")).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
            list.add(h);
        }
        return Reply.ok(results(list));
    }

    // ---- plans ----------------------------------------------------------------------------------

    private JsonObject planById(String id) {
        for (JsonElement l : store.locations)
            for (JsonElement p : l.getAsJsonObject().getAsJsonArray("plans"))
                if (id.equals(str(p.getAsJsonObject(), "id")) || id.equals(str(p.getAsJsonObject(), "slug")))
                    return p.getAsJsonObject();
        return null;
    }

    private JsonObject locationOf(JsonObject plan) {
        for (JsonElement l : store.locations)
            if (l.getAsJsonObject().getAsJsonArray("plans").contains(plan)) return l.getAsJsonObject();
        return null;
    }

    /** A plan as the app's plan lists read it: resource type with photo and photos, the location's timings. */
    private JsonObject planView(Request r, JsonObject plan, JsonObject loc) {
        JsonObject o = Store.without(plan, "status");
        JsonObject rt = plan.getAsJsonObject("resource_type").deepCopy();
        JsonArray photos = photos(r, rt.getAsJsonArray("photos"));
        rt.add("photos", photos);
        rt.addProperty("photo", photos.size() > 0 ? str(photos.get(0).getAsJsonObject(), "url") : null);
        o.add("resource_type", rt);
        JsonArray timings = new JsonArray();
        JsonArray days = loc.getAsJsonArray("timings");
        for (int i = 0; i < days.size(); i++) {
            JsonObject t = days.get(i).getAsJsonObject().deepCopy();
            t.addProperty("id", plan.get("id").getAsInt() * 10 + i);
            t.addProperty("day_of_week", i);
            timings.add(t);
        }
        o.add("timings", timings);
        return o;
    }

    /** GET plans/?location=<slug>&status=enabled[&resource_type=<slug>]: the location's plans. */
    private Reply plans(Request r) {
        JsonObject loc = enabledLocation(String.valueOf(r.query.get("location")));
        String type = r.query.get("resource_type");
        JsonArray list = new JsonArray();
        for (JsonElement e : loc.getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            if (!enabled(p)) continue;
            if (type != null && !type.equals(str(p.getAsJsonObject("resource_type"), "slug"))) continue;
            list.add(planView(r, p, loc));
        }
        return Reply.ok(results(list));
    }

    /** GET plans/<slug>/?source=app: one plan with its location, benefits and services. */
    private Reply plan(Request r) {
        JsonObject plan = planById(r.group(1));
        if (plan == null || !enabled(plan)) throw new Fail(404, "Plan not found.");
        JsonObject loc = locationOf(plan);
        JsonObject o = planView(r, plan, loc);
        JsonObject where = new JsonObject();
        where.addProperty("slug", str(loc, "slug"));
        where.addProperty("name", str(loc, "name"));
        where.add("address", loc.get("address"));
        where.add("photos", photos(r, loc.getAsJsonArray("photos")));
        o.add("location", where);
        o.addProperty("taxable_price", plan.get("price").getAsString());
        for (String k : new String[]{"is_overnight", "is_partial_access"}) if (!o.has(k)) o.addProperty(k, false);
        for (String k : new String[]{"plancreditpack_set", "plancoupon_set", "planservice_set"})
            if (!o.has(k)) o.add(k, new JsonArray());
        return Reply.ok(o);
    }

    // ---- booking a seat -------------------------------------------------------------------------

    private static boolean byTime(JsonObject plan) {
        String unit = str(plan, "access_period_unit");
        return unit.startsWith("Hour") || unit.startsWith("Minute");
    }

    private static int minutes(JsonObject plan) {
        int period = plan.get("access_period").getAsInt();
        return str(plan, "access_period_unit").startsWith("Hour") ? period * 60 : period;
    }

    private static LocalDate parseDate(String s) {
        try {
            return LocalDate.parse(s);
        } catch (RuntimeException e) {
            throw new Fail(400, "start_date: Enter a valid date (yyyy-MM-dd).");
        }
    }

    private static boolean holiday(JsonObject loc, LocalDate date) {
        for (JsonElement h : loc.getAsJsonArray("holidays"))
            if (date.toString().equals(str(h.getAsJsonObject(), "date_of_holiday"))) return true;
        return false;
    }

    /** Units of the resource type the plan books for people: a meeting room seats its capacity. */
    private static int resourceUnits(JsonObject plan, int people) {
        JsonObject rt = plan.getAsJsonObject("resource_type");
        int capacity = rt.get("capacity").getAsInt();
        return bool(rt, "is_meeting_room") ? (people + capacity - 1) / capacity : people;
    }

    /** Units of the plan's resource type booked (not cancelled) on date, overlapping [from, to) for timed plans. */
    private int unitsBooked(JsonObject plan, LocalDate date, LocalTime from, LocalTime to) {
        String type = str(plan.getAsJsonObject("resource_type"), "slug");
        int n = 0;
        for (JsonElement e : store.list("bookings")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject booked = planById(String.valueOf(str(b.getAsJsonObject("plan"), "id")));
            if (booked == null || !type.equals(str(booked.getAsJsonObject("resource_type"), "slug")) || "Cancelled".equals(str(b, "booking_status"))) continue;
            LocalDate start = LocalDate.parse(str(b, "start_date")), end = LocalDate.parse(str(b, "end_date"));
            if (date.isBefore(start) || date.isAfter(end)) continue;
            if (from != null && byTime(booked)) {
                LocalTime bs = LocalTime.parse(str(b, "start_time")), be = LocalTime.parse(str(b, "end_time"));
                if (!bs.isBefore(to) || !be.isAfter(from)) continue;
            }
            n += resourceUnits(booked, b.get("units_required").getAsInt());
        }
        return n;
    }

    /** POST bookings/check30/ (form start_date, plan): whether the plan is closed that day, else its 30-minute slots. */
    private Reply timeSlots(Request r) {
        JsonObject plan = planById(r.required("plan"));
        if (plan == null) throw new Fail(404, "Plan not found.");
        LocalDate date = parseDate(r.required("start_date"));
        JsonObject loc = locationOf(plan);
        JsonObject o = new JsonObject();
        boolean closed = !openOn(loc, date) || holiday(loc, date);
        o.addProperty("plan_closed", closed);
        JsonArray slots = new JsonArray();
        if (!closed) {
            JsonObject t = timing(loc, date);
            int enabledUnits = plan.getAsJsonObject("resource_type").get("number_of_enabled_resources").getAsInt();
            LocalTime close = LocalTime.parse(str(t, "close_time"));
            for (LocalTime s = LocalTime.parse(str(t, "open_time")); s.plusMinutes(minutes(plan)).compareTo(close) <= 0; s = s.plusMinutes(30)) {
                JsonObject slot = new JsonObject();
                slot.addProperty("slot_start", s + ":00");
                slot.addProperty("slot_end", s.plusMinutes(30) + ":00");
                slot.addProperty("available", Math.max(0, enabledUnits - unitsBooked(plan, date, s, s.plusMinutes(30))));
                slots.add(slot);
            }
        }
        o.add("slots", slots);
        return Reply.ok(o);
    }

    /** A booking request priced from the plan: the shared part of bookings/check/ and bookings/. */
    private final class Quote {
        final JsonObject plan, loc;
        final LocalDate start, end;
        final LocalTime from, to;
        final int units, resourceUnits, multiples, free;
        final double base, discount, taxable, tax, total;
        final JsonObject coupon;
        final double couponMinutes;

        Quote(Request r) {
            plan = planById(r.required("plan"));
            if (plan == null) throw new Fail(404, "Plan not found.");
            loc = locationOf(plan);
            start = parseDate(r.required("start_date"));
            if (start.isBefore(LocalDate.now())) throw new Fail(400, "Bookings can't start in the past.");
            String from = str(loc, "start_bookings_from");
            if (from != null && start.isBefore(LocalDate.parse(from)))
                throw new Fail(400, "Bookings at " + str(loc, "name") + " open on " + from + ".");
            if (!openOn(loc, start) || holiday(loc, start))
                throw new Fail(400, str(loc, "name") + " is closed on " + start + ".");
            try {
                units = Integer.parseInt(r.required("units_required"));
                multiples = Integer.parseInt(r.required("period_multiples"));
            } catch (NumberFormatException e) {
                throw new Fail(400, "Choose the number of people and the duration.");
            }
            if (units < 1 || multiples < 1) throw new Fail(400, "Choose the number of people and the duration.");
            JsonObject rt = plan.getAsJsonObject("resource_type");
            resourceUnits = resourceUnits(plan, units);
            int period = plan.get("access_period").getAsInt() * multiples;
            String unit = str(plan, "access_period_unit");
            if (byTime(plan)) {
                this.from = LocalTime.parse(r.required("start_time"));
                to = this.from.plusMinutes((long) minutes(plan) * multiples);
                end = start;
                if (to.isAfter(LocalTime.parse(str(timing(loc, start), "close_time"))) || to.isBefore(this.from))
                    throw new Fail(400, "The booking must end before the location closes.");
            } else {
                this.from = null;
                to = null;
                end = (unit.startsWith("Month") ? start.plusMonths(period) : unit.startsWith("Week") ? start.plusWeeks(period) : start.plusDays(period)).minusDays(1);
            }
            free = rt.get("number_of_enabled_resources").getAsInt() - unitsBooked(plan, start, this.from, to);
            base = plan.get("price").getAsDouble() * resourceUnits * multiples;
            String code = r.field("discount_code");
            double off = 0;
            if (code != null && !code.isEmpty()) {
                JsonObject d = discount(str(loc, "slug"), code);
                if (d == null) throw new Fail(400, "The discount code " + code + " is not valid here.");
                off = round(base * d.get("percentage").getAsDouble() / 100);
            }
            String couponId = r.field("member_coupon") != null ? r.field("member_coupon") : r.field("team_coupon");
            coupon = couponId == null ? null : store.find("coupons", "id", couponId);
            if (couponId != null && coupon == null) throw new Fail(400, "Resource credit not found.");
            double minutesBooked = byTime(plan) ? minutes(plan) * multiples : 0;
            if (coupon != null) {
                double have = coupon.get("remaining_usage").getAsDouble() * 30;
                couponMinutes = Math.min(have, minutesBooked > 0 ? minutesBooked : have);
                off += minutesBooked > 0 ? round((base - off) * couponMinutes / minutesBooked) : base - off;
            } else couponMinutes = 0;
            discount = Math.min(off, base);
            taxable = base - discount;
            tax = round(taxable * GST / 100);
            total = round(taxable + tax);
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private JsonObject discount(String location, String code) {
        for (JsonElement e : store.list("discounts")) {
            JsonObject d = e.getAsJsonObject();
            if (!code.equalsIgnoreCase(str(d, "code")) || !location.equals(str(d, "location"))) continue;
            LocalDate today = LocalDate.now();
            if (today.isBefore(LocalDate.parse(str(d, "valid_from"))) || today.isAfter(LocalDate.parse(str(d, "valid_till")))) continue;
            return d;
        }
        return null;
    }

    /** POST (v2) bookings/check/ or teams/<slug>/bookings/check/: free seats, price, taxes and payment entries. */
    private Reply check(Request r) {
        JsonObject m = r.member();
        if (r.path.startsWith(V2 + "teams/") && memberOfTeam(m, r.group(1)) == null)
            throw new Fail(403, "You are not a member of this team.");
        Quote q = new Quote(r);
        JsonObject o = Reply.envelope(false, q.free >= q.resourceUnits ? "Available."
                : "Only " + Math.max(q.free, 0) + " " + str(q.plan.getAsJsonObject("resource_type"), "name") + " left for these dates. We can call you back to arrange one.");
        o.addProperty("available", q.free >= q.resourceUnits);
        o.addProperty("request_callback", q.free < q.resourceUnits);
        o.addProperty("available_resources", String.valueOf(Math.max(q.free, 0)));
        JsonArray taxes = new JsonArray();
        JsonObject gst = new JsonObject();
        gst.addProperty("name", "GST");
        gst.addProperty("tax_amount", q.tax);
        gst.addProperty("percentage", GST);
        taxes.add(gst);
        o.add("taxes", taxes);
        JsonArray entries = new JsonArray();
        JsonObject entry = new JsonObject();
        entry.addProperty("amount", q.total);
        entry.addProperty("date_of_notif", q.start.toString());
        entries.add(entry);
        o.add("entries", entries);
        JsonObject total = new JsonObject();
        total.addProperty("total_amount", q.total);
        total.addProperty("discountable_amount", q.base);
        total.addProperty("security", 0);
        total.addProperty("total_tax_amount", q.tax);
        total.addProperty("advance_amount", 0);
        o.add("total", total);
        JsonObject current = new JsonObject();
        current.addProperty("amount", q.total);
        current.addProperty("min_amount", q.total);
        current.addProperty("min_amount_to_pay", q.total);
        o.add("current", current);
        o.addProperty("conv_flat", 0);
        o.addProperty("conv_per", CONVENIENCE_PERCENT);
        o.addProperty("discount", q.discount);
        o.addProperty("coupon_usage", q.coupon == null ? "0" : str(q.coupon, "remaining_usage"));
        o.addProperty("coupon_usage_access_period", q.couponMinutes);
        o.addProperty("can_book", ownBooking(m, q) == null);
        return Reply.ok(o);
    }

    /** The caller's own booking of the same plan on the same start (date and time), or null. */
    private JsonObject ownBooking(JsonObject m, Quote q) {
        for (JsonElement e : store.list("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (m.get("id").equals(b.get("member")) && !b.has("other_name") && !"Cancelled".equals(str(b, "booking_status"))
                    && str(q.plan, "id").equals(str(b.getAsJsonObject("plan"), "id"))
                    && q.start.toString().equals(str(b, "start_date"))
                    && (q.from == null || LocalTime.parse(str(b, "start_time")).equals(q.from)))
                return b;
        }
        return null;
    }

    /** POST queries/request-only/ or queries/callback/ (the booking form): records the member's request. */
    private Reply query(Request r, String kind) {
        JsonObject m = r.member();
        JsonObject plan = planById(r.required("plan"));
        if (plan == null) throw new Fail(404, "Plan not found.");
        JsonObject q = new JsonObject();
        q.addProperty("id", store.nextId("queries"));
        q.addProperty("type", kind);
        q.addProperty("member", str(m, "slug"));
        q.addProperty("plan", plan.get("id").getAsInt());
        for (String k : new String[]{"start_date", "units_required", "period_multiples", "start_time", "team"})
            q.addProperty(k, r.field(k));
        store.list("queries").add(q);
        return Reply.done("Thank you. Our team will get in touch with you about " + str(plan, "name") + " shortly.");
    }

    /** POST bookings/ or teams/bookings/: books the plan, at the desk or paid online, and answers the booking's slug. */
    private Reply book(Request r) {
        JsonObject m = r.member();
        boolean forTeam = r.path.equals(V1 + "teams/bookings/");
        JsonObject team = null;
        if (forTeam) {
            team = store.find("teams", "id", r.required("team"));
            if (team == null || memberOfTeam(m, str(team, "slug")) == null) throw new Fail(403, "You are not a member of this team.");
        }
        Quote q = new Quote(r);
        if (q.free < q.resourceUnits) return Reply.refused("Sorry, only " + Math.max(q.free, 0) + " left for these dates.");
        boolean atDesk = !"false".equals(r.field("pay_at_desk"));
        if (!atDesk) r.required("razorpay_payment_id");
        if (atDesk && q.total > 0 && !store.feature("pay_at_desk")) return Reply.refused("Paying at the desk is not enabled.");
        JsonObject b = new JsonObject();
        int id = store.nextId("bookings");
        b.addProperty("id", id);
        b.addProperty("slug", "bk-" + id);
        b.addProperty("name", str(q.plan, "name"));
        b.add("member", team == null ? m.get("id") : null);
        b.addProperty("team", team == null ? null : str(team, "slug"));
        b.add("booked_by", m.get("id"));
        JsonObject plan = new JsonObject();
        for (String k : new String[]{"id", "name", "access_period", "access_period_unit"}) plan.add(k, q.plan.get(k));
        plan.addProperty("location", str(q.loc, "slug"));
        b.add("plan", plan);
        JsonObject rt = q.plan.getAsJsonObject("resource_type"), type = new JsonObject();
        type.add("name", rt.get("name"));
        type.addProperty("photo", rt.getAsJsonArray("photos").size() > 0 ? str(rt.getAsJsonArray("photos").get(0).getAsJsonObject(), "url") : null);
        type.addProperty("is_meeting_room", bool(rt, "is_meeting_room"));
        b.add("resource_type", type);
        b.add("resources", new JsonArray());
        b.addProperty("units_required", q.units);
        b.addProperty("total_amount", String.format(Locale.ROOT, "%.2f", q.total));
        b.addProperty("start_date", q.start.toString());
        b.addProperty("end_date", q.end.toString());
        JsonObject hours = timing(q.loc, q.start);
        b.addProperty("start_time", q.from == null ? str(hours, "open_time") : q.from + ":00");
        b.addProperty("end_time", q.to == null ? str(hours, "close_time") : q.to + ":00");
        b.addProperty("booking_status", "Active");
        b.addProperty("closing_reason", "");
        b.addProperty("period_multiples", q.multiples);
        b.addProperty("show_coupons", false);
        b.addProperty("show_creditpacks", false);
        for (String k : new String[]{"other_name", "other_email", "other_number"})
            if (r.field(k) != null) b.addProperty(k, r.field(k));
        if (q.coupon != null) {
            double left = q.coupon.get("remaining_usage").getAsDouble() - Math.ceil(q.couponMinutes / 30);
            q.coupon.addProperty("remaining_usage", Math.max(left, 0));
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", store.nextId("payment_schedules"));
        entry.addProperty("booking", str(b, "slug"));
        entry.addProperty("amount", q.total);
        entry.addProperty("plan_amount", q.taxable);
        entry.addProperty("waived_amount", 0.0);
        entry.addProperty("date_of_adv_notif", LocalDate.now().toString());
        entry.addProperty("date_of_notif", q.start.toString());
        JsonArray items = new JsonArray();
        for (String[] item : new String[][]{{str(q.plan, "name") + " (" + q.units + " unit)", String.valueOf(q.taxable)}, {"GST " + (int) GST + "%", String.valueOf(q.tax)}}) {
            JsonObject line = new JsonObject();
            line.addProperty("description", item[0]);
            line.addProperty("amount", String.format(Locale.ROOT, "%.2f", Double.parseDouble(item[1])));
            items.add(line);
        }
        entry.add("line_items", items);
        store.list("payment_schedules").add(entry);
        if (!atDesk) {
            JsonObject tx = new JsonObject();
            int txId = store.nextId("transactions");
            tx.addProperty("id", txId);
            tx.addProperty("slug", "txn-" + txId);
            tx.add("member", m.get("id"));
            tx.add("entry", entry.get("id"));
            tx.addProperty("amount_paid", String.format(Locale.ROOT, "%.2f", q.total));
            tx.addProperty("convenience_fee", r.field("convenience_fee") == null ? 0 : Double.parseDouble(r.field("convenience_fee")));
            for (String[] kv : new String[][]{{"currency", "INR"}, {"method", "Razorpay"}, {"payment_method", "card"},
                    {"status", "captured"}, {"extra_info", ""}, {"label_for_data", "Card"}})
                tx.addProperty(kv[0], kv[1]);
            tx.addProperty("payment_id", r.field("razorpay_payment_id"));
            tx.addProperty("date_of_payment", LocalDate.now().toString());
            tx.addProperty("created_at", LocalDateTime.now().toString());
            tx.add("contact", m.get("mobile"));
            tx.add("email", m.get("email"));
            tx.add("data", null);
            store.list("transactions").add(tx);
        }
        store.list("bookings").add(b);
        JsonObject o = Reply.envelope(false, "Your booking of " + str(q.plan, "name") + " is confirmed.");
        o.addProperty("slug", str(b, "slug"));
        return Reply.ok(o);
    }

    // ---- discounts ------------------------------------------------------------------------------

    /** GET discounts/?location=<slug>: the discount codes valid today at the location. */
    private Reply discounts(Request r) {
        r.member();
        String location = String.valueOf(r.query.get("location"));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.list("discounts")) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("code") && discount(location, str(d, "code")) == d) list.add(Store.without(d, "location", "percentage"));
        }
        return Reply.ok(results(list));
    }

    /** GET locations/<slug>/discounts/<code>/check/: whether the code applies at the location today. */
    private Reply checkDiscount(Request r) {
        r.member();
        JsonObject d = discount(r.group(1), r.group(2));
        if (d == null) return Reply.refused("The code " + r.group(2) + " is not valid at this location.");
        return Reply.done(str(d, "name") + " applied.");
    }

    // ---- teams (the teams area's collection) ----------------------------------------------------

    /** The caller's membership record in the team with that slug ({id, member, is_leader, ...}), or null. */
    private JsonObject memberOfTeam(JsonObject m, String teamSlug) {
        JsonObject team = store.find("teams", "slug", teamSlug);
        if (team == null) return null;
        for (JsonElement e : team.getAsJsonArray("members"))
            if (e.getAsJsonObject().get("member").getAsInt() == m.get("id").getAsInt()) return e.getAsJsonObject();
        return null;
    }
}
