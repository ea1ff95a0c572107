/*
 * Loads the stored names and the session email into the form, and on Save checks that neither name
 * is empty before starting update_detail behind a progress dialog that cannot be cancelled. The
 * task reads the names that the click handler copied into the activity fields, posts them, and
 * after a "t" reply writes them back to the SessionManager session and to MyPrefs, so later
 * screens show them. The reply's message appears in an alert on success and on refusal.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Untily.SessionManager;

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
 * Edits the signed-in user's first and last name (stored by Login under "First_name" and
 * "Last_name" in "MyPrefs") and opens Reset_password.
 */
public class Account_setting extends AppCompatActivity {
    /**
     * Name inputs; their text is copied into first_name_str and last_name_str only when Save is
     * clicked.
     */
    EditText first_name_edit, last_name_edit;
    TextView account_email, change_password;
    Button save_button;
    LinearLayout account_layout;
    /**
     * One progress dialog per activity, shown in onPreExecute and hidden in onPostExecute; because
     * it cannot be cancelled, it keeps Save from being pressed again while a request runs.
     */
    ProgressDialog dialog;
    SharedPreferences preferences;
    /**
     * Snapshot of the names taken at each Save click; update_detail reads them on its worker
     * thread and again in onPostExecute, so they must not change while a request runs.
     */
    String first_name_str, last_name_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        // Opens the same preferences file that the class comment names, so the First_name and
        // Last_name keys read below line up with what is stored there.
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..");
        dialog.setCancelable(false);

        account_layout = findViewById(R.id.account_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        TextView login_toolbar = findViewById(R.id.login_toolbar_text);
        login_toolbar.setVisibility(View.GONE);
        toolbar_title.setText("Account Settings");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Hides the keyboard before going back so it does not stay open over the previous screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(account_layout.getWindowToken(), 0);
                onBackPressed();
            }
        });

        first_name_edit = findViewById(R.id.account_first_name);
        last_name_edit = findViewById(R.id.account_last_name);
        account_email = findViewById(R.id.account_email);
        save_button = findViewById(R.id.account_save);
        change_password = findViewById(R.id.account_change_password);

        // An empty string is shown when no name is stored under the key.
        first_name_edit.setText(preferences.getString("First_name", ""));
        last_name_edit.setText(preferences.getString("Last_name", ""));
        // The email is only displayed; it is not part of the update request.
        account_email.setText(new SessionManager(Account_setting.this).getEMAIL());

        save_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                first_name_str = first_name_edit.getText().toString();
                last_name_str = last_name_edit.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(account_layout.getWindowToken(), 0);
                // Only zero-length text is rejected; a name made of spaces passes and is sent as
                // is. The first empty field gets focus and a red snackbar, so one message shows
                // per click.
                if (first_name_str.isEmpty()) {
                    first_name_edit.requestFocus();
                    Snackbar snackbar = Snackbar.make(account_layout, "Please enter your first name.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.RED);
                    snackbar.show();
                } else if (last_name_str.isEmpty()) {
                    last_name_edit.requestFocus();
                    Snackbar snackbar = Snackbar.make(account_layout, "Please enter your last name.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundColor(Color.RED);
                    snackbar.show();
                } else {
                    // A new task is created on each click because an AsyncTask instance can be
                    // executed only once.
                    new update_detail().execute();
                }
            }
        });

        change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset_password opens on top, and this screen stays underneath it.
                Intent reset = new Intent(Account_setting.this, Reset_password.class);
                startActivity(reset);
            }
        });
    }

    /**
     * Posts the session user id and the two names as multipart text fields; on success stores the
     * new names in the session and in "MyPrefs".
     */
    private class update_detail extends AsyncTask<String, String, String> {
        /**
         * Per-request HTTP objects; data stays null unless a 200 reply body is read.
         */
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
            // The multipart body carries three text parts: the user id and the two names exactly
            // as entered.
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                // The user id is read from the session when the request is built, not when the
                // screen opened.
                reqEntity.addPart("UserId", new StringBody(new SessionManager(Account_setting.this).getUserId()));
                reqEntity.addPart("UserFirstName", new StringBody(first_name_str));
                reqEntity.addPart("UserLastName", new StringBody(last_name_str));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Update_detail);
                httppost.setEntity(reqEntity);
                // Blocking call on the worker thread; any network or I/O error falls into the
                // catch below and leaves data null.
                response = httpclient.execute(httppost);
                // Only a 200 reply body is read; for any other status data stays null.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "Update " + data.toString());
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
                // Parses the field, which holds the same value as s. A null or non-JSON body
                // throws here, the catch only logs it, and no alert appears.
                JSONObject jObj = new JSONObject(data);
                // Success is a "response" value of "t" in any letter case; only then are the
                // stored names replaced.
                if (jObj.getString("response").equalsIgnoreCase("t")) {
                    // The display name is stored as Login stores it, "First Last"; id, email and
                    // image stay as they are.
                    SessionManager sessionManager = new SessionManager(Account_setting.this);
                    sessionManager.setUserInfo(sessionManager.getUserId(), first_name_str + " " + last_name_str, sessionManager.getEMAIL(), sessionManager.getUserimage());
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("First_name", first_name_str);
                    edit.putString("Last_name", last_name_str);
                    edit.commit();
                    // OK only dismisses the alert; the user stays on this screen with the new
                    // names still in the fields.
                    AlertDialog alertDialog = new AlertDialog.Builder(Account_setting.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                } else {
                    // On refusal, the session and MyPrefs keep the old names and only the server's
                    // message is shown.
                    AlertDialog alertDialog = new AlertDialog.Builder(Account_setting.this).create();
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
