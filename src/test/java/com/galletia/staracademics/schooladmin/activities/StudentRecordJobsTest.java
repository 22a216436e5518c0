/*
 * Tests three student screens. Documents and marksheet open from the first Grade 1 A student's
 * popup menu through fromStudentPopup, and the profile form opens from the school admin hub's tile
 * 7. The documents test downloads a file into the app's external files folder and uploads a cached
 * PDF through a chooser and the document picker. It then reads the stored upload back over HTTP,
 * deletes a document, and opens the transfer certificate screen. The marksheet test switches term
 * tabs and subject groups and checks that totals are not added twice. The profile test checks the
 * form is built from the fields the server sends.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.galletia.staracademics.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A student's documents, marksheet and the server's profile form. */
public class StudentRecordJobsTest extends SchoolAdminTestBase {

    /** The screen that the students list's popup item opens for Sam Student (Grade 1 A). */
    private Activity fromStudentPopup(String item) throws Exception {
        // Reuses the students list from StudentJobsTest, where row 0 is student 6.
        Activity list = StudentJobsTest.studentsOfGrade1A();
        click(list.findViewById(R.id.recyclerView), 0, R.id.img_more);
        popupItem(item);
        return next(list);
    }

    @Test
    public void documentsAreListedDownloadedUploadedAndDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity docs = (AppCompatActivity) fromStudentPopup("Documents");
        View list = docs.findViewById(R.id.recyclerView);
        waitUntil(() -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).contains("birth_certificate.pdf"));

        // The eye icon asks to download. After confirmation the file is saved under a named folder
        // in the app's external files directory, holding the stored bytes.
        click(list, 0, R.id.icon_eye);
        confirm();
        waitUntil(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(new File(docs.getExternalFilesDir(null), "Rarome"), "birth_certificate.pdf");
        assertEquals("%PDF-1.4 birth", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        docs.findViewById(R.id.lin_upload).performClick();
        // The upload dialog is a fragment tagged dialogUploadStudentDocument, so the test waits
        // for it to be attached before reading its view.
        waitUntil(() -> docs.getSupportFragmentManager().findFragmentByTag("dialogUploadStudentDocument") != null);
        View upload = ((DialogFragment) docs.getSupportFragmentManager().findFragmentByTag("dialogUploadStudentDocument")).getView();
        // An empty upload marks the file name field.
        upload.findViewById(R.id.btn_upload).performClick();
        assertEquals("Enter File Name", ((EditText) upload.findViewById(R.id.edit_name)).getError().toString());
        ((EditText) upload.findViewById(R.id.edit_name)).setText("Report card");
        upload.findViewById(R.id.tv_file).performClick();
        AlertDialog chooser = latestAlert();
        // Item 2 of the chooser list starts an ACTION_OPEN_DOCUMENT request, as asserted below.
        chooser.getListView().performItemClick(null, 2, 2);
        waitUntil(() -> true);
        File pdf = new File(docs.getCacheDir(), "report.pdf");
        // The picked file is written before the result is delivered, so it exists when the app
        // handles that result.
        Files.write(pdf.toPath(), "%PDF-1.4 report".getBytes(StandardCharsets.UTF_8));
        Intent picker = shadowOf(docs).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(docs).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        upload.findViewById(R.id.btn_upload).performClick();
        waitUntil(() -> rows(list).size() == 2);
        assertTrue(rows(list).get(1).contains("Report card"));
        // Finds the stored document by name and fetches its download link with OkHttp, to check
        // that the server kept the uploaded bytes.
        String link = server.data().find("documents", d -> "Report card".equals(d.get("name").getAsString())).get(0).get("download_link").getAsString();
        assertEquals("%PDF-1.4 report", new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url("http://school-portal.example/" + link).build()).execute().body().string());

        // Deleting row 0 after confirmation leaves one document for student 6 and one row in the
        // list.
        click(list, 0, R.id.icon_delete);
        confirm();
        waitUntil(() -> "Successfully Deleted Document".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.data().find("documents", d -> "6".equals(d.get("student_id").getAsString())).size());
        assertEquals(1, rows(list).size());

        // The transfer certificate entry opens its own activity.
        docs.findViewById(R.id.lin_tc).performClick();
        assertTrue(next(docs) instanceof TransferCertificateActivity);
    }

    @Test
    public void theMarksheetShowsEachGroupsSubjectsWithTheirTotal() throws Exception {
        AppCompatActivity marks = (AppCompatActivity) fromStudentPopup("Marksheet");
        TabLayout tabs = marks.findViewById(R.id.tablayout);
        // Two exam tabs are expected, and the first is titled Term 1.
        waitUntil(() -> tabs.getTabCount() == 2);
        assertEquals("Term 1", tabs.getTabAt(0).getText().toString());
        View tab = marks.findViewById(R.id.tab_container);
        // The subject group is chosen per tab, and the core group shows 123 as its total.
        pick(marks, R.id.spinner_department, "Core Subjects");
        String shown = texts(tab.findViewById(R.id.recyclerView));
        assertTrue(shown, shown.contains("Mathematics") && shown.contains("English") && shown.contains("123"));

        // Switches to the second tab and picks another group before coming back to the first.
        tabs.getTabAt(1).select();
        waitUntil(() -> true);
        pick(marks, R.id.spinner_department, "Languages");
        assertTrue(texts(marks.findViewById(R.id.recyclerView)).contains("French"));

        tabs.getTabAt(0).select();
        waitUntil(() -> true);
        pick(marks, R.id.spinner_department, "Core Subjects");
        String again = texts(marks.findViewById(R.id.recyclerView));
        // lastIndexOf searches backward from the English subject, so it must land on the first
        // Total Marks. That means exactly one total label appears before English after returning
        // to the tab.
        assertEquals(again, again.indexOf("Total Marks"), again.lastIndexOf("Total Marks", again.indexOf("English")));
        // 123 must still show and 246, twice 123, must not, so the total was not added up again on
        // return.
        assertTrue(again, again.contains("123") && !again.contains("246"));
    }

    @Test
    public void theProfileFormIsDrawnFromTheServersFields() throws Exception {
        Activity form = fromHub(7);
        assertEquals(StudentEditProfileActivity.class, form.getClass());
        ViewGroup fields = form.findViewById(R.id.lin_parent);
        // Five children are expected once the server's fields are drawn: an image tagged
        // stud_image, a First Name label, an edit field, a Date of Birth label and one more view.
        waitUntil(() -> fields.getChildCount() == 5);
        assertTrue(fields.getChildAt(0) instanceof ImageView);
        assertEquals("stud_image", fields.getChildAt(0).getTag());
        assertEquals("First Name", texts(fields.getChildAt(1)));
        assertTrue(fields.getChildAt(2) instanceof EditText);
        assertEquals("Date of Birth", texts(fields.getChildAt(3)));
        assertNotNull(fields.getChildAt(4));
    }
}
