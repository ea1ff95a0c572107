/*
 * Activity where a logged-in user types feedback and posts it, with ids from the "MyPrefs"
 * preferences, to the feedback endpoint. Creating it starts the deleted task, an account check
 * that refreshes stored session data on success or, on a negative answer, shows a dialog whose OK
 * runs Signout. Pressing submit with non-empty text runs teat_feedback, which sends a multipart
 * form and shows the server's message in a dialog. teat_feedback and Signout both show and dismiss
 * the activity's one progress dialog. Each task keeps the response body in its own data field, and
 * its onPostExecute parses that field.
 */
package com.quasafen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Untily.SessionManager;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Teacher_give_feedbak extends AppCompatActivity {
    Button submit_feedback;
    RelativeLayout give_feedback;
    ProgressDialog dialog;
    // Data save into devices
    SharedPreferences preferences;
    /**
     * Each is read once in onCreate, and a missing key gives "". Values that the deleted task
     * rewrites later do not reach these fields until the activity is created again.
     */
    String Teacher_id, class_id, student_id,Feedback_id,Feedback_type;
    EditText  feedbakc_value;
    /**
     * Set on the main thread when submit is pressed and read by teat_feedback on its background
     * thread, so it must be assigned before the task is executed.
     */
    String feedbakc_str;
    /**
     * Static, so one value is shared by every instance and outlives the activity. It is set false
     * only after the server accepts the feedback.
     */
    public static boolean resume = true;
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_give_feedbak);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title_toolbar=findViewById(R.id.login_toolbar_text);
        title_toolbar.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        // The up arrow shown here is wired below to onBackPressed, so it acts like the system back
        // key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                onBackPressed();
            }
        });
        feedbakc_value=findViewById(R.id.feedbakc_value);
        submit_feedback=findViewById(R.id.submit_feedback);
        give_feedback=findViewById(R.id.give_feedback);
        preferences=getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Teacher_id=preferences.getString("TeacherId","");
        class_id=preferences.getString("class_id","");
        student_id=preferences.getString("Student_id","");
        Feedback_id=preferences.getString("Feedback_id","");
        Feedback_type=preferences.getString("Feedback_type","");
        // A single non-cancelable dialog, shown by two of the tasks. While it is up, the user
        // cannot dismiss it or tap submit again.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
         // Runs the account check on every creation without showing the progress dialog.
         // AsyncTask.execute uses one serial background thread, so a quick submit waits until this
         // request is done.
         new deleted().execute();
        submit_feedback.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick ( View view ) {
                // Only an exactly empty string is rejected. Whitespace-only text passes and is
                // sent.
                feedbakc_str=feedbakc_value.getText().toString();
                if (feedbakc_str.isEmpty())
                {
                    // On empty input the keyboard is requested for the field and a red snackbar is
                    // anchored to the root layout. No request is made.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(feedbakc_value, InputMethodManager.SHOW_IMPLICIT);
                    Snackbar  snack = Snackbar.make(give_feedback, "Please enter feedback", Snackbar.LENGTH_LONG);
                    View viewSnack = snack.getView();
                    viewSnack.setBackgroundColor(Color.RED);
                    snack.show();
                }
                else {
                    // An AsyncTask instance runs only once, so each valid press creates a new
                    // task.
                    new teat_feedback().execute();
                }





            }
        });

    }
    /**
     * Posts the feedback form, then reports the server's verdict in an alert dialog or, when the
     * body can't be parsed, in a toast.
     */
    private class teat_feedback extends AsyncTask<String, String, String> {
        File file;
        String data;
        HttpClient httpclient;
        HttpPost httppost;
        HttpResponse response;
        ProgressDialog p;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            dialog.show();

        }
        @Override
        protected String doInBackground ( String... params ) {

            // If a StringBody throws UnsupportedEncodingException, the parts after the failing one
            // are left out, but the request below is still sent with the parts already added.
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                reqEntity.addPart("StudentId", new StringBody(student_id));
                reqEntity.addPart("TeacherId", new StringBody(Teacher_id));
                reqEntity.addPart("ClassId",new StringBody(class_id));
                reqEntity.addPart("FeedbackId",new StringBody(Feedback_id));
                reqEntity.addPart("FeedDescription", new StringBody(feedbakc_str));
                // Sent as the same constant on every request from this screen.
                reqEntity.addPart("FeedbackBy", new StringBody("1"));
                reqEntity.addPart("FeedbackType", new StringBody(Feedback_type));
                reqEntity.addPart("UserId", new StringBody(new SessionManager(Teacher_give_feedbak.this).getUserId()));

            } catch ( UnsupportedEncodingException e1 ) {
                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Givefeedback);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // Only status 200 reads the body. Any other status leaves data null, so
                // onPostExecute fails to parse it and shows the request_failed toast.
                if ( response.getStatusLine().getStatusCode() == 200 ) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "Singup " + data.toString());



                } else {
                    Log.e("data", " 0else");
                }

                // Releases the client's connections. If execute throws, control jumps to the catch
                // and this call is skipped.
                httpclient.getConnectionManager().shutdown();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            // Null unless a 200 body was read.
            return data;
        }
        @Override
        protected void onPostExecute ( String s ) {

            super.onPostExecute(s);
            // dismiss() detaches the window; a later submit can show the same dialog again.
            dialog.dismiss();
            // s and data hold the same string, since doInBackground returns data.
            System.out.println("responseee" + s);
            try {
                // A null body makes this throw; the exception is logged and a toast says the
                // feedback was not sent.
                JSONObject jObj = new JSONObject(data);
                // A "response" of "t", in any letter case, counts as success. Any other value
                // shows the server's "message" as a failure. A missing key throws and falls to the
                // toast.
                if (jObj.getString("response").equalsIgnoreCase("t")){
                    resume=false;
                    final   AlertDialog alertDialog = new AlertDialog.Builder(Teacher_give_feedbak.this).create();
                    // Not cancelable, so OK is the only way out. OK hides the keyboard and closes
                    // the activity.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick ( DialogInterface dialog, int which ) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(feedbakc_value.getWindowToken(), 0);
                           finish();

                        }
                    });

                    alertDialog.show();

                }else {
                    // The failure dialog can be cancelled and its OK does nothing, so the activity
                    // stays open with the typed text for another try.
                    final   AlertDialog alertDialog = new AlertDialog.Builder(Teacher_give_feedbak.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick ( DialogInterface dialog, int which ) {





                        }
                    });

                    alertDialog.show();

                }


            } catch ( Exception e ) {
                Log.e("Exception", "" + e);
                Toast.makeText(Teacher_give_feedbak.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }

        }

    }


    /**
     * Sends a sign-out request with the token type and user id. On success it leaves for the
     * login-type screen; otherwise it shows the server's message.
     */
    private class Signout extends AsyncTask<String, String, String> {
        File file;
        String data;
        HttpClient httpclient;
        HttpPost httppost;
        HttpResponse response;
        ProgressDialog p;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            dialog.show();

        }
        @Override
        protected String doInBackground ( String... params ) {

            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                {
                    // The token type is always the literal "Android".
                    reqEntity.addPart("TokenType", new StringBody("Android"));
                    Log.e("USER_id",new SessionManager(Teacher_give_feedbak.this).getUserId());

                    reqEntity.addPart("UserId", new StringBody(new SessionManager(Teacher_give_feedbak.this).getUserId()));
                }

            } catch ( UnsupportedEncodingException e1 ) {
                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Signout);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                if ( response.getStatusLine().getStatusCode() == 200 ) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "Singup " + data.toString());



                } else {
                    Log.e("data", " 0else");
                }

                httpclient.getConnectionManager().shutdown();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            return data;
        }
        @Override
        protected void onPostExecute ( String s ) {

            super.onPostExecute(s);
            System.out.println("responseee" + s);
            dialog.dismiss();
            try {
                JSONObject jObj = new JSONObject(data);
                if (jObj.getString("response").equalsIgnoreCase("t")){

                    // Passes false to setLogin and four empty strings to setUserInfo before
                    // navigating.
                    new SessionManager(Teacher_give_feedbak.this.getApplicationContext()).setLogin(false);
                    new SessionManager(Teacher_give_feedbak.this).setUserInfo("","","","");
                    Intent login_type = new Intent(Teacher_give_feedbak.this, login_type.class);
                    startActivity(login_type);
                    // Closes this activity and those below it in the task, so back from login_type
                    // does not return to a signed-out screen.
                    finishAffinity();


                }else {
                    final   AlertDialog alertDialog = new AlertDialog.Builder(Teacher_give_feedbak.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick ( DialogInterface dialog, int which ) {
                        }
                    });

                    alertDialog.show();

                }


            } catch ( Exception e ) {
                Log.e("Exception", "" + e);
                Toast.makeText(Teacher_give_feedbak.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }

        }

    }
    /**
     * Silent account check: nothing is shown before or during the request. The user sees output
     * only when the answer is negative.
     */
    private class deleted extends AsyncTask<String, String, String> {
        File file;
        String data;
        HttpClient httpclient;
        HttpPost httppost;
        HttpResponse response;
        ProgressDialog p;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();


        }
        @Override
        protected String doInBackground ( String... params ) {

            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                {

                    // The only part sent is the user id from SessionManager.
                    reqEntity.addPart("UserId", new StringBody(new SessionManager(Teacher_give_feedbak.this).getUserId()));
                }

            } catch ( UnsupportedEncodingException e1 ) {
                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Check_account);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                if ( response.getStatusLine().getStatusCode() == 200 ) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "login " + data.toString());



                } else {
                    Log.e("data", " 0else");
                }

                httpclient.getConnectionManager().shutdown();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            return data;
        }
        @Override
        protected void onPostExecute ( String s ) {

            super.onPostExecute(s);
            System.out.println("responseee" + s);

            try {
                // Success requires every key read from "userdata". Calls run in order, so if
                // "AssignedClasses" is missing, setLogin and setUserInfo have already run but
                // nothing is committed to preferences.
                JSONObject jObj = new JSONObject(data);
                if (jObj.getString("response").equalsIgnoreCase("t")){
                    JSONObject jsonObject = jObj.getJSONObject("userdata");
                    new SessionManager(Teacher_give_feedbak.this).setLogin(true);
                    // The name is built as first name, a space, then last name; for example "Ann"
                    // and "Lee" give "Ann Lee".
                    new SessionManager(Teacher_give_feedbak.this).setUserInfo(jsonObject.getString("UserID"), jsonObject.getString("UserFirstName") +" "+jsonObject.getString("UserLastName"), jsonObject.getString("UserEmail"), jsonObject.getString("UserImage"));
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("Assigned_class",jsonObject.getString("AssignedClasses"));
                    // Only "Teacher" rewrites TeacherId. Any other Type, including "" when none
                    // was saved, rewrites StudentId.
                    if (preferences.getString("Type","").equals("Teacher")) {
                        edit.putString("TeacherId", jsonObject.getString("TeacherId"));}
                    else {
                        edit.putString("StudentId",jsonObject.getString("StudentId"));
                    }
                    // commit writes synchronously on the main thread, and its boolean result is
                    // ignored.
                    edit.commit();



                }else {
                    final   AlertDialog alertDialog = new AlertDialog.Builder(Teacher_give_feedbak.this).create();
                    // Not cancelable and its OK starts Signout, so a negative account check always
                    // leads to sign-out once the user taps OK.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick ( DialogInterface dialog, int which ) {

                            new Signout().execute();
                        }
                    });

                    alertDialog.show();

                }


            } catch ( Exception e ) {
                // Failures here are only logged and no toast is shown, unlike the other two tasks.
                Log.e("Exception", "" + e);
            }

        }

    }



}
