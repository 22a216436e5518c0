/*
 * Robolectric tests of the employee's inventory screens. Each test opens the employee hub, then
 * the inventory menu, then one of its tiles, and drives that screen through the inherited helpers
 * while it talks to the in-process server. The tests check results on the screen and also read or
 * change `server.data()` directly, since the seeded tables are what the screens fetch. Clicks are
 * followed by `waitUntil` because list rows, dialogs and saved records only appear once the
 * server's replies have been handled.
 */
package com.galletia.staracademics.employee.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galletia.staracademics.R;
import com.galletia.staracademics.RoleJobs;
import com.galletia.staracademics.schooladmin.activities.IndentsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EmployeeJobsTest extends RoleJobs {

    /**
     * Opens the hub's first tile and asserts it is the inventory menu. Every test starts here, so
     * the menu's tile order decides which screen tiles 0, 1 and 2 open.
     */
    private static Activity inventory() throws Exception {
        Activity hub = hub("employee");
        Activity menu = tile(hub, 0);
        assertTrue(menu instanceof EmpoyeeInventoryActivity);
        return menu;
    }

    @Test
    public void anEmployeeSeesTheIndentsWaitingForTheirApproval() throws Exception {
        // Tile 0 opens the shared school-admin indents screen. Only the one seeded indent is
        // waiting, so its serial appears in row 0 and the count is exactly 1.
        Activity indents = tile(inventory(), 0);
        assertTrue(indents instanceof IndentsActivity);
        assertEquals("Indent No.: IND-7000", text(row(indents, R.id.recyclerView, 0), R.id.tv_serial));
        assertEquals(1, count(indents, R.id.recyclerView));
    }

    @Test
    public void appliedIndentsAreListedAddedAndDeleted() throws Exception {
        Activity applied = tile(inventory(), 1);
        assertTrue(applied instanceof AppliedIndentsActivity);
        assertEquals("Indent No.: IND-7000", text(row(applied, R.id.recyclerView, 0), R.id.tv_serial));
        assertEquals(1, count(applied, R.id.recyclerView));
        // The assertions pin the field behind each view id: `tv_quantity` carries the store and
        // `tv_unit` the category, whatever the ids say.
        View seeded = row(applied, R.id.recyclerView, 0);
        assertEquals("Product: Notebook", text(seeded, R.id.tv_item));
        assertEquals("Store: Main Store", text(seeded, R.id.tv_quantity));
        assertEquals("Category: Stationery", text(seeded, R.id.tv_unit));

        applied.findViewById(R.id.fab).performClick();
        // The floating button shows the add form as a fragment tagged "dialogAddAppliedIndent".
        // The fragment is looked up by that tag, and the test waits because it is not attached the
        // moment the click returns.
        waitUntil(() -> ((AppCompatActivity) applied).getSupportFragmentManager().findFragmentByTag("dialogAddAppliedIndent") != null);
        View form = ((DialogFragment) ((AppCompatActivity) applied).getSupportFragmentManager().findFragmentByTag("dialogAddAppliedIndent")).getView();
        // The form's indent number comes from the server. It is one past the seeded IND-7000, so
        // it must be loaded before the row added later can carry it.
        waitUntil(() -> "IND-7001".equals(text(form, R.id.label_indent_no)));
        // The spinners are filled in this order. For each one the test waits until its adapter has
        // at least two entries, so that index 1 exists, and only then selects it.
        for (int spinner : new int[]{R.id.spinner_store, R.id.spinner_category, R.id.spinner_product}) {
            Spinner choice = form.findViewById(spinner);
            waitUntil(() -> choice.getAdapter() != null && choice.getAdapter().getCount() > 1);
            choice.setSelection(1);
            waitUntil(() -> true);
        }
        // Add is pressed first with the quantity empty. It must put an error on the quantity field
        // instead of saving anything.
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Enter Order Quantity", ((EditText) form.findViewById(R.id.edit_quantity)).getError().toString());
        ((EditText) form.findViewById(R.id.edit_quantity)).setText("3");
        form.findViewById(R.id.btn_add).performClick();
        // With a quantity of 3 the new indent is saved and appended after the seeded one, as row
        // 1.
        waitUntil(() -> count(applied, R.id.recyclerView) == 2);
        assertEquals("Indent No.: IND-7001", text(row(applied, R.id.recyclerView, 1), R.id.tv_serial));
        assertEquals("Product: Notebook", text(row(applied, R.id.recyclerView, 1), R.id.tv_item));

        // Deleting row 0 asks for confirmation. After the positive answer only IND-7001 is left,
        // and the `indents` table no longer has id 7000, which shows the delete reached the server
        // and not just the list.
        row(applied, R.id.recyclerView, 0).findViewById(R.id.rel_delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> count(applied, R.id.recyclerView) == 1);
        assertEquals("Indent No.: IND-7001", text(row(applied, R.id.recyclerView, 0), R.id.tv_serial));
        assertNull(server.data().first("indents", "id", "7000"));
    }

    @Test
    public void aPurchaseOrderWaitingForTheEmployeeIsApproved() throws Exception {
        // The seeded order is set to "0" in the server data before the screen opens, so the
        // screen's first fetch lists it as waiting for approval.
        server.data().first("purchase_orders", "id", "7000").addProperty("approved", "0");
        Activity orders = tile(inventory(), 2);
        assertTrue(orders instanceof PurchaseOrderRequestsActivity);
        assertEquals("Order No.: PO-7000", text(row(orders, R.id.recyclerView, 0), R.id.tv_serial));
        assertEquals(1, count(orders, R.id.recyclerView));
        View order = row(orders, R.id.recyclerView, 0);
        assertEquals("Product: Notebook", text(order, R.id.tv_item));
        // Here `tv_unit`, `tv_invoice` and `tv_alloted_to` carry store, category and supplier.
        assertEquals("Store: Main Store", text(order, R.id.tv_unit));
        assertEquals("Category: Stationery", text(order, R.id.tv_invoice));
        assertEquals("Supplier: Paper Mart", text(order, R.id.tv_alloted_to));
        row(orders, R.id.recyclerView, 0).findViewById(R.id.rel_approve).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Approval is checked on the server first. The row's status text changes only after the
        // reply, so it gets a wait of its own.
        waitUntil(() -> "1".equals(server.data().first("purchase_orders", "id", "7000").get("approved").getAsString()));
        waitUntil(() -> "Status: Approved".equals(text(row(orders, R.id.recyclerView, 0), R.id.tv_remarks)));
    }
}
