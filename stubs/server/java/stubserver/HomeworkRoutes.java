package stubserver;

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
        s.route("/mobile/teacher/getteacherclass", (body, raw) -> StubServer.list(body,
                StubServer.filter(s.table("homework", "teacherclasses"), "userid", StubServer.str(data(body), "userid"))));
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
