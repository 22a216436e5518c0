/*
 * Tests the store and product category screens reached by InventoryTest's open(4, 0) and open(4,
 * 1). Each test lists the fixture rows and adds one through the dialog fragment the fab opens. It
 * then edits a row through the same dialog opened by that row's eye icon, and deletes a row after
 * a confirmation. Validation is checked first by saving an incomplete form. Results are checked on
 * both the list text and the fake server's tables.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.galletia.staracademics.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class StoreJobsTest extends InventoryTest {

    @Test
    public void storesAreListedAddedEditedAndDeleted() throws Exception {
        FragmentActivity stores = (FragmentActivity) open(4, 0);
        waitForRow(stores, R.id.recyclerView, "Name: Sports Store");

        stores.findViewById(R.id.fab).performClick();
        // Add and edit share the fragment tagged dialogAddStore. An empty save puts the name error
        // on the edit_term field.
        View form = dialog(stores, "dialogAddStore");
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Enter Name", ((EditText) form.findViewById(R.id.edit_term)).getError().toString());
        type(form, R.id.edit_term, "Science Store");
        type(form, R.id.edit_location, "SC");
        form.findViewById(R.id.btn_add).performClick();
        waitForRow(stores, R.id.recyclerView, "Name: Science Store");

        // Row 0 is the main store. The dialog is waited on until its fields are filled before
        // typing over the name.
        click(stores.findViewById(R.id.recyclerView), 0, R.id.icon_eye);
        View edit = dialog(stores, "dialogAddStore");
        waitUntil(() -> "Main Store".equals(((EditText) edit.findViewById(R.id.edit_term)).getText().toString()));
        type(edit, R.id.edit_term, "Central Store");
        edit.findViewById(R.id.btn_add).performClick();
        waitForRow(stores, R.id.recyclerView, "Name: Central Store");

        // Row 1 is the sports store at this point, and its delete goes through a confirmation.
        click(stores.findViewById(R.id.recyclerView), 1, R.id.icon_delete);
        confirm();
        waitUntil(() -> !rows(stores.findViewById(R.id.recyclerView)).toString().contains("Sports Store"));
        assertNull(server.data().first("stores", "name", "Sports Store"));
        // The renamed store is still stored, so the delete removed only one row.
        assertFalse(server.data().first("stores", "name", "Central Store") == null);
    }

    @Test
    public void categoriesAreListedAddedEditedAndDeleted() throws Exception {
        FragmentActivity categories = (FragmentActivity) open(4, 1);
        waitForRow(categories, R.id.recyclerView, "Store: Sports Store");

        categories.findViewById(R.id.fab).performClick();
        View form = dialog(categories, "dialogAddCategory");
        type(form, R.id.edit_term, "Uniforms");
        type(form, R.id.edit_location, "Shelf C");
        form.findViewById(R.id.btn_add).performClick();
        // Name and location are filled but no store is chosen, so the save stops on a toast rather
        // than a field error.
        assertEquals("Select Store", toast());
        pick(form, R.id.spinner, "Main Store");
        form.findViewById(R.id.btn_add).performClick();
        waitForRow(categories, R.id.recyclerView, "Name: Uniforms");
        // The new category takes the chosen store's id, and the main store is stored under 7000.
        assertEquals("7000", server.data().first("product_categories", "name", "Uniforms").get("store_id").getAsString());

        click(categories.findViewById(R.id.recyclerView), 0, R.id.icon_eye);
        View edit = dialog(categories, "dialogAddCategory");
        // Row 0 is the stationery category. The test waits for its name before changing the
        // location.
        waitUntil(() -> "Stationery".equals(((EditText) edit.findViewById(R.id.edit_term)).getText().toString()));
        type(edit, R.id.edit_location, "Shelf B");
        edit.findViewById(R.id.btn_add).performClick();
        waitForRow(categories, R.id.recyclerView, "Location: Shelf B");

        // Row 1 is the balls category, which is removed from both the list and the
        // product_categories table.
        click(categories.findViewById(R.id.recyclerView), 1, R.id.icon_delete);
        confirm();
        waitUntil(() -> !rows(categories.findViewById(R.id.recyclerView)).toString().contains("Balls"));
        assertNull(server.data().first("product_categories", "name", "Balls"));
    }
}
