/*
 * Signs in as the teacher and covers the class grid on MainActivity and Student_feedback for the
 * first student, with its positive and improvement tile grids and entry lists. It also covers the
 * two ways to give feedback: Teacher_give_feedbak from an existing tile, and Add_skill from the
 * last, add tile. Screens are chained by tapping a laid-out row and building the activity from the
 * intent it started, keeping the controller where a test must pause, stop or restart it. Some
 * screens keep static flags that persist between tests, so resetStatics sets them to true before
 * each test, and a test that needs them false sets that itself.
 */
package com.quasafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class grid, one student's feedback tabs, feedback on a tile, Add_skill, and their rules. */
public class TeacherFeedbackTest extends AppTestBase {
    /**
     * Mia's row position in the teacher's class grid.
     */
    private static final int MIA = 0;

    @Before
    public void resetStatics() {
        FirstFragment.start = true;
        Teacher_give_feedbak.resume = true;
        Postive_fragment.need_impor = true;
    }

    /** The RecyclerView once a new adapter is set on it, laid out so that its rows exist. */
    private static RecyclerView list(Activity a, int id, Object old) throws Exception {
        // Adapters are compared with old by identity, so passing the previous adapter waits for a
        // reload, while null accepts the first adapter set.
        waitFor(() -> a.findViewById(id) != null && ((RecyclerView) a.findViewById(id)).getAdapter() != null
                && ((RecyclerView) a.findViewById(id)).getAdapter() != old);
        RecyclerView rv = a.findViewById(id);
        // The exact 1000 by 2000 size leaves room for every tile, so the last child is the add
        // tile that tests reach through getChildCount() - 1.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /** Taps a row and brings up the screen it opens, keeping its controller. */
    private static <T extends Activity> ActivityController<T> open(Activity from, RecyclerView rv, int row, Class<T> expected) throws Exception {
        // The row index counts laid-out children, not adapter positions, so only rows inside the
        // laid-out area can be reached.
        rv.getChildAt(row).performClick();
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent's target is checked by class name before the activity is built from it.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The latest message dialog (not a progress dialog) once it shows. */
    private static AlertDialog dialog() throws Exception {
        waitFor(() -> {
            Dialog d = ShadowAlertDialog.getLatestAlertDialog();
            // A ProgressDialog is also an AlertDialog, so it is skipped explicitly, and the dialog
            // must be showing, not just created.
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The teacher's class grid, then a tap on Mia (first in the grid): her Student_feedback. */
    private static ActivityController<Student_feedback> feedbackOfMia() throws Exception {
        MainActivity main = home("Teacher");
        return open(main, list(main, R.id.recycler_view, null), MIA, Student_feedback.class);
    }

    @Test
    public void classGridShowsFirstClassAndCachesContacts() throws Exception {
        MainActivity main = home("Teacher");
        RecyclerView grid = list(main, R.id.recycler_view, null);
        // Three students of the first class, Sunflower, fill the grid.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(shows(grid, "Mia Davis"));
        assertTrue(shows(main.findViewById(R.id.class_name), "Sunflower Class Class Student"));
        // The cached "List" JSON is written after the grid appears, so the test waits for it; it
        // holds both assigned classes.
        waitFor(() -> !prefs().getString("List", "").isEmpty());
        assertEquals(2, new JSONObject(prefs().getString("List", "")).getJSONArray("AssignedClasses").length());
    }

    @Test
    public void tapOnStudentShowsTilesWithCountsAndEntries() throws Exception {
        Student_feedback feedback = feedbackOfMia().get();
        assertTrue(shows(feedback.findViewById(R.id.toolbar), "Mia Davis"));
        RecyclerView positive = list(feedback, R.id.skill_recylcerview, null);
        // Five positive tiles and four improvement tiles; Good Listener and Needs Focus each show
        // a count of 2.
        assertEquals(5, positive.getAdapter().getItemCount());
        assertTrue(shows(positive, "Good Listener") && shows(positive, "2"));
        assertTrue(shows(list(feedback, R.id.feed_back_student, null), "Shared the blocks with the whole table."));
        RecyclerView improve = list(feedback, R.id.improvmentskill_recylcerview, null);
        assertEquals(4, improve.getAdapter().getItemCount());
        assertTrue(shows(improve, "Needs Focus") && shows(improve, "2"));
        assertTrue(shows(list(feedback, R.id.imporvement_feedback_student, null), "Drifted off during counting practice."));
    }

    @Test
    public void feedbackOnTileIsPostedAndCountedOnReturn() throws Exception {
        ActivityController<Student_feedback> feedback = feedbackOfMia();
        RecyclerView positive = list(feedback.get(), R.id.skill_recylcerview, null);
        // No tile shows 3 yet, so a later 3 can only come from the new feedback raising Good
        // Listener's count from 2.
        assertFalse(shows(positive, "3"));
        Teacher_give_feedbak give = open(feedback.get(), positive, 0, Teacher_give_feedbak.class).get();
        // The feedback screen is paused and stopped while Teacher_give_feedbak is in front, so
        // restart and resume later run its reload.
        feedback.pause().stop();
        type(give, R.id.feedbakc_value, "Listened to the whole story.");
        tap(give, R.id.submit_feedback);
        AlertDialog done = dialog();
        assertEquals("Feedback given to Mia Davis", shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(give::isFinishing);
        feedback.restart().resume();
        // Passing the old adapter waits for the one the reload sets.
        positive = list(feedback.get(), R.id.skill_recylcerview, positive.getAdapter());
        assertTrue(shows(positive, "3"));
        assertTrue(shows(list(feedback.get(), R.id.feed_back_student, null), "Listened to the whole story."));
    }

    @Test
    public void addTileOffersOptionsAndPostsChosenOne() throws Exception {
        Student_feedback feedback = feedbackOfMia().get();
        RecyclerView positive = list(feedback, R.id.skill_recylcerview, null);
        // The last laid-out child is the add tile, which opens Add_skill.
        Add_skill add = open(feedback, positive, positive.getChildCount() - 1, Add_skill.class).get();
        Spinner options = add.findViewById(R.id.skill_add);
        waitFor(() -> options.getAdapter() != null);
        assertEquals(4, options.getAdapter().getCount());
        assertEquals("Creative Work", options.getAdapter().getItem(2));
        options.setSelection(2);
        type(add, R.id.give_feedback, "Built a tall tower.");
        tap(add, R.id.submit_skill);
        // Option 2, "Creative Work", is stored as the newest backend feedback along with the typed
        // text.
        assertEquals("Feedback given to Mia Davis", shadowOf(dialog()).getMessage().toString());
        JSONObject given = backend.store.feedbacks.get(backend.store.feedbacks.size() - 1);
        assertEquals("43", given.getString("FeedbackId"));
        assertEquals("Built a tall tower.", given.getString("FeedDescription"));
    }

    @Test
    public void feedbackFormsRefuseEmptyText() throws Exception {
        Student_feedback feedback = feedbackOfMia().get();
        RecyclerView positive = list(feedback, R.id.skill_recylcerview, null);
        Teacher_give_feedbak give = open(feedback, positive, 0, Teacher_give_feedbak.class).get();
        // An empty field is refused by text on screen, while whitespace passes that check and is
        // refused by a dialog instead; either way the screen stays open.
        tap(give, R.id.submit_feedback);
        assertTrue(shows(give.getWindow().getDecorView(), "Please enter feedback"));
        type(give, R.id.feedbakc_value, "  ");
        tap(give, R.id.submit_feedback);
        AlertDialog refused = dialog();
        assertEquals("Please write the feedback", shadowOf(refused).getMessage().toString());
        pressOk(refused);
        assertFalse(give.isFinishing());
        Add_skill add = open(feedback, positive, positive.getChildCount() - 1, Add_skill.class).get();
        // The spinner's options are awaited first, so the submit tap reaches Add_skill's own
        // empty-text check.
        waitFor(() -> ((Spinner) add.findViewById(R.id.skill_add)).getAdapter() != null);
        tap(add, R.id.submit_skill);
        assertTrue(shows(add.getWindow().getDecorView(), "Please enter your feedback."));
    }

    @Test
    public void rebuiltClassGridKeepsOneTilePerStudent() throws Exception {
        MainActivity main = home("Teacher");
        RecyclerView grid = list(main, R.id.recycler_view, null);
        rebuildView(main);
        // After the rebuild a new adapter still holds three tiles, one per student.
        assertEquals(3, list(main, R.id.recycler_view, grid.getAdapter()).getAdapter().getItemCount());
    }

    @Test
    public void recycledAddTileShowsTheSkillItIsBoundTo() throws Exception {
        Student_feedback feedback = feedbackOfMia().get();
        for (int id : new int[]{R.id.skill_recylcerview, R.id.improvmentskill_recylcerview}) {
            RecyclerView grid = list(feedback, id, null);
            RecyclerView.ViewHolder addTile = grid.getChildViewHolder(grid.getChildAt(grid.getChildCount() - 1));
            // Binding the add tile's holder to position 0, a normal skill, as recycling would,
            // must make its name and image visible again.
            grid.getAdapter().bindViewHolder(addTile, 0);
            assertEquals(View.VISIBLE, addTile.itemView.findViewById(R.id.student_nametv).getVisibility());
            assertEquals(View.VISIBLE, addTile.itemView.findViewById(R.id.student_image_list).getVisibility());
        }
    }

    @Test
    public void feedbackTabsOpenedWithPendingReloadLoadOnce() throws Exception {
        // Both flags start false, the pending-reload state; settle lets any extra load finish, and
        // each grid must still hold its usual count rather than repeated tiles.
        Teacher_give_feedbak.resume = false;
        Postive_fragment.need_impor = false;
        Student_feedback feedback = feedbackOfMia().get();
        settle();
        assertEquals(5, list(feedback, R.id.skill_recylcerview, null).getAdapter().getItemCount());
        assertEquals(4, list(feedback, R.id.improvmentskill_recylcerview, null).getAdapter().getItemCount());
    }

    @Test
    public void feedbackScreenClosedWhileLoadingDoesNotCrash() throws Exception {
        MainActivity main = home("Teacher");
        RecyclerView grid = list(main, R.id.recycler_view, null);
        backend.stop();
        // A server that takes the requests and never answers, until it closes and they fail.
        try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"))) {
            // The screen is paused, stopped and destroyed while the silent socket still holds its
            // requests, so any answer or failure can only arrive after the screen is gone.
            open(main, grid, MIA, Student_feedback.class).pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void addSkillWithoutOptionsShowsEmptyState() throws Exception {
        Student_feedback feedback = feedbackOfMia().get();
        RecyclerView positive = list(feedback, R.id.skill_recylcerview, null);
        // Stopping the backend before Add_skill opens makes its options request fail, so the empty
        // state shows and the form is hidden.
        backend.stop();
        Add_skill add = open(feedback, positive, positive.getChildCount() - 1, Add_skill.class).get();
        waitFor(() -> add.no_notifcation.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.full_layout.getVisibility());
    }
}
