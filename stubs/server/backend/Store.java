// Stand-in for the app's backend (kids-portal.example) used by runs and tests: the in-memory store, loaded
// from stubs/server/seed.json, and the answer of each endpoint of ../shared/API.md, computed from the store
// and the request.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    static final String BASE = "http://kids-portal.example/app/";
    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Seed and later records, as JSON objects; tests may read them (e.g. that a message arrived). */
    public final List<JSONObject> classes = new ArrayList<>(), users = new ArrayList<>(),
            options = new ArrayList<>(), feedbacks = new ArrayList<>(), events = new ArrayList<>(),
            stories = new ArrayList<>(), messages = new ArrayList<>(), notifications = new ArrayList<>();
    /** Files received by addstory, by their path under /app/ ("uploads/..."). */
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** A file part of a multipart request. */
    static class Upload {
        final String name;
        final byte[] data;

        Upload(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** A refusal: answered as "response":"f" with this message. */
    private static class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message);
        }
    }

    Store(String seedText) throws JSONException {
        JSONObject seed = new JSONObject(seedText);
        load(seed, "classes", classes);
        load(seed, "users", users);
        load(seed, "feedbackOptions", options);
        load(seed, "feedbacks", feedbacks);
        load(seed, "events", events);
        load(seed, "stories", stories);
        load(seed, "messages", messages);
        load(seed, "notifications", notifications);
        for (JSONObject u : users) {
            u.put("LastLogin", LocalDateTime.now().minusDays(u.getInt("LastLoginDaysAgo")).withNano(0).format(STAMP));
        }
    }

    /** Copies a seed array; "daysAgo" + "time" (HH:mm) become CreatedOn, at most now. */
    private static void load(JSONObject seed, String key, List<JSONObject> into) throws JSONException {
        JSONArray a = seed.getJSONArray(key);
        LocalDateTime now = LocalDateTime.now().withNano(0);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (o.has("daysAgo")) {
                LocalDateTime t = LocalDate.now().minusDays(o.getInt("daysAgo")).atTime(LocalTime.parse(o.getString("time")));
                o.put("CreatedOn", (t.isAfter(now) ? now : t).format(STAMP));
                o.remove("daysAgo");
                o.remove("time");
            }
            into.add(o);
        }
    }

    /** Marks an account as removed: signin, ValidateUser and the UserId endpoints refuse it. */
    public synchronized void removeUser(String userId) throws JSONException {
        for (JSONObject u : users) {
            if (u.getString("UserID").equals(userId)) u.put("Removed", true);
        }
    }

    synchronized byte[] upload(String path) {
        return uploads.get(path);
    }

    /** The reply for an endpoint path (after /app/, no trailing slash), or null for an unknown path. */
    synchronized JSONObject handle(String path, Map<String, String> p, Map<String, Upload> files) throws JSONException {
        try {
            switch (path) {
                case "account/signin": return signin(p);
                case "account/forgot": return forgot(p);
                case "account/create": return create(p);
                case "Account/ValidateUser": return ok().put("userdata", userdata(user(need(p, "UserId"))));
                case "Account/logout": return logout(p);
                case "Account/getnotification": return notifications(p);
                case "Account/recentactivities": return recent(p);
                case "Teacher/ClassStudents": return classStudents(p);
                case "Teacher/StudentContactList": return contacts(p);
                case "Teacher/getfeedbacks": return teacherFeedbacks(p);
                case "Teacher/feedbackoptions": return feedbackOptions(p);
                case "Teacher/givefeedback": return giveFeedback(p);
                case "Teacher/getevents": return events(p);
                case "Teacher/getEventStory": return eventStories(p);
                case "Teacher/addstory": return addStory(p, files);
                case "Teacher/getchatlist": return chat(p);
                case "Teacher/sendmessage": return send(p);
                case "Teacher/clearchat": return clearChat(p);
                case "Teacher/changepassword": return changePassword(p);
                case "Teacher/updatedetail": return updateDetail(p);
                case "Student/getfeedbacks": return studentFeedbacks(p);
                case "Student/getfeedback_list": return studentFeedbackList(p);
                default: return null;
            }
        } catch (Refusal r) {
            JSONObject f = new JSONObject().put("response", "f").put("message", r.getMessage());
            // getchatlist's later pages read Next_Page even from a failure reply.
            if (path.equals("Teacher/getchatlist")) f.put("Next_Page", "");
            return f;
        }
    }

    // ---- account

    private JSONObject signin(Map<String, String> p) throws JSONException {
        String email = need(p, "UserEmail"), password = need(p, "UserPassword"), type = need(p, "UserType");
        JSONObject u = byEmail(email);
        if (u == null || u.optBoolean("Removed") || !u.getString("Password").equals(password)) {
            throw new Refusal("Invalid email or password");
        }
        if (!u.getString("UserType").equalsIgnoreCase(type)) {
            throw new Refusal("This is a " + u.getString("UserType") + " account. Please sign in as a " + u.getString("UserType") + ".");
        }
        u.put("Token", p.get("Token"));
        u.put("TokenType", p.get("TokenType"));
        u.put("LastLogin", now());
        return ok().put("userdata", userdata(u));
    }

    private JSONObject forgot(Map<String, String> p) throws JSONException {
        JSONObject u = byEmail(need(p, "UserEmail"));
        if (u == null || u.optBoolean("Removed")) throw new Refusal("No account found for this email");
        // This stub sends no email. It only checks that an active account has the address and
        // returns the message text.
        return ok().put("message", "Password reset instructions have been sent to " + u.getString("UserEmail"));
    }

    private JSONObject create(Map<String, String> p) throws JSONException {
        String first = need(p, "UserFirstName").trim(), last = need(p, "UserLastName").trim();
        String email = need(p, "UserEmail").trim(), password = need(p, "UserPassword"), type = need(p, "UserType");
        if (first.isEmpty() || email.isEmpty() || password.isEmpty()) throw new Refusal("Please fill in all fields");
        if (!type.equalsIgnoreCase("Teacher") && !type.equalsIgnoreCase("Student")) throw new Refusal("Please choose Teacher or Student");
        if (byEmail(email) != null) throw new Refusal("This email is already registered");
        String classId = p.get("ClassId");
        if (classId != null && !classId.isEmpty() && klass(classId) == null) throw new Refusal("Unknown class");
        boolean teacher = type.equalsIgnoreCase("Teacher");
        String roleKey = teacher ? "TeacherId" : "StudentId";
        String userId = nextId(users, "UserID");
        JSONObject u = new JSONObject().put("UserID", userId).put("UserType", teacher ? "Teacher" : "Student")
                .put(roleKey, nextId(users, roleKey)).put("UserFirstName", first).put("UserLastName", last)
                .put("UserEmail", email).put("Password", password).put("UserImage", BASE + "images/user_" + userId + ".png")
                .put("Classes", new JSONArray()).put("LastLogin", now());
        if (classId != null && !classId.isEmpty()) u.getJSONArray("Classes").put(classId);
        users.add(u);
        return ok().put("message", "Your account has been created. Please sign in.");
    }

    private JSONObject logout(Map<String, String> p) throws JSONException {
        String userId = need(p, "UserId");
        // Also for a removed or unknown account: the app signs out after ValidateUser refused it.
        for (JSONObject u : users) {
            if (u.getString("UserID").equals(userId)) {
                u.remove("Token");
                u.remove("TokenType");
            }
        }
        return ok().put("message", "Signed out");
    }

    private JSONObject changePassword(Map<String, String> p) throws JSONException {
        String old = need(p, "OldPassword"), fresh = need(p, "NewPassword");
        JSONObject u = user(need(p, "UserId"));
        if (!u.getString("Password").equals(old)) throw new Refusal("Old password is incorrect");
        if (fresh.isEmpty()) throw new Refusal("Please enter a new password");
        u.put("Password", fresh);
        return ok().put("message", "Your password has been changed");
    }

    private JSONObject updateDetail(Map<String, String> p) throws JSONException {
        JSONObject u = user(need(p, "UserId"));
        String first = need(p, "UserFirstName").trim(), last = need(p, "UserLastName").trim();
        if (first.isEmpty() || last.isEmpty()) throw new Refusal("Please enter your first and last name");
        u.put("UserFirstName", first).put("UserLastName", last);
        return ok().put("message", "Your details have been updated");
    }

    private JSONObject userdata(JSONObject u) throws JSONException {
        JSONObject d = pick(u, "UserID", "UserFirstName", "UserLastName", "UserEmail", "UserImage");
        JSONArray assigned = new JSONArray();
        for (String c : classIds(u)) assigned.put(pick(klass(c), "ClassId", "ClassName", "ClassLogo"));
        d.put("AssignedClasses", assigned);
        String roleKey = isTeacher(u) ? "TeacherId" : "StudentId";
        return d.put(roleKey, u.getString(roleKey));
    }

    // ---- classes and contacts

    private JSONObject classStudents(Map<String, String> p) throws JSONException {
        String classId = need(p, "ClassId");
        if (klass(classId) == null) throw new Refusal("Unknown class");
        JSONArray list = new JSONArray();
        for (JSONObject u : users) {
            if (!isTeacher(u) && classIds(u).contains(classId)) {
                // UserId carries the StudentId: it comes back as StudentId to getfeedbacks and givefeedback.
                list.put(new JSONObject().put("StudentName", name(u)).put("UserImage", u.getString("UserImage"))
                        .put("UserId", u.getString("StudentId")));
            }
        }
        return ok().put("userdata", list);
    }

    private JSONObject contacts(Map<String, String> p) throws JSONException {
        JSONObject me = byRole(need(p, "Id"));
        if (me == null) throw new Refusal("Unknown user");
        JSONArray assigned = new JSONArray();
        for (String c : classIds(me)) {
            JSONArray students = new JSONArray(), teachers = new JSONArray();
            for (JSONObject u : users) {
                if (u != me && !u.optBoolean("Removed") && classIds(u).contains(c)) {
                    JSONObject contact = new JSONObject().put("UserImage", u.getString("UserImage")).put("Name", name(u))
                            .put("UserType", u.getString("UserType")).put("Id", roleId(u));
                    (isTeacher(u) ? teachers : students).put(contact);
                }
            }
            assigned.put(new JSONObject().put("ClassName", klass(c).getString("ClassName"))
                    .put("list", students).put("TeacherList", teachers));
        }
        return ok().put("List", new JSONObject().put("AssignedClasses", assigned));
    }

    // ---- feedback

    private JSONObject teacherFeedbacks(Map<String, String> p) throws JSONException {
        JSONObject student = student(need(p, "StudentId"));
        return ok().put("userdata", feedbackSummary(entriesOf(student.getString("StudentId"), null, null), true));
    }

    private JSONObject studentFeedbacks(Map<String, String> p) throws JSONException {
        JSONObject student = student(need(p, "StudentId"));
        String day = day(need(p, "Date"));
        List<JSONObject> entries = entriesOf(student.getString("StudentId"), null, day);
        if (entries.isEmpty()) throw new Refusal("No feedback on " + day);
        return ok().put("userdata", feedbackSummary(entries, false));
    }

    private JSONObject studentFeedbackList(Map<String, String> p) throws JSONException {
        String studentId = need(p, "StudentId"), feedbackId = need(p, "FeedbackId");
        String day = day(need(p, "Date"));
        JSONArray list = new JSONArray();
        for (JSONObject e : entriesOf(studentId, feedbackId, day)) list.put(entry(e));
        if (list.length() == 0) throw new Refusal("No feedback for this day");
        return ok().put("userdata", new JSONObject().put("Feedback_list", list));
    }

    /** Tiles (one per option, with feedcount) and entries; the student's view lists only options given. */
    private JSONObject feedbackSummary(List<JSONObject> entries, boolean allOptions) throws JSONException {
        JSONArray positive = new JSONArray(), improvements = new JSONArray();
        JSONArray positiveList = new JSONArray(), improvementsList = new JSONArray();
        for (JSONObject o : options) {
            int count = 0;
            for (JSONObject e : entries) {
                if (e.getString("FeedbackId").equals(o.getString("FeedbackId"))) count++;
            }
            if (allOptions || count > 0) {
                (isSkill(o) ? positive : improvements).put(pick(o, "FeedbackLogo", "FeedbackTitle", "FeedbackType")
                        .put("feedcount", String.valueOf(count)).put("FeedbackId", o.getString("FeedbackId")));
            }
        }
        for (JSONObject e : entries) {
            (isSkill(option(e.getString("FeedbackId"))) ? positiveList : improvementsList).put(entry(e));
        }
        return new JSONObject()
                .put("Feedback", new JSONObject().put("positive", positive).put("improvements", improvements))
                .put("Feedback_list", new JSONObject().put("positive_list", positiveList).put("improvements_list", improvementsList));
    }

    private JSONObject feedbackOptions(Map<String, String> p) throws JSONException {
        String type = need(p, "FeedbackType");
        if (!type.equals("skill") && !type.equals("improvement")) throw new Refusal("Unknown feedback type");
        JSONArray list = new JSONArray();
        for (JSONObject o : options) {
            if (o.getString("FeedbackType").equals(type)) list.put(pick(o, "FeedbackId", "FeedbackTitle"));
        }
        return ok().put("fb_options", list);
    }

    private JSONObject giveFeedback(Map<String, String> p) throws JSONException {
        JSONObject student = student(need(p, "StudentId"));
        JSONObject teacher = byRole(need(p, "TeacherId"));
        if (teacher == null || !isTeacher(teacher)) throw new Refusal("Unknown teacher");
        JSONObject o = option(need(p, "FeedbackId"));
        if (o == null) throw new Refusal("Unknown feedback option");
        String text = need(p, "FeedDescription").trim();
        if (text.isEmpty()) throw new Refusal("Please write the feedback");
        JSONObject e = new JSONObject().put("SfeedId", nextId(feedbacks, "SfeedId")).put("StudentId", student.getString("StudentId"))
                .put("TeacherId", teacher.getString("TeacherId")).put("FeedbackId", o.getString("FeedbackId"))
                .put("FeedDescription", text).put("CreatedOn", now());
        feedbacks.add(e);
        notify("Feedback", e.getString("SfeedId"), teacher, student, "gave you feedback: " + o.getString("FeedbackTitle"));
        return ok().put("message", "Feedback given to " + name(student));
    }

    /** The student's entries, newest first, for one option and one day when given. */
    private List<JSONObject> entriesOf(String studentId, String feedbackId, String day) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : newestFirst(feedbacks, "SfeedId")) {
            if (e.getString("StudentId").equals(studentId)
                    && (feedbackId == null || e.getString("FeedbackId").equals(feedbackId))
                    && (day == null || e.getString("CreatedOn").startsWith(day))) list.add(e);
        }
        return list;
    }

    private JSONObject entry(JSONObject e) throws JSONException {
        JSONObject o = option(e.getString("FeedbackId"));
        JSONObject by = byRole(e.getString("TeacherId"));
        return pick(e, "SfeedId", "FeedbackId", "StudentId", "TeacherId")
                .put("FeedbackBy", by == null ? "" : name(by)).put("FeedDescription", e.getString("FeedDescription"))
                .put("CreatedOn", e.getString("CreatedOn")).put("IsDeleted", "0")
                .put("FeedbackTitle", o.getString("FeedbackTitle")).put("FeedbackLogo", o.getString("FeedbackLogo"))
                .put("FeedbackType", o.getString("FeedbackType"));
    }

    /** A Date part as yyyy-MM-dd, from yyyy-MM-dd or unpadded yyyy-M-d (trailing space allowed). */
    private static String day(String date) {
        try {
            return LocalDate.parse(date.trim(), DateTimeFormatter.ofPattern("yyyy-M-d")).toString();
        } catch (RuntimeException e) {
            throw new Refusal("Invalid date: " + date);
        }
    }

    // ---- events and stories

    private JSONObject events(Map<String, String> p) throws JSONException {
        List<String> mine = classIds(user(need(p, "UserId")));
        JSONArray list = new JSONArray();
        for (JSONObject e : newestFirst(events, "EventId")) {
            if (mine.contains(e.getString("ClassId"))) {
                list.put(pick(e, "EventId", "EventTitle", "EventDescription", "EventImage", "TeacherId", "AdminId", "CreatedOn", "CreatedBy"));
            }
        }
        return ok().put("userdata", list);
    }

    private JSONObject eventStories(Map<String, String> p) throws JSONException {
        String eventId = need(p, "EventId");
        if (event(eventId) == null) throw new Refusal("Unknown event");
        JSONArray list = new JSONArray();
        for (JSONObject s : newestFirst(stories, "StoryId")) {
            if (s.getString("EventId").equals(eventId)) {
                list.put(pick(s, "StoryTitle", "StoryDescription", "StoryImage")
                        .put("CreatedUserImage", byRole(s.getString("TeacherId")).getString("UserImage"))
                        .put("thumbnail", s.getString("thumbnail")).put("UploadType", s.getString("UploadType")));
            }
        }
        return ok().put("userdata", list);
    }

    private JSONObject addStory(Map<String, String> p, Map<String, Upload> files) throws JSONException {
        JSONObject e = event(need(p, "EventId"));
        if (e == null) throw new Refusal("Unknown event");
        JSONObject teacher = byRole(need(p, "TeacherId"));
        if (teacher == null || !isTeacher(teacher)) throw new Refusal("Only teachers can add stories");
        String title = need(p, "StoryTitle"), text = need(p, "StoryDescription").trim(), type = need(p, "UploadType");
        if (text.isEmpty()) throw new Refusal("Please write a description");
        if (!type.equalsIgnoreCase("Image") && !type.equalsIgnoreCase("Video")) throw new Refusal("Unknown upload type");
        Upload media = files.get("StoryImage");
        if (media == null) throw new Refusal("Please choose a photo or a video");
        String id = nextId(stories, "StoryId");
        String url = keep(id, media);
        String thumbnail = files.containsKey("thumbnail") ? keep(id + "_thumb", files.get("thumbnail"))
                : type.equalsIgnoreCase("Image") ? url : BASE + "images/thumb_" + id + ".png";
        stories.add(new JSONObject().put("StoryId", id).put("EventId", e.getString("EventId"))
                .put("TeacherId", teacher.getString("TeacherId")).put("StoryTitle", title).put("StoryDescription", text)
                .put("UploadType", type.equalsIgnoreCase("Image") ? "Image" : "Video").put("StoryImage", url)
                .put("thumbnail", thumbnail).put("CreatedBy", p.get("CreatedBy")).put("CreatedOn", now()));
        for (JSONObject u : users) {
            if (u != teacher && classIds(u).contains(e.getString("ClassId"))) {
                notify("Story", e.getString("EventId"), teacher, u, "added a story to " + e.getString("EventTitle"));
            }
        }
        return ok().put("message", "Your story has been added");
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    private String keep(String prefix, Upload f) {
        String path = "uploads/" + prefix + "_" + f.name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, f.data);
        return BASE + path;
    }

    // ---- chat

    private JSONObject chat(Map<String, String> p) throws JSONException {
        List<JSONObject> talk = conversation(need(p, "SenderId"), need(p, "RecieverId"));
        int page = pageNo(need(p, "PageNo"));
        JSONArray list = new JSONArray();
        for (JSONObject m : slice(talk, page)) list.put(pick(m, "CreatedOn", "MsgText", "Fromid"));
        return ok().put("Next_Page", nextPage(talk, page)).put("List", list);
    }

    private JSONObject send(Map<String, String> p) throws JSONException {
        String from = need(p, "SenderId"), to = need(p, "RecieverId"), text = need(p, "Message");
        conversation(from, to);
        if (text.isEmpty()) throw new Refusal("Please write a message");
        JSONObject m = new JSONObject().put("MsgId", nextId(messages, "MsgId")).put("Fromid", from).put("Toid", to)
                .put("MsgText", text).put("CreatedOn", now());
        messages.add(m);
        notify("Message", m.getString("MsgId"), byRole(from), byRole(to), "sent you a message");
        return ok();
    }

    private JSONObject clearChat(Map<String, String> p) throws JSONException {
        messages.removeAll(conversation(need(p, "TeacherId"), need(p, "StudentId")));
        return ok().put("message", "Chat cleared");
    }

    /** Messages between two role ids, newest first. */
    private List<JSONObject> conversation(String a, String b) throws JSONException {
        if (byRole(a) == null || byRole(b) == null) throw new Refusal("Unknown chat member");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject m : newestFirst(messages, "MsgId")) {
            String from = m.getString("Fromid"), to = m.getString("Toid");
            if (from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a)) list.add(m);
        }
        return list;
    }

    // ---- notifications and recent activity

    private void notify(String type, String typeId, JSONObject from, JSONObject to, String title) throws JSONException {
        // In this stub notify only appends a record that getnotification and recentactivities
        // read. No push goes to the Token saved at signin, so a test that needs a push calls
        // MyFirebaseMessagingService.onMessageReceived itself.
        notifications.add(new JSONObject().put("N_Id", nextId(notifications, "N_Id")).put("N_Type", type).put("N_TypeId", typeId)
                .put("N_FromId", roleId(from)).put("N_ToId", roleId(to)).put("N_Title", title).put("CreatedOn", now()));
    }

    private JSONObject notifications(Map<String, String> p) throws JSONException {
        String me = roleId(user(need(p, "UserId")));
        int page = pageNo(need(p, "PageNo"));
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject n : newestFirst(notifications, "N_Id")) {
            if (n.getString("N_ToId").equals(me)) mine.add(n);
        }
        JSONArray list = new JSONArray();
        for (JSONObject n : slice(mine, page)) {
            JSONObject by = byRole(n.getString("N_FromId"));
            list.put(pick(n, "N_Id", "N_Title", "N_Type").put("N_By", by.getString("UserID"))
                    .put("N_TypeId", n.getString("N_TypeId")).put("N_ToId", me).put("N_FromId", n.getString("N_FromId"))
                    .put("By_UserName", name(by)).put("By_UserImage", by.getString("UserImage")));
        }
        return ok().put("notifications", new JSONObject().put("Next_Page", nextPage(mine, page)).put("list", list));
    }

    private static final int RECENT = 5;

    private JSONObject recent(Map<String, String> p) throws JSONException {
        JSONObject u = user(need(p, "UserId"));
        String me = roleId(u);
        String last = "0000-00-00 00:00:00";
        JSONArray msgs = new JSONArray(), fbs = new JSONArray(), sts = new JSONArray();
        for (JSONObject m : newestFirst(messages, "MsgId")) {
            if (msgs.length() < RECENT && (m.getString("Fromid").equals(me) || m.getString("Toid").equals(me))) {
                JSONObject by = byRole(m.getString("Fromid"));
                msgs.put(new JSONObject().put("By_UserName", name(by)).put("By_UserImage", by.getString("UserImage"))
                        .put("MsgText", m.getString("MsgText")).put("CreatedOn", m.getString("CreatedOn")));
                last = later(last, m.getString("CreatedOn"));
            }
        }
        for (JSONObject e : newestFirst(feedbacks, "SfeedId")) {
            if (fbs.length() < RECENT && e.getString(isTeacher(u) ? "TeacherId" : "StudentId").equals(me)) {
                fbs.put(entry(e));
                last = later(last, e.getString("CreatedOn"));
            }
        }
        for (JSONObject s : newestFirst(stories, "StoryId")) {
            if (sts.length() < RECENT && classIds(u).contains(event(s.getString("EventId")).getString("ClassId"))) {
                JSONObject by = byRole(s.getString("TeacherId"));
                sts.put(pick(s, "StoryTitle", "StoryDescription").put("UserImage", by.getString("UserImage"))
                        .put("UploadType", s.getString("UploadType")).put("UserFirstName", by.getString("UserFirstName"))
                        .put("UserLastName", by.getString("UserLastName")));
                last = later(last, s.getString("CreatedOn"));
            }
        }
        return ok().put("userdata", new JSONObject().put("LastUpdate", last).put("LastLogin", u.getString("LastLogin"))
                .put("messages", msgs).put("feedbacks", fbs).put("Stories", sts));
    }

    private static String later(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    // ---- paging

    private static int pageNo(String s) {
        try {
            int n = Integer.parseInt(s.trim());
            if (n >= 1) return n;
        } catch (NumberFormatException ignored) {
        }
        throw new Refusal("Invalid page number");
    }

    private static List<JSONObject> slice(List<JSONObject> all, int page) {
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static String nextPage(List<JSONObject> all, int page) {
        return all.size() > page * PAGE_SIZE ? String.valueOf(page + 1) : "";
    }

    // ---- lookups and helpers

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("response", "t");
    }

    private static String need(Map<String, String> p, String part) {
        String v = p.get(part);
        if (v == null) throw new Refusal("Missing " + part);
        return v;
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(STAMP);
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, from.getString(k));
        return o;
    }

    private static String nextId(List<JSONObject> list, String key) throws JSONException {
        long max = 0;
        for (JSONObject o : list) {
            if (o.has(key)) max = Math.max(max, o.getLong(key));
        }
        return String.valueOf(max + 1);
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list, final String idKey) {
        List<JSONObject> copy = new ArrayList<>(list);
        Collections.sort(copy, (a, b) -> Long.compare(b.optLong(idKey), a.optLong(idKey)));
        return copy;
    }

    /** An active account by UserID; refuses an unknown or removed one. */
    private JSONObject user(String userId) throws JSONException {
        for (JSONObject u : users) {
            if (u.getString("UserID").equals(userId) && !u.optBoolean("Removed")) return u;
        }
        throw new Refusal("Your account is no longer active. Please sign in again.");
    }

    private JSONObject byEmail(String email) throws JSONException {
        for (JSONObject u : users) {
            if (u.getString("UserEmail").equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    /** The user with this TeacherId or StudentId (role ids: separate number spaces), or null. */
    private JSONObject byRole(String roleId) {
        for (JSONObject u : users) {
            if (roleId.equals(u.optString("TeacherId", null)) || roleId.equals(u.optString("StudentId", null))) return u;
        }
        return null;
    }

    private JSONObject student(String studentId) {
        JSONObject u = byRole(studentId);
        if (u == null || isTeacher(u)) throw new Refusal("Unknown student");
        return u;
    }

    private static boolean isTeacher(JSONObject u) {
        return u.optString("UserType").equals("Teacher");
    }

    private static String roleId(JSONObject u) throws JSONException {
        return u.getString(isTeacher(u) ? "TeacherId" : "StudentId");
    }

    private static String name(JSONObject u) throws JSONException {
        return u.getString("UserFirstName") + " " + u.getString("UserLastName");
    }

    private static List<String> classIds(JSONObject u) throws JSONException {
        List<String> ids = new ArrayList<>();
        JSONArray a = u.getJSONArray("Classes");
        for (int i = 0; i < a.length(); i++) ids.add(a.getString(i));
        return ids;
    }

    private static boolean isSkill(JSONObject option) {
        return option.optString("FeedbackType").equals("skill");
    }

    private JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (value.equals(o.optString(key))) return o;
        }
        return null;
    }

    private JSONObject klass(String id) {
        return find(classes, "ClassId", id);
    }

    private JSONObject option(String id) {
        return find(options, "FeedbackId", id);
    }

    private JSONObject event(String id) {
        return find(events, "EventId", id);
    }
}
