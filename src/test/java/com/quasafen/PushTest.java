/*
 * Calls the messaging service's onMessageReceived directly with a data map. It then reads what the
 * notification manager posted and the intent saved behind the notification's content intent. Each
 * push type is expected to post one notification whose tap opens a given screen, after saving the
 * ids that screen needs to preferences. When the running task's base activity is the chat, a
 * message push posts nothing and the open chat reloads instead.
 */
package com.quasafen;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.quasafen.firebase.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each push type, and a push while the chat is open. */
public class PushTest extends AppTestBase {

    @Test
    public void messagePushPostsNotificationThatOpensChat() throws Exception {
        List<Notification> posted = push("Message");
        // The notification text is expected to be the push's message field unchanged.
        assertEquals("Mia Davis: Hello", shadowOf(posted.get(0)).getContentText().toString());
        assertEquals(Chat_activty.class.getName(), opens(posted).getComponent().getClassName());
        assertEquals("301", prefs().getString("Reciver_id", ""));
        assertEquals("Mia Davis", prefs().getString("Student_name", ""));
    }

    @Test
    public void eachPushTypeOpensItsScreen() throws Exception {
        assertEquals(Full_story_detail.class.getName(), opens(push("Story")).getComponent().getClassName());
        assertEquals("21", prefs().getString("EVENT_ID", ""));
        assertEquals("Sports Day", prefs().getString("EVENT_TITLE", ""));
        // FeedbackRequest stores StudentId and ClassId before opening its screen, while a Feedback
        // push opens the home screen.
        assertEquals(Student_feedback.class.getName(), opens(push("FeedbackRequest")).getComponent().getClassName());
        assertEquals("301", prefs().getString("Student_id", ""));
        assertEquals("11", prefs().getString("class_id", ""));
        assertEquals(MainActivity.class.getName(), opens(push("Feedback")).getComponent().getClassName());
    }

    @Test
    public void pushWhileChatIsOpenReloadsChatInsteadOfNotifying() throws Exception {
        signInTeacher();
        // The chat is built from the intent the message notification carried, as a tap on it would
        // do.
        Chat_activty chat = Robolectric.buildActivity(Chat_activty.class, opens(push("Message"))).setup().get();
        waitFor(() -> Chat_activty.adapter.getItemCount() == 10);
        // Reports a task whose base activity is the chat, so the service sees the chat as running.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(chat, Chat_activty.class);
        shadowOf((ActivityManager) chat.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The new message must come back from the reload at index 0 of the chat list.
        backend.store.messages.add(new JSONObject().put("MsgId", "120").put("Fromid", "301").put("Toid", "201")
                .put("MsgText", "Running late").put("CreatedOn", "2024-05-06 08:00:00"));
        // No notification may be posted while the chat is open.
        assertTrue(push("Message").isEmpty());
        waitFor(() -> "Running late".equals(Chat_activty.chat_array.get(0).getMessage()));
    }

    @Test
    public void storyPushWithoutSenderOpensItsEvent() throws Exception {
        // Dropping SenderId checks that a story push opens its event without a sender.
        assertEquals(Full_story_detail.class.getName(), opens(push("Story", "SenderId")).getComponent().getClassName());
        assertEquals("21", prefs().getString("EVENT_ID", ""));
    }

    /** Plays the push server: delivers a push of this type, without the keys named, and returns the notifications it posted. */
    private static List<Notification> push(String type, String... without) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll clears notifications left by earlier pushes in the same test, so the returned
        // list holds only this push's notifications.
        nm.cancelAll();
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        // Every push carries all these fields, and each type reads only the ones it needs.
        data.put("message", "Mia Davis: Hello");
        data.put("SenderId", "301");
        data.put("EventId", "21");
        data.put("EventTitle", "Sports Day");
        data.put("ClassId", "11");
        data.put("StudentId", "301");
        data.put("SenderName", "Mia Davis");
        for (String key : without) data.remove(key);
        // A new service is built and created for each push, and the message is delivered on the
        // test thread.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        return shadowOf(nm).getAllNotifications();
    }

    private static Intent opens(List<Notification> posted) {
        // Exactly one notification is expected. The saved intent is the one its pending intent
        // wraps.
        assertEquals(1, posted.size());
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }
}
