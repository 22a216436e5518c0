package schoolserver;

import com.google.gson.JsonObject;

import java.util.Map;

/** The endpoints of the student's screens. */
class StudentEndpoints extends Area {
    private static final String[] TABLE = {
            "native_get_holidays | holidays | list | school_id, running_year | holidays",
            "student_help        | helps    | list | school_id               | helps",
    };

    StudentEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }

    @Override
    JsonObject handle(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "get_student_academic_syllabus":
                return syllabus(p);
            case "student_submit_homework":
                return submitHomework(p);
            case "student_submit_assignment":
                return submitAssignment(p);
            default:
                return null;
        }
    }

    /** The syllabus files of the student's class in the year, with the folder they load from. */
    private JsonObject syllabus(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "running_year", "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = data.first("students", "student_id", p.get("user_id"));
        if (student == null) {
            return Endpoints.fail("No student found");
        }
        JsonObject reply = Endpoints.ok("Records found");
        reply.addProperty("url", data.setting("syllabus_url"));
        reply.add("records", Data.array(data.find("syllabus", row -> Data.str(student, "class_id").equals(Data.str(row, "class_id"))
                && p.get("running_year").equals(Data.str(row, "year")) && p.get("school_id").equals(Data.str(row, "school_id")))));
        return reply;
    }

    /**
     * The uploaded file kept under /uploads/, by its name; "" when none was sent. The server's
     * multipart reader keys a file part by its file name rather than by this part's name, so the
     * one file sent is found by its "#bytes" key either way.
     */
    private String upload(Map<String, String> p, String part) {
        for (String key : p.keySet()) {
            if (key.endsWith("#bytes")) {
                String name = key.equals(part + "#bytes") ? p.get(part) : key.substring(0, key.length() - 6);
                return data.store(name, p.get(key)).replaceFirst("^.*/", "");
            }
        }
        return "";
    }

    /** The student's answer to a homework of their class, with the file sent along, kept as their submission. */
    private JsonObject submitHomework(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "hw_id", "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject hw = data.first("homework", "home_work_id", p.get("hw_id"));
        JsonObject student = data.first("students", "student_id", p.get("student_id"));
        if (hw == null || student == null) {
            return Endpoints.fail(hw == null ? "No homework found" : "No student found");
        }
        if (!Data.str(student, "class_id").equals(Data.str(hw, "class_id")) || !Data.str(student, "section_id").equals(Data.str(hw, "section_id"))) {
            return Endpoints.fail("The homework is not for this student's class");
        }
        JsonObject row = new JsonObject();
        row.addProperty("hw_submission_id", data.nextId("homework_submissions", "hw_submission_id"));
        row.addProperty("home_work_id", p.get("hw_id"));
        row.addProperty("student_id", p.get("student_id"));
        row.addProperty("homework", p.getOrDefault("hw_description", ""));
        row.addProperty("marks", "");
        row.addProperty("updated_date", java.time.LocalDate.now().toString());
        row.addProperty("attachements", upload(p, "file_name"));
        data.table("homework_submissions").add(row);
        return Endpoints.ok("Homework submitted");
    }

    /** The student's answer and comment to an assignment of their class, with the file sent along. */
    private JsonObject submitAssignment(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_id", "assignment_id", "answer");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject assignment = data.first("assignments", "assignment_id", p.get("assignment_id"));
        JsonObject student = data.first("students", "student_id", p.get("user_id"));
        if (assignment == null || student == null) {
            return Endpoints.fail(assignment == null ? "No assignment found" : "No student found");
        }
        if (!Data.str(student, "class_id").equals(Data.str(assignment, "class_id"))) {
            return Endpoints.fail("The assignment is not for this student's class");
        }
        String file = upload(p, "userfile");
        JsonObject row = new JsonObject();
        row.addProperty("id", data.nextId("assignment_submissions", "id"));
        row.addProperty("assignment_id", p.get("assignment_id"));
        row.addProperty("student_id", p.get("user_id"));
        row.addProperty("answer", p.get("answer"));
        row.addProperty("comments", p.getOrDefault("comments", ""));
        row.addProperty("file_desc", file);
        row.addProperty("submitted_date", java.time.LocalDate.now().toString());
        data.table("assignment_submissions").add(row);
        if (p.get("user_id").equals(Data.str(assignment, "student_id"))) {
            // the student's own row, as the teacher's verify screen reads it
            for (String field : new String[]{"answer", "file_desc", "submitted_date"}) {
                assignment.add(field, row.get(field));
            }
            assignment.addProperty("isSubmitted", "1");
        }
        return Endpoints.ok("Assignment submitted");
    }
}
