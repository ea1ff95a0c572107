/*
 * Runs the message flow against the backend. messages() signs in, waits for the "List" preference
 * to fill, then opens the message tab; page() finds that tab's pages through the fragment's child
 * manager. Contacts are found by their visible text and tapped through the view that holds it. A
 * chat counts as loaded once its adapter holds the first ten messages. Chat_activty keeps its
 * adapter, message list and delete icon in static fields, so the tests read them on the class.
 * Sent and received bubbles are told apart by text color.
 */
package com.quasafen;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Message tabs, contact search and chat, for a teacher and a student. */
public class MessageTest extends AppTestBase {

    @Test
    public void messageTabListsClassContactsAndOpensChat() throws Exception {
        MainActivity main = messages("Teacher");
        TabLayout tabs = main.findViewById(R.id.chat_tabs);
        assertEquals(2, tabs.getTabCount());
        // The title is compared with its surrounding spaces, so any change to the padding of class
        // tab titles breaks this check.
        assertEquals(" Rainbow Class  ", tabs.getTabAt(1).getText().toString());
        Zero_fragment zero = page(main, Zero_fragment.class);
        assertEquals(3, zero.relse_viewstudnt.getAdapter().getItemCount());
        tapRow(zero.getView(), "Mia Davis");
        Chat_activty chat = next(main, Chat_activty.class);
        assertEquals("301", prefs().getString("Reciver_id", ""));
        assertEquals("Mia Davis", ((TextView) chat.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void searchFiltersSelectedTabByName() throws Exception {
        MainActivity main = messages("Teacher");
        TabLayout tabs = main.findViewById(R.id.chat_tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(main).clickMenuItem(R.id.action_search);
        search_activity search = next(main, search_activity.class);
        assertTrue(shows(search.relse_viewstudnt, "Sam Green"));
        // The search screen's toolbar is expected to carry a single item, the search action.
        assertEquals(1, ((Toolbar) search.findViewById(R.id.toolbar)).getMenu().size());
        // The upper-case query checks that filtering ignores case. Passing false sets the text
        // without submitting it.
        searchView(search).setQuery("AVA", false);
        // The test waits until the other contact drops out of the list, then expects exactly one
        // match.
        waitFor(() -> !shows(search.relse_viewstudnt, "Sam Green"));
        assertTrue(shows(search.relse_viewstudnt, "Ava Hill"));
        assertEquals(1, search.adapter.getItemCount());
    }

    @Test
    public void studentSeesClassTeachersAndChatsAsStudent() throws Exception {
        MainActivity main = messages("Student");
        Zero_fragment zero = page(main, Zero_fragment.class);
        // A student sees a single contact, the class teacher. Search from a student home lists
        // that teacher and no other student.
        assertEquals(1, zero.relse_viewstudnt.getAdapter().getItemCount());
        assertTrue(shows(zero.getView(), "Anna Baker"));
        shadowOf(main).clickMenuItem(R.id.action_search);
        search_activity search = next(main, search_activity.class);
        assertTrue(shows(search.relse_viewstudnt, "Anna Baker"));
        assertFalse(shows(search.relse_viewstudnt, "Leo Evans"));
        // The row is tapped on the message tab, not in the search screen, so next watches main for
        // the started chat.
        tapRow(zero.getView(), "Anna Baker");
        Chat_activty chat = loaded(next(main, Chat_activty.class));
        assertTrue(sent(chat, "See you on Friday!"));
        assertFalse(sent(chat, "Of course, we would love to see it."));
    }

    @Test
    public void chatShowsPageOneSentAndReceived() throws Exception {
        Chat_activty chat = chatWithMia();
        // Page one holds ten messages. The delete icon shows because the chat is not empty.
        assertEquals(10, Chat_activty.adapter.getItemCount());
        assertTrue(sent(chat, "Of course, we would love to see it."));
        assertFalse(sent(chat, "See you on Friday!"));
        assertEquals(View.VISIBLE, Chat_activty.delete_chat_icon.getVisibility());
    }

    @Test
    public void scrollingUpLoadsOlderPagesUntilNextPageIsEmpty() throws Exception {
        Chat_activty chat = chatWithMia();
        // Fourteen is the ten messages of page one plus four older ones. Loading must then stop at
        // the empty next page, leaving the oldest message at index 13.
        scrollUp(chat);
        waitFor(() -> Chat_activty.adapter.getItemCount() == 14);
        assertEquals("Good morning! Mia had a great first week.", Chat_activty.chat_array.get(13).getMessage());
    }

    @Test
    public void sentMessageShowsAndDeleteEmptiesChat() throws Exception {
        Chat_activty chat = chatWithMia();
        type(chat, R.id.message__ed, "Bring wellies please");
        tap(chat, R.id.send_msg);
        waitFor(() -> text(chat.chage_recylce, "Bring wellies please") != null);
        assertTrue(sent(chat, "Bring wellies please"));
        assertEquals("", ((EditText) chat.findViewById(R.id.message__ed)).getText().toString());
        // The delete confirmation is a support AlertDialog, so it is fetched through ShadowDialog
        // rather than the framework alert shadow that dialogSays reads.
        tap(chat, R.id.delete_chat_icon);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The hidden icon shows the delete finished. The regex matches both orders of the
        // concatenated from and to ids, so no message between the two parties may remain in the
        // store in either direction.
        waitFor(() -> Chat_activty.delete_chat_icon.getVisibility() == View.GONE);
        assertEquals(0, Chat_activty.adapter.getItemCount());
        for (JSONObject m : backend.store.messages) assertFalse((m.getString("Fromid") + m.getString("Toid")).matches("201301|301201"));
    }

    @Test
    public void rebuiltMessageTabKeepsOneTabPerClass() throws Exception {
        MainActivity main = messages("Teacher");
        // Detaching and attaching builds the view again on the same fragment instance. The pager
        // must still hold two pages rather than repeating the class tabs.
        Message_fragment m = (Message_fragment) rebuildView(main);
        assertEquals(2, m.viewPager.getAdapter().getCount());
    }

    @Test
    public void messageThatFailsToSendStaysInTheBox() throws Exception {
        Chat_activty chat = chatWithMia();
        // With the backend stopped, the send gets no usable answer and the FAILED toast appears.
        // The text must stay in the box, unlike after a successful send.
        backend.stop();
        type(chat, R.id.message__ed, "Bring wellies please");
        tap(chat, R.id.send_msg);
        saysFailed();
        assertEquals("Bring wellies please", ((EditText) chat.findViewById(R.id.message__ed)).getText().toString());
    }

    private Chat_activty chatWithMia() throws Exception {
        MainActivity main = messages("Teacher");
        tapRow(page(main, Zero_fragment.class).getView(), "Mia Davis");
        return loaded(next(main, Chat_activty.class));
    }

    /**
     * RecyclerView clamps scrollBy to the list's ends, so this reaches the bottom and then the
     * very top.
     */
    private static void scrollUp(Chat_activty chat) {
        chat.chage_recylce.scrollBy(0, 100000);
        chat.chage_recylce.scrollBy(0, -100000);
    }

    private static Chat_activty loaded(Chat_activty chat) throws Exception {
        // Ten is page one's size, so reaching it means the first load finished.
        waitFor(() -> Chat_activty.adapter.getItemCount() == 10);
        return chat;
    }

    /** True when the chat shows the text in a sent row (white text), false in a received one. */
    private static boolean sent(Chat_activty chat, String msg) {
        // notNull fails the test when the text is not shown at all, instead of returning false.
        return notNull(text(chat.chage_recylce, msg)).getCurrentTextColor() == Color.WHITE;
    }

    private static SearchView searchView(search_activity s) {
        return (SearchView) ((Toolbar) s.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    private static MainActivity messages(String type) throws Exception {
        MainActivity main = home(type);
        // The tab is opened only once the "List" preference is non-empty, so it is not built
        // before that data is stored.
        waitFor(() -> !prefs().getString("List", "").isEmpty());
        tap(main, R.id.bottom_message);
        return main;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(MainActivity main, Class<T> cls) throws Exception {
        Message_fragment m = (Message_fragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The first attached page of the requested class is returned, and the test fails if there
        // is none.
        for (Fragment f : m.getChildFragmentManager().getFragments()) if (cls.isInstance(f)) return (T) f;
        throw new AssertionError(cls + " not shown");
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly. The loop condition
     * doubles as the ViewGroup check, so leaf views fall through to null.
     */
    private static TextView text(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Clicks the TextView's parent, taken as the row. The test fails if the name is not on screen.
     */
    private static void tapRow(View root, String name) {
        ((View) notNull(text(root, name)).getParent()).performClick();
    }
}
