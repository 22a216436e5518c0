/*
 * Serves the staff and daycare endpoints over the shared `data` store, where each record is a
 * `JsonObject` that the update methods change in place. `table()` gives the fixed `TABLE` rows,
 * and `handle` sends each other endpoint name to its method, returning null for names it does not
 * serve. Most methods first check the required parameters with `Endpoints.missing` and fail on the
 * first one absent. New rows take their ids from `data.nextId`. Attendance, day-status and
 * timetable rows are found by room and date or day, and are created on the first update.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** The endpoints of employees and daycare. */
class StaffEndpoints extends Area {
    private static final String[] TABLE = {
            "get_role_list_by_department_wise  | roles              | list   | school_id, department_id                  | role_list",
            "delete_employee                   | employees          | delete | employee_id>emp_id, school_id             | ",
            "update_employee_salary            | salaries           | list   | employee_id>emp_id, school_id             | salary_list",
            "daycare_get_staffs                | daycare_staffs     | list   | school_id                                 | records",
            "daycare_remove_staff              | daycare_staffs     | delete | emp_id>id, school_id                      | ",
            "daycare_get_rooms                 | daycare_rooms      | list   | school_id                                 | records",
            "daycare_get_room                  | daycare_rooms      | one    | record_id>id, school_id                   | record",
            "daycare_remove_room               | daycare_rooms      | delete | room_id>id, school_id                     | ",
            "daycare_get_room_staff            | daycare_room_staff | list   | room_id, school_id                        | records",
            "daycare_get_allocation            | daycare_allocations| list   | school_id                                 | records",
            "daycare_remove_allocation         | daycare_allocations| delete | allocation_id>id, school_id               | ",
            "daycare_get_meals                 | daycare_meals      | list   | school_id                                 | records",
            "daycare_get_meal                  | daycare_meals      | one    | record_id>id, school_id                   | record",
            "daycare_remove_meal               | daycare_meals      | delete | meal_id>id, school_id                     | ",
            "daycare_get_days                  | daycare_days       | list   |                                           | days",
    };

    /** The fields of a student's day status; a day without a record has them all empty. */
    private static final String[] DAY_STATUS_FIELDS = {"meal_1_status", "meal_2_status", "meal_3_status",
            "meal_4_status", "nap_status", "nap_start_time", "nap_end_time", "nap_total_time", "nappy_1_time",
            "nappy_2_time", "nappy_3_time", "nappy_4_time", "nappy_5_time", "is_sick", "sick_description"};

    /** The meal slots of a timetable day, each the field of its meal's id. */
    private static final String[] MEAL_TYPES = {"morning_meal", "noon_meal", "evening_meal", "night_meal"};

    StaffEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }

    @Override
    JsonObject handle(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "employee_view":
                return employeeView(p);
            case "update_employee":
                return updateEmployee(p);
            case "add_employee_salary":
                return addSalary(p);
            case "get_all_teachers":
                return teachers(p);
            case "daycare_add_staff":
                return addStaffs(p);
            case "daycare_add_room":
                return saveRoom(p);
            case "daycare_add_room_staff":
                return saveRoomStaff(p);
            case "daycare_add_allocation":
                return addAllocation(p);
            case "daycare_get_room_wise_student_attendance":
            case "daycare_get_room_wise_student_day_status":
                return roomStudents(p);
            case "daycare_update_student_attendance":
                return updateAttendance(p);
            case "daycare_get_student_day_status":
                return dayStatus(p);
            case "daycare_update_student_day_meal_status":
            case "daycare_update_student_day_nap_status":
            case "daycare_update_student_day_nappy_status":
                return updateDayStatus(p);
            case "daycare_add_meal":
                return saveMeal(p);
            case "daycare_get_timetable":
                return timetable(p);
            case "daycare_update_timetable_day":
                return updateTimetable(p);
            default:
                return null;
        }
    }

    /** The employee with its education and experience rows. */
    private JsonObject employeeView(Map<String, String> p) {
        String missing = Endpoints.missing(p, "employee_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject employee = data.first("employees", "emp_id", p.get("employee_id"));
        if (employee == null) {
            return Endpoints.fail("No employee found");
        }
        JsonObject reply = Endpoints.ok("Employee found");
        reply.add("employee_detail", employee.deepCopy());
        reply.add("employee_education", Data.array(data.find("employee_education",
                r -> p.get("employee_id").equals(Data.str(r, "employee_id")))));
        reply.add("employee_experience", Data.array(data.find("employee_experience",
                r -> p.get("employee_id").equals(Data.str(r, "employee_id")))));
        return reply;
    }

    /** Sets the posted fields under the names employee_view replies with, and replaces both row lists. */
    private JsonObject updateEmployee(Map<String, String> p) {
        String missing = Endpoints.missing(p, "employee_id", "f_name", "email");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String id = p.get("employee_id");
        JsonObject employee = data.first("employees", "emp_id", id);
        if (employee == null) {
            return Endpoints.fail("No employee found");
        }
        String[][] fields = {{"f_name", "fname"}, {"l_name", "lname"}, {"dob", "dob"}, {"gender", "gender"},
                {"email", "email"}, {"year_of_exp", "year_of_exp"}, {"date_of_joining", "date_of_joining"},
                {"phone_number", "phone_number"}, {"is_teacher", "is_teacher"}, {"home_number", "home_no"}, {"address", "address"},
                {"salary", "emp_salary"}, {"emp_leaves", "emp_leaves"}, {"bank_name", "bank_name"},
                {"bank_record_name", "bank_record_name"}, {"bank_account_type", "bank_account_type"},
                {"bank_account_number", "bank_account_number"}, {"bank_account_ref", "bank_account_ref"}};
        for (String[] field : fields) {
            if (p.containsKey(field[0])) {
                employee.addProperty(field[1], p.get(field[0]));
            }
        }
        employee.addProperty("emp_name", (Data.str(employee, "fname") + " " + nz(Data.str(employee, "lname"))).trim());
        data.shareName(employee);
        JsonObject department = data.first("departments", "id", p.get("department_id"));
        if (department != null) {
            employee.addProperty("department_id", p.get("department_id"));
            employee.addProperty("department_name", Data.str(department, "department_name"));
        }
        JsonObject role = data.first("roles", "id", p.get("role_id"));
        if (role != null) {
            employee.addProperty("role_id", p.get("role_id"));
            employee.addProperty("role_name", Data.str(role, "role"));
        }
        if (p.containsKey("education_detail")) {
            replaceRows("employee_education", "emp_edu_id", id, p.get("education_detail"),
                    new String[][]{{"course", "course"}, {"course_from", "course_from"}, {"course_to", "course_to"},
                            {"institute", "institution"}, {"percentage", "percentage"}});
        }
        if (p.containsKey("company_datail")) {
            replaceRows("employee_experience", "emp_exp_id", id, p.get("company_datail"),
                    new String[][]{{"company_name", "company_name"}, {"from", "company_from"}, {"to", "company_to"},
                            {"designation", "designation"}, {"website", "website"}});
        }
        return Endpoints.ok("Employee updated");
    }

    private void replaceRows(String table, String idField, String employeeId, String json, String[][] fields) {
        data.table(table).removeAll(data.find(table, r -> employeeId.equals(Data.str(r, "employee_id"))));
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject posted = element.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty(idField, data.nextId(table, idField));
            row.addProperty("employee_id", employeeId);
            for (String[] field : fields) {
                if (posted.has(field[0])) {
                    row.add(field[1], posted.get(field[0]));
                }
            }
            data.table(table).add(row);
        }
    }

    private JsonObject addSalary(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "employee_id", "salary");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        if (data.first("employees", "emp_id", p.get("employee_id")) == null) {
            return Endpoints.fail("No employee found");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", data.nextId("salaries", "id"));
        row.addProperty("emp_id", p.get("employee_id"));
        row.addProperty("school_id", p.get("school_id"));
        row.addProperty("salary", p.get("salary"));
        row.addProperty("status", "1");
        row.addProperty("added", LocalDate.now().toString());
        data.table("salaries").add(row);
        return Endpoints.ok("Salary added");
    }

    /** The school's teachers; with not_daycare_staff, those whose employee record isn't daycare staff yet. */
    private JsonObject teachers(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        List<JsonObject> teachers = data.find("teachers", t -> p.get("school_id").equals(Data.str(t, "school_id"))
                && (!p.containsKey("not_daycare_staff") || data.first("daycare_staffs", "emp_id", Data.str(t, "emp_id")) == null));
        JsonObject reply = Endpoints.ok("Teachers found");
        reply.add("records", Data.array(teachers));
        return reply;
    }

    private JsonObject addStaffs(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "employees");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonArray ids = JsonParser.parseString(p.get("employees")).getAsJsonArray();
        if (ids.size() == 0) {
            return Endpoints.fail("No employee selected");
        }
        for (JsonElement id : ids) {
            JsonObject employee = data.first("employees", "emp_id", id.getAsString());
            if (employee == null) {
                return Endpoints.fail("No employee " + id.getAsString());
            }
            if (data.first("daycare_staffs", "emp_id", id.getAsString()) != null) {
                continue;
            }
            JsonObject staff = new JsonObject();
            staff.addProperty("id", data.nextId("daycare_staffs", "id"));
            staff.addProperty("emp_id", id.getAsString());
            staff.addProperty("school_id", p.get("school_id"));
            staff.addProperty("cell_phone", Data.str(employee, "cell_phone"));
            data.table("daycare_staffs").add(staff);
        }
        return Endpoints.ok("Staff assigned");
    }

    /** Adds a room, or edits the one of record_id; a reply names its head from the employees. */
    private JsonObject saveRoom(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "name", "seats");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject room;
        if (p.get("record_id") != null && !p.get("record_id").isEmpty()) {
            room = data.first("daycare_rooms", "id", p.get("record_id"));
            if (room == null) {
                return Endpoints.fail("No room found");
            }
        } else {
            room = new JsonObject();
            room.addProperty("id", data.nextId("daycare_rooms", "id"));
            room.addProperty("school_id", p.get("school_id"));
            data.table("daycare_rooms").add(room);
        }
        for (String field : new String[]{"name", "seats", "head_teacher_id", "head_contact_no"}) {
            room.addProperty(field, nz(p.get(field)));
        }
        return Endpoints.ok(p.containsKey("record_id") ? "Room updated" : "Room added");
    }

    /** Replaces the room's staff with the posted list. */
    private JsonObject saveRoomStaff(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "room_id", "staff");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        if (data.first("daycare_rooms", "id", p.get("room_id")) == null) {
            return Endpoints.fail("No room found");
        }
        data.table("daycare_room_staff").removeAll(data.find("daycare_room_staff", r -> p.get("room_id").equals(Data.str(r, "room_id"))));
        for (JsonElement id : JsonParser.parseString(p.get("staff")).getAsJsonArray()) {
            JsonObject row = new JsonObject();
            row.addProperty("id", data.nextId("daycare_room_staff", "id"));
            row.addProperty("room_id", p.get("room_id"));
            row.addProperty("staff_id", id.getAsString());
            row.addProperty("school_id", p.get("school_id"));
            data.table("daycare_room_staff").add(row);
        }
        return Endpoints.ok("Room staff updated");
    }

    private JsonObject addAllocation(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "room_id", "student_id", "pickup_person_name", "pickup_person_contact");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject room = data.first("daycare_rooms", "id", p.get("room_id"));
        JsonObject student = data.first("students", "student_id", p.get("student_id"));
        if (room == null || student == null) {
            return Endpoints.fail(room == null ? "No room found" : "No student found");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", data.nextId("daycare_allocations", "id"));
        for (String field : new String[]{"school_id", "room_id", "student_id", "pickup_person_name", "pickup_person_contact"}) {
            row.addProperty(field, p.get(field));
        }
        row.addProperty("year", nz(p.get("running_year")));
        row.addProperty("room_name", Data.str(room, "name"));
        row.addProperty("student_name", Data.str(student, "name"));
        data.table("daycare_allocations").add(row);
        return Endpoints.ok("Allocation added");
    }

    /** The students allocated to the room, with their attendance status of the date. */
    private JsonObject roomStudents(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "room_id", "date");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        if (data.first("daycare_rooms", "id", p.get("room_id")) == null) {
            return Endpoints.fail("No room found");
        }
        JsonArray students = new JsonArray();
        for (JsonObject allocation : data.find("daycare_allocations", r -> p.get("room_id").equals(Data.str(r, "room_id")))) {
            JsonObject row = allocation.deepCopy();
            JsonObject student = data.first("students", "student_id", Data.str(allocation, "student_id"));
            if (student != null) {
                row.addProperty("class_name", nz(Data.str(student, "class_name")));
                row.addProperty("section_name", nz(Data.str(student, "section_name")));
            }
            JsonObject attendance = dayRow("daycare_attendance", p.get("room_id"), p.get("date"), Data.str(allocation, "student_id"));
            row.addProperty("status", attendance == null ? "" : Data.str(attendance, "status"));
            students.add(row);
        }
        JsonObject reply = Endpoints.ok("Students found");
        reply.add("students", students);
        return reply;
    }

    private JsonObject dayRow(String table, String roomId, String date, String studentId) {
        for (JsonObject row : data.table(table)) {
            if (roomId.equals(Data.str(row, "room_id")) && date.equals(Data.str(row, "date"))
                    && studentId.equals(Data.str(row, "student_id"))) {
                return row;
            }
        }
        return null;
    }

    private JsonObject dayRowOrNew(String table, Map<String, String> p, String studentId) {
        JsonObject row = dayRow(table, p.get("room_id"), p.get("date"), studentId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", data.nextId(table, "id"));
            row.addProperty("room_id", p.get("room_id"));
            row.addProperty("date", p.get("date"));
            row.addProperty("student_id", studentId);
            row.addProperty("school_id", p.get("school_id"));
            row.addProperty("year", nz(p.get("running_year")));
            data.table(table).add(row);
        }
        return row;
    }

    private JsonObject updateAttendance(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "room_id", "date", "atten");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        for (JsonElement element : JsonParser.parseString(p.get("atten")).getAsJsonArray()) {
            JsonObject posted = element.getAsJsonObject();
            JsonObject row = dayRowOrNew("daycare_attendance", p, posted.get("student_id").getAsString());
            row.add("status", posted.get("status"));
        }
        return Endpoints.ok("Attendance updated");
    }

    private JsonObject dayStatus(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "room_id", "date", "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject row = dayRow("daycare_day_status", p.get("room_id"), p.get("date"), p.get("student_id"));
        JsonObject record = row == null ? new JsonObject() : row.deepCopy();
        for (String field : DAY_STATUS_FIELDS) {
            if (!record.has(field)) {
                record.addProperty(field, "");
            }
        }
        JsonObject reply = Endpoints.ok("Status found");
        reply.add("record", record);
        return reply;
    }

    /** Sets the posted status fields of the student's day; each update endpoint posts its own. */
    private JsonObject updateDayStatus(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "room_id", "date", "student_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject row = dayRowOrNew("daycare_day_status", p, p.get("student_id"));
        for (String field : DAY_STATUS_FIELDS) {
            if (p.containsKey(field)) {
                row.addProperty(field, p.get(field));
            }
        }
        return Endpoints.ok("Status updated");
    }

    /** Adds a meal, or edits the one of record_id, with its items. */
    private JsonObject saveMeal(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "name", "type");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject meal;
        if (p.get("record_id") != null && !p.get("record_id").isEmpty()) {
            meal = data.first("daycare_meals", "id", p.get("record_id"));
            if (meal == null) {
                return Endpoints.fail("No meal found");
            }
        } else {
            meal = new JsonObject();
            meal.addProperty("id", data.nextId("daycare_meals", "id"));
            meal.addProperty("school_id", p.get("school_id"));
            data.table("daycare_meals").add(meal);
        }
        meal.addProperty("name", p.get("name"));
        meal.addProperty("type", p.get("type"));
        JsonArray items = new JsonArray();
        int next = 1;
        for (JsonObject other : data.table("daycare_meals")) {
            if (other.has("items")) {
                for (JsonElement item : other.getAsJsonArray("items")) {
                    next = Math.max(next, Integer.parseInt(Data.str(item.getAsJsonObject(), "id")) + 1);
                }
            }
        }
        if (p.get("meal_items") != null) {
            for (JsonElement element : JsonParser.parseString(p.get("meal_items")).getAsJsonArray()) {
                JsonObject posted = element.getAsJsonObject();
                String id = Data.str(posted, "id");
                JsonObject item = new JsonObject();
                item.addProperty("id", id == null || id.isEmpty() ? String.valueOf(next++) : id);
                item.addProperty("meal_id", Data.str(meal, "id"));
                item.addProperty("name", Data.str(posted, "name"));
                item.addProperty("school_id", p.get("school_id"));
                items.add(item);
            }
        }
        meal.add("items", items);
        return Endpoints.ok("Meal saved");
    }

    /** The day's timetable of the room with each slot's meal name and items. */
    private JsonObject timetable(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "room_id", "day_no");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject day = data.first("daycare_days", "day_no", p.get("day_no"));
        if (day == null) {
            return Endpoints.fail("No day found");
        }
        JsonObject row = timetableRow(p.get("room_id"), p.get("day_no"));
        JsonObject reply = Endpoints.ok("Timetable found");
        if (row == null) {
            return reply;
        }
        JsonObject record = row.deepCopy();
        for (String type : MEAL_TYPES) {
            JsonObject meal = data.first("daycare_meals", "id", Data.str(row, type));
            record.addProperty(type + "_name", meal == null ? "" : Data.str(meal, "name"));
            if (meal != null) {
                record.add(type + "_item_names", meal.get("items").deepCopy());
            }
        }
        JsonObject dayCopy = day.deepCopy();
        dayCopy.add("record", record);
        reply.add("days", new JsonArray());
        reply.getAsJsonArray("days").add(dayCopy);
        return reply;
    }

    private JsonObject timetableRow(String roomId, String dayNo) {
        for (JsonObject row : data.table("daycare_timetable")) {
            if (roomId.equals(Data.str(row, "room_id")) && dayNo.equals(Data.str(row, "day"))) {
                return row;
            }
        }
        return null;
    }

    private JsonObject updateTimetable(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "room_id", "day_no", "type", "meal_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        if (!java.util.Arrays.asList(MEAL_TYPES).contains(p.get("type"))) {
            return Endpoints.fail("Unknown meal type " + p.get("type"));
        }
        if (data.first("daycare_meals", "id", p.get("meal_id")) == null) {
            return Endpoints.fail("No meal found");
        }
        JsonObject row = timetableRow(p.get("room_id"), p.get("day_no"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("id", data.nextId("daycare_timetable", "id"));
            row.addProperty("room_id", p.get("room_id"));
            row.addProperty("day", p.get("day_no"));
            row.addProperty("school_id", p.get("school_id"));
            data.table("daycare_timetable").add(row);
        }
        row.addProperty(p.get("type"), p.get("meal_id"));
        return Endpoints.ok("Timetable updated");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
