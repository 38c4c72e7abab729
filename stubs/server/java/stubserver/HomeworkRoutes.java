package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in server (homework area): picture upload (stored in s.files, served back under /app/...), a teacher's
 * courses and classes, messages and parent classes.
 */
class HomeworkRoutes {

    static void register(StubServer s) {
        s.route("/web/fileUpload/do", (body, raw) -> upload(s, raw));
        s.route("/mobile/teacher/getteacherclass", (body, raw) -> StubServer.list(body, teacherClasses(s, StubServer.str(data(body), "userid"))));
        s.route("/mobile/message/list", (body, raw) -> StubServer.list(body,
                StubServer.filter(s.table("homework", "messages"), "receiveId", StubServer.str(data(body), "receiveId"))));
        s.route("/mobile/message/getMessageDetailById", (body, raw) -> {
            JsonObject message = StubServer.find(s.table("homework", "messages"), "messageId",
                    StubServer.str(data(body), "messageId"));
            if (message == null) {
                return StubServer.fail("消息不存在");
            }
            message.addProperty("readed", true);
            return StubServer.ok(message);
        });
        s.route("/mobile/teacher/parentclass", (body, raw) -> StubServer.list(body, s.table("homework", "parentclasses")));
        s.route("/mobile/parent/parentclass", (body, raw) -> StubServer.list(body, s.table("homework", "parentclasses")));
        s.route("/mobile/parent/parentclassread", (body, raw) -> {
            JsonObject item = StubServer.find(s.table("homework", "parentclasses"), "id", StubServer.str(data(body), "id"));
            if (item == null) {
                return StubServer.fail("家长课堂不存在");
            }
            item.addProperty("viewcount", String.valueOf(Integer.parseInt(StubServer.str(item, "viewcount")) + 1));
            return StubServer.ok(null);
        });
    }

    /** A teacher's classes (data/classes.json): a 班主任 row (courseId "0") per class headed, then one per course taught. */
    private static JsonArray teacherClasses(StubServer s, String userid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.filter(s.table("classes", "classes"), "headteacherId", userid)) {
            out.add(teacherClass(e.getAsJsonObject(), userid, "0", "班主任"));
        }
        for (JsonElement e : StubServer.filter(s.table("classes", "schedule"), "teacherId", userid)) {
            JsonObject row = e.getAsJsonObject();
            JsonObject cls = StubServer.find(s.table("classes", "classes"), "classId", StubServer.str(row, "classId"));
            JsonObject course = StubServer.find(s.table("classes", "courses"), "courseId", StubServer.str(row, "courseId"));
            if (cls != null) {
                out.add(teacherClass(cls, userid, StubServer.str(row, "courseId"), StubServer.str(course, "courseName")));
            }
        }
        return out;
    }

    private static JsonObject teacherClass(JsonObject cls, String userid, String courseId, String courseName) {
        JsonObject row = new JsonObject();
        row.addProperty("userid", userid);
        row.addProperty("courseId", courseId);
        row.addProperty("courseName", courseName);
        for (String key : new String[] {"classId", "className", "gradeName", "gradeId", "schoolName"}) {
            row.add(key, cls.get(key));
        }
        return row;
    }

    private static JsonObject data(JsonObject body) {
        return body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : new JsonObject();
    }

    /** multipart/form-data with one file part: stores the bytes and answers {"code","message"=stored path}. */
    private static JsonObject upload(StubServer s, byte[] raw) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        JsonObject out = new JsonObject();
        int head = text.indexOf("\r\n\r\n");
        String boundary = text.substring(0, Math.max(text.indexOf("\r\n"), 0));
        int name = text.indexOf("filename=\"");
        if (head < 0 || name < 0 || boundary.isEmpty()) {
            out.addProperty("code", "0");
            out.addProperty("message", "没有上传文件");
            return out;
        }
        String fileName = text.substring(name + 10, text.indexOf('"', name + 10));
        int end = text.indexOf("\r\n" + boundary, head + 4);
        byte[] content = new byte[end - head - 4];
        System.arraycopy(raw, head + 4, content, 0, content.length);
        String path = "/upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + fileName;
        s.files.put("/app" + path, content);
        out.addProperty("code", "1");
        out.addProperty("message", path);
        return out;
    }
}
