/*
 * Firebase messaging service that turns each incoming data payload into a notification that opens
 * SplashScreen.
 */
package app.util;

import android.content.Intent;

import com.galletia.staracademics.common.activities.SplashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the app's push messages and shows each as a notification; a tap opens the launcher
 * with the push's data as extras.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent = new Intent(this, SplashScreen.class);
        // Every data pair is copied as a string extra, so the launched screen sees the whole
        // payload and not only the fields shown.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // Title, message, time and image are read by key, and a key missing from the payload gives
        // null.
        new NotificationHelper(this).sendNotificationWithImage(data.get("title"), data.get("message"),
                data.get("time"), intent, data.get("image"));
    }
}
