/*
 * Shows, in a vertical list, the people under one entry of the assigned-classes JSON saved in
 * shared preferences. onCreateView inflates the layout, reads the stored JSON and the id from the
 * MyPrefs file, sets up the RecyclerView and calls jos_list. jos_list turns the entries into
 * Student_list_modal objects and hands them to Message_student_adpter.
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

import com.quasafen.Adapter_package.Message_student_adpter;
import com.quasafen.Modal.Assign_class;
import com.quasafen.Modal.Student_list_modal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Forth_fragment extends Fragment {
    ArrayList<Assign_class> class_arraylist = new ArrayList<>();
    RecyclerView relse_viewstudnt;
    String cat_id = "";
    SharedPreferences preferences;
    ArrayList<Student_list_modal> student_list = new ArrayList<>();
    String List,LoginType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment instance and its list can outlive its view, so clearing here keeps a
        // recreated view from showing every row twice.
        student_list.clear();
        View v = inflater.inflate(R.layout.class_fragment, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        cat_id = preferences.getString("id", "");
        List = preferences.getString("List","");
        Log .e("id11111",cat_id);
        relse_viewstudnt = v.findViewById(R.id.relse_viewstudnt);
        relse_viewstudnt.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        relse_viewstudnt.setLayoutManager(layoutManager);
        jos_list();
        return v;
    }
    public void jos_list(){
        try {
            JSONObject jObj = new JSONObject(List);
            JSONArray list_array = jObj.getJSONArray("AssignedClasses");
            // Always takes the entry at index 4, the fifth element of AssignedClasses. With fewer
            // than five entries this throws a JSONException, the catch logs it, and the list stays
            // empty.
            JSONArray list_student = list_array.getJSONObject(4).getJSONArray("list");
            for (int i=0;i < list_student.length();i++){
                JSONObject contact_obj = list_student.getJSONObject(i);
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
        // Set even after a parse failure, so missing or malformed stored JSON gives an empty list
        // rather than a RecyclerView with no adapter.
        RecyclerView.Adapter adapter = new Message_student_adpter(student_list,getActivity());
        relse_viewstudnt.setAdapter(adapter);
    }

}
