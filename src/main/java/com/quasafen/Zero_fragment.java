/*
 * Fragment that lists the people of the first entry of the "AssignedClasses" JSON saved under
 * "List" in "MyPrefs". The saved "Type" picks the array: "Teacher" reads "list", and any other
 * value reads "TeacherList". Both methods fill the same student_list, then show either the
 * RecyclerView or the no_student_fragment empty-state layout, then attach the same adapter.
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

public class Zero_fragment extends Fragment {
    RecyclerView relse_viewstudnt;
    ArrayList<Assign_class> class_arraylist = new ArrayList<>();
    String cat_id = "";
    ArrayList<Student_list_modal> student_list = new ArrayList<>();
    // Data save into devices
    SharedPreferences preferences;
    String List;
    String LoginType;

    RelativeLayout no_student_fragment;


    @Nullable
    @Override
    public View onCreateView ( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        // Cleared because the list field outlives the view, so a recreated view would otherwise
        // show duplicates.
        student_list.clear();
        View v = inflater.inflate(R.layout.class_fragment, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // A missing "Type" gives "", which is not "Teacher", so the else branch runs.
        LoginType=preferences.getString("Type","");
        cat_id=preferences.getString("id","");
        List=preferences.getString("List","");
        Log.e("id11111",cat_id);
        no_student_fragment=v.findViewById(R.id.no_student_fragment);
        relse_viewstudnt=v.findViewById(R.id.relse_viewstudnt);
        // Each item shares the same layout manager and fixed-size setting, whichever list is
        // loaded.
        relse_viewstudnt.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity().getApplicationContext());
        relse_viewstudnt.setLayoutManager(layoutManager);
        if(LoginType.equals("Teacher")) {
            jos_list();
        }else {
            teacherjos_list();
        }
        return v;

    }
    // student list when logntype is teacher
    public void jos_list () {
        // If parsing or index 0 fails, the catch is reached before the visibility toggle. Neither
        // view's visibility is changed, and an empty adapter is attached.
        try {
            JSONObject jObj = new JSONObject(List);
            JSONArray list_array = jObj.getJSONArray("AssignedClasses");
            JSONObject reader = list_array.getJSONObject(0);
            JSONArray list_student = reader.getJSONArray("list");
            // Zero entries show the empty-state layout and hide the list. Any other count does the
            // opposite.
            if (list_student.length()==0) {
                no_student_fragment.setVisibility(View.VISIBLE);
                relse_viewstudnt.setVisibility(View.GONE);
            }
            else{
                no_student_fragment.setVisibility(View.GONE);
                relse_viewstudnt.setVisibility(View.VISIBLE);



            }
            // Put value into modal list
            for ( int a = 0 ; a < list_student.length() ; a++ ) {

                // A missing key stops the loop at that entry, keeping only the entries added
                // before it.
                JSONObject contact_obj = list_student.getJSONObject(a);
                Student_list_modal stu_modal = new Student_list_modal();
                stu_modal.setUserImage(contact_obj.getString("UserImage"));
                stu_modal.setName(contact_obj.getString("Name"));
                stu_modal.setUserType(contact_obj.getString("UserType"));
                stu_modal.setId(contact_obj.getString("Id"));
                student_list.add(stu_modal);
            }
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        // set adapter
        RecyclerView.Adapter<Message_student_adpter.ViewHolder> adapter = new Message_student_adpter(student_list, getActivity());
        relse_viewstudnt.setAdapter(adapter);

    }
    // teacher list when logntype is student
    public void teacherjos_list () {
        // Same flow as jos_list, but reads the "TeacherList" array of the first class. Its entries
        // need the same four keys and fill the same model type.
        try {
            JSONObject jObj = new JSONObject(List);
            JSONArray list_array = jObj.getJSONArray("AssignedClasses");
            JSONObject reader = list_array.getJSONObject(0);
            JSONArray list_student = reader.getJSONArray("TeacherList");
            if (list_student.length()==0) {
                no_student_fragment.setVisibility(View.VISIBLE);
                relse_viewstudnt.setVisibility(View.GONE);
            }
            else{
                no_student_fragment.setVisibility(View.GONE);
                relse_viewstudnt.setVisibility(View.VISIBLE);



            }

            for ( int a = 0 ; a < list_student.length() ; a++ ) {

                JSONObject contact_obj = list_student.getJSONObject(a);
                Student_list_modal stu_modal = new Student_list_modal();
                stu_modal.setUserImage(contact_obj.getString("UserImage"));
                stu_modal.setName(contact_obj.getString("Name"));
                stu_modal.setUserType(contact_obj.getString("UserType"));
                stu_modal.setId(contact_obj.getString("Id"));
                student_list.add(stu_modal);
            }
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        // Attached even when parsing failed, in which case the adapter holds no entries.
        RecyclerView.Adapter<Message_student_adpter.ViewHolder> adapter = new Message_student_adpter(student_list, getActivity());
        relse_viewstudnt.setAdapter(adapter);

    }

}
