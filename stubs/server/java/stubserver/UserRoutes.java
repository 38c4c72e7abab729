package stubserver;

import com.google.gson.JsonObject;

/**
 * Stand-in server: version check and login.
 */
class UserRoutes {

    static void register(StubServer s) {
        s.route("/web/sysVersion/select", (body, raw) -> StubServer.ok(s.data.getAsJsonObject("users").get("version")));
        s.route("/mobile/user/login", (body, raw) -> {
            JsonObject data = body.getAsJsonObject("data");
            JsonObject user = StubServer.find(s.table("users", "users"), "phone", StubServer.str(data, "phone"));
            if (user == null || !StubServer.str(user, "password").equals(StubServer.str(data, "password"))) {
                return StubServer.fail("用户名或密码错误");
            }
            s.data.addProperty("session", StubServer.str(user, "userid"));
            user.addProperty("logins", user.has("logins") ? user.get("logins").getAsInt() + 1 : 1);
            JsonObject out = new JsonObject();
            for (String key : new String[] {"type", "userid", "name"}) {
                out.add(key, user.get(key));
            }
            return StubServer.ok(out);
        });
    }
}
