/*
 * Robolectric tests that drive the in-app messaging screens against the test server held by
 * CommonScreens: rows are seeded into its "messages" and "subjects" tables, the app is driven
 * through the hub, and both the visible rows and the stored rows are checked. The first test opens
 * the thread list, then one thread, loads older messages, replies, and receives new incoming
 * messages. The second test builds a student recipient list through spinners and a picker dialog,
 * deletes one chip, and sends.
 */
package com.galletia.staracademics.common.activities;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.galletia.staracademics.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageJobsTest extends CommonScreens {

    /**
     * Adds one row to the server's messages table with school_id "1", seen "0" and the same fixed
     * time for every message. Since the time never differs, any order these tests check cannot
     * come from the time field.
     */
    private static void message(String id, String senderType, String senderId, String receiverType, String receiverId, String text) {
        JsonObject message = new JsonObject();
        for (String[] field : new String[][]{{"id", id}, {"school_id", "1"}, {"sender_user_type", senderType},
                {"sender_user_id", senderId}, {"receiver_user_type", receiverType}, {"receiver_user_id", receiverId},
                {"message", text}, {"time", "2026-12-14 10:00:00"}, {"seen", "0"}}) {
            message.addProperty(field[0], field[1]);
        }
        server.data().table("messages").add(message);
    }

    /**
     * Treats a missing adapter as an empty list, so waitUntil can poll before the screen has
     * attached its adapter.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void teacherReadsAThreadPagesBackAndReplies() throws Exception {
        // Seeds 25 alternating messages with ids 1001 to 1025. Even i is teacher 4 writing to
        // parent 5 and odd i is the reverse, so i = 25 ("Note 25") is the last note and comes from
        // the parent.
        for (int i = 1; i <= 25; i++) {
            message(String.valueOf(1000 + i), i % 2 == 0 ? "teacher" : "parent", i % 2 == 0 ? "4" : "5",
                    i % 2 == 0 ? "parent" : "teacher", i % 2 == 0 ? "5" : "4", "Note " + i);
        }
        // A separate student conversation, so the thread list is expected to hold exactly two
        // threads: one with student 6 and one with parent 5.
        message("1100", "student", "6", "teacher", "4", "May I leave early?");
        Activity chats = tile(hub("teacher"), "Message");
        RecyclerView threads = chats.findViewById(R.id.recyclerView);
        waitUntil(() -> count(threads) == 2);
        assertTrue(rows(threads).get(0), rows(threads).get(0).contains("Sam Student") && rows(threads).get(0).contains("May I leave early?"));
        assertTrue(rows(threads).get(1), rows(threads).get(1).contains("Priya Parent") && rows(threads).get(1).contains("Note 25"));

        // Opens the parent thread, which the asserts above place at index 1.
        row(threads, 1).findViewById(R.id.rel_parent).performClick();
        Activity chat = next(chats);
        RecyclerView messages = chat.findViewById(R.id.reyclerview_message_list);
        // Only the newest part of the thread is expected at first, so this waits for at least 20
        // rows with "Note 25" last rather than for all of them.
        waitUntil(() -> count(messages) >= 20);
        assertTrue(rows(messages).get(count(messages) - 1), rows(messages).get(count(messages) - 1).contains("Note 25"));
        // Only touches the top row. The next wait expects this to grow the list to 26: the 25
        // seeded notes plus one older message this test never added, which must appear first.
        row(messages, 0);
        waitUntil(() -> count(messages) == 26);
        assertTrue(rows(messages).get(0), rows(messages).get(0).contains("Is there homework today?"));

        type(chat, R.id.edittext_chatbox, "Yes, page 12");
        chat.findViewById(R.id.img_send).performClick();
        waitUntil(() -> "Message Sent".equals(ShadowToast.getTextOfLatestToast()));
        // The reply is appended as row 27, index 26. The open thread list is then expected to show
        // it as the preview of its first row.
        waitUntil(() -> count(messages) == 27);
        assertTrue(rows(messages).get(26), rows(messages).get(26).contains("Yes, page 12"));
        waitUntil(() -> rows(threads).get(0).contains("Yes, page 12"));
        // The stored reply must be addressed back to parent 5, the other side of the open thread.
        JsonObject sent = server.data().first("messages", "message", "Yes, page 12");
        assertEquals("5", sent.get("receiver_user_id").getAsString());
        assertEquals("parent", sent.get("receiver_user_type").getAsString());

        // Holding the data object's lock while both rows are added keeps any other code that locks
        // the same object from seeing only one of them.
        synchronized (server.data()) {
            message("1200", "parent", "5", "teacher", "4", "Thanks");
            message("1201", "parent", "5", "teacher", "4", "See you tomorrow");
        }
        // 27 rows plus the two new ones. They arrive with no user action, so the open chat is
        // expected to pick up new server rows by itself.
        waitUntil(() -> count(messages) == 29);
        assertTrue(rows(messages).get(27), rows(messages).get(27).contains("Thanks"));
        assertTrue(rows(messages).get(28), rows(messages).get(28).contains("See you tomorrow"));
    }

    @Test
    public void teacherComposesToStudentsOfAClassAndSectionAndRemovesAChip() throws Exception {
        // Links teacher 4 to class 1, section 1, which is what fills the class and section
        // spinners asserted below.
        JsonObject subject = new JsonObject();
        subject.addProperty("subject_id", "1000");
        subject.addProperty("teacher_id", "4");
        subject.addProperty("class_id", "1");
        subject.addProperty("section_id", "1");
        subject.addProperty("school_id", "1");
        server.data().table("subjects").add(subject);
        Activity chats = tile(hub("teacher"), "Message");
        chats.findViewById(R.id.fab).performClick();
        AppCompatActivity compose = (AppCompatActivity) next(chats);
        Spinner recipients = compose.findViewById(R.id.spinner_recipients);
        assertEquals(Arrays.asList("Select Recipients", "Parents", "Students"), items(recipients));

        choose(recipients, "Students");
        Spinner classes = compose.findViewById(R.id.spinner_class);
        choose(classes, "Grade 1");
        assertEquals(Arrays.asList("Select Class", "Grade 1"), items(classes));
        choose(compose.findViewById(R.id.spinner_section), "A");
        compose.findViewById(R.id.fa_add_recipients).performClick();
        // Waits on a condition that is already true, right after the click and before the dialog
        // fragment is looked up by its tag.
        waitUntil(() -> true);
        DialogFragment dialog = (DialogFragment) compose.getSupportFragmentManager().findFragmentByTag("dialogStudentAttendance");
        RecyclerView people = dialog.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> count(people) == 2);
        assertEquals(Arrays.asList("Sam Student", "Mia Patel"), rows(people));
        // Select-all then OK turns both listed students into chips, in the same order the dialog
        // showed them.
        dialog.getView().findViewById(R.id.btn_select_all).performClick();
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> true);

        RecyclerView chips = compose.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Sam Student", "Mia Patel"), rows(chips));
        row(chips, 0).findViewById(R.id.img_delete).performClick();
        waitUntil(() -> true);
        assertEquals(Arrays.asList("Mia Patel"), rows(chips));

        compose.findViewById(R.id.btn_send).performClick();
        // Sending with an empty message sets this error on the field.
        assertEquals("Type Message", ((EditText) compose.findViewById(R.id.edit_message)).getError().toString());
        type(compose, R.id.edit_message, "Bring your art kit tomorrow");
        compose.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> "Successfully Sent message".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(compose.isFinishing());
        // Exactly one row is expected, addressed to student 12, the recipient of the chip left
        // after the deletion.
        List<JsonObject> sent = server.data().find("messages", m -> "Bring your art kit tomorrow".equals(m.get("message").getAsString()));
        assertEquals(1, sent.size());
        assertEquals("student", sent.get(0).get("receiver_user_type").getAsString());
        assertEquals("12", sent.get(0).get("receiver_user_id").getAsString());
    }

    /**
     * Reads a spinner's adapter entries in order, calling toString on each one, so the whole
     * option list can be compared.
     */
    private static List<String> items(Spinner spinner) {
        List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i).toString());
        }
        return items;
    }
}
