/*
 * Robolectric tests of the profile view and edit screens for teacher, parent and bus driver. Each
 * test opens the profile from a hub menu, waits for the server's values to fill the fields, and
 * edits them. After an update it checks the success toast and the server's rows. Photo tests
 * answer the gallery or camera intent themselves with a temporary file and check that the uploaded
 * bytes can be downloaded again. The teacher rename test also opens student, parent and admin
 * screens from other test classes, to see the new name spread.
 */
package com.galletia.staracademics.common.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.galletia.staracademics.R;
import com.galletia.staracademics.parent.activities.ParentJobsTest;
import com.galletia.staracademics.schooladmin.activities.EmployeeJobsTest;
import com.galletia.staracademics.student.activities.StudentJobsTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileJobsTest extends CommonScreens {

    /**
     * Reads a field as text. The profile screens show their values in EditText fields, which this
     * cast requires.
     */
    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherEditsNamesAndEmailAndTheProfileShowsThem() throws Exception {
        Activity view = menu(hub("teacher"), R.id.menu_profile);
        // The view screen shows first and last name together in the first-name field, which is
        // trimmed here before comparing.
        waitUntil(() -> text(view, R.id.edit_fname).trim().equals("Tariq Teacher"));
        assertEquals("teacher@greenfield.example", text(view, R.id.edit_email));

        Activity edit = menu(view, R.id.action_edit);
        // The edit screen splits the name again into first-name and last-name fields.
        waitUntil(() -> text(edit, R.id.edit_fname).equals("Tariq"));
        assertEquals("Teacher", text(edit, R.id.edit_lname));
        type(edit, R.id.edit_fname, "");
        // An empty first name stops the update with an error on that field.
        edit.findViewById(R.id.btn_update).performClick();
        assertEquals("Please enter First Name", ((EditText) edit.findViewById(R.id.edit_fname)).getError().toString());

        type(edit, R.id.edit_fname, "Tariq");
        type(edit, R.id.edit_lname, "Khan");
        type(edit, R.id.edit_email, "tariq@greenfield.example");
        edit.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> "Successfully updated Profile".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh hub and profile view must show the saved name and email as the server now holds
        // them.
        Activity again = menu(hub("teacher"), R.id.menu_profile);
        waitUntil(() -> text(again, R.id.edit_fname).equals("Tariq Khan"));
        assertEquals("tariq@greenfield.example", text(again, R.id.edit_email));
        String portal = download(shadowOf((android.webkit.WebView) menu(again, R.id.action_web_portal).findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(portal, portal.contains("<h1>Tariq Khan</h1>"));
        // The new name must also reach other roles' screens: a student's English assignments, a
        // parent's fractions topics and the admin's second department list. The old full name must
        // be gone from the assignments.
        Activity assignments = StudentJobsTest.assignmentsOf(hub("student"), "English");
        waitUntil(() -> shown(assignments).contains("Title - Essay on plants"));
        assertTrue(shown(assignments).contains("Teacher - Tariq Khan"));
        assertFalse(shown(assignments).contains("Tariq Teacher"));
        Activity topics = ParentJobsTest.topicsOfTheFractionsDay();
        waitUntil(() -> shown(topics).contains("Title : Fractions"));
        assertTrue(shown(topics).contains("\nTariq Khan\n"));
        Activity teaching = EmployeeJobsTest.department(2);
        waitUntil(() -> shown(teaching).contains("\nTariq Khan\n"));
    }

    @Test
    public void aBusDriversProfileShowsTheDriversNameAndEmail() throws Exception {
        // The driver's hub is opened first. The profile view is then built directly, without a
        // menu, and shows the driver.
        hub("bus_driver");
        Activity view = org.robolectric.Robolectric.buildActivity(ProfileViewActivity.class).setup().get();
        waitUntil(() -> text(view, R.id.edit_fname).equals("Dev Driver"));
        assertEquals("driver@greenfield.example", text(view, R.id.edit_email));
    }

    @Test
    public void parentUploadsAPhotoFromTheGalleryWithFatherAndMotherNames() throws Exception {
        // Storage permission is granted first, so choosing a photo is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity view = menu(hub("parent"), R.id.menu_profile);
        waitUntil(() -> text(view, R.id.edit_fname).equals("Priya Parent"));
        Activity edit = menu(view, R.id.action_edit);
        waitUntil(() -> text(edit, R.id.edit_mother_fname).equals("Priya"));

        edit.findViewById(R.id.img_profile).performClick();
        // Choosing Pick Image starts an ACTION_PICK intent. The test answers it with a temporary
        // JPEG file holding known bytes.
        pickItem("Pick Image");
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("parent", ".jpg");
        Files.write(photo.toPath(), "parent photo".getBytes(StandardCharsets.ISO_8859_1));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        type(edit, R.id.edit_mother_lname, "Sharma");
        type(edit, R.id.edit_email, "priya@greenfield.example");
        edit.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> "Successfully updated Profile".equals(ShadowToast.getTextOfLatestToast()));
        Activity again = menu(hub("parent"), R.id.menu_profile);
        waitUntil(() -> text(again, R.id.edit_email).equals("priya@greenfield.example"));

        // The server stores the mother's last name and an image URL ending in the temporary file's
        // name, and downloading that URL returns the same bytes.
        JsonObject parent = server.data().first("parents", "parent_id", "5");
        assertEquals("Sharma", parent.get("mother_lname").getAsString());
        String url = parent.get("parent_image").getAsString();
        assertTrue(url, url.endsWith(photo.getName()));
        assertEquals("parent photo", download(url));
    }

    @Test
    public void teacherTakesANewPhotoWithTheCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A camera activity is registered for ACTION_IMAGE_CAPTURE, so that the Take Photo choice
        // finds an app to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity edit = menu(menu(hub("teacher"), R.id.menu_profile), R.id.action_edit);
        waitUntil(() -> text(edit, R.id.edit_fname).equals("Tariq"));
        edit.findViewById(R.id.img_profile).performClick();
        pickItem("Take Photo");
        // The first capture is cancelled. The update still succeeds, and the teacher's stored
        // image URL stays as it was.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        edit.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> "Successfully updated Profile".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("http://files.example/uploads/teacher_image/4.jpg", server.data().first("teachers", "teacher_id", "4").get("teacher_image").getAsString());
        // Clearing toasts lets the next wait see the second update's toast rather than the first
        // one's.
        ShadowToast.reset();

        edit.findViewById(R.id.img_profile).performClick();
        pickItem("Take Photo");
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The capture's output is a content URI from the app's file provider. Its path after
        // /external_files/ names a file inside the app's external files directory, and the test
        // writes the camera's bytes there.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.galletia.staracademics.fileprovider", output.getAuthority());
        File shot = new File(edit.getExternalFilesDir(null), output.getPath().substring("/external_files/".length()));
        Files.write(shot.toPath(), "camera photo".getBytes(StandardCharsets.ISO_8859_1));
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, null);
        edit.findViewById(R.id.btn_update).performClick();
        waitUntil(() -> "Successfully updated Profile".equals(ShadowToast.getTextOfLatestToast()));

        // The uploaded camera image gets a JPEG_ name and holds the bytes written above.
        String url = server.data().first("teachers", "teacher_id", "4").get("teacher_image").getAsString();
        assertTrue(url, url.startsWith("http://files.example/uploads/JPEG_"));
        assertEquals("camera photo", download(url));
    }
}
