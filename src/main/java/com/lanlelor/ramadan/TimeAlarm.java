/*
 * Posts a prayer-time notification when an alarm broadcast arrives, then has Alarms schedule the
 * next alarm. onReceive holds a wake lock around this work: it builds the notification from the
 * intent's "ALARM_PRAYER_DES" extra and releases the lock only after rescheduling. getSound turns
 * the stored azan choice into a raw-resource URI. That URI sets the notification sound and also
 * names the channel, so each azan sound gets its own channel on Android O and later.
 */
package com.lanlelor.ramadan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanlavex.emsakieh.dto.AzanDTO;
import com.lanlavex.emsakieh.lib.Alarms;
import com.lanlavex.emsakieh.lib.Azan;
import com.lanlavex.emsakieh.lib.WakeLocker;

public class TimeAlarm extends BroadcastReceiver {
    public static String CHANNEL_ID = "Alarm_app_channel";

    NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Alarms [Triggered Alarm]", "");
        // Taken before any work so the device stays awake until the release at the end of this
        // method.
        WakeLocker.acquire(context);
        nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        generateNotification(context, "Emsakieh", intent.getExtras().getString("ALARM_PRAYER_DES"));
        // Scheduled before the wake lock is released, so the next alarm is set while the device is
        // still held awake.
        Alarms.ScheduleNextAlarm(false);
        WakeLocker.release();
    }


    private void generateNotification(Context context, String title, String message) {

        Intent intent = new Intent(context, SelectLanguageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means every alarm reuses and updates the same
        // PendingIntent, which opens SelectLanguageActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (title == null) {
            title = context.getResources().getString(R.string.app_name);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, null);

        builder.setSmallIcon(R.drawable.notification).setColor(ContextCompat
                .getColor(context, R.color.push_color))
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(message);

        // Sound and channel come from the same URI, so changing the stored azan changes the
        // channel id as well as the sound.
        String channelId = CHANNEL_ID + "_" + getSound(context).getLastPathSegment();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O the channel's importance and sound decide how the alert behaves.
            // A channel keeps the sound it was first given, so each azan sound has its own channel.
            NotificationChannel mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
            AudioAttributes att = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            mChannel.setSound(getSound(context), att);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Channels are ignored before Android O, so the sound, vibration and priority must also be
        // set on the builder.
        builder.setSound(getSound(context));
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);


        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);

        builder.setContentIntent(pendingIntent);

        // Every alarm posts with notification id 1, so a new alarm replaces
        // the previous notification.
        builder.setChannelId(channelId);

        // Post a notification

        notificationManager.notify(1, builder.build());


    }


    private Uri getSound(Context context) {
        // Reads the stored azan choice, with an empty AzanDTO as the default when nothing is
        // stored.
        AzanDTO selectedAzan = (AzanDTO) MyApplication.GetInfoObject("Emsakieh_AlaramSound", new AzanDTO());
        // Fall back to the default azan when the stored one is incomplete
        if (selectedAzan != null && (selectedAzan.ProductID == null || selectedAzan.RawID == null)) {
            // The default is saved back, so later calls, including the other getSound calls for
            // this same notification, find a complete entry.
            selectedAzan = new Azan().GetDefault();
            MyApplication.AddInfoObject("Emsakieh_AlaramSound", selectedAzan);
        }
        // Resolves the stored raw resource name to its numeric id, which becomes the last segment
        // of the returned URI.
        int resId = context.getResources().getIdentifier(selectedAzan.RawID, "raw", MyApplication.getAppContext().getPackageName());
        return Uri.parse("android.resource://" + MyApplication.getAppContext().getPackageName() + "/" + resId);

    }


}
