package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
     */
    private static final String[] TABLE = {
            "get_schools                    | schools  | list |                                          | schools",
            "get_parents_student            | students | list | school_id, user_id>parent_id, enrolled=1 | students",
            "get_parents_non_enrolled_child | students | list | school_id, user_id>parent_id, enrolled=0 | students",
    };

    final Data data;

    Endpoints(Data data) {
        this.data = data;
    }

    JsonObject handle(String endpoint, Map<String, String> p) {
        synchronized (data) {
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
                    for (String row : TABLE) {
                        String[] cols = row.split("\\|");
                        if (cols[0].trim().equals(endpoint)) {
                            return list(cols[1].trim(), cols[3].trim(), cols[4].trim(), p);
                        }
                    }
                    return fail("Unknown endpoint " + endpoint);
            }
        }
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
        reply.addProperty("running_year", data.setting("running_year"));
        reply.addProperty("user_token", Data.str(token, "user_token"));
        reply.addProperty("student_img_path", data.setting("student_img_path"));
        return reply;
    }

    /** The school passcode of the older login screen. */
    private JsonObject passcodeLogin(Map<String, String> p) {
        JsonObject user = data.first("users", "passcode", p.get("passcode"));
        if (user == null || p.get("passcode").isEmpty()) {
            return fail("Invalid passcode");
        }
        JsonObject reply = copy(user, ok("Logged in"), "user_id", "user_type", "school_id", "name", "image");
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

    /** The records of the table that pass every filter, under the reply key. */
    private JsonObject list(String table, String filters, String replyKey, Map<String, String> p) {
        java.util.List<String[]> tests = new java.util.ArrayList<>();
        for (String filter : filters.split(",")) {
            filter = filter.trim();
            if (filter.isEmpty()) {
                continue;
            } else if (filter.contains("=")) {
                tests.add(filter.split("="));
            } else {
                String[] names = filter.split(">");
                String value = p.get(names[0]);
                if (value == null || value.isEmpty()) {
                    return fail("Missing parameter " + names[0]);
                }
                tests.add(new String[]{names[names.length - 1], value});
            }
        }
        JsonObject reply = ok("Records found");
        reply.add(replyKey, Data.array(data.find(table, row -> {
            for (String[] test : tests) {
                if (!test[1].equals(Data.str(row, test[0]))) {
                    return false;
                }
            }
            return true;
        })));
        return reply;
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

    private static String missing(Map<String, String> p, String... keys) {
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
