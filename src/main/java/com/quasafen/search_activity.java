/*
 * Shows a searchable contact list built from a JSON string that was saved earlier in "MyPrefs"
 * under "List". Teachers see the "list" array of the class at index "value_search" within
 * "AssignedClasses". Every other login type sees the "TeacherList" array of the first class. Each
 * entry becomes a Student_list_modal shown through a Message_student_adpter. Typing in the
 * toolbar's search field, which opens already expanded, filters that adapter. Going back finishes
 * the activity and hides the keyboard.
 */
package com.quasafen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.quasafen.Adapter_package.Message_student_adpter;
import com.quasafen.Modal.Assign_class;
import com.quasafen.Modal.Student_list_modal;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class search_activity extends AppCompatActivity {
    RelativeLayout search_layout;
    RecyclerView relse_viewstudnt;
    ArrayList<Assign_class> class_arraylist = new ArrayList<>();
    String cat_id = "";
    SharedPreferences preferences;
    /**
     * Filled once in onCreate and handed to the adapter, which filters it as the user types.
     */
    ArrayList<Student_list_modal> student_list= new ArrayList<>();
    Message_student_adpter adapter;
    /**
     * Index into the "AssignedClasses" array. It is read only on the teacher path.
     */
    int value_id;
    String LoginType;
    String List;
    RelativeLayout no_student_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        search_layout=findViewById(R.id.search_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The toolbar arrow goes through onBackPressed, so it also hides the keyboard.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        preferences=getSharedPreferences("MyPrefs", MODE_PRIVATE);
        cat_id=preferences.getString("id","");
        // With nothing stored, the default of 0 selects the first class.
        value_id = preferences.getInt("value_search",0);
        LoginType=preferences.getString("Type","");
        // With nothing stored, the empty default makes new JSONObject("") throw a JSONException.
        // That exception is caught, and the screen shows an empty list.
        List = preferences.getString("List","");

        relse_viewstudnt=findViewById(R.id.relse_viewstudnt);
        relse_viewstudnt.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        relse_viewstudnt.setLayoutManager(layoutManager);

        // The comparison is exact and case-sensitive. Every other value, including an empty one,
        // takes the teacher-list path.
        if (LoginType.equals("Teacher")){

            jos_list();
        }else {
            teacherjos_list();

        }
    }

    public void jos_list(){
        try {
            JSONObject data=new JSONObject(List);
            JSONArray list_array=data.getJSONArray("AssignedClasses");
            // The expected shape is
            // {"AssignedClasses":[{"list":[{"UserImage","Name","UserType","Id"}]}]}. An
            // out-of-range value_id, or an entry missing one of these keys, throws a
            // JSONException. The exception ends the loop, but entries already added stay in the
            // list.
            JSONArray list_student=list_array.getJSONObject(value_id).getJSONArray("list");
            for (int i = 0; i < list_student.length(); i++) {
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
        // The adapter is installed after the try block, so it is set even when parsing fails. This
        // lets the search listener always find an adapter.
        adapter = new Message_student_adpter(student_list,search_activity.this);
        relse_viewstudnt.setAdapter(adapter);
    }

    public void teacherjos_list(){
        try {
            JSONObject data=new JSONObject(List);
            JSONArray list_array=data.getJSONArray("AssignedClasses");
            // Always reads the first class, whatever value_search holds.
            JSONArray list_student=list_array.getJSONObject(0).getJSONArray("TeacherList");
            for (int i = 0; i < list_student.length(); i++) {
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
        adapter = new Message_student_adpter(student_list,search_activity.this);
        relse_viewstudnt.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        MenuItem search = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
        // The query listener is attached before the view is expanded, so typing is filtered from
        // the first keystroke.
        search(searchView);
        searchView.setIconifiedByDefault(false);
        searchView.setFocusable(true);
        // Opening the field and expanding the action view on creation puts the user straight into
        // the search box.
        searchView.setIconified(false);
        search.expandActionView();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    private void search(SearchView searchView) {
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves the submit action to the SearchView's default handling.
            // Filtering already happens on each change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Guards against text events that arrive before an adapter has been set.
            if (adapter != null) {
                adapter.getFilter().filter(newText);
            }
            return true;
        }
    });

}
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The keyboard is hidden using the window token of search_layout, after the activity has
        // been told to finish.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_layout.getWindowToken(), 0);

    }
}
