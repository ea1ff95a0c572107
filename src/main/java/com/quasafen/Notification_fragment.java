/*
 * Shows the signed-in user's notifications in a vertical list, loading them page by page from the
 * server. onCreateView sets up the list and its scroll listener, then starts full_stort for page 1
 * if the device is online, or shows an alert that closes the activity. The scroll listener starts
 * another full_stort when the user scrolls down to the last item, passing the next page number
 * from the previous reply. The listener and the task share three fields: loading allows one page
 * request at a time, page_no carries the server's next page, and paging decides whether the task
 * creates the adapter or refreshes it.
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Adapter_package.Notification_adatper;
import com.quasafen.Modal.Notification_modal;
import com.quasafen.Untily.NetworkCheck;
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

public class Notification_fragment extends Fragment {
    RecyclerView notification_relcyvide;
    ArrayList<Notification_modal> notification_array = new ArrayList<>();
    ProgressDialog dialog;
    SharedPreferences preferences;
    /**
     * page_no is sent as PageNo; it starts at 1 and takes each reply's Next_Page, and an empty
     * value ends paging.
     */
    String LoginType, Id, page_no;
    RecyclerView.Adapter adapter;
    int visibleItemCount;
    int pastVisiblesItems;
    int totalItemCount;
    /**
     * Gates the scroll listener: cleared when a page request starts and set again only when a
     * reply says t or the reply fails to parse.
     */
    private boolean loading = true;
    RelativeLayout no_notifcation;

    /**
     * False only until the first scroll-triggered load; from then on every reply refreshes the
     * existing adapter instead of creating a new one.
     */
    boolean paging = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notification_fragment, container, false);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        LoginType = preferences.getString("Type", "");
        // Any Type other than exactly Teacher, including a missing one, reads StudentId.
        if (LoginType.equals("Teacher")) {
            Id = preferences.getString("TeacherId", "");
        } else {
            Id = preferences.getString("StudentId", "");
        }
        page_no = "1";
        intilize(v);
        // The list is a field that pages are appended to, so it starts empty for each new view.
        notification_array.clear();
        NetworkCheck nc = new NetworkCheck(getActivity());
        if (nc.isConnectingToInternet())
            new full_stort().execute();
        else {
            showDialogBox("Please check internet connection.... ");
        }

        return v;
    }

    public void intilize(View v) {
        no_notifcation = v.findViewById(R.id.no_notifcation);
        notification_relcyvide = v.findViewById(R.id.notification_relcyvide);
        notification_relcyvide.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        notification_relcyvide.setLayoutManager(layoutManager);
        notification_relcyvide.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and layout passes with dy of zero never load more.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();


                    if (loading) {
                        // With 5 rows on screen, the first at position 15 and 20 items in total, 5
                        // + 15 >= 20 and the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so further scroll events during the fetch
                            // start no second one. If page_no is empty no request is made, the
                            // flag stays false, and scrolling triggers nothing more.
                            loading = false;
                            if (!page_no.equals("")) {
                                paging = true;
                                NetworkCheck nc = new NetworkCheck(getActivity());
                                if (nc.isConnectingToInternet())
                                    new full_stort().execute();
                                else {
                                    showDialogBox("Please check internet connection.... ");
                                }
                            }

                            Log.v("...", "Last Item Wow !");
                            //Do pagination.. i.e. fetch new data
                        }
                    }
                }
            }
        });
    }

    public void showDialogBox(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Alert!");
        alertDialog.setCancelable(false);
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK closes the host activity, so going offline ends this screen instead of
                // retrying.
                getActivity().finish();
            }
        });
        alertDialog.show();
    }

    private class full_stort extends AsyncTask<String, String, String> {
        ProgressDialog p;
        File file;
        HttpResponse response;
        HttpClient httpclient;
        HttpPost httppost;
        String data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared dialog cannot be cancelled, so it covers every page load, including ones
            // started by scrolling.
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun", "start");
            try {
                // Read through the view's context, which a queued task still has after the
                // fragment left.
                reqEntity.addPart("UserId", new StringBody(new SessionManager(no_notifcation.getContext()).getUserId()));
                reqEntity.addPart("PageNo", new StringBody(page_no));

            } catch (UnsupportedEncodingException e1) {

                e1.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.Student_Notification);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // A status other than 200, or any exception, leaves data null. onPostExecute then
                // fails to parse it, logs the error and shows a toast.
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
            dialog.dismiss();
            try {
                String response;
                // Reads the field data, which holds the same value as s. Expected shape: response,
                // and notifications with Next_Page and a list array of notification objects.
                JSONObject jObj = new JSONObject(data);
                response = jObj.getString("response");
                if (response.equalsIgnoreCase("t")) {

                    // Re-arms the scroll listener. A reply with any response value other than t
                    // skips this, so no later page is loaded after it.
                    loading = true;
                    JSONObject notifications_obj = jObj.getJSONObject("notifications");
                    // Kept as returned for the next request; an empty string stops the listener
                    // from fetching further pages.
                    page_no = notifications_obj.getString("Next_Page");
                    JSONArray list_array = notifications_obj.getJSONArray("list");
                    for (int i = 0; i < list_array.length(); i++) {
                        JSONObject story_objet = list_array.getJSONObject(i);
                        Notification_modal notification_modal = new Notification_modal();
                        notification_modal.setNId(story_objet.getString("N_Id"));
                        notification_modal.setNTitle(story_objet.getString("N_Title"));
                        notification_modal.setNType(story_objet.getString("N_Type"));
                        notification_modal.setNBy(story_objet.getString("N_By"));
                        notification_modal.setNTypeId(story_objet.getString("N_TypeId"));
                        notification_modal.setNToId(story_objet.getString("N_ToId"));
                        notification_modal.setNFromId(story_objet.getString("N_FromId"));
                        notification_modal.setByUserName(story_objet.getString("By_UserName"));
                        notification_modal.setByUserImage(story_objet.getString("By_UserImage"));
                        notification_array.add(notification_modal);


                    }
                    // Checks the accumulated list, so an empty later page does not hide items
                    // already shown.
                    if (notification_array.size() == 0) {
                        no_notifcation.setVisibility(View.VISIBLE);
                        notification_relcyvide.setVisibility(View.GONE);
                    } else {
                        no_notifcation.setVisibility(View.GONE);
                        notification_relcyvide.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                Log.e("Exception", "" + e);
                // Re-arms loading so a later scroll can retry, with page_no unchanged, the same
                // page.
                loading = true;
                Toast.makeText(no_notifcation.getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
            // The first load sets an adapter even when it failed, so each later paging reply has
            // an adapter to notify.
            if (paging) {
                adapter.notifyDataSetChanged();
            } else {

                adapter = new Notification_adatper(notification_array, getActivity());
                notification_relcyvide.setAdapter(adapter);
            }
        }
    }
}
