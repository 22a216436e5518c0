/*
 * Drives the inventory module's supplier screens through their views and checks each step against
 * the records the test server holds. The first test works on supplier types. An empty name is
 * refused with an error, then a type is added, one is edited in its dialog, and another is deleted
 * after confirmation. The second test lists suppliers of one type, adds one with a PDF business
 * card returned from a document picker, edits a phone number, and deletes the added supplier.
 * Every step waits for the list to redraw before going on, because the rows change only after the
 * server has answered.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.galletia.staracademics.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SupplierJobsTest extends InventoryTest {

    @Test
    public void supplierTypesAreListedAddedEditedAndDeleted() throws Exception {
        FragmentActivity types = (FragmentActivity) open(4, 2);
        // Waits for the seeded Manufacturer row, so the list has loaded before any row is later
        // chosen by its position.
        waitForRow(types, R.id.recyclerView, "Name: Manufacturer");

        types.findViewById(R.id.fab).performClick();
        View form = dialog(types, "dialogAddSupplierType");
        // Tapping Add with the name empty must set the field's error and keep the dialog open, so
        // the same form is then filled in and sent.
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Enter Supplier Type", ((EditText) form.findViewById(R.id.edit_term)).getError().toString());
        type(form, R.id.edit_term, "Retailer");
        pick(form, R.id.spinner, "Sports Store");
        form.findViewById(R.id.btn_add).performClick();
        waitForRow(types, R.id.recyclerView, "Name: Retailer");

        // After the add, row 0 holds Wholesaler, so its eye icon opens the same dialog for
        // editing; the wait covers the fields being filled after the dialog appears.
        click(types.findViewById(R.id.recyclerView), 0, R.id.icon_eye);
        View edit = dialog(types, "dialogAddSupplierType");
        waitUntil(() -> "Wholesaler".equals(((EditText) edit.findViewById(R.id.edit_term)).getText().toString()));
        type(edit, R.id.edit_term, "Distributor");
        edit.findViewById(R.id.btn_add).performClick();
        waitForRow(types, R.id.recyclerView, "Name: Distributor");

        // Row 1 is now Manufacturer; deleting it needs the confirmation, and the server record
        // must be gone as well as the row.
        click(types.findViewById(R.id.recyclerView), 1, R.id.icon_delete);
        confirm();
        waitUntil(() -> !rows(types.findViewById(R.id.recyclerView)).toString().contains("Manufacturer"));
        assertNull(server.data().first("supplier_types", "name", "Manufacturer"));
    }

    @Test
    public void suppliersOfATypeAreListedAddedWithACardEditedAndDeleted() throws Exception {
        FragmentActivity suppliers = (FragmentActivity) open(4, 3);
        // Only suppliers of the chosen type are listed; with Wholesaler picked, exactly one row,
        // Paper Mart, shows.
        pick(suppliers, R.id.spinner_department, "Wholesaler");
        waitForRow(suppliers, R.id.recyclerView, "Name: Paper Mart");
        assertEquals(1, rows(suppliers.findViewById(R.id.recyclerView)).size());

        suppliers.findViewById(R.id.fab).performClick();
        View form = dialog(suppliers, "dialogAddSupplier");
        type(form, R.id.edit_name, "Ink House");
        type(form, R.id.edit_phone, "5550400");
        type(form, R.id.edit_email, "ink@house");
        // An address with no dot after the @ is refused as an email, so the retyped address below
        // must pass.
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Enter Valid Email", ((EditText) form.findViewById(R.id.edit_email)).getError().toString());
        type(form, R.id.edit_email, "ink@house.example");
        type(form, R.id.edit_contact_name, "GST9");
        type(form, R.id.edit_address, "2 Print Street");
        pick(form, R.id.spinner_supplier_type, "Wholesaler");

        // Storage write permission is granted before the card field is tapped; after choose(2) the
        // screen must have started an ACTION_OPEN_DOCUMENT picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.tv_business_card).performClick();
        choose(2);
        Intent pickPdf = shadowOf(suppliers).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pickPdf.getAction());
        File card = File.createTempFile("card", ".pdf");
        Files.write(card.toPath(), "%PDF-1.4 card".getBytes());
        // The picker's answer is a file Uri to the temporary PDF, and the card field must then
        // show that file's path.
        shadowOf(suppliers).receiveResult(pickPdf, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        assertEquals(card.getPath(), ((android.widget.TextView) form.findViewById(R.id.tv_business_card)).getText().toString());
        form.findViewById(R.id.btn_add).performClick();
        waitForRow(suppliers, R.id.recyclerView, "Name: Ink House");
        JsonObject saved = server.data().first("suppliers", "name", "Ink House");
        // The type picked by name is saved as its id, and the stored card value ends with the
        // chosen file's name.
        assertEquals("7000", saved.get("supplier_type_id").getAsString());
        assertTrue(saved.get("business_card").getAsString().endsWith(card.getName()));

        click(suppliers.findViewById(R.id.recyclerView), 0, R.id.icon_eye);
        View edit = dialog(suppliers, "dialogAddSupplier");
        waitUntil(() -> "Paper Mart".equals(((EditText) edit.findViewById(R.id.edit_name)).getText().toString()));
        type(edit, R.id.edit_phone, "5550999");
        edit.findViewById(R.id.btn_add).performClick();
        // The edited phone is saved, and the redrawn row shows it.
        waitForRow(suppliers, R.id.recyclerView, "Phone: 5550999");

        // The added Ink House now sits at row 1, and deleting it removes its server record too.
        click(suppliers.findViewById(R.id.recyclerView), 1, R.id.icon_delete);
        confirm();
        waitUntil(() -> !rows(suppliers.findViewById(R.id.recyclerView)).toString().contains("Ink House"));
        assertNull(server.data().first("suppliers", "name", "Ink House"));
    }
}
