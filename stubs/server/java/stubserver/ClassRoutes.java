package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server: classes and students (data/classes.json) — a parent's classes and change of class, a
 * teacher's classes, alias, upgrade, the classes' course schedule, and the student lists.
 */
class ClassRoutes {

    static void register(StubServer s) {
        s.route("/mobile/parent/class", (body, raw) -> {
            String userid = StubServer.str(body.getAsJsonObject("data"), "userid");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.table("classes", "students")) {
                JsonObject st = e.getAsJsonObject();
                JsonObject c = StubServer.find(s.table("classes", "classes"), "classId", StubServer.str(st, "classId"));
                if (c != null && userid.equals(StubServer.str(st, "parentId"))) {
                    JsonObject row = classRow(s, c, userid);
                    row.add("name", st.get("name"));
                    row.add("studentId", st.get("studentId"));
                    row.add("courseInfos", courses(s, StubServer.str(c, "classId")));
                    rows.add(row);
                }
            }
            return StubServer.list(body, rows);
        });
        s.route("/mobile/student/changeClass", (body, raw) -> {
            JsonObject data = body.getAsJsonObject("data");
            JsonObject c = StubServer.find(s.table("classes", "classes"), "classId", StubServer.str(data, "classId"));
            JsonObject st = StubServer.find(s.table("classes", "students"), "studentId", StubServer.str(data, "studentId"));
            if (c == null) {
                return StubServer.fail("班级特征码不存在，请确认后重新输入");
            }
            if (st == null) {
                return StubServer.fail("学生不存在");
            }
            st.add("classId", c.get("classId"));
            return StubServer.ok(null);
        });
        // a teacher's classes: one row per head-teacher class and per course taught (the app de-duplicates)
        s.route("/mobile/teacher/class", (body, raw) -> {
            String userid = StubServer.str(body.getAsJsonObject("data"), "userid");
            JsonArray rows = new JsonArray();
            for (JsonElement e : StubServer.filter(s.table("classes", "classes"), "headteacherId", userid)) {
                rows.add(classRow(s, e.getAsJsonObject(), userid));
            }
            for (JsonElement e : s.table("classes", "schedule")) {
                JsonObject c = StubServer.find(s.table("classes", "classes"), "classId", StubServer.str(e.getAsJsonObject(), "classId"));
                if (c != null && userid.equals(StubServer.str(e.getAsJsonObject(), "teacherId"))) {
                    rows.add(classRow(s, c, userid));
                }
            }
            return StubServer.list(body, rows);
        });
        s.route("/mobile/teacher/updateclassaliasname", (body, raw) -> {
            JsonObject data = body.getAsJsonObject("data");
            JsonObject c = StubServer.find(s.table("classes", "classes"), "classId", StubServer.str(data, "classId"));
            if (c == null) {
                return StubServer.fail("班级不存在");
            }
            c.add("classAliasName", data.get("classAliasName"));
            return StubServer.ok(null);
        });
        s.route("/mobile/teacher/getgrade", (body, raw) -> StubServer.list(body, s.table("classes", "grades")));
        s.route("/mobile/teacher/updategrade", (body, raw) -> {
            JsonObject data = body.getAsJsonObject("data");
            JsonObject c = StubServer.find(s.table("classes", "classes"), "classId", StubServer.str(data, "classId"));
            if (c == null) {
                return StubServer.fail("班级不存在");
            }
            for (String key : new String[] {"gradeId", "gradeName", "className", "classAliasName"}) {
                c.add(key, data.get(key));
            }
            return StubServer.ok(null);
        });
        s.route("/mobile/class/selectClassCourses", (body, raw) ->
                StubServer.list(body, courses(s, StubServer.str(body.getAsJsonObject("data"), "classId"))));
        s.route("/mobile/class/deleteClassCourse", (body, raw) -> {
            JsonArray schedule = s.table("classes", "schedule");
            JsonObject row = StubServer.find(schedule, "teacherclassId", StubServer.str(body.getAsJsonObject("data"), "teacherclassId"));
            if (row == null) {
                return StubServer.fail("该课程已不存在");
            }
            schedule.remove(row);
            return StubServer.ok(null);
        });
        s.route("/mobile/class/getCourses", (body, raw) -> StubServer.list(body, s.table("classes", "courses")));
        s.route("/mobile/class/insertClassCourse", (body, raw) -> {
            JsonObject data = body.getAsJsonObject("data");
            JsonObject teacher = StubServer.find(s.table("users", "users"), "phone", StubServer.str(data, "phone"));
            if (teacher == null || !StubServer.str(teacher, "type").contains("2")) {
                return StubServer.fail("该手机号不是本校教师");
            }
            JsonArray schedule = s.table("classes", "schedule");
            int next = 1;
            for (JsonElement e : schedule) {
                JsonObject row = e.getAsJsonObject();
                next = Math.max(next, row.get("teacherclassId").getAsInt() + 1);
                if (StubServer.str(row, "classId").equals(StubServer.str(data, "classId"))
                        && StubServer.str(row, "courseId").equals(StubServer.str(data, "courseId"))) {
                    return StubServer.fail("该班级已有此课程");
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("teacherclassId", next);
            row.add("classId", data.get("classId"));
            row.add("courseId", data.get("courseId"));
            row.add("teacherId", teacher.get("userid"));
            schedule.add(row);
            return StubServer.ok(null);
        });
        s.route("/mobile/teacher/studentslist", (body, raw) -> {
            String classId = StubServer.str(body.getAsJsonObject("data"), "classId");
            JsonObject c = StubServer.find(s.table("classes", "classes"), "classId", classId);
            JsonArray rows = new JsonArray();
            for (JsonElement e : c == null ? new JsonArray() : StubServer.filter(s.table("classes", "students"), "classId", classId)) {
                JsonObject st = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("userid", st.get("studentId"));
                row.add("studentId", st.get("studentId"));
                row.add("name", st.get("name"));
                row.add("parentname", st.get("parentname"));
                row.add("parentphone", st.get("parentphone"));
                row.addProperty("className", StubServer.str(c, "gradeName") + StubServer.str(c, "className"));
                rows.add(row);
            }
            return StubServer.list(body, rows);
        });
        s.route("/mobile/teacher/delstudents", (body, raw) -> {
            JsonObject data = body.getAsJsonObject("data");
            JsonArray students = s.table("classes", "students");
            JsonObject st = StubServer.find(students, "studentId", StubServer.str(data, "studentId"));
            if (st == null) {
                return StubServer.fail("学生不存在");
            }
            JsonObject c = StubServer.find(s.table("classes", "classes"), "classId", StubServer.str(st, "classId"));
            if (c == null || !StubServer.str(c, "headteacherId").equals(StubServer.str(data, "userid"))) {
                return StubServer.fail("只有班主任可以删除学生");
            }
            students.remove(st);
            return StubServer.ok(null);
        });
    }

    /** A class as ClassInfoVO: its data, head teacher, number of students and whether the user heads it. */
    private static JsonObject classRow(StubServer s, JsonObject c, String userid) {
        JsonObject row = new JsonObject();
        for (String key : new String[] {"classId", "className", "classAliasName", "gradeId", "gradeName", "schoolName"}) {
            row.add(key, c.get(key));
        }
        JsonObject head = StubServer.find(s.table("users", "users"), "userid", StubServer.str(c, "headteacherId"));
        row.addProperty("teachername", StubServer.str(head, "name"));
        row.addProperty("phone", StubServer.str(head, "phone"));
        row.addProperty("headteacher", userid.equals(StubServer.str(c, "headteacherId")) ? "1" : "0");
        int count = StubServer.filter(s.table("classes", "students"), "classId", StubServer.str(c, "classId")).size();
        row.addProperty("studentsnumber", String.valueOf(count));
        return row;
    }

    /** The course schedule of a class as CourseVOs, with the course's name and its teacher. */
    private static JsonArray courses(StubServer s, String classId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("classes", "schedule")) {
            JsonObject row = e.getAsJsonObject();
            if (classId.equals(StubServer.str(row, "classId"))) {
                JsonObject course = StubServer.find(s.table("classes", "courses"), "courseId", StubServer.str(row, "courseId"));
                JsonObject teacher = StubServer.find(s.table("users", "users"), "userid", StubServer.str(row, "teacherId"));
                JsonObject vo = new JsonObject();
                vo.add("teacherclassId", row.get("teacherclassId"));
                vo.add("classId", row.get("classId"));
                vo.add("courseId", row.get("courseId"));
                vo.addProperty("courseName", StubServer.str(course, "courseName"));
                vo.addProperty("teacherName", StubServer.str(teacher, "name"));
                vo.addProperty("teacherPhone", StubServer.str(teacher, "phone"));
                out.add(vo);
            }
        }
        return out;
    }
}
