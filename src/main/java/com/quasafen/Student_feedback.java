/*
 * Reads the chosen student's name from MyPrefs for the toolbar title and gives the ViewPager a
 * two-page adapter, which the TabLayout mirrors as tabs. Page 0 is the positive fragment and page
 * 1 the improvement fragment, so getItem and getPageTitle must keep the same order.
 */
package com.quasafen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * One student's feedback for a teacher: a "Positive" and a "Need improvement" tab. The student is
 * the one stored under "Student_id" and "Student_name" in "MyPrefs"; the tab fragments read the id
 * themselves.
 */
public class Student_feedback extends AppCompatActivity {
    TabLayout feedback_tabs;
    ViewPager feedback_viewpager;
    SharedPreferences preferences;
    String Student_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_feedback);
        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // An empty string, and so an empty title, is used when no name is stored.
        Student_name = preferences.getString("Student_name", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        TextView login_toolbar = findViewById(R.id.login_toolbar_text);
        login_toolbar.setVisibility(View.GONE);
        toolbar_title.setText(Student_name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        feedback_tabs = findViewById(R.id.feedback_tabs);
        feedback_viewpager = findViewById(R.id.feedback_viewpager);
        // The tabs take their count and titles from this adapter once the TabLayout is linked to
        // the pager.
        feedback_viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        feedback_tabs.setupWithViewPager(feedback_viewpager);
    }

    /**
     * FragmentPagerAdapter calls getItem only for a page whose fragment the fragment manager does
     * not already hold, so each tab fragment is created once and then kept.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the improvement fragment; a count of 2 limits it to
            // position 1.
            if (position == 0) {
                return new Postive_fragment();
            }
            return new Nee_Improvment_fragment();
        }

        @Override
        public int getCount() {
            // Must match the two pages that getItem and getPageTitle handle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Positive";
            }
            return "Need improvement";
        }
    }
}
