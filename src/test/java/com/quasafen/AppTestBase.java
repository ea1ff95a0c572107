package com.quasafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in and offers the steps a user takes: sign in,
 * tap, type, and wait for the app's background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;
    /** The toast the app shows when a request gets no usable answer. */
    protected static final String FAILED = "Something went wrong. Please try again.";

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, while the app's background tasks work. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Waits for the screen that the activity starts and brings it up. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the role on login_type and signs in through Login; returns the Welcome_page. */
    protected static Welcome_page signIn(String type, String email, String password) throws Exception {
        login_type role = Robolectric.buildActivity(login_type.class).setup().get();
        tap(role, type.equals("Teacher") ? R.id.teacher_layout : R.id.Student_layout);
        Login login = next(role, Login.class);
        type(login, R.id.email_editext, email);
        type(login, R.id.edite_password, password);
        tap(login, R.id.login_button);
        return next(login, Welcome_page.class);
    }

    /** Signs in the seed teacher or student and goes on from the Welcome_page to MainActivity. */
    protected static MainActivity home(String type) throws Exception {
        Welcome_page welcome = type.equals("Teacher") ? signIn(type, "teacher@school.example", "teacher1")
                : signIn(type, "student@school.example", "student1");
        tap(welcome, R.id.continu_main);
        return next(welcome, MainActivity.class);
    }

    protected static void signInTeacher() throws Exception {
        signIn("Teacher", "teacher@school.example", "teacher1");
    }

    protected static void signInStudent() throws Exception {
        signIn("Student", "student@school.example", "student1");
    }

    /** True when some TextView under the view shows exactly this text. */
    protected static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps the button and waits for the red Snackbar with this text. */
    protected static void refuses(Activity a, int button, String message) throws Exception {
        tap(a, button);
        waitFor(() -> shows(a.getWindow().getDecorView(), message));
    }

    /** Waits for the alert dialog with this message. */
    protected static AlertDialog dialogSays(String message) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses the dialog's OK and lets what it does run. */
    protected static void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at this position, the list laid out tall enough for all its rows. */
    protected static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the toast that says a request failed. */
    protected static void saysFailed() throws Exception {
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the app's background requests finish for a moment, running what they post. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Detaches and attaches the tab's fragment, as on a return from the back stack: the same instance builds its view again. */
    protected static Fragment rebuildView(MainActivity main) {
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.main_container);
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    protected static <T> T notNull(T t) {
        assertNotNull(t);
        return t;
    }
}
