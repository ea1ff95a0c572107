/*
 * Lets a user request a password reset by email. A button click reads the address and hides the
 * keyboard. It then checks that the address is not empty and passes Utility.validate, or shows a
 * red Snackbar explaining what is wrong. When both checks pass it starts the inner task. The task
 * shows the shared blocking ProgressDialog and posts the address as a multipart form on a
 * background thread. Back on the UI thread, it turns the JSON reply's response flag and message
 * into an AlertDialog.
 */
package com.quasafen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.APP_URL.Utility;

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

public class Forgot_password extends AppCompatActivity {

    Button forgot_button;
    EditText forgo_email;
    /**
     * Assigned on each click before the task starts and then read from the background thread, so
     * it must be set before execute is called.
     */
    String Email_str;
    /**
     * Created once in onCreate and made non-cancelable, so the user cannot dismiss it while the
     * request runs; every task run shows and hides this same instance.
     */
    ProgressDialog dialog;
    LinearLayout forgo_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        forgot_button = findViewById(R.id.forgot_button);
        forgo_email = findViewById(R.id.forgo_email);
        forgo_layout = findViewById(R.id.forgo_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView login_toolbar = findViewById(R.id.login_toolbar_text);
        login_toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Up navigation first hides the soft keyboard using the layout's window token, then
        // behaves exactly like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(forgo_layout.getWindowToken(), 0);
                onBackPressed();
            }
        });

        forgot_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is read on every click so the latest edit is what gets validated and
                // sent.
                Email_str = forgo_email.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(forgo_layout.getWindowToken(), 0);
                // Empty input goes straight to the second Snackbar; non-empty input must then pass
                // the email format check before any network work starts.
                if (!Email_str.isEmpty() && !Email_str.equalsIgnoreCase("")) {
                        if(Utility.validate(Email_str)) {
                            new forgot_password().execute();
                        } else {
                        // Focus returns to the field so the user can correct the address straight
                        // away.
                        forgo_email.requestFocus();
                            Snackbar snackbar = Snackbar.make(forgo_layout, "Please enter valid email address.", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundColor(Color.RED);
                            snackbar.show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(forgo_layout, "Please enter your email address.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.RED);
                    snackbar.show();
                }
            }
        });

    }

    /**
     * Runs one reset request; a new instance is created per click because an AsyncTask can be
     * executed only once.
     */
    private class forgot_password extends AsyncTask<String, String, String> {
        File file;
        HttpClient httpclient;
        HttpPost httppost;
        ProgressDialog p;
        HttpResponse response;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // A multipart form with a single text part; the address travels in the UserEmail
            // field.
            MultipartEntity reqEntity = new MultipartEntity();

            Log.e("doinbackgroun", "start");
            try {
                reqEntity.addPart("UserEmail", new StringBody(Email_str));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.BASEURL + Appurl.FORGOT);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // Only a 200 reply fills data; any other status or a thrown exception leaves it
                // null, and that null is what the task returns.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "Forgot "+data.toString());
                } else {
                    Log.e("data", " 0else");
                }

                httpclient.getConnectionManager().shutdown();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hidden before parsing so the spinner goes away whatever the reply holds.
            dialog.dismiss();
            System.out.println("responseee" + s);
            try {
                // Parses the field rather than the argument, though both hold the same string. A
                // null or non-JSON body makes this throw; the catch logs it and shows a toast.
                JSONObject jObj = new JSONObject(data);
                // Flag "t" means the server accepted the address: its message is shown and OK
                // closes this screen. Any other value shows the server's message but keeps the
                // screen open so the address can be entered again.
                if (jObj.getString("response").equalsIgnoreCase("t")) {

                    AlertDialog alertDialog = new AlertDialog.Builder(Forgot_password.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(Forgot_password.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e);
                Toast.makeText(Forgot_password.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
