package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The endpoints of progress reports, assessments and marks. */
class AcademicsEndpoints extends Area {
    private static final String[] TABLE = {
            "get_assesment_list                   | assessments               | list   | school_id, class_id                              | assessments",
            "get_assessments                      | assessments               | list   | school_id, class_id                              | assessments",
            "add_assessment                       | assessments               | add    | school_id, class_id, assessment>heading_description | heading_id",
            "edit_assessment                      | assessments               | edit   | heading_id, assessment>heading_description       | heading_id",
            "delete_assessment                    | assessments               | delete | school_id, heading_id                            | heading_id",
            "get_assesment_category_list          | assessment_categories     | list   | school_id, heading_id                            | assesment_categories_list",
            "add_assessment_categories            | assessment_categories     | add    | school_id, heading_id, category_name>description | category_id",
            "edit_assessment_categories           | assessment_categories     | edit   | category_id, category_name>description           | category_id",
            "delete_assessment_categories         | assessment_categories     | delete | school_id, category_id                           | category_id",
            "get_assesment_subcategory_list       | assessment_subcategories  | list   | school_id, category_id                           | assesment_subcategories_list",
            "add_assessment_subcategories         | assessment_subcategories  | add    | school_id, category_id, subcategory_name>description | sub_category_id",
            "edit_assessment_subcategories        | assessment_subcategories  | edit   | sub_category_id, subcategory_name>description    | sub_category_id",
            "delete_assessment_subcategories      | assessment_subcategories  | delete | school_id, sub_category_id                       | sub_category_id",
            "get_report_term                      | terms                     | list   | school_id, running_year                          | report_term",
            "report_terms                         | terms                     | list   | school_id, running_year                          | records",
            "add_report_term                      | terms                     | add    | school_id, running_year, term_name>name          | term_id",
            "edit_report_term                     | terms                     | edit   | term_id, term_name>name                          | term_id",
            "delete_report_term                   | terms                     | delete | school_id, term_id                               | term_id",
            "get_progress_report_detail           | progress_details          | list   | school_id, sub_category_id, student_id           | progress_detail_list",
            "get_history_progress_report          | progress_reports          | list   | school_id, subject_id, student_id                | progress_report_history",
            "get_exam_categories                  | exam_categories           | list   | school_id, class_id                              | records",
            "get_exam_sub_group_subjects          | exam_group_subjects       | list   | school_id, class_id, category_id                 | group_subjects",
    };

    AcademicsEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }

    @Override
    JsonObject handle(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "get_assesment_data":
                return assessmentData(p);
            case "add_progress_report_detail":
                return addProgressDetails(p);
            case "get_subject_wise_progress_report":
                return subjectStudents(p);
            case "add_rating_subject_wise_progress_report":
                return addSubjectRatings(p);
            case "get_exam_student_by_sub_or_topic":
                return examMarks(p);
            case "save_exam_student_marks_by_sub_or_topic":
                return saveExamMarks(p);
            default:
                return null;
        }
    }

    static String now() {
        return java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    /** The categories of an assessment, each with its subcategories. */
    private JsonObject assessmentData(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "assessment_id", "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        if (data.first("assessments", "heading_id", p.get("assessment_id")) == null) {
            return Endpoints.fail("No assessment found");
        }
        JsonArray categories = new JsonArray();
        for (JsonObject category : data.find("assessment_categories", c -> p.get("assessment_id").equals(Data.str(c, "heading_id")))) {
            JsonObject row = category.deepCopy();
            row.add("sub_categories", Data.array(data.find("assessment_subcategories",
                    s -> Data.str(category, "category_id").equals(Data.str(s, "category_id")))));
            categories.add(row);
        }
        JsonObject reply = Endpoints.ok("Categories found");
        reply.add("categories", categories);
        reply.add("subcats", new JsonArray());
        return reply;
    }

    /** One progress record a subcategory for the student, assessment and term posted. */
    private JsonObject addProgressDetails(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_id", "assessment_id", "student_id", "term_id", "progress_detail");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = data.first("students", "student_id", p.get("student_id"));
        if (student == null) {
            return Endpoints.fail("No student found");
        }
        for (JsonElement element : JsonParser.parseString(p.get("progress_detail")).getAsJsonArray()) {
            JsonObject detail = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("report_id", data.nextId("progress_details", "report_id"));
            row.addProperty("teacher_id", p.get("user_id"));
            row.addProperty("student_id", p.get("student_id"));
            row.addProperty("assessment_id", p.get("assessment_id"));
            row.addProperty("term_id", p.get("term_id"));
            row.addProperty("sub_category_id", Data.str(detail, "sub_category_id"));
            row.addProperty("exceeding_level", Data.str(detail, "ex"));
            row.addProperty("expected_level", Data.str(detail, "exp"));
            row.addProperty("emerging_level", Data.str(detail, "em"));
            row.addProperty("comment", Data.str(detail, "comment"));
            row.addProperty("year", p.get("running_year"));
            row.addProperty("school_id", p.get("school_id"));
            row.addProperty("time_stamp", now());
            JsonObject subcategory = data.first("assessment_subcategories", "sub_category_id", Data.str(detail, "sub_category_id"));
            row.addProperty("description", subcategory == null ? "" : Data.str(subcategory, "description"));
            row.addProperty("name", Data.str(student, "name"));
            data.table("progress_details").add(row);
        }
        return Endpoints.ok("Progress details added");
    }

    /** The students of the class and section that the subject is taught to, with the photo folder. */
    private JsonObject subjectStudents(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "class_id", "section_id", "subject_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject subject = data.first("subjects", "subject_id", p.get("subject_id"));
        if (subject == null || !p.get("section_id").equals(Data.str(subject, "section_id"))) {
            return Endpoints.fail("No subject found for this section");
        }
        JsonObject reply = Endpoints.ok("Students found");
        reply.add("subject_wise_progress_report", Data.array(data.find("students",
                s -> p.get("class_id").equals(Data.str(s, "class_id")) && p.get("section_id").equals(Data.str(s, "section_id"))
                        && "1".equals(Data.str(s, "enrolled")))));
        reply.addProperty("photo_path", "uploads/student_image/");
        return reply;
    }

    /** One progress record a student rated or commented on in the subject. */
    private JsonObject addSubjectRatings(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_id", "subject_id", "subjectwise_report");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonArray reports = JsonParser.parseString(p.get("subjectwise_report")).getAsJsonArray();
        if (reports.size() == 0) {
            return Endpoints.fail("No comment or rating given");
        }
        for (JsonElement element : reports) {
            JsonObject report = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("progress_id", data.nextId("progress_reports", "progress_id"));
            row.addProperty("subject_id", p.get("subject_id"));
            row.addProperty("teacher_id", p.get("user_id"));
            row.addProperty("school_id", p.get("school_id"));
            row.addProperty("student_id", Data.str(report, "student_id"));
            row.addProperty("comment", Data.str(report, "comment"));
            row.addProperty("rate", Data.str(report, "rating"));
            row.addProperty("timestamp", now());
            row.addProperty("year", p.get("running_year"));
            data.table("progress_reports").add(row);
        }
        return Endpoints.ok("Report added");
    }

    /**
     * The exams of the category and group subject, and the students of the class and section,
     * each with one mark per exam in the exams' order ("" where none is kept).
     */
    private JsonObject examMarks(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "class_id", "section_id", "category_id", "group_subject_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        List<JsonObject> exams = data.find("exams", e -> p.get("class_id").equals(Data.str(e, "class_id"))
                && p.get("category_id").equals(Data.str(e, "category_id"))
                && p.get("group_subject_id").equals(Data.str(e, "exm_cat_sub_grp_id")));
        JsonArray students = new JsonArray();
        for (JsonObject student : data.find("students", s -> p.get("class_id").equals(Data.str(s, "class_id"))
                && p.get("section_id").equals(Data.str(s, "section_id")) && "1".equals(Data.str(s, "enrolled")))) {
            JsonObject row = student.deepCopy();
            JsonArray marks = new JsonArray();
            for (JsonObject exam : exams) {
                JsonObject mark = examMark(Data.str(student, "student_id"), Data.str(exam, "exam_id"));
                marks.add(mark != null ? mark.deepCopy() : newMark(Data.str(student, "student_id"), exam, ""));
            }
            row.add("exam_marks", marks);
            students.add(row);
        }
        JsonObject reply = Endpoints.ok("Marks found");
        reply.add("exams", Data.array(exams));
        reply.add("students", students);
        return reply;
    }

    private JsonObject examMark(String studentId, String examId) {
        for (JsonObject mark : data.table("exam_marks")) {
            if (studentId.equals(Data.str(mark, "student_id")) && examId.equals(Data.str(mark, "exam_id"))) {
                return mark;
            }
        }
        return null;
    }

    private static JsonObject newMark(String studentId, JsonObject exam, String marks) {
        JsonObject mark = new JsonObject();
        mark.addProperty("exam_id", Data.str(exam, "exam_id"));
        mark.addProperty("school_id", Data.str(exam, "school_id"));
        mark.addProperty("student_id", studentId);
        mark.addProperty("marks", marks);
        mark.addProperty("class_id", Data.str(exam, "class_id"));
        mark.addProperty("category_id", Data.str(exam, "category_id"));
        mark.addProperty("grp_sub_id", Data.str(exam, "exm_cat_sub_grp_id"));
        return mark;
    }

    /** Keeps each posted mark, marks: [{student_id: [{exam_id: mark}, ...]}, ...]. */
    private JsonObject saveExamMarks(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "class_id", "section_id", "category_id", "group_subject_id", "marks");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        for (JsonElement student : JsonParser.parseString(p.get("marks")).getAsJsonArray()) {
            for (Map.Entry<String, JsonElement> studentMarks : student.getAsJsonObject().entrySet()) {
                for (JsonElement examMark : studentMarks.getValue().getAsJsonArray()) {
                    for (Map.Entry<String, JsonElement> mark : examMark.getAsJsonObject().entrySet()) {
                        JsonObject exam = data.first("exams", "exam_id", mark.getKey());
                        if (exam == null) {
                            return Endpoints.fail("No exam " + mark.getKey());
                        }
                        String marks = mark.getValue().isJsonNull() ? "" : mark.getValue().getAsString();
                        JsonObject kept = examMark(studentMarks.getKey(), mark.getKey());
                        if (kept != null) {
                            kept.addProperty("marks", marks);
                        } else if (!marks.isEmpty()) {
                            JsonObject row = newMark(studentMarks.getKey(), exam, marks);
                            row.addProperty("id", data.nextId("exam_marks", "id"));
                            row.addProperty("year", p.get("running_year"));
                            data.table("exam_marks").add(row);
                        }
                    }
                }
            }
        }
        return Endpoints.ok("Marks saved");
    }
}
