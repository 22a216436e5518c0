/*
 * Drives the admin inventory screens end to end under Robolectric against the fake server.
 * Products are filtered, added, edited and deleted, then allotted to a teacher and returned from
 * the teacher-wise list, then sent for service and found in the service report. Each test reaches
 * its screen through the InventoryTest helpers and works the widgets as a user would. It then
 * checks both what the lists show and the rows held in server.data(), so the screen flow and the
 * stored state are verified together.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.galletia.staracademics.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProductJobsTest extends InventoryTest {

    /**
     * The product screen reuses the class, section and month spinner ids for product type,
     * category and name, so the three choices are made on those ids, type first.
     */
    private static void filter(Activity products, String type, String category, String name) {
        pick(products, R.id.spinner_class, type);
        pick(products, R.id.spinner_section, category);
        pick(products, R.id.spinner_month, name);
    }

    @Test
    public void productsAreFilteredByTypeCategoryAndNameAddedEditedAndDeleted() throws Exception {
        Activity products = open(3, 0);
        filter(products, "Electronics", "Audio Visual", "Projector");
        // Waits for a known seeded row before counting, so the size check does not run against a
        // list that is still loading.
        waitForRow(products, R.id.recyclerView, "Serial Code: PRJ-1");
        // Two products match the filter before anything is added, which makes the new product the
        // row at index 2 later on.
        assertEquals(2, rows(products.findViewById(R.id.recyclerView)).size());

        products.findViewById(R.id.fab).performClick();
        Activity add = next(products);
        // Saving the empty form must come back as a toast naming the missing unique id before any
        // field is filled.
        add.findViewById(R.id.btn_edit_product).performClick();
        waitUntil(() -> "Missing parameter product_unique_id".equals(toast()));
        type(add, R.id.edit_item_name, "Projector");
        type(add, R.id.edit_item_id, "PRJ-3");
        type(add, R.id.edit_price, "320");
        type(add, R.id.edit_unit, "piece");
        type(add, R.id.edit_invoice, "INV-9");
        type(add, R.id.edit_bill_no, "B-9");
        type(add, R.id.edit_no_item, "1");
        pick(add, R.id.spinner_category_type, "Electronics");
        pick(add, R.id.spinner_categories, "Audio Visual");
        pick(add, R.id.spinner_seller, "Bright Electronics");
        pick(add, R.id.spinner_purchase_mode, "Credit");
        pick(add, R.id.spinner_quantity_limit, "10");
        pickDate(add.findViewById(R.id.date_bill));
        pickDate(add.findViewById(R.id.date_purchase));
        add.findViewById(R.id.btn_edit_product).performClick();
        returnTo(products, add);
        waitForRow(products, R.id.recyclerView, "Serial Code: PRJ-3");
        // The added product is the third row, index 2, after the two seeded matches, and its whole
        // row text must carry both the invoice and the category.
        String added = rows(products.findViewById(R.id.recyclerView)).get(2);
        assertTrue(added, added.contains("Invoice: INV-9") && added.contains("Category: Audio Visual"));

        click(products.findViewById(R.id.recyclerView), 2, R.id.rel_edit);
        Activity edit = next(products);
        // Both the item id and the seller spinner must be filled from the stored product before
        // anything is changed, so the price edit below is not made on a half-loaded form.
        waitUntil(() -> "PRJ-3".equals(((EditText) edit.findViewById(R.id.edit_item_id)).getText().toString()));
        waitUntil(() -> ((android.widget.Spinner) edit.findViewById(R.id.spinner_seller)).getSelectedItemPosition() == 1);
        // Clearing the price and saving must set an error on the field rather than submit.
        type(edit, R.id.edit_price, "");
        edit.findViewById(R.id.btn_edit_product).performClick();
        assertTrue(((EditText) edit.findViewById(R.id.edit_price)).getError() != null);
        type(edit, R.id.edit_price, "350");
        edit.findViewById(R.id.btn_edit_product).performClick();
        returnTo(products, edit);
        waitForRow(products, R.id.recyclerView, "Price Per Unit: 350");

        // Row 2 is still the added product; after the confirmed delete the list drops back to the
        // two seeded rows and the server no longer holds a product with that id.
        click(products.findViewById(R.id.recyclerView), 2, R.id.rel_delete);
        confirm();
        waitUntil(() -> rows(products.findViewById(R.id.recyclerView)).size() == 2);
        assertNull(server.data().first("products", "product_unique_id", "PRJ-3"));
    }

    @Test
    public void aProductIsAllottedToATeacherListedTeacherWiseAndReturned() throws Exception {
        Activity inventory = inventoryHub(3);
        Activity products = tile(inventory, 0);
        filter(products, "Electronics", "Audio Visual", "Projector");
        waitForRow(products, R.id.recyclerView, "Serial Code: PRJ-1");
        click(products.findViewById(R.id.recyclerView), 0, R.id.img_more);
        popup("Allot");
        // The Allot entry in the row's popup opens a tabbed screen.
        FragmentActivity allot = (FragmentActivity) next(products);
        ((TabLayout) allot.findViewById(R.id.tablayout)).getTabAt(2).select();
        // A wait whose condition is already true gives the switched tab a turn to be handled
        // before its spinner is used.
        waitUntil(() -> true);
        pick(allot, R.id.spinner_class, "Ravi Nurse");
        ((TabLayout) allot.findViewById(R.id.tablayout)).getTabAt(1).select();
        waitUntil(() -> true);
        // A teacher picked while the third tab is showing does not count for the allotment made
        // from the second tab, so this first allot gives the select-teacher toast.
        allot.findViewById(R.id.btn_allot_product).performClick();
        assertEquals("Please Select Teacher", toast());
        pick(allot, R.id.spinner_class, "Lina Lopez");
        allot.findViewById(R.id.btn_allot_product).performClick();
        returnTo(products, allot);
        // The stored product records the allotment as a status string, spelled as stored, together
        // with the chosen teacher's id.
        JsonObject allotted = server.data().first("products", "product_unique_id", "PRJ-1");
        assertEquals("Alloted", allotted.get("status").getAsString());
        assertEquals("10", allotted.get("teacher_id").getAsString());

        // The teacher-wise tile lists only products allotted to the picked teacher, so exactly one
        // row is expected.
        Activity teacherwise = tile(inventory, 1);
        pick(teacherwise, R.id.spinner_class, "Lina Lopez");
        waitForRow(teacherwise, R.id.recyclerView, "Serial Code: PRJ-1");
        assertEquals(1, rows(teacherwise.findViewById(R.id.recyclerView)).size());
        click(teacherwise.findViewById(R.id.recyclerView), 0, R.id.img_more);
        popup("Return product");
        confirm();
        waitUntil(() -> "Product Returned Successfully".equals(toast()));
        // After a return the list may either be hidden or left empty, and either one ends the
        // wait.
        waitUntil(() -> teacherwise.findViewById(R.id.recyclerView).getVisibility() != View.VISIBLE
                || rows(teacherwise.findViewById(R.id.recyclerView)).isEmpty());
        assertEquals("Available", server.data().first("products", "product_unique_id", "PRJ-1").get("status").getAsString());
    }

    @Test
    public void aClassesProductIsSentToServiceAndShownInTheServiceReport() throws Exception {
        Activity inventory = inventoryHub(3);
        Activity classwise = tile(inventory, 2);
        pick(classwise, R.id.spinner_class, "Grade 1");
        pick(classwise, R.id.spinner_section, "A");
        waitForRow(classwise, R.id.recyclerView, "Serial Code: PRJ-2");
        click(classwise.findViewById(R.id.recyclerView), 0, R.id.img_more);
        popup("Send for service");
        Activity service = next(classwise);
        service.findViewById(R.id.btn_send).performClick();
        // Sending with no amount sets an error on the amount field first.
        assertEquals("Enter Amount", ((EditText) service.findViewById(R.id.edit_amount)).getError().toString());
        pick(service, R.id.spinner_vendor, "Bright Electronics");
        type(service, R.id.edit_amount, "25");
        type(service, R.id.edit_reason, "Display dim");
        // The date field opens a date picker; TeacherJobsTest.pickDate sets the latest dialog to
        // the chosen day and confirms it.
        service.findViewById(R.id.date_service).performClick();
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.set(2026, java.util.Calendar.NOVEMBER, 2);
        com.galletia.staracademics.teacher.activities.TeacherJobsTest.pickDate(date);
        service.findViewById(R.id.btn_send).performClick();
        returnTo(classwise, service);
        // Sending for service changes the product's stored status.
        assertEquals("Service", server.data().first("products", "product_unique_id", "PRJ-2").get("status").getAsString());

        Activity report = tile(inventory, 4);
        // The report holds the new entry alongside an older seeded one, so the rows are checked as
        // a whole for the sent date in year-month-day form, the seeded reason and the vendor.
        waitForRow(report, R.id.recyclerView, "Reason: Display dim");
        assertTrue(rows(report.findViewById(R.id.recyclerView)).toString().contains("Sent For Service: 2026-11-02"));
        assertTrue(rows(report.findViewById(R.id.recyclerView)).toString().contains("Reason: Lamp flickers"));
        assertTrue(rows(report.findViewById(R.id.recyclerView)).toString().contains("Vendor: Bright Electronics"));
    }
}
