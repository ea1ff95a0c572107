/*
 * Fetches a student's improvement feedback from the server and shows it in two lists: a
 * four-column grid of feedback categories with counts, and a vertical list of individual feedback
 * entries. onCreateView sets up the views and starts the neee_improvement task. onResume starts
 * that task again only when the shared Postive_fragment.need_impor flag is false. The task posts
 * the ids on a background thread, then onPostExecute parses the reply into the two model lists
 * held as fields and builds new adapters over them. json_value fills the same lists from JSON text
 * cached in SharedPreferences instead of from the network.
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
import com.quasafen.Adapter_package.Improvemntskill_adapter;
import com.quasafen.Adapter_package.Improvment_descriptin_adapter;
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
import org.json.JSONException;
import org.json.JSONObject;

public class Nee_Improvment_fragment extends Fragment {
    RecyclerView improvmentskill_recylcerview, imporvement_feedback_student;
    SharedPreferences preferences;
    ProgressDialog dialog;
    /**
     * Improvements_list and Improvment_array hold JSON array text read from MyPrefs, which only
     * json_value parses; student_id is sent as StudentId with each request.
     */
    String Improvements_list, Improvment_array, student_id;
    /**
     * improvment_array feeds the category grid and improvemnt_list_array the entry list; both are
     * fields, so they outlive the view and must be cleared before each reload or entries would be
     * appended twice.
     */
    ArrayList<Postive_modal> improvment_array = new ArrayList<>();
    ArrayList<Postive_modal> improvemnt_list_array = new ArrayList<>();
    Postive_modal postive_modal;
    View header;
    RelativeLayout imporvemnt_fragment_main, no_imprpvment_layout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.improvment_feedback_fragment,container,false);
        // Cleared here because a fragment whose view is re-created keeps the lists from its
        // previous view.
        improvment_array.clear();
        improvemnt_list_array.clear();
        no_imprpvment_layout=v.findViewById(R.id.no_imprpvment_layout);
        imporvemnt_fragment_main=v.findViewById(R.id.imporvemnt_fragment_main);
        improvmentskill_recylcerview=v.findViewById(R.id.improvmentskill_recylcerview);
        imporvement_feedback_student=v.findViewById(R.id.imporvement_feedback_student);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Improvements_list=preferences.getString("Improvements_list", "");
        Improvment_array=preferences.getString("Improvment_array", "");
        // Missing keys give empty strings, and an empty student_id is still sent as it is.
        student_id =preferences.getString("Student_id", "");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        imporvement_feedback_student.setLayoutManager(layoutManager);
        // Four columns for the category grid; setHasFixedSize tells RecyclerView that adapter
        // changes will not resize the view itself.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        improvmentskill_recylcerview.setLayoutManager(gridLayoutManager);
        improvmentskill_recylcerview.setHasFixedSize(true);
        // The fetch runs every time the view is created, and takes the place of a pending reload
        // signal, so onResume does not start a second one.
        Postive_fragment.need_impor=true;
        new neee_improvement().execute();

    return v;
    }
    public void json_value(){
        try {
            // An empty or malformed cached string throws here and skips both loops, but the
            // adapters below are still built over whatever the lists hold. Unlike the network
            // path, items from the cache get no feedback id and no blank trailing item.
            JSONArray class_array = new JSONArray(Improvment_array);
            JSONArray Improvements_list_aaray = new JSONArray(Improvements_list);
            for (int i = 0; i < class_array.length(); i++) {
                JSONObject improvement_obj = class_array.getJSONObject(i);
                postive_modal = new Postive_modal();
                postive_modal.setImprovements_feedbackLogo(improvement_obj.getString("FeedbackLogo"));
                postive_modal.setImprovements_feedbackTitle(improvement_obj.getString("FeedbackTitle"));
                postive_modal.setImprovements_feedbackType(improvement_obj.getString("FeedbackType"));
                postive_modal.setImprovements_feedcount(improvement_obj.getString("feedcount"));
                improvment_array.add(postive_modal);
            }
            for (int i = 0; i < Improvements_list_aaray.length(); i++) {
                JSONObject post_obj = Improvements_list_aaray.getJSONObject(i);
                postive_modal = new Postive_modal();
                postive_modal.setImprovment_listsfeedId(post_obj.getString("SfeedId"));
                postive_modal.setImprovment_listfeedbackId(post_obj.getString("FeedbackId"));
                postive_modal.setImprovment_liststudentId(post_obj.getString("StudentId"));
                postive_modal.setImprovment_listteacherId(post_obj.getString("TeacherId"));
                postive_modal.setImprovment_listfeedbackBy(post_obj.getString("FeedbackBy"));
                postive_modal.setImprovment_listfeedDescription(post_obj.getString("FeedDescription"));
                postive_modal.setImprovment_listcreatedOn(post_obj.getString("CreatedOn"));
                postive_modal.setImprovment_listisDeleted(post_obj.getString("IsDeleted"));
                postive_modal.setImprovment_listfeedbackTitle(post_obj.getString("FeedbackTitle"));
                postive_modal.setImprovment_listfeedbackLogo(post_obj.getString("FeedbackLogo"));
                postive_modal.setImprovment_listfeedbackType(post_obj.getString("FeedbackType"));
                improvemnt_list_array.add(postive_modal);
            }}catch (JSONException e){
            e.printStackTrace();
        }

       // The adapters receive the application context rather than the activity.
       RecyclerView.Adapter adapter=new Improvemntskill_adapter(improvment_array,getActivity().getApplicationContext());
        improvmentskill_recylcerview.setAdapter(adapter);
        RecyclerView.Adapter adapter1=new Improvment_descriptin_adapter(improvemnt_list_array,getActivity().getApplicationContext());
        imporvement_feedback_student.setAdapter(adapter1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A false flag means another screen asked for a reload. It is set back to true before the
        // fetch, so later resumes do not reload again unless the flag is cleared once more.
        if(!Postive_fragment.need_impor) {
            Postive_fragment.need_impor=true;
            improvment_array.clear();
            improvemnt_list_array.clear();
            new neee_improvement().execute();
        }
    }

    private class neee_improvement extends AsyncTask<String, String, String> {
        ProgressDialog p;
        File file;
        HttpResponse response;
        HttpClient httpclient;
        HttpPost httppost;
        String data;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            dialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // Multipart form body with three string parts; an encoding failure is only logged and
            // the request is still sent.
            MultipartEntity reqEntity = new MultipartEntity();

            Log.e("doinbackgroun", "start");
            try {
                // The same session user id is sent as both TeacherId and UserId. It is read through
                // the view's context, which a queued task still has after the fragment left.
                reqEntity.addPart("TeacherId", new StringBody(new SessionManager(imporvement_feedback_student.getContext()).getUserId()));
                reqEntity.addPart("StudentId", new StringBody(student_id));
                reqEntity.addPart("UserId", new StringBody(new SessionManager(imporvement_feedback_student.getContext()).getUserId()));

            } catch (UnsupportedEncodingException e1) {

                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Getfeedbacks);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // Only a 200 reply has its body read. Any other status, or an exception, leaves
                // data null, so the JSON parse in onPostExecute throws and shows the failure
                // toast. The connection manager is shut down only when execute returns without
                // throwing.
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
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
                String response;
                // Reads the field data, which holds the same value as s. Expected shape: response,
                // and userdata with Feedback.improvements and Feedback_list.improvements_list
                // arrays.
                JSONObject jObj = new JSONObject(data);
                response = jObj.getString("response");
                // Any response value other than t (case ignored) goes to the else branch, which
                // adds only the blank item.
                if (response.equalsIgnoreCase("t")) {
                    JSONObject user = jObj.getJSONObject("userdata");

                    JSONObject feedback_ckil = user.getJSONObject("Feedback");
                    JSONObject Feedback_list = user.getJSONObject("Feedback_list");

                    JSONArray class_array = feedback_ckil.getJSONArray("improvements");
                    JSONArray Improvements_list_aaray = Feedback_list.getJSONArray("improvements_list");

                    // The main layout is shown as soon as either array has entries. If both are
                    // empty, visibility is left as it was, so the no-improvement layout keeps its
                    // current state.
                    if(Improvements_list_aaray.length()!=0||class_array.length()!=0){
                        imporvemnt_fragment_main.setVisibility(View.VISIBLE);
                        no_imprpvment_layout.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < class_array.length(); i++) {
                        JSONObject improvement_obj = class_array.getJSONObject(i);
                        postive_modal = new Postive_modal();
                        postive_modal.setImprovements_feedbackLogo(improvement_obj.getString("FeedbackLogo"));
                        postive_modal.setImprovements_feedbackTitle(improvement_obj.getString("FeedbackTitle"));
                        postive_modal.setImprovements_feedbackType(improvement_obj.getString("FeedbackType"));
                        Log.e("Count", improvement_obj.getString("feedcount"));
                        postive_modal.setImprovements_feedcount(improvement_obj.getString("feedcount"));
                        postive_modal.setImprovements_feedbackid(improvement_obj.getString("FeedbackId"));
                        improvment_array.add(postive_modal);
                    }
                    // A blank item with every field empty is appended after the categories, so for
                    // 3 categories the grid adapter receives 4 items; the else branch adds the
                    // same blank item on its own.
                    postive_modal = new Postive_modal();
                    postive_modal.setImprovements_feedbackLogo("");
                    postive_modal.setImprovements_feedbackTitle("");
                    postive_modal.setImprovements_feedbackType("");
                    postive_modal.setImprovements_feedcount("");
                    postive_modal.setImprovements_feedbackid("");
                    improvment_array.add(postive_modal);
                    for (int i = 0; i < Improvements_list_aaray.length(); i++) {
                        JSONObject post_obj = Improvements_list_aaray.getJSONObject(i);
                        postive_modal = new Postive_modal();
                        postive_modal.setImprovment_listsfeedId(post_obj.getString("SfeedId"));
                        postive_modal.setImprovment_listfeedbackId(post_obj.getString("FeedbackId"));
                        postive_modal.setImprovment_liststudentId(post_obj.getString("StudentId"));
                        postive_modal.setImprovment_listteacherId(post_obj.getString("TeacherId"));
                        postive_modal.setImprovment_listfeedbackBy(post_obj.getString("FeedbackBy"));
                        postive_modal.setImprovment_listfeedDescription(post_obj.getString("FeedDescription"));
                        postive_modal.setImprovment_listcreatedOn(post_obj.getString("CreatedOn"));
                        postive_modal.setImprovment_listisDeleted(post_obj.getString("IsDeleted"));
                        postive_modal.setImprovment_listfeedbackTitle(post_obj.getString("FeedbackTitle"));
                        postive_modal.setImprovment_listfeedbackLogo(post_obj.getString("FeedbackLogo"));
                        postive_modal.setImprovment_listfeedbackType(post_obj.getString("FeedbackType"));
                        improvemnt_list_array.add(postive_modal);
                    }

                }
                else{
                    postive_modal = new Postive_modal();
                    postive_modal.setImprovements_feedbackLogo("");
                    postive_modal.setImprovements_feedbackTitle("");
                    postive_modal.setImprovements_feedbackType("");
                    postive_modal.setImprovements_feedcount("");
                    postive_modal.setImprovements_feedbackid("");
                    improvment_array.add(postive_modal);
                }
            }
            catch(Exception e){
                // A failure partway through leaves the items added so far in the lists, and they
                // are still shown by the adapters below.
                Log.e("Exception",""+e);
                Toast.makeText(getActivity(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
            // New adapters are created on every reply over the same list objects, replacing any
            // set earlier.
            RecyclerView.Adapter adapter=new Improvemntskill_adapter(improvment_array,getActivity().getApplicationContext());
            improvmentskill_recylcerview.setAdapter(adapter);
            RecyclerView.Adapter adapter1=new Improvment_descriptin_adapter(improvemnt_list_array,getActivity().getApplicationContext());
            imporvement_feedback_student.setAdapter(adapter1);
        }
    }
}
