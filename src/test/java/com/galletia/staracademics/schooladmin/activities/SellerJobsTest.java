/*
 * Tests adding and editing a seller with a business card attachment, on the screen reached through
 * InventoryTest's open(3, 5). It first grants storage permission and registers a handler for
 * ACTION_IMAGE_CAPTURE. It then attaches a camera capture when adding and a gallery file when
 * editing; attach() stands in for the user by picking the option and feeding a result back. After
 * each save the list's own started request is answered with OK, and the test checks both the list
 * text and the fake server's sellers table.
 */
package com.galletia.staracademics.schooladmin.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.galletia.staracademics.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SellerJobsTest extends InventoryTest {

    /** Picks the attachment choice, answers the screen it starts with this result, and returns that intent. */
    private static Intent attach(Activity form, int choice, Intent result) {
        form.findViewById(R.id.tv_business_card).performClick();
        choose(choice);
        // Takes the next request the form started for a result, which is the one the chosen option
        // launched.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // Answers that request as if the started screen returned RESULT_OK with result as its
        // data; a null result means no data intent.
        shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, result);
        return started.intent;
    }

    @Test
    public void sellersAreListedAddedWithACameraCardAndEditedWithAGalleryCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity that resolves ACTION_IMAGE_CAPTURE, so the capture intent finds a
        // handler in Robolectric's package manager.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        Activity sellers = open(3, 5);
        waitForRow(sellers, R.id.recyclerView, "Name: Bright Electronics");

        sellers.findViewById(R.id.fab).performClick();
        Activity add = next(sellers);
        type(add, R.id.edit_name, "Desk Depot");
        type(add, R.id.edit_phone, "5550600");
        type(add, R.id.edit_email, "orders@deskdepot.example");
        add.findViewById(R.id.btn_add).performClick();
        // The first save leaves the contact person empty, and the error lands on that field.
        assertEquals("Please Enter Contact Person", ((EditText) add.findViewById(R.id.edit_contact_name)).getError().toString());
        type(add, R.id.edit_contact_name, "Dan Desk");
        type(add, R.id.edit_address, "8 Oak Row");
        // Choice 0 takes the camera path with no result data, and the returned intent's action
        // proves which path ran.
        Intent capture = attach(add, 0, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        add.findViewById(R.id.btn_add).performClick();
        waitUntil(add::isFinishing);
        JsonObject added = server.data().first("sellers", "seller_name", "Desk Depot");
        // The attachment stored for the new seller ends in .jpg.
        assertTrue(added.get("attached_document").getAsString().endsWith(".jpg"));
        // The add form was started from the list for a result. That request is answered with OK
        // before the test waits for the new row.
        shadowOf(sellers).receiveResult(shadowOf(sellers).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitForRow(sellers, R.id.recyclerView, "Name: Desk Depot");

        // Row 0 is the seller stored under id 7000, which the final assert reads back.
        click(sellers.findViewById(R.id.recyclerView), 0, R.id.icon_edit);
        Activity edit = next(sellers);
        waitUntil(() -> "Nina Bright".equals(((EditText) edit.findViewById(R.id.edit_contact_name)).getText().toString()));
        type(edit, R.id.edit_phone, "5550999");
        // A small temp file with a .png name serves as the gallery pick.
        File card = File.createTempFile("bright", ".png");
        Files.write(card.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        attach(edit, 1, new Intent().setData(Uri.fromFile(card)));
        // The form shows the picked file's path in the business card field.
        assertEquals(card.getPath(), ((TextView) edit.findViewById(R.id.tv_business_card)).getText().toString());
        edit.findViewById(R.id.btn_add).performClick();
        waitUntil(edit::isFinishing);
        shadowOf(sellers).receiveResult(shadowOf(sellers).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitForRow(sellers, R.id.recyclerView, "Phone: 5550999");
        JsonObject edited = server.data().first("sellers", "seller_id", "7000");
        // The stored attachment ends with the temp file's name, so the picked file itself was
        // sent.
        assertTrue(edited.get("attached_document").getAsString().endsWith(card.getName()));
    }
}
