/*
 * Lists the students of one assigned class, built from a JSON string cached in the "MyPrefs"
 * preferences without any network call. onCreateView reads that string, sets up the RecyclerView
 * and calls jos_list, which takes the entry at index 8 of "AssignedClasses", turns each member of
 * its "list" into a Student_list_modal and hands the result to Message_student_adpter. When that
 * list is empty, the no_student_fragment view is shown in place of the RecyclerView.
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

public class Eigth_Fragment extends Fragment {
    RecyclerView relse_viewstudnt;
    ArrayList<Assign_class> class_arraylist = new ArrayList<>();
    String cat_id = "";
    ArrayList<Student_list_modal> student_list = new ArrayList<>();
    String LoginType;
    RelativeLayout no_student_fragment;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared because the fragment can create its view again and jos_list appends to this same
        // list every time.
        student_list.clear();
        View v = inflater.inflate(
                R.layout.class_fragment, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        cat_id = preferences.getString("id", "");
        // Expected to hold a JSON object with an "AssignedClasses" array; an empty or missing
        // value makes parsing fail in jos_list.
        List = preferences.getString("List", "");
        Log.e("id11111", cat_id);
        relse_viewstudnt = v.findViewById(R.id.relse_viewstudnt);
        no_student_fragment=v.findViewById(R.id.no_student_fragment);
        relse_viewstudnt.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        relse_viewstudnt.setLayoutManager(layoutManager);
        jos_list();
        return v;
    }
    String List;
    SharedPreferences preferences;
    public void jos_list() {

        JSONArray list_array = null;
        JSONArray list_student = null;
        try {
            JSONObject jObj = new JSONObject(List);
            list_array = jObj.getJSONArray("AssignedClasses");


            // If the array has fewer than nine entries, getJSONObject throws, the catch only logs,
            // and the visibility toggles below are skipped.
            list_student = list_array.getJSONObject(8).getJSONArray("list");
            if (list_student.length() == 0) {
                no_student_fragment.setVisibility(View.VISIBLE);
                relse_viewstudnt.setVisibility(View.GONE);
            } else {
                no_student_fragment.setVisibility(View.GONE);
                relse_viewstudnt.setVisibility(View.VISIBLE);

            }
            // Each item needs UserImage, Name, UserType and Id; a missing key throws and ends the
            // loop, keeping the students added before it.
            for (int a = 0; a < list_student.length(); a++) {
                JSONObject contact_obj = list_student.getJSONObject(a);
                Student_list_modal stu_modal=new Student_list_modal();
                stu_modal.setUserImage(contact_obj.getString("UserImage"));
                stu_modal.setName(contact_obj.getString("Name"));
                stu_modal.setUserType(contact_obj.getString("UserType"));
                stu_modal.setId(contact_obj.getString("Id"));
                student_list.add(stu_modal);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set even after a parse failure, so the list then shows whatever was added, possibly
        // nothing.
        RecyclerView.Adapter adapter = new Message_student_adpter(student_list, getActivity());
        relse_viewstudnt.setAdapter(adapter);

    }
}
