/*
 * Fragment that lists the people of the fourth entry of the "AssignedClasses" array, parsed from
 * the JSON string saved under "List" in "MyPrefs". onCreateView reads the preferences, sets up a
 * vertical RecyclerView and calls jos_list, which fills student_list and attaches the adapter.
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

public class Thrid_fragment extends Fragment {
    RecyclerView relse_viewstudnt;
    ArrayList<Assign_class> class_arraylist = new ArrayList<>();
    String cat_id = "";
    ArrayList<Student_list_modal> student_list = new ArrayList<>();
    // Data save into devices
    SharedPreferences preferences;
    String List;
    String LoginType;




    @Nullable
    @Override
    public View onCreateView ( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        // The list is a field, so it is cleared first; otherwise recreating the view would append
        // a second copy of every entry.
        student_list.clear();
        View v = inflater.inflate(R.layout.class_fragment, container, false);
        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // cat_id is only read and logged.
        cat_id=preferences.getString("id","");
        List=preferences.getString("List","");
        Log.e("id11111",cat_id);
        relse_viewstudnt=v.findViewById(R.id.relse_viewstudnt);

        relse_viewstudnt.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity().getApplicationContext());
        relse_viewstudnt.setLayoutManager(layoutManager);
        jos_list();


        return v;

    }

    // student list of the fourth assigned class
    public void jos_list () {
        // An empty "List" string, or fewer than four class entries, makes index 3 throw. The list
        // then stays empty, but the adapter is still attached and shows nothing.
        try {
            JSONObject jObj = new JSONObject(List);
            JSONArray list_array = jObj.getJSONArray("AssignedClasses");
            JSONObject reader = list_array.getJSONObject(3);
            JSONArray list_student = reader.getJSONArray("list");
            // An entry missing one of the four keys throws and ends the loop. For example, with
            // five entries and the third lacking "UserType", only the first two are shown.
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
        // Reached whether or not parsing succeeded, so the view always gets an adapter.
        RecyclerView.Adapter<Message_student_adpter.ViewHolder> adapter = new Message_student_adpter(student_list, getActivity());
        relse_viewstudnt.setAdapter(adapter);

    }



}
