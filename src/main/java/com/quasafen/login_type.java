/*
 * Role chooser screen. Tapping the student or teacher layout saves "Student" or "Teacher" under
 * "Type" in "MyPrefs", then opens Login. Other screens branch on that value. The activity is not
 * finished, so back from Login returns here.
 */
package com.quasafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class login_type extends AppCompatActivity implements View.OnClickListener{
    RelativeLayout Student_layout,teacher_layout;
    SharedPreferences preferences;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_type);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        preferences=getSharedPreferences("MyPrefs",MODE_PRIVATE);
        intlize();

    }
    // Value initializer.............................................................................
    public void intlize (){
        // Toolbar setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title_toolbar=findViewById(R.id.login_toolbar_text);
        title_toolbar.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        // No up arrow, since this screen is reached after sign-out with the activities below it
        // already finished.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                onBackPressed();
            }
        });



      Student_layout=findViewById(R.id.Student_layout);
      teacher_layout=findViewById(R.id.teacher_layout);
      Student_layout.setOnClickListener(this);
        teacher_layout.setOnClickListener(this);

    }


    @Override
    public void onClick ( View view ) {
        int id = view.getId();

        // Only the two layouts register this listener, so there is no default branch.
        switch (id) {
            case R.id.teacher_layout:
                String type2="Teacher";
                Intent teachertype = new Intent(login_type.this, Login.class);
                SharedPreferences.Editor edit1 = preferences.edit();
                edit1.putString("Type",type2);
                // commit writes synchronously, so "Type" is already stored before Login starts and
                // reads it.
                edit1.commit();
                startActivity(teachertype);
                break;
            case R.id.Student_layout:
                String type="Student";
                Intent studenttype = new Intent(login_type.this, Login.class);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("Type",type);
                edit.commit();
                startActivity(studenttype);
                break;
        }

    }
}
