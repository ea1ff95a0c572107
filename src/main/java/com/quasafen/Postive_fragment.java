/*
 * Shows a student's positive feedback in two lists: a four-column grid of feedback categories with
 * counts, and a vertical list of individual feedback entries. A background request posts the
 * student id from preferences and the session user id. The JSON reply fills two model lists, and
 * these back the adapters of both recycler views. The same reply's improvement data is saved to
 * preferences as raw JSON text and is not shown here. onCreateView builds the view and starts the
 * first load; onResume starts another load only when the shared resume flag in
 * Teacher_give_feedbak is false, and it empties both lists first so entries are not doubled.
 */
package com.quasafen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Adapter_package.descripation_feedback;
import com.quasafen.Adapter_package.postive_adapter;
import com.quasafen.Modal.Postive_modal;
import com.quasafen.Untily.SessionManager;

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

public class Postive_fragment extends Fragment {
    View header;
    RecyclerView skill_recylcerview,feed_back_student;
    /**
     * Public static, so its value outlives any single fragment instance; the onResume reload sets
     * it to false.
     */
    public static boolean need_impor=true;
    Postive_modal postive_modal;
    /**
     * Backs the grid adapter with one entry per category from the reply, followed by one blank
     * entry; for example, three categories give four entries.
     */
    ArrayList<Postive_modal> prostive_array =new ArrayList<>();
    /**
     * Backs the feedback list adapter with one entry per item of the reply's positive_list, using
     * the Postive_list* fields instead of the category fields.
     */
    ArrayList<Postive_modal> prostive_list_array=new ArrayList<>();
    RelativeLayout postive_fragment_main,no_postive_layout;
    /**
     * Shared by every load this fragment starts; it is shown in onPreExecute and dismissed in
     * onPostExecute, and it is not cancelable, so the user waits for the request.
     */
    ProgressDialog dialog;
    SharedPreferences preferences;
    String student_id,Feedback_type;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.prostive_feedback_fragment,container,false);
        // Fields survive when the same fragment instance rebuilds its view, so the lists are
        // emptied here to keep a new load from adding to old entries.
        prostive_array.clear();
        prostive_list_array.clear();
        postive_fragment_main=v.findViewById(R.id.postive_fragment_main);
        no_postive_layout=v.findViewById(R.id.no_postive_layout);
        skill_recylcerview=v.findViewById(R.id.skill_recylcerview);
        feed_back_student=v.findViewById(R.id.feed_back_student);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        // Student_id and Feedback_type default to an empty string when they have not been saved
        // yet.
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        student_id=preferences.getString("Student_id", "");
        Feedback_type=preferences.getString("Feedback_type","");
       // The request starts before the layout managers are set, but its result is only delivered
       // on the main thread after this method returns, so the adapters always find the managers in
       // place. It takes the place of a pending reload signal, so onResume does not start another.
       Teacher_give_feedbak.resume=true;
       new getfeedback().execute();
        LinearLayoutManager llm1 = new LinearLayoutManager(getActivity().getApplicationContext());
        feed_back_student.setLayoutManager(llm1);
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 4);
        skill_recylcerview.setLayoutManager(glm);
        skill_recylcerview.setHasFixedSize(true);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs only when the shared flag is false; setting the flag to true before
        // starting keeps a second resume from launching a parallel load.
        if (!Teacher_give_feedbak.resume){
            Teacher_give_feedbak.resume=true;
            need_impor=false;
            prostive_array.clear();
            prostive_list_array.clear();
            new getfeedback().execute();
        }


    }

    /**
     * doInBackground sends the post on a worker thread, and onPostExecute updates the views on the
     * main thread; the reply text is kept in the data field, which stays null unless the server
     * answers with status 200.
     */
    private class getfeedback extends AsyncTask<String, String, String> {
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
            Log.e("doinbackgroun", "start");
            try {
                // An encoding failure here is only logged, and the request is still sent with
                // whatever parts were added.
                reqEntity.addPart("StudentId", new StringBody(student_id));
                // Read through the view's context, which a queued task still has after the
                // fragment left.
                reqEntity.addPart("UserId", new StringBody(new SessionManager(feed_back_student.getContext()).getUserId()));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Getfeedbacks);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // Any other status leaves data null, and any exception thrown while sending or
                // reading is logged and also returns null.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    final HttpEntity r_entity = response.getEntity();
                    data = EntityUtils.toString(r_entity);
                    Log.e("jsondata", "Feedback " + data.toString());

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
            System.out.println("Feedback"+s);
            dialog.dismiss();
            // A fragment that left its screen while the request ran has nothing to show it in.
            if (getActivity() == null) return;
            try {
                // Parses the data field, which holds the same text as s; a null or malformed
                // reply, or any missing key below, throws and is handled by the catch.
                JSONObject jObj = new JSONObject(data);
                // Only a response value of t, in any letter case, counts as success; any other
                // value still produces the single blank grid entry.
                if (jObj.getString("response").equalsIgnoreCase("t")) {
                    JSONObject user = jObj.getJSONObject("userdata");
                    JSONObject feedback_skil = user.getJSONObject("Feedback");
                    JSONObject Feedback_list = user.getJSONObject("Feedback_list");
                    JSONArray positive = feedback_skil.getJSONArray("positive");
                    JSONArray positive_list = Feedback_list.getJSONArray("positive_list");
                    // The improvement category array and the improvement list are saved as raw
                    // JSON text under Improvment_array and Improvements_list, and commit writes
                    // them synchronously before the lists are built.
                    SharedPreferences.Editor edit=preferences.edit();
                    edit.putString("Improvements_list",Feedback_list.getString("improvements_list"));
                    edit.putString("Improvment_array",feedback_skil.getString("improvements"));
                    edit.commit();
                    for (int i = 0; i < positive.length(); i++) {
                        JSONObject post_obj = positive.getJSONObject(i);
                        postive_modal =new Postive_modal();
                        postive_modal.setFeedbackLogo(post_obj.getString("FeedbackLogo"));
                        postive_modal.setFeedbackTitle(post_obj.getString("FeedbackTitle"));
                        postive_modal.setFeedbackType(post_obj.getString("FeedbackType"));
                        postive_modal.setFeedcount(post_obj.getString("feedcount"));
                        postive_modal.setFeedbackId(post_obj.getString("FeedbackId"));
                        prostive_array.add(postive_modal);
                    }
                    // The blank entry is appended after the categories, so on success the grid has
                    // one more cell than the reply has categories.
                    postive_modal =new Postive_modal();
                    postive_modal.setFeedbackLogo("");
                    postive_modal.setFeedbackTitle("");
                    postive_modal.setFeedbackType("");
                    postive_modal.setFeedcount("");
                    postive_modal.setFeedbackId("");
                    prostive_array.add(postive_modal);

                    for (int i = 0; i < positive_list.length(); i++) {
                        JSONObject post_obj = positive_list.getJSONObject(i);
                        postive_modal =new Postive_modal();
                        postive_modal.setPostive_listsfeedId(post_obj.getString("SfeedId"));
                        postive_modal.setPostive_listfeedbackId(post_obj.getString("FeedbackId"));
                        postive_modal.setPostive_liststudentId(post_obj.getString("StudentId"));
                        postive_modal.setPostive_listteacherId(post_obj.getString("TeacherId"));
                        postive_modal.setPostive_listfeedbackBy(post_obj.getString("FeedbackBy"));
                        postive_modal.setPostive_listfeedDescription(post_obj.getString("FeedDescription"));
                        postive_modal.setPostive_listcreatedOn(post_obj.getString("CreatedOn"));
                        postive_modal.setPostive_listisDeleted(post_obj.getString("IsDeleted"));
                        postive_modal.setPostive_listfeedbackTitle(post_obj.getString("FeedbackTitle"));
                        postive_modal.setPostive_listfeedbackLogo(post_obj.getString("FeedbackLogo"));
                        postive_modal.setPostive_listfeedbackType(post_obj.getString("FeedbackType"));
                        prostive_list_array.add(postive_modal);
                    }
                }
                else {
                    // A non-success reply yields a grid with one blank cell and an empty feedback
                    // list.
                    postive_modal =new Postive_modal();
                    postive_modal.setFeedbackLogo("");
                    postive_modal.setFeedbackTitle("");
                    postive_modal.setFeedbackType("");
                    postive_modal.setFeedcount("");
                    postive_modal.setFeedbackId("");
                    prostive_array.add(postive_modal);
                }

            } catch (Exception e) {
                Log.e("Exception", e + "");
                // getActivity was checked above, so the toast has a context.
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
            // Runs even after a parse exception, so whatever was added before the failure is still
            // shown.
            postive_adapter prostive_adapter=new postive_adapter(prostive_array,getActivity().getApplicationContext());
            skill_recylcerview.setAdapter(prostive_adapter);
            descripation_feedback deacripti=new descripation_feedback(prostive_list_array,getActivity().getApplicationContext());
            feed_back_student.setAdapter(deacripti);
        }
    }
}
