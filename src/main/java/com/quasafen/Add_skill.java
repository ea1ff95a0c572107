/*
 * Activity where a teacher picks a feedback option from a spinner, writes text, and submits
 * feedback for a student. onCreate reads the teacher, class, student and feedback-type values from
 * the "MyPrefs" preferences and starts feeback_list. That task posts StudentId, FeedbackType and
 * ClassId to Appurl.Feedback_option, fills two parallel lists from the reply, binds the spinner
 * and wires the submit button. Submit starts teat_feedback, which posts the chosen option id and
 * the text to Appurl.Givefeedback. Both tasks show and dismiss the same shared ProgressDialog.
 */
package com.quasafen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Modal.Story_modal;
import com.quasafen.Untily.SessionManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_skill extends AppCompatActivity {
    Spinner Skill_add;
    LinearLayout full_layout;
    RelativeLayout no_notifcation,skill_layout;
    /**
     * Option ids, kept index-aligned with fedbackoption: entry i of each list describes the same
     * option, so a spinner position can be used directly as an index here.
     */
    ArrayList<String> fedbackid = new ArrayList<>();
    List<String> fedbackoption = new ArrayList<String>();
    String response;
    SharedPreferences preferences;
    ProgressDialog dialog;
    EditText give_feedback;
    /**
     * Id of the option currently selected in the spinner; it is set only by the selection listener
     * and sent as the FeedbackId part on submit.
     */
    String id;
    String Teacher_id;
    Button submit_skill;
    String class_id,student_id;
    /**
     * Feedback_id and Feedback_type come from preferences in onCreate, and give_feedback_str is
     * captured on each submit click before the submit task reads it.
     */
    String Feedback_id,Feedback_type,give_feedback_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_skill);
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Teacher_id=preferences.getString("TeacherId","");
        class_id=preferences.getString("class_id","");
        student_id=preferences.getString("Student_id","");
        Feedback_id=preferences.getString("Feedback_id","");
        Feedback_type=preferences.getString("Feedback_type","");


        // One non-cancelable dialog is reused by both tasks, so the screen is blocked from each
        // task's onPreExecute until its onPostExecute dismisses it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..");
        dialog.setCancelable(false);
        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView login_toolbar=findViewById(R.id.login_toolbar_text);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("Add Skill");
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
        full_layout=findViewById(R.id.full_layout);
        no_notifcation=findViewById(R.id.no_notifcation);
        skill_layout=findViewById(R.id.skill_layout);
        Skill_add=findViewById(R.id.skill_add);
        give_feedback=findViewById(R.id.give_feedback);
        submit_skill=findViewById(R.id.submit_skill);
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        response = preferences.getString("Response", "");
        // The option list is fetched only after every view field is assigned, because
        // onPostExecute touches the layouts, spinner and button.
        new feeback_list().execute();

    }

    /**
     * Parses the cached "Response" string as a top-level JSON array and appends each FeedbackTitle
     * and FeedbackId at matching indexes; a JSONException stops the loop, keeping the entries
     * already added.
     */
    public void json() {
        try {
            JSONArray json = new JSONArray(response);
            for (int i = 0; i < json.length(); i++) {
                JSONObject option_obj = json.getJSONObject(i);
                fedbackoption.add(option_obj.getString("FeedbackTitle"));
                fedbackid.add(option_obj.getString("FeedbackId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class feeback_list extends AsyncTask<String, String, String> {
        String data;
        File file;
        HttpClient httpclient;
        org.apache.http.client.methods.HttpPost httppost;
        HttpResponse response;
        ProgressDialog p;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                reqEntity.addPart("StudentId", new StringBody(student_id));
                reqEntity.addPart("FeedbackType", new StringBody(Feedback_type));
                reqEntity.addPart("ClassId", new StringBody(class_id));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Feedback_option);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // The body is read only on status 200; other codes are just logged.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity resEntity = response.getEntity();
                    data = EntityUtils.toString(resEntity);
                    Log.e("jsondata", "Feedback " + data.toString());

                } else {
                    Log.e("data", " 0else");

                }
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }


        /**
         * Expects an object whose "fb_options" array holds FeedbackId and FeedbackTitle pairs. For
         * example, two entries A/10 and B/20 give options [A, B] and ids [10, 20]. An empty array
         * shows the no_notifcation view and hides full_layout.
         */
        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            System.out.println("Feedback" + data);
            dialog.dismiss();
            try {
                JSONObject jobj=new JSONObject(data);
                JSONArray json=jobj.getJSONArray("fb_options");
                if(json.length()==0){
                    no_notifcation.setVisibility(View.VISIBLE);
                    full_layout.setVisibility(View.GONE);
                }else {
                    no_notifcation.setVisibility(View.GONE);
                    full_layout.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < json.length(); i++) {
                    JSONObject option_obj = json.getJSONObject(i);
                    Story_modal pd = new Story_modal();
                    pd.setFeedbackId_list_id(option_obj.getString("FeedbackId"));
                    pd.setFeedbackTitle_list(option_obj.getString("FeedbackTitle"));
                    // Title and id are appended in the same iteration, which keeps the two lists
                    // index-aligned for the selection listener.
                    fedbackoption.add(option_obj.getString("FeedbackTitle"));
                    fedbackid.add(option_obj.getString("FeedbackId"));
                }
            } catch (Exception e) {
                // A failed request leaves data null: when no option could be read, it shows the
                // empty-state view instead of the form, as an empty list does.
                if (fedbackoption.isEmpty()) {
                    no_notifcation.setVisibility(View.VISIBLE);
                    full_layout.setVisibility(View.GONE);
                }
                e.printStackTrace();
            }

            // The adapter and button are wired after the try/catch, so they are set up even when
            // parsing failed; the spinner then shows only what was parsed, possibly nothing.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Add_skill.this, android.R.layout.simple_spinner_item, fedbackoption);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Skill_add.setAdapter(dataAdapter);
            Skill_add.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                    parent.getItemAtPosition(position).toString();
                    // With the options from the example above, choosing position 1 sets id to
                    // "20". A spinner with items also reports its initial position 0, so id is
                    // normally set before any click.
                    id =fedbackid.get(position);
                    Log.e("ID", id);

                }

                public void onNothingSelected(AdapterView<?> adapterView) {
                    return;
                }
            });
            submit_skill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    give_feedback_str=give_feedback.getText().toString();
                    // Only an exactly empty string is rejected. Text of spaces passes. The
                    // rejected case raises the keyboard on the field and shows a red snackbar on
                    // skill_layout.
                    if (give_feedback_str.equals("")){
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.
                                INPUT_METHOD_SERVICE);
                        imm.showSoftInput(give_feedback, InputMethodManager.SHOW_IMPLICIT);
                        Snackbar snackbar = Snackbar.make(skill_layout, "Please enter your feedback.", Snackbar.LENGTH_LONG);
                        View snackauthBarView = snackbar.getView();
                        snackauthBarView.setBackgroundColor(Color.RED);
                        snackbar.show();
                    }else {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(skill_layout.getWindowToken(), 0);
                        // A fresh task is created per click because an AsyncTask instance can be
                        // executed only once; each valid click sends another request.
                        new teat_feedback().execute();
                    }
                }
            });
        }
    }

    private class teat_feedback extends AsyncTask<String, String, String> {
        String data;
        File file;
        HttpClient httpclient;
        org.apache.http.client.methods.HttpPost httppost;
        HttpResponse response;
        ProgressDialog p;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        /**
         * Sends the selected option id, the typed text, a fixed FeedbackBy value of "1", the
         * feedback type and the session user id, along with the student, teacher and class ids.
         * The status and null handling is the same as in feeback_list.doInBackground.
         */
        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                reqEntity.addPart("StudentId", new StringBody(student_id));
                reqEntity.addPart("TeacherId", new StringBody(Teacher_id));
                reqEntity.addPart("ClassId", new StringBody(class_id));
                reqEntity.addPart("FeedbackId", new StringBody(id));
                reqEntity.addPart("FeedDescription", new StringBody(give_feedback_str));
                reqEntity.addPart("FeedbackBy", new StringBody("1"));
                reqEntity.addPart("FeedbackType", new StringBody(Feedback_type));
                // The user id is read from SessionManager at send time, not from the preferences
                // read in onCreate.
                reqEntity.addPart("UserId",new StringBody(new SessionManager(Add_skill.this).getUserId()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Givefeedback);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity resEntity = response.getEntity();
                    data = EntityUtils.toString(resEntity);
                    Log.e("jsondata", "Singup " + data.toString());

                } else {
                    Log.e("data", " 0else");

                }
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }


        /**
         * The reply must be an object with "response" and "message" keys. A null body (failed
         * request), malformed JSON or a missing key all land in the catch, which logs and shows
         * the request_failed toast.
         */
        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            System.out.println("responseee" + data);
            dialog.dismiss();
            JSONObject jObj = null;
            try {
                jObj = new JSONObject(data);
                // Success is a "response" value of "t" in any letter case; any other value is
                // treated as a refusal and shown with the server's message.
                if (jObj.getString("response").equalsIgnoreCase("t")) {
                    // The static resume flag on Teacher_give_feedbak is cleared before this screen
                    // closes.
                    Teacher_give_feedbak.resume = false;
                    AlertDialog alertDialog = new AlertDialog.Builder(Add_skill.this).create();
                    // On success the dialog cannot be cancelled, so its OK button, which calls
                    // finish(), is the only way to close it.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();

                       }
                    });

                    alertDialog.show();
                } else {


                    // On refusal the dialog is cancelable and OK only dismisses it, so the user
                    // stays on the form with the text intact and can submit again.
                    AlertDialog alertDialog = new AlertDialog.Builder(Add_skill.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });

                    alertDialog.show();
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e);
                Toast.makeText(Add_skill.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
