package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in server: notices. Government and school notices are seeded; class notices (and homework, told
 * apart by the posted "homework" field: "1" notice, "2" homework) are what teachers release to their
 * classes; reading a notice's details marks it read for the logged-in user (the server's session).
 */
class NoticeRoutes {

    static void register(StubServer s) {
        s.route("/mobile/notice/govnotice", (body, raw) ->
                StubServer.list(body, rows(s, s.table("notice", "govnotices"), "gov", "govNoticeId", userid(body))));
        s.route("/mobile/notice/schoolnotice", (body, raw) -> {
            JsonObject user = StubServer.find(s.table("users", "users"), "userid", userid(body));
            JsonArray mine = user == null ? new JsonArray()
                    : StubServer.filter(s.table("notice", "schoolnotices"), "schoolId", StubServer.str(user, "schoolId"));
            return StubServer.list(body, rows(s, mine, "school", "schoolnoticeId", userid(body)));
        });
        // a parent gets the notices of the classes of the children, a teacher those of the classes taught
        s.route("/mobile/notice/notice", (body, raw) -> {
            JsonObject data = body.getAsJsonObject("data");
            JsonArray classes = "2".equals(StubServer.str(data, "type"))
                    ? taughtClasses(s, userid(body)) : childClasses(s, userid(body));
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.table("notice", "notices")) {
                JsonObject n = e.getAsJsonObject();
                if (homework(body).equals(StubServer.str(n, "homework"))
                        && StubServer.find(classes, "classId", StubServer.str(n, "classId")) != null) {
                    mine.add(n);
                }
            }
            return StubServer.list(body, rows(s, mine, "notice", "noticeId", userid(body)));
        });
        s.route("/mobile/teacher/noticeteacher", (body, raw) -> {
            JsonArray mine = new JsonArray();
            for (JsonElement e : s.table("notice", "notices")) {
                JsonObject n = e.getAsJsonObject();
                if (homework(body).equals(StubServer.str(n, "homework")) && userid(body).equals(StubServer.str(n, "releaseId"))) {
                    mine.add(n);
                }
            }
            return StubServer.list(body, rows(s, mine, "notice", "noticeId", userid(body)));
        });
        s.route("/mobile/notice/govnoticeinfo", (body, raw) -> info(s, "govnotices", "gov", "govNoticeId", body));
        s.route("/mobile/notice/schoolnoticeinfo", (body, raw) -> info(s, "schoolnotices", "school", "schoolnoticeId", body));
        s.route("/mobile/notice/noticeinfo", (body, raw) -> info(s, "notices", "notice", "noticeId", body));
        s.route("/mobile/class/listClassByUserId", (body, raw) -> StubServer.list(body, taughtClasses(s, userid(body))));
        s.route("/mobile/teacher/addnotice", (body, raw) -> {
            JsonObject data = body.getAsJsonObject("data");
            JsonArray classIds = body.has("list") ? body.getAsJsonArray("list") : new JsonArray();
            if (StubServer.str(data, "govContent").isEmpty() && StubServer.str(data, "contentimg").isEmpty() || classIds.size() == 0) {
                return StubServer.fail("通知内容和班级不能为空");
            }
            JsonArray notices = s.table("notice", "notices");
            int id = 0;
            for (JsonElement e : notices) {
                id = Math.max(id, Integer.parseInt(StubServer.str(e.getAsJsonObject(), "noticeId")));
            }
            JsonArray added = new JsonArray();
            for (JsonElement e : classIds) {
                String classId = StubServer.str(e.getAsJsonObject(), "classId");
                JsonObject n = new JsonObject();
                n.addProperty("noticeId", String.valueOf(++id));
                n.addProperty("classId", classId);
                n.addProperty("releaseId", StubServer.str(data, "userid"));
                n.addProperty("homework", StubServer.str(data, "homework"));
                n.addProperty("heading", StubServer.str(data, "govContent"));
                n.addProperty("headingDate", now());
                for (String key : new String[] {"govContent", "contentimg", "courseId", "courseName"}) {
                    if (data.has(key)) {
                        n.add(key, data.get(key));
                    }
                }
                added.add(n);
            }
            // newest first, as the lists show them
            added.addAll(notices);
            s.data.getAsJsonObject("notice").add("notices", added);
            return StubServer.ok(null);
        });
        // who of a class's parents read a notice (homework too): one row a student, delflag "1" = read
        s.route("/mobile/teacher/readhomework", (body, raw) -> {
            JsonObject data = body.getAsJsonObject("data");
            JsonObject cls = StubServer.find(s.table("classes", "classes"), "classId", StubServer.str(data, "classId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : cls == null ? new JsonArray()
                    : StubServer.filter(s.table("classes", "students"), "classId", StubServer.str(cls, "classId"))) {
                JsonObject st = e.getAsJsonObject();
                JsonObject read = read(s, "notice", StubServer.str(data, "noticeId"), StubServer.str(st, "parentId"));
                JsonObject row = new JsonObject();
                row.addProperty("userid", StubServer.str(st, "parentId"));
                row.addProperty("studentId", StubServer.str(st, "studentId"));
                row.addProperty("name", StubServer.str(st, "name"));
                row.addProperty("parentname", StubServer.str(st, "parentname"));
                row.addProperty("parentphone", StubServer.str(st, "parentphone"));
                row.addProperty("className", StubServer.str(cls, "gradeName") + StubServer.str(cls, "className"));
                row.addProperty("delflag", read != null ? "1" : "0");
                row.addProperty("createdate", read != null ? StubServer.str(read, "createdate") : "");
                out.add(row);
            }
            return StubServer.list(body, out);
        });
    }

    private static String userid(JsonObject body) {
        return StubServer.str(body.getAsJsonObject("data"), "userid");
    }

    private static String homework(JsonObject body) {
        String homework = StubServer.str(body.getAsJsonObject("data"), "homework");
        return homework.isEmpty() ? "1" : homework;
    }

    /** The classes (data/classes.json) the user heads or teaches a course of in their schedule. */
    private static JsonArray taughtClasses(StubServer s, String userid) {
        JsonArray out = StubServer.filter(s.table("classes", "classes"), "headteacherId", userid);
        for (JsonElement e : StubServer.filter(s.table("classes", "schedule"), "teacherId", userid)) {
            JsonObject cls = StubServer.find(s.table("classes", "classes"), "classId", StubServer.str(e.getAsJsonObject(), "classId"));
            if (cls != null && !out.contains(cls)) {
                out.add(cls);
            }
        }
        return out;
    }

    private static JsonArray childClasses(StubServer s, String userid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("classes", "students")) {
            JsonObject st = e.getAsJsonObject();
            JsonObject cls = StubServer.find(s.table("classes", "classes"), "classId", StubServer.str(st, "classId"));
            if (userid.equals(StubServer.str(st, "parentId")) && cls != null && !out.contains(cls)) {
                out.add(cls);
            }
        }
        return out;
    }

    /** The rows as the lists show them: with the class's names and this user's read mark. */
    private static JsonArray rows(StubServer s, JsonArray items, String kind, String idField, String userid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            JsonObject cls = StubServer.find(s.table("classes", "classes"), "classId", StubServer.str(row, "classId"));
            if (cls != null) {
                for (String key : new String[] {"className", "gradeId", "gradeName", "schoolName"}) {
                    row.add(key, cls.get(key));
                }
            }
            row.addProperty("readed", read(s, kind, StubServer.str(row, idField), userid) != null ? "1" : "0");
            out.add(row);
        }
        return out;
    }

    private static JsonObject info(StubServer s, String table, String kind, String idField, JsonObject body) {
        String id = StubServer.str(body.getAsJsonObject("data"), idField);
        JsonObject item = StubServer.find(s.table("notice", table), idField, id);
        if (item == null) {
            return StubServer.fail("通知不存在");
        }
        String user = StubServer.str(s.data, "session");
        if (!user.isEmpty() && read(s, kind, id, user) == null) {
            JsonObject read = new JsonObject();
            read.addProperty("userid", user);
            read.addProperty("kind", kind);
            read.addProperty("id", id);
            read.addProperty("createdate", now());
            s.table("notice", "reads").add(read);
        }
        return StubServer.ok(item);
    }

    private static JsonObject read(StubServer s, String kind, String id, String userid) {
        for (JsonElement e : s.table("notice", "reads")) {
            JsonObject r = e.getAsJsonObject();
            if (kind.equals(StubServer.str(r, "kind")) && id.equals(StubServer.str(r, "id"))
                    && userid.equals(StubServer.str(r, "userid"))) {
                return r;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
