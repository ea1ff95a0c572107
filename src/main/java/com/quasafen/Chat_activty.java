/*
 * Shows a two-person message thread and lets the user send messages, page back through older ones
 * and delete the whole history, all through multipart POST requests run in AsyncTasks. onCreate
 * reads the role, own id and receiver id from the "MyPrefs" preferences, wires up the list and
 * buttons, and starts get_message for page 1. Static fields (chat_array, adapter, id, Reciver_id,
 * preferences, Next_Page, loading) are shared with the tasks, so every task reads and writes the
 * same list and paging state that the adapter displays. A "t" response to a send or delete reruns
 * get_message, which replaces the list with page 1, while scrolling appends further pages through
 * get_message1.
 */
package com.quasafen;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Adapter_package.chat_adapter;
import com.quasafen.Modal.Chat_modal;
import com.quasafen.Untily.NetworkCheck;
import com.quasafen.Untily.SessionManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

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

public class Chat_activty extends AppCompatActivity {
    RecyclerView chage_recylce;
    /**
     * Backing list of the adapter, static so the static get_message task and reload_messages()
     * can refill it. Index 0 is drawn at the bottom because the layout is reversed, and pages
     * appended by get_message1 land at the end, which is drawn at the top.
     */
    public static ArrayList<Chat_modal> chat_array = new ArrayList<Chat_modal>();
    public static chat_adapter adapter;
    String chat_mssage;
    EditText message__ed;
    ImageView send_msg;
    /**
     * Static so get_message and deleted_chat can show or hide it after a response; it is visible
     * only while the last page-1 load returned at least one message.
     */
    public static ImageView delete_chat_icon;
    /**
     * The signed-in user's own id, taken from TeacherId or StudentId depending on the stored Type;
     * messages whose Fromid equals it are marked as sent by this user.
     */
    public static String id;
    String Student_name;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * Paging gate: set false when the user scrolls to the last loaded item so that only one page
     * request runs at a time, and set true again when a response is handled.
     */
    private static boolean loading = true;
    LinearLayout chat_main_layout;
    public static String User_id;

    /**
     * Role and the other participant's id, both read from preferences and static so the tasks can
     * build their requests from them.
     */
    public static String LoginType, Reciver_id;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_chat_layout);
        // The list is static and outlives earlier instances, so it is emptied before loading, or a
        // previous conversation's messages would show until the reload finishes.
        chat_array.clear();
        SessionManager sessionManager = new SessionManager(this);
        User_id = sessionManager.getUserId();

        chat_main_layout = findViewById(R.id.chat_main_layout);

        Toolbar toolbar;
        toolbar = findViewById(R.id.toolbar);
        final TextView login_toolbar = findViewById(R.id.login_toolbar_text);
        TextView toolbar_title=findViewById(R.id.toolbar_title);
        login_toolbar.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Back arrow: hides the keyboard, leaves the screen, then overwrites the "Activity"
        // preference that onCreate set to "Msg" with "Other".
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chat_main_layout.getWindowToken(), 0);
                onBackPressed();
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("Activity", "Other");
                edit.commit();
            }
        });
        Calendar c1 = Calendar.getInstance();
        System.out.println("Current time => " + c1.getTime());

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // SimpleDateFormat uses the device's default time zone and the 24-hour HH field for this
        // timestamp.
        current_date = df.format(c1.getTime());

        // Must be assigned before get_message starts below, because the task reads this static
        // field on its worker thread; the back-arrow listener uses it too.
        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("Activity", "Msg");
        edit.commit();
        LoginType = preferences.getString("Type", "");
        Reciver_id = preferences.getString("Reciver_id", "");
        Student_name = preferences.getString("Student_name", "");
        toolbar_title.setText(Student_name);
        // Any Type other than exactly "Teacher", including an empty or missing one, is treated as
        // a student.
        if (LoginType.equals("Teacher")) {
            id = preferences.getString("TeacherId", "");
        } else {
            id = preferences.getString("StudentId", "");
        }
        // Started before the adapter is created below; this works because onPostExecute runs on
        // the main thread, which cannot happen until onCreate has returned and adapter is set.
        new get_message().execute();
        chage_recylce = findViewById(R.id.chage_recylce);
        chage_recylce.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        // Reversed layout draws item 0 at the bottom and starts scrolled there, so page 1 sits
        // next to the input field and later pages are reached by scrolling up.
        layoutManager.setReverseLayout(true);
        chage_recylce.setLayoutManager(layoutManager);
        chage_recylce.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up in the reversed list loads the next page of older messages

                if(dy < -1){
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                    // Once set false here, loading stays false until a task resets it, so further
                    // scroll events do not start duplicate requests.
                    if (loading ) {
                        // Example: 10 children visible, first visible position 15 and 25 items in
                        // total gives 10 + 15 = 25 >= 25, so the last loaded item is in view and
                        // the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            // An empty Next_Page means the server reported no further page; no
                            // request is made and loading stays false until the next get_message
                            // response.
                            if (!Next_Page.equals("")) {
                                paging = true;
                                new get_message1().execute();
                            }
                            Log.v("...", "Last Item Wow !");
                        }
                    }

                }

            }
        });
        // One adapter over the static list; the tasks call notifyDataSetChanged on this static
        // reference after changing chat_array.
        adapter = new chat_adapter(chat_array, Chat_activty.this);

        chage_recylce.setAdapter(adapter);
        delete_chat_icon = findViewById(R.id.delete_chat_icon);
        message__ed = findViewById(R.id.message__ed);
        send_msg = findViewById(R.id.send_msg);

        send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(chat_main_layout.getWindowToken(), 0);
                NetworkCheck nc = new NetworkCheck(Chat_activty.this);
                if (nc.isConnectingToInternet()) {

                    // Stored in a field because send_message reads chat_mssage on its worker
                    // thread instead of receiving it as a parameter.
                    chat_mssage = message__ed.getText().toString();
                    // Only a completely empty string is skipped, so whitespace-only text is still
                    // sent.
                    if(!chat_mssage.equals(""))
                    {
                        // Cleared before the request starts and put back if sending fails; the
                        // message appears only through the reload that follows a "t" response.
                        message__ed.setText("");
                        new send_message().execute();
                    }

                } else {
                    Snackbar snackbar = Snackbar
                            .make(chat_main_layout, "Please check your internet connection.", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.RED);
                    snackbar.show();
                }
            }
        });
        Log.e("array", "" + chat_array.size());
        delete_chat_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Chat_activty.this);
                builder.setMessage("Are you sure you want to delete all chat history?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The screen is emptied at once, before the server answers; if the delete
                        // fails the list stays empty until the next load.
                        chat_array.clear();
                        new deleted_chat().execute();
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });
    }

    /**
     * Reloads page 1 without needing an activity reference; it relies on the static preferences,
     * list and adapter, so onCreate must have run first.
     */
    public static void reload_messages() {
        new get_message().execute();
    }

    String current_date;

    /**
     * Loads page 1 and replaces chat_array with it. Being static, it holds no activity reference
     * and works only through the static fields, which is what lets reload_messages() start it.
     */
    public static class get_message extends AsyncTask<String, String, String> {
        HttpClient httpclient;
        HttpPost httppost;
        HttpResponse response;
        String data;
        File file;
        ProgressDialog p;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                // Role, receiver and own id are read again on every run, so a reload uses the
                // values stored now rather than those read in onCreate.
                LoginType = preferences.getString("Type", "");
                Reciver_id = preferences.getString("Reciver_id", "");
                if (LoginType.equals("Teacher")) {
                    id = preferences.getString("TeacherId", "");
                } else {
                    id = preferences.getString("StudentId", "");
                }
                reqEntity.addPart("SenderId", new StringBody(id));
                reqEntity.addPart("RecieverId", new StringBody(Reciver_id));
                // Always page 1; later pages are requested by get_message1.
                reqEntity.addPart("PageNo", new StringBody("1"));
                reqEntity.addPart("UserId", new StringBody(User_id));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {

                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.GET_MESSAGE);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // A non-200 status, like an exception from the request, leaves data null;
                // onPostExecute then cannot parse it and only logs.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");

                    HttpEntity resEntity = response.getEntity();

                    data = EntityUtils.toString(resEntity);

                    Log.e("jsondata", "Singup " + data.toString());

                } else {
                    Log.e("data", " 0else");
                }
                httpclient.getConnectionManager().shutdown();
            } catch (Exception ex) {

                ex.printStackTrace();

            }


            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            System.out.println("responseee" + s);
            try {
                // Parses the field data rather than s; both hold the same value because
                // doInBackground returns data.
                JSONObject jObj = new JSONObject(data);

                String status = jObj.getString("response");
                // Reset for any response carrying a "response" key, even one that is not "t", so
                // scrolling can ask for a page again.
                loading = true;
                if (status.equalsIgnoreCase("t")) {
                    // Next page number kept for get_message1; an empty string ends paging.
                    Next_Page = jObj.getString("Next_Page");
                    // Cleared only after the response parsed as "t", so a failed reload keeps the
                    // messages already shown.
                    chat_array.clear();
                    JSONArray chat_list = jObj.getJSONArray("List");
                    if(chat_list.length()>0){
                        delete_chat_icon.setVisibility(View.VISIBLE);
                    }else {
                        delete_chat_icon.setVisibility(View.GONE);
                    }
                    for (int a = 0; a < chat_list.length(); a++) {
                        JSONObject chat_obj = chat_list.getJSONObject(a);
                        String date = chat_obj.getString("CreatedOn");
                        String MsgText = chat_obj.getString("MsgText");
                        String Fromid = chat_obj.getString("Fromid");
                        // Type 0 marks a message sent by this user and 1 a received one; with id
                        // "5", an entry whose Fromid is "5" gets 0 and any other Fromid gets 1.
                        if (Fromid.equals(id)) {
                            chat_array.add(new Chat_modal(MsgText, date, 0));
                            adapter.notifyDataSetChanged();
                        } else {
                            chat_array.add(new Chat_modal(MsgText, date, 1));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

            } catch (Exception e) {
                Log.e("Exception", "" + e);

            }

        }

    }

    /**
     * Appends the page named by Next_Page to the end of chat_array, which the reversed layout
     * shows above the loaded messages. Non-static because it passes Chat_activty.this to
     * SessionManager.
     */
    public class get_message1 extends AsyncTask<String, String, String> {
        HttpClient httpclient;
        HttpPost httppost;
        HttpResponse response;
        String data;
        File file;
        ProgressDialog p;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                // Uses the id and receiver last set by onCreate or get_message instead of reading
                // preferences again.
                reqEntity.addPart("SenderId", new StringBody(id));
                reqEntity.addPart("RecieverId", new StringBody(Reciver_id));
                reqEntity.addPart("PageNo", new StringBody(Next_Page));
                reqEntity.addPart("UserId", new StringBody(new SessionManager(Chat_activty.this).getUserId()));


            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {

                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.GET_MESSAGE);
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
            } catch (Exception ex) {

                ex.printStackTrace();

            }


            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            System.out.println("responseee" + s);
            try {
                JSONObject jObj = new JSONObject(data);

                String status = jObj.getString("response");
                // Overwritten before the status is checked, so any response that has a Next_Page
                // key updates it, even one that is not "t".
                Next_Page = jObj.getString("Next_Page");
                if (status.equalsIgnoreCase("t")) {
                    // A "t" response resets loading here, and so does a failed request below;
                    // any other response leaves it false, so scrolling starts no further page
                    // requests.
                    loading = true;
                    final JSONArray chat_list = jObj.getJSONArray("List");
                    // Each entry is appended with a full refresh after it; sender type is decided
                    // the same way as in get_message.
                    for (int a = 0; a < chat_list.length(); a++) {
                        JSONObject chat_obj = chat_list.getJSONObject(a);
                        String date = chat_obj.getString("CreatedOn");
                        String MsgText = chat_obj.getString("MsgText");
                        String Fromid = chat_obj.getString("Fromid");
                        if (Fromid.equals(id)) {
                            chat_array.add(new Chat_modal(MsgText, date, 0));
                            adapter.notifyDataSetChanged();
                        } else {
                            chat_array.add(new Chat_modal(MsgText, date, 1));
                            adapter.notifyDataSetChanged();
                        }

                    }

                }

            } catch (Exception e) {
                Log.e("Exception", "" + e);
                loading = true;

            }

        }
    }

    /**
     * Posts the text in chat_mssage to the send endpoint; a "t" response reloads page 1, and that
     * reload is how the sent message reaches the list.
     */
    private class send_message extends AsyncTask<String, String, String> {
        HttpClient httpclient;
        HttpPost httppost;
        HttpResponse response;
        String data;
        File file;
        ProgressDialog p;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                reqEntity.addPart("SenderId", new StringBody(id));
                reqEntity.addPart("RecieverId", new StringBody(Reciver_id));
                // The sender is identified twice: by the role id and by the session's user id.
                reqEntity.addPart("SenderUserId", new StringBody(new SessionManager(Chat_activty.this).getUserId()));
                reqEntity.addPart("Message", new StringBody(chat_mssage));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {

                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Send_message);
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
            } catch (Exception ex) {

                ex.printStackTrace();

            }


            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            System.out.println("responseee" + s);
            try {
                JSONObject jObj = new JSONObject(data);

                String status = jObj.getString("response");
                if (status.equalsIgnoreCase("t")) {
                    new get_message().execute();

                } else {
                    message__ed.setText(chat_mssage);
                }

            } catch (Exception e) {
                Log.e("Exception", "" + e);
                message__ed.setText(chat_mssage);
                Toast.makeText(Chat_activty.this, R.string.request_failed, Toast.LENGTH_LONG).show();

            }

        }

    }

    /**
     * Deletes the whole conversation on the server; on a "t" response it hides the delete icon and
     * reloads page 1.
     */
    private class deleted_chat extends AsyncTask<String, String, String> {
        HttpClient httpclient;
        HttpPost httppost;
        HttpResponse response;
        String data;
        File file;
        ProgressDialog p;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                // The request names teacher and student in fixed parts, so the role decides where
                // each id goes: a teacher sends its own id as TeacherId and the receiver as
                // StudentId, and a student the other way round.
                if (LoginType.equalsIgnoreCase("Teacher")) {
                    reqEntity.addPart("TeacherId", new StringBody(id));
                    reqEntity.addPart("StudentId", new StringBody(Reciver_id));

                } else {
                    reqEntity.addPart("StudentId", new StringBody(id));
                    reqEntity.addPart("TeacherId", new StringBody(Reciver_id));
                }

                reqEntity.addPart("UserId", new StringBody(new SessionManager(Chat_activty.this).getUserId()));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {

                httpclient = new DefaultHttpClient();

                httppost = new HttpPost(Appurl.Delete_chat);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");

                    HttpEntity resEntity = response.getEntity();

                    data = EntityUtils.toString(resEntity);

                    Log.e("jsondata", "delete " + data.toString());

                } else {
                    Log.e("data", " 0else");
                }
                httpclient.getConnectionManager().shutdown();
            } catch (Exception ex) {

                ex.printStackTrace();

            }


            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            System.out.println("responseee" + s);
            try {
                JSONObject jObj = new JSONObject(data);

                String status = jObj.getString("response");
                if (status.equalsIgnoreCase("t")) {
                    delete_chat_icon.setVisibility(View.GONE);
                    // If this reload still returns messages, get_message makes the icon visible
                    // again.
                    new get_message().execute();

                }

            } catch (Exception e) {
                Log.e("Exception", "" + e);

            }

        }

    }

    /**
     * Shared by onCreate, the back-arrow listener and the static get_message task; null until
     * onCreate first runs.
     */
    static SharedPreferences preferences;
    boolean paging = false;
    /**
     * Page number for get_message1, replaced by each response's Next_Page and empty once there are
     * no more pages; static, so it keeps its value across instances.
     */
    public static String Next_Page = "1";
}
