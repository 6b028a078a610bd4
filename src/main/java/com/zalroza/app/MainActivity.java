/*
 * The app's main screen, which SplashActivity opens when no update is pending.
 */
package com.zalroza.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s); setContentView(R.layout.activity_main);
    }
}
