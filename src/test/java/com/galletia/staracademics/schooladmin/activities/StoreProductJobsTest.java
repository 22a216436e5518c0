/*
 * Tests the store products screen and the items screen behind a product row's submit icon. The
 * products screen is reached by open(4, 4) and shows products once a store is picked in its
 * department spinner. The first test covers validation, add, edit and delete of products. The
 * second filters a product's items by status, sends one to service through the indent dialog, and
 * takes it back after a confirmation. It then reads that item's history and a report reached from
 * inventory hub 3. State moves through the fake server's products and product_items tables, which
 * are checked alongside the list text.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.galletia.staracademics.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StoreProductJobsTest extends InventoryTest {

    @Test
    public void aStoresProductsAreListedAddedEditedAndDeleted() throws Exception {
        FragmentActivity products = (FragmentActivity) open(4, 4);
        // The product list is filled only after a store is picked.
        pick(products, R.id.spinner_department, "Main Store");
        waitForRow(products, R.id.recyclerView, "Name: Notebook");
        // Row 0 is the notebook, shown with a quantity of 2 before anything changes.
        assertTrue(rows(products.findViewById(R.id.recyclerView)).get(0).contains("Quantity: 2"));

        products.findViewById(R.id.fab).performClick();
        View form = dialog(products, "dialogAddProduct");
        // An empty save marks the product name field.
        form.findViewById(R.id.btn_add_product).performClick();
        assertEquals("Please Enter Product Name", ((EditText) form.findViewById(R.id.edit_name)).getError().toString());
        type(form, R.id.edit_name, "Pencil");
        type(form, R.id.edit_unit_price, "0.50");
        type(form, R.id.edit_tax, "5");
        type(form, R.id.edit_notify, "20");
        // The store is picked before its category, in the order the form is filled.
        pick(form, R.id.spinner_store, "Main Store");
        pick(form, R.id.spinner_categories, "Stationery");
        pick(form, R.id.spinner_saleable, "Yes");
        form.findViewById(R.id.btn_add_product).performClick();
        waitForRow(products, R.id.recyclerView, "Name: Pencil");
        // store_id 7000 is the main store, as in StoreJobsTest.
        assertEquals("7000", server.data().first("products", "name", "Pencil").get("store_id").getAsString());

        click(products.findViewById(R.id.recyclerView), 0, R.id.icon_eye);
        View edit = dialog(products, "dialogAddProduct");
        waitUntil(() -> "Notebook".equals(((EditText) edit.findViewById(R.id.edit_name)).getText().toString()));
        // Waits for the category spinner to reach position 1, as well as for the name, so the save
        // below sends the loaded values.
        waitUntil(() -> ((android.widget.Spinner) edit.findViewById(R.id.spinner_categories)).getSelectedItemPosition() == 1);
        type(edit, R.id.edit_name, "Ruled Notebook");
        edit.findViewById(R.id.btn_add_product).performClick();
        waitForRow(products, R.id.recyclerView, "Name: Ruled Notebook");

        // Row 1 is the pencil added above.
        click(products.findViewById(R.id.recyclerView), 1, R.id.icon_delete);
        confirm();
        waitUntil(() -> !rows(products.findViewById(R.id.recyclerView)).toString().contains("Pencil"));
        assertNull(server.data().first("products", "name", "Pencil"));
    }

    @Test
    public void aProductsItemsAreFilteredByStatusSentToServiceTakenBackAndTheirHistoryShown() throws Exception {
        FragmentActivity products = (FragmentActivity) open(4, 4);
        pick(products, R.id.spinner_department, "Main Store");
        waitForRow(products, R.id.recyclerView, "Name: Notebook");
        click(products.findViewById(R.id.recyclerView), 0, R.id.icon_submit);
        FragmentActivity items = (FragmentActivity) next(products);
        // The status filter is spinner_subject. Sold shows exactly one item, and Available shows
        // another code.
        pick(items, R.id.spinner_subject, "Sold");
        waitForRow(items, R.id.recyclerView, "Unique Code: NB-003");
        assertEquals(1, rows(items.findViewById(R.id.recyclerView)).size());
        pick(items, R.id.spinner_subject, "Available");
        waitForRow(items, R.id.recyclerView, "Unique Code: NB-002");

        click(items.findViewById(R.id.recyclerView), 0, R.id.icon_service);
        // The service dialog is tagged dialogAddIndent and shows a service number, which is waited
        // on before the first save.
        View form = dialog(items, "dialogAddIndent");
        waitUntil(() -> "SRV-7001".equals(((android.widget.TextView) form.findViewById(R.id.label_indent_no)).getText().toString()));
        form.findViewById(R.id.btn_add).performClick();
        // Saving with no supplier type gives this exact toast text.
        assertEquals("Please Supplier Type", toast());
        pick(form, R.id.spinner_supplier_type, "Wholesaler");
        pick(form, R.id.spinner_supplier, "Paper Mart");
        // The reason text is typed into the field with the edit_quantity id.
        type(form, R.id.edit_quantity, "Torn cover");
        form.findViewById(R.id.btn_add).performClick();
        // Item 7000 gets in_service 1 on the server and then lists alone under In Service.
        waitUntil(() -> "1".equals(server.data().first("product_items", "id", "7000").get("in_service").getAsString()));
        pick(items, R.id.spinner_subject, "In Service");
        waitUntil(() -> rows(items.findViewById(R.id.recyclerView)).size() == 1
                && rows(items.findViewById(R.id.recyclerView)).get(0).contains("NB-001"));

        // On an item in service, the same icon asks to take it back, and confirming resets
        // in_service to 0.
        click(items.findViewById(R.id.recyclerView), 0, R.id.icon_service);
        confirm();
        waitUntil(() -> "0".equals(server.data().first("product_items", "id", "7000").get("in_service").getAsString()));

        pick(items, R.id.spinner_subject, "Available");
        // Back under Available, the returned item joins the other one, giving two rows.
        waitUntil(() -> rows(items.findViewById(R.id.recyclerView)).size() == 2);
        click(items.findViewById(R.id.recyclerView), 0, R.id.icon_submit);
        Activity history = next(items);
        // The item's history holds a row that references the service number, two rows in all.
        waitForRow(history, R.id.recyclerView, "Reference: Service No.SRV-7001");
        assertEquals(2, rows(history.findViewById(R.id.recyclerView)).size());

        // Tile 4 of inventory hub 3 opens a report that shows the service vendor and its address.
        Activity report = tile(inventoryHub(3), 4);
        waitForRow(report, R.id.recyclerView, "Vendor: Paper Mart");
        waitForRow(report, R.id.recyclerView, "Address: 1 Mill Road");
    }
}
