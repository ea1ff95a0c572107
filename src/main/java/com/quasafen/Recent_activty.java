/*
 * Shows the signed-in user's recent activity: a header with the name and image from the session
 * and the last update date, then three lists of recent messages, feedback entries and stories.
 * onCreate sets up the toolbar, the three vertical recycler views and the header, then starts one
 * background post carrying the session user id. The JSON reply fills three model lists and decides
 * which sections are visible. Each list is then handed to its adapter on the main thread. A reply
 * that is not a success shows the server's message in an alert instead.
 */
package com.quasafen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Adapter_package.RecentStory_adapter;
import com.quasafen.Adapter_package.descripation_feedback;
import com.quasafen.Adapter_package.recent_message_adapter;
import com.quasafen.Modal.Postive_modal;
import com.quasafen.Modal.Recent_modal;
import com.quasafen.Untily.SessionManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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

public class Recent_activty extends AppCompatActivity {
    RecyclerView message_list,feed_back_list,story_list;
    /**
     * The three lists start empty from their initializers and are filled once per activity
     * instance, since only onCreate starts the load.
     */
    ArrayList<Recent_modal>msg_array=new ArrayList<>();
    ArrayList<Postive_modal>Stu_prostive_list_array=new ArrayList<>();
    ArrayList<Recent_modal>Story_array=new ArrayList<>();
    TextView user_name_recent,last_login;
    CircleImageView user_image_recent;
    /**
     * full_layout is made visible only by a successful reply; no_recent shows when all three
     * arrays are empty, and each recent_* layout wraps one section.
     */
    RelativeLayout full_layout,no_recent,recent_feedback,recent_storie,recent_msg;
    ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_activty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView login_toolbar=findViewById(R.id.login_toolbar_text);
        TextView toolbar_title=findViewById(R.id.toolbar_title);
        toolbar_title.setText("Recent Activity");
        // The custom toolbar_title text takes the place of the action bar title, which is hidden
        // below, and the up arrow calls onBackPressed.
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
        story_list=findViewById(R.id.story_list);
        LinearLayoutManager llm1 = new LinearLayoutManager(getApplicationContext());
        story_list.setLayoutManager(llm1);

        message_list=findViewById(R.id.message_list);
        LinearLayoutManager llm2 = new LinearLayoutManager(getApplicationContext());
        message_list.setLayoutManager(llm2);

        feed_back_list=findViewById(R.id.feed_back_list);
        LinearLayoutManager llm3 = new LinearLayoutManager(getApplicationContext());
        feed_back_list.setLayoutManager(llm3);

        last_login=findViewById(R.id.last_login);


        user_name_recent=findViewById(R.id.user_name_recent);
        // The name comes from the session rather than the reply, so it shows before the request
        // finishes.
        user_name_recent.setText(new SessionManager(this).getUserName());

        user_image_recent=findViewById(R.id.user_image_recent);

        full_layout=findViewById(R.id.full_layout);
        no_recent=findViewById(R.id.no_recent);
        recent_msg=findViewById(R.id.recent_msg);
        recent_feedback=findViewById(R.id.recent_feedback);
        recent_storie=findViewById(R.id.recent_storie);


        // Loads the session image into the circular view, showing a half-size thumbnail first and
        // fading to the full image; DiskCacheStrategy.ALL caches both the source and the resized
        // result on disk.
        Glide.with(this).load(new SessionManager(this).getUserimage())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(user_image_recent);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading..");
        // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
        dialog.setCancelable(false);


        new Recent().execute();


    }
    /**
     * doInBackground posts UserId on a worker thread, and onPostExecute builds the screen on the
     * main thread; the reply is kept in the data field, which stays null unless the status is 200.
     */
    private class Recent extends AsyncTask<String, String, String> {
        HttpClient httpclient;
        HttpPost httppost;
        HttpResponse response;
        File file;
        ProgressDialog p;
        String data;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(final String... args) {

            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun","start");
            try {
                // An encoding failure is only logged, and the request is still sent without the
                // part.
                reqEntity.addPart("UserId", new StringBody(new SessionManager(Recent_activty.this).getUserId()));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }

            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Recent_activity);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // A non-200 status, or any exception while sending or reading, leaves data null,
                // and parsing it in onPostExecute then goes to the catch.
                if(response.getStatusLine().getStatusCode() == 200){
                    Log.e("data"," 0response");
                    final HttpEntity r_entity = response.getEntity();
                    data=EntityUtils.toString(r_entity);
                    Log.e("jsondata","Singup "+data.toString());
                }
                else {
                    Log.e("data"," 0else");
                }

                httpclient.getConnectionManager().shutdown();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the dialog closes even when parsing fails.
            dialog.dismiss();
            Recent_modal recent_modal;
            System.out.println("responseee"+s);
            try{
                // Parses the data field, which holds the same text as s; a missing key anywhere
                // below also throws into the catch, leaving the later lists unfilled.
                JSONObject jObj = new JSONObject(data);
                // Only a response value of t, in any letter case, counts as success.
                if(jObj.getString("response").equalsIgnoreCase("t")){
                    full_layout.setVisibility(View.VISIBLE);
                    JSONObject jObj1=jObj.getJSONObject("userdata");
                    String LastLogin= jObj1.getString("LastUpdate");
                    // When LastUpdate is the all-zero timestamp, the label uses LastLogin instead,
                    // still under the Last update prefix.
                    if (LastLogin.equalsIgnoreCase("0000-00-00 00:00:00")) {
                        LastLogin= jObj1.getString("LastLogin");
                    }
                    // For example, "2020-03-05 14:30:00" becomes "Thu ,Mar 05 ,2020" in the
                    // default locale. A value that fails to parse leaves the label unchanged.
                    String date = LastLogin;
                    String newFormat = "EEE ,MMM dd ,yyyy";
                    String oldFormat = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat sdf1 = new SimpleDateFormat(newFormat);
                    SimpleDateFormat sdf2 = new SimpleDateFormat(oldFormat);
                    try {
                        last_login.setText("Last update :" + sdf1.format(sdf2.parse(date)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    JSONArray messages=jObj1.getJSONArray("messages");
                    JSONArray feedbacks=jObj1.getJSONArray("feedbacks");
                    JSONArray Stories=jObj1.getJSONArray("Stories");
                    // Visibility is decided from the array lengths before any entry is parsed; for
                    // example, 2 messages, 0 feedbacks and 1 story hide only the feedback section
                    // and no_recent.
                    if (messages.length()==0&&feedbacks.length()==0&&Stories.length()==0){
                        no_recent.setVisibility(View.VISIBLE);
                        recent_msg.setVisibility(View.GONE);
                        recent_feedback.setVisibility(View.GONE);
                        recent_storie.setVisibility(View.GONE);
                    }else {
                        no_recent.setVisibility(View.GONE);
                        if (messages.length()==0){
                            recent_msg.setVisibility(View.GONE);
                        }else {
                            recent_msg.setVisibility(View.VISIBLE);
                        }
                        if (feedbacks.length()==0){
                            recent_feedback.setVisibility(View.GONE);
                        }else {
                            recent_feedback.setVisibility(View.VISIBLE);
                        }
                        if (Stories.length()==0){
                            recent_storie.setVisibility(View.GONE);
                        }else {
                            recent_storie.setVisibility(View.VISIBLE);
                        }
                    }
                    // Each message becomes a Recent_modal with only the message fields set.
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject msg_obj= messages.getJSONObject(i);
                        recent_modal=new Recent_modal();
                        recent_modal.setMessage_name(msg_obj.getString("By_UserName"));
                        recent_modal.setMessage_image(msg_obj.getString("By_UserImage"));
                        recent_modal.setMessage_description(msg_obj.getString("MsgText"));
                        recent_modal.setCreatedOn_msg(msg_obj.getString("CreatedOn"));
                        msg_array.add(recent_modal);
                    }
                    // Feedback entries use the same Postive_modal list fields and the same
                    // descripation_feedback adapter as the feedback list in Postive_fragment.
                    for (int i = 0; i < feedbacks.length(); i++) {
                        JSONObject feedback_obj= feedbacks.getJSONObject(i);
                        Postive_modal postive_modal =new Postive_modal();
                        postive_modal.setPostive_listsfeedId(feedback_obj.getString("SfeedId"));
                        postive_modal.setPostive_listfeedbackId(feedback_obj.getString("FeedbackId"));
                        postive_modal.setPostive_liststudentId(feedback_obj.getString("StudentId"));
                        postive_modal.setPostive_listteacherId(feedback_obj.getString("TeacherId"));
                        postive_modal.setPostive_listfeedbackBy(feedback_obj.getString("FeedbackBy"));
                        postive_modal.setPostive_listfeedDescription(feedback_obj.getString("FeedDescription"));
                        postive_modal.setPostive_listcreatedOn(feedback_obj.getString("CreatedOn"));
                        postive_modal.setPostive_listisDeleted(feedback_obj.getString("IsDeleted"));
                        postive_modal.setPostive_listfeedbackTitle(feedback_obj.getString("FeedbackTitle"));
                        postive_modal.setPostive_listfeedbackLogo(feedback_obj.getString("FeedbackLogo"));
                        postive_modal.setPostive_listfeedbackType(feedback_obj.getString("FeedbackType"));
                        Stu_prostive_list_array.add(postive_modal);
                    }
                    // Stories reuse Recent_modal with only the story fields set, and they are kept
                    // in a list separate from the messages.
                    for (int i = 0; i < Stories.length(); i++) {
                        JSONObject Stories_obj= Stories.getJSONObject(i);
                        recent_modal=new Recent_modal();
                        recent_modal.setStoryTitle(Stories_obj.getString("StoryTitle"));
                        recent_modal.setStoryDescription(Stories_obj.getString("StoryDescription"));
                        recent_modal.setStory_UserImage(Stories_obj.getString("UserImage"));
                        recent_modal.setUploadType(Stories_obj.getString("UploadType"));
                        recent_modal.setStory_firstname(Stories_obj.getString("UserFirstName"));
                        recent_modal.setStory_lastname(Stories_obj.getString("UserLastName"));
                        Story_array.add(recent_modal);
                    }


                }else {
                    // Shows the server's message text; the OK button needs no action of its own,
                    // since an AlertDialog button closes the dialog after its listener runs.
                    AlertDialog alertDialog = new AlertDialog.Builder(Recent_activty.this).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    alertDialog.show();
                }



            }catch (Exception e){
                Log.e("Exception",e+"");
                // A failure partway through keeps whatever was already added to the lists, and
                // those partial lists are still shown below.
                Toast.makeText(Recent_activty.this, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
            // Adapters are attached on every outcome, so a failed or unsuccessful load shows empty
            // lists rather than leaving the views without adapters.
            descripation_feedback deacripti=new descripation_feedback(Stu_prostive_list_array,getApplicationContext());
            feed_back_list.setAdapter(deacripti);
            recent_message_adapter msgadapter=new recent_message_adapter(msg_array,getApplicationContext());
            message_list.setAdapter(msgadapter);
            RecentStory_adapter storyadapter=new RecentStory_adapter(Story_array,getApplicationContext());
            story_list.setAdapter(storyadapter);
        }
    }

}
