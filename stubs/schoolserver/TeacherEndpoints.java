package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The endpoints of the teacher's screens: home, attendance, assignments, homework, leaves, payslips, pick-up. */
class TeacherEndpoints extends Area {
    private static final String[] TABLE = {
            "get_students_by_class_section | students       | list   | class_id, section_id, enrolled=1 | students",
            "get_home_work_type            | homework_types | list   | school_id                        | home_work_type_list",
            "delete_home_work              | homework       | delete | home_work_id                     | ",
            "get_teacher                   | teachers       | one    | teacher_id                       | teacher",
    };

    TeacherEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }

    @Override
    JsonObject handle(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "get_class_by_subject_teacher":
                return teacherClasses(p);
            case "get_subject_by_teach_teacher":
                return teacherSubjects(p);
            case "teacher_dashboard_data":
                return dashboard(p);
            case "get_teacher_leaves":
                return teacherLeaves(p);
            case "teacher_apply_leave":
                return applyLeave(p);
            case "get_leaves_to_approve":
                return leavesToApprove(p);
            case "employee_approve_leave":
                return approveLeaves(p);
            case "home_work_allot":
                return addHomework(p);
            case "home_work_all_list":
                return homeworkList(p);
            case "home_work_done_list":
                return submissionList(p);
            case "home_work_marks_update":
                return updateMarks(p);
            case "native_get_attendance_student_list":
                return attendanceList(p);
            case "native_update_manual_attendance":
                return saveAttendance(p);
            case "create_assignment_by_teacher":
                return createAssignment(p);
            case "get_assignemnt_topic":
                return assignmentTopics(p);
            case "check_verify_assignemnt":
                return assignmentAnswers(p);
            case "verify_assignment":
                return verifyAssignment(p);
            case "add_todays_topics":
                return addTopic(p);
            case "get_todays_topics":
                return topics(p);
            case "get_employee_payslips":
                return payslips(p);
            case "get_employee_payslip":
                return payslip(p);
            case "get_teachers_student_pickup_trans":
                return pickupStudents(p);
            case "update_teacher":
                return updateTeacher(p);
            default:
                return null;
        }
    }

    /** Stores the request's uploaded file under /uploads/ and gives its name there; "" without one. */
    private String upload(Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().endsWith("#bytes")) {
                String name = p.get(e.getKey().substring(0, e.getKey().length() - "#bytes".length()));
                return data.store(name, e.getValue()).replaceFirst("^.*/uploads/", "");
            }
        }
        return "";
    }

    // ---- classes, sections and subjects the teacher teaches ----

    /** The classes of the teacher's subjects, each with the sections the teacher teaches in. */
    private JsonObject teacherClasses(Map<String, String> p) {
        String missing = Endpoints.missing(p, "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        Map<String, JsonObject> classes = new LinkedHashMap<>();
        for (JsonObject subject : data.find("subjects", s -> p.get("user_id").equals(Data.str(s, "teacher_id")))) {
            JsonObject cls = classes.get(Data.str(subject, "class_id"));
            if (cls == null) {
                JsonObject row = data.first("classes", "class_id", Data.str(subject, "class_id"));
                if (row == null) {
                    continue;
                }
                cls = row.deepCopy();
                cls.add("sections", new JsonArray());
                classes.put(Data.str(subject, "class_id"), cls);
            }
            JsonArray sections = cls.getAsJsonArray("sections");
            boolean known = false;
            for (JsonElement section : sections) {
                known |= Data.str(section.getAsJsonObject(), "section_id").equals(Data.str(subject, "section_id"));
            }
            JsonObject section = data.first("sections", "section_id", Data.str(subject, "section_id"));
            if (!known && section != null) {
                sections.add(section.deepCopy());
            }
        }
        if (classes.isEmpty()) {
            return Endpoints.fail("No classes assigned");
        }
        JsonObject reply = Endpoints.ok("Classes found");
        reply.add("classes", Data.array(new ArrayList<>(classes.values())));
        return reply;
    }

    private JsonObject teacherSubjects(Map<String, String> p) {
        String missing = Endpoints.missing(p, "user_id", "section_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        List<JsonObject> subjects = data.find("subjects", s -> p.get("user_id").equals(Data.str(s, "teacher_id"))
                && p.get("section_id").equals(Data.str(s, "section_id")));
        if (subjects.isEmpty()) {
            return Endpoints.fail("No subjects found");
        }
        JsonObject reply = Endpoints.ok("Subjects found");
        reply.add("subjects", Data.array(subjects));
        return reply;
    }

    // ---- the second home: totals and events ----

    private JsonObject dashboard(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String school = p.get("school_id");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonObject reply = Endpoints.ok("Dashboard data");
        reply.addProperty("total_student", String.valueOf(data.find("students",
                s -> school.equals(Data.str(s, "school_id")) && "1".equals(Data.str(s, "enrolled"))).size()));
        reply.addProperty("total_teacher", String.valueOf(data.find("teachers", t -> school.equals(Data.str(t, "school_id"))).size()));
        reply.addProperty("total_parent", String.valueOf(data.find("parents", t -> school.equals(Data.str(t, "school_id"))).size()));
        reply.addProperty("total_attendance", String.valueOf(data.find("attendance",
                a -> today.equals(Data.str(a, "att_date")) && "1".equals(Data.str(a, "status"))).size()));
        reply.addProperty("total_notifications", String.valueOf(data.find("notifications",
                n -> p.get("user_id").equals(Data.str(n, "user_id")) && !"1".equals(Data.str(n, "is_read"))).size()));
        reply.add("events", Data.array(data.find("events", e -> school.equals(Data.str(e, "school_id")))));
        return reply;
    }

    // ---- leaves ----

    private int leavesTaken(String employeeId) {
        int taken = 0;
        for (JsonObject leave : data.find("leaves", l -> employeeId.equals(Data.str(l, "employee_id"))
                && "1".equals(Data.str(l, "final_approve")))) {
            taken += Integer.parseInt(Data.str(leave, "leave_applied"));
        }
        return taken;
    }

    private int totalLeaves(String employeeId) {
        JsonObject teacher = data.first("teachers", "teacher_id", employeeId);
        return teacher != null && Data.str(teacher, "total_leaves") != null ? Integer.parseInt(Data.str(teacher, "total_leaves")) : 0;
    }

    /** Copies of the leaves, each with its employee's leaves allowed and taken and the teacher's current name. */
    private JsonArray leaveRows(List<JsonObject> leaves) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject leave : leaves) {
            JsonObject row = leave.deepCopy();
            String id = Data.str(leave, "employee_id");
            row.addProperty("total_leaves", String.valueOf(totalLeaves(id)));
            row.addProperty("leave_taken", String.valueOf(leavesTaken(id)));
            rows.add(row);
        }
        return data.withTeacherNames(rows, "employee_id");
    }

    /** The teacher's leaves, each with the leaves allowed and taken, and the number still available. */
    private JsonObject teacherLeaves(Map<String, String> p) {
        String missing = Endpoints.missing(p, "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String id = p.get("user_id");
        JsonObject reply = Endpoints.ok("Leaves found");
        reply.addProperty("available_leaves", String.valueOf(totalLeaves(id) - leavesTaken(id)));
        reply.add("leaves", leaveRows(data.find("leaves", l -> id.equals(Data.str(l, "employee_id")))));
        return reply;
    }

    private JsonObject applyLeave(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_id", "from_date", "to_date", "reason", "no_of_days");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        if (p.get("to_date").compareTo(p.get("from_date")) < 0) {
            return Endpoints.fail("The to date is before the from date");
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("id", data.nextId("leaves", "id"));
        leave.addProperty("employee_id", p.get("user_id"));
        leave.addProperty("date_from", p.get("from_date"));
        leave.addProperty("date_to", p.get("to_date"));
        leave.addProperty("leave_applied", p.get("no_of_days"));
        leave.addProperty("reason", p.get("reason"));
        leave.addProperty("date_created", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        leave.addProperty("final_approve", "0");
        leave.addProperty("leave_rejected", "0");
        leave.addProperty("school_id", p.get("school_id"));
        leave.addProperty("year", p.get("running_year"));
        data.table("leaves").add(leave);
        JsonObject reply = Endpoints.ok("Leave applied");
        reply.add("id", leave.get("id"));
        return reply;
    }

    /** The pending leaves of the school's other staff, for a supervisor, each with its employee's leaves allowed and taken. */
    private JsonObject leavesToApprove(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject user = data.first("users", "user_id", p.get("user_id"));
        if (user == null || !"1".equals(Data.str(user, "is_supervisor"))) {
            return Endpoints.fail("Only supervisors approve leaves");
        }
        List<JsonObject> leaves = data.find("leaves", l -> p.get("school_id").equals(Data.str(l, "school_id"))
                && !p.get("user_id").equals(Data.str(l, "employee_id"))
                && "0".equals(Data.str(l, "final_approve")) && "0".equals(Data.str(l, "leave_rejected")));
        JsonObject reply = Endpoints.ok("Leaves found");
        reply.add("records", leaveRows(leaves));
        return reply;
    }

    /** Approves or rejects the leaves named in leave_ids, with each one's comment. */
    private JsonObject approveLeaves(Map<String, String> p) {
        String missing = Endpoints.missing(p, "user_id", "approve_leave", "reject_leave", "leave_ids");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject ids = JsonParser.parseString(p.get("leave_ids")).getAsJsonObject();
        JsonObject comments = p.get("comments") != null ? JsonParser.parseString(p.get("comments")).getAsJsonObject() : new JsonObject();
        if (ids.size() == 0) {
            return Endpoints.fail("Select the leaves to approve or reject");
        }
        boolean approve = "1".equals(p.get("approve_leave"));
        for (String id : ids.keySet()) {
            JsonObject leave = data.first("leaves", "id", id);
            if (leave == null) {
                return Endpoints.fail("No leave " + id);
            }
            leave.addProperty("final_approve", approve ? "1" : "0");
            leave.addProperty("leave_rejected", approve ? "0" : "1");
            leave.addProperty("approve_supervisor_id1", p.get("user_id"));
            leave.addProperty("approve_supervisor_status1", approve ? "1" : "2");
            leave.addProperty("approve_supervisor_date1", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            if (comments.has(id) && !comments.get(id).isJsonNull()) {
                leave.addProperty("approve_supervisor_comment1", comments.get(id).getAsString());
            }
        }
        return Endpoints.ok(approve ? "Leaves approved" : "Leaves rejected");
    }

    // ---- homework ----

    /** A date as yyyy-MM-dd, from that form or dd-MM-yyyy; null when it is neither. */
    static String isoDate(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd", "dd-MM-yyyy"}) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
            in.setLenient(false);
            try {
                Date parsed = in.parse(date);
                if (new SimpleDateFormat(pattern, Locale.US).format(parsed).equals(date)) {
                    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(parsed);
                }
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private JsonObject addHomework(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_id", "class_id", "section_id", "subject_id",
                "homework_type_id", "homework_mode", "name", "start_date", "end_date", "hw_description");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String start = isoDate(p.get("start_date"));
        String end = isoDate(p.get("end_date"));
        if (start == null || end == null || end.compareTo(start) < 0) {
            return Endpoints.fail("Choose proper start and end dates");
        }
        if ("online".equals(p.get("homework_mode")) && Endpoints.missing(p, "duration") != null) {
            return Endpoints.fail("Missing parameter duration");
        }
        JsonObject hw = new JsonObject();
        hw.addProperty("home_work_id", data.nextId("homework", "home_work_id"));
        hw.addProperty("type_id", p.get("homework_type_id"));
        hw.addProperty("hw_name", p.get("name"));
        hw.addProperty("hw_description", p.get("hw_description"));
        hw.addProperty("hw_attachments", upload(p));
        hw.addProperty("class_id", p.get("class_id"));
        hw.addProperty("section_id", p.get("section_id"));
        hw.addProperty("subject_id", p.get("subject_id"));
        hw.addProperty("subject_name", nameOf(data.first("subjects", "subject_id", p.get("subject_id"))));
        hw.addProperty("start_date", start);
        hw.addProperty("end_date", end);
        hw.addProperty("teacher_id", p.get("user_id"));
        hw.addProperty("created_by", p.get("user_id"));
        hw.addProperty("created_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        hw.addProperty("status", "1");
        hw.addProperty("school_id", p.get("school_id"));
        hw.addProperty("year", p.get("running_year"));
        hw.addProperty("duration", p.getOrDefault("duration", ""));
        hw.addProperty("total_marks", p.getOrDefault("total_marks", ""));
        hw.addProperty("homework_mode", p.get("homework_mode"));
        data.table("homework").add(hw);
        JsonObject reply = Endpoints.ok("Homework added");
        reply.add("home_work_id", hw.get("home_work_id"));
        return reply;
    }

    /** The homework of a class, section and subject that runs on the date. */
    private List<JsonObject> homeworkOn(Map<String, String> p) {
        String date = isoDate(p.get("date"));
        return data.find("homework", h -> p.get("class_id").equals(Data.str(h, "class_id"))
                && p.get("section_id").equals(Data.str(h, "section_id"))
                && p.get("subject_id").equals(Data.str(h, "subject_id"))
                && date.compareTo(isoDate(Data.str(h, "start_date"))) >= 0
                && date.compareTo(isoDate(Data.str(h, "end_date"))) <= 0);
    }

    private String missingHomeworkChoice(Map<String, String> p) {
        String missing = Endpoints.missing(p, "class_id", "section_id", "subject_id", "date");
        if (missing == null && isoDate(p.get("date")) == null) {
            return "Invalid date";
        }
        return missing;
    }

    private JsonObject homeworkList(Map<String, String> p) {
        String missing = missingHomeworkChoice(p);
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject reply = Endpoints.ok("Homework found");
        reply.addProperty("attachment_url", "uploads");
        reply.add("home_works_list", Data.array(homeworkOn(p)));
        return reply;
    }

    /** The submissions of that homework, with the student's name and the homework's dates. */
    private JsonObject submissionList(Map<String, String> p) {
        String missing = missingHomeworkChoice(p);
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject hw : homeworkOn(p)) {
            for (JsonObject sub : data.find("homework_submissions", s -> Data.str(hw, "home_work_id").equals(Data.str(s, "home_work_id")))) {
                JsonObject row = sub.deepCopy();
                JsonObject student = data.first("students", "student_id", Data.str(sub, "student_id"));
                row.addProperty("name", student != null ? Data.str(student, "name") : "");
                row.add("start_date", hw.get("start_date"));
                row.add("end_date", hw.get("end_date"));
                rows.add(row);
            }
        }
        JsonObject reply = Endpoints.ok("Submissions found");
        reply.addProperty("file_url", "uploads");
        reply.add("home_works_done_list", Data.array(rows));
        return reply;
    }

    /** Gives marks to the one submission of the homework named by hw_submission_id. */
    private JsonObject updateMarks(Map<String, String> p) {
        String missing = Endpoints.missing(p, "home_work_id", "hw_submission_id", "marks");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject sub = data.first("homework_submissions", "hw_submission_id", p.get("hw_submission_id"));
        if (sub == null || !p.get("home_work_id").equals(Data.str(sub, "home_work_id"))) {
            return Endpoints.fail("No submission " + p.get("hw_submission_id") + " of homework " + p.get("home_work_id"));
        }
        sub.addProperty("marks", p.get("marks"));
        return Endpoints.ok("Marks updated");
    }

    // ---- attendance ----

    private JsonObject attendanceOf(String studentId, String date) {
        for (JsonObject a : data.table("attendance")) {
            if (studentId.equals(Data.str(a, "student_id")) && date.equals(Data.str(a, "att_date"))) {
                return a;
            }
        }
        return null;
    }

    /** The students of a class and section with their status and times on the date ("" when not marked). */
    private JsonObject attendanceList(Map<String, String> p) {
        String missing = Endpoints.missing(p, "class_id", "section_id", "date");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String date = isoDate(p.get("date"));
        if (date == null) {
            return Endpoints.fail("Invalid date");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject student : data.find("students", s -> p.get("class_id").equals(Data.str(s, "class_id"))
                && p.get("section_id").equals(Data.str(s, "section_id")) && "1".equals(Data.str(s, "enrolled")))) {
            JsonObject row = new JsonObject();
            for (String field : new String[]{"student_id", "name", "lname", "card_id", "roll", "stud_image"}) {
                if (student.has(field)) {
                    row.add(field, student.get(field));
                }
            }
            JsonObject marked = attendanceOf(Data.str(student, "student_id"), date);
            row.addProperty("att_date", date);
            row.addProperty("status", marked != null ? Data.str(marked, "status") : "");
            for (String time : new String[]{"in_time", "out_time"}) {
                row.addProperty(time, marked != null && Data.str(marked, time) != null ? Data.str(marked, time) : "");
            }
            if (marked != null) {
                row.add("attendance_id", marked.get("attendance_id"));
            }
            rows.add(row);
        }
        if (rows.isEmpty()) {
            return Endpoints.fail("No students in this section");
        }
        JsonObject reply = Endpoints.ok("Students found");
        reply.add("attendance", Data.array(rows));
        return reply;
    }

    /** Marks each student of "atten" with its status on the date, replacing an earlier mark. */
    private JsonObject saveAttendance(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "class_id", "section_id", "date", "atten");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String date = isoDate(p.get("date"));
        JsonArray marks = JsonParser.parseString(p.get("atten")).getAsJsonArray();
        if (date == null || marks.size() == 0) {
            return Endpoints.fail("Nothing to save");
        }
        for (JsonElement e : marks) {
            JsonObject mark = e.getAsJsonObject();
            String studentId = Data.str(mark, "student_id");
            if (data.first("students", "student_id", studentId) == null) {
                return Endpoints.fail("No student " + studentId);
            }
            JsonObject row = attendanceOf(studentId, date);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("attendance_id", data.nextId("attendance", "attendance_id"));
                row.addProperty("student_id", studentId);
                row.addProperty("att_date", date);
                data.table("attendance").add(row);
            }
            row.addProperty("class_id", p.get("class_id"));
            row.addProperty("section_id", p.get("section_id"));
            row.addProperty("school_id", p.get("school_id"));
            row.addProperty("status", Data.str(mark, "status") == null ? "" : Data.str(mark, "status"));
        }
        return Endpoints.ok("Attendance updated");
    }

    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    // ---- assignments ----

    /** One assignment for each student of the "[6, 12]" list, all under one new topic. */
    private JsonObject createAssignment(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_id", "class_id", "section_id", "subject_id",
                "student_id", "title", "description", "date_of_submission");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String list = p.get("student_id").replaceAll("[\\[\\]\\s]", "");
        if (list.isEmpty()) {
            return Endpoints.fail("Select the students");
        }
        String file = upload(p);
        String topicId = data.nextId("assignments", "topic_id");
        for (String studentId : list.split(",")) {
            if (data.first("students", "student_id", studentId) == null) {
                return Endpoints.fail("No student " + studentId);
            }
        }
        for (String studentId : list.split(",")) {
            JsonObject row = new JsonObject();
            row.addProperty("assignment_id", data.nextId("assignments", "assignment_id"));
            row.addProperty("topic_id", topicId);
            row.addProperty("topic_name", p.get("title"));
            row.addProperty("description", p.get("description"));
            row.addProperty("class_id", p.get("class_id"));
            row.addProperty("section_id", p.get("section_id"));
            row.addProperty("subject_id", p.get("subject_id"));
            row.addProperty("student_id", studentId);
            row.addProperty("teacher_id", p.get("user_id"));
            row.addProperty("school_id", p.get("school_id"));
            row.addProperty("assigned_date", p.getOrDefault("date_of_creation", "").trim());
            row.addProperty("submission_date", p.get("date_of_submission"));
            row.addProperty("teacher_file", file);
            row.addProperty("status_assignment", "0");
            row.addProperty("isSubmitted", "0");
            row.addProperty("is_Verified", "0");
            data.table("assignments").add(row);
        }
        JsonObject reply = Endpoints.ok("Assignment allotted");
        reply.addProperty("topic_id", topicId);
        return reply;
    }

    private List<JsonObject> assignmentsOf(Map<String, String> p) {
        return data.find("assignments", a -> p.get("class_id").equals(Data.str(a, "class_id"))
                && p.get("section_id").equals(Data.str(a, "section_id"))
                && p.get("subject_id").equals(Data.str(a, "subject_id"))
                && p.get("student_id").equals(Data.str(a, "student_id")));
    }

    private JsonObject assignmentTopics(Map<String, String> p) {
        String missing = Endpoints.missing(p, "class_id", "section_id", "subject_id", "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        Map<String, JsonObject> topics = new LinkedHashMap<>();
        for (JsonObject a : assignmentsOf(p)) {
            JsonObject topic = new JsonObject();
            topic.add("topic_id", a.get("topic_id"));
            topic.add("topic_name", a.get("topic_name"));
            topics.put(Data.str(a, "topic_id"), topic);
        }
        if (topics.isEmpty()) {
            return Endpoints.fail("No assignments for this student");
        }
        JsonObject reply = Endpoints.ok("Topics found");
        reply.add("topic_list", Data.array(new ArrayList<>(topics.values())));
        return reply;
    }

    private JsonObject assignmentAnswers(Map<String, String> p) {
        String missing = Endpoints.missing(p, "class_id", "section_id", "subject_id", "student_id", "topic_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : assignmentsOf(p)) {
            if (p.get("topic_id").equals(Data.str(a, "topic_id"))) {
                JsonObject row = a.deepCopy();
                JsonObject student = data.first("students", "student_id", Data.str(a, "student_id"));
                row.addProperty("name", student != null ? Data.str(student, "name") : "");
                rows.add(row);
            }
        }
        JsonObject reply = Endpoints.ok("Assignments found");
        reply.addProperty("file_url", "uploads");
        reply.add("verify_assignment", Data.array(rows));
        return reply;
    }

    private JsonObject verifyAssignment(Map<String, String> p) {
        String missing = Endpoints.missing(p, "assignment_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject a = data.first("assignments", "assignment_id", p.get("assignment_id"));
        if (a == null) {
            return Endpoints.fail("No assignment " + p.get("assignment_id"));
        }
        if (!"1".equals(Data.str(a, "isSubmitted"))) {
            return Endpoints.fail("The assignment is not submitted yet");
        }
        a.addProperty("is_Verified", "1");
        return Endpoints.ok("Assignment verified");
    }

    // ---- today's topics ----

    private static String nameOf(JsonObject row) {
        return row == null ? "" : Data.str(row, "name");
    }

    private JsonObject addTopic(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_id", "class_id", "section_id", "subject_id",
                "title", "description", "created_date");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String date = isoDate(p.get("created_date"));
        if (date == null) {
            return Endpoints.fail("Invalid date");
        }
        JsonObject topic = new JsonObject();
        topic.addProperty("topic_id", data.nextId("todays_topics", "topic_id"));
        topic.addProperty("teacher_id", p.get("user_id"));
        for (String field : new String[]{"class_id", "section_id", "subject_id", "title", "description", "school_id"}) {
            topic.addProperty(field, p.get(field));
        }
        topic.addProperty("created_date", date);
        topic.addProperty("class_name", nameOf(data.first("classes", "class_id", p.get("class_id"))));
        topic.addProperty("section_name", nameOf(data.first("sections", "section_id", p.get("section_id"))));
        topic.addProperty("subject_name", nameOf(data.first("subjects", "subject_id", p.get("subject_id"))));
        data.table("todays_topics").add(topic);
        JsonObject reply = Endpoints.ok("Topic added");
        reply.add("topic_id", topic.get("topic_id"));
        return reply;
    }

    /** The day's topics: a teacher's own, or those of a parent's child's class and section; an empty date is today. */
    private JsonObject topics(Map<String, String> p) {
        String missing = p.containsKey("created_date") ? Endpoints.missing(p, "user_id", "user_type") : "Missing parameter created_date";
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String date = p.get("created_date").isEmpty() ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : isoDate(p.get("created_date"));
        if (date == null) {
            return Endpoints.fail("Invalid date");
        }
        List<JsonObject> rows;
        if ("parent".equals(p.get("user_type"))) {
            JsonObject student = data.first("students", "student_id", p.get("student_id"));
            if (student == null || !p.get("user_id").equals(Data.str(student, "parent_id"))) {
                return Endpoints.fail("Unknown student");
            }
            rows = data.find("todays_topics", t -> date.equals(Data.str(t, "created_date"))
                    && Data.str(student, "class_id").equals(Data.str(t, "class_id"))
                    && Data.str(student, "section_id").equals(Data.str(t, "section_id")));
        } else {
            rows = data.find("todays_topics", t -> date.equals(Data.str(t, "created_date"))
                    && p.get("user_id").equals(Data.str(t, "teacher_id")));
        }
        JsonObject reply = Endpoints.ok("Topics found");
        reply.add("records", data.withTeacherNames(rows, "teacher_id"));
        return reply;
    }

    // ---- payslips ----

    /** The employee fields of a payslip's owner: the employee record, else the teacher's, with its names as a payslip reads them. */
    private JsonObject employee(String id) {
        JsonObject employee = data.first("employees", "emp_id", id);
        JsonObject teacher = employee == null ? data.first("teachers", "teacher_id", id) : null;
        if (teacher != null) {
            employee = teacher.deepCopy();
            employee.add("fname", employee.get("name"));
            employee.add("lname", employee.get("last_name"));
        }
        return employee == null ? new JsonObject() : employee;
    }

    private JsonObject payslips(Map<String, String> p) {
        String missing = Endpoints.missing(p, "user_id", "year", "month");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject slip : data.find("payslips", s -> p.get("user_id").equals(Data.str(s, "emp_id"))
                && p.get("year").equals(Data.str(s, "year")) && p.get("month").equals(Data.str(s, "month")))) {
            JsonObject row = employee(p.get("user_id")).deepCopy();
            row.add("payslip_id", slip.get("id"));
            row.add("net_amount", slip.get("net_amount"));
            rows.add(row);
        }
        JsonObject reply = Endpoints.ok("Payslips found");
        reply.add("payslips", Data.array(rows));
        return reply;
    }

    private JsonObject payslip(Map<String, String> p) {
        String missing = Endpoints.missing(p, "payslip_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject slip = data.first("payslips", "id", p.get("payslip_id"));
        if (slip == null || !Data.str(slip, "emp_id").equals(p.get("user_id"))) {
            return Endpoints.fail("No payslip " + p.get("payslip_id"));
        }
        JsonObject reply = Endpoints.ok("Payslip found");
        reply.add("payslip", slip.deepCopy());
        reply.add("employee", employee(Data.str(slip, "emp_id")).deepCopy());
        reply.add("payslip_trans", Data.array(data.find("payslip_trans", t -> p.get("payslip_id").equals(Data.str(t, "payslip_id")))));
        return reply;
    }

    // ---- pick-up ----

    private List<JsonObject> pickupMessages(String studentId, String date, String type) {
        return data.find("pick_up_trans", m -> studentId.equals(Data.str(m, "student_id"))
                && date.equals(Data.str(m, "date")) && type.equals(Data.str(m, "type")));
    }

    /** The teacher's students whose parents asked for a pick-up on the date, by class. */
    private JsonObject pickupStudents(Map<String, String> p) {
        String missing = Endpoints.missing(p, "user_id", "date");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        Map<String, JsonObject> classes = new LinkedHashMap<>();
        for (JsonObject student : data.find("students", s -> p.get("user_id").equals(Data.str(s, "teacher_id")))) {
            List<JsonObject> asks = pickupMessages(Data.str(student, "student_id"), p.get("date"), "pickup_request");
            if (asks.isEmpty()) {
                continue;
            }
            JsonObject cls = classes.computeIfAbsent(Data.str(student, "class_id"), id -> {
                JsonObject row = data.first("classes", "class_id", id).deepCopy();
                row.add("students", new JsonArray());
                return row;
            });
            JsonObject row = new JsonObject();
            for (String field : new String[]{"student_id", "name", "lname", "class_id", "section_id", "parent_id", "teacher_id", "stud_image"}) {
                if (student.has(field)) {
                    row.add(field, student.get(field));
                }
            }
            row.add("class", student.get("class_name"));
            row.add("section", student.get("section_name"));
            JsonObject ask = asks.get(asks.size() - 1);
            row.add("time", ask.get("time"));
            row.add("message", ask.get("message"));
            cls.getAsJsonArray("students").add(row);
        }
        JsonObject reply = Endpoints.ok("Pick-up requests");
        reply.add("classes", Data.array(new ArrayList<>(classes.values())));
        return reply;
    }

    // ---- profile ----

    private JsonObject updateTeacher(Map<String, String> p) {
        String missing = Endpoints.missing(p, "teacher_id", "name", "last_name", "email");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject teacher = data.first("teachers", "teacher_id", p.get("teacher_id"));
        if (teacher == null || !p.get("teacher_id").equals(p.get("user_id"))) {
            return Endpoints.fail("No teacher " + p.get("teacher_id"));
        }
        if (!p.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Endpoints.fail("Invalid email");
        }
        teacher.addProperty("name", p.get("name"));
        teacher.addProperty("last_name", p.get("last_name"));
        teacher.addProperty("email", p.get("email"));
        data.shareName(teacher);
        String image = upload(p);
        if (!image.isEmpty()) {
            teacher.addProperty("teacher_image", "http://files.example/uploads/" + image);
        }
        return Endpoints.ok("Profile updated");
    }
}
