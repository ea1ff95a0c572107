/*
 * Opens the notification tab and waits until its list has an adapter, then checks what tapping
 * rows starts and which preference each tap sets first. Paging is driven by laying the list out
 * short and scrolling far down. The fragment's page_no and loading dialog show when the next page
 * is fetched and when paging has ended. The recent-activity screen is checked for its date line
 * and three five-item lists.
 */
package com.quasafen;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Notifications and recent activity; paging and the Type branch of a notification tap. */
public class NotificationTest extends AppTestBase {

    @Test
    public void notificationTapOpensStoryChatOrReportCard() throws Exception {
        MainActivity main = home("Student");
        RecyclerView list = notifications(main).notification_relcyvide;
        assertEquals(10, list.getAdapter().getItemCount());
        // Rows 0, 3 and 5 of the student's first page are expected to open three different
        // screens. started() consumes each intent, so every check sees only its own tap.
        row(list, 0).performClick();
        assertEquals(Sutent_activty.class.getName(), started(main));
        row(list, 3).performClick();
        assertEquals(Full_story_detail.class.getName(), started(main));
        assertEquals("22", prefs().getString("EVENT_ID", ""));
        row(list, 5).performClick();
        assertEquals(Chat_activty.class.getName(), started(main));
        assertEquals("201", prefs().getString("Reciver_id", ""));
    }

    @Test
    public void pagingLoadsNextPageAndStopsAtEmptyNextPage() throws Exception {
        Notification_fragment f = notifications(home("Teacher"));
        RecyclerView list = f.notification_relcyvide;
        assertEquals(10, list.getAdapter().getItemCount());
        scrollDown(list);
        // The second page adds one row. Waiting for the dialog to close as well means that request
        // has finished.
        waitFor(() -> list.getAdapter().getItemCount() == 11 && !f.dialog.isShowing());
        // An empty page_no marks that there is no further page, so a second scroll to the end must
        // not show the loading dialog again.
        assertEquals("", f.page_no);
        scrollDown(list);
        assertFalse(f.dialog.isShowing());
    }

    @Test
    public void feedbackNotificationOpensNothingForTeacher() throws Exception {
        // The test taps row 0 and expects this added notification to be there.
        backend.store.notifications.add(new JSONObject().put("N_Id", "600").put("N_Type", "Feedback").put("N_TypeId", "61")
                .put("N_FromId", "202").put("N_ToId", "201").put("N_Title", "gave feedback"));
        MainActivity main = home("Teacher");
        row(notifications(main).notification_relcyvide, 0).performClick();
        // The type id is still stored, yet no screen starts for a teacher.
        assertEquals("61", prefs().getString("EVENT_ID", ""));
        assertNull(started(main));
    }

    @Test
    public void recentActivityFromMenuShowsLastUpdateMessagesFeedbackAndStories() throws Exception {
        MainActivity main = home("Teacher");
        shadowOf(main).clickMenuItem(R.id.action_recent);
        Recent_activty recent = next(main, Recent_activty.class);
        waitFor(() -> recent.story_list.getAdapter() != null);
        // The expected text is built from today's date in the same format, so it can differ if the
        // day changes during the test.
        assertEquals("Last update :" + new SimpleDateFormat("EEE ,MMM dd ,yyyy").format(new Date()),
                recent.last_login.getText().toString());
        assertEquals(5, recent.message_list.getAdapter().getItemCount());
        assertEquals(5, recent.feed_back_list.getAdapter().getItemCount());
        assertEquals(5, recent.story_list.getAdapter().getItemCount());
    }

    private static Notification_fragment notifications(MainActivity main) throws Exception {
        tap(main, R.id.bottom_notification);
        Notification_fragment f = (Notification_fragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        waitFor(() -> f.notification_relcyvide.getAdapter() != null);
        return f;
    }

    /**
     * Returns null when nothing was started; otherwise it consumes the intent.
     */
    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void scrollDown(RecyclerView rv) {
        // A 300-pixel height makes the list shorter than its rows so it can scroll. The 100000
        // distance is clamped at the end, reaching the last row.
        layout(rv, 300);
        rv.scrollBy(0, 100000);
    }

    private static void layout(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, height);
    }
}
