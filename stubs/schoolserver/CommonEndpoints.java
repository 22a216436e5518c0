package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/** The endpoints of the screens every role shares: profile, notifications, messages, photo galleries. */
class CommonEndpoints extends Area {
    private static final String[] TABLE = {
            "get_push_notifications            | notifications  | list   | school_id, user_type, user_id                    | notifications",
            "get_all_students_by_class_section | students       | list   | school_id, class_id, section_id                  | student_information_list",
            "add_photo_gallery                 | galleries      | add    | school_id, class_id, title, description, user_type>created_by_type, user_id>created_by_id | id",
            "edit_photo_gallery                | galleries      | edit   | gallery_id>id, class_id, title, description      | id",
            "delete_photo_gallery              | galleries      | delete | gallery_id>id, school_id                         | id",
            "photo_gallery_delete_image        | gallery_images | delete | image_id>id, school_id                           | id",
    };

    /** The table of each user type's own record, with its id field, its name fields and the field of its photo. */
    private static final String[][] PROFILES = {
            {"admin", "users", "user_id", "image"},
            {"school_admin", "users", "user_id", "profile_pic"},
            {"bus_driver", "users", "user_id", "image"},
            {"teacher", "teachers", "teacher_id", "teacher_image"},
            {"student", "students", "student_id", "stud_image"},
            {"parent", "parents", "parent_id", "parent_image"},
    };

    /** The fields update_profile may change, by user type. */
    private static final String[][] PROFILE_FIELDS = {
            {"admin", "name", "email"},
            {"bus_driver", "name", "email"},
            {"school_admin", "first_name", "last_name", "email"},
            {"teacher", "name", "last_name", "email"},
            {"student", "name", "lname", "email"},
            {"parent", "father_name", "father_lname", "mother_name", "mother_lname", "email"},
    };

    CommonEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }

    @Override
    JsonObject handle(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "get_profile":
                return profile(p);
            case "update_profile":
                return updateProfile(p);
            case "login_by_android_token":
                return portal(p);
            case "read_push_notification":
                return readNotification(p);
            case "get_classes_with_sections_by_school_wise":
                return classes(p, null);
            case "teacher_classes":
            case "teacher_classes_section":
                return teacherClasses(p);
            case "get_all_parents":
                return parents(p);
            case "get_all_emloyees":
                return employees(p);
            case "inventory_get_users_by_user_type":
                return usersByType(p);
            case "send_inter_message":
                return sendMessage(p);
            case "get_inter_chats":
                return chats(p);
            case "get_inter_messages":
                return messages(p);
            case "get_photo_galleries":
                return galleries(p);
            case "photo_gallery_get_images":
                return images(p);
            case "photo_gallery_add_images":
                return addImage(p);
            case "photo_gallery_edit_image":
                return editImage(p);
            default:
                return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The key of the file posted under this field: the request reader files a part that has a
     * file name under that file name, so the only file part is taken when the field has none.
     */
    private static String file(Map<String, String> p, String field) {
        if (p.containsKey(field + "#bytes")) {
            return field;
        }
        for (String key : p.keySet()) {
            if (key.endsWith("#bytes")) {
                return key.substring(0, key.length() - "#bytes".length());
            }
        }
        return null;
    }

    private static String[] row(String[][] rows, String userType) {
        for (String[] row : rows) {
            if (row[0].equals(userType)) {
                return row;
            }
        }
        return null;
    }

    /** The signed-in user's own record, from the table of the user's type. */
    private JsonObject ownRecord(Map<String, String> p) {
        String[] profile = row(PROFILES, p.get("user_type"));
        return profile == null ? null : data.first(profile[1], profile[2], p.get("user_id"));
    }

    private JsonObject profile(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_type", "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject record = ownRecord(p);
        if (record == null) {
            return Endpoints.fail("No profile found");
        }
        JsonObject reply = Endpoints.ok("Profile found");
        reply.add("record", record.deepCopy());
        return reply;
    }

    /** Sets the user type's fields that were posted, and the photo uploaded as "userfile". */
    private JsonObject updateProfile(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_type", "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject record = ownRecord(p);
        String[] fields = row(PROFILE_FIELDS, p.get("user_type"));
        if (record == null || fields == null) {
            return Endpoints.fail("No profile found");
        }
        if (p.get(fields[1]) == null || p.get(fields[1]).isEmpty()) {
            return Endpoints.fail("Missing parameter " + fields[1]);
        }
        for (int i = 1; i < fields.length; i++) {
            if (p.containsKey(fields[i])) {
                record.addProperty(fields[i], p.get(fields[i]));
            }
        }
        // A parent's profile shows the email of the preferred contact, father or mother: the posted email is theirs
        String contact = Data.str(record, "preferred_contact");
        if ("parent".equals(p.get("user_type")) && p.containsKey("email") && ("father".equalsIgnoreCase(contact) || "mother".equalsIgnoreCase(contact))) {
            record.addProperty(contact.toLowerCase(Locale.ROOT) + "_email", p.get("email"));
        }
        if ("teacher".equals(p.get("user_type"))) {
            data.shareName(record);
        }
        String file = file(p, "userfile");
        if (file != null) {
            record.addProperty(row(PROFILES, p.get("user_type"))[3], data.store(p.get(file), p.get(file + "#bytes")));
        }
        return Endpoints.ok("Profile updated");
    }

    /** The web portal's page of the user the token was given to, once the token passes the app's own check. */
    private JsonObject portal(Map<String, String> p) {
        JsonObject check = endpoints.handle("webview_verify_token", p);
        if (!"1".equals(Data.str(check, "status"))) {
            return check;
        }
        JsonObject user = data.first("users", "user_id", Data.str(data.first("tokens", "user_token", p.get("user_token")), "user_id"));
        JsonObject reply = Endpoints.ok("Logged in");
        reply.addProperty("page", "<html><body><h1>" + endpoints.userName(user) + "</h1><p>" + Data.str(user, "user_type") + "</p></body></html>");
        return reply;
    }

    /** Marks the user's own notification read. */
    private JsonObject readNotification(Map<String, String> p) {
        String missing = Endpoints.missing(p, "id", "user_type", "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject notification = data.first("notifications", "id", p.get("id"));
        if (notification == null || !p.get("user_type").equals(Data.str(notification, "user_type"))
                || !p.get("user_id").equals(Data.str(notification, "user_id"))) {
            return Endpoints.fail("No notification found");
        }
        notification.addProperty("is_read", "1");
        return Endpoints.ok("Notification read");
    }

    /** The school's classes, each with its sections; only the given sections when a set is given. */
    private JsonObject classes(Map<String, String> p, Set<String> sectionIds) {
        String missing = Endpoints.missing(p, "school_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonArray classes = new JsonArray();
        for (JsonObject info : data.find("classes", c -> p.get("school_id").equals(Data.str(c, "school_id")))) {
            List<JsonObject> sections = data.find("sections", s -> Data.str(info, "class_id").equals(Data.str(s, "class_id"))
                    && (sectionIds == null || sectionIds.contains(Data.str(s, "section_id"))));
            if (sectionIds != null && sections.isEmpty()) {
                continue;
            }
            JsonObject row = info.deepCopy();
            row.add("sections", Data.array(sections));
            classes.add(row);
        }
        JsonObject reply = Endpoints.ok("Classes found");
        reply.add("classes", classes);
        return reply;
    }

    /** The classes and sections the teacher has subjects in. */
    private JsonObject teacherClasses(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        Set<String> sectionIds = new LinkedHashSet<>();
        for (JsonObject subject : data.find("subjects", s -> p.get("user_id").equals(Data.str(s, "teacher_id"))
                && p.get("school_id").equals(Data.str(s, "school_id")))) {
            sectionIds.add(Data.str(subject, "section_id"));
        }
        return classes(p, sectionIds);
    }

    /** The parents of the school's students, of a class and section where they are posted. */
    private JsonObject parents(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        Set<String> parentIds = new LinkedHashSet<>();
        for (JsonObject student : data.find("students", s -> p.get("school_id").equals(Data.str(s, "school_id"))
                && (p.get("class_id") == null || p.get("class_id").equals(Data.str(s, "class_id")))
                && (p.get("section_id") == null || p.get("section_id").equals(Data.str(s, "section_id"))))) {
            parentIds.add(Data.str(student, "parent_id"));
        }
        JsonObject reply = Endpoints.ok("Parents found");
        reply.add("records", Data.array(data.find("parents", r -> parentIds.contains(Data.str(r, "parent_id"))
                && p.get("school_id").equals(Data.str(r, "school_id")))));
        return reply;
    }

    /** The school's employees under the keys of the employee list. */
    private JsonObject employees(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonArray records = new JsonArray();
        for (JsonObject employee : data.find("employees", e -> p.get("school_id").equals(Data.str(e, "school_id")))) {
            JsonObject record = employee.deepCopy();
            record.addProperty("employee_id", Data.str(employee, "emp_id"));
            record.addProperty("phone_number", Data.str(employee, "cell_phone"));
            records.add(record);
        }
        JsonObject reply = Endpoints.ok("Employees found");
        reply.add("records", records);
        return reply;
    }

    /**
     * The school's teachers, students or parents, by the last user_type posted (the screens post
     * their own type first, then the chosen one); other types are left to other parts.
     */
    private JsonObject usersByType(Map<String, String> p) {
        String type = p.get("user_type");
        if (!"teacher".equals(type) && !"student".equals(type) && !"parent".equals(type)) {
            return null;
        }
        String missing = Endpoints.missing(p, "school_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        List<JsonObject> rows = data.find(type + "s", r -> p.get("school_id").equals(Data.str(r, "school_id"))
                && (!"student".equals(type) || "1".equals(Data.str(r, "enrolled"))));
        JsonObject reply = Endpoints.ok("Users found");
        reply.add("student".equals(type) ? "students" : "records", Data.array(rows));
        return reply;
    }

    /** One message a receiver. */
    private JsonObject sendMessage(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_type", "user_id", "message", "receivers");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonArray receivers = JsonParser.parseString(p.get("receivers")).getAsJsonArray();
        if (receivers.size() == 0) {
            return Endpoints.fail("Missing parameter receivers");
        }
        for (JsonElement element : receivers) {
            JsonObject receiver = element.getAsJsonObject();
            String type = Data.str(receiver, "user_type");
            String id = Data.str(receiver, "user_id");
            if (data.nameOf(type, id) == null) {
                return Endpoints.fail("Unknown receiver " + type + " " + id);
            }
        }
        for (JsonElement element : receivers) {
            JsonObject receiver = element.getAsJsonObject();
            JsonObject message = new JsonObject();
            message.addProperty("id", data.nextId("messages", "id"));
            message.addProperty("school_id", p.get("school_id"));
            message.addProperty("sender_user_type", p.get("user_type"));
            message.addProperty("sender_user_id", p.get("user_id"));
            message.addProperty("receiver_user_type", Data.str(receiver, "user_type"));
            message.addProperty("receiver_user_id", Data.str(receiver, "user_id"));
            message.addProperty("message", p.get("message"));
            message.addProperty("time", now());
            message.addProperty("seen", "0");
            data.table("messages").add(message);
        }
        return Endpoints.ok("Message sent");
    }

    private static boolean from(JsonObject message, String side, String type, String id) {
        return type.equals(Data.str(message, side + "_user_type")) && id.equals(Data.str(message, side + "_user_id"));
    }

    /** The user's messages with the other party, or with anyone when other is null, newest first. */
    private List<JsonObject> conversation(String type, String id, String otherType, String otherId) {
        List<JsonObject> found = data.find("messages", m -> otherType == null
                ? from(m, "sender", type, id) || from(m, "receiver", type, id)
                : from(m, "sender", type, id) && from(m, "receiver", otherType, otherId)
                || from(m, "sender", otherType, otherId) && from(m, "receiver", type, id));
        found.sort((a, b) -> Integer.parseInt(Data.str(b, "id")) - Integer.parseInt(Data.str(a, "id")));
        return found;
    }

    /** The newest message of each of the user's threads, with the names of both sides. */
    private JsonObject chats(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_type", "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        Set<String> threads = new LinkedHashSet<>();
        JsonArray records = new JsonArray();
        for (JsonObject message : conversation(p.get("user_type"), p.get("user_id"), null, null)) {
            String side = from(message, "sender", p.get("user_type"), p.get("user_id")) ? "receiver" : "sender";
            if (threads.add(Data.str(message, side + "_user_type") + "/" + Data.str(message, side + "_user_id"))) {
                JsonObject record = message.deepCopy();
                for (String end : new String[]{"sender", "receiver"}) {
                    String type = Data.str(message, end + "_user_type");
                    String key = "teacher".equals(type) ? "employee" : type;
                    record.addProperty(end + "_" + key + "_name", data.nameOf(type, Data.str(message, end + "_user_id")));
                }
                records.add(record);
            }
        }
        JsonObject reply = Endpoints.ok("Chats found");
        reply.add("records", records);
        return reply;
    }

    /**
     * The messages between the user and user_id_2, newest first: those after last_id when it is
     * posted, else the page of "limit" messages. Reading them marks those sent to the user seen.
     */
    private JsonObject messages(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_type", "user_id", "user_type_2", "user_id_2", "page", "limit");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        List<JsonObject> all = conversation(p.get("user_type"), p.get("user_id"), p.get("user_type_2"), p.get("user_id_2"));
        int limit = Integer.parseInt(p.get("limit"));
        List<JsonObject> page = new ArrayList<>();
        if (p.containsKey("last_id")) {
            int lastId = Integer.parseInt(p.get("last_id"));
            for (JsonObject message : all) {
                if (Integer.parseInt(Data.str(message, "id")) > lastId && page.size() < limit) {
                    page.add(message);
                }
            }
        } else {
            int start = Integer.parseInt(p.get("page")) * limit;
            page.addAll(all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size())));
        }
        for (JsonObject message : page) {
            if (from(message, "receiver", p.get("user_type"), p.get("user_id"))) {
                message.addProperty("seen", "1");
            }
        }
        JsonObject reply = Endpoints.ok("Messages found");
        reply.add("records", Data.array(page));
        return reply;
    }

    /**
     * The school's galleries, with their class names and image counts; a parent's for one child
     * (its class and the common ones), a student's for the student's own class.
     */
    private JsonObject galleries(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_type", "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String studentId = "parent".equals(p.get("user_type")) ? p.get("student_id")
                : "student".equals(p.get("user_type")) ? p.get("user_id") : null;
        String classId = null;
        if (studentId != null || "parent".equals(p.get("user_type"))) {
            JsonObject student = data.first("students", "student_id", studentId);
            if (student == null || "parent".equals(p.get("user_type")) && !p.get("user_id").equals(Data.str(student, "parent_id"))) {
                return Endpoints.fail("No student found");
            }
            classId = Data.str(student, "class_id");
        }
        String childClass = classId;
        JsonArray records = new JsonArray();
        for (JsonObject gallery : data.find("galleries", g -> p.get("school_id").equals(Data.str(g, "school_id"))
                && (childClass == null || "0".equals(Data.str(g, "class_id")) || childClass.equals(Data.str(g, "class_id"))))) {
            JsonObject record = gallery.deepCopy();
            JsonObject info = data.first("classes", "class_id", Data.str(gallery, "class_id"));
            record.addProperty("class_name", info == null ? "Common" : Data.str(info, "name"));
            record.addProperty("image_count", String.valueOf(data.find("gallery_images",
                    i -> Data.str(gallery, "id").equals(Data.str(i, "gallery_id"))).size()));
            records.add(record);
        }
        JsonObject reply = Endpoints.ok("Galleries found");
        reply.add("records", records);
        return reply;
    }

    private JsonObject images(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "gallery_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        if (data.first("galleries", "id", p.get("gallery_id")) == null) {
            return Endpoints.fail("No gallery found");
        }
        JsonObject reply = Endpoints.ok("Images found");
        reply.add("records", Data.array(data.find("gallery_images", i -> p.get("gallery_id").equals(Data.str(i, "gallery_id")))));
        return reply;
    }

    /** Stores the uploaded "images[]" file as a new image of the gallery, untagged. */
    private JsonObject addImage(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "user_type", "user_id", "gallery_id");
        String file = file(p, "images[]");
        if (missing != null || file == null) {
            return Endpoints.fail(missing != null ? missing : "Missing parameter images[]");
        }
        if (data.first("galleries", "id", p.get("gallery_id")) == null) {
            return Endpoints.fail("No gallery found");
        }
        String url = data.store(p.get(file), p.get(file + "#bytes"));
        JsonObject image = new JsonObject();
        image.addProperty("id", data.nextId("gallery_images", "id"));
        image.addProperty("gallery_id", p.get("gallery_id"));
        image.addProperty("school_id", p.get("school_id"));
        image.addProperty("title", "");
        image.addProperty("brief", "");
        image.addProperty("main", url);
        image.addProperty("thumb", url);
        image.addProperty("created", now());
        image.addProperty("created_by_type", p.get("user_type"));
        image.addProperty("created_by_id", p.get("user_id"));
        image.add("peoples", new JsonArray());
        image.add("faces", new JsonArray());
        data.table("gallery_images").add(image);
        JsonObject reply = Endpoints.ok("Image uploaded");
        reply.addProperty("id", Data.str(image, "id"));
        return reply;
    }

    /** Sets an image's caption, brief and tags: the people, and the point on the photo of each face. */
    private JsonObject editImage(Map<String, String> p) {
        String missing = Endpoints.missing(p, "school_id", "image_id", "title");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject image = data.first("gallery_images", "id", p.get("image_id"));
        if (image == null) {
            return Endpoints.fail("No image found");
        }
        JsonArray people = p.containsKey("people_tags") ? JsonParser.parseString(p.get("people_tags")).getAsJsonArray() : new JsonArray();
        JsonArray points = p.containsKey("face_tags") ? JsonParser.parseString(p.get("face_tags")).getAsJsonArray() : new JsonArray();
        JsonArray peoples = new JsonArray();
        JsonArray faces = new JsonArray();
        for (int i = 0; i < people.size(); i++) {
            JsonObject person = people.get(i).getAsJsonObject().deepCopy();
            person.addProperty("id", String.valueOf(i + 1));
            person.addProperty("image_id", p.get("image_id"));
            person.addProperty("school_id", p.get("school_id"));
            peoples.add(person);
        }
        List<JsonObject> stored = new ArrayList<>();
        for (JsonElement face : image.has("faces") ? image.getAsJsonArray("faces") : new JsonArray()) {
            stored.add(face.getAsJsonObject());
        }
        for (int i = 0; i < points.size(); i++) {
            JsonObject point = points.get(i).getAsJsonObject();
            JsonObject person = i < peoples.size() ? peoples.get(i).getAsJsonObject() : null;
            // A stored face posted again keeps its own person (the one posted beside it when they match, else,
            // for a point with a place or no person beside it, whoever it is stored with); a new point is its person's
            JsonObject face = storedFace(stored, point, person);
            if (face == null && (point.has("mouesX") || person == null)) {
                face = storedFace(stored, point, null);
            }
            face = face != null ? face.deepCopy() : person != null ? person.deepCopy() : new JsonObject();
            for (Map.Entry<String, JsonElement> e : point.entrySet()) {
                face.add(e.getKey(), e.getValue());
            }
            faces.add(face);
        }
        image.addProperty("title", p.get("title"));
        image.addProperty("brief", p.getOrDefault("brief", ""));
        image.add("peoples", peoples);
        image.add("faces", faces);
        return Endpoints.ok("Image updated");
    }

    /** Takes from the stored faces the first at this point, of this person when one is given. */
    private static JsonObject storedFace(List<JsonObject> stored, JsonObject point, JsonObject person) {
        for (JsonObject face : stored) {
            boolean same = person == null || Objects.equals(Data.str(person, "user_type"), Data.str(face, "user_type"))
                    && Objects.equals(Data.str(person, "user_id"), Data.str(face, "user_id"));
            for (String key : new String[]{"mouesX", "mouseY", "imgW", "imgH"}) {
                same &= Objects.equals(point.get(key), face.get(key));
            }
            if (same) {
                stored.remove(face);
                return face;
            }
        }
        return null;
    }
}
