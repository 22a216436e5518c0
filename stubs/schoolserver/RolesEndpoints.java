package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The endpoints of the admin, employee, kiosk, bus driver and security guard screens. */
class RolesEndpoints extends Area {
    private static final String[] TABLE = {
            "get_driver_buses                        | buses             | list   | school_id, user_id>bus_driver_id                        | buses",
            "bus_driver_sos                          | sos_alerts        | add    | bus_id, user_id>bus_driver_id                           | id",
            "bus_driver_low_battery_notify           | battery_alerts    | add    | bus_id, user_id>bus_driver_id                           | id",
            "save_mobile_gps_location                | mobile_gps_locations | add    | bus_id, latitude, longitude                             | id",
            "save_vehicle_gps_track                  | vehicle_tracks    | add    | bus_id, latitude>lat, longitude>lng, route_type, date>datetime | id",
            "save_tc_application                     | tc_applications   | add    | school_id, admission_no, tc_date, leaving_date, reason  | tc_id",
            "delete_inventory_applied_indent         | indents           | delete | indent_id>id, user_id>employee_id                       | id",
    };

    RolesEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }

    @Override
    JsonObject handle(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "get_bus_drivers":
                return busDrivers(p);
            case "get_all_vehicle_tracks":
                return vehicleTracks(p);
            case "get_bus_student_attendance":
                return busAttendance(p);
            case "update_student_bus_pick_up_attendance":
                return markBus(p, "pick_up_in", "pick_up_out");
            case "update_student_bus_drop_attendance":
                return markBus(p, p.containsKey("mark") ? "drop_out" : "drop_in", "drop_out");
            case "update_student_bus_drop_in_single_attendance":
                return markBus(p, "drop_in", "drop_out");
            case "update_student_bus_pick_up_out_attendance":
                return markBusBatch(p, "pick_up_out");
            case "update_student_bus_drop_in_attendance":
                return markBusBatch(p, "drop_in");
            case "get_student_parent_details":
                return studentParentDetails(p);
            case "add_inventory_apply_indent":
                return applyIndent(p);
            case "parent_entry_check":
                return parentEntryCheck(p);
            default:
                return null;
        }
    }

    /** The school's drivers, with the path their photos are under. */
    private JsonObject busDrivers(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject reply = Endpoints.ok("Records found");
        reply.add("bus_drivers", Data.array(data.find("bus_drivers", d -> p.get("school_id").equals(Data.str(d, "school_id")))));
        reply.addProperty("image_path", data.setting("driver_img_path"));
        return reply;
    }

    /** The school's place and the bus's recorded points, each direction in the order recorded. */
    private JsonObject vehicleTracks(Map<String, String> p) {
        String missing = Endpoints.missing(p, "vehicle_id", "route_type");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject reply = Endpoints.ok("Records found");
        reply.addProperty("school_location_lat", data.setting("school_location_lat"));
        reply.addProperty("school_location_lng", data.setting("school_location_lng"));
        for (String type : new String[]{"incoming", "outgoing"}) {
            reply.add(type, Data.array(data.find("vehicle_tracks", t -> p.get("vehicle_id").equals(Data.str(t, "bus_id"))
                    && type.equals(Data.str(t, "route_type")))));
        }
        return reply;
    }

    /** The day's record of a student on a bus, made when first asked for. */
    private JsonObject busRecord(String studentId, String busId, String date) {
        for (JsonObject row : data.table("bus_attendance")) {
            if (studentId.equals(Data.str(row, "student_id")) && busId.equals(Data.str(row, "bus_id")) && date.equals(Data.str(row, "date"))) {
                return row;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("bus_attendence_id", data.nextId("bus_attendance", "bus_attendence_id"));
        row.addProperty("student_id", studentId);
        row.addProperty("bus_id", busId);
        row.addProperty("date", date);
        for (String field : new String[]{"pick_up_in", "pick_up_out", "drop_in", "drop_out"}) {
            row.addProperty(field, "0");
        }
        data.table("bus_attendance").add(row);
        return row;
    }

    /** The bus's students with the day's boarding marks. */
    private JsonObject busAttendance(Map<String, String> p) {
        String missing = Endpoints.missing(p, "bus_id", "date", "att_type");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonArray students = new JsonArray();
        for (JsonObject student : data.find("students", s -> p.get("bus_id").equals(Data.str(s, "bus_id")))) {
            JsonObject row = student.deepCopy();
            for (Map.Entry<String, JsonElement> mark : busRecord(Data.str(student, "student_id"), p.get("bus_id"), p.get("date")).entrySet()) {
                row.add(mark.getKey(), mark.getValue());
            }
            students.add(row);
        }
        JsonObject reply = Endpoints.ok("Records found");
        reply.add("stu_attendance", students);
        return reply;
    }

    /**
     * Sets the posted mark on the student's field; without a mark, the first of in and out not
     * yet set is set, and the reply's type says which.
     */
    private JsonObject markBus(Map<String, String> p, String inField, String outField) {
        String missing = Endpoints.missing(p, "bus_id", "date", "stu_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        if (data.first("students", "student_id", p.get("stu_id")) == null) {
            return Endpoints.fail("No student found");
        }
        JsonObject row = busRecord(p.get("stu_id"), p.get("bus_id"), p.get("date"));
        String field = inField;
        String mark = p.get("mark");
        if (mark == null) {
            field = "1".equals(Data.str(row, inField)) ? outField : inField;
            mark = "1";
        }
        row.addProperty(field, mark);
        String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
        row.addProperty(field + "_time", time);
        JsonObject reply = Endpoints.ok("Attendance updated");
        reply.addProperty("mark", mark);
        reply.addProperty("stu_id", p.get("stu_id"));
        reply.addProperty("type", field.endsWith("_in") ? "in" : "out");
        reply.addProperty("time", time);
        return reply;
    }

    /** Sets the field (to the posted mark, else "1") for every student in the "attendance" array. */
    private JsonObject markBusBatch(Map<String, String> p, String field) {
        String missing = Endpoints.missing(p, "bus_id", "date", "attendance");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        for (JsonElement e : JsonParser.parseString(p.get("attendance")).getAsJsonArray()) {
            String studentId = Data.str(e.getAsJsonObject(), "stu_id");
            busRecord(studentId, p.get("bus_id"), p.get("date")).addProperty(field, p.getOrDefault("mark", "1"));
        }
        return Endpoints.ok("Attendance updated");
    }

    /** The student of this admission number, with the father's name. */
    private JsonObject studentParentDetails(Map<String, String> p) {
        String missing = Endpoints.missing(p, "admission_no", "school_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        List<JsonObject> found = data.find("students", s -> p.get("admission_no").equals(Data.str(s, "admission_no"))
                && p.get("school_id").equals(Data.str(s, "school_id")));
        if (found.isEmpty()) {
            return Endpoints.fail("No student found for this GR number");
        }
        JsonObject student = found.get(0);
        JsonObject parent = data.first("parents", "parent_id", Data.str(student, "parent_id"));
        JsonObject records = new JsonObject();
        for (String field : new String[]{"student_id", "admission_no", "name", "national_id", "parent_id"}) {
            records.addProperty(field, Data.str(student, field) == null ? "" : Data.str(student, field));
        }
        records.addProperty("father_name", parent == null || Data.str(parent, "father_name") == null ? "" : Data.str(parent, "father_name"));
        JsonObject reply = Endpoints.ok("Student found");
        reply.add("records", records);
        return reply;
    }

    /** The user's indent for a product, with the names of its store, category and product. */
    private JsonObject applyIndent(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_id", "store_id", "category_id", "product_id", "indent_no", "order_quantity");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject store = data.first("stores", "id", p.get("store_id"));
        JsonObject category = data.first("product_categories", "id", p.get("category_id"));
        JsonObject product = data.first("products", "id", p.get("product_id"));
        JsonObject user = data.first("users", "user_id", p.get("user_id"));
        if (store == null || category == null || product == null) {
            return Endpoints.fail("No such store, category or product");
        }
        JsonObject indent = new JsonObject();
        indent.addProperty("id", data.nextId("indents", "id"));
        for (String field : new String[]{"school_id", "store_id", "category_id", "product_id", "indent_no", "order_quantity"}) {
            indent.addProperty(field, p.get(field));
        }
        indent.addProperty("employee_id", p.get("user_id"));
        indent.addProperty("employee_name", user == null ? "" : Data.str(user, "name"));
        indent.addProperty("store_name", Data.str(store, "name"));
        indent.addProperty("category_name", Data.str(category, "name"));
        indent.addProperty("product_name", Data.str(product, "name"));
        indent.addProperty("approved", "0");
        data.table("indents").add(indent);
        JsonObject reply = Endpoints.ok("Indent added");
        reply.add("id", indent.get("id"));
        return reply;
    }

    /** The parent holding this card, with their enrolled children. */
    private JsonObject parentEntryCheck(Map<String, String> p) {
        String missing = Endpoints.missing(p, "rfid_card_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject parent = data.first("parents", "rfid_card_id", p.get("rfid_card_id"));
        if (parent == null) {
            return Endpoints.fail("No parent has this card");
        }
        JsonObject reply = Endpoints.ok("Parent found");
        reply.add("parent", parent.deepCopy());
        reply.add("students", Data.array(data.find("students", s -> Data.str(parent, "parent_id").equals(Data.str(s, "parent_id"))
                && "1".equals(Data.str(s, "enrolled")))));
        return reply;
    }

}
