/*
 * Drives the add-student screen from the school admin hub through its checks in order, then reads
 * the stored student back. The first-name field error comes before the class toast. The class
 * toast comes before any section check. Once both spinners are picked, the add succeeds, clears
 * the form and writes a single student row whose ids match the picked labels.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.app.Activity;
import android.widget.EditText;

import com.galletia.staracademics.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class AddStudentJobsTest extends SchoolAdminTestBase {

    @Test
    public void aStudentIsAddedToTheChosenClassSectionAndParent() throws Exception {
        Activity add = fromHub(6);
        assertEquals(AddNewStudentActivity.class, add.getClass());
        pick(add, R.id.spinner_father, "Paul Parent/Priya Parent");
        type(add, R.id.edit_last_name, "Khan");
        add.findViewById(R.id.btn_add).performClick();
        // With only a last name typed, the missing first name shows as a field error, not a toast.
        assertEquals("Please Enter First Name", ((EditText) add.findViewById(R.id.edit_name)).getError().toString());

        type(add, R.id.edit_name, "Zara");
        type(add, R.id.edit_email, "zara@greenfield.example");
        type(add, R.id.edit_phone, "5550999");
        type(add, R.id.edit_card_id, "CARD-77");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("Please Select Class", ShadowToast.getTextOfLatestToast());

        pick(add, R.id.spinner_class, "Grade 2");
        pick(add, R.id.spinner_section, "A");
        add.findViewById(R.id.btn_add).performClick();
        // The success toast follows the server reply, so it is polled for. The emptied name field
        // then shows that the form was reset.
        waitUntil(() -> "Successfully Added Student".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) add.findViewById(R.id.edit_name)).getText().toString());

        List<JsonObject> added = server.data().find("students", s -> "Zara".equals(s.get("name").getAsString()));
        assertEquals(1, added.size());
        assertEquals("2", added.get(0).get("class_id").getAsString());
        assertEquals("3", added.get(0).get("section_id").getAsString());
        assertEquals("5", added.get(0).get("parent_id").getAsString());
        assertEquals("CARD-77", added.get(0).get("card_id").getAsString());
    }
}
