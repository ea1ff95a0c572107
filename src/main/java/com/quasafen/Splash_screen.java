/*
 * Shows the splash layout, waits two seconds on a separate thread, then opens MainActivity when
 * SessionManager reports a login and login_type otherwise. It finishes itself after opening either
 * screen.
 */
package com.quasafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quasafen.Untily.SessionManager;

public class Splash_screen extends AppCompatActivity {
SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);


        // The wait runs on its own thread so the main thread stays free to draw the splash layout.
        Thread timer = new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early; the finally block still picks the
                    // next screen.
                    e.printStackTrace();
                } finally {
                    // Back during the delay has closed the splash: nothing more opens.
                    if (isFinishing()) return;
                    SessionManager sessionManager = new SessionManager(Splash_screen.this);
                    // Either branch calls finish right after starting the next screen, so Back
                    // from there does not return to the splash.
                    if (sessionManager.isLoggedIn()) {
                        Intent home = new Intent(Splash_screen.this, MainActivity.class);
                        startActivity(home);

                        finish();
                    } else {
                        Intent inlogin = new Intent(Splash_screen.this, login_type.class);
                        startActivity(inlogin);
                        finish();
                    }
                }
            }

        };
        timer.start();

    }
};
