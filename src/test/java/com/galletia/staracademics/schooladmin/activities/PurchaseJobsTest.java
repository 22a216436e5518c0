/*
 * Runs the Purchase & Stores hub's indent, purchase order and receipt note screens, tiles 5, 6 and
 * 7 of hub 4, against the test server. Each list adds and edits through a dialog fragment found by
 * tag. Rows are approved and deleted through a row button followed by a confirm dialog. Checks
 * cover both the rows shown and the stored records. The purchase order test also follows the link
 * to indents: an order added from IND-7000 stores its id on that indent, and deleting the order
 * clears it.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galletia.staracademics.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PurchaseJobsTest extends InventoryTest {

    @Test
    public void indentsAreListedAddedEditedApprovedAndDeleted() throws Exception {
        FragmentActivity indents = (FragmentActivity) open(4, 5);
        waitForRow(indents, R.id.recyclerView, "Indent No.: IND-7000");

        indents.findViewById(R.id.fab).performClick();
        View form = dialog(indents, "dialogAddIndent");
        // The dialog fills in the next indent number, IND-7001, after the seeded IND-7000. Waiting
        // for that number shows the form has loaded.
        waitUntil(() -> "IND-7001".equals(((TextView) form.findViewById(R.id.label_indent_no)).getText().toString()));
        // Checks come one at a time: with no quantity the field shows an error first, and only
        // once a quantity is typed does the missing department produce a toast.
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Enter Order Quantity", ((EditText) form.findViewById(R.id.edit_quantity)).getError().toString());
        type(form, R.id.edit_quantity, "5");
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Select Department", toast());
        pick(form, R.id.spinner_department, "Care");
        pick(form, R.id.spinner_employee, "Ravi Nurse");
        pick(form, R.id.spinner_store, "Sports Store");
        pick(form, R.id.spinner_category, "Balls");
        pick(form, R.id.spinner_product, "Football");
        form.findViewById(R.id.btn_add).performClick();
        waitForRow(indents, R.id.recyclerView, "Indent No.: IND-7001");
        // The chosen employee and product are stored as ids, 11 and 7001, not as the names picked.
        JsonObject added = server.data().first("indents", "indent_no", "IND-7001");
        assertEquals("11", added.get("employee_id").getAsString());
        assertEquals("7001", added.get("product_id").getAsString());

        // The new indent is row 1, after IND-7000 at row 0.
        click(indents.findViewById(R.id.recyclerView), 1, R.id.rel_edit);
        View edit = dialog(indents, "dialogAddIndent");
        // The edit uses the same dialog tag as the add. Quantity 5 appearing shows the form was
        // filled from the stored indent.
        waitUntil(() -> "5".equals(((EditText) edit.findViewById(R.id.edit_quantity)).getText().toString()));
        type(edit, R.id.edit_quantity, "8");
        edit.findViewById(R.id.btn_add).performClick();
        waitForRow(indents, R.id.recyclerView, "Order Quantity: 8");

        click(indents.findViewById(R.id.recyclerView), 0, R.id.rel_approve);
        confirm();
        waitForRow(indents, R.id.recyclerView, "Approved: Yes");
        // Approving row 0 sets approved to 1 on the seeded indent 7000.
        assertEquals("1", server.data().first("indents", "id", "7000").get("approved").getAsString());
        settle();

        click(indents.findViewById(R.id.recyclerView), 1, R.id.rel_delete);
        confirm();
        waitUntil(() -> rows(indents.findViewById(R.id.recyclerView)).size() == 1);
        assertNull(server.data().first("indents", "indent_no", "IND-7001"));
    }

    @Test
    public void purchaseOrdersAreListedAddedFromAnIndentEditedApprovedAndDeleted() throws Exception {
        FragmentActivity orders = (FragmentActivity) open(4, 6);
        waitForRow(orders, R.id.recyclerView, "Order No.: PO-7000");

        orders.findViewById(R.id.fab).performClick();
        View form = dialog(orders, "dialogAddIndent");
        // Purchase orders reuse the indent dialog's tag and its label id. Here the label shows the
        // next order number, PO-7001.
        waitUntil(() -> "PO-7001".equals(((TextView) form.findViewById(R.id.label_indent_no)).getText().toString()));
        form.findViewById(R.id.btn_add).performClick();
        // With nothing filled, the missing indent is reported before any other field.
        assertEquals("Please Select Indent", toast());
        pick(form, R.id.spinner_indent, "IND-7000");
        pick(form, R.id.spinner_department, "Administration");
        pick(form, R.id.spinner_employee, "Chitra Clerk");
        pick(form, R.id.spinner_supplier_type, "Wholesaler");
        pick(form, R.id.spinner_supplier, "Paper Mart");
        // After the supplier is chosen the unit price is filled in as 2.50. The date is picked
        // only once that has happened.
        waitUntil(() -> "2.50".equals(((EditText) form.findViewById(R.id.edit_unit_price)).getText().toString()));
        pickDate(form.findViewById(R.id.tv_order_date));
        form.findViewById(R.id.btn_add).performClick();
        waitForRow(orders, R.id.recyclerView, "Order No.: PO-7001");
        JsonObject added = server.data().first("purchase_orders", "order_no", "PO-7001");
        // No quantity was typed in this form, so the stored 20 came from the form's own fill-in.
        assertEquals("20", added.get("quantity").getAsString());
        // Adding the order from IND-7000 writes the new order's id, 7001, into that indent's
        // purchase_order_id.
        assertEquals("7001", server.data().first("indents", "id", "7000").get("purchase_order_id").getAsString());

        click(orders.findViewById(R.id.recyclerView), 1, R.id.rel_edit);
        View edit = dialog(orders, "dialogAddIndent");
        // The edit form must have loaded the order's supplier, employee and price before the
        // quantity is changed, so the edit starts from the stored values.
        waitUntil(() -> "Paper Mart".equals(((android.widget.Spinner) edit.findViewById(R.id.spinner_supplier)).getSelectedItem())
                && "Chitra Clerk".equals(((android.widget.Spinner) edit.findViewById(R.id.spinner_employee)).getSelectedItem())
                && "2.50".equals(((EditText) edit.findViewById(R.id.edit_unit_price)).getText().toString()));
        type(edit, R.id.edit_quantity, "30");
        edit.findViewById(R.id.btn_add).performClick();
        waitForRow(orders, R.id.recyclerView, "Quantity: 30");
        // The order found by its new quantity is still PO-7001, so the edit changed that order
        // rather than adding a new one.
        assertEquals("PO-7001", server.data().first("purchase_orders", "quantity", "30").get("order_no").getAsString());

        click(orders.findViewById(R.id.recyclerView), 1, R.id.rel_approve);
        confirm();
        waitUntil(() -> "1".equals(server.data().first("purchase_orders", "id", "7001").get("approved").getAsString()));
        settle();

        click(orders.findViewById(R.id.recyclerView), 1, R.id.rel_delete);
        confirm();
        waitUntil(() -> rows(orders.findViewById(R.id.recyclerView)).size() == 1);
        assertNull(server.data().first("purchase_orders", "order_no", "PO-7001"));
        // Deleting the order resets the indent's purchase_order_id to an empty string, undoing the
        // link made when the order was added.
        assertEquals("", server.data().first("indents", "id", "7000").get("purchase_order_id").getAsString());

        orders.findViewById(R.id.fab).performClick();
        View none = dialog(orders, "dialogAddIndent");
        // With indent None nothing comes from an indent. Store, category, product, quantity and
        // unit price are all entered by hand.
        pick(none, R.id.spinner_indent, "None");
        pick(none, R.id.spinner_department, "Administration");
        pick(none, R.id.spinner_employee, "Chitra Clerk");
        pick(none, R.id.spinner_store, "Main Store");
        pick(none, R.id.spinner_category, "Stationery");
        pick(none, R.id.spinner_product, "Notebook");
        pick(none, R.id.spinner_supplier_type, "Wholesaler");
        pick(none, R.id.spinner_supplier, "Paper Mart");
        type(none, R.id.edit_quantity, "5");
        type(none, R.id.edit_unit_price, "3");
        pickDate(none.findViewById(R.id.tv_order_date));
        none.findViewById(R.id.btn_add).performClick();
        // Passes once an order with quantity 5 exists on the server.
        waitUntil(() -> server.data().first("purchase_orders", "quantity", "5") != null);
    }

    @Test
    public void receiptNotesAreListedAddedForAnApprovedOrderAndDeleted() throws Exception {
        FragmentActivity notes = (FragmentActivity) open(4, 7);
        // No receipt notes exist at first, so the empty message is shown.
        waitUntil(() -> notes.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        notes.findViewById(R.id.fab).performClick();
        View form = dialog(notes, "dialogAddSRN");
        // The receipt note dialog reuses the product form's ids. edit_item_name holds the
        // generated number SRN-1, and edit_item_id takes the invoice number.
        waitUntil(() -> "SRN-1".equals(((EditText) form.findViewById(R.id.edit_item_name)).getText().toString()));
        form.findViewById(R.id.btn_edit_product).performClick();
        assertEquals("Please Enter Invoice No.", ((EditText) form.findViewById(R.id.edit_item_id)).getError().toString());
        type(form, R.id.edit_item_id, "INV-55");
        type(form, R.id.edit_unit, "4");
        type(form, R.id.edit_invoice, "2");
        type(form, R.id.edit_bill_no, "1");
        pickDate(form.findViewById(R.id.date_bill));
        pickDate(form.findViewById(R.id.date_purchase));
        form.findViewById(R.id.btn_edit_product).performClick();
        // Only after the invoice, quantities and both dates are filled does the missing purchase
        // order become the reported problem.
        assertEquals("Please Select Purchase Order", toast());
        // In this form, spinner_category_type lists purchase orders by number.
        pick(form, R.id.spinner_category_type, "PO-7000");
        form.findViewById(R.id.btn_edit_product).performClick();
        waitForRow(notes, R.id.recyclerView, "Purchase Order: PO-7000");
        waitForRow(notes, R.id.recyclerView, "Invoice No.: INV-55");

        click(notes.findViewById(R.id.recyclerView), 0, R.id.rel_delete);
        confirm();
        // Deleting the only note brings the empty message back.
        waitUntil(() -> notes.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertNull(server.data().first("receipt_notes", "invoice_no", "INV-55"));
    }
}
