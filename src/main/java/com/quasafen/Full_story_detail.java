/*
 * Shows the stories of one event, whose id is read from shared preferences, and offers non-student
 * users a button to add one. onCreate builds the toolbar and loads the session user's picture with
 * Glide. It then starts full_stort, which posts the id, parses the userdata array into
 * Story_event_modal items, binds them to Full_event_detail_adapter and toggles an empty-state
 * layout. onResume reloads the list when Add_event raises its static flag. A second task streams a
 * URL to external storage while a managed dialog shows its percentage.
 */
package com.quasafen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Adapter_package.Full_event_detail_adapter;
import com.quasafen.Modal.Story_event_modal;
import com.quasafen.Untily.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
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

public class Full_story_detail extends AppCompatActivity {
    RecyclerView Reycleevent_story;
    String Event_id,LoginType;
    SharedPreferences preferences;
    /**
     * Shared by every load; it must be cleared before a reload because onPostExecute only appends
     * to it.
     */
    ArrayList<Story_event_modal> Story_array = new ArrayList<>();
    ProgressBar progress_loading;
    RelativeLayout not_stoiryeven,upload_story;
    RelativeLayout no_story_fragment;
    TextView student_text;

    CircleImageView user_image_event;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullstories_event_deatail);
        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView login_toolbar = findViewById(R.id.login_toolbar_text);
        TextView toolbaetext = findViewById(R.id.toolbar_title);
        toolbaetext.setText("Stories");
        login_toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        // The stock back arrow is tinted with the inactive bottom-bar color; SRC_ATOP keeps the
        // arrow's shape and replaces only its color.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.bb_inActiveBottomBarItemColor), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        not_stoiryeven = findViewById(R.id.not_stoiryeven);
        progress_loading = findViewById(R.id.progress_loading);

        // Both values come from the MyPrefs file; an absent key yields an empty string, and for
        // such a type the check below shows the upload button.
        Event_id = preferences.getString("EVENT_ID","");
        LoginType = preferences.getString("Type","");
        student_text = findViewById(R.id.student_text);
        user_image_event = findViewById(R.id.user_image_event);
        upload_story = findViewById(R.id.upload_story);
        Reycleevent_story = findViewById(R.id.event_story);

        Glide.with(this).load(new SessionManager(this).getUserimage()).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(user_image_event);
        Reycleevent_story.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        Reycleevent_story.setLayoutManager(layoutManager);
        // The first load starts here; later loads come only from onResume.
        new full_stort().execute();
        upload_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent story_intent = new Intent(Full_story_detail.this,Add_event.class);
                startActivity(story_intent);
            }
        });
        // Students see an explanatory text instead of the upload entry point; every other login
        // type can open Add_event.
        if(LoginType.equalsIgnoreCase("Student")){
            student_text.setVisibility(View.VISIBLE);
            upload_story.setVisibility(View.GONE);
        }else{
            student_text.setVisibility(View.GONE);
            upload_story.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fetches the stories for Event_id; a fresh instance is created for each load because an
     * AsyncTask runs only once.
     */
    private class full_stort extends AsyncTask<String, String, String> {
        File file;
        HttpClient httpclient;
        HttpPost httppost;
        ProgressDialog p;
        HttpResponse response;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress_loading.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");

            try {
                // The event id is the only form part sent.
                reqEntity.addPart("EventId", new StringBody(Event_id));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.EVNEET_STORY);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // Only a 200 reply fills data; on any other status or a thrown exception it stays
                // null, and onPostExecute then falls into its catch.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "Singup " + data.toString());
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
            System.out.println("responseee" + s);
            try {
                JSONObject jObj = new JSONObject(data);
                String status = jObj.getString("response");
                // The loading bar is hidden here once the body parses and has a response field,
                // and by the catch when the request failed.
                progress_loading.setVisibility(View.GONE);
                if (status.equalsIgnoreCase("t")) {
                    JSONArray user = jObj.getJSONArray("userdata");
                    // An empty userdata array shows the empty-state layout instead of the list,
                    // the same outcome as a response other than "t".
                    if(user.length()==0){
                        not_stoiryeven.setVisibility(View.VISIBLE);
                        Reycleevent_story.setVisibility(View.GONE);
                    }else{
                        not_stoiryeven.setVisibility(View.GONE);
                        Reycleevent_story.setVisibility(View.VISIBLE);
                    }
                    // Each story needs all six keys. If one is missing, getString throws, the loop
                    // stops, and the items parsed before it stay in Story_array.
                    for (int i = 0; i < user.length(); i++) {
                        JSONObject story_objet = user.getJSONObject(i);
                        Story_event_modal story_event_modal = new Story_event_modal();
                        story_event_modal.setStoryTitle(story_objet.getString("StoryTitle"));
                        story_event_modal.setStoryDescription(story_objet.getString("StoryDescription"));
                        story_event_modal.setStoryImage(story_objet.getString("StoryImage"));
                        story_event_modal.setCreatedUserImage(story_objet.getString("CreatedUserImage"));
                        story_event_modal.setThumbnail(story_objet.getString("thumbnail"));
                        story_event_modal.setUploadType(story_objet.getString("UploadType"));
                        Story_array.add(story_event_modal);
                    }
                }else {
                    not_stoiryeven.setVisibility(View.VISIBLE);
                    Reycleevent_story.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e);
                progress_loading.setVisibility(View.GONE);
                Toast.makeText(Full_story_detail.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
            // Built after the try so an adapter is attached on success and failure alike; after a
            // failure it shows whatever Story_array already holds.
            RecyclerView.Adapter adapter = new Full_event_detail_adapter(Story_array, Full_story_detail.this);
            Reycleevent_story.setAdapter(adapter);

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static in Add_event and is reset before reloading, so one raised flag
        // triggers one refresh. Clearing Story_array keeps the new results from being appended to
        // the old ones.
        if(Add_event.resume_addevent){
            Add_event.resume_addevent = false;
            Story_array.clear();
            new full_stort().execute();
        }
    }
    /**
     * Showing Dialog
     * */
    public static final int progress_bar_type = 0;
    /**
     * Created in onCreateDialog and used by the download task to show progress.
     */
    private ProgressDialog pDialog;
    @Override
    protected Dialog onCreateDialog(int id) {
        // Framework callback behind showDialog. A managed dialog for an id is created once and
        // reused by later showDialog calls, so this setup runs only the first time.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Downloads the URL given as the first argument to a fixed file on external storage,
     * publishing a percentage as it goes. showDialog and dismissDialog bracket the transfer on the
     * UI thread.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                // This connection only supplies the content length; the bytes are read through a
                // second stream opened from the URL.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream("/sdcard/downloadedfile.jpg");

                // Reads at most 1 KB per call from the 8 KB buffered stream.
                byte data[] = new byte[1024];

                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // Percentage so far: with a content length of 20480 bytes and 5120 read,
                    // 5120*100/20480 = 25. The long product keeps large files from overflowing
                    // int. A server that reports no length (-1) or 0 gets no percentage.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) publishProgress(""+(int)((total*100)/lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // Any failure in opening, reading or writing ends the loop here, and the task
                // returns null.
                Log.e("Error: ", "" + e.getMessage());
            }
            return null;
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);
        }
    }
}
