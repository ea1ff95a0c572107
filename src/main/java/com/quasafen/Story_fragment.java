/*
 * Shows the signed-in user's events in a two-column grid and, in the same visit, checks the
 * account on the server. onCreateView reads the user id from SessionManager and then starts two
 * AsyncTasks: deleted posts the id to the account-check endpoint, and story_fragment posts it to
 * the event endpoint. If the account check fails, the server's message is shown, and pressing OK
 * runs Signout, which clears the session and opens the login_type screen. Each task sends a
 * multipart POST through a new DefaultHttpClient and keeps the body only on HTTP 200. Its
 * onPostExecute treats a JSON "response" of "t" (any case) as success. The tasks share the user_id
 * field, the ProgressDialog and the views set up in onCreateView.
 */
package com.quasafen;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Adapter_package.Story_event_adapter;
import com.quasafen.Modal.Story_modal;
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

public class Story_fragment extends Fragment {

    RecyclerView story_recylcer_view;
    /**
     * Created with the fragment, not the view, so it keeps its items across reloads. It is emptied
     * only on the success path of story_fragment.onPostExecute.
     */
    ArrayList<Story_modal> story_event_array=new ArrayList<>();
    ProgressBar progress_bar;
    /**
     * The starting value is overwritten in onCreateView, before any task starts, and every request
     * sends this field as UserId.
     */
    String user_id="1";
    /**
     * Built in onCreateView and shown only by Signout, so it must exist before that task can run.
     */
    ProgressDialog dialog;
    /**
     * Placeholder that is shown instead of the grid when the server returns an empty event array.
     */
    RelativeLayout not_event;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.story_fragment,container,false);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        // Not cancelable, so the user cannot dismiss it while the sign-out request is running.
        dialog.setCancelable(false);
        not_event=v.findViewById(R.id.not_event);
        progress_bar=v.findViewById(R.id.progress_bar);
        story_recylcer_view=v.findViewById(R.id.story_recylcer_view);

        // The 2 is the column count: events fill the grid two per row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(), 2);
        story_recylcer_view.setLayoutManager(gridLayoutManager);
        story_recylcer_view.setHasFixedSize(true);
        // This must run before the execute calls below, because the background threads read
        // user_id when they build their requests.
        user_id=new SessionManager(getActivity()).getUserId();
        // Both tasks are started here on every onCreateView, so each time the view is recreated,
        // the account check and the event load run again.
        new deleted().execute();
        new story_fragment().execute();
        return v;
    }
    // Checks the account on the server; refreshes the stored user info or signs out.
    private class deleted extends AsyncTask<String, String, String> {
        /**
         * Stays null when the status is not 200 or the request throws. onPostExecute then fails in
         * new JSONObject and falls into its catch, where only a log line is written.
         */
        String data;
        ProgressDialog p;
        HttpResponse response;
        HttpClient httpclient;
        HttpPost httppost;
        File file;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                // An encoding failure is caught on its own, so the request is still sent, just
                // without the UserId part.
                reqEntity.addPart("UserId", new StringBody(user_id));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Check_account);
                httppost.setEntity(reqEntity);
                // This is a blocking call, which is why it sits in doInBackground rather than on
                // the main thread.
                response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "login " + data.toString());
                } else {
                    Log.e("data", " 0else");
                }
                // Frees the client's connections after the body has been read. If execute throws,
                // this line is skipped.
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            System.out.println("responseee" + s);
            // A fragment that left its screen while the check ran has no activity to update.
            if (getActivity() == null) return;
            try {
                // Parses the field data, which holds the same string that was returned as s.
                JSONObject jObj = new JSONObject(data);
                if (jObj.getString("response").equalsIgnoreCase("t")) {
                    JSONObject user=jObj.getJSONObject("userdata");
                    // Each call builds a new SessionManager, and the login flag is set before the
                    // user fields are read. A missing key on the next line therefore leaves the
                    // user logged in but with the old user info.
                    new SessionManager(getActivity()).setLogin(true);
                    // The display name joins first and last name with one space, e.g. "Ana" and
                    // "Diaz" give "Ana Diaz".
                    new SessionManager(getActivity()).setUserInfo(user.getString("UserID"), user.getString("UserFirstName") + " " + user.getString("UserLastName"), user.getString("UserEmail"),user.getString("UserImage"));
                    SharedPreferences preferences=getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit=preferences.edit();
                    // Stored as the raw JSON text. Student_fragment later parses it as an array of
                    // class objects.
                    edit.putString("Assigned_class",user.getString("AssignedClasses"));
                    // "Type" decides which id key is stored; any value other than "Teacher" is
                    // treated as a student, and the matching field must be in userdata or
                    // getString throws and the whole update is skipped after the session info was
                    // already saved.
                    if(preferences.getString("Type","").equals("Teacher")){
                        edit.putString("TeacherId",user.getString("TeacherId"));
                    }
                    else{
                        edit.putString("StudentId",user.getString("StudentId"));
                    }
                    // commit writes synchronously on the main thread, so the role id and classes
                    // are saved before this method returns.
                    edit.commit();
                }
                else  {
                    // The failure dialog cannot be cancelled, so the only way out is OK, and OK
                    // signs the user out.
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setCancelable(false);
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new Signout().execute();
                        }
                    });
                    alertDialog.show();
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e);
            }
        }
    }
    /**
     * Sends the sign-out request and, on success, clears the session and restarts at the
     * login_type screen.
     */
    private class Signout extends AsyncTask<String, String, String> {
        String data;
        ProgressDialog p;
        HttpResponse response;
        HttpClient httpclient;
        HttpPost httppost;
        File file;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown here and dismissed at the start of onPostExecute, so it covers exactly the
            // time the request is running.
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                // Tells the server which platform's token to drop, together with the same UserId
                // sent by the other tasks.
                reqEntity.addPart("TokenType", new StringBody("Android"));
                reqEntity.addPart("UserId", new StringBody(user_id));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Signout);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "Singup " + data.toString());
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
            System.out.println("responseee" + s);
            // Dismissed before parsing, so a parse exception does not leave the blocking dialog on
            // screen.
            dialog.dismiss();
            try {
                JSONObject jObj = new JSONObject(data);
                if (jObj.getString("response").equalsIgnoreCase("t")) {
                    // Clears the login flag and blanks all four user fields before leaving, so the
                    // next start sees a logged-out session.
                    new SessionManager(getActivity()
                            .getApplicationContext()).setLogin(false);
                    new SessionManager(getActivity()).setUserInfo("","","","");
                    Intent login_type=new Intent(getActivity(),login_type.class);
                    startActivity(login_type);
                    // finishAffinity closes this task's activities, so pressing Back from
                    // login_type cannot return to the signed-in screens.
                    getActivity().finishAffinity();
                }
                else  {
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e);
                // Uses the recycler view's context for the toast, which is still available while
                // the view exists.
                Toast.makeText(story_recylcer_view.getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Loads the user's events and binds them to the grid through a new Story_event_adapter.
     */
    private class story_fragment extends AsyncTask<String, String, String> {
        String data;
        ProgressDialog p;
        HttpResponse response;
        HttpClient httpclient;
        HttpPost httppost;
        File file;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden again once the reply parses, or by the catch when a null or non-JSON reply
            // throws first.
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            MultipartEntity reqEntity = new MultipartEntity();
            try {
                reqEntity.addPart("UserId", new StringBody(user_id));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Student_event);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                if (response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data", " 0response");
                    HttpEntity entity = response.getEntity();
                    data = EntityUtils.toString(entity);
                    Log.e("jsondata", "Singup " + data.toString());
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
            System.out.println("responseee" + s);
            try {
                JSONObject jObj = new JSONObject(data);
                // A reply without "response" throws here, before the progress bar is hidden, so
                // the catch below hides it.
                String status = jObj.getString("response");
                progress_bar.setVisibility(View.GONE);
                if (status.equalsIgnoreCase("t")) {


                    JSONArray event = jObj.getJSONArray("userdata");
                    // The fragment-level list outlives the view, so it is emptied before a reload.
                    story_event_array.clear();
                    // An empty array shows the placeholder and hides the grid. The loop below then
                    // adds nothing.
                    if (event.length() == 0) {
                        not_event.setVisibility(View.VISIBLE);
                        story_recylcer_view.setVisibility(View.GONE);
                    } else {
                        not_event.setVisibility(View.GONE);
                        story_recylcer_view.setVisibility(View.VISIBLE);
                    }
                        // Each event must carry all eight keys. A missing key throws partway
                        // through, so the events already added stay in the list, the catch shows a
                        // toast, and the adapter below still shows those partial items.
                        for(int i=0;i<event.length();i++){
                            JSONObject event_obj = event.getJSONObject(i);
                            Story_modal story_modal = new Story_modal();
                            story_modal.setEventId(event_obj.getString("EventId"));
                            story_modal.setEventTitle(event_obj.getString("EventTitle"));
                            story_modal.setEventDescription(event_obj.getString("EventDescription"));
                            story_modal.setEventImage(event_obj.getString("EventImage"));
                            story_modal.setTeacherId(event_obj.getString("TeacherId"));
                            story_modal.setAdminId(event_obj.getString("AdminId"));
                            story_modal.setCreatedOn(event_obj.getString("CreatedOn"));
                            story_modal.setCreatedBy(event_obj.getString("CreatedBy"));
                            story_event_array.add(story_modal);
                        }
                }
            else {
                    // On a non-"t" status the list is not cleared, so the grid rebuilt below shows
                    // whatever the list held from an earlier load.
                    final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                    alertDialog.setMessage(jObj.getString("message"));
                    alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                }


            }catch (Exception e) {
                Log.e("Exception", "" + e);
                progress_bar.setVisibility(View.GONE);
                Toast.makeText(story_recylcer_view.getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
            // Runs after the try/catch on every path, so a new adapter is always attached. It
            // wraps the shared list, which after a failure may hold a partial or earlier result.
            RecyclerView.Adapter<Story_event_adapter.ViewHolder> adapter=new Story_event_adapter(story_event_array,getActivity());
            story_recylcer_view.setAdapter(adapter);
        }
    }
}
