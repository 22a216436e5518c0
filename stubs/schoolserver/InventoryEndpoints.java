package schoolserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The endpoints of inventory, purchasing and billing. */
class InventoryEndpoints extends Area {
    private static final String[] TABLE = {
            "delete_inventory_store             | stores             | delete | store_id>id                | ",
            "delete_inventory_category          | product_categories | delete | category_id>id             | ",
            "delete_inventory_supplier_type     | supplier_types     | delete | supplier_type_id>id        | ",
            "delete_inventory_supplier          | suppliers          | delete | supplier_id>id             | ",
            "delete_inventory_indent            | indents            | delete | indent_id>id               | ",
            "delete_inventory_purchase_order    | purchase_orders    | delete | purchase_order_id>id       | ",
            "delete_supplier_receipt_note       | receipt_notes      | delete | srn_id>id                  | ",
            "inventory_delete_bill              | bills              | delete | bill_id>id                 | ",
            "get_department_list                | departments        | list   | school_id                  | department_list",
    };

    /** The session's fields every screen posts; they are not stored on the records. */
    private static final List<String> SESSION = Arrays.asList("school_id", "running_year", "user_type", "user_id", "record_id");

    /** The field of each table that holds an uploaded file. */
    private static final Map<String, String> FILE_FIELDS = Map.of("suppliers", "business_card", "sellers", "attached_document");

    InventoryEndpoints(Endpoints endpoints) {
        super(endpoints);
    }

    @Override
    String[] table() {
        return TABLE;
    }

    @Override
    JsonObject handle(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "get_inventory_stores":
                return list("stores", null);
            case "get_inventory_store":
                return one("stores", p);
            case "add_inventory_store":
                return save("stores", p, "name", "inv_prefix");
            case "get_inventory_product_categories":
                return list("product_categories", has(p, "store_id"));
            case "get_inventory_product_category":
                return one("product_categories", p);
            case "add_inventory_product_category":
                return save("product_categories", p, "name", "location", "store_id");
            case "get_inventory_supplier_types":
                return list("supplier_types", null);
            case "get_inventory_supplier_type":
                return one("supplier_types", p);
            case "add_inventory_supplier_type":
                return save("supplier_types", p, "name", "store_id");
            case "get_inventory_suppliers":
                return list("suppliers", has(p, "supplier_type_id"));
            case "get_inventory_supplier":
                return one("suppliers", p);
            case "add_inventory_supplier":
                return save("suppliers", p, "supplier_type_id", "name", "phone_number", "email", "address");
            case "get_all_employee_department_wise":
                return departmentEmployees(p);
            case "get_next_indent_no":
                return next("indents", "indent_no", "IND-");
            case "get_inventory_indents":
                return list("indents", "1".equals(p.get("has_no_po"))
                        ? r -> Data.str(r, "purchase_order_id") == null || Data.str(r, "purchase_order_id").isEmpty() : null);
            case "get_inventory_indent":
                return one("indents", p);
            case "add_inventory_indent":
                return save("indents", p, "store_id", "category_id", "product_id", "employee_id", "order_quantity");
            case "inventory_approve_indent":
                return approve("indents", p.get("indent_id"), p);
            case "get_next_purchase_order_no":
                return next("purchase_orders", "order_no", "PO-");
            case "get_inventory_purchase_orders":
                return list("purchase_orders", r -> (!"1".equals(p.get("is_approved")) || "1".equals(Data.str(r, "approved")))
                        && (!"1".equals(p.get("has_no_srn")) || data.first("receipt_notes", "purchase_order_id", Data.str(r, "id")) == null));
            case "get_inventory_purchase_order":
                return one("purchase_orders", p);
            case "add_inventory_purchase_order":
                return addPurchaseOrder(p);
            case "inventory_approve_purchase_order":
                return approve("purchase_orders", p.get("purchase_order_id"), p);
            case "get_next_srn_no":
                return next("receipt_notes", "srn_no", "SRN-");
            case "get_supplier_receipt_notes":
                return list("receipt_notes", null);
            case "add_supplier_receipt_note":
                return addReceiptNote(p);
            default:
                return null;
        }
    }

    /** Records whose field of this name equals the posted value, or all when none was posted. */
    private static Predicate<JsonObject> has(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.isEmpty() ? null : r -> value.equals(Data.str(r, key));
    }

    /** The matching records under "records", each with the names of the records it points to. */
    JsonObject list(String table, Predicate<JsonObject> match) {
        JsonObject reply = Endpoints.ok("Records found");
        com.google.gson.JsonArray records = new com.google.gson.JsonArray();
        for (JsonObject row : data.find(table, match == null ? r -> true : match)) {
            records.add(view(row));
        }
        reply.add("records", records);
        return reply;
    }

    /** The record of the posted record_id under "record". */
    private JsonObject one(String table, Map<String, String> p) {
        String missing = Endpoints.missing(p, "record_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject row = data.first(table, "id", p.get("record_id"));
        if (row == null) {
            return Endpoints.fail("No record found");
        }
        JsonObject reply = Endpoints.ok("Record found");
        reply.add("record", view(row));
        return reply;
    }

    /** A copy of the record with the names of the store, category, product, ... it points to. */
    JsonObject view(JsonObject row) {
        JsonObject v = row.deepCopy();
        name(v, "store_id", "stores", "name", "store_name", "store");
        name(v, "category_id", "product_categories", "name", "category_name");
        name(v, "product_id", "products", "name", "product_name");
        name(v, "supplier_type_id", "supplier_types", "name", "type");
        name(v, "supplier_id", "suppliers", "name", "supplier_name");
        name(v, "department_id", "departments", "department_name", "department_name");
        name(v, "purchase_order_id", "purchase_orders", "order_no", "purchase_order_no");
        JsonObject employee = data.first("employees", "emp_id", Data.str(row, "employee_id"));
        if (employee != null) {
            v.addProperty("employee_name", Data.str(employee, "emp_name"));
        }
        return v;
    }

    private void name(JsonObject v, String idField, String table, String nameField, String... as) {
        JsonObject other = data.first(table, "id", Data.str(v, idField));
        if (other != null) {
            for (String field : as) {
                v.addProperty(field, Data.str(other, nameField));
            }
        }
    }

    /**
     * Adds a record of the posted fields, or with a record_id changes that record; the required
     * fields must be posted. Uploaded files are stored and their URL kept.
     */
    JsonObject save(String table, Map<String, String> p, String... required) {
        String missing = Endpoints.missing(p, required);
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String id = p.get("record_id");
        JsonObject row;
        if (id != null && !id.isEmpty()) {
            row = data.first(table, "id", id);
            if (row == null) {
                return Endpoints.fail("No record found");
            }
        } else {
            row = new JsonObject();
            row.addProperty("id", data.nextId(table, "id"));
            row.addProperty("school_id", p.get("school_id"));
            data.table(table).add(row);
        }
        set(row, table, p);
        JsonObject reply = Endpoints.ok(id != null && !id.isEmpty() ? "Updated successfully" : "Added successfully");
        reply.add("id", row.get("id"));
        return reply;
    }

    /**
     * Sets the posted fields other than the session's on the record. An uploaded file goes under
     * the table's file field: the server's multipart reading names a file part after its file
     * name.
     */
    void set(JsonObject row, String table, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (SESSION.contains(e.getKey()) || e.getKey().endsWith("#bytes")) {
                continue;
            }
            String bytes = p.get(e.getKey() + "#bytes");
            String field = bytes != null && e.getKey().equals(e.getValue()) ? FILE_FIELDS.getOrDefault(table, e.getKey()) : e.getKey();
            row.addProperty(field, bytes != null ? data.store(e.getValue(), bytes) : e.getValue());
        }
    }

    /** The number the next record of the table takes, as the prefix and its next id. */
    private JsonObject next(String table, String field, String prefix) {
        JsonObject reply = Endpoints.ok("Next number");
        reply.addProperty(field, prefix + data.nextId(table, "id"));
        return reply;
    }

    private JsonObject approve(String table, String id, Map<String, String> p) {
        JsonObject row = data.first(table, "id", id);
        if (row == null) {
            return Endpoints.fail("No record found");
        }
        row.addProperty("approved", "1");
        row.addProperty("approver_user_type", p.get("user_type"));
        row.addProperty("approver_user_id", p.get("user_id"));
        row.addProperty("approver_id", p.get("user_id"));
        JsonObject user = data.first("users", "user_id", p.get("user_id"));
        if (user != null) {
            row.addProperty("approver_name", Data.str(user, "name"));
            row.addProperty("school_admin_name", Data.str(user, "name"));
        }
        return Endpoints.ok("Approved successfully");
    }

    /** The employees of a department (only its supervisors when is_supervisor is 1). */
    private JsonObject departmentEmployees(Map<String, String> p) {
        String missing = Endpoints.missing(p, "department_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (JsonObject e : data.find("employees", r -> p.get("department_id").equals(Data.str(r, "department_id"))
                && (!"1".equals(p.get("is_supervisor")) || "1".equals(Data.str(r, "is_supervisor"))))) {
            JsonObject v = e.deepCopy();
            String[] names = Data.str(e, "emp_name").split(" ", 2);
            v.addProperty("id", Data.str(e, "emp_id"));
            v.addProperty("employee_id", Data.str(e, "emp_id"));
            v.addProperty("fname", names[0]);
            v.addProperty("lname", names.length > 1 ? names[1] : "");
            list.add(v);
        }
        JsonObject reply = Endpoints.ok("Employees found");
        reply.add("employee_list", list);
        return reply;
    }

    /** A purchase order takes the next order number, its total, and marks its indent. */
    private JsonObject addPurchaseOrder(Map<String, String> p) {
        boolean isNew = p.get("record_id") == null || p.get("record_id").isEmpty();
        JsonObject reply = save("purchase_orders", p, "store_id", "category_id", "product_id", "supplier_id",
                "order_date", "quantity", "unit_price");
        if (!"1".equals(Data.str(reply, "status"))) {
            return reply;
        }
        JsonObject order = data.first("purchase_orders", "id", Data.str(reply, "id"));
        if (isNew) {
            order.addProperty("order_no", "PO-" + Data.str(order, "id"));
            order.addProperty("approved", "0");
        }
        order.addProperty("unite_price", p.get("unit_price"));
        order.addProperty("total_order_price", String.valueOf(Double.parseDouble(p.get("quantity")) * Double.parseDouble(p.get("unit_price"))));
        JsonObject indent = data.first("indents", "id", p.get("indent_id"));
        if (indent != null) {
            order.addProperty("indent_no", Data.str(indent, "indent_no"));
            indent.addProperty("purchase_order_id", Data.str(order, "id"));
        }
        return reply;
    }

    /** A receipt note takes the next SRN number. */
    private JsonObject addReceiptNote(Map<String, String> p) {
        if (data.first("purchase_orders", "id", p.get("purchase_order_id")) == null) {
            return Endpoints.fail("No purchase order found");
        }
        JsonObject reply = save("receipt_notes", p, "srn_date", "purchase_order_id", "invoice_no", "invoice_date");
        if ("1".equals(Data.str(reply, "status"))) {
            JsonObject note = data.first("receipt_notes", "id", Data.str(reply, "id"));
            note.addProperty("srn_no", "SRN-" + Data.str(note, "id"));
        }
        return reply;
    }
}
