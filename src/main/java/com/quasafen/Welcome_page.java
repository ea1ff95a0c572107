/*
 * Welcome screen whose continue button opens MainActivity and finishes itself, so back from
 * MainActivity does not return here. The toolbar shows no title and no home arrow.
 */
package com.quasafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Welcome_page extends AppCompatActivity {
    Button continu_main;
    // Data save into devices
    SharedPreferences preferences;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page);
        preferences=getSharedPreferences("MyPrefs", MODE_PRIVATE);
        continu_main=findViewById(R.id.continu_main);
        continu_main.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick ( View view ) {
                Intent cont=new Intent(Welcome_page.this,MainActivity.class);
                startActivity(cont);
                // Finishing after startActivity removes this screen from the back stack.
                finish();

            }
        });

        // Toolbar setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title_toolbar=findViewById(R.id.login_toolbar_text);
        title_toolbar.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        // With home-as-up off, no navigation icon is shown, so the listener below only fires if an
        // icon is set elsewhere.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                onBackPressed();
            }
        });

    }
}
