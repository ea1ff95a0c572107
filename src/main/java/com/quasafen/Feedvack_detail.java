/*
 * Shows one feedback report as a list. onCreate reads the login type, the user id, the feedback id
 * and a date from the MyPrefs preferences, sets up the toolbar and a vertical RecyclerView, then
 * starts one feedback_deatail task. That task posts the three values as a multipart form to
 * Appurl.Student_Feedback_list on a background thread. On the UI thread it parses the JSON reply
 * into Postive_modal items held in Stu_prostive_list_array. The adapter is attached only after the
 * reply is handled, so the list is empty until then, and stays empty when the request or parsing
 * fails.
 */
package com.quasafen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Adapter_package.descripation_feedback;
import com.quasafen.Modal.Postive_modal;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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

public class Feedvack_detail extends AppCompatActivity {

    /**
     * Filled only by onPostExecute and never cleared, so a second run of the task in the same
     * activity would append to the items already held.
     */
    ArrayList<Postive_modal> Stu_prostive_list_array = new ArrayList<Postive_modal>();

    RecyclerView  skill_nagtive_deatail;

    //Student id teacher id
    SharedPreferences preferences;
    /**
     * Read once in onCreate from MyPrefs, each with an empty-string default, so a missing key is
     * posted as an empty form field rather than raising an error.
     */
    String LoginType,Id,Feedback_id,formattedDate;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stu_feedback_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        TextView login_toolbar_text = findViewById(R.id.login_toolbar_text);
        login_toolbar_text.setVisibility(View.GONE);
        toolbar_title.setText("Report card");
        setSupportActionBar(toolbar);
        // The home button shows as an up arrow and the default title is hidden, since
        // toolbar_title carries the text; the navigation click below calls onBackPressed so the
        // arrow acts like the back key.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        LoginType = preferences.getString("Type", "");
        Feedback_id = preferences.getString("Feedback_id", "");
        formattedDate = preferences.getString("formattedDate", "");
        // Id is the teacher id only when Type is exactly "Teacher" (case-sensitive), and the
        // student id for any other value, including an empty one; either way it is posted under
        // the StudentId field.
        if (LoginType.equals("Teacher")) {
            Id = preferences.getString("TeacherId", "");
        } else {
            Id = preferences.getString("StudentId", "");
        }

        skill_nagtive_deatail = findViewById(R.id.skill_nagtive_deatail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        skill_nagtive_deatail.setLayoutManager(layoutManager);

        // Must come after the fields above are set, because doInBackground reads Id, Feedback_id
        // and formattedDate when it runs, not when the task is created.
        new Feedvack_detail.feedback_deatail().execute();
    }

    /**
     * data is written on the background thread and read in onPostExecute, which AsyncTask runs on
     * the UI thread after doInBackground returns, so no extra locking is used.
     */
    private class feedback_deatail extends AsyncTask<String, String, String>{
        ProgressDialog p;
        HttpClient httpclient;
        HttpPost httppost;
        HttpResponse response;
        String data;
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun","start");
            try {
                // If StringBody throws, the remaining parts in this block are skipped and the
                // request still goes out with the parts added so far.
                reqEntity.addPart("StudentId", new StringBody(Id));
                reqEntity.addPart("FeedbackId", new StringBody(Feedback_id));
                reqEntity.addPart("Date", new StringBody(formattedDate));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Student_Feedback_list);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // Only a 200 status fills data. Any other status, or an exception from execute,
                // leaves data null, and null is returned.
                if(response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data"," 0response");
                    HttpEntity resEntity = response.getEntity();
                    data = EntityUtils.toString(resEntity);
                    Log.e("jsondata","Singup " + data.toString());
                }else {
                    Log.e("data"," 0else");
                }
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            System.out.println("responseee" + file_url);

            try{
                // Parses the field data, which is the same string passed in as file_url. If data
                // is null or not JSON, an exception is thrown and the catch below logs it, so no
                // items are added and a toast says the request failed.
                JSONObject jObj = new JSONObject(data);
                String response = jObj.getString("response");
                // A response of "t" in any letter case means success, and the entries are under
                // userdata.Feedback_list. For example,
                // {"response":"T","userdata":{"Feedback_list":[{...},{...}]}} adds two items.
                if(response.equalsIgnoreCase("t")) {
                    JSONObject userdata = jObj.getJSONObject("userdata");
                    JSONArray Feedback_list = userdata.getJSONArray("Feedback_list");
                    for (int i = 0; i < Feedback_list.length(); i++) {
                        // Each key below is read with getString, which throws if the key is
                        // absent. That throw ends the loop, keeps the items already added, and
                        // jumps to the catch.
                        JSONObject postive_list = Feedback_list.getJSONObject(i);
                        Postive_modal postive_modal = new Postive_modal();
                        postive_modal.setPostive_listsfeedId(postive_list.getString("SfeedId"));
                        postive_modal.setPostive_listfeedbackId(postive_list.getString("FeedbackId"));
                        postive_modal.setPostive_liststudentId(postive_list.getString("StudentId"));
                        postive_modal.setPostive_listteacherId(postive_list.getString("TeacherId"));
                        postive_modal.setPostive_listfeedbackBy(postive_list.getString("FeedbackBy"));
                        postive_modal.setPostive_listfeedDescription(postive_list.getString("FeedDescription"));
                        postive_modal.setPostive_listcreatedOn(postive_list.getString("CreatedOn"));
                        postive_modal.setPostive_listisDeleted(postive_list.getString("IsDeleted"));
                        postive_modal.setPostive_listfeedbackTitle(postive_list.getString("FeedbackTitle"));
                        postive_modal.setPostive_listfeedbackLogo(postive_list.getString("FeedbackLogo"));
                        postive_modal.setPostive_listfeedbackType(postive_list.getString("FeedbackType"));
                        Stu_prostive_list_array.add(postive_modal);
                    }

                }else{
                    // Any other response shows the server's message in a dialog whose OK button
                    // only dismisses it; a missing message key throws before show is reached.
                    AlertDialog alertDialog = new AlertDialog.Builder(Feedvack_detail.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            }catch (Exception e){
                Log.e("Exception", "" + e);
                Toast.makeText(Feedvack_detail.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }

            // Runs after the try/catch on every path, so the RecyclerView always gets an adapter,
            // holding whatever items were collected, possibly none.
            final RecyclerView.Adapter adapter1 = new descripation_feedback(Stu_prostive_list_array,getApplicationContext());
            skill_nagtive_deatail.setAdapter(adapter1);
        }

    }
}
