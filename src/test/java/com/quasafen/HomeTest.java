/*
 * Checks the home screen that each role reaches through AppTestBase.home. For a teacher, each of
 * the bottom bar's four tabs puts its fragment in the main container, and three toolbar menu items
 * start their screens. For a student, the bar has five items and the class tab shows first. The
 * feedback details activity is checked to be declared and to inflate its layout.
 */
package com.quasafen;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in home per role and its menu; the feedback details screen. */
public class HomeTest extends AppTestBase {

    /**
     * Class of the fragment now in the main container. This throws a NullPointerException if the
     * container holds none.
     */
    private static Class<?> shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass();
    }

    @Test
    public void teacherHomeHostsClassTabsAndMenuOpensScreens() throws Exception {
        MainActivity main = home("Teacher");
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        assertEquals(4, bar.getMenu().size());
        assertEquals(FirstFragment.class, shown(main));
        // tabs and hosted are parallel arrays. The class tab is tapped last, so the test also sees
        // FirstFragment come back after the other tabs.
        int[] tabs = {R.id.bottom_story, R.id.bottom_message, R.id.bottom_notification, R.id.bottom_class};
        Class<?>[] hosted = {Story_fragment.class, Message_fragment.class, Notification_fragment.class, FirstFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            tap(main, tabs[i]);
            assertEquals(hosted[i], shown(main));
        }
        int[] items = {R.id.action_search, R.id.action_recent, R.id.action_account};
        Class<?>[] opened = {search_activity.class, Recent_activty.class, Account_setting.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true when the item was handled. getNextStartedActivity
            // consumes the intent, so each item's check sees only the screen it started.
            assertTrue(shadowOf(main).clickMenuItem(items[i]));
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void studentHomeStartsWithClassTab() throws Exception {
        MainActivity main = home("Student");
        assertEquals(5, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu().size());
        assertEquals(FirstFragment.class, shown(main));
    }

    @Test
    public void feedbackDetailsIsRegisteredAndShowsItsLayout() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Feedback_details.class);
        // resolveActivity returns null when the manifest does not declare the activity, so
        // registration is checked before the screen is built.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        Feedback_details details = Robolectric.buildActivity(Feedback_details.class, intent).setup().get();
        assertTrue(shows(details.getWindow().getDecorView(), "Feedback details"));
    }
}
