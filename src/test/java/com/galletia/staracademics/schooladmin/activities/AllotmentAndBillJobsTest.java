/*
 * Exercises the inventory allotment list and the billing screens, and checks the server's stored
 * rows after each action. The allotment test adds two allotments and relies on the form offering
 * the next indent number. It also checks the stock ceiling on quantity, then returns one
 * allotment, which puts its product item back to available. The bill test builds one bill with a
 * line, a charge, a discount and a paid flag, then hands the create screen's result back to the
 * list so the list reloads. Finally it deletes the bill.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galletia.staracademics.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AllotmentAndBillJobsTest extends InventoryTest {

    @Test
    public void allotmentsAreListedCreatedWithinTheStockAndReturned() throws Exception {
        FragmentActivity allotments = (FragmentActivity) open(4, 9);
        // No allotments exist at first, so the empty view must appear before the form is used.
        waitUntil(() -> allotments.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        View form = allotmentForm(allotments, "ALT-1");
        allotNotebook(form, "Employee", "Ravi Nurse");
        type(form, R.id.edit_quantity, "3");
        form.findViewById(R.id.btn_add).performClick();
        // The Notebook stock in the Main Store bounds the quantity, and the field error names that
        // bound of 2.
        assertEquals("Quantity must be between 0 and 2", ((EditText) form.findViewById(R.id.edit_quantity)).getError().toString());
        type(form, R.id.edit_quantity, "1");
        form.findViewById(R.id.btn_add).performClick();
        waitForRow(allotments, R.id.recyclerView, "Alloted to: Ravi Nurse");
        // The first allotment takes product item 7000 and marks it alloted.
        assertEquals("alloted", server.data().first("product_items", "id", "7000").get("status").getAsString());

        View grade = allotmentForm(allotments, "ALT-2");
        allotNotebook(grade, "Grade", "Grade 1");
        type(grade, R.id.edit_quantity, "1");
        grade.findViewById(R.id.btn_add).performClick();
        waitForRow(allotments, R.id.recyclerView, "Alloted to: Grade 1");

        // Row 1 is the Grade allotment added second. Its return button asks for confirmation
        // first.
        click(allotments.findViewById(R.id.recyclerView), 1, R.id.rel_return);
        confirm();
        waitUntil(() -> !rows(allotments.findViewById(R.id.recyclerView)).toString().contains("Grade 1"));
        assertEquals(1, rows(allotments.findViewById(R.id.recyclerView)).size());
        // The return frees item 7001, the one the second allotment took.
        assertEquals("available", server.data().first("product_items", "id", "7001").get("status").getAsString());
        // Numbering keeps counting after a return, so the next form offers ALT-3, not ALT-2 again.
        allotmentForm(allotments, "ALT-3");
    }

    /** Opens the new-allotment form and waits for it to offer this number. */
    private static View allotmentForm(FragmentActivity allotments, String number) {
        allotments.findViewById(R.id.fab).performClick();
        View form = dialog(allotments, "dialogNewAllotment");
        waitUntil(() -> number.equals(((android.widget.TextView) form.findViewById(R.id.label_indent_no)).getText().toString()));
        return form;
    }

    /** Fills the form to allot a Notebook of the Main Store to this employee, student or Grade. */
    private static void allotNotebook(View form, String allotType, String allotTo) {
        pick(form, R.id.spinner_department, allotType);
        pick(form, R.id.spinner_employee, allotTo);
        pick(form, R.id.spinner_store, "Main Store");
        pick(form, R.id.spinner_product, "Notebook");
    }

    @Test
    public void billsOfAStoreAreListedCreatedWithLinesChargesAndDiscountAndDeleted() throws Exception {
        FragmentActivity billing = (FragmentActivity) open(4, 8);
        pick(billing, R.id.spinner_department, "Main Store");
        waitUntil(() -> billing.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        billing.findViewById(R.id.fab).performClick();
        Activity create = next(billing);
        pick(create, R.id.spinner_store, "Main Store");
        // The bill number depends on the chosen store and fills in after the pick, so the test
        // waits for the store's prefix.
        waitUntil(() -> ((android.widget.TextView) create.findViewById(R.id.tv_bill_no)).getText().toString().contains("MS-1"));
        pick(create, R.id.spinner_user_type, "Employee");
        pick(create, R.id.spinner_user, "Chitra Clerk");
        pick(create, R.id.spinner_items, "Notebook");
        create.findViewById(R.id.btn_add_item).performClick();
        RecyclerView lines = create.findViewById(R.id.list_items);
        ((EditText) row(lines, 0).findViewById(R.id.edit_quantity)).setText("2");
        type(create, R.id.edit_additional_charge, "1");
        type(create, R.id.edit_discount, "0.25");
        pick(create, R.id.spinner_is_paid, "Yes");
        // Switching the user type leaves no user picked, so the create button is refused with a
        // toast.
        pick(create, R.id.spinner_user_type, "Student");
        create.findViewById(R.id.btn_create).performClick();
        assertEquals("Please Select User", toast());
        pick(create, R.id.spinner_user_type, "Employee");
        pick(create, R.id.spinner_user, "Chitra Clerk");
        // The address is blanked so that the next click reaches the address check, which comes
        // after the user check.
        type(create, R.id.edit_address, "");
        create.findViewById(R.id.btn_create).performClick();
        assertEquals("Please Enter Address", ((EditText) create.findViewById(R.id.edit_address)).getError().toString());
        type(create, R.id.edit_address, "Staff Room 2");
        create.findViewById(R.id.btn_create).performClick();
        waitUntil(create::isFinishing);
        JsonObject bill = server.data().first("bills", "user_id", "3");
        // The total is stored as text with two decimals and includes the line, the charge and the
        // discount.
        assertEquals("6.00", bill.get("total").getAsString());
        assertEquals("sold", server.data().first("product_items", "id", "7001").get("status").getAsString());

        // The create screen was started for a result. Feeding RESULT_OK back to the billing list
        // makes it reload and show the new bill.
        Shadows.shadowOf(billing).receiveResult(Shadows.shadowOf(billing).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, null);
        waitForRow(billing, R.id.recyclerView, "Total: 6.00");
        // The row shows today's date as day/month/year, so the expected text is built from the
        // clock at run time.
        waitForRow(billing, R.id.recyclerView, "Date: " + new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()));

        click(billing.findViewById(R.id.recyclerView), 0, R.id.rel_delete);
        confirm();
        waitUntil(() -> billing.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // first gives null once no bill matches this user.
        assertNull(server.data().first("bills", "user_id", "3"));
    }
}
