/*
 * Backend stand-in for tests: the member account routes — sign in (email or phone), sign up,
 * forgot password, own profile, email OTP, device registration, and Google and LinkedIn sign-in
 * with OAuth-like token exchanges standing in for Google's and LinkedIn's.
 */
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Iterator;

import static backend.BackendServer.V1;
import static backend.BackendServer.results;
import static backend.Store.bool;
import static backend.Store.str;

final class AccountRoutes {

    private final Store store;

    private AccountRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        AccountRoutes a = new AccountRoutes(server.store);
        server.route("POST", V1 + "members/signin-token/", a::signIn);
        server.route("POST", V1 + "members/", a::signUp);
        server.route("GET", V1 + "members/", a::ownProfile);
        server.route("POST", V1 + "accounts/forgot-password/", a::forgotPassword);
        server.route("POST", V1 + "members/request-email-otp/", a::requestEmailOtp);
        server.route("POST", V1 + "members/confirm-email-otp/", a::confirmEmailOtp);
        server.route("GET", V1 + "devices/register/", a::isDeviceRegistered);
        server.route("POST", V1 + "devices/", a::registerDevice);
        server.route("POST", V1 + "devices/unregister/", a::unregisterDevice);
        server.route("POST", V1 + "members/login/gplus/", a::googleSignIn);
        server.route("POST", "oauth2/v4/token/", a::googleTokenExchange);
        server.route("POST", V1 + "members/login/linkedin/", a::linkedinSignIn);
        server.route("POST", "oauth/v2/accessToken/", a::linkedinTokenExchange);
    }

    /** Public view of a member: everything but the password and token key, photo as a full URL, a blank profession as "". */
    static JsonObject publicMember(Request r, JsonObject m) {
        JsonObject o = Store.without(m, "password", "key");
        o.addProperty("photo", r.media(str(m, "photo")));
        o.addProperty("profession", str(m, "profession") == null ? "" : str(m, "profession"));
        return o;
    }

    /** What sign-in, sign-up and social sign-in answer: the token key and the onboarding flags. */
    private static Reply signedIn(JsonObject m, String text) {
        JsonObject o = Reply.envelope(false, text);
        o.addProperty("key", str(m, "key"));
        o.addProperty("slug", str(m, "slug"));
        o.addProperty("email_verified", bool(m, "email_verified"));
        o.addProperty("verify_email", bool(m, "verify_email"));
        o.addProperty("add_docs", bool(m, "add_docs"));
        o.addProperty("admin_verified", bool(m, "admin_verified"));
        return Reply.ok(o);
    }

    /** POST members/signin-token/ (form username = email or phone, password). */
    private Reply signIn(Request r) {
        String username = r.required("username");
        String password = r.required("password");
        JsonObject m = username.contains("@") ? store.memberByEmail(username) : store.memberByMobile(username);
        if (m == null) return Reply.refused("No account found with this email or phone number.");
        if (!password.equals(str(m, "password"))) return Reply.refused("Incorrect password. Please try again.");
        if (!bool(m, "is_active")) return Reply.refused("This account has been deactivated.");
        return signedIn(m, "Signed in successfully.");
    }

    /** POST members/ (form name, email, password, mobile, source, referral_code): creates a member with a token. */
    private Reply signUp(Request r) {
        String name = r.required("name");
        String email = r.required("email");
        String password = r.required("password");
        String mobile = r.required("mobile");
        String referral = r.field("referral_code") == null ? "" : r.field("referral_code").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.refused("Enter a valid email address.");
        if (password.length() < 5) return Reply.refused("Your password must be at least 5 characters.");
        if (!mobile.matches("\\+?\\d{10,15}")) return Reply.refused("Enter a valid mobile number.");
        if (store.memberByEmail(email) != null) return Reply.refused("A member with this email already exists.");
        if (store.memberByMobile(mobile) != null) return Reply.refused("A member with this mobile number already exists.");
        JsonObject referrer = null;
        if (!referral.isEmpty() && store.feature("refcode_enabled")) {
            referrer = store.memberByReferralCode(referral);
            if (referrer == null) return Reply.refused("Invalid referral code.");
        }
        JsonObject m = store.addMember(name, email, mobile, password, false);
        m.addProperty("source", r.field("source"));
        m.addProperty("referred_by", referrer == null ? null : str(referrer, "slug"));
        return signedIn(m, "Your account has been created.");
    }

    /** GET members/ with a token: the caller's own profile as the only element of results. */
    private Reply ownProfile(Request r) {
        JsonArray list = new JsonArray();
        list.add(publicMember(r, r.member()));
        return Reply.ok(results(list));
    }

    /** POST accounts/forgot-password/ (form username = email or phone, user_type = Member). */
    private Reply forgotPassword(Request r) {
        String username = r.required("username");
        if (!"Member".equals(r.field("user_type"))) return Reply.refused("Unknown user type.");
        JsonObject m = username.contains("@") ? store.memberByEmail(username) : store.memberByMobile(username);
        if (m == null) return Reply.refused("No account found with this email.");
        JsonObject reset = new JsonObject();
        reset.addProperty("member", str(m, "slug"));
        reset.addProperty("token", Store.newToken(16));
        reset.addProperty("requested_at", LocalDateTime.now().toString());
        store.passwordResets.add(reset);
        return Reply.done("A link to reset your password has been sent to " + str(m, "email") + ".");
    }

    /** POST members/request-email-otp/ with a token: issues a fresh 6-digit code (replacing any earlier one). */
    private Reply requestEmailOtp(Request r) {
        JsonObject m = r.member();
        if (bool(m, "email_verified")) return Reply.refused("Your email is already verified.");
        store.issueOtp(m);
        return Reply.done("An OTP has been sent to " + str(m, "email") + ".");
    }

    /** POST members/confirm-email-otp/ (form otp) with a token: marks the email verified when the code is the one issued. */
    private Reply confirmEmailOtp(Request r) {
        JsonObject m = r.member();
        String otp = r.required("otp");
        if (bool(m, "email_verified")) return Reply.refused("Your email is already verified.");
        String issued = store.otpByMemberSlug.get(str(m, "slug"));
        if (issued == null) return Reply.refused("No OTP has been requested. Please request a new one.");
        if (!issued.equals(otp)) return Reply.refused("Invalid OTP. Please check the code and try again.");
        store.otpByMemberSlug.remove(str(m, "slug"));
        m.addProperty("email_verified", true);
        return Reply.done("Your email has been verified.");
    }

    /** GET devices/register/?device_id=<id> with a token: {"registered": true} if the caller has that device active. */
    private Reply isDeviceRegistered(Request r) {
        JsonObject device = callerDevice(r.member(), r.query.get("device_id"));
        JsonObject o = new JsonObject();
        o.addProperty("registered", device != null && bool(device, "active"));
        return Reply.ok(o);
    }

    /** POST devices/ (form registration_id, device_id, name, active, type) with a token: creates or updates the device. */
    private Reply registerDevice(Request r) {
        JsonObject m = r.member();
        r.required("registration_id");
        JsonObject device = callerDevice(m, r.required("device_id"));
        if (device == null) return Reply.status(201, store.addDevice(m, r.form));
        device.addProperty("registration_id", r.field("registration_id"));
        device.addProperty("active", !"false".equalsIgnoreCase(r.field("active")));
        return Reply.ok(device);
    }

    /** POST devices/unregister/ (form device_id) with a token: removes the caller's device. */
    private Reply unregisterDevice(Request r) {
        JsonObject m = r.member();
        String deviceId = r.required("device_id");
        for (Iterator<JsonObject> it = store.devices.iterator(); it.hasNext(); ) {
            JsonObject d = it.next();
            if (deviceId.equals(str(d, "device_id")) && d.get("user").getAsInt() == m.get("id").getAsInt()) {
                it.remove();
                return Reply.done("Device unregistered.");
            }
        }
        return Reply.refused("This device is not registered.");
    }

    private JsonObject callerDevice(JsonObject m, String deviceId) {
        for (JsonObject d : store.devices)
            if (String.valueOf(deviceId).equals(str(d, "device_id")) && d.get("user").getAsInt() == m.get("id").getAsInt())
                return d;
        return null;
    }

    /**
     * POST oauth2/v4/token/ (form code, client_id, client_secret, redirect_uri, grant_type): Google's
     * code-for-token exchange as the app reads it. A code named by a seed google_accounts entry gets
     * an access_token bound to that account; errors have OAuth's {"error", "error_description"} shape.
     */
    private Reply googleTokenExchange(Request r) {
        if (!"authorization_code".equals(r.field("grant_type")))
            return oauthError("unsupported_grant_type", "Invalid grant_type: " + r.field("grant_type"));
        if (r.field("client_id") == null || r.field("client_id").isEmpty())
            return oauthError("invalid_request", "Could not determine client ID from request.");
        JsonObject account = null;
        for (JsonObject g : store.googleAccounts) if (g.get("code").getAsString().equals(r.field("code"))) account = g;
        if (account == null) return oauthError("invalid_grant", "Malformed auth code.");
        String accessToken = "ya29." + Store.newToken(24);
        store.googleAccountByAccessToken.put(accessToken, account);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", accessToken);
        o.addProperty("expires_in", 3599);
        o.addProperty("scope", "openid https://www.googleapis.com/auth/userinfo.email https://www.googleapis.com/auth/userinfo.profile");
        o.addProperty("token_type", "Bearer");
        return Reply.ok(o);
    }

    private static Reply oauthError(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Reply.status(400, o);
    }

    /** POST members/login/gplus/ (form access_token): signs in the Google account's member, creating it if new. */
    private Reply googleSignIn(Request r) {
        if (!store.feature("gplus_enabled")) throw new Fail(403, "Google sign-in is not enabled.");
        JsonObject account = store.googleAccountByAccessToken.get(r.required("access_token"));
        if (account == null) throw new Fail(400, "Invalid Google access token.");
        JsonObject m = store.memberByEmail(str(account, "email"));
        if (m == null) {
            m = store.addMember(str(account, "name"), str(account, "email"), null, null, true);
            m.addProperty("photo", str(account, "picture"));
            m.addProperty("source", "gplus");
        }
        if (!bool(m, "is_active")) throw new Fail(403, "This account has been deactivated.");
        return signedIn(m, "Signed in with Google.");
    }

    /**
     * POST oauth/v2/accessToken/ (form grant_type, code, redirect_uri, client_id, client_secret):
     * LinkedIn's code-for-token exchange as the app reads it. A code named by a seed
     * linkedin_accounts entry gets an access_token bound to that account.
     */
    private Reply linkedinTokenExchange(Request r) {
        if (!"authorization_code".equals(r.field("grant_type")))
            return oauthError("unsupported_grant_type", "Invalid grant_type: " + r.field("grant_type"));
        if (r.field("client_id") == null || r.field("client_id").isEmpty() || r.field("redirect_uri") == null)
            return oauthError("invalid_request", "A required parameter \"client_id\" or \"redirect_uri\" is missing.");
        JsonObject account = null;
        for (JsonObject l : store.linkedinAccounts) if (l.get("code").getAsString().equals(r.field("code"))) account = l;
        if (account == null) return oauthError("invalid_grant", "The authorization code is invalid or expired.");
        String accessToken = "AQV" + Store.newToken(24);
        store.linkedinAccountByAccessToken.put(accessToken, account);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", accessToken);
        o.addProperty("expires_in", 5183999);
        return Reply.ok(o);
    }

    /** POST members/login/linkedin/ (form access_token): signs in the LinkedIn account's member, creating it if new. */
    private Reply linkedinSignIn(Request r) {
        if (!store.feature("li_enabled")) throw new Fail(403, "LinkedIn sign-in is not enabled.");
        JsonObject account = store.linkedinAccountByAccessToken.get(r.required("access_token"));
        if (account == null) throw new Fail(400, "Invalid LinkedIn access token.");
        JsonObject m = store.memberByEmail(str(account, "email"));
        if (m == null) {
            m = store.addMember(str(account, "name"), str(account, "email"), null, null, true);
            m.addProperty("photo", str(account, "picture"));
            m.addProperty("source", "linkedin");
        }
        if (!bool(m, "is_active")) throw new Fail(403, "This account has been deactivated.");
        return signedIn(m, "Signed in with LinkedIn.");
    }
}
