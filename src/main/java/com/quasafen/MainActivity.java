package com.quasafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * Signed-in home: the bottom bar swaps the fragments of the role stored under "Type" in "MyPrefs",
 * and the toolbar menu opens search, recent activity and account settings.
 */
public class MainActivity extends AppCompatActivity {
    BottomNavigationView bottom_navigation;
    TextView toolbar_title;
    SharedPreferences preferences;
    String LoginType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        TextView login_toolbar = findViewById(R.id.login_toolbar_text);
        login_toolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        // The home screen has no parent, so no Up arrow is shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        LoginType = preferences.getString("Type", "");

        bottom_navigation = findViewById(R.id.bottom_navigation);
        // A teacher has no home tab; any other Type gets the student menu. Both start with the
        // Class tab, whose FirstFragment loads the contact list ("List") that Messages reads.
        if (LoginType.equals("Teacher")) {
            bottom_navigation.inflateMenu(R.menu.bottom_menu_teacher);
        } else {
            bottom_navigation.inflateMenu(R.menu.bottom_menu_student);
        }
        bottom_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                open_fragment(item);
                return true;
            }
        });
        open_fragment(bottom_navigation.getMenu().getItem(0));
    }

    /**
     * Replaces the container with a new instance of the tab's fragment and shows the tab's title.
     */
    public void open_fragment(MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        if (id == R.id.bottom_home) {
            fragment = new Student_fragment();
        } else if (id == R.id.bottom_class) {
            fragment = new FirstFragment();
        } else if (id == R.id.bottom_story) {
            fragment = new Story_fragment();
        } else if (id == R.id.bottom_message) {
            fragment = new Message_fragment();
        } else {
            fragment = new Notification_fragment();
        }
        toolbar_title.setText(item.getTitle());
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.dashboard, menu);
        getMenuInflater().inflate(R.menu.main, menu);
        // The dashboard's search item carries the SearchView that search_activity uses; here the
        // item only opens that screen, so its view must not expand in this toolbar.
        menu.findItem(R.id.action_search).setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            Intent search = new Intent(MainActivity.this, search_activity.class);
            startActivity(search);
            return true;
        } else if (id == R.id.action_recent) {
            Intent recent = new Intent(MainActivity.this, Recent_activty.class);
            startActivity(recent);
            return true;
        } else if (id == R.id.action_account) {
            Intent account = new Intent(MainActivity.this, Account_setting.class);
            startActivity(account);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
