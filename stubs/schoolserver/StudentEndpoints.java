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
}
