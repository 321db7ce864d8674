/*
 * Backend stand-in for tests: the community posts, chats and the jobs board routes — the feed, a
 * post's comments and replies, likes, new posts with photos, the caller's disabled posts; the
 * caller's chats, their messages and new chats; job posts, their comments, open/close, and the
 * "verified" check before applying. Posts, comments and replies are records of "posts" (a comment's
 * "parent" is its post, a reply's its comment); a chat keeps its messages, a job its comments.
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

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.V1;
import static backend.BackendServer.results;
import static backend.Store.bool;
import static backend.Store.str;

final class CommunityRoutes {

    /** The app parses post, comment and job times as yyyy-MM-dd'T'HH:mm:ss.SSSSSS, without a zone. */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.ROOT);
    private static final List<String> JOB_TYPES = Arrays.asList("Full Time", "Part Time", "Temporary", "Contract", "Intern");
    private static final int MAX_POST_PHOTOS = 4;
    private static final int MAX_POST_LENGTH = 4096;

    private final Store store;

    private CommunityRoutes(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        CommunityRoutes c = new CommunityRoutes(server.store);
        server.route("GET", V1 + "posts/", c::feed);
        server.route("POST", V1 + "posts/", c::createPost);
        server.route("GET", V1 + "posts/disabled/", c::disabledPosts);
        server.route("GET", V1 + "posts/(\\d+)/comment/", c::comments);
        server.route("POST", V1 + "posts/(\\d+)/comment/", c::addComment);
        server.route("GET", V1 + "posts/(\\d+)/comment/(\\d+)/reply/", c::comments);
        server.route("POST", V1 + "posts/(\\d+)/comment/(\\d+)/reply/", c::addComment);
        server.route("PUT", V1 + "posts/(\\d+)/(?:comment/(\\d+)/)?(?:reply/(\\d+)/)?like/", c::like);
        server.route("GET", V1 + "members/([\\w-]+)/chats/", c::chats);
        server.route("POST", V1 + "members/([\\w-]+)/chats/", c::startChat);
        server.route("GET", V1 + "members/([\\w-]+)/chats/(\\d+)/", c::chat);
        server.route("GET", V1 + "members/chats/(\\d+)/messages/", c::messages);
        server.route("POST", V1 + "members/chats/(\\d+)/messages/", c::sendMessage);
        server.route("GET", V1 + "jobposts/", c::jobs);
        server.route("POST", V1 + "jobposts/", c::createJob);
        server.route("GET", V1 + "jobposts/([\\w-]+)/", c::job);
        server.route("GET", V1 + "jobposts/(\\d+)/comments/", c::jobComments);
        server.route("POST", V1 + "jobposts/(\\d+)/comments/", c::addJobComment);
        server.route("PUT", V1 + "jobposts/([\\w-]+)/open-status/", c::jobOpenStatus);
        server.route("GET", V1 + "members/([\\w-]+)/verified/?", c::verified);
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    /** A stored time as the app parses it: seed dates ("@today-N" became yyyy-MM-dd) get a time of day. */
    private static String stamp(String s) {
        return s != null && s.length() == 10 ? s + "T00:00:00.000000" : s;
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    /** A member as posts, chats and jobs show one: id, name, slug, photo (full URL), profession. */
    private JsonObject memberView(Request r, int memberId) {
        JsonObject m = store.memberById(memberId);
        JsonObject o = new JsonObject();
        o.addProperty("id", memberId);
        o.addProperty("name", m == null ? null : str(m, "name"));
        o.addProperty("slug", m == null ? null : str(m, "slug"));
        o.addProperty("photo", m == null ? null : r.media(str(m, "photo")));
        o.addProperty("profession", m == null ? null : str(m, "profession"));
        return o;
    }

    // ---- posts ----------------------------------------------------------------------------------

    private JsonObject post(int id) {
        JsonObject p = store.find("posts", "id", id);
        if (p == null) throw new Fail(404, "Not found.");
        return p;
    }

    /** The id of the post a comment is on, or of the comment a reply answers; null for a post. */
    private static Integer parentId(JsonObject p) {
        return p.has("parent") && !p.get("parent").isJsonNull() ? p.get("parent").getAsInt() : null;
    }

    private List<JsonObject> children(int parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (Integer.valueOf(parentId).equals(parentId(p))) list.add(p);
        }
        return list;
    }

    /** A post, comment or reply as community.PostsModel.results reads it. */
    private JsonObject postView(Request r, JsonObject p, int callerId) {
        List<JsonObject> kids = children(id(p));
        JsonArray likes = p.getAsJsonArray("likes");
        JsonObject o = new JsonObject();
        o.addProperty("id", id(p));
        o.addProperty("slug", "post-" + id(p));
        o.addProperty("body", str(p, "body"));
        o.addProperty("num_likes", likes.size());
        o.addProperty("num_comments", kids.size());
        o.addProperty("liked", likes.contains(new JsonPrimitive(callerId)));
        o.addProperty("is_enabled", !p.has("is_enabled") || bool(p, "is_enabled"));
        o.addProperty("is_job_post", String.valueOf(bool(p, "is_job_post")));
        o.addProperty("created_at", stamp(str(p, "created_at")));
        o.addProperty("updated_at", stamp(str(p, "updated_at")));
        JsonArray photos = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("photos")) {
            JsonObject ph = new JsonObject();
            ph.addProperty("url", r.media(e.getAsString()));
            photos.add(ph);
        }
        o.add("photos", photos);
        o.add("member", memberView(r, p.get("member").getAsInt()));
        JsonArray children = new JsonArray();
        for (JsonObject k : kids) children.add(postView(r, k, callerId));
        o.add("children", children);
        return o;
    }

    /** GET posts/: the enabled posts, newest first. */
    private Reply feed(Request r) {
        int me = id(r.member());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (parentId(p) == null && bool(p, "is_enabled")) list.add(p);
        }
        list.sort(Comparator.comparing((JsonObject p) -> stamp(str(p, "created_at"))).thenComparing(CommunityRoutes::id).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject p : list) out.add(postView(r, p, me));
        return Reply.ok(results(out));
    }

    /** GET posts/disabled/: the caller's posts an admin has disabled. */
    private Reply disabledPosts(Request r) {
        int me = id(r.member());
        JsonArray out = new JsonArray();
        for (JsonElement e : store.list("posts")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("member").getAsInt() == me && p.has("is_enabled") && !bool(p, "is_enabled")) out.add(postView(r, p, me));
        }
        return Reply.ok(results(out));
    }

    /** Adds a post (parent null), comment or reply from multipart parts body and photos. */
    private JsonObject addPost(Request r, JsonObject author, Integer parent, int maxPhotos) {
        String body = r.required("body");
        if (body.length() > MAX_POST_LENGTH) throw new Fail(400, "body: Ensure this field has no more than 4096 characters.");
        List<Upload> files = r.files.getOrDefault("photos", new ArrayList<>());
        if (files.size() > maxPhotos) throw new Fail(400, "photos: At most " + maxPhotos + " photo(s) may be attached.");
        int id = store.nextId("posts");
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("member", id(author));
        p.addProperty("parent", parent);
        p.addProperty("body", body);
        p.addProperty("is_enabled", true);
        p.addProperty("is_job_post", "true".equals(r.field("is_job_post")));
        JsonArray photos = new JsonArray();
        for (int i = 0; i < files.size(); i++) photos.add(store.keep("media/posts/" + id + "-" + (i + 1) + "-" + files.get(i).filename, files.get(i)));
        p.add("photos", photos);
        p.add("likes", new JsonArray());
        p.addProperty("created_at", now());
        p.addProperty("updated_at", str(p, "created_at"));
        store.list("posts").add(p);
        return p;
    }

    /** POST posts/ (multipart body, is_job_post, photos ×0..4). */
    private Reply createPost(Request r) {
        addPost(r, r.member(), null, MAX_POST_PHOTOS);
        return Reply.done("Your post has been published.");
    }

    /** The comment (or post) the path names, checked to belong to the post before it. */
    private JsonObject parentOf(Request r) {
        JsonObject p = post(Integer.parseInt(r.group(1)));
        if (r.matcher.groupCount() < 2 || r.group(2) == null) return p;
        JsonObject comment = post(Integer.parseInt(r.group(2)));
        if (!Integer.valueOf(id(p)).equals(parentId(comment))) throw new Fail(404, "Not found.");
        return comment;
    }

    /** GET posts/<id>/comment/ and posts/<id>/comment/<cid>/reply/: oldest first. */
    private Reply comments(Request r) {
        int me = id(r.member());
        JsonArray out = new JsonArray();
        for (JsonObject c : children(id(parentOf(r)))) out.add(postView(r, c, me));
        return Reply.ok(results(out));
    }

    /** POST posts/<id>/comment/ (multipart body, photos ×0..1) and .../comment/<cid>/reply/ (body). */
    private Reply addComment(Request r) {
        JsonObject me = r.member();
        JsonObject parent = parentOf(r);
        boolean reply = parentId(parent) != null;
        addPost(r, me, id(parent), reply ? 0 : 1);
        return Reply.done(reply ? "Your reply has been posted." : "Your comment has been posted.");
    }

    /** PUT posts/<id>/[comment/<cid>/][reply/<rid>/]like/ (form liked = true|false). */
    private Reply like(Request r) {
        JsonObject me = r.member();
        JsonObject target = post(Integer.parseInt(r.group(1)));
        for (int g = 2; g <= 3; g++) {
            if (r.group(g) == null) continue;
            JsonObject child = post(Integer.parseInt(r.group(g)));
            if (!Integer.valueOf(id(target)).equals(parentId(child))) throw new Fail(404, "Not found.");
            target = child;
        }
        String liked = r.field("liked");
        if (!"true".equals(liked) && !"false".equals(liked)) throw new Fail(400, "liked: Must be a valid boolean.");
        JsonArray likes = target.getAsJsonArray("likes");
        JsonPrimitive who = new JsonPrimitive(id(me));
        likes.remove(who);
        if (liked.equals("true")) likes.add(who);
        return Reply.done(liked.equals("true") ? "Liked." : "Like removed.");
    }

    // ---- chats ----------------------------------------------------------------------------------

    private static boolean inChat(JsonObject chat, int memberId) {
        for (JsonElement e : chat.getAsJsonArray("members")) if (e.getAsInt() == memberId) return true;
        return false;
    }

    /** The chat the path names, which the caller must be in. */
    private JsonObject chatOf(Request r, int memberId, String chatId) {
        JsonObject chat = store.find("chats", "id", chatId);
        if (chat == null || !inChat(chat, memberId)) throw new Fail(404, "Not found.");
        return chat;
    }

    /** A chat as boardRoomFragments.ChatModel.results reads it, seen by memberId. */
    private JsonObject chatView(Request r, JsonObject chat, int memberId) {
        int other = memberId;
        for (JsonElement e : chat.getAsJsonArray("members")) if (e.getAsInt() != memberId) other = e.getAsInt();
        JsonArray messages = chat.getAsJsonArray("messages");
        JsonObject o = new JsonObject();
        o.addProperty("id", id(chat));
        o.add("other_member", memberView(r, other));
        o.addProperty("last_message", messages.size() == 0 ? null : str(messages.get(messages.size() - 1).getAsJsonObject(), "message"));
        o.addProperty("updated_at", messages.size() == 0 ? null : stamp(str(messages.get(messages.size() - 1).getAsJsonObject(), "created_at")));
        return o;
    }

    /** GET members/<slug>/chats/: the caller's chats, latest message first. */
    private Reply chats(Request r) {
        int me = id(r.self());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("chats")) if (inChat(e.getAsJsonObject(), me)) list.add(chatView(r, e.getAsJsonObject(), me));
        list.sort(Comparator.comparing((JsonObject c) -> String.valueOf(str(c, "updated_at"))).reversed());
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return Reply.ok(results(out));
    }

    /** GET members/<slug>/chats/<id>/. */
    private Reply chat(Request r) {
        int me = id(r.self());
        return Reply.ok(chatView(r, chatOf(r, me, r.group(2)), me));
    }

    private static void addMessage(JsonObject chat, int sender, String text) {
        JsonArray messages = chat.getAsJsonArray("messages");
        int id = 1;
        for (JsonElement e : messages) id = Math.max(id, id(e.getAsJsonObject()) + 1);
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("sender", sender);
        m.addProperty("message", text);
        m.addProperty("created_at", now());
        messages.add(m);
    }

    /** POST members/<slug>/chats/ (form receiver = member id, message): the chat with that member, made if new. */
    private Reply startChat(Request r) {
        int me = id(r.self());
        String message = r.required("message");
        JsonObject receiver = store.memberById(Integer.parseInt(r.required("receiver").matches("\\d+") ? r.field("receiver") : "0"));
        if (receiver == null || id(receiver) == me) throw new Fail(400, "receiver: Invalid member.");
        JsonObject chat = null;
        for (JsonElement e : store.list("chats")) if (inChat(e.getAsJsonObject(), me) && inChat(e.getAsJsonObject(), id(receiver))) chat = e.getAsJsonObject();
        if (chat == null) {
            chat = new JsonObject();
            chat.addProperty("id", store.nextId("chats"));
            JsonArray members = new JsonArray();
            members.add(me);
            members.add(id(receiver));
            chat.add("members", members);
            chat.add("messages", new JsonArray());
            store.list("chats").add(chat);
        }
        addMessage(chat, me, message);
        JsonObject o = Reply.envelope(false, "Message sent.");
        o.addProperty("id", id(chat));
        return Reply.status(201, o);
    }

    /** GET members/chats/<id>/messages/: oldest first, as ChatMessagesModel.results reads them. */
    private Reply messages(Request r) {
        JsonObject chat = chatOf(r, id(r.member()), r.group(1));
        JsonArray out = new JsonArray();
        for (JsonElement e : chat.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("id", id(m));
            o.addProperty("message", str(m, "message"));
            o.add("sender", memberView(r, m.get("sender").getAsInt()));
            o.addProperty("created_at", stamp(str(m, "created_at")));
            out.add(o);
        }
        return Reply.ok(results(out));
    }

    /** POST members/chats/<id>/messages/ (form message). */
    private Reply sendMessage(Request r) {
        int me = id(r.member());
        JsonObject chat = chatOf(r, me, r.group(1));
        addMessage(chat, me, r.required("message"));
        return Reply.done("Message sent.");
    }

    // ---- jobs board -----------------------------------------------------------------------------

    private JsonObject jobOf(String idOrSlug) {
        JsonObject job = store.find("jobs", idOrSlug.matches("\\d+") ? "id" : "slug", idOrSlug);
        if (job == null) throw new Fail(404, "Not found.");
        return job;
    }

    /** A job post as job.JobModel.Result reads it. */
    private JsonObject jobView(Request r, JsonObject job) {
        JsonObject o = Store.without(job, "comments", "added_by", "min_experience", "max_experience");
        o.addProperty("experience_range", str(job, "min_experience") + " - " + str(job, "max_experience") + " Years");
        o.addProperty("created_at", stamp(str(job, "created_at")));
        o.addProperty("num_comments", job.getAsJsonArray("comments").size());
        o.addProperty("member", job.get("added_by").getAsInt());
        JsonObject by = memberView(r, job.get("added_by").getAsInt());
        by.remove("profession");
        o.add("added_by", by);
        return o;
    }

    /** GET jobposts/: every job post, newest first. */
    private Reply jobs(Request r) {
        r.member();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.list("jobs")) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparing((JsonObject j) -> stamp(str(j, "created_at"))).thenComparing(CommunityRoutes::id).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject j : list) out.add(jobView(r, j));
        return Reply.ok(results(out));
    }

    private static int number(Request r, String name) {
        String v = r.required(name);
        if (!v.matches("\\d{1,9}")) throw new Fail(400, name + ": A valid integer is required.");
        return Integer.parseInt(v);
    }

    /** POST jobposts/ (form title, description, job_type, company_name, location, email_for_apps, open_positions, min/max_salary, min/max_experience, company_site?). */
    private Reply createJob(Request r) {
        JsonObject me = r.member();
        String title = r.required("title");
        String jobType = r.required("job_type");
        if (!JOB_TYPES.contains(jobType)) return Reply.refused("\"" + jobType + "\" is not a valid job type.");
        String email = r.required("email_for_apps");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return Reply.refused("Enter a valid email address.");
        int positions = number(r, "open_positions");
        int minSalary = number(r, "min_salary");
        int maxSalary = number(r, "max_salary");
        int minExp = number(r, "min_experience");
        int maxExp = number(r, "max_experience");
        if (positions < 1) return Reply.refused("There must be at least one open position.");
        if (minSalary > maxSalary) return Reply.refused("The minimum salary cannot exceed the maximum.");
        if (minExp > maxExp) return Reply.refused("The minimum experience cannot exceed the maximum.");
        JsonObject job = new JsonObject();
        int id = store.nextId("jobs");
        job.addProperty("id", id);
        job.addProperty("slug", title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "") + "-" + id);
        job.addProperty("title", title);
        job.addProperty("description", r.required("description"));
        job.addProperty("job_type", jobType);
        job.addProperty("company_name", r.required("company_name"));
        job.addProperty("company_site", r.field("company_site"));
        job.addProperty("location", r.required("location"));
        job.addProperty("email_for_apps", email);
        job.addProperty("open_positions", positions);
        job.addProperty("min_salary", String.valueOf(minSalary));
        job.addProperty("max_salary", String.valueOf(maxSalary));
        job.addProperty("min_experience", String.valueOf(minExp));
        job.addProperty("max_experience", String.valueOf(maxExp));
        job.addProperty("created_at", now());
        job.addProperty("is_open", true);
        job.addProperty("added_by", id(me));
        job.add("comments", new JsonArray());
        store.list("jobs").add(job);
        return Reply.status(201, Reply.envelope(false, "Your job has been posted."));
    }

    /** GET jobposts/<slug or id>/. */
    private Reply job(Request r) {
        r.member();
        return Reply.ok(jobView(r, jobOf(r.group(1))));
    }

    /** GET jobposts/<id>/comments/: oldest first, as job.JobPostModel.Result reads them. */
    private Reply jobComments(Request r) {
        r.member();
        JsonArray out = new JsonArray();
        for (JsonElement e : jobOf(r.group(1)).getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("member", memberView(r, c.get("member").getAsInt()));
            o.addProperty("body", str(c, "body"));
            o.addProperty("created_at", stamp(str(c, "created_at")));
            out.add(o);
        }
        return Reply.ok(results(out));
    }

    /** POST jobposts/<id>/comments/ (form body): only while the job is open. */
    private Reply addJobComment(Request r) {
        JsonObject me = r.member();
        JsonObject job = jobOf(r.group(1));
        String body = r.required("body");
        if (!bool(job, "is_open")) throw new Fail(400, "This job is closed to comments.");
        JsonObject c = new JsonObject();
        c.addProperty("member", id(me));
        c.addProperty("body", body);
        c.addProperty("created_at", now());
        job.getAsJsonArray("comments").add(c);
        return Reply.done("Your comment has been posted.");
    }

    /** PUT jobposts/<slug>/open-status/ (JSON {"is_open": "true"|"false"}): the poster closes or reopens the job. */
    private Reply jobOpenStatus(Request r) {
        JsonObject me = r.member();
        JsonObject job = jobOf(r.group(1));
        if (job.get("added_by").getAsInt() != id(me)) throw new Fail(403, "Only the member who posted this job can change it.");
        String open = r.json != null && r.json.isJsonObject() ? str(r.json.getAsJsonObject(), "is_open") : null;
        if (!"true".equals(open) && !"false".equals(open)) throw new Fail(400, "is_open: Must be a valid boolean.");
        if (bool(job, "is_open") == open.equals("true"))
            return Reply.refused(open.equals("true") ? "This job is already open." : "This job is already closed.");
        job.addProperty("is_open", open.equals("true"));
        return Reply.done(open.equals("true") ? "The job has been reopened." : "The job has been closed.");
    }

    /** GET members/<slug>/verified: whether the caller may apply to jobs; detail says why not. */
    private Reply verified(Request r) {
        JsonObject me = r.self();
        JsonObject o = new JsonObject();
        o.addProperty("verified", bool(me, "is_verified"));
        o.addProperty("detail", bool(me, "is_verified") ? "You are verified."
                : "Your account is not verified yet. Please contact the community manager to apply to jobs.");
        return Reply.ok(o);
    }
}
