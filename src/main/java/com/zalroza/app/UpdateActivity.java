/*
 * Shows the screen SplashActivity opens when a newer build is reported. It reads the version name
 * and release notes from the intent extras and sends the user to an external download page in a
 * browser. Back is intercepted so the user cannot continue into the app from here.
 */
package com.zalroza.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

public class UpdateActivity extends AppCompatActivity {

    /**
     * Keys SplashActivity uses to pass the values it parsed from the version check.
     */
    public static final String EXTRA_VERSION = "ver", EXTRA_NOTES = "notes";

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s); setContentView(R.layout.activity_update);

        String ver = getIntent().getStringExtra(EXTRA_VERSION);
        String notes = getIntent().getStringExtra(EXTRA_NOTES);

        TextView v = findViewById(R.id.ver);
        // The latest-version suffix appears only for a non-empty version extra. SplashActivity
        // passes an empty string when versionName was missing, so only the current version is
        // shown then.
        v.setText("Your version v1.1"
                + ((ver != null && !ver.isEmpty()) ? "  ·  Latest v" + ver : ""));

        TextView n = findViewById(R.id.notes);
        // The notes view keeps its layout visibility unless the notes contain visible text; the
        // trimmed text is shown.
        if (notes != null && !notes.trim().isEmpty()) { n.setText(notes.trim()); n.setVisibility(View.VISIBLE); }

        // manual install — opens the download page in a browser
        findViewById(R.id.update).setOnClickListener(x -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example/download-app.php")));
            } catch (ActivityNotFoundException e) {
                // Reached when no installed app can handle the view intent, so the tap shows a
                // message instead of crashing the screen.
                Toast.makeText(this, "No browser found to download the update.", Toast.LENGTH_LONG).show();
            }
        });

        // back closes the app instead of returning to the splash
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() { finishAffinity(); }
        });
    }
}
