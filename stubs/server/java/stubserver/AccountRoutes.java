package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server: the user's account (info, children, changes of sex/birthday and password), the schools
 * and the classes a teacher teaches. Users live in users.json, schools and teaching classes in school.json.
 */
class AccountRoutes {

    static void register(StubServer s) {
        s.route("/mobile/user/myinfo", (body, raw) -> {
            JsonObject user = user(s, body);
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            JsonObject out = new JsonObject();
            out.addProperty("account", StubServer.str(user, "phone"));
            for (String key : new String[] {"name", "sex", "birthday", "phone"}) {
                out.addProperty(key, StubServer.str(user, key));
            }
            return StubServer.ok(out);
        });
        s.route("/mobile/user/childrens", (body, raw) -> {
            JsonObject user = user(s, body);
            JsonArray children = new JsonArray();
            for (JsonElement e : user == null ? new JsonArray() : StubServer.filter(s.table("classes", "students"), "parentId", StubServer.str(user, "userid"))) {
                JsonObject child = new JsonObject();
                child.add("studentId", e.getAsJsonObject().get("studentId"));
                child.add("studentName", e.getAsJsonObject().get("name"));
                children.add(child);
            }
            return StubServer.list(body, children);
        });
        s.route("/mobile/user/userinfo", (body, raw) -> {
            JsonObject user = user(s, body);
            if (user == null) {
                return StubServer.fail("用户不存在");
            }
            JsonObject data = body.getAsJsonObject("data");
            for (String key : new String[] {"sex", "birthday"}) {
                if (data.has(key)) {
                    user.addProperty(key, StubServer.str(data, key));
                }
            }
            return StubServer.ok(null);
        });
        s.route("/mobile/user/password", (body, raw) -> {
            JsonObject user = user(s, body);
            JsonObject data = body.getAsJsonObject("data");
            if (user == null || !StubServer.str(user, "password").equals(StubServer.str(data, "password"))) {
                return StubServer.fail("原密码错误");
            }
            if (StubServer.str(data, "newpassword").isEmpty()) {
                return StubServer.fail("新密码不能为空");
            }
            user.addProperty("password", StubServer.str(data, "newpassword"));
            return StubServer.ok(null);
        });
        s.route("/mobile/parent/school", (body, raw) -> {
            JsonObject user = user(s, body);
            JsonArray rows = new JsonArray();
            if (user != null) {
                rows.add(StubServer.find(s.table("school", "schools"), "schoolId", StubServer.str(user, "schoolId")));
            }
            return StubServer.list(body, rows);
        });
        s.route("/mobile/user/schoolinfo", (body, raw) -> {
            JsonObject school = StubServer.find(s.table("school", "schools"), "schoolId",
                    StubServer.str(body.getAsJsonObject("data"), "schoolId"));
            return school == null ? StubServer.fail("学校不存在") : StubServer.ok(school);
        });
    }

    private static JsonObject user(StubServer s, JsonObject body) {
        return StubServer.find(s.table("users", "users"), "userid", StubServer.str(body.getAsJsonObject("data"), "userid"));
    }
}
