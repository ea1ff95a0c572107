/*
 * Lets a signed-in user change their password. Submitting runs five checks in order: old password
 * present, new password present, new password at least 6 characters, confirmation present,
 * confirmation equal to the new password. The first check that fails shows a red Snackbar. If all
 * pass, a reset_password task posts the old password, the new password and the SessionManager user
 * id as a multipart form to Appurl.Reset_password. It then reads the JSON reply on the main
 * thread. The click handler stores the input in string fields before the task starts, and the task
 * reads them from there; a shared progress dialog stays up from task start to task end.
 */
package com.quasafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class Reset_password extends AppCompatActivity {
    Button submit_passwordbutton;
    /**
     * Filled by the submit click just before the task starts and read by the background task, so
     * the request carries the same values that passed validation.
     */
    String old_pass_str,new_pass_str,confirm_pass_str;
    EditText old_passedit,new_pass_edit,confirm_password_edit;
    RelativeLayout reset_layout;
    /**
     * Created once in onCreate and shared with each reset task: shown in onPreExecute and
     * dismissed in onPostExecute.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.login_toolbar_text);
        title.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // reset_layout is assigned further down in onCreate; it is set by the time this
                // runs because clicks arrive only after onCreate returns.
                imm1.hideSoftInputFromWindow(reset_layout.getWindowToken(), 0);
                onBackPressed();
            }
        });


        dialog = new ProgressDialog(Reset_password.this);
        dialog.setMessage("Loading..");
        // Not cancelable, so Back or an outside touch cannot close it while the request runs; only
        // onPostExecute dismisses it.
        dialog.setCancelable(false);


        reset_layout=findViewById(R.id.reset_layout);
        old_passedit=findViewById(R.id.old_passedit);
        new_pass_edit=findViewById(R.id.new_pass_edit);
        confirm_password_edit=findViewById(R.id.confirm_password_edit);

        submit_passwordbutton=findViewById(R.id.submit_passwordbutton);
        submit_passwordbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read at click time, so each submit validates and sends whatever the fields hold
                // at that moment.
                old_pass_str=old_passedit.getText().toString();
                new_pass_str=new_pass_edit.getText().toString();
                confirm_pass_str=confirm_password_edit.getText().toString();

                InputMethodManager imm1 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(reset_layout.getWindowToken(), 0);


                // Only the first failing check shows its message. For example, old "abc", new
                // "abc12" and an empty confirmation stop at the length check, because "abc12" has
                // 5 characters.
                if(old_pass_str.equals("")){
                    old_passedit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(old_passedit, InputMethodManager.SHOW_IMPLICIT);

                    Snackbar snackbar = Snackbar.make(reset_layout, "Please enter your old password", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.RED);
                    snackbar.show();
                }else if(new_pass_str.equals("")){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(new_pass_edit, InputMethodManager.SHOW_IMPLICIT);

                    Snackbar snackbar = Snackbar.make(reset_layout, "Please enter your new password", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.RED);
                    snackbar.show();
                }else if(new_pass_str.length()<6){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(new_pass_edit, InputMethodManager.SHOW_IMPLICIT);

                    Snackbar snackbar = Snackbar.make(reset_layout, "Password must be at least 6 characters.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.RED);
                    snackbar.show();
                }else if(confirm_pass_str.equals("")){
                    confirm_password_edit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(confirm_password_edit, InputMethodManager.SHOW_IMPLICIT);

                    Snackbar snackbar = Snackbar.make(reset_layout, "Please enter your confirm password", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.RED);
                    snackbar.show();
                }else if(!new_pass_str.equals(confirm_pass_str)){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(new_pass_edit, InputMethodManager.SHOW_IMPLICIT);
                    Snackbar snackbar = Snackbar.make(reset_layout, "Password not matched.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.RED);
                    snackbar.show();
                }else {
                    // A fresh task is made for each submit, since an AsyncTask instance can be
                    // executed only once.
                    new reset_password().execute();
                }

            }
        });
    }

    /**
     * Sends the reset request off the main thread and reports the server's answer back on it. The
     * params argument is not used; all input comes from the activity's string fields.
     */
    private class reset_password extends AsyncTask<String, String, String> {
        HttpResponse response;
        HttpClient httpclient;
        ProgressDialog p;
        File file;
        /**
         * Holds the reply body only when the server answers with status 200; otherwise it stays
         * null, and doInBackground returns it either way.
         */
        String data;
        HttpPost httppost;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Built outside the try so it still exists if adding a part fails; any parts added
            // before such a failure are still sent.
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {

                reqEntity.addPart("OldPassword", new StringBody(old_pass_str));
                reqEntity.addPart("NewPassword", new StringBody(new_pass_str));
                // The user id comes from SessionManager and is read here, on the worker thread.
                reqEntity.addPart("UserId", new StringBody(new SessionManager(Reset_password.this).getUserId()));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Reset_password);

                httppost.setEntity(reqEntity);


                response = httpclient.execute(httppost);
                // Only a 200 status reads the body. Any other status leaves data null, which sends
                // onPostExecute to its failure path.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "Singup " + data.toString());

                } else {
                    Log.e("data", " 0else");
                }

                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null when the request threw or the status was not 200.
            return data;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("responseee" + s);
            // The progress dialog is dismissed before parsing, so a null or malformed reply still
            // unblocks the screen. The JSON failure is logged and a toast says the change failed.
            dialog.dismiss();
            try {
                JSONObject jObj = new JSONObject(data);
                // The match ignores case, so "t" and "T" both count as success and any other value
                // goes to the else branch. A missing "response" or "message" key makes getString
                // throw into the catch below.
                if (jObj.getString("response").equalsIgnoreCase("t")) {
                    old_passedit.setText("");
                    new_pass_edit.setText("");
                    confirm_password_edit.setText("");
                    AlertDialog alertDialog = new AlertDialog.Builder(Reset_password.this).create();
                    // Not cancelable, so the only way out is OK, which finishes the activity.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    // This dialog can be cancelled, and its OK only closes it. The fields keep
                    // their text so the user can correct them and submit again.
                    AlertDialog alertDialog = new AlertDialog.Builder(Reset_password.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }

            } catch (Exception e) {
                Log.e("Exception",""+e);
                Toast.makeText(Reset_password.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }

        }


    }
}
