/*
 * Handles incoming Firebase Cloud Messaging data messages. onMessageReceived copies the payload's
 * fields into instance fields, then calls sendNotification, which branches on the field Type. If
 * the "Activity" entry in "MyPrefs" is "Msg", Type is a message and isRunning finds an app task,
 * sendNotification only asks the chat screen to reload. Otherwise it writes the routing ids to
 * "MyPrefs", builds an intent for the screen that matches Type and posts a notification. The
 * posting time in milliseconds, narrowed to int, serves as both the notification id and the
 * PendingIntent request code.
 */
package com.quasafen.firebase;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quasafen.Chat_activty;
import com.quasafen.Full_story_detail;
import com.quasafen.MainActivity;
import com.quasafen.R;
import com.quasafen.Student_feedback;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    SharedPreferences preferences;
    /**
     * Hold the latest payload and are overwritten by every message; sendNotification reads them,
     * so they must be set before it is called.
     */
    String msg,Type;
    String RecieverId,EventId,EventTitle;
    String ClassId,StudentId,SenderName;
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "FCM Data: " + remoteMessage.getData());
        preferences=getSharedPreferences("MyPrefs",MODE_PRIVATE);
        Date date = new Date();
        // Milliseconds since the epoch; the later (int) casts keep only the low 32 bits, so
        // 1,700,000,000,000 becomes -807,049,216.
        unique_id = date.getTime();
        // Wraps the payload's key/value map so that fields can be read with optString.
        JSONObject data_obj = new JSONObject(remoteMessage.getData());

        // Every field is read from this message; a missing key gives "".
        try {
            Type =data_obj.optString("type");
            msg =data_obj.optString("message");
            // The payload's SenderId is kept here and later stored under "Reciver_id".
            RecieverId =data_obj.optString("SenderId");
            EventId =data_obj.optString("EventId");
            EventTitle =data_obj.optString("EventTitle");
            ClassId =data_obj.optString("ClassId");
            StudentId =data_obj.optString("StudentId");
            SenderName =data_obj.optString("SenderName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A payload without "type" opens MainActivity.
        sendNotification(Type,msg);

    }

    private void sendNotification(String tag,String messageBody) {
        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
      // Reads as "" if no screen has stored a value, so the refresh branch is skipped and a
      // notification is posted.
      String acti = preferences.getString("Activity", "");
        // A chat message that arrives while the chat screen is open only refreshes it; every
        // other push posts a notification.
        if (acti.equalsIgnoreCase("Msg") && Type.equalsIgnoreCase("Message") && isRunning(this)){
            Chat_activty.reload_messages();
        }
        else {
            Intent intent;
        // The match ignores case, so "message" and "MESSAGE" both take this branch.
        if (Type.equalsIgnoreCase("Message")){

            // The intent carries no extras, so the opened screen can find these ids only in
            // "MyPrefs". They are committed before the notification exists.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("Reciver_id", RecieverId);
            editor.putString("Student_name", SenderName);
            editor.commit();
            intent = new Intent(this, Chat_activty.class);
            // If the target activity is already in the task, the activities above it are closed
            // and it comes to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (Type.equalsIgnoreCase("Story")){

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("EVENT_ID", EventId);
            editor.putString("EVENT_TITLE", EventTitle);
            editor.commit();
            intent = new Intent(this, Full_story_detail.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (Type.equalsIgnoreCase("FeedbackRequest")){

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("class_id", ClassId);
            editor.putString("Student_id", StudentId);
            editor.commit();
            intent = new Intent(this, Student_feedback.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else {
            intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // FLAG_ONE_SHOT lets the intent fire once, and the time-based request code keeps it apart
        // from the intents of earlier notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) unique_id /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Stored in a field and rebuilt for each notification.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle("ABC Magical World")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // notify replaces any shown notification with the same id. Ids only coincide when two
        // messages fall in the same millisecond or their truncated times match.
        notificationManager.notify((int) unique_id /* ID of notification */, notificationBuilder.build());
        }
    }

    /**
     * Returns true as soon as any running task's base activity belongs to this package. From API
     * 21, getRunningTasks returns only the caller's own tasks.
     */
    public boolean isRunning(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
                return true;
        }

        return false;
    }



    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // With no process list, the app counts as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
            // The process name must equal the package name exactly, so a process named with a
            // ":suffix" does not match.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Blocking network download. Android rejects network access on the main thread, so this must
     * run on a worker thread. It returns null on an IOException or when the stream does not decode
     * as an image.
     */
    public static Bitmap getBitmapFromURL(String src) {

        Bitmap myBitmap = null;

        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            // Log exception
            e.printStackTrace();
        }
        return myBitmap;
    }
    NotificationCompat.Builder notificationBuilder;
    Bitmap image;
    /**
     * Set by onMessageReceived for each message and used as the notification's id.
     */
    long unique_id;
    int i = 0;
}
