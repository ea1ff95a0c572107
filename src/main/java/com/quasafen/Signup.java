/*
 * Collects first name, last name, email and password, checks them in a fixed order on each click,
 * and starts the signup task only when all checks pass. The task sends the fields together with
 * the role read once from MyPrefs in onCreate, and onPostExecute turns the server's JSON reply
 * into an alert. A progress dialog that cannot be cancelled covers the form while the request
 * runs.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.APP_URL.Utility;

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

/**
 * Creates an account of the user type stored under "Type" in "MyPrefs"; on success OK returns to
 * Login.
 */
public class Signup extends AppCompatActivity {
    EditText first_name_edit, last_name_edit, email_edit, password_edit;
    Button signup_button;
    LinearLayout signup_layout;
    ProgressDialog dialog;
    SharedPreferences preferences;
    /**
     * Snapshots of the form taken on each click and read by the worker thread. LoginType is read
     * once in onCreate; if no Type is stored, an empty string is sent as UserType.
     */
    String first_name_str, last_name_str, email_str, password_str, LoginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        LoginType = preferences.getString("Type", "");
        // Because the dialog cannot be cancelled, it blocks a second click while a request runs.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..");
        dialog.setCancelable(false);

        signup_layout = findViewById(R.id.signup_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        TextView login_toolbar = findViewById(R.id.login_toolbar_text);
        login_toolbar.setVisibility(View.GONE);
        toolbar_title.setText("Sign Up");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Hides the keyboard before going back so it does not stay open over the previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(signup_layout.getWindowToken(), 0);
                onBackPressed();
            }
        });

        first_name_edit = findViewById(R.id.signup_first_name);
        last_name_edit = findViewById(R.id.signup_last_name);
        email_edit = findViewById(R.id.signup_email);
        password_edit = findViewById(R.id.signup_password);
        signup_button = findViewById(R.id.signup_button);

        signup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read into fields at click time; the background task reads them.
                first_name_str = first_name_edit.getText().toString();
                // Values are taken untrimmed, so surrounding spaces are sent and count toward the
                // checks below.
                last_name_str = last_name_edit.getText().toString();
                email_str = email_edit.getText().toString();
                password_str = password_edit.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(signup_layout.getWindowToken(), 0);
                // Only the first failing check is shown.
                if (first_name_str.isEmpty()) {
                    showSnackbar("Please enter your first name.");
                } else if (last_name_str.isEmpty()) {
                    showSnackbar("Please enter your last name.");
                } else if (email_str.isEmpty()) {
                    // An empty email gets its own message before the format check runs.
                    showSnackbar("Please enter your email address.");
                } else if (!Utility.validate(email_str)) {
                    email_edit.requestFocus();
                    showSnackbar("Please enter valid email address.");
                } else if (password_str.isEmpty()) {
                    showSnackbar("Please enter your password.");
                } else if (password_str.length() < 6) {
                    password_edit.requestFocus();
                    showSnackbar("Password must be at least 6 characters.");
                } else {
                    // A new task is created on each click because an AsyncTask instance can be
                    // executed only once.
                    new signup().execute();
                }
            }
        });
    }

    /**
     * Shared by all checks; the red background marks it as an error. Focus moves to a field only
     * when the caller requests it, as it does for the email format and password length failures.
     */
    public void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(signup_layout, msg, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(Color.RED);
        snackbar.show();
    }

    /**
     * Posts the form as multipart text fields and shows the reply's message.
     */
    private class signup extends AsyncTask<String, String, String> {
        HttpResponse response;
        HttpClient httpclient;
        HttpPost httppost;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Five text parts carry the form values and the role, each sent exactly as entered.
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                reqEntity.addPart("UserFirstName", new StringBody(first_name_str));
                reqEntity.addPart("UserLastName", new StringBody(last_name_str));
                reqEntity.addPart("UserEmail", new StringBody(email_str));
                reqEntity.addPart("UserPassword", new StringBody(password_str));
                // The role comes from MyPrefs, not from the form.
                reqEntity.addPart("UserType", new StringBody(LoginType));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                // The endpoint is BASEURL with the SINGUP path appended.
                httppost = new HttpPost(Appurl.BASEURL + Appurl.SINGUP);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // Only a 200 reply body is read; for any other status, or when execute throws,
                // data stays null.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "Signup " + data.toString());
                } else {
                    Log.e("data", " 0else");
                }
                // Releases the client's connections; this line is skipped when execute throws.
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.hide();
            System.out.println("responseee" + s);
            try {
                // A null or non-JSON body makes this throw; the catch only logs it, so no alert
                // appears and the form stays as filled.
                JSONObject jObj = new JSONObject(data);
                // "t" (any case) means the account was created: OK closes this screen and returns
                // to Login. Any other value keeps the form open.
                if (jObj.getString("response").equalsIgnoreCase("t")) {
                    AlertDialog alertDialog = new AlertDialog.Builder(Signup.this).create();
                    // Because this alert cannot be cancelled, back or an outside tap cannot
                    // dismiss it, and the user must press OK, which runs finish.
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    alertDialog.show();
                } else {
                    // The refusal alert dismisses on OK and leaves the entered values in place for
                    // correction.
                    AlertDialog alertDialog = new AlertDialog.Builder(Signup.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e);
            }
        }
    }
}
