/*
 * Builds and posts message notifications, and offers static helpers for parsing dates and checking
 * whether the app is in the foreground. sendNotificationWithImage wraps the intent in a
 * PendingIntent and then chooses one of three paths. With a picture URL it downloads the image and
 * posts a big-picture notification. If that download gives null, it falls back to a big-text
 * notification. With no URL it posts a big-text notification and plays the default notification
 * sound. Plain and picture notifications use fixed ids 100 and 101, so each new one replaces the
 * previous one of its kind.
 */
package app.util;

import android.support.v4.app.NotificationCompat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import com.galletia.staracademics.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationHelper
{
    private Context context;

    public NotificationHelper(Context ctx)
    {
        this.context = ctx;
    }

    private void showNotification(NotificationCompat.Builder builder, int icon, String title, String body, String time, PendingIntent intent, Uri alarmSound)
    {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(body);
        builder.setSmallIcon(icon);
        builder.setTicker(title);
        // Later calls on the builder replace this timestamp and the small icon; the builder keeps
        // the last value set. A time that fails to parse ends up as 0.
        builder.setWhen(0L);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentIntent(intent);
        builder.setSound(alarmSound);
        builder.setStyle(style);
        builder.setWhen(parseDateToMillis(time));
        builder.setSmallIcon(R.drawable.ic_stat_name);
        // The icon argument is used only as the large-icon bitmap, because the small icon is
        // always the fixed drawable.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon));
        builder.setContentText(body);
        Notification notification = builder.build();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means posting again replaces any earlier plain notification that is still
        // showing.
        int NOTIFY_ID = 100;
        manager.notify(NOTIFY_ID, notification);
    }

    private void showBigPictureNotification(Bitmap icon, NotificationCompat.Builder builder, int i, String title, String message, String time, PendingIntent intent, Uri alarmSound)
    {
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
        style.setBigContentTitle(title);
        // HTML tags are stripped for the summary line, while the content text keeps the raw
        // message.
        String messageT = Html.fromHtml(message).toString();
        style.setSummaryText(messageT);
        style.bigPicture(icon);
        builder.setSmallIcon(i);
        builder.setTicker(title);
        builder.setWhen(0L);
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        builder.setContentIntent(intent);
        builder.setSound(alarmSound);
        builder.setStyle(style);
        builder.setWhen(NotificationHelper.parseDateToMillis(time));
        builder.setSmallIcon(R.drawable.ic_stat_name);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), i));
        builder.setContentText(message);
        Notification incomingMessageNotification = builder.build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int NOTIFY_ID = 101;
        notificationManager.notify(NOTIFY_ID, incomingMessageNotification);
    }

    /**
     * Returns true unless a foreground process or task belongs to this package. On API levels
     * above 20, any process at IMPORTANCE_FOREGROUND whose package list contains this package
     * marks the app as foreground.
     */
    public static boolean isAppInBackground(Context context)
    {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > 20)
        {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses)
            {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    for (String activeProcess : processInfo.pkgList)
                    {
                        if (activeProcess.equals(context.getPackageName()))
                            isInBackground = false;
                    }
                }
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            List<ActivityManager.AppTask> processesList = am.getAppTasks();
            // Reads the package of the base intent of the first app task.
            String activeProcess = processesList.get(0).getTaskInfo().baseIntent.getComponent().getPackageName();
            isInBackground = !activeProcess.equals(context.getPackageName());
        }
        else
        {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            // Uses the top activity of the most recently running task.
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName()))
                isInBackground = false;
        }
        return isInBackground;
    }

    public static long parseDateToMillis(String receivedDate)
    {
        // Parses text in the "yyyy-MM-dd HH:mm:ss" form, read in the device's default time zone.
        // Text that does not parse returns 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date tempDate = null;
        try
        {
            tempDate = simpleDateFormat.parse(receivedDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return 0;
        }
        return tempDate.getTime();
    }

    /**
     * Fetches the image on the calling thread, so it must run off the main thread. Returns null on
     * an IOException or when the data cannot be decoded as a bitmap.
     */
    public Bitmap downloadBitmap(String url)
    {
        URL mURL;
        try
        {
            mURL = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) mURL.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream data = connection.getInputStream();
            return BitmapFactory.decodeStream(data);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public void playDefaultRingtone()
    {
        try
        {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            RingtoneManager.getRingtone(context, alarmSound).play();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void sendNotification(String title, String message, String time, Intent intent)
    {
        sendNotificationWithImage(title, message, time, intent, null);
    }

    public void sendNotificationWithImage(String title, String message, String time, Intent intent, String pictureUrl)
    {
        // A null or empty message posts nothing.
        if (TextUtils.isEmpty(message))
            return;

        // With CLEAR_TOP and SINGLE_TOP, tapping reuses the target activity if it is already on
        // top, delivering the intent to it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_CANCEL_CURRENT, an earlier PendingIntent matching this
        // intent is cancelled and replaced by this one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (!TextUtils.isEmpty(pictureUrl))
        {

            // A non-empty URL of four characters or fewer, or one that fails the web-URL pattern,
            // posts no notification at all.
            if (pictureUrl != null && pictureUrl.length() > 4 && Patterns.WEB_URL.matcher(pictureUrl).matches())
            {
                Bitmap largeIcon = downloadBitmap(pictureUrl);

                if (largeIcon != null)
                    showBigPictureNotification(largeIcon, notificationBuilder, R.mipmap.ic_app_logo, title, message, time, pendingIntent, alarmSound);
                else
                    showNotification(notificationBuilder, R.mipmap.ic_app_logo, title, message, time, pendingIntent, alarmSound);
            }
        }
        else
        {
            showNotification(notificationBuilder, R.mipmap.ic_app_logo, title, message, time, pendingIntent, alarmSound);
            // Only this branch also plays the ringtone directly, in addition to the sound set on
            // the builder.
            playDefaultRingtone();
        }
    }
}
