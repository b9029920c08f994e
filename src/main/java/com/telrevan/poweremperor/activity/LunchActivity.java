/*
 * Splash screen that shows its layout for three seconds, then opens LoginActivity. Finishing right
 * after means the back button does not return to the splash.
 */
package com.telrevan.poweremperor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;

import com.telrevan.poweremperor.R;

public class LunchActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunch);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // wait off the main thread so the splash layout stays visible
                SystemClock.sleep(3 * 1000);
                // The delay runs on a worker thread, so the activity switch is posted back to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LunchActivity.this, LoginActivity.class);
                        startActivity(intent);
                        // Removes the splash from the back stack once LoginActivity has started.
                        finish();
                    }
                });
            }
        }).start();

    }
}
