/*
 * Shows one class's students from a JSON string cached under "List" in the "MyPrefs" preferences.
 * Each time the view is created, jos_list parses that string and takes the object at index 2 of
 * "AssignedClasses". It turns every entry of that object's "list" array into a Student_list_modal
 * and hands the collected list to Message_student_adpter in a vertical RecyclerView. Parse errors
 * are only printed, and the adapter is installed with whatever was collected.
 */
package com.quasafen;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.quasafen.Adapter_package.Message_student_adpter;
import com.quasafen.Modal.Assign_class;
import com.quasafen.Modal.Student_list_modal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Second_fragment extends Fragment {
    RecyclerView relse_viewstudnt;
    ArrayList<Assign_class> class_arraylist = new ArrayList<>();
    SharedPreferences preferences;
    /**
     * List holds the raw cached JSON and defaults to an empty string; cat_id is only read and
     * logged.
     */
    String cat_id = "",List,LoginType;
    RelativeLayout no_student;
    ArrayList<Student_list_modal> student_list= new ArrayList<>();

    public Second_fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         // The list is a field that outlives the view, so it is emptied before each rebuild;
         // without this, recreating the view would append the same students again.
         student_list.clear();
        View v = inflater.inflate(R.layout.class_fragment, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        cat_id = preferences.getString("id", "");
        List =preferences.getString("List", "");
        Log.e("id11111",cat_id);
        no_student=v.findViewById(R.id.no_student);
        relse_viewstudnt = v.findViewById(R.id.relse_viewstudnt);
        relse_viewstudnt.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        relse_viewstudnt.setLayoutManager(layoutManager);
        jos_list();

        return v;
    }

    public void jos_list() {

        JSONObject jobject=null;
        try {
            // An empty or absent cached string fails to parse here and leaves the list empty.
            jobject=new JSONObject(List);
            JSONArray list_array=jobject.getJSONArray("AssignedClasses");
            // Index 2 is the third entry. With fewer than three entries, or no "list" key, this
            // throws and no student is added.
            JSONArray list_student=list_array.getJSONObject(2).getJSONArray("list");



            // Each entry needs all four keys. A missing key throws mid-loop, and the students
            // added before it stay in the list.
            for (int a = 0; a < list_student.length(); a++) {
                JSONObject contact_obj = list_student.getJSONObject(a);

                Student_list_modal stu_modal = new Student_list_modal();
                stu_modal.setUserImage(contact_obj.getString("UserImage"));
                stu_modal.setName(contact_obj.getString("Name"));
                stu_modal.setUserType(contact_obj.getString("UserType"));
                stu_modal.setId(contact_obj.getString("Id"));




                student_list.add(stu_modal);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed after the try, so the RecyclerView gets an adapter even after a parse error.
        RecyclerView.Adapter adapter = new Message_student_adpter(student_list, getActivity());
        relse_viewstudnt.setAdapter(adapter);
    }
}
