/*
 * Robolectric tests of the photo gallery screens for two users. A parent only views the galleries
 * of a chosen child; a teacher adds, edits and deletes galleries, and views, uploads and deletes
 * images. Each step taps through the CommonScreens helpers, then polls until a list's row count or
 * text changes. Rows are read as " | "-joined strings and matched by substring. An upload is
 * checked end to end by downloading the stored file back from the server.
 */
package com.galletia.staracademics.common.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.galletia.staracademics.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryJobsTest extends CommonScreens {

    private static int count(RecyclerView list) {
        // Counts rows by the same rule as rows(): no adapter, or a list that is not VISIBLE,
        // counts as zero.
        return list.getAdapter() == null || list.getVisibility() != android.view.View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    private static DialogFragment dialog(Activity screen, String tag) {
        // Gives queued work a turn, then looks the dialog up by tag; the result is null if nothing
        // is shown under that tag.
        waitUntil(() -> true);
        return (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean shows(List<String> rows, String... texts) {
        // Matches only when the row count equals the number of texts and each row contains its
        // text, in order. A row reading "Gallery Name: Sports Day | Grade: ..." matches "Sports
        // Day".
        if (rows.size() != texts.length) {
            return false;
        }
        for (int i = 0; i < texts.length; i++) {
            if (!rows.get(i).contains(texts[i])) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void parentSeesTheGalleriesOfTheChildChosen() throws Exception {
        Activity hub = hub("parent");
        tap(hub, "Photo Gallery");
        // For a parent, the tile first asks which child in a list dialog, and the gallery screen
        // starts only after the choice.
        pickItem("Leo Chen");
        Activity galleries = next(hub);
        RecyclerView list = galleries.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 2);
        assertTrue(rows(list).toString(), shows(rows(list), "Gallery Name: Science Fair", "Gallery Name: Annual Day"));
        // The second gallery, shared across grades, shows "Grade: Common".
        assertTrue(rows(list).get(1), rows(list).get(1).contains("Grade: Common"));
        // Parents get no add button.
        assertEquals(android.view.View.GONE, galleries.findViewById(R.id.fab).getVisibility());
    }

    @Test
    public void teacherAddsEditsAndDeletesAGallery() throws Exception {
        Activity galleries = tile(hub("teacher"), "Photo Gallery");
        RecyclerView list = galleries.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 3);

        galleries.findViewById(R.id.fab).performClick();
        DialogFragment add = dialog(galleries, "dialogCreateGallery");
        // Pressing add with an empty title sets an error on the field instead of saving.
        add.getView().findViewById(R.id.btn_add).performClick();
        assertEquals("Please Enter title", ((EditText) add.getView().findViewById(R.id.edit_term)).getError().toString());
        ((EditText) add.getView().findViewById(R.id.edit_term)).setText("Field Trip");
        ((EditText) add.getView().findViewById(R.id.edit_location)).setText("Visit to the zoo");
        choose(add.getView().findViewById(R.id.spinner), "Grade 2");
        add.getView().findViewById(R.id.btn_add).performClick();
        // The new gallery appears as the fourth row, index 3, after the three seeded ones.
        waitUntil(() -> count(list) == 4);
        assertTrue(rows(list).get(3), rows(list).get(3).contains("Gallery Name: Field Trip") && rows(list).get(3).contains("Grade: Grade 2"));

        // The eye icon reopens the same dialog tag, filled with this gallery's values. The
        // spinner's selection is awaited before it is read.
        row(list, 3).findViewById(R.id.icon_eye).performClick();
        DialogFragment edit = dialog(galleries, "dialogCreateGallery");
        EditText title = edit.getView().findViewById(R.id.edit_term);
        assertEquals("Field Trip", title.getText().toString());
        title.setText("Zoo Trip");
        waitUntil(() -> ((Spinner) edit.getView().findViewById(R.id.spinner)).getSelectedItem() != null);
        assertEquals("Grade 2", ((Spinner) edit.getView().findViewById(R.id.spinner)).getSelectedItem().toString());
        edit.getView().findViewById(R.id.btn_add).performClick();
        // The edit changes row 3's title in place rather than adding a row.
        waitUntil(() -> rows(list).get(3).contains("Gallery Name: Zoo Trip"));

        row(list, 3).findViewById(R.id.icon_delete).performClick();
        confirm("Yes");
        waitUntil(() -> count(list) == 3);
        // After the delete, the three seeded galleries remain in their original order.
        assertTrue(rows(list).toString(), shows(rows(list), "Sports Day", "Science Fair", "Annual Day"));
    }

    @Test
    public void teacherViewsFullScreenUploadsAndDeletesImages() throws Exception {
        // Write storage is granted before any gallery screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity galleries = tile(hub("teacher"), "Photo Gallery");
        RecyclerView list = galleries.findViewById(R.id.recyclerView);
        waitUntil(() -> count(list) == 3);
        // icon_submit on a gallery row opens that gallery's image grid.
        row(list, 0).findViewById(R.id.icon_submit).performClick();
        Activity images = next(galleries);
        RecyclerView grid = images.findViewById(R.id.recyclerView);
        waitUntil(() -> count(grid) == 1);
        assertTrue(rows(grid).get(0), rows(grid).get(0).contains("Relay start") && rows(grid).get(0).contains("Posted by: Tariq Teacher"));

        row(grid, 0).findViewById(R.id.image).performClick();
        DialogFragment full = dialog(images, "dialogFullImage");
        // The full-image dialog receives the image's URL as its mainUrl argument.
        assertEquals("http://files.example/uploads/gallery/1000.jpg", full.getArguments().getString("mainUrl"));
        full.dismiss();

        images.findViewById(R.id.fab).performClick();
        DialogFragment upload = dialog(images, "dialogUploadImages");
        // Tapping the name field offers a list dialog whose "Pick Image" item starts an activity
        // for result. The test answers that request with a temp file's URI, as a picker would.
        upload.getView().findViewById(R.id.edit_name).performClick();
        pickItem("Pick Image");
        Intent pick = shadowOf(images).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("relay", ".jpg");
        // The text is plain ASCII, so ISO-8859-1 writes exactly the bytes "finish line", which the
        // download must later return unchanged.
        Files.write(photo.toPath(), "finish line".getBytes(StandardCharsets.ISO_8859_1));
        shadowOf(images).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(photo.getAbsolutePath(), ((EditText) upload.getView().findViewById(R.id.edit_name)).getText().toString());
        upload.getView().findViewById(R.id.btn_add_meal).performClick();
        waitUntil(() -> count(grid) == 2);
        // The upload becomes image 1001, and its main URL is fetched back to prove the file
        // content reached the server.
        JsonObject added = server.data().first("gallery_images", "id", "1001");
        assertEquals("finish line", download(added.get("main").getAsString()));

        // Row 0 is still the seeded image 1000, and deleting it removes that image from the
        // server.
        row(grid, 0).findViewById(R.id.icon_delete).performClick();
        confirm("Yes");
        waitUntil(() -> count(grid) == 1);
        assertEquals(null, server.data().first("gallery_images", "id", "1000"));
    }
}
