/*
 * Displays the students of one class taken from the "List" JSON string saved in "MyPrefs". Every
 * view creation runs jos_list, which reads the object at index 6 of "AssignedClasses" and shows
 * either its students or the no_student_fragment view. Each entry of that object's "list" array
 * becomes a Student_list_modal, and the finished list goes to Message_student_adpter inside a
 * vertical RecyclerView.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class Sixth_Fragment extends Fragment {
    RecyclerView relse_viewstudnt;
    SharedPreferences preferences;
    /**
     * List is the raw cached JSON with an empty-string default; cat_id is read only for the log
     * line.
     */
    String cat_id = "",List,LoginType;
    RelativeLayout no_student_fragment;
    ArrayList<Assign_class> class_arraylist = new ArrayList<>();
    ArrayList<Student_list_modal> student_list= new ArrayList<>();
    public Sixth_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cleared first because the list is a field kept across view recreation; otherwise each
        // rebuild would add the same students again.
        student_list.clear();
        View v = inflater.inflate(R.layout.class_fragment, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        cat_id = preferences.getString("id", "");
        List =preferences.getString("List", "");
        Log.e("id11111",cat_id);
        relse_viewstudnt = v.findViewById(R.id.relse_viewstudnt);
        no_student_fragment=v.findViewById(R.id.no_student_fragment);
        relse_viewstudnt.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        relse_viewstudnt.setLayoutManager(layoutManager);
        jos_list();
        return v;
    }

    public void jos_list() {

        JSONObject jobject = null;
        try {
            // Nothing cached means an empty string, which fails to parse and leaves no students.
            jobject = new JSONObject(List);
            JSONArray list_array = jobject.getJSONArray("AssignedClasses");
            // Index 6 is the seventh entry. A shorter array or a missing "list" key throws here,
            // before visibility is set, so both views keep their layout defaults.
            JSONArray list_student = list_array.getJSONObject(6).getJSONArray("list");
            // Exactly one of the empty-state view and the list is made visible, chosen by whether
            // the array has any entries.
            if(list_student.length()==0){
                no_student_fragment.setVisibility(View.VISIBLE);
                relse_viewstudnt.setVisibility(View.GONE);
            }else {
                no_student_fragment.setVisibility(View.GONE);
                relse_viewstudnt.setVisibility(View.VISIBLE);
            }

            // Every entry must carry "UserImage", "Name", "UserType" and "Id"; a missing key stops
            // the loop but keeps earlier students.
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
        // The adapter is attached after the try, so it is set even after a parse error.
        RecyclerView.Adapter adapter = new Message_student_adpter(student_list, getActivity());
        relse_viewstudnt.setAdapter(adapter);
    }
    }
