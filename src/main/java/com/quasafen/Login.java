/*
 * Runs the login screen: it reads the login type from the "MyPrefs" store, checks the entered
 * email and password, and posts them with the push token to the login endpoint on a background
 * task. The inner login task shares the activity's fields emailstr, password, LoginType, fcm,
 * preferences and dialog. The click handler fills those fields before it starts the task. On a "t"
 * response the user's details go into SessionManager and MyPrefs, and the app moves to the welcome
 * page. Any other reply shows the server's message, and a failed request or parse shows a toast.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.APP_URL.Utility;
import com.quasafen.Untily.NetworkCheck;
import com.quasafen.Untily.SessionManager;
import com.google.firebase.iid.FirebaseInstanceId;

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

public class Login extends AppCompatActivity {
    APIInterface apiInterface;
    /**
     * emailstr and password are written by the login button at each click and read later by the
     * background task, so a request sends the values from the click that started it.
     */
    String LoginType, emailstr, password, fcm;
    ImageView user_image_draw; TextView forgot_password; ProgressDialog dialog;
    Button Login_button; TextView TextView2, login_toolbar; SharedPreferences preferences; EditText Edite_password, Email_editext; LinearLayout Liner_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        NetworkCheck nc = new NetworkCheck(Login.this);
        // On this first check, the alert's OK button finishes the activity, but onCreate carries
        // on and builds the screen while the alert is shown.
        if (!nc.isConnectingToInternet()) {
            Log.e("network", "no");
            showDialogBox("Please check internet connection.... ");
        }
        apiInterface = APIClient.getClient().create(APIInterface.class);
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // With no stored "Type" this is empty, so the label reads "Login As A " and the default
        // image stays.
        LoginType = preferences.getString("Type", "");
        // intilizd must run before TextView2 is used, since it is the method that binds the views
        // to these fields.
        intilizd(); TextView2.setText("Login As A " + LoginType); dialog = new ProgressDialog(this);
        // The token may still be null here if it has not been issued yet; it is read once, and the
        // login request sends null as empty.
        dialog.setMessage("Loading.."); dialog.setCancelable(false); fcm = FirebaseInstanceId.getInstance().getToken();
        // The comparison ignores case, so "teacher" also selects the teacher image.
        if (LoginType.equalsIgnoreCase("Teacher")) {
            user_image_draw.setImageResource(R.mipmap.teacher);
        }
        SharedPreferences.Editor edit = preferences.edit();
        // commit writes synchronously, so the "Activity" marker is stored before the screen is
        // shown.
        edit.putString("Activity", "Login"); edit.commit();
    }

    /**
     * Binds the views, sets the toolbar as the action bar and attaches every click listener.
     * onCreate calls it once, before any view field is read.
     */
    public void intilizd() {
        Liner_login = findViewById(R.id.liner_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        login_toolbar = findViewById(R.id.login_toolbar_text); setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The built-in title is hidden and the login_toolbar_text view, which opens sign-up, is
        // shown instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before leaving so that it does not stay open over the
                // previous screen.
                imm.hideSoftInputFromWindow(Liner_login.getWindowToken(), 0);
                onBackPressed();
            }
        });

        login_toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent signup = new Intent(Login.this, Signup.class);
                startActivity(signup);
            }
        });

        user_image_draw = findViewById(R.id.user_image_draw); forgot_password = findViewById(R.id.forgot_password);
        TextView2 = findViewById(R.id.textView2); Login_button = findViewById(R.id.login_button);
        Edite_password = findViewById(R.id.edite_password); Email_editext = findViewById(R.id.email_editext);

        Login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailstr = Email_editext.getText().toString(); password = Edite_password.getText().toString();
                InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(Liner_login.getWindowToken(), 0);
                // Checks run in order: empty email, then email format by Utility.validate, then
                // empty password. Only the first failure shows a red snackbar, so an empty email
                // with an empty password reports just the email.
                if (emailstr.isEmpty() || emailstr.equalsIgnoreCase("")) {
                    final Snackbar snackbar = Snackbar.make(Liner_login, "Please enter your email address.", Snackbar.LENGTH_LONG);
                    final View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.RED);
                    snackbar.show();
                } else if (!Utility.validate(emailstr)) {
                    // Focus moves back to the email field only in the bad-format case.
                    Email_editext.requestFocus();
                    final Snackbar snackbar = Snackbar.make(Liner_login, "Please enter valid email address.", Snackbar.LENGTH_LONG);
                    final View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.RED);
                    snackbar.show();
                } else if (password.isEmpty() || password.equalsIgnoreCase("")) {
                    final Snackbar snackbar = Snackbar.make(Liner_login, "Please enter your password.", Snackbar.LENGTH_LONG);
                    final View sbView = snackbar.getView();
                    sbView.setBackgroundColor(Color.RED);
                    snackbar.show();
                } else {
                    NetworkCheck nc = new NetworkCheck(Login.this);
                    // Connectivity is checked again at submit time, since the check in onCreate
                    // only ran once.
                    if (nc.isConnectingToInternet()) {
                        new login().execute();
                    } else {
                        Log.e("network", "no");
                        showDialogBox("Please check internet connection.... ");
                    }
                }
            }
        });

        forgot_password.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent forgot = new Intent(Login.this, Forgot_password.class);
                startActivity(forgot);
            }
        });
    }

    /**
     * The OK button finishes the activity, so this alert takes the user off the login screen.
     */
    public void showDialogBox(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(
                Login.this).create();
        alertDialog.setTitle("Alert!");
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Posts the login form off the main thread. The flow is onPreExecute, then doInBackground,
     * which fills data, then onPostExecute, which parses data.
     */
    private class login extends AsyncTask<String, String, String> {
        HttpResponse response;
        HttpClient httpclient;
        ProgressDialog p;
        HttpPost httppost;
        String data;
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
           // This is the activity's non-cancelable dialog, so the screen stays blocked until
           // onPostExecute dismisses it.
           dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");

               try {
                reqEntity.addPart("UserEmail", new StringBody(emailstr));
                reqEntity.addPart("UserPassword", new StringBody(password));
                reqEntity.addPart("UserType", new StringBody(LoginType));
                // A token not issued yet is sent empty.
                reqEntity.addPart("Token", new StringBody(fcm != null ? fcm : ""));
                reqEntity.addPart("TokenType", new StringBody("Android"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.BASEURL + Appurl.LOGIN);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);

                // Only a 200 status stores the body in data. Any other status leaves data null,
                // and the parse in onPostExecute then fails into the toast.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "login " + data.toString());
                } else {
                    Log.e("data", " 0else");
                }
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            System.out.println("responseee" + s);
            try {
                // Parses the field, not s; a null data throws here and ends in the catch, which
                // shows a toast.
                JSONObject jObj = new JSONObject(data);

                // Success is a "response" of "t" in either case. Any other value shows the
                // server's "message" text instead.
                if (jObj.getString("response").equalsIgnoreCase("t")) {
                    JSONObject user = jObj.getJSONObject("userdata");
                    new SessionManager(Login.this).setLogin(true);
                    // The display name is first and last name joined by one space, so "A" and "B"
                    // give "A B".
                    new SessionManager(Login.this).setUserInfo(user.getString("UserID"), user.getString("UserFirstName") + " " + user.getString("UserLastName"), user.getString("UserEmail"), user.getString("UserImage"));
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("Assigned_class", user.getString("AssignedClasses"));
                    edit.putString("First_name", user.getString("UserFirstName"));
                    // class_id is reset to empty at each successful login.
                    edit.putString("Last_name", user.getString("UserLastName")); edit.putString("class_id","");

                    // Only the exact string "Teacher" stores TeacherId; any other type stores
                    // StudentId. A missing key throws before commit, so these edits are then not
                    // saved.
                    if (LoginType.equals("Teacher")) {
                        edit.putString("TeacherId", user.getString("TeacherId"));
                    } else {
                        edit.putString("StudentId", user.getString("StudentId"));
                    }
                    edit.commit();
                    Intent welcome = new Intent(Login.this, Welcome_page.class);
                    startActivity(welcome);
                    // finishAffinity also closes the activities below this one in the task, so
                    // pressing back from the welcome page does not return here.
                    finishAffinity();
                } else{

                    AlertDialog alertDialog = new AlertDialog.Builder(Login.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    // The button's listener does nothing, so the dialog just closes and the user
                    // stays on the login screen to retry.
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            });
                    alertDialog.show();

                }
            } catch (Exception e) {

                // This handler covers null data, a body that is not JSON and missing keys, and
                // each of them ends in the same toast.
                Log.e("Exception",""+e);
                Toast.makeText(Login.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

}
