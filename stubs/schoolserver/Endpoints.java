package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in server's endpoints. Each reply carries "status" "1" on success, or "0" with a
 * "message" when a parameter is missing or a record is unknown.
 */
class Endpoints {
    /**
     * endpoint | table | operation | filters | reply key. A filter "key" must be posted and match
     * the field of that name, "key>field" matches another field, "field=value" is fixed.
     * Operations: "list" gives the matching records as an array under the reply key, "one" the
     * first as an object. "add" stores a record of every posted field (renamed where a filter says
     * "key>field", with the fixed values; the filters' keys are required) under a new number in the
     * id field that the reply key names, and replies with it. "edit" finds the records by the first
     * filter and sets the posted fields as "add" does; "delete" removes the records that match all.
     */
    private static final String[] TABLE = {
            "get_schools                    | schools  | list |                                          | schools",
            "get_parents_student            | students | list | school_id, user_id>parent_id, enrolled=1 | students",
            "get_parents_non_enrolled_child | students | list | school_id, user_id>parent_id, enrolled=0 | students",
    };

    final Data data;
    private final Area[] areas;

    Endpoints(Data data) {
        this.data = data;
        areas = new Area[]{new CommonEndpoints(this), new ParentEndpoints(this), new StudentEndpoints(this),
                new TeacherEndpoints(this), new AcademicsEndpoints(this), new SchoolAdminEndpoints(this),
                new InventoryEndpoints(this), new StaffEndpoints(this), new RolesEndpoints(this)};
    }

    JsonObject handle(String endpoint, Map<String, String> p) {
        synchronized (data) {
            return data.named(answer(endpoint, p));
        }
    }

    private JsonObject answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "native_app_login":
                return p.containsKey("passcode") ? passcodeLogin(p) : login(p);
            case "webview_verify_token":
                return verifyToken(p);
            case "reset_password":
                return resetPassword(p);
            case "get_settings":
                return settings(p);
            default:
                for (Area area : areas) {
                    JsonObject reply = area.handle(endpoint, p);
                    if (reply == null) {
                        reply = table(area.table(), endpoint, p);
                    }
                    if (reply != null) {
                        return reply;
                    }
                }
                JsonObject reply = table(TABLE, endpoint, p);
                return reply != null ? reply : fail("Unknown endpoint " + endpoint);
        }
    }

    /** The reply of the table row for this endpoint, or null when the table has none. */
    private JsonObject table(String[] rows, String endpoint, Map<String, String> p) {
        for (String row : rows) {
            String[] cols = row.split("\\|", -1);
            if (cols[0].trim().equals(endpoint)) {
                String table = cols[1].trim();
                String op = cols[2].trim();
                String filters = cols[3].trim();
                String key = cols[4].trim();
                switch (op) {
                    case "list":
                    case "one":
                        return list(table, filters, key, p, op.equals("one"));
                    case "add":
                        return add(table, filters, key, p);
                    case "edit":
                        return edit(table, filters, p);
                    case "delete":
                        return delete(table, filters, p);
                    default:
                        throw new IllegalArgumentException(row);
                }
            }
        }
        return null;
    }

    /** Email, password and user type must match one user; a new token replaces the user's others. */
    private JsonObject login(Map<String, String> p) {
        String missing = missing(p, "email", "password", "user_type");
        if (missing != null) {
            return fail(missing);
        }
        JsonObject user = data.first("users", "email", p.get("email"));
        if (user == null || !p.get("password").equals(Data.str(user, "password"))
                || !p.get("user_type").equals(Data.str(user, "user_type"))) {
            return fail("Invalid email, password or user type");
        }
        for (JsonObject token : data.find("tokens", t -> Data.str(user, "user_id").equals(Data.str(t, "user_id")))) {
            token.addProperty("replaced", "1");
        }
        JsonObject token = new JsonObject();
        token.addProperty("user_token", UUID.randomUUID().toString());
        token.addProperty("user_id", Data.str(user, "user_id"));
        token.addProperty("password", Data.str(user, "password"));
        token.addProperty("device_id", p.get("device_id"));
        token.addProperty("replaced", "0");
        data.table("tokens").add(token);

        JsonObject reply = copy(user, ok("Logged in"), "user_id", "user_type", "school_id", "name", "is_supervisor", "lat", "lng", "class_id", "section_id");
        reply.addProperty("name", userName(user));
        reply.addProperty("running_year", data.setting("running_year"));
        reply.addProperty("user_token", Data.str(token, "user_token"));
        reply.addProperty("student_img_path", data.setting("student_img_path"));
        return reply;
    }

    /** The name a user goes by: a teacher's or an employee's current name, from their own records; else the user's own. */
    String userName(JsonObject user) {
        String type = Data.str(user, "user_type");
        String name = "teacher".equals(type) || "employee".equals(type) ? data.nameOf(type, Data.str(user, "user_id")) : null;
        return name == null ? Data.str(user, "name") : name;
    }

    /** The school passcode of the older login screen. */
    private JsonObject passcodeLogin(Map<String, String> p) {
        JsonObject user = data.first("users", "passcode", p.get("passcode"));
        if (user == null || p.get("passcode").isEmpty()) {
            return fail("Invalid passcode");
        }
        JsonObject reply = copy(user, ok("Logged in"), "user_id", "user_type", "school_id", "name", "image");
        reply.addProperty("name", userName(user));
        reply.addProperty("running_year", data.setting("running_year"));
        reply.addProperty("site_logo_image_url", data.setting("site_logo_image_url"));
        reply.addProperty("site_image_url", data.setting("site_image_url"));
        return reply;
    }

    /** fail_type 1: unknown token, 2: the password changed since, 3: a later login replaced it. */
    private JsonObject verifyToken(Map<String, String> p) {
        JsonObject token = data.first("tokens", "user_token", p.get("user_token"));
        if (token == null) {
            return failType("Token doesn't exist", "1");
        }
        JsonObject user = data.first("users", "user_id", Data.str(token, "user_id"));
        if (user == null || !Data.str(user, "password").equals(Data.str(token, "password"))) {
            return failType("Password changed", "2");
        }
        if ("1".equals(Data.str(token, "replaced"))) {
            return failType("Session changed", "3");
        }
        return ok("Token verified");
    }

    /** Gives the user a new password and records the mail that sends it. */
    private JsonObject resetPassword(Map<String, String> p) {
        String missing = missing(p, "email");
        if (missing != null) {
            return fail(missing);
        }
        JsonObject user = data.first("users", "email", p.get("email"));
        if (user == null) {
            return fail("No account has this email");
        }
        String password = UUID.randomUUID().toString().substring(0, 8);
        user.addProperty("password", password);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", p.get("email"));
        mail.addProperty("subject", "Your new password");
        mail.addProperty("body", password);
        data.table("outbox").add(mail);
        return ok("Password sent to your email");
    }

    /**
     * The filters as field and value pairs, from the posted parameters and the fixed values; null
     * when a posted one is missing, with its name in missing[0].
     */
    private static List<String[]> tests(String filters, Map<String, String> p, String[] missing) {
        List<String[]> tests = new ArrayList<>();
        for (String filter : filters.split(",")) {
            filter = filter.trim();
            if (filter.isEmpty()) {
                continue;
            } else if (filter.contains("=")) {
                tests.add(filter.split("=", 2));
            } else {
                String[] names = filter.split(">");
                String value = p.get(names[0]);
                if (value == null || value.isEmpty()) {
                    missing[0] = names[0];
                    return null;
                }
                tests.add(new String[]{names[names.length - 1], value});
            }
        }
        return tests;
    }

    /** The table's records that pass every test. */
    List<JsonObject> matching(String table, List<String[]> tests) {
        return data.find(table, row -> {
            for (String[] test : tests) {
                if (!test[1].equals(Data.str(row, test[0]))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The records of the table that pass every filter, under the reply key. */
    private JsonObject list(String table, String filters, String replyKey, Map<String, String> p, boolean one) {
        String[] missing = new String[1];
        List<String[]> tests = tests(filters, p, missing);
        if (tests == null) {
            return fail("Missing parameter " + missing[0]);
        }
        List<JsonObject> rows = matching(table, tests);
        if (one && rows.isEmpty()) {
            return fail("No record found");
        }
        JsonObject reply = ok("Records found");
        reply.add(replyKey, one ? rows.get(0).deepCopy() : Data.array(rows));
        return reply;
    }

    /** Sets every posted field on the record, renamed as the filters say, then the fixed values. */
    private void set(JsonObject row, String filters, Map<String, String> p) {
        Map<String, String> renames = new java.util.HashMap<>();
        for (String filter : filters.split(",")) {
            String[] names = filter.trim().split(">");
            if (names.length == 2) {
                renames.put(names[0], names[1]);
            }
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().endsWith("#bytes")) {
                continue;
            }
            String value = p.containsKey(e.getKey() + "#bytes")
                    ? data.store(e.getValue(), p.get(e.getKey() + "#bytes")) : e.getValue();
            row.addProperty(renames.getOrDefault(e.getKey(), e.getKey()), value);
        }
        for (String filter : filters.split(",")) {
            if (filter.contains("=")) {
                String[] fixed = filter.trim().split("=", 2);
                row.addProperty(fixed[0], fixed[1]);
            }
        }
    }

    private JsonObject add(String table, String filters, String idField, Map<String, String> p) {
        String[] missing = new String[1];
        if (tests(filters, p, missing) == null) {
            return fail("Missing parameter " + missing[0]);
        }
        JsonObject row = new JsonObject();
        set(row, filters, p);
        row.addProperty(idField, data.nextId(table, idField));
        data.table(table).add(row);
        JsonObject reply = ok("Added successfully");
        reply.add(idField, row.get(idField));
        return reply;
    }

    private JsonObject edit(String table, String filters, Map<String, String> p) {
        String[] missing = new String[1];
        List<String[]> tests = tests(filters, p, missing);
        if (tests == null) {
            return fail("Missing parameter " + missing[0]);
        }
        List<JsonObject> rows = matching(table, tests.subList(0, 1));
        if (rows.isEmpty()) {
            return fail("No record found");
        }
        for (JsonObject row : rows) {
            set(row, filters, p);
        }
        return ok("Updated successfully");
    }

    private JsonObject delete(String table, String filters, Map<String, String> p) {
        String[] missing = new String[1];
        List<String[]> tests = tests(filters, p, missing);
        if (tests == null) {
            return fail("Missing parameter " + missing[0]);
        }
        List<JsonObject> rows = matching(table, tests);
        if (rows.isEmpty()) {
            return fail("No record found");
        }
        data.table(table).removeAll(rows);
        return ok("Deleted successfully");
    }

    /** The settings named in the posted "params" array, under "records". */
    private JsonObject settings(Map<String, String> p) {
        if (p.get("params") == null) {
            return fail("Missing parameter params");
        }
        JsonObject records = new JsonObject();
        for (JsonElement name : JsonParser.parseString(p.get("params")).getAsJsonArray()) {
            String value = data.setting(name.getAsString());
            if (value == null) {
                return fail("Unknown setting " + name.getAsString());
            }
            records.addProperty(name.getAsString(), value);
        }
        JsonObject reply = ok("Settings found");
        reply.add("records", records);
        return reply;
    }

    /** The user's fields of these names that it has, added to the reply. */
    private static JsonObject copy(JsonObject user, JsonObject reply, String... fields) {
        for (String field : fields) {
            if (user.has(field)) {
                reply.add(field, user.get(field));
            }
        }
        return reply;
    }

    static String missing(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.get(key) == null || p.get(key).isEmpty()) {
                return "Missing parameter " + key;
            }
        }
        return null;
    }

    static JsonObject ok(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("message", message);
        return reply;
    }

    static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("message", message);
        return reply;
    }

    private static JsonObject failType(String message, String failType) {
        JsonObject reply = fail(message);
        reply.addProperty("fail_type", failType);
        return reply;
    }
}
