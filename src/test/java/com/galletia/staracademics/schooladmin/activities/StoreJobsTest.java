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
        View form = dialog(stores, "dialogAddStore");
        form.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Enter Name", ((EditText) form.findViewById(R.id.edit_term)).getError().toString());
        type(form, R.id.edit_term, "Science Store");
        type(form, R.id.edit_location, "SC");
        form.findViewById(R.id.btn_add).performClick();
        waitForRow(stores, R.id.recyclerView, "Name: Science Store");

        click(stores.findViewById(R.id.recyclerView), 0, R.id.icon_eye);
        View edit = dialog(stores, "dialogAddStore");
        waitUntil(() -> "Main Store".equals(((EditText) edit.findViewById(R.id.edit_term)).getText().toString()));
        type(edit, R.id.edit_term, "Central Store");
        edit.findViewById(R.id.btn_add).performClick();
        waitForRow(stores, R.id.recyclerView, "Name: Central Store");

        click(stores.findViewById(R.id.recyclerView), 1, R.id.icon_delete);
        confirm();
        waitUntil(() -> !rows(stores.findViewById(R.id.recyclerView)).toString().contains("Sports Store"));
        assertNull(server.data().first("stores", "name", "Sports Store"));
        assertFalse(server.data().first("stores", "name", "Central Store") == null);
    }
}
