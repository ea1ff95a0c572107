/*
 * Shows the students of one class in a four-column grid and caches message data for other screens.
 * onCreateView reads class and user values from the MyPrefs preferences. It may replace the class
 * with the first entry of the stored Assigned_class JSON through Json_value, then starts two
 * background posts. signup sends ClassId to Appurl.ClassStudents, fills class_arraylist and the
 * grid, and toggles the no_student view. message_api sends Id to Appurl.MEssage and, on success,
 * stores the reply's List value under the List key, which First_fragment and Fiveth_Fragment
 * parse.
 */
package com.quasafen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.APP_URL.Appurl;
import com.quasafen.Adapter_package.Student_list;
import com.quasafen.Modal.Assign_class;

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

public class FirstFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private OnFragmentInteractionListener mListener;

    private String mParam1;
    private String mParam2;

    //List of student
    ArrayList<Assign_class> class_arraylist = new ArrayList<Assign_class>();

    RecyclerView recycler_view;
    RelativeLayout no_student;
    ProgressDialog dialog;
    String LoginType,Id;
    ProgressBar progress_bar_student;
    TextView class_name;
    String Class_name;
    //shared preference for student id
    SharedPreferences preferences;
    String JSon_asignclass,class_id;
    /**
     * Static, so its value is shared by every FirstFragment instance; while it is true, each
     * onCreateView reloads the class from Assigned_class and overrides the saved class_id.
     */
    public static boolean start = true;

    /**
     * Puts the index under "index". onCreate reads only ARG_PARAM1 and ARG_PARAM2, so with these
     * arguments mParam1 and mParam2 come back null.
     */
    public static FirstFragment newInstance(int index) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putInt("index", index);
        f.setArguments(b);
        return f;
    }

    public FirstFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_first, container, false);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);

        no_student = v.findViewById(R.id.no_student);
        progress_bar_student = v.findViewById(R.id.progress_bar_student);
        class_name = v.findViewById(R.id.class_name);

        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // class_id and Class_name first take the values saved earlier; Json_value may overwrite
        // them before the tasks start.
        JSon_asignclass = preferences.getString("Assigned_class", "");
        class_id   = preferences.getString("class_id", "");
        Class_name   = preferences.getString("Class_name", "");
        LoginType = preferences.getString("Type", "");
        // "Teacher", matched exactly, selects TeacherId; any other value selects StudentId.
        // message_api posts this Id.
        if (LoginType.equals("Teacher")) {
            Id = preferences.getString("TeacherId", "");
        } else {
            Id = preferences.getString("StudentId", "");
        }
        class_name.setText(Class_name+ " Class Student");
        recycler_view = v.findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        // Four columns, so five students fill two rows: four in the first and one in the second.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recycler_view.setLayoutManager(layoutManager);
        // Must run before signup executes, because signup reads class_id in doInBackground.
        if (start == true){
            Json_value();
        }

        // The two tasks do not depend on each other: each reads its own field (class_id or Id) and
        // writes only to its own views or preference key.
        new signup().execute();
        new message_api().execute();
        return v;
    }

    /**
     * Takes the first element of the Assigned_class JSON array as the current class, shows its
     * name, and saves ClassId and ClassName under class_id and Class_name. An empty stored string,
     * an empty array or a missing key throws JSONException, which is only printed, leaving the
     * label and saved values as they were. A throw after ClassId is read leaves the new class_id
     * in memory but unsaved.
     */
    public void Json_value(){
        try {
            JSONArray array = new JSONArray(JSon_asignclass);

                JSONObject class_obj = array.getJSONObject(0);
                class_id = class_obj.getString("ClassId");
                Class_name = class_obj.getString("ClassName");
            class_name.setText(Class_name+ " Class Student");
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("class_id", class_id);
            edit.putString("Class_name", Class_name);
            // commit writes synchronously, so the values are stored before the tasks below start.
            edit.commit();
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Loads the class student list: a multipart post of ClassId whose JSON reply fills
     * class_arraylist and the grid.
     */
    private class signup extends AsyncTask<String, String, String>{
        ProgressDialog p;
        HttpClient httpclient;
        HttpPost httppost;
        HttpResponse response;
        String data;
        File file;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread here and hidden in onPostExecute on every path, including
            // failures.
            progress_bar_student.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            MultipartEntity reqEntity = new MultipartEntity();
            Log.e("doinbackgroun","start");
            try {
                reqEntity.addPart("ClassId", new StringBody(class_id));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.ClassStudents);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                // A non-200 status or any exception leaves data null. The parse in onPostExecute
                // then throws and the catch logs it, no_student and the grid keep their current
                // visibility, and the adapter still gets the list as it is.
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
            progress_bar_student.setVisibility(View.GONE);
            try{
                JSONObject jObj = new JSONObject(data);
                String response = jObj.getString("response");
                // On "t" in any case, userdata is an array of students. An empty array shows
                // no_student and hides the grid; otherwise the reverse. For example, three entries
                // make the grid visible and add three Assign_class items.
                if(response.equalsIgnoreCase("t")) {
                    JSONArray userdata = jObj.getJSONArray("userdata");
                    // Emptied first, so another run in the same fragment instance does not append
                    // after the entries from earlier runs.
                    class_arraylist.clear();
                    if(userdata.length()==0){
                        no_student.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.GONE);
                    }else{
                        no_student.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < userdata.length(); i++) {
                        JSONObject class_list = userdata.getJSONObject(i);
                        Assign_class assign_class = new Assign_class();
                        assign_class.setStudentName(class_list.getString("StudentName"));
                        assign_class.setUserImage(class_list.getString("UserImage"));
                        assign_class.setUserId(class_list.getString("UserId"));
                        class_arraylist.add(assign_class);

                    }
                }else{
                    no_student.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);

                }
            }catch (Exception e){
                Log.e("Exception", "" + e);
            }
            // Set after the try/catch on every path, so the grid always gets an adapter once the
            // task finishes.
            final RecyclerView.Adapter adapter = new Student_list(class_arraylist,getActivity());
            recycler_view.setAdapter(adapter);
        }

    }

    /**
     * Posts Id and, on a "t" response, stores the reply's List value as a string under the List
     * key in MyPrefs. Nothing is shown on failure, and the previously stored List stays in place.
     */
    private class message_api extends AsyncTask<String, String, String>{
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
                reqEntity.addPart("Id", new StringBody(Id));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(Appurl.MEssage);
                httppost.setEntity(reqEntity);
                response = httpclient.execute(httppost);
                if(response.getStatusLine().getStatusCode() == 200) {
                    Log.e("data"," 0response");
                    HttpEntity resEntity = response.getEntity();
                    data = EntityUtils.toString(resEntity);
                    Log.e("jsondata","login " + data.toString());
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
            try{
                JSONObject jObj = new JSONObject(data);
                String response = jObj.getString("response");
                if(response.equalsIgnoreCase("t")) {
                    SharedPreferences.Editor edit = preferences.edit();
                    // getString returns the value as JSON text even when List is an object, and
                    // First_fragment and Fiveth_Fragment later rebuild it with new JSONObject.
                    edit.putString("List", jObj.getString("List"));
                    edit.commit();

                }
            }catch (Exception e){
                Log.e("Exception", "" + e);
            }
        }
    }
}
