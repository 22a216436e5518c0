/*
 * Serves inventory, purchasing, allotment, service and billing requests over JSON tables held in
 * `data`: handle maps each endpoint name to a handler and returns null for a name it does not
 * know, while table() supplies rows that pair further delete and list endpoints with their tables
 * and id fields. Shared helpers do most of the work: save adds a record or, given a record_id,
 * changes one, and copies posted fields through set, which skips the session's fields and stores
 * uploads under the table's file field. list and one reply with records passed through view, which
 * adds the names of the records they point to. The products table holds both store stock, whose
 * units sit in product_items, and register entries with a product_unique_id that are handled one
 * by one. Allotments, service trips and bills change a unit's state and add a line to
 * item_history, and numbers such as PO-, SRN- or ALT- are built from a table's next id.
 */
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
                // an employee sees the indents waiting for their approval
                return list("indents", "1".equals(p.get("has_no_po"))
                        ? r -> Data.str(r, "purchase_order_id") == null || Data.str(r, "purchase_order_id").isEmpty()
                        : "employee".equals(p.get("user_type")) ? r -> "employee".equals(Data.str(r, "approver_user_type"))
                        && String.valueOf(p.get("user_id")).equals(Data.str(r, "approver_user_id")) : null);
            case "get_inventory_indent":
                return one("indents", p);
            case "add_inventory_indent":
                return addIndent(p);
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
            case "delete_inventory_purchase_order":
                return deletePurchaseOrder(p);
            case "inventory_approve_purchase_order":
                JsonObject order = data.first("purchase_orders", "id", p.get("purchase_order_id"));
                if (order != null && "employee".equals(p.get("user_type")) && !String.valueOf(p.get("user_id")).equals(Data.str(order, "approver_id"))) {
                    return Endpoints.fail("No purchase order waits for your approval"); // only the order's approver
                }
                return approve("purchase_orders", p.get("purchase_order_id"), p);
            case "get_next_srn_no":
                return next("receipt_notes", "srn_no", "SRN-");
            case "get_supplier_receipt_notes":
                return list("receipt_notes", null);
            case "add_supplier_receipt_note":
                return addReceiptNote(p);
            case "get_inventory_products":
                return p.containsKey("type_wise") ? entries(p) : storeProducts(p);
            case "get_inventory_product":
                return product(p);
            case "add_inventory_product":
                return p.containsKey("product_unique_id") ? addEntries(p)
                        : stock(save("products", p, "name", "store_id", "category_id", "unit_price"));
            case "update_inventory_product":
                return updateEntry(p);
            case "delete_inventory_product":
                return deleteProduct(p);
            case "get_unique_products":
                return uniqueProducts(p);
            case "allot_inventory_product":
                return allot(p);
            case "return_inventory_product":
                return returnEntry(p);
            case "service_inventory_product":
                return service(p);
            case "get_inventory_product_services":
                return list("services", null);
            case "get_inventory_product_items":
                return items(p);
            case "get_next_service_no":
                return next("services", "service_no", "SRV-");
            case "inventory_send_item_to_service":
                return sendItem(p);
            case "inventory_return_item_from_service":
                return returnItem(p);
            case "get_inventory_applied_indents":
                return userList(p, "indents", "employee_id");
            case "get_inventory_requested_purchase_orders":
                return userList(p, "purchase_orders", "approver_id");
            case "get_inventory_product_item_history":
                return list("item_history", r -> Data.str(r, "product_item_id").equals(p.get("item_id")));
            case "get_next_allotment_no":
                return next("allotments", "allotment_no", "ALT-");
            case "get_inventory_allotments":
                return allotments();
            case "inventory_add_allotment":
                return addAllotment(p);
            case "inventory_return_alloted":
                return returnAllotment(p);
            case "inventory_get_users_by_user_type":
                return users(p.get("user_type"));
            case "inventory_get_next_bill_no":
                return nextBillNo(p);
            case "get_inventory_billings":
                return list("bills", has(p, "store_id"));
            case "inventory_create_bill":
                return createBill(p);
            case "get_inventory_category_type":
                return list("category_types", null);
            case "get_inventory_categories":
                return list("categories", has(p, "type_id") == null ? null : r -> p.get("type_id").equals(Data.str(r, "inventory_category_type_id")));
            case "get_inventory_sellers":
                return list("sellers", null);
            case "get_inventory_seller":
                return seller(p);
            case "add_inventory_seller":
                return addSeller(p);
            case "update_inventory_seller":
                return updateSeller(p);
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

    /** The user's records of a table (an employee's indents, an approver's orders), as the lists show them. */
    private JsonObject userList(Map<String, String> p, String table, String userField) {
        String missing = Endpoints.missing(p, "school_id", "user_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        return list(table, r -> p.get("school_id").equals(Data.str(r, "school_id"))
                && p.get("user_id").equals(Data.str(r, userField)));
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
        name(v, "seller_id", "sellers", "seller_name", "seller_name");
        name(v, "categories_id", "categories", "categories_name", "category_name");
        JsonObject seller = data.first("sellers", "seller_id", Data.str(row, "vendor_id"));
        if (seller != null) {
            for (String field : new String[]{"seller_name", "seller_phone_number", "seller_address"}) {
                v.add(field, seller.get(field));
            }
        }
        return v;
    }

    private void name(JsonObject v, String idField, String table, String nameField, String... as) {
        JsonObject other = data.first(table, data.table(table).isEmpty() || data.table(table).get(0).has("id") ? "id" : idField, Data.str(v, idField));
        if (other != null && other.has(nameField)) {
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
        JsonObject user = data.first("users", "user_id", p.get("user_id"));
        if (user != null) {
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

    /** An indent is of its employee's department, and approved later. */
    private JsonObject addIndent(Map<String, String> p) {
        JsonObject employee = data.first("employees", "emp_id", p.get("employee_id"));
        if (employee == null) {
            return Endpoints.fail(p.containsKey("employee_id") ? "No employee found" : "Missing parameter employee_id");
        }
        JsonObject reply = save("indents", p, "store_id", "category_id", "product_id", "order_quantity");
        JsonObject indent = data.first("indents", "id", Data.str(reply, "id"));
        if (indent != null) {
            indent.add("department_id", employee.get("department_id"));
            if (!indent.has("approved")) {
                indent.addProperty("approved", "0");
            }
        }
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
        JsonObject supervisor = data.first("employees", "emp_id", p.get("employee_id"));
        if (supervisor != null) {
            order.add("approver_id", supervisor.get("emp_id"));
            order.add("department_id", supervisor.get("department_id"));
        }
        JsonObject indent = data.first("indents", "id", p.get("indent_id"));
        if (indent != null) {
            order.addProperty("indent_no", Data.str(indent, "indent_no"));
            indent.addProperty("purchase_order_id", Data.str(order, "id"));
        }
        return reply;
    }

    /** Deletes an order; its indent has no purchase order again. */
    private JsonObject deletePurchaseOrder(Map<String, String> p) {
        JsonObject order = data.first("purchase_orders", "id", p.get("purchase_order_id"));
        if (order == null) {
            return Endpoints.fail(p.containsKey("purchase_order_id") ? "No record found" : "Missing parameter purchase_order_id");
        }
        data.table("purchase_orders").remove(order);
        for (JsonObject indent : data.find("indents", r -> Data.str(order, "id").equals(Data.str(r, "purchase_order_id")))) {
            indent.addProperty("purchase_order_id", "");
        }
        return Endpoints.ok("Deleted successfully");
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

    // The products table holds both kinds of product the app knows: a store's stock products (with
    // store_id, their units in product_items) and the register's entries (with product_unique_id,
    // one record a unit, allotted, serviced and returned one by one). One id sequence serves both.

    /** A store's products (of a category, if posted), each with its stock and available count. */
    private JsonObject storeProducts(Map<String, String> p) {
        Predicate<JsonObject> category = has(p, "category_id");
        Predicate<JsonObject> store = has(p, "store_id");
        JsonObject reply = list("products", r -> r.has("store_id") && (category == null || category.test(r)) && (store == null || store.test(r)));
        for (com.google.gson.JsonElement e : reply.getAsJsonArray("records")) {
            JsonObject product = e.getAsJsonObject();
            List<JsonObject> units = data.find("product_items", r -> Data.str(product, "id").equals(Data.str(r, "product_id")));
            units.removeIf(r -> !"available".equals(Data.str(r, "status")) || "1".equals(Data.str(r, "in_service")));
            product.addProperty("available_count", String.valueOf(units.size()));
            product.addProperty("stock_quantity", String.valueOf(units.size()));
        }
        return reply;
    }

    /** The register's entries of a type, category and name, or those allotted to a class or teacher. */
    private JsonObject entries(Map<String, String> p) {
        return list("products", r -> r.has("product_unique_id")
                && matches(r, "inventory_category_type_id", p.get("type_id"))
                && matches(r, "categories_id", p.get("category_id"))
                && matches(r, "product_name", p.get("product_name"))
                && (!"1".equals(p.get("available")) || "Available".equals(Data.str(r, "status")))
                && ("class".equals(p.get("type_wise"))
                ? "class".equals(Data.str(r, "user_type")) && "Alloted".equals(Data.str(r, "status"))
                && matches(r, "class_id", p.get("class_id")) && matches(r, "section_id", p.get("section_id"))
                : !"teacher".equals(p.get("type_wise")) || "teacher".equals(Data.str(r, "user_type"))
                && "Alloted".equals(Data.str(r, "status")) && matches(r, "teacher_id", p.get("user_id"))));
    }

    /** An empty or missing value matches every record. */
    private static boolean matches(JsonObject r, String field, String value) {
        return value == null || value.isEmpty() || value.equals(Data.str(r, field));
    }

    /** One record for each product name of a type and category. */
    private JsonObject uniqueProducts(Map<String, String> p) {
        JsonObject reply = entries(p);
        com.google.gson.JsonArray unique = new com.google.gson.JsonArray();
        List<String> names = new ArrayList<>();
        for (com.google.gson.JsonElement e : reply.getAsJsonArray("records")) {
            if (!names.contains(Data.str(e.getAsJsonObject(), "product_name"))) {
                names.add(Data.str(e.getAsJsonObject(), "product_name"));
                unique.add(e);
            }
        }
        reply.add("records", unique);
        return reply;
    }

    /** A store product by record_id (under "record"), or a register entry by product_id (under "product"). */
    private JsonObject product(Map<String, String> p) {
        if (p.containsKey("record_id")) {
            return one("products", p);
        }
        JsonObject row = data.first("products", "product_id", p.get("product_id"));
        if (row == null) {
            return Endpoints.fail("No record found");
        }
        JsonObject reply = Endpoints.ok("Record found");
        reply.add("product", view(row));
        return reply;
    }

    /** The reply of a save, with the product_id every product carries set to its id. */
    private JsonObject stock(JsonObject reply) {
        JsonObject row = data.first("products", "id", Data.str(reply, "id"));
        if (row != null) {
            row.add("product_id", row.get("id"));
        }
        return reply;
    }

    /** no_of_products register entries of the posted fields, each available. */
    private JsonObject addEntries(Map<String, String> p) {
        String missing = Endpoints.missing(p, "product_unique_id", "product_name", "rate", "categories_id",
                "inventory_category_type_id", "no_of_products");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        int count;
        try {
            count = Integer.parseInt(p.get("no_of_products"));
        } catch (NumberFormatException e) {
            return Endpoints.fail("Invalid no_of_products");
        }
        for (int i = 0; i < count; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", data.nextId("products", "id"));
            row.add("product_id", row.get("id"));
            row.addProperty("school_id", p.get("school_id"));
            set(row, "products", p);
            row.addProperty("quantity", "1");
            row.addProperty("qty_limit", p.get("quantity_limit"));
            row.addProperty("status", "Available");
            row.addProperty("year", p.get("running_year"));
            data.table("products").add(row);
        }
        return Endpoints.ok("Product added successfully");
    }

    private JsonObject updateEntry(Map<String, String> p) {
        String missing = Endpoints.missing(p, "product_id", "product_name");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject row = data.first("products", "product_id", p.get("product_id"));
        if (row == null) {
            return Endpoints.fail("No record found");
        }
        set(row, "products", p);
        return Endpoints.ok("Product updated successfully");
    }

    private JsonObject deleteProduct(Map<String, String> p) {
        List<JsonObject> rows = data.find("products", r -> Data.str(r, "id").equals(p.get("product_id")));
        if (rows.isEmpty()) {
            return Endpoints.fail(p.containsKey("product_id") ? "No record found" : "Missing parameter product_id");
        }
        data.table("products").removeAll(rows);
        data.table("product_items").removeIf(r -> p.get("product_id").equals(Data.str(r, "product_id")));
        return Endpoints.ok("Product deleted successfully");
    }

    /** Allots an available register entry to a class and section, a teacher, an employee or someone else. */
    private JsonObject allot(Map<String, String> p) {
        JsonObject row = data.first("products", "product_id", p.get("product_id"));
        if (row == null || !"Available".equals(Data.str(row, "status"))) {
            return Endpoints.fail(row == null ? "No record found" : "Product is not available");
        }
        String type = p.get("user_type");
        String[] need = "class".equals(type) ? new String[]{"class_id", "section_id"} : "teacher".equals(type) ? new String[]{"teacher_id"}
                : "non_teaching".equals(type) ? new String[]{"employee_id"} : new String[]{"specify_other_user"};
        String missing = Endpoints.missing(p, need);
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        row.addProperty("user_type", type);
        for (String field : need) {
            row.addProperty(field, p.get(field));
        }
        name(row, "class_id", "classes", "name", "class_name");
        name(row, "section_id", "sections", "name", "section_name");
        row.addProperty("status", "Alloted");
        return Endpoints.ok("Product alloted successfully");
    }

    private JsonObject returnEntry(Map<String, String> p) {
        JsonObject row = data.first("products", "product_id", p.get("product_id"));
        if (row == null || !"Alloted".equals(Data.str(row, "status"))) {
            return Endpoints.fail(row == null ? "No record found" : "Product is not alloted");
        }
        for (String field : new String[]{"user_type", "class_id", "section_id", "teacher_id", "employee_id", "specify_other_user",
                "class_name", "section_name"}) {
            row.remove(field);
        }
        row.addProperty("status", "Available");
        return Endpoints.ok("Product returned successfully");
    }

    /** Sends a register entry to a vendor for service, recorded in the service report. */
    private JsonObject service(Map<String, String> p) {
        String missing = Endpoints.missing(p, "product_id", "vendor_id", "reason_for_service");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject row = data.first("products", "product_id", p.get("product_id"));
        if (row == null || data.first("sellers", "seller_id", p.get("vendor_id")) == null) {
            return Endpoints.fail("No record found");
        }
        row.addProperty("status", "Service");
        JsonObject service = new JsonObject();
        service.addProperty("id", data.nextId("services", "id"));
        service.add("service_id", service.get("id"));
        service.addProperty("product_id", p.get("product_id"));
        service.addProperty("product_name", Data.str(row, "product_name"));
        service.addProperty("vendor_id", p.get("vendor_id"));
        service.addProperty("reason_for_service", p.get("reason_for_service"));
        service.addProperty("service_amount", p.get("service_amount"));
        service.addProperty("send_for_service", p.getOrDefault("date_of_service", java.time.LocalDate.now().toString()));
        service.addProperty("return_from_service", "");
        service.addProperty("year", p.get("running_year"));
        service.addProperty("school_id", p.get("school_id"));
        data.table("services").add(service);
        return Endpoints.ok("Product sent to service");
    }

    /** A product's units of a status ("all", "available", "sold", "alloted", "in_service"). */
    private JsonObject items(Map<String, String> p) {
        String missing = Endpoints.missing(p, "product_id", "status");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        String status = p.get("status");
        return list("product_items", r -> p.get("product_id").equals(Data.str(r, "product_id"))
                && ("all".equals(status) || ("in_service".equals(status) ? "1".equals(Data.str(r, "in_service")) : status.equals(Data.str(r, "status")))));
    }

    /** A line of a unit's history. */
    private void history(JsonObject item, String type, String field, String number) {
        JsonObject line = new JsonObject();
        line.addProperty("id", data.nextId("item_history", "id"));
        line.addProperty("product_item_id", Data.str(item, "id"));
        line.addProperty("product_name", Data.str(view(item), "product_name"));
        line.addProperty("type", type);
        line.addProperty(field, number);
        line.addProperty("start_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        data.table("item_history").add(line);
    }

    private JsonObject sendItem(Map<String, String> p) {
        String missing = Endpoints.missing(p, "item_id", "supplier_id", "reason");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject item = data.first("product_items", "id", p.get("item_id"));
        JsonObject supplier = data.first("suppliers", "id", p.get("supplier_id"));
        if (item == null || supplier == null) {
            return Endpoints.fail("No record found");
        }
        if ("1".equals(Data.str(item, "in_service"))) {
            return Endpoints.fail("Item is already in service");
        }
        JsonObject service = new JsonObject();
        service.addProperty("id", data.nextId("services", "id"));
        service.add("service_id", service.get("id"));
        service.addProperty("service_no", "SRV-" + Data.str(service, "id"));
        service.addProperty("item_id", p.get("item_id"));
        service.addProperty("product_id", Data.str(item, "product_id"));
        service.addProperty("product_name", Data.str(view(item), "product_name"));
        service.addProperty("supplier_id", p.get("supplier_id"));
        // the service report shows a service's vendor under the seller fields: here the supplier
        service.add("seller_name", supplier.get("name"));
        service.add("seller_phone_number", supplier.get("phone_number"));
        service.add("seller_address", supplier.get("address"));
        service.addProperty("reason_for_service", p.get("reason"));
        service.addProperty("send_for_service", java.time.LocalDate.now().toString());
        service.addProperty("return_from_service", "");
        service.addProperty("school_id", p.get("school_id"));
        data.table("services").add(service);
        item.addProperty("in_service", "1");
        item.add("service_id", service.get("id"));
        history(item, "service", "service_no", Data.str(service, "service_no"));
        return Endpoints.ok("Item sent to service");
    }

    private JsonObject returnItem(Map<String, String> p) {
        JsonObject item = data.first("product_items", "id", p.get("item_id"));
        if (item == null || !"1".equals(Data.str(item, "in_service"))) {
            return Endpoints.fail(item == null ? "No record found" : "Item is not in service");
        }
        JsonObject service = data.first("services", "id", Data.str(item, "service_id"));
        if (service != null) {
            service.addProperty("return_from_service", java.time.LocalDate.now().toString());
        }
        item.addProperty("in_service", "0");
        history(item, "service return", "service_no", service == null ? "" : Data.str(service, "service_no"));
        return Endpoints.ok("Item returned from service");
    }

    /** Allots a quantity of a store product's available units, one allotment record a unit. */
    private JsonObject addAllotment(Map<String, String> p) {
        String missing = Endpoints.missing(p, "store_id", "product_id", "quantity", "alloted_type", "alloted_rel_id");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        List<JsonObject> free = data.find("product_items", r -> p.get("product_id").equals(Data.str(r, "product_id"))
                && "available".equals(Data.str(r, "status")) && !"1".equals(Data.str(r, "in_service")));
        int quantity;
        try {
            quantity = Integer.parseInt(p.get("quantity"));
        } catch (NumberFormatException e) {
            return Endpoints.fail("Invalid quantity");
        }
        if (quantity < 1 || quantity > free.size()) {
            return Endpoints.fail("Only " + free.size() + " available");
        }
        String number = "ALT-" + data.nextId("allotments", "id");
        for (JsonObject item : free.subList(0, quantity)) {
            JsonObject allotment = new JsonObject();
            allotment.addProperty("id", data.nextId("allotments", "id"));
            allotment.addProperty("allotment_no", number);
            for (String field : new String[]{"store_id", "product_id", "alloted_type", "alloted_rel_id", "school_id"}) {
                allotment.addProperty(field, p.get(field));
            }
            allotment.addProperty("quantity", "1");
            allotment.addProperty("item_id", Data.str(item, "id"));
            allotment.add("unique_code", item.get("unique_code"));
            allotment.addProperty("allot_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            allotment.addProperty("year", p.get("running_year"));
            data.table("allotments").add(allotment);
            item.addProperty("status", "alloted");
            item.add("allotment_id", allotment.get("id"));
            history(item, "allotment", "allotment_no", number);
        }
        return Endpoints.ok("Alloted successfully");
    }

    /** An allotment whose unit has not been returned; a returned one stays, so its number is not given again. */
    private static final Predicate<JsonObject> NOT_RETURNED = r -> !"1".equals(Data.str(r, "returned"));

    /** The allotments not returned, each naming the class or user it went to, as their record now has it, under employee_name, the key the list reads. */
    private JsonObject allotments() {
        JsonObject reply = list("allotments", NOT_RETURNED);
        for (com.google.gson.JsonElement record : reply.getAsJsonArray("records")) {
            JsonObject row = record.getAsJsonObject();
            JsonObject target = user(Data.str(row, "alloted_type"), Data.str(row, "alloted_rel_id"));
            row.addProperty("employee_name", target == null ? "" : Data.str(target, "name"));
        }
        return reply;
    }

    private JsonObject returnAllotment(Map<String, String> p) {
        JsonObject allotment = data.find("allotments", NOT_RETURNED.and(r -> Data.str(r, "item_id").equals(p.get("item_id"))))
                .stream().findFirst().orElse(null);
        JsonObject item = data.first("product_items", "id", p.get("item_id"));
        if (allotment == null || item == null) {
            return Endpoints.fail("No record found");
        }
        allotment.addProperty("returned", "1");
        item.addProperty("status", "available");
        item.remove("allotment_id");
        history(item, "return", "allotment_no", Data.str(allotment, "allotment_no"));
        return Endpoints.ok("Returned successfully");
    }

    /** An employee, student, parent or class by its id, with its name under "name". */
    private JsonObject user(String type, String id) {
        switch (type == null ? "" : type) {
            case "employee":
                JsonObject e = data.first("employees", "emp_id", id);
                if (e != null) {
                    e = e.deepCopy();
                    e.add("name", e.get("emp_name"));
                }
                return e;
            case "student":
                return data.first("students", "student_id", id);
            case "parent":
                return data.first("parents", "parent_id", id);
            case "class":
                return data.first("classes", "class_id", id);
            default:
                return null;
        }
    }

    /** The employees, students, parents or classes of the school, in the shapes their lists read. */
    private JsonObject users(String type) {
        JsonObject reply = Endpoints.ok("Records found");
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        switch (type == null ? "" : type) {
            case "employee":
                for (JsonObject e : data.table("employees")) {
                    JsonObject v = e.deepCopy();
                    String[] names = Data.str(e, "emp_name").split(" ", 2);
                    v.addProperty("id", Data.str(e, "emp_id"));
                    v.addProperty("employee_id", Data.str(e, "emp_id"));
                    v.addProperty("fname", names[0]);
                    v.addProperty("lname", names.length > 1 ? names[1] : "");
                    v.add("phone_number", e.get("cell_phone"));
                    list.add(v);
                }
                reply.add("records", list);
                return reply;
            case "student":
                for (JsonObject s : data.find("students", r -> "1".equals(Data.str(r, "enrolled")))) {
                    list.add(s.deepCopy());
                }
                reply.add("students", list);
                return reply;
            case "parent":
                for (JsonObject s : data.table("parents")) {
                    JsonObject v = s.deepCopy();
                    v.add("father_name", s.get("name"));
                    v.add("cell_phone", s.get("phone"));
                    list.add(v);
                }
                reply.add("records", list);
                return reply;
            case "class":
                reply.add("records", Data.array(data.table("classes")));
                return reply;
            default:
                return Endpoints.fail("Unknown user type " + type);
        }
    }

    /** The store's invoice prefix and the number its next bill takes. */
    private JsonObject nextBillNo(Map<String, String> p) {
        JsonObject store = data.first("stores", "id", p.get("store_id"));
        if (store == null) {
            return Endpoints.fail("No store found");
        }
        JsonObject reply = Endpoints.ok("Next bill number");
        reply.addProperty("value", Data.str(store, "inv_prefix") + "-" + data.nextId("bills", "id"));
        return reply;
    }

    /** A bill of a store's products: each line's units are sold; totals with tax, charges and discount. */
    private JsonObject createBill(Map<String, String> p) {
        String missing = Endpoints.missing(p, "store_id", "bill_user_type", "bill_user_id", "creation_date", "items");
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject store = data.first("stores", "id", p.get("store_id"));
        if (store == null) {
            return Endpoints.fail("No store found");
        }
        double subtotal = 0;
        List<JsonObject> sold = new ArrayList<>();
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(p.get("items")).getAsJsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject product = data.first("products", "id", Data.str(line, "product_id"));
            int qty = line.get("qty").getAsInt();
            List<JsonObject> free = data.find("product_items", r -> Data.str(line, "product_id").equals(Data.str(r, "product_id"))
                    && "available".equals(Data.str(r, "status")) && !"1".equals(Data.str(r, "in_service")) && !sold.contains(r));
            if (product == null || qty < 1 || qty > free.size()) {
                return Endpoints.fail("Not enough stock of " + (product == null ? "an unknown product" : Data.str(product, "name")));
            }
            sold.addAll(free.subList(0, qty));
            subtotal += qty * Double.parseDouble(Data.str(product, "unit_price")) * (1 + Double.parseDouble(Data.str(product, "tax")) / 100);
        }
        double charges = number(p.get("additional_charges"));
        double discount = number(p.get("discount"));
        JsonObject bill = new JsonObject();
        bill.addProperty("id", data.nextId("bills", "id"));
        bill.addProperty("bill_prefix", Data.str(store, "inv_prefix"));
        bill.addProperty("bill_no", Data.str(bill, "id"));
        bill.addProperty("bill_number", Data.str(store, "inv_prefix") + "-" + Data.str(bill, "id"));
        bill.addProperty("store_id", p.get("store_id"));
        bill.addProperty("store_name", Data.str(store, "name"));
        bill.addProperty("user_type", p.get("bill_user_type"));
        bill.addProperty("user_id", p.get("bill_user_id"));
        bill.addProperty("user_address", p.get("user_address"));
        bill.addProperty("subtotal", String.format(java.util.Locale.ROOT, "%.2f", subtotal));
        bill.addProperty("additional_charges", String.format(java.util.Locale.ROOT, "%.2f", charges));
        bill.addProperty("discount", String.format(java.util.Locale.ROOT, "%.2f", discount));
        bill.addProperty("total", String.format(java.util.Locale.ROOT, "%.2f", subtotal + charges - discount));
        bill.addProperty("creation_date", p.get("creation_date").contains(" ") ? p.get("creation_date") : p.get("creation_date") + " 00:00:00");
        bill.addProperty("is_paid", p.get("is_paid"));
        bill.addProperty("school_id", p.get("school_id"));
        data.table("bills").add(bill);
        for (JsonObject item : sold) {
            item.addProperty("status", "sold");
            item.add("bill_id", bill.get("id"));
            history(item, "bill", "bill_no", Data.str(bill, "bill_number"));
        }
        return Endpoints.ok("Bill created successfully");
    }

    private static double number(String value) {
        return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /** A seller by seller_id, under "records", with the path its documents are served from. */
    private JsonObject seller(Map<String, String> p) {
        JsonObject row = data.first("sellers", "seller_id", p.get("seller_id"));
        if (row == null) {
            return Endpoints.fail(p.containsKey("seller_id") ? "No record found" : "Missing parameter seller_id");
        }
        JsonObject reply = Endpoints.ok("Record found");
        reply.add("records", view(row));
        reply.addProperty("img_path", "");
        return reply;
    }

    private static final String[] SELLER_FIELDS = {"seller_name", "seller_phone_number", "seller_email_id", "seller_contact_person", "seller_address"};

    private JsonObject addSeller(Map<String, String> p) {
        String missing = Endpoints.missing(p, SELLER_FIELDS);
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject row = new JsonObject();
        row.addProperty("seller_id", data.nextId("sellers", "seller_id"));
        row.addProperty("school_id", p.get("school_id"));
        row.addProperty("create_date", java.time.LocalDate.now().toString());
        set(row, "sellers", p);
        data.table("sellers").add(row);
        JsonObject reply = Endpoints.ok("Seller added successfully");
        reply.add("seller_id", row.get("seller_id"));
        return reply;
    }

    private JsonObject updateSeller(Map<String, String> p) {
        String missing = Endpoints.missing(p, "seller_id");
        if (missing == null) {
            missing = Endpoints.missing(p, SELLER_FIELDS);
        }
        if (missing != null) {
            return Endpoints.fail(missing);
        }
        JsonObject row = data.first("sellers", "seller_id", p.get("seller_id"));
        if (row == null) {
            return Endpoints.fail("No record found");
        }
        set(row, "sellers", p);
        return Endpoints.ok("Seller updated successfully");
    }
}
