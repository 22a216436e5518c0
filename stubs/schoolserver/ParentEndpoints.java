/*
 * Answers parent-screen requests by name: handle maps each endpoint to a private handler and gives
 * null for names it does not know, and for get_todays_topics without student_id. Most handlers
 * check posted fields with Endpoints.missing, find the student through student(), which also
 * demands a matching school_id, then filter data's tables on fields shared with that student and
 * wrap the rows in an Endpoints.ok reply. Homework and assignments fall back to the user as
 * student via childOrSelf. payCapture adds a row to fee_payments and homeLocation writes lat and
 * lng onto the user row, which childFees and vehicleTracks later read.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The endpoints of the parent's screens. */
class ParentEndpoints extends Area {
    private static final String[] TABLE = {
            "get_ptm_appointments  | ptm_appointments | list | school_id, student_id    | ptm_mettings",
            "flex_form_fields_json | form_fields      | list | school_id, form_identity | fields",
            "save_pick_up_trans    | pick_up_trans    | add  | school_id, student_id, date, message, key_type>type, user_id>sender_id, user_type>sender_type | id",
    };

    ParentEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }

    @Override
    JsonObject handle(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "get_academic_session_months":
                return months(p);
            case "native_get_student_month_attendance":
                return monthAttendance(p);
            case "get_marksheet_configurations":
                return marksheets(p);
            case "grade_routine":
                return gradeRoutine(p);
            case "get_class_homework_list":
                return homework(p);
            case "native_class_section_subjects":
                return subjects(p);
            case "get_student_assignments":
                return assignments(p);
            case "get_child_fees":
                return childFees(p);
            case "pay_capture_for_parent":
                return payCapture(p);
            case "get_student_pick_up_trans":
                return pickupStatus(p);
            case "get_pick_up_trans":
                return pickupMessage(p);
            case "set_home_location_for_parent":
                return homeLocation(p);
            case "get_vehicle_tracks":
                return vehicleTracks(p);
            case "get_student_bus_gps_location":
                return busLocation(p);
            case "get_todays_topics":
                return p.containsKey("student_id") ? topics(p) : null;
            default:
                return null;
        }
    }

    /** The posted student of the posted school, or null. */
    private JsonObject student(Map<String, String> p) {
        JsonObject student = data.first("students", "student_id", p.get("student_id"));
        return student != null && Data.str(student, "school_id").equals(p.get("school_id")) ? student : null;
    }

    /** The student's records of a table whose field matches the student's field of the same name. */
    private List<JsonObject> of(String table, JsonObject student, String... fields) {
        return data.find(table, row -> {
            for (String field : fields) {
                if (!String.valueOf(Data.str(student, field)).equals(Data.str(row, field))) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The months of the running year's session, April to March: name, year and two-digit number. */
    private String[][] sessionMonths() {
        int first = Integer.parseInt(data.setting("running_year").substring(0, 4));
        String[][] months = new String[12][];
        for (int i = 0; i < 12; i++) {
            int month = (i + 3) % 12;
            months[i] = new String[]{new DateFormatSymbols(Locale.US).getMonths()[month],
                    String.valueOf(month < 3 ? first + 1 : first), String.format(Locale.US, "%02d", month + 1)};
        }
        return months;
    }

    private JsonObject months(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "running_year");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonArray months = new JsonArray();
        for (String[] month : sessionMonths()) {
            JsonObject m = new JsonObject();
            m.addProperty("name", month[0]);
            m.addProperty("month", month[2]);
            m.addProperty("year", month[1]);
            months.add(m);
        }
        JsonObject reply = Endpoints.ok("Months found");
        reply.add("months", months);
        return reply;
    }

    /** The student's attendance days in the named month of the session. */
    private JsonObject monthAttendance(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "student_id", "month");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No student found");
        }
        for (String[] month : sessionMonths()) {
            if (month[0].equalsIgnoreCase(p.get("month"))) {
                JsonObject reply = Endpoints.ok("Attendance found");
                reply.add("attendance", Data.array(data.find("attendance", a -> p.get("student_id").equals(Data.str(a, "student_id"))
                        && String.valueOf(Data.str(a, "att_date")).startsWith(month[1] + "-" + month[2]))));
                return reply;
            }
        }
        return Endpoints.fail("Unknown month " + p.get("month"));
    }

    /** The report cards set up for the student's class. */
    private JsonObject marksheets(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No student found");
        }
        JsonObject reply = Endpoints.ok("Marksheets found");
        reply.add("marksheets", Data.array(of("marksheets", student, "class_id", "school_id")));
        return reply;
    }

    /** The timetable of the student's class and section, one entry per weekday that has periods. */
    private JsonArray routineDays(JsonObject student) {
        JsonArray days = new JsonArray();
        String[] names = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
        for (int d = 0; d < names.length; d++) {
            String day = names[d];
            List<JsonObject> periods = data.find("class_routines", r -> day.equalsIgnoreCase(Data.str(r, "day"))
                    && String.valueOf(Data.str(student, "class_id")).equals(Data.str(r, "class_id"))
                    && String.valueOf(Data.str(student, "section_id")).equals(Data.str(r, "section_id")));
            if (!periods.isEmpty()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("day_name", day);
                entry.addProperty("day_id", String.valueOf(d + 1));
                entry.add("class_routine", Data.array(periods));
                days.add(entry);
            }
        }
        return days;
    }

    private JsonObject gradeRoutine(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No student found");
        }
        JsonObject reply = Endpoints.ok("Time table found");
        reply.add("grade_routine", routineDays(student));
        return reply;
    }

    /** The posted student, or the student who is the user; null when neither is known. */
    private JsonObject childOrSelf(Map<String, String> p) {
        Map<String, String> q = new java.util.HashMap<>(p);
        if (Endpoints.missing(q, "student_id") != null && "student".equals(q.get("user_type"))) {
            q.put("student_id", q.get("user_id"));
        }
        return student(q);
    }

    /** Whether the student has a record in the table for the item of this id field. */
    private String done(String table, String idField, JsonObject item, JsonObject student) {
        return data.find(table, r -> String.valueOf(Data.str(item, idField)).equals(Data.str(r, idField))
                && String.valueOf(Data.str(student, "student_id")).equals(Data.str(r, "student_id"))).isEmpty() ? "0" : "1";
    }

    /** The homework of the student's class and section, each marked submitted or not for the student. */
    private JsonObject homework(Map<String, String> p) {
        JsonObject student = childOrSelf(p);
        if (student == null) {
            return Endpoints.fail("No student found");
        }
        JsonArray records = new JsonArray();
        for (JsonObject hw : of("homework", student, "class_id", "section_id")) {
            JsonObject h = hw.deepCopy();
            h.addProperty("submitted", done("homework_submissions", "home_work_id", hw, student));
            for (JsonObject sub : data.find("homework_submissions", s -> Data.str(hw, "home_work_id").equals(Data.str(s, "home_work_id"))
                    && Data.str(student, "student_id").equals(Data.str(s, "student_id")))) {
                h.add("submission_description", sub.get("homework"));
                h.add("attachements", sub.get("attachements"));
                h.add("home_work_marks", sub.get("marks"));
            }
            records.add(h);
        }
        JsonObject reply = Endpoints.ok("Homework found");
        reply.add("records", records);
        reply.addProperty("file_path", "http://files.example/uploads/");
        return reply;
    }

    /** The subjects of the posted student's class, or of the posted class and section. */
    private JsonObject subjects(Map<String, String> p) {
        JsonObject student;
        if (p.containsKey("student_id")) {
            student = student(p);
            if (student == null) {
                return Endpoints.fail("No student found");
            }
        } else {
            String missing = Endpoints.missing(p, "class_id", "section_id");
            if (missing != null) {
                return Endpoints.fail(missing);
            }
            student = new JsonObject();
            student.addProperty("class_id", p.get("class_id"));
            student.addProperty("section_id", p.get("section_id"));
        }
        JsonObject reply = Endpoints.ok("Subjects found");
        reply.add("subjects", Data.array(of("subjects", student, "class_id", "section_id")));
        return reply;
    }

    /** The assignments of the student's class in the posted subject, each marked submitted or not. */
    private JsonObject assignments(Map<String, String> p) {
        String missing = Endpoints.missing(p, "subject_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = childOrSelf(p);
        if (student == null) {
            return Endpoints.fail("No student found");
        }
        JsonArray records = new JsonArray();
        for (JsonObject a : data.find("assignments", r -> p.get("subject_id").equals(Data.str(r, "subject_id"))
                && String.valueOf(Data.str(student, "class_id")).equals(Data.str(r, "class_id"))
                && (!r.has("student_id") || Data.str(student, "student_id").equals(Data.str(r, "student_id"))))) {
            JsonObject copy = a.deepCopy();
            // a row the teacher allotted to one student names its topic, text and file as the teacher's screens read them
            if (!copy.has("assignment_topic")) {
                copy.add("assignment_topic", a.get("topic_name"));
                copy.add("assignment_description", a.get("description"));
                copy.add("file_name", a.get("teacher_file"));
            }
            copy.addProperty("isSubmitted", "1".equals(Data.str(a, "isSubmitted")) ? "1"
                    : done("assignment_submissions", "assignment_id", a, student));
            records.add(copy);
        }
        JsonObject reply = Endpoints.ok("Assignments found");
        reply.add("records", records);
        reply.addProperty("file_path", "http://files.example/uploads/");
        return reply;
    }

    /** The topics taught on the posted day (dd-MM-yyyy or yyyy-MM-dd) to the child's class and section. */
    private JsonObject topics(Map<String, String> p) {
        String missing = Endpoints.missing(p, "created_date");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No student found");
        }
        String[] dmy = p.get("created_date").split("-");
        String day = dmy[0].length() == 2 && dmy.length == 3 ? dmy[2] + "-" + dmy[1] + "-" + dmy[0] : p.get("created_date");
        JsonObject reply = Endpoints.ok("Topics found");
        reply.add("records", data.withTeacherNames(data.find("todays_topics", t -> day.equals(Data.str(t, "created_date"))
                && String.valueOf(Data.str(student, "class_id")).equals(Data.str(t, "class_id"))
                && String.valueOf(Data.str(student, "section_id")).equals(Data.str(t, "section_id"))), "teacher_id"));
        return reply;
    }

    /** A fee term's amount after fine, scholarship and concession. */
    private static double net(JsonObject term) {
        return num(term, "amount") + num(term, "fine_amt") - num(term, "scholarship_amt") - num(term, "concession_amt");
    }

    private static double num(JsonObject row, String field) {
        String v = Data.str(row, field);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** The student's payments of the fee term. */
    private List<JsonObject> payments(JsonObject term, String studentId) {
        return data.find("fee_payments", f -> Data.str(term, "id").equals(Data.str(f, "fee")) && studentId.equals(Data.str(f, "student_id")));
    }

    /**
     * The fee terms of the student's class by fee type, each with the student's payments for it,
     * paid once they cover its net amount, and with a term that has payments, its totals and what
     * is still due.
     */
    private JsonObject childFees(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No student found");
        }
        JsonObject terms = new JsonObject();
        for (String type : new String[]{"school", "hostel", "transport", "mess"}) {
            JsonArray list = new JsonArray();
            for (JsonObject term : data.find("fee_terms", t -> type.equals(Data.str(t, "fee_type"))
                    && String.valueOf(Data.str(student, "class_id")).equals(Data.str(t, "class_id")))) {
                List<JsonObject> paid = payments(term, Data.str(student, "student_id"));
                double sum = paid.stream().mapToDouble(f -> num(f, "paid_amount")).sum();
                JsonObject t = term.deepCopy();
                t.addProperty("is_paid", sum >= net(term) ? "1" : "0");
                t.add("pay_transactions", Data.array(paid));
                if (!paid.isEmpty()) {
                    JsonObject record = new JsonObject();
                    record.addProperty("student_id", Data.str(student, "student_id"));
                    record.addProperty("class_id", Data.str(term, "class_id"));
                    record.addProperty("fee_type", type);
                    record.addProperty("fee_id", Data.str(term, "id"));
                    record.addProperty("school_fee_total", String.valueOf(num(term, "amount")));
                    record.addProperty("scholarship_total", String.valueOf(num(term, "scholarship_amt")));
                    record.addProperty("concession_total", String.valueOf(num(term, "concession_amt")));
                    record.addProperty("fine_total", String.valueOf(num(term, "fine_amt")));
                    record.addProperty("tax_total", String.valueOf(num(term, "tax_total")));
                    record.addProperty("net_amount", String.valueOf(net(term)));
                    record.addProperty("net_due", String.valueOf(Math.max(0, net(term) - sum)));
                    record.addProperty("is_paid", t.get("is_paid").getAsString());
                    record.addProperty("school_id", Data.str(term, "school_id"));
                    record.addProperty("running_year", Data.str(term, "year"));
                    t.add("pay_collection_record", record);
                }
                list.add(t);
            }
            terms.add(type + "_fee_terms", list);
        }
        JsonObject reply = Endpoints.ok("Fees found");
        reply.add("terms", terms);
        return reply;
    }

    /** Records a gateway payment of what the student still owes of a fee term, with a new receipt number. */
    private JsonObject payCapture(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "student_id", "fee", "razorpay_payment_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        JsonObject term = data.first("fee_terms", "id", p.get("fee"));
        if (student == null || term == null) {
            return Endpoints.fail(student == null ? "No student found" : "No fee term found");
        }
        JsonObject payment = new JsonObject();
        String id = data.nextId("fee_payments", "id");
        payment.addProperty("id", id);
        payment.addProperty("student_id", p.get("student_id"));
        payment.addProperty("fee", p.get("fee"));
        payment.addProperty("fee_type", Data.str(term, "fee_type"));
        payment.addProperty("receipt_no", "R-" + id);
        payment.addProperty("pay_method", "Razorpay");
        payment.addProperty("ref_no", p.get("razorpay_payment_id"));
        payment.addProperty("razorpay_order_id", p.get("razorpay_order_id"));
        payment.addProperty("razorpay_signature", p.get("razorpay_signature"));
        double paid = payments(term, p.get("student_id")).stream().mapToDouble(f -> num(f, "paid_amount")).sum();
        payment.addProperty("paid_amount", String.valueOf(net(term) - paid));
        payment.addProperty("pay_date", java.time.LocalDate.now().toString());
        payment.addProperty("user_type", p.get("user_type"));
        payment.addProperty("user_id", p.get("user_id"));
        payment.addProperty("running_year", p.get("running_year"));
        payment.addProperty("school_id", p.get("school_id"));
        data.table("fee_payments").add(payment);
        return Endpoints.ok("Payment saved");
    }

    /** The student's latest pick-up message of this type on the posted day, or null. */
    private JsonObject lastPickup(Map<String, String> p, String type) {
        List<JsonObject> rows = data.find("pick_up_trans", r -> p.get("student_id").equals(Data.str(r, "student_id"))
                && p.get("date").equals(Data.str(r, "date")) && type.equals(Data.str(r, "type")));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** The day's pick-up request, the teacher's confirmation and the parent's receipt, those that exist. */
    private JsonObject pickupStatus(Map<String, String> p) {
        String missing = Endpoints.missing(p, "student_id", "date");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject reply = Endpoints.ok("Status found");
        String[][] keys = {{"pickup_request", "status_pickup"}, {"send_confirm", "status_send"}, {"received", "status_received"}};
        for (String[] key : keys) {
            JsonObject row = lastPickup(p, key[0]);
            if (row != null) {
                reply.add(key[1], row.deepCopy());
            }
        }
        return reply;
    }

    /** The day's latest message of the posted type, under "record" when there is one. */
    private JsonObject pickupMessage(Map<String, String> p) {
        String missing = Endpoints.missing(p, "student_id", "date", "key_type");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject row = lastPickup(p, p.get("key_type"));
        JsonObject reply = Endpoints.ok(row == null ? "No message yet" : "Message found");
        if (row != null) {
            reply.add("record", row.deepCopy());
        }
        return reply;
    }

    /** Stores the parent's home point, which login hands back and the bus map marks. */
    private JsonObject homeLocation(Map<String, String> p) {
        String missing = Endpoints.missing(p, "user_id", "lat", "lng");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject user = data.first("users", "user_id", p.get("user_id"));
        if (user == null || !"parent".equals(Data.str(user, "user_type"))) {
            return Endpoints.fail("No parent found");
        }
        user.addProperty("lat", p.get("lat"));
        user.addProperty("lng", p.get("lng"));
        return Endpoints.ok("Home location saved");
    }

    /** The school's and the child's home points, and the recorded route of the child's bus. */
    private JsonObject vehicleTracks(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No student found");
        }
        JsonObject reply = Endpoints.ok("Tracks found");
        reply.addProperty("school_location_lat", data.setting("school_location_lat"));
        reply.addProperty("school_location_lng", data.setting("school_location_lng"));
        JsonObject parent = data.first("users", "user_id", Data.str(student, "parent_id"));
        if (parent != null && parent.has("lat")) {
            reply.add("parent_lat", parent.get("lat"));
            reply.add("parent_lng", parent.get("lng"));
        }
        JsonArray tracks = new JsonArray();
        for (JsonObject point : of("vehicle_tracks", student, "bus_id")) {
            tracks.add(point.deepCopy());
        }
        reply.add("tracks", tracks);
        return reply;
    }

    /** The latest position of the child's bus, with the bus's name and key. */
    private JsonObject busLocation(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject student = student(p);
        if (student == null) {
            return Endpoints.fail("No student found");
        }
        JsonObject bus = data.first("buses", "bus_id", Data.str(student, "bus_id"));
        if (bus == null) {
            return Endpoints.fail("No bus for this student");
        }
        List<JsonObject> fixes = of("mobile_gps_locations", student, "bus_id");
        JsonArray tracks = new JsonArray();
        if (!fixes.isEmpty()) {
            JsonObject fix = fixes.get(fixes.size() - 1).deepCopy();
            fix.add("name", bus.get("bus_name"));
            fix.add("bus_unique_key", bus.get("bus_unique_key"));
            tracks.add(fix);
        }
        JsonObject reply = Endpoints.ok("Bus location found");
        reply.add("gps_tracks", tracks);
        return reply;
    }
}
