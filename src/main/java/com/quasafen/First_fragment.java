/*
 * Lists the members of one assigned class from the List JSON cached in the MyPrefs preferences,
 * with no network call. onCreateView clears student_list, reads the cached string, prepares a
 * vertical RecyclerView and calls jos_list. jos_list takes the second entry of AssignedClasses,
 * turns its list array into Student_list_modal items, and attaches a Message_student_adpter.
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

public class First_fragment extends Fragment{

    String cat_id = "",LoginType;

    //List of student
    ArrayList<Assign_class> class_arraylist = new ArrayList<Assign_class>();

    ArrayList<Student_list_modal> student_list = new ArrayList<Student_list_modal>();

    SharedPreferences preferences;
    RecyclerView relse_viewstudnt;
    RelativeLayout no_student_fragment;
    String List;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared first because the fragment instance can outlive its view; otherwise each
        // recreated view would append the same students again.
        student_list.clear();
        View v = inflater.inflate(R.layout.class_fragment, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // cat_id is only read and logged here.
        cat_id = preferences.getString("id", "");
        List = preferences.getString("List", "");
        Log.e("id11111", cat_id);
        relse_viewstudnt = v.findViewById(R.id.relse_viewstudnt);
        no_student_fragment = v.findViewById(R.id.no_student_fragment);
        relse_viewstudnt.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        relse_viewstudnt.setLayoutManager(layoutManager);

        jos_list();
        return v;
    }

    public void jos_list(){

        try {
            JSONObject jObj = new JSONObject(List);
            JSONArray userdata = jObj.getJSONArray("AssignedClasses");
            // Index 1 is the second element. An array with fewer than
            // two entries throws JSONException, as does an empty or missing List preference.
            JSONObject object = userdata.getJSONObject(1);
            JSONArray list_student = object.getJSONArray("list");
            // Visibility changes only if parsing gets this far; after an earlier throw both views
            // keep their layout defaults.
            if(list_student.length()==0){
                no_student_fragment.setVisibility(View.VISIBLE);
                relse_viewstudnt.setVisibility(View.GONE);
            }else{
                no_student_fragment.setVisibility(View.GONE);
                relse_viewstudnt.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < list_student.length(); i++) {
                // Each element needs UserImage, Name, UserType and Id, or getString throws and
                // ends the loop with the items added so far.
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
        // Runs after the catch, so the adapter is set even when parsing failed, holding whatever
        // items were added.
        final RecyclerView.Adapter adapter1 = new Message_student_adpter(student_list,getActivity());
        relse_viewstudnt.setAdapter(adapter1);


    }
}
