package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in server's data, held in memory: the tables of seed.json and of each area's
 * seed-AREA.json (each a list of records with string fields; a table named in several files gets
 * the rows of all; "patch" adds fields to the record, of a file read before, whose field matches the patch's first), the
 * settings, and the files served under their paths (seeded as text, or uploaded).
 */
public class Data {
    static final String[] SEEDS = {"seed.json", "seed-common.json", "seed-parent.json", "seed-student.json",
            "seed-teacher.json", "seed-academics.json", "seed-schooladmin.json", "seed-inventory.json",
            "seed-staff.json", "seed-roles.json"};
    final JsonObject settings = new JsonObject();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    private void add(JsonObject seed) {
        if (seed.has("settings")) {
            for (Map.Entry<String, JsonElement> setting : seed.getAsJsonObject("settings").entrySet()) {
                settings.add(setting.getKey(), setting.getValue());
            }
        }
        if (seed.has("tables")) {
            for (Map.Entry<String, JsonElement> table : seed.getAsJsonObject("tables").entrySet()) {
                for (JsonElement row : table.getValue().getAsJsonArray()) {
                    table(table.getKey()).add(row.getAsJsonObject());
                }
            }
        }
        if (seed.has("patch")) {
            for (Map.Entry<String, JsonElement> table : seed.getAsJsonObject("patch").entrySet()) {
                for (JsonElement patch : table.getValue().getAsJsonArray()) {
                    Map.Entry<String, JsonElement> key = patch.getAsJsonObject().entrySet().iterator().next();
                    JsonObject row = first(table.getKey(), key.getKey(), key.getValue().getAsString());
                    for (Map.Entry<String, JsonElement> field : patch.getAsJsonObject().entrySet()) {
                        row.add(field.getKey(), field.getValue());
                    }
                }
            }
        }
        if (seed.has("files")) {
            for (Map.Entry<String, JsonElement> file : seed.getAsJsonObject("files").entrySet()) {
                files.put(file.getKey(), file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** A fresh copy of the seed data. */
    public static Data seed() {
        Data data = new Data();
        for (String name : SEEDS) {
            java.io.InputStream stream = Data.class.getResourceAsStream(name);
            if (stream == null) {
                continue;
            }
            try (Reader in = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                data.add(JsonParser.parseReader(in).getAsJsonObject());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    /** The next free number of an id field in the table: one more than the highest. */
    public synchronized String nextId(String table, String idField) {
        int max = 0;
        for (JsonObject row : table(table)) {
            try {
                max = Math.max(max, Integer.parseInt(str(row, idField)));
            } catch (NumberFormatException | NullPointerException e) {
                // ids that aren't numbers don't count
            }
        }
        return String.valueOf(max + 1);
    }

    /** Keeps an uploaded file under /uploads/ and gives the URL the app loads it from. */
    public synchronized String store(String fileName, String latin1Bytes) {
        String path = "/uploads/" + fileName;
        files.put(path, latin1Bytes.getBytes(StandardCharsets.ISO_8859_1));
        return "http://files.example" + path;
    }

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> find(String table, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (match.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized JsonObject first(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (value != null && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    public String setting(String key) {
        return str(settings, key);
    }

    static String str(JsonObject row, String field) {
        JsonElement v = row.get(field);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** A teacher's whole name: the first name in "name" and the last in "last_name", as the profile screens edit them. */
    static String teacherName(JsonObject teacher) {
        if (teacher == null) {
            return null;
        }
        String last = str(teacher, "last_name");
        return last == null || last.isEmpty() ? str(teacher, "name") : str(teacher, "name") + " " + last;
    }

    /** Copies of the rows, each with the teacher whose id is under idField named as the teacher record now names them, in fname and lname. */
    synchronized JsonArray withTeacherNames(List<JsonObject> rows, String idField) {
        JsonArray array = array(rows);
        for (JsonElement element : array) {
            JsonObject row = element.getAsJsonObject();
            JsonObject teacher = first("teachers", "teacher_id", str(row, idField));
            if (teacher != null) {
                row.add("fname", teacher.get("name"));
                row.add("lname", teacher.get("last_name"));
            }
        }
        return array;
    }

    /** The display name of a user of this type, as the chat rows read it. */
    synchronized String nameOf(String userType, String userId) {
        JsonObject row = null;
        if ("student".equals(userType)) {
            row = first("students", "student_id", userId);
        } else if ("parent".equals(userType)) {
            row = first("parents", "parent_id", userId);
        } else if ("teacher".equals(userType)) {
            return teacherName(first("teachers", "teacher_id", userId));
        } else if ("employee".equals(userType)) {
            row = first("employees", "emp_id", userId);
            return row == null ? null : str(row, "emp_name");
        } else {
            row = first("users", "user_id", userId);
        }
        return row == null ? null : str(row, "name");
    }

    /** The fields that hold an employee's emp_id, each with the field that gives that employee's name. */
    private static final String[][] EMPLOYEE_NAMES = {{"emp_id", "emp_name"}, {"head_teacher_id", "emp_name"},
            {"employee_id", "employee_name"}, {"approver_id", "approver_name"}};

    /**
     * A copy of the reply in which each record that names a teacher by teacher_id, its maker by
     * created_by_type and created_by_id, or an employee by a field of EMPLOYEE_NAMES, gives that
     * person's name as their own record now has it, in teacher_name, created_by_name or the
     * employee's name field, over any name the row was written with.
     */
    synchronized JsonObject named(JsonObject reply) {
        JsonObject copy = reply.deepCopy();
        name(copy);
        return copy;
    }

    private void name(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                name(item);
            }
        } else if (element.isJsonObject()) {
            JsonObject row = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> field : row.entrySet()) {
                name(field.getValue());
            }
            JsonObject teacher = first("teachers", "teacher_id", str(row, "teacher_id"));
            if (teacher != null) {
                row.addProperty("teacher_name", teacherName(teacher));
            }
            String maker = row.has("created_by_type") ? nameOf(str(row, "created_by_type"), str(row, "created_by_id")) : null;
            if (maker != null) {
                row.addProperty("created_by_name", maker);
            }
            for (String[] field : EMPLOYEE_NAMES) {
                String employee = nameOf("employee", str(row, field[0]));
                if (employee != null) {
                    row.addProperty(field[1], employee);
                }
            }
        }
    }

    /**
     * Gives the record's name to the record it is linked to by emp_id: a teacher's first and last
     * name to its employee record, or an employee's to its teacher record.
     */
    synchronized void shareName(JsonObject record) {
        boolean isTeacher = record.has("teacher_id");
        JsonObject teacher = isTeacher ? record : first("teachers", "emp_id", str(record, "emp_id"));
        JsonObject employee = isTeacher ? first("employees", "emp_id", str(record, "emp_id")) : record;
        if (teacher == null || employee == null) {
            return;
        }
        if (isTeacher) {
            employee.add("fname", teacher.get("name"));
            employee.add("lname", teacher.get("last_name"));
            employee.addProperty("emp_name", teacherName(teacher));
        } else {
            teacher.add("name", employee.get("fname"));
            teacher.add("last_name", employee.get("lname"));
        }
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }
}
