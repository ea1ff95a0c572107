/*
 * Lists the students of one assigned class, read from the JSON cached under "List" in "MyPrefs".
 * On each view creation jos_list parses that JSON and picks the object at index 7 of
 * "AssignedClasses". It maps every entry of that object's "list" array to a Student_list_modal and
 * shows them through Message_student_adpter in a vertical RecyclerView. An empty array swaps the
 * list for the no_student_fragment view.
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

public class Seventh_Fragment extends Fragment {
    RecyclerView relse_viewstudnt;
    ArrayList<Assign_class> class_arraylist = new ArrayList<>();
    SharedPreferences preferences;
    /**
     * List holds the raw cached JSON and is an empty string when nothing is stored; cat_id is only
     * logged.
     */
    String cat_id = "",List,LoginType;
    RelativeLayout no_student_fragment;
    ArrayList<Student_list_modal> student_list= new ArrayList<>();
    public Seventh_Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The field list survives view recreation, so it is cleared first to keep students from
        // being listed twice.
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
            // An empty cached string throws here, and the screen falls through to an empty
            // adapter.
            jobject = new JSONObject(List);
            JSONArray list_array = jobject.getJSONArray("AssignedClasses");
            // Index 7 is the eighth entry. Fewer entries, or no "list" key, throws before the
            // visibility switch below, so both views keep their layout-defined visibility.
            JSONArray list_student = list_array.getJSONObject(7).getJSONArray("list");

            // The empty-state view and the list are switched as a pair, so once the array is read
            // exactly one of them shows.
            if(list_student.length()==0){
                no_student_fragment.setVisibility(View.VISIBLE);
                relse_viewstudnt.setVisibility(View.GONE);
            }else {
                no_student_fragment.setVisibility(View.GONE);
                relse_viewstudnt.setVisibility(View.VISIBLE);
            }
            // A missing key in any entry throws mid-loop; the students already added are still
            // shown.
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
        // Placed after the try, so an adapter is set even when parsing failed part-way.
        RecyclerView.Adapter adapter = new Message_student_adpter(student_list, getActivity());
        relse_viewstudnt.setAdapter(adapter);
    }
}
