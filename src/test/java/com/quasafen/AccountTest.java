/*
 * Drives the account-settings and change-password screens through the AppTestBase helpers, and
 * each test starts with a teacher sign-in. It checks that saved names reach both the shared
 * preferences and the backend store, and that a changed password works at the next sign-in. It
 * also checks that each empty or bad field is refused with its own Snackbar message, in the order
 * the forms check them.
 */
package com.quasafen;

import android.app.Activity;
import android.app.AlertDialog;

import com.quasafen.Untily.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account settings and change password, with the refusals of both forms. */
public class AccountTest extends AppTestBase {

    @Test
    public void accountFromMenuSavesNamesOnServerAndDevice() throws Exception {
        signInTeacher();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_account);
        // next waits until the menu tap has started an activity, and fails if that activity is not
        // Account_setting.
        Account_setting account = next(main, Account_setting.class);
        assertTrue(shows(account.findViewById(R.id.account_first_name), "Anna"));
        assertTrue(shows(account.findViewById(R.id.account_last_name), "Baker"));
        type(account, R.id.account_first_name, "Anne");
        type(account, R.id.account_last_name, "Brown");
        tap(account, R.id.account_save);
        dialogSays("Your details have been updated");
        assertEquals("Anne", prefs().getString("First_name", ""));
        assertEquals("Brown", prefs().getString("Last_name", ""));
        // The session's user name is expected to be the saved first and last names joined by one
        // space.
        assertEquals("Anne Brown", new SessionManager(account).getUserName());
        // Entry 0 of the store's users is expected to be the signed-in teacher, so its id is
        // checked before the changed names.
        JSONObject user = backend.store.users.get(0);
        assertEquals("1001", user.getString("UserID"));
        assertEquals("Anne", user.getString("UserFirstName"));
        assertEquals("Brown", user.getString("UserLastName"));
    }

    @Test
    public void accountRefusesEmptyNames() throws Exception {
        signInTeacher();
        Account_setting account = Robolectric.buildActivity(Account_setting.class).setup().get();
        // Only the first name is cleared at first. The last name is emptied only after the first
        // name is filled again, so each message shows that field's check on its own.
        type(account, R.id.account_first_name, "");
        refuses(account, R.id.account_save, "Please enter your first name.");
        type(account, R.id.account_first_name, "Anna");
        type(account, R.id.account_last_name, "");
        refuses(account, R.id.account_save, "Please enter your last name.");
    }

    @Test
    public void changePasswordThenNewPasswordSignsIn() throws Exception {
        signInTeacher();
        Account_setting account = Robolectric.buildActivity(Account_setting.class).setup().get();
        tap(account, R.id.account_change_password);
        Reset_password reset = next(account, Reset_password.class);
        type(reset, R.id.old_passedit, "teacher1");
        type(reset, R.id.new_pass_edit, "secret22");
        type(reset, R.id.confirm_password_edit, "secret22");
        tap(reset, R.id.submit_passwordbutton);
        // After OK on the success dialog, the screen is expected to finish. waitFor keeps running
        // the main looper until it does.
        dialogSays("Your password has been changed").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(reset::isFinishing);
        // signIn fails inside next unless a Welcome_page starts, so this passes only if the
        // backend now accepts the new password.
        signIn("Teacher", "teacher@school.example", "secret22");
    }

    @Test
    public void resetPasswordRefusals() throws Exception {
        signInTeacher();
        Reset_password r = Robolectric.buildActivity(Reset_password.class).setup().get();
        // Each step fills only the field named by the previous message: old, then new, then
        // length, then confirm, then match.
        refuses(r, R.id.submit_passwordbutton, "Please enter your old password");
        type(r, R.id.old_passedit, "wrong1");
        refuses(r, R.id.submit_passwordbutton, "Please enter your new password");
        type(r, R.id.new_pass_edit, "12345");
        // Five characters is one short of the six-character minimum. "123456" then moves on to the
        // confirm check.
        refuses(r, R.id.submit_passwordbutton, "Password must be at least 6 characters.");
        type(r, R.id.new_pass_edit, "123456");
        refuses(r, R.id.submit_passwordbutton, "Please enter your confirm password");
        type(r, R.id.confirm_password_edit, "654321");
        refuses(r, R.id.submit_passwordbutton, "Password not matched.");
        type(r, R.id.confirm_password_edit, "123456");
        // With every field valid, the request reaches the backend, which rejects the old password
        // typed.
        tap(r, R.id.submit_passwordbutton);
        pressOk(dialogSays("Old password is incorrect"));
        // Unlike the success path, the error must leave the screen open.
        assertFalse(r.isFinishing());
    }
}
