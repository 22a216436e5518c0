package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/** The endpoints of the school admin's hub, students, attendance and fees. */
class SchoolAdminEndpoints extends Area {
    private static final String[] TABLE = {
            "get_all_students_by_class         | students    | list   | school_id, class_id             | student_information_list",
            "delete_student                    | students    | delete | student_id, school_id           | -",
            "student_documents_list            | documents   | list   | student_id                      | documents",
            "student_document_delete           | documents   | delete | url_key                         | -",
            "get_marksheet                     | marksheet_groups | list | student_id                   | marksheet_data",
            "get_fee_types                     | fee_types   | list   | school_id                       | types",
            "get_class_fee_groups              | fee_groups  | list   | class_id                        | records",
    };

    private final Random random = new Random();

    SchoolAdminEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }

    @Override
    JsonObject handle(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "enable_disable_student":
                return enableDisable(p);
            case "student_update_passcode":
                return updatePasscode(p);
            case "student_profile":
                return profile(p);
            case "quick_add_student":
                return quickAdd(p);
            case "student_upload_ducument":
                return uploadDocument(p);
            case "update_rfid_cards":
                return updateCards(p);
            case "attendance_states":
                return attendanceStates(p);
            case "get_student_specific_attendance":
                return studentAttendance(p);
            case "get_absent_students":
                return absentStudents(p);
            case "class_wise_dues_fees":
                return classDues(p);
            case "get_class_wise_terms":
                return classTerms(p);
            case "get_term_wise_dues":
                return termDues(p);
            case "get_student_wise_dues":
                return studentDues(p);
            default:
                return null;
        }
    }

    private JsonObject student(Map<String, String> p) {
        return data.first("students", "student_id", p.get("student_id"));
    }

    /** Sets the student's status to the opposite of the posted current one. */
    private JsonObject enableDisable(Map<String, String> p) {
        String missing = Endpoints.missing(p, "student_id", "student_status");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No record found");
        }
        student.addProperty("student_status", "1".equals(p.get("student_status")) ? "0" : "1");
        student.addProperty("isActive", Data.str(student, "student_status"));
        return Endpoints.ok("Updated successfully");
    }

    /** Gives the student a new four-digit passcode. */
    private JsonObject updatePasscode(Map<String, String> p) {
        String missing = Endpoints.missing(p, "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No record found");
        }
        String old = Data.str(student, "passcode");
        String passcode;
        do {
            passcode = String.format("%04d", random.nextInt(10000));
        } while (passcode.equals(old));
        student.addProperty("passcode", passcode);
        return Endpoints.ok("Passcode updated");
    }

    /** The student's whole profile: general data with the parent's, and each section's records. */
    private JsonObject profile(Map<String, String> p) {
        String missing = Endpoints.missing(p, "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No record found");
        }
        String id = p.get("student_id");
        JsonObject general = student.deepCopy();
        if (!general.has("isActive")) {
            general.addProperty("isActive", Data.str(student, "student_status") == null ? "1" : Data.str(student, "student_status"));
        }
        JsonObject parent = data.first("parents", "parent_id", Data.str(student, "parent_id"));
        if (parent != null) {
            for (Map.Entry<String, JsonElement> field : parent.entrySet()) {
                if (!general.has(field.getKey())) {
                    general.add(field.getKey(), field.getValue());
                }
            }
        }
        JsonObject reply = Endpoints.ok("Records found");
        reply.add("general_information", general);

        JsonArray subjects = new JsonArray();
        for (JsonObject subject : data.find("subjects", s -> String.valueOf(Data.str(student, "class_id")).equals(Data.str(s, "class_id"))
                && String.valueOf(Data.str(student, "section_id")).equals(Data.str(s, "section_id")))) {
            List<JsonObject> entries = data.find("progress_reports",
                    r -> Data.str(subject, "subject_id").equals(Data.str(r, "subject_id")) && id.equals(Data.str(r, "student_id")));
            if (entries.isEmpty()) {
                continue; // a subject the student has no report entry in yet gets no tab
            }
            JsonObject item = subject.deepCopy();
            item.add("progress_report_detail", Data.array(entries));
            subjects.add(item);
        }
        JsonObject progress = new JsonObject();
        progress.add("subject", subjects);
        reply.add("progress_report", progress);

        JsonArray routine = new JsonArray();
        String[] names = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
        for (int d = 0; d < names.length; d++) {
            String name = names[d];
            List<JsonObject> periods = data.find("class_routines", r -> name.equalsIgnoreCase(Data.str(r, "day"))
                    && String.valueOf(Data.str(student, "class_id")).equals(Data.str(r, "class_id"))
                    && String.valueOf(Data.str(student, "section_id")).equals(Data.str(r, "section_id")));
            if (!periods.isEmpty()) {
                JsonObject day = new JsonObject();
                day.addProperty("day_name", name);
                day.addProperty("day_id", String.valueOf(d + 1));
                day.add("class_routine", Data.array(periods));
                routine.add(day);
            }
        }
        reply.add("grade_routine", routine);
        reply.add("library_info", ofStudent("book_issues", id));
        reply.add("transport_info", oneOf("student_transport", id));
        reply.add("dormitory_info", oneOf("hostel_registrations", id));
        reply.add("documents", ofStudent("documents", id));
        reply.add("extra_curricular_rewards", ofStudent("rewards", id));

        JsonObject medical = new JsonObject();
        medical.add("imunization_record", oneOf("immunizations", id));
        JsonArray history = ofStudent("medical_history", id);
        medical.add("medical_problem", history.size() > 0 ? history.get(history.size() - 1) : new JsonObject());
        medical.add("student_medical_history", history);
        reply.add("medical_record", medical);

        TreeMap<String, int[]> months = new TreeMap<>();
        for (JsonObject day : data.find("attendance", a -> id.equals(Data.str(a, "student_id")) && Data.str(a, "att_date") != null)) {
            int[] counts = months.computeIfAbsent(Data.str(day, "att_date").substring(0, 7), m -> new int[2]);
            counts[1]++;
            if ("1".equals(Data.str(day, "status"))) {
                counts[0]++;
            }
        }
        JsonArray monthly = new JsonArray();
        for (Map.Entry<String, int[]> month : months.entrySet()) {
            JsonObject item = new JsonObject();
            java.time.YearMonth yearMonth = java.time.YearMonth.parse(month.getKey());
            item.addProperty("month", yearMonth.getMonth().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US) + " " + yearMonth.getYear());
            item.addProperty("total_attendance", String.valueOf(Math.round(100.0 * month.getValue()[0] / month.getValue()[1])));
            item.addProperty("total_days", String.valueOf(month.getValue()[1]));
            monthly.add(item);
        }
        JsonObject attendance = new JsonObject();
        attendance.add("record", monthly);
        reply.add("attendance_data", attendance);
        return reply;
    }

    private JsonArray ofStudent(String table, String studentId) {
        return Data.array(data.find(table, r -> studentId.equals(Data.str(r, "student_id"))));
    }

    private JsonObject oneOf(String table, String studentId) {
        JsonObject row = data.first(table, "student_id", studentId);
        return row == null ? new JsonObject() : row.deepCopy();
    }

    /** A new enrolled student in the class and section, with the parent chosen. */
    private JsonObject quickAdd(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "parent_id", "name", "lname", "email", "cell_phone", "class_id", "section_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject klass = data.first("classes", "class_id", p.get("class_id"));
        JsonObject section = data.first("sections", "section_id", p.get("section_id"));
        if (klass == null || section == null || data.first("parents", "parent_id", p.get("parent_id")) == null) {
            return Endpoints.fail("No record found");
        }
        JsonObject student = new JsonObject();
        for (String key : new String[]{"school_id", "running_year", "parent_id", "name", "lname", "email", "class_id", "section_id", "card_id"}) {
            student.addProperty(key, p.getOrDefault(key, ""));
        }
        student.addProperty("phone", p.get("cell_phone"));
        student.addProperty("class_name", Data.str(klass, "name"));
        student.addProperty("section_name", Data.str(section, "name"));
        student.addProperty("enrolled", "1");
        student.addProperty("student_status", "1");
        student.addProperty("isActive", "1");
        student.addProperty("student_id", data.nextId("students", "student_id"));
        data.table("students").add(student);
        JsonObject reply = Endpoints.ok("Student added");
        reply.addProperty("student_id", Data.str(student, "student_id"));
        return reply;
    }

    /** Keeps the uploaded file and lists it among the student's documents. */
    private JsonObject uploadDocument(Map<String, String> p) {
        // The file part, by its name or (where the part's name was read from its filename) the one file posted.
        String file = p.containsKey("userfile#bytes") ? "userfile" : null;
        for (String key : p.keySet()) {
            if (file == null && key.endsWith("#bytes")) {
                file = key.substring(0, key.length() - "#bytes".length());
            }
        }
        String missing = Endpoints.missing(p, "student_id", "doc_name");
        if (missing != null || file == null) {
            return Endpoints.fail(missing != null ? missing : "Missing parameter userfile");
        }
        if (student(p) == null) {
            return Endpoints.fail("No record found");
        }
        String key = data.nextId("documents", "url_key");
        String fileName = key + "_" + p.get(file);
        data.store(fileName, p.get(file + "#bytes"));
        JsonObject document = new JsonObject();
        document.addProperty("url_key", key);
        document.addProperty("student_id", p.get("student_id"));
        document.addProperty("name", p.get("doc_name"));
        document.addProperty("issue_date", java.time.LocalDate.now().toString());
        document.addProperty("size", String.valueOf(p.get(file + "#bytes").length()));
        document.addProperty("download_link", "uploads/" + fileName);
        data.table("documents").add(document);
        return Endpoints.ok("File uploaded");
    }

    /** Sets each posted {"student id": "card id"} pair on the student. */
    private JsonObject updateCards(Map<String, String> p) {
        String missing = Endpoints.missing(p, "rfid");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonArray cards = JsonParser.parseString(p.get("rfid")).getAsJsonArray();
        for (JsonElement card : cards) {
            for (Map.Entry<String, JsonElement> pair : card.getAsJsonObject().entrySet()) {
                if (data.first("students", "student_id", pair.getKey()) == null) {
                    return Endpoints.fail("No student " + pair.getKey());
                }
            }
        }
        for (JsonElement card : cards) {
            for (Map.Entry<String, JsonElement> pair : card.getAsJsonObject().entrySet()) {
                data.first("students", "student_id", pair.getKey())
                        .addProperty("card_id", pair.getValue().isJsonNull() ? "" : pair.getValue().getAsString());
            }
        }
        return Endpoints.ok("Card ids updated");
    }

    private List<JsonObject> enrolled(String schoolId) {
        return data.find("students", s -> schoolId.equals(Data.str(s, "school_id")) && "1".equals(Data.str(s, "enrolled")));
    }

    private JsonObject attendanceOf(String studentId, String date) {
        for (JsonObject row : data.find("attendance", a -> studentId.equals(Data.str(a, "student_id")) && date.equals(Data.str(a, "att_date")))) {
            return row;
        }
        return null;
    }

    /** The school's enrolled students on the day: all, marked present ("1"), marked absent ("2"). */
    private JsonObject attendanceStates(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "date");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        int total = 0, present = 0, absent = 0;
        for (JsonObject student : enrolled(p.get("school_id"))) {
            total++;
            JsonObject day = attendanceOf(Data.str(student, "student_id"), p.get("date"));
            if (day != null && "1".equals(Data.str(day, "status"))) {
                present++;
            } else if (day != null && "2".equals(Data.str(day, "status"))) {
                absent++;
            }
        }
        JsonObject reply = Endpoints.ok("Records found");
        reply.addProperty("total", String.valueOf(total));
        reply.addProperty("present", String.valueOf(present));
        reply.addProperty("absent", String.valueOf(absent));
        return reply;
    }

    /** The student's marked days from the start date to the end date, oldest first. */
    private JsonObject studentAttendance(Map<String, String> p) {
        String missing = Endpoints.missing(p, "student_id", "date_start", "date_end");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No record found");
        }
        TreeMap<String, JsonObject> days = new TreeMap<>();
        for (JsonObject row : data.find("attendance", a -> p.get("student_id").equals(Data.str(a, "student_id")))) {
            String date = Data.str(row, "att_date");
            if (date != null && date.compareTo(p.get("date_start")) >= 0 && date.compareTo(p.get("date_end")) <= 0) {
                JsonObject day = new JsonObject();
                day.addProperty("date", date);
                JsonObject att = row.deepCopy();
                att.add("name", student.get("name"));
                day.add("att", att);
                days.put(date, day);
            }
        }
        JsonObject reply = Endpoints.ok("Records found");
        JsonArray records = new JsonArray();
        days.values().forEach(records::add);
        reply.add("records", records);
        return reply;
    }

    /** The class's students marked absent on the day. */
    private JsonObject absentStudents(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "class_id", "date");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonArray records = new JsonArray();
        for (JsonObject student : enrolled(p.get("school_id"))) {
            JsonObject day = attendanceOf(Data.str(student, "student_id"), p.get("date"));
            if (p.get("class_id").equals(Data.str(student, "class_id")) && day != null && "2".equals(Data.str(day, "status"))) {
                JsonObject record = new JsonObject();
                for (String key : new String[]{"name", "lname", "class_name", "section_name"}) {
                    if (student.has(key)) {
                        record.add(key, student.get(key));
                    }
                }
                record.addProperty("present", "0");
                records.add(record);
            }
        }
        JsonObject reply = Endpoints.ok("Records found");
        reply.add("records", records);
        return reply;
    }

    private static double num(JsonObject row, String field) {
        String value = Data.str(row, field);
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    /** The fee type ("school", "hostel", "transport", "mess") of the value the fee type list gives. */
    private String feeType(String value) {
        JsonObject type = data.first("fee_types", "value", value);
        return type == null ? null : Data.str(type, "fee_type");
    }

    /** The class's fee terms of the fee type. */
    private List<JsonObject> terms(String classId, String feeType) {
        return data.find("fee_terms", t -> String.valueOf(classId).equals(Data.str(t, "class_id")) && feeType.equals(Data.str(t, "fee_type")));
    }

    /**
     * The student's dues of a fee term: its amounts, the total after scholarship, concession and
     * fine, what the student's payments of it add up to, the net due and its label (Paid, Partial or
     * Due); the amount under amountKey.
     */
    private JsonObject due(JsonObject term, String studentId, String amountKey) {
        double total = num(term, "amount") + num(term, "fine_amt") - num(term, "scholarship_amt") - num(term, "concession_amt");
        double paid = 0;
        for (JsonObject payment : data.find("fee_payments", f -> Data.str(term, "id").equals(Data.str(f, "fee"))
                && studentId.equals(Data.str(f, "student_id")))) {
            paid += num(payment, "paid_amount");
        }
        JsonObject due = new JsonObject();
        due.addProperty("term_name", Data.str(term, "name"));
        due.addProperty("label", paid >= total ? "Paid" : paid > 0 ? "Partial" : "Due");
        due.addProperty(amountKey, money(num(term, "amount")));
        due.addProperty("scholarship_amt", money(num(term, "scholarship_amt")));
        due.addProperty("concession_amt", money(num(term, "concession_amt")));
        due.addProperty("fine_amt", money(num(term, "fine_amt")));
        due.addProperty("total", money(total));
        due.addProperty("paid_amt", money(paid));
        due.addProperty("net_due", money(total - paid));
        due.addProperty("due_date", Data.str(term, "end_date"));
        JsonArray heads = new JsonArray();
        if (term.has("heads")) {
            for (JsonElement head : term.getAsJsonArray("heads")) {
                JsonObject item = new JsonObject();
                item.addProperty("title", Data.str(head.getAsJsonObject(), "name"));
                item.addProperty("amount", Data.str(head.getAsJsonObject(), "amount"));
                heads.add(item);
            }
        }
        due.add("heads", heads);
        return due;
    }

    private static String fullName(JsonObject student) {
        String lname = Data.str(student, "lname");
        return Data.str(student, "name") + (lname == null || lname.isEmpty() ? "" : " " + lname);
    }

    private List<JsonObject> classStudents(String schoolId, String classId) {
        return data.find("students", s -> schoolId.equals(Data.str(s, "school_id")) && "1".equals(Data.str(s, "enrolled"))
                && classId.equals(Data.str(s, "class_id")));
    }

    /** Each student of the class with the fee type's terms, and the class's paid and due totals. */
    private JsonObject classDues(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "class_id", "fee_type");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String type = feeType(p.get("fee_type"));
        if (type == null) {
            return Endpoints.fail("No fee type " + p.get("fee_type"));
        }
        double paid = 0, due = 0;
        int sr = 0;
        JsonArray students = new JsonArray();
        for (JsonObject student : classStudents(p.get("school_id"), p.get("class_id"))) {
            JsonArray terms = new JsonArray();
            for (JsonObject term : terms(p.get("class_id"), type)) {
                JsonObject item = due(term, Data.str(student, "student_id"), "amount");
                paid += num(item, "paid_amt");
                due += num(item, "net_due");
                terms.add(item);
            }
            JsonObject item = new JsonObject();
            item.addProperty("sr", String.valueOf(++sr));
            item.addProperty("student_name", fullName(student));
            item.addProperty("class", Data.str(student, "class_name"));
            item.add("terms", terms);
            students.add(item);
        }
        JsonObject reply = Endpoints.ok("Records found");
        reply.addProperty("class_total_paid", money(paid));
        reply.addProperty("class_total_due", money(due));
        reply.addProperty("currency", data.setting("currency"));
        reply.add("students", students);
        return reply;
    }

    /** The class's terms of the fee type (of the fee group, when one is posted), under the type's name. */
    private JsonObject classTerms(Map<String, String> p) {
        String missing = Endpoints.missing(p, "class_id", "fee_type");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String type = feeType(p.get("fee_type"));
        if (type == null) {
            return Endpoints.fail("No fee type " + p.get("fee_type"));
        }
        String group = p.getOrDefault("fee_group_id", "");
        JsonArray values = new JsonArray();
        for (JsonObject term : terms(p.get("class_id"), type)) {
            if (group.isEmpty() || group.equals(Data.str(term, "fee_group_id"))) {
                JsonObject value = new JsonObject();
                value.addProperty("name", Data.str(term, "name"));
                value.addProperty("value", Data.str(term, "id"));
                values.add(value);
            }
        }
        JsonObject terms = new JsonObject();
        terms.addProperty("type", Data.str(data.first("fee_types", "value", p.get("fee_type")), "name"));
        terms.add("terms", values);
        JsonArray records = new JsonArray();
        records.add(terms);
        JsonObject reply = Endpoints.ok("Records found");
        reply.add("records", records);
        return reply;
    }

    /** Each student's dues of the class's term. */
    private JsonObject termDues(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "class_id", "fee_type", "term_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject term = data.first("fee_terms", "id", p.get("term_id"));
        if (term == null || !p.get("class_id").equals(Data.str(term, "class_id"))) {
            return Endpoints.fail("No record found");
        }
        JsonArray records = new JsonArray();
        for (JsonObject student : classStudents(p.get("school_id"), p.get("class_id"))) {
            JsonObject record = due(term, Data.str(student, "student_id"), "fee_amount");
            record.addProperty("student_id", Data.str(student, "student_id"));
            record.addProperty("student_name", fullName(student));
            record.addProperty("class_name", Data.str(student, "class_name"));
            records.add(record);
        }
        JsonObject reply = Endpoints.ok("Records found");
        reply.addProperty("currency", data.setting("currency"));
        reply.add("records", records);
        return reply;
    }

    /** The student's details and the terms of the class's school, hostel, transport and mess fees. */
    private JsonObject studentDues(Map<String, String> p) {
        String missing = Endpoints.missing(p, "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No record found");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("date_joined", Data.str(student, "joining_date"));
        detail.addProperty("enroll_code", Data.str(student, "enroll_code"));
        detail.addProperty("class", Data.str(student, "class_name"));
        detail.addProperty("student_name", fullName(student));
        JsonObject records = new JsonObject();
        for (String type : new String[]{"school", "hostel", "transport", "mess"}) {
            JsonArray terms = new JsonArray();
            for (JsonObject term : terms(Data.str(student, "class_id"), type)) {
                terms.add(due(term, p.get("student_id"), "term_amount"));
            }
            records.add(type + "_fee", terms);
        }
        JsonObject reply = Endpoints.ok("Records found");
        reply.addProperty("currency", data.setting("currency"));
        reply.add("student_detail", detail);
        reply.add("records", records);
        return reply;
    }
}
