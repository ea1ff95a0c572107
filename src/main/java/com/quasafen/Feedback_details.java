/*
 * Opens a screen that only shows the activity_feedback_details layout and has no logic of its own.
 */
package com.quasafen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Feedback_details extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_details);
    }
}
