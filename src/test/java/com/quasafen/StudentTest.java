/*
 * Signs in as the student and checks the home tab's greeting and its links to Account_setting and
 * Sutent_activty. It then checks the report screen's feedback counts and tiles, and
 * Feedvack_detail opened from a tile. report() reaches the report screen through real taps and
 * waits for the positive list's adapter, since counts and tiles fill in after the screen is built.
 */
package com.quasafen;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The student's home, report card and feedback detail. */
public class StudentTest extends AppTestBase {

    @Test
    public void studentHomeWelcomesAndOpensSettingsAndReport() throws Exception {
        MainActivity main = home("Student");
        tap(main, R.id.bottom_home);
        assertTrue(shows(main.findViewById(R.id.student_name), "Welcome Mia Davis"));
        assertTrue(shows(main.findViewById(R.id.student_class_name), "Sunflower Class"));
        tap(main, R.id.edit_profile);
        next(main, Account_setting.class);
        tap(main, R.id.student_report);
        next(main, Sutent_activty.class);
    }

    @Test
    public void reportCardShowsTodayAndThePickedDay() throws Exception {
        Sutent_activty report = report();
        // Today's data gives 2 positive and 1 negative, and the positive count is shown as "+ 2".
        assertEquals("You've got 2 positive and 1 negative feedback", report.text_mess.getText().toString());
        assertEquals("+ 2", report.count_postive.getText().toString());
        tap(report, R.id.stundet_cal);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Choosing three days ago in the DatePickerDialog reloads the report for that day, with 1
        // positive and 1 negative.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> report.text_mess.getText().toString().equals("You've got 1 positive and 1 negative feedback"));
        // The picked day is stored under "formattedDate" in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), prefs().getString("formattedDate", ""));
        assertEquals(1, report.postive_recylce.getAdapter().getItemCount());
        assertTrue(shows(row(report.postive_recylce, 0), "Team Player"));
    }

    @Test
    public void tileOpensFeedbackDetailWithThatDaysEntries() throws Exception {
        Sutent_activty report = report();
        // Today's first positive tile is Good Listener, and its detail lists that day's single
        // entry.
        View tile = row(report.postive_recylce, 0);
        assertTrue(shows(tile, "Good Listener"));
        tile.performClick();
        Feedvack_detail detail = next(report, Feedvack_detail.class);
        waitFor(() -> detail.skill_nagtive_deatail.getAdapter() != null);
        assertEquals(1, detail.skill_nagtive_deatail.getAdapter().getItemCount());
        assertTrue(shows(row(detail.skill_nagtive_deatail, 0), "Followed every step of the song game."));
    }

    /**
     * Home tab first, then the report link.
     */
    private static Sutent_activty report() throws Exception {
        MainActivity main = home("Student");
        tap(main, R.id.bottom_home);
        tap(main, R.id.student_report);
        Sutent_activty report = next(main, Sutent_activty.class);
        waitFor(() -> report.postive_recylce.getAdapter() != null);
        return report;
    }
}
