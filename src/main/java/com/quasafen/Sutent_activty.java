/*
 * Shows one student's feedback for a chosen day. It reads the student id, class id and class name
 * from the MyPrefs preferences, posts them with a yyyy-MM-dd date to the Student_Feedback
 * endpoint, and fills two four-column grids from the JSON reply, one for positive entries and one
 * for improvement entries. onCreate sets up the views and starts the first request for today.
 * Picking a date rewrites formattedDate, clears both lists and starts the request again. The
 * background task reads and writes activity fields (formattedDate, the ids, the shared progress
 * dialog and both lists), so each request is started only after the lists are cleared.
 */
package com.quasafen;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Adapter_package.Student_improvment_feedback;
import com.quasafen.Adapter_package.Student_postive_feedback;
import com.quasafen.Modal.Postive_modal;
import com.quasafen.Untily.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Sutent_activty extends AppCompatActivity {
    SharedPreferences preferences;
    Postive_modal postive_modal;
    CircleImageView stundet_image_draw;
    RelativeLayout user_layout;
    /**
     * formattedDate holds the yyyy-MM-dd date that the next request sends; onCreate sets it and
     * the date listener replaces it.
     */
    String formattedDate, class_id, id, Class_name;
    ImageView stundet_cal;
    TextView stud_date, studnet_class, text_mess, count_postive, count_negtive;
    /**
     * onPostExecute appends to both lists and then hands them to the grid adapters. They are
     * emptied before every request, so entries from an earlier date do not pile up.
     */
    ArrayList<Postive_modal> prostive_array = new ArrayList<Postive_modal>();
    ArrayList<Postive_modal> improvment_array = new ArrayList<Postive_modal>();
    /**
     * Its only job is to pair showDialog with the matching case in onCreateDialog.
     */
    static final int DATE_PICKER_ID = 1111;
    /**
     * Together with mmonth and mday, this holds the last picked date, with a 0-based month as
     * Calendar uses, and it sets where the picker opens.
     */
    private int myear;
    private int mday;
    private int mmonth;
    /**
     * A single progress dialog serves every request task. It cannot be cancelled, so the screen
     * stays blocked until onPostExecute dismisses it.
     */
    ProgressDialog dialog;
    RecyclerView postive_recylce, nagtive_recylce;
    RelativeLayout postive_skil_layout, nagtive_skill_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sutent_activty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView login_toolbar = findViewById(R.id.login_toolbar_text);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Report card");
        login_toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        prostive_array.clear();
        improvment_array.clear();
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        // Missing keys fall back to empty strings, which are then sent as empty form parts rather
        // than failing here.
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        class_id = preferences.getString("class_id", "");
        id = preferences.getString("StudentId", "");
        Class_name = preferences.getString("Class_name", "");


        user_layout = findViewById(R.id.user_layout);
        stundet_image_draw = findViewById(R.id.stundet_image_draw);
        stud_date = findViewById(R.id.stud_date);
        studnet_class = findViewById(R.id.studnet_class);
        text_mess = findViewById(R.id.text_mess);
        stundet_cal = findViewById(R.id.stundet_cal);
        count_postive = findViewById(R.id.count_postive);
        count_negtive = findViewById(R.id.count_negtive);
        postive_skil_layout = findViewById(R.id.postive_skil_layout);
        nagtive_skill_layout = findViewById(R.id.nagtive_skill_layout);
        postive_recylce = findViewById(R.id.postive_recylce);
        nagtive_recylce = findViewById(R.id.nagtive_recylce);
        // Each grid shows four cells per row. Each RecyclerView gets its own manager, because a
        // LayoutManager can be attached to only one RecyclerView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        postive_recylce.setLayoutManager(gridLayoutManager);
        postive_recylce.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 4);
        nagtive_recylce.setLayoutManager(gridLayoutManager1);
        nagtive_recylce.setHasFixedSize(true);

        // The profile image URL comes from SessionManager; Glide shows a half-size thumbnail first
        // and caches both the source and the resized image on disk.
        Glide.with(this).load(new SessionManager(this).getUserimage()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(stundet_image_draw);
        studnet_class.setText(Class_name);

        // Today's date seeds the picker fields, so the first time the dialog opens it shows today.
        Calendar c = Calendar.getInstance();
        myear = c.get(Calendar.YEAR);
        mmonth = c.get(Calendar.MONTH);
        mday = c.get(Calendar.DAY_OF_MONTH);
        Calendar c1 = Calendar.getInstance();
        System.out.println("Current time => " + c1.getTime());
        // The initial request date uses yyyy-MM-dd with zero padding. Round-tripping it through
        // inputFormat and outputFormat only produces the display label.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        formattedDate = df.format(c1.getTime());
        String outputPattern = "EEE,dd MMM,yyyy";
        String inputPattern = "yyyy-MM-dd";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        try {

            stud_date.setText(outputFormat.format(inputFormat.parse(formattedDate)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The first request starts only after formattedDate is set, because doInBackground reads
        // that field.
        new studnet_deatail().execute();
        stundet_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_PICKER_ID);

            }
        });


    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                // The picker opens on the stored year, month and day. Activity keeps this dialog
                // after the first showDialog, so later taps reopen the same instance with the date
                // the user last set.
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener, myear, mmonth, mday);
                // Setting the upper bound to now stops a future day from being picked.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                return datePickerDialog;

        }
        // Any other id gets no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // The picked values are kept so the fields match the dialog.
            myear = selectedYear;
            mmonth = selectedMonth;
            mday = selectedDay;
            // Calendar months are 0-based, so 1 is added. Fields are zero-padded, so picking
            // month index 2, day 5 gives "yyyy-03-05".
            stud_date.setText(String.format(Locale.US, "%d-%02d-%02d", myear, mmonth + 1, mday));
            // formattedDate keeps this string, and that is what doInBackground sends as Date and
            // stores in preferences, in the same yyyy-MM-dd form built in onCreate.
            formattedDate = stud_date.getText().toString();
            String outputPattern = "EEE,dd MMM,yyyy";
            String inputPattern = "yyyy-MM-dd";
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            try {

                // The label is then redrawn as "EEE,dd MMM,yyyy".
                stud_date.setText(outputFormat.format(inputFormat.parse(formattedDate)));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Both lists are cleared before the new request, so the grids show only the new date's
            // entries.
            prostive_array.clear();
            improvment_array.clear();
            new studnet_deatail().execute();

        }
    };

    private class studnet_deatail extends AsyncTask<String, String, String> {
        ProgressDialog p;
        HttpClient httpclient;
        File file;
        HttpPost httppost;
        /**
         * Each execute builds a new task, so data starts null. It stays null if the status is not
         * 200 or the request throws.
         */
        String data;
        HttpResponse response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the main thread before doInBackground, so the spinner is up before the
            // network call begins.
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request is a multipart form with four text parts, each built from the current
            // activity fields.
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                reqEntity.addPart("StudentId", new StringBody(id));
                reqEntity.addPart("Date", new StringBody(formattedDate));
                reqEntity.addPart("ClassId", new StringBody(class_id));
                reqEntity.addPart("UserId", new StringBody(new SessionManager(Sutent_activty.this).getUserId()));
                // The chosen date is saved under formattedDate before the request is sent,
                // whatever its outcome. commit writes synchronously, which is acceptable here
                // because this runs off the main thread.
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("formattedDate", formattedDate);
                edit.commit();
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Student_Feedback);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // Only a 200 reply reads the body into data; any other status leaves it null.
                if (response.getStatusLine().getStatusCode() == 200) {

                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "Singup " + data.toString());
                } else {

                    Log.e("data", " 0else");
                }
                // The connection manager is shut down to free the connections, but this line is
                // reached only if execute did not throw.
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissing the dialog first clears the spinner on both the success and the failure
            // paths.
            dialog.dismiss();

            try {
                // This parses the field data, which is the same value as s. A null or non-JSON
                // body, or any missing key below, lands in the catch, which shows the
                // request_failed toast.
                JSONObject jObj = new JSONObject(data);
                String status = jObj.getString("response");
                // The server marks success with a response value of "t", compared without regard
                // to case.
                if (status.equalsIgnoreCase("t")) {
                    user_layout.setVisibility(View.VISIBLE);
                    // The reply is expected to carry userdata.Feedback.positive/improvements, the
                    // grid entries, and userdata.Feedback_list.positive_list/improvements_list,
                    // which are used only for counts.
                    JSONObject userdata = jObj.getJSONObject("userdata");
                    JSONObject Feedback = userdata.getJSONObject("Feedback");
                    JSONObject Feedback_list = userdata.getJSONObject("Feedback_list");
                    JSONArray positive_list = Feedback_list.getJSONArray("positive_list");
                    JSONArray improvements_list = Feedback_list.getJSONArray("improvements_list");
                    JSONArray positive = Feedback.getJSONArray("positive");
                    JSONArray improvements = Feedback.getJSONArray("improvements");
                    // For example, with 3 positive_list items and 1 improvements_list item, the
                    // message reads "You've got 3 positive and 1 negative feedback".
                    String lent = String.valueOf(positive_list.length());
                    String nlent = String.valueOf(improvements_list.length());
                    text_mess.setText("You've got " + lent + " positive and " + nlent + " negative feedback");
                    // Whether the section is hidden and shows "0" depends on Feedback.positive.
                    // The non-zero count, however, shows the length of
                    // Feedback_list.positive_list, for example "+ 3".
                    if (positive.length() == 0) {
                        count_postive.setText("0");
                        postive_skil_layout.setVisibility(View.GONE);
                    } else {
                        count_postive.setText("+ " + positive_list.length());
                        postive_skil_layout.setVisibility(View.VISIBLE);
                    }
                    // The improvements side follows the same split: the hide test uses
                    // Feedback.improvements, while the "- n" label uses the improvements_list
                    // length.
                    if (improvements.length() == 0) {
                        count_negtive.setText("0");
                        nagtive_skill_layout.setVisibility(View.GONE);
                    } else {
                        count_negtive.setText("- " + improvements_list.length());
                        nagtive_skill_layout.setVisibility(View.VISIBLE);
                    }


                    // Each positive entry becomes one grid cell, and all five string fields must
                    // exist, otherwise getString throws into the catch.
                    for (int a = 0; a < positive.length(); a++) {
                        JSONObject post_obj = positive.getJSONObject(a);
                        postive_modal = new Postive_modal();
                        postive_modal.setFeedbackLogo(post_obj.getString("FeedbackLogo"));
                        postive_modal.setFeedbackTitle(post_obj.getString("FeedbackTitle"));
                        postive_modal.setFeedbackType(post_obj.getString("FeedbackType"));
                        postive_modal.setFeedcount(post_obj.getString("feedcount"));
                        postive_modal.setFeedbackId(post_obj.getString("FeedbackId"));
                        prostive_array.add(postive_modal);
                    }
                    for (int a = 0; a < improvements.length(); a++) {
                        JSONObject improvement_obj = improvements.getJSONObject(a);
                        // Improvement entries reuse the same model class but fill its
                        // improvements_* setters, which are the fields the improvement adapter is
                        // given.
                        postive_modal = new Postive_modal();
                        postive_modal.setImprovements_feedbackLogo(improvement_obj.getString("FeedbackLogo"));
                        postive_modal.setImprovements_feedbackTitle(improvement_obj.getString("FeedbackTitle"));
                        postive_modal.setImprovements_feedbackType(improvement_obj.getString("FeedbackType"));
                        postive_modal.setImprovements_feedcount(improvement_obj.getString("feedcount"));
                        postive_modal.setImprovements_feedbackid(improvement_obj.getString("FeedbackId"));
                        improvment_array.add(postive_modal);
                    }


                } else {
                    // Any other status shows the layout with zero counts and hides both sections,
                    // leaving the just-cleared lists empty.
                    user_layout.setVisibility(View.VISIBLE);
                    text_mess.setText("You've no positive and negative feedback for particular date");
                    postive_skil_layout.setVisibility(View.GONE);
                    nagtive_skill_layout.setVisibility(View.GONE);
                    count_postive.setText("0");
                    count_negtive.setText("0");
                }

            } catch (Exception e) {
                Log.e("Exception", e + "");
                Toast.makeText(Sutent_activty.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
            // The adapters are rebuilt after every run, even a failed one. After a failure the
            // grids show the lists as cleared before the request, which means empty.
            Student_postive_feedback student_postive_feedback = new Student_postive_feedback(prostive_array, Sutent_activty.this);
            postive_recylce.setAdapter(student_postive_feedback);
            Student_improvment_feedback student_improvment_feedback = new Student_improvment_feedback(improvment_array, Sutent_activty.this);
            nagtive_recylce.setAdapter(student_improvment_feedback);
        }
    }
}
