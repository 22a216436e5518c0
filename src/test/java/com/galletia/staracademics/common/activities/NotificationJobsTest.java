/*
 * Robolectric tests of three shared screens: the notification list and details, the push-message
 * service, and the web portal opened from the profile. The notification test reads the server's
 * is_read flag after the details screen loads. The push test finds the app's messaging service by
 * intent rather than by class, then checks the notification it posts. The portal test reads the
 * URLs the web view loads and fetches them through download.
 */
package com.galletia.staracademics.common.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galletia.staracademics.R;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationJobsTest extends CommonScreens {

    @Test
    public void teacherOpensANotificationAndTheServerMarksItRead() throws Exception {
        Activity list = menu(hub("teacher"), R.id.menu_notifications);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter() != null);
        // One notification is listed; the row text also serves as the failure message.
        assertEquals(1, rows(rows).size());
        assertTrue(rows(rows).get(0), rows(rows).get(0).contains("Staff meeting on Friday at 3 pm"));

        row(rows, 0).findViewById(R.id.rel_parent).performClick();
        Activity details = next(list);
        TextView message = details.findViewById(R.id.tv_message);
        waitUntil(() -> message.getText().toString().equals("Staff meeting on Friday at 3 pm"));
        // Opening the details is what marks notification 1000 read on the server.
        assertEquals("1", server.data().first("notifications", "id", "1000").get("is_read").getAsString());
    }

    @Test
    public void aPushMessageIsShownAsANotificationThatOpensTheApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The service is found by resolving the messaging-event intent within the app's package,
        // and exactly one service must answer it. Its declared class name is then loaded.
        Intent push = new Intent(FirebaseMessagingService.MESSAGING_EVENT).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryIntentServices(push, 0);
        assertEquals(1, receivers.size());
        Class<? extends FirebaseMessagingService> receiver = Class.forName(receivers.get(0).serviceInfo.name)
                .asSubclass(FirebaseMessagingService.class);

        push.putExtra("title", "Bus delayed").putExtra("message", "Bus 4 is 10 minutes late").putExtra("time", "2026-12-14 07:45:00");
        // Creates that service and hands it the push intent, carrying title, message and time
        // extras, as one start command.
        Robolectric.buildService(receiver, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Bus delayed", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Bus 4 is 10 minutes late", shadowOf(shown.get(0)).getContentText().toString());
        // The tap intent saved in the notification's pending intent must open SplashScreen and
        // carry the title extra.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        assertEquals("Bus delayed", tap.getStringExtra("title"));
    }

    @Test
    public void thePortalOpensLoggedInByTokenAndShowsTheProfileForTheDashboard() throws Exception {
        Activity view = menu(hub("parent"), R.id.menu_profile);
        Activity portal = menu(view, R.id.action_web_portal);
        android.webkit.WebView web = portal.findViewById(R.id.webView);
        // The portal loads its token-login path with the session's user token appended.
        assertEquals("https://portal.example/index.php/?login/login_by_android_token/" + session().getUserToken(),
                shadowOf(web).getLastLoadedUrl());
        String page = download(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("<h1>Priya Parent</h1>") && page.contains("<p>parent</p>"));
        // One extra digit changes the token, and the server refuses it with this text.
        assertEquals("Token doesn't exist", download(shadowOf(web).getLastLoadedUrl() + "0"));

        // Asked to load the dashboard, the web view client loads the manage_profile page instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.example/index.php?parent/dashboard");
        assertEquals("https://portal.example/index.php?parent/manage_profile", shadowOf(web).getLastLoadedUrl());
    }
}
