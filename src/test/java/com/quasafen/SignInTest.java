/*
 * Drives the sign-in screens under Robolectric against the backend the base class runs: the splash
 * screen, the teacher/student choice, Login, Forgot_password, Signup and Welcome_page. Each test
 * builds its first screen, then types into fields and taps views through inherited helpers. It
 * then checks the next activity started, the dialog shown, the shared preferences written, or the
 * backend's stored users. The role chosen on login_type is kept in the "Type" preference, so tests
 * pick it first: by a real tap through login(), or, for Signup, by writing the preference
 * directly.
 */
package com.quasafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quasafen.Untily.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, role, sign in, forgot password, sign up, welcome; and the rules of their forms. */
public class SignInTest extends AppTestBase {

    @Test
    public void launchOpensRoleChoiceSignedOutAndHomeSignedIn() throws Exception {
        // With nothing stored, the splash screen leads to the role choice; the same launch after
        // signInTeacher leads straight to MainActivity instead.
        next(Robolectric.buildActivity(Splash_screen.class).setup().get(), login_type.class);
        signInTeacher();
        next(Robolectric.buildActivity(Splash_screen.class).setup().get(), MainActivity.class);
    }

    @Test
    public void choosingTeacherOrStudentStoresTypeForLogin() throws Exception {
        login_type role = Robolectric.buildActivity(login_type.class).setup().get();
        // The tap writes the role before Login opens, and Login's title and picture then follow
        // it.
        tap(role, R.id.teacher_layout);
        assertEquals("Teacher", prefs().getString("Type", ""));
        Login login = next(role, Login.class);
        assertTrue(shows(login.findViewById(R.id.textView2), "Login As A Teacher"));
        ImageView image = login.findViewById(R.id.user_image_draw);
        // getCreatedFromResId confirms the picture was built from the teacher mipmap, not merely
        // that some drawable is set.
        assertEquals(R.mipmap.teacher, shadowOf(image.getDrawable()).getCreatedFromResId());
        // The same login_type instance is tapped again, so this overwrites "Type" and the next
        // Login shows the student title.
        tap(role, R.id.Student_layout);
        assertEquals("Student", prefs().getString("Type", ""));
        assertTrue(shows(next(role, Login.class).findViewById(R.id.textView2), "Login As A Student"));
    }

    @Test
    public void signInStoresSessionAndSendsPushToken() throws Exception {
        signInTeacher();
        // The session is read through a separate SessionManager built on an unrelated Activity, so
        // the signed-in state is not held only inside Login.
        SessionManager session = new SessionManager(Robolectric.buildActivity(Activity.class).get());
        assertTrue(session.isLoggedIn());
        assertEquals("1001", session.getUserId());
        // The session name "Anna Baker" matches the stored first and last names joined by a space.
        assertEquals("Anna Baker", session.getUserName());
        assertEquals("Anna", prefs().getString("First_name", ""));
        assertEquals("Baker", prefs().getString("Last_name", ""));
        assertTrue(prefs().getString("Assigned_class", "").contains("Sunflower"));
        // Sign-in also sends the device's current Firebase token, which must end up on backend
        // user 1001.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), user("1001").getString("Token"));
        // A teacher gets TeacherId 201, and the StudentId key is absent; a null default tells a
        // missing key apart from an empty string.
        assertEquals("201", prefs().getString("TeacherId", ""));
        assertNull(prefs().getString("StudentId", null));
    }

    @Test
    public void studentStoresStudentIdNotTeacherId() throws Exception {
        // The student case mirrors the teacher one: StudentId 301 is stored and TeacherId is
        // absent.
        signInStudent();
        assertEquals("301", prefs().getString("StudentId", ""));
        assertNull(prefs().getString("TeacherId", null));
    }

    @Test
    public void signInRefusedByServerShowsItsMessage() throws Exception {
        Login login = login("Teacher");
        type(login, R.id.email_editext, "teacher@school.example");
        type(login, R.id.edite_password, "wrong1");
        tap(login, R.id.login_button);
        // The backend answers but refuses, and its own message is shown as-is; no screen starts
        // and no session is stored.
        dialogSays("Invalid email or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void signInWithoutAnAnswerSaysItFailed() throws Exception {
        Login login = login("Teacher");
        // Stopping the backend after Login is built means only the sign-in request finds no
        // server, so a generic failure is shown instead of a server message.
        backend.stop();
        type(login, R.id.email_editext, "teacher@school.example");
        type(login, R.id.edite_password, "teacher1");
        tap(login, R.id.login_button);
        saysFailed();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginRefusesEmptyEmailBadEmailAndEmptyPassword() throws Exception {
        Login login = login("Teacher");
        // Each refusal names only the first field that fails, so the fields are filled one at a
        // time; "teacher@" has no domain and fails the format check.
        refuses(login, R.id.login_button, "Please enter your email address.");
        type(login, R.id.email_editext, "teacher@");
        refuses(login, R.id.login_button, "Please enter valid email address.");
        type(login, R.id.email_editext, "teacher@school.example");
        refuses(login, R.id.login_button, "Please enter your password.");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordShowsServerMessage() throws Exception {
        Login login = login("Teacher");
        tap(login, R.id.forgot_password);
        Forgot_password forgot = next(login, Forgot_password.class);
        type(forgot, R.id.forgo_email, "teacher@school.example");
        tap(forgot, R.id.forgot_button);
        // The reset message echoes the typed address, and the screen is expected to finish once OK
        // is pressed.
        dialogSays("Password reset instructions have been sent to teacher@school.example")
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(forgot::isFinishing);
    }

    @Test
    public void forgotPasswordRefusals() throws Exception {
        Forgot_password forgot = Robolectric.buildActivity(Forgot_password.class).setup().get();
        refuses(forgot, R.id.forgot_button, "Please enter your email address.");
        type(forgot, R.id.forgo_email, "nobody");
        refuses(forgot, R.id.forgot_button, "Please enter valid email address.");
        type(forgot, R.id.forgo_email, "nobody@school.example");
        tap(forgot, R.id.forgot_button);
        // An unknown address gets the server's refusal, and unlike the success case the screen
        // stays open after OK.
        pressOk(dialogSays("No account found for this email"));
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void signUpFromLoginThenSignInWithNewAccount() throws Exception {
        Login login = login("Student");
        // On Login the toolbar text is the link to Signup.
        tap(login, R.id.login_toolbar_text);
        Signup signup = next(login, Signup.class);
        type(signup, R.id.signup_first_name, "Ivy");
        type(signup, R.id.signup_last_name, "Jones");
        type(signup, R.id.signup_email, "ivy@school.example");
        type(signup, R.id.signup_password, "ivypass");
        tap(signup, R.id.signup_button);
        dialogSays("Your account has been created. Please sign in.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(signup::isFinishing);
        // The new account signs in at once as a student, which stores its first name and a
        // StudentId.
        signIn("Student", "ivy@school.example", "ivypass");
        assertEquals("Ivy", prefs().getString("First_name", ""));
        assertTrue(prefs().contains("StudentId"));
    }

    @Test
    public void signupRefusals() throws Exception {
        // "Type" is written directly because Signup is built here without going through the role
        // screen.
        prefs().edit().putString("Type", "Teacher").commit();
        Signup s = Robolectric.buildActivity(Signup.class).setup().get();
        refuses(s, R.id.signup_button, "Please enter your first name.");
        type(s, R.id.signup_first_name, "Ivy");
        refuses(s, R.id.signup_button, "Please enter your last name.");
        type(s, R.id.signup_last_name, "Jones");
        refuses(s, R.id.signup_button, "Please enter your email address.");
        type(s, R.id.signup_email, "ivy");
        refuses(s, R.id.signup_button, "Please enter valid email address.");
        // A well-formed address that already has an account passes the local checks, so only the
        // password rules remain before the request.
        type(s, R.id.signup_email, "teacher@school.example");
        refuses(s, R.id.signup_button, "Please enter your password.");
        type(s, R.id.signup_password, "12345");
        // Five characters is one short of the six-character minimum; "123456" passes.
        refuses(s, R.id.signup_button, "Password must be at least 6 characters.");
        type(s, R.id.signup_password, "123456");
        tap(s, R.id.signup_button);
        // The server refuses the duplicate address, and Signup stays open.
        pressOk(dialogSays("This email is already registered"));
        assertFalse(s.isFinishing());
    }

    @Test
    public void welcomeContinueOpensHome() throws Exception {
        Welcome_page welcome = signIn("Teacher", "teacher@school.example", "teacher1");
        // Continue opens MainActivity and also finishes the welcome screen.
        tap(welcome, R.id.continu_main);
        next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
    }

    /**
     * Goes through login_type as a user would, so "Type" is set by the tile tap rather than by the
     * test.
     */
    private static Login login(String role) throws Exception {
        login_type types = Robolectric.buildActivity(login_type.class).setup().get();
        tap(types, role.equals("Teacher") ? R.id.teacher_layout : R.id.Student_layout);
        return next(types, Login.class);
    }

    /**
     * Linear search of the backend's stored users by the UserID string; returns null when none
     * matches.
     */
    private JSONObject user(String id) throws Exception {
        for (JSONObject u : backend.store.users) if (u.getString("UserID").equals(id)) return u;
        return null;
    }
}
