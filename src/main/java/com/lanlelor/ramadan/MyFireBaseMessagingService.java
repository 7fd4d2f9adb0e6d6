/*
 * Receives Firebase Cloud Messaging events. A new token is registered with the analytics backend,
 * using the same service URLs that the app configures at startup. A data message that has any
 * payload is turned into a high-priority notification that opens the app's launch activity, with
 * the message's "title" value as its text.
 */
package com.lanlelor.ramadan;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mpanalytics.management.MpAnalyticsManager;

public class MyFireBaseMessagingService extends FirebaseMessagingService {
    public static String CHANNEL_ID = "news_channel";
    /**
     * Raised before each notification, so the first one posted in a process gets 2 and later ones
     * don't replace earlier ones; it starts again at 1 whenever the process restarts.
     */
    public static int NOTIFICATION_ID = 1;

    public void onNewToken(String token) {
        MpAnalyticsManager mAnalyticsManager = new MpAnalyticsManager(MyApplication.getAppContext(), false);
        // The manager is given the primary and fallback URLs before it registers the token.
        mAnalyticsManager.setServiceUrls(MyApplication.getAppContext().getString(R.string.service_url),MyApplication.getAppContext().getString(R.string.fallback_service_url));
        mAnalyticsManager.registerPush(token);
        Log.d("FCM", "Token received is: " + token);
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Messages with no data payload are ignored here.
        if (remoteMessage.getData().size() > 0) {
            sendNotification(remoteMessage.getData().get("title"), MyApplication.getAppContext());
        }
    }

    private void sendNotification(String messageBody, Context con) {
        try {
            NotificationManager notificationManager = (NotificationManager) con.getSystemService("notification");
            NOTIFICATION_ID++;
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent to the launch activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(con, 0, con.getPackageManager().getLaunchIntentForPackage(con.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(con, null).setSmallIcon(R.drawable.notification).setColor(ContextCompat.getColor(con, R.color.push_color)).setContentText(messageBody);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later the channel is created on every message; the system
                // ignores creation of an existing channel ID, so the first settings stay.
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, con.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
                attributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
                attributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), attributesBuilder.build());
                notificationManager.createNotificationChannel(channel);
            }
            // Sound, vibration and priority set on the builder take effect on versions before O;
            // from O on, the channel's settings apply.
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            notificationBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody)).setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setChannelId(CHANNEL_ID);
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
