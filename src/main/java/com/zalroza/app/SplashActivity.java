/*
 * Plays a timed intro animation while a background thread asks a remote version endpoint whether a
 * newer build exists. When the animation ends, a helper thread waits up to 3 seconds for that
 * check and then routes on the UI thread, either to UpdateActivity or to MainActivity. The update
 * field is the only state shared between the checker thread and the UI thread. The check is
 * started before the animations so the network request runs during the intro.
 */
package com.zalroza.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Stays null unless checkUpdate accepts the server reply; volatile because the checker thread
     * writes it and route reads it on the UI thread.
     */
    private volatile String[] update;     // [versionName, notes] when an update is pending
    private Thread checker;
    /**
     * Set by route so navigation happens at most once, even if route is posted again.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle s) {
        super.onCreate(s); setContentView(R.layout.activity_splash);

        checker = new Thread(this::checkUpdate); checker.start();

        View flash = findViewById(R.id.flash), glow = findViewById(R.id.glow),
             logo = findViewById(R.id.logo), name = findViewById(R.id.name),
             tag = findViewById(R.id.tag);
        ProgressBar bar = findViewById(R.id.bar);

        // flash flickers on first
        ObjectAnimator fl = ObjectAnimator.ofFloat(flash, View.ALPHA, 0f, 0.55f, 0f, 0.30f, 0f);
        fl.setDuration(520);
        // glow fades in
        ObjectAnimator gl = ObjectAnimator.ofFloat(glow, View.ALPHA, 0f, 1f);
        gl.setDuration(600);
        // mark springs in: fade + slight overshoot scale
        ObjectAnimator laA = ObjectAnimator.ofFloat(logo, View.ALPHA, 0f, 1f);
        ObjectAnimator laX = ObjectAnimator.ofFloat(logo, View.SCALE_X, 0.5f, 1f);
        ObjectAnimator laY = ObjectAnimator.ofFloat(logo, View.SCALE_Y, 0.5f, 1f);
        AnimatorSet logoIn = new AnimatorSet(); logoIn.playTogether(laA, laX, laY);
        logoIn.setDuration(650); logoIn.setInterpolator(new OvershootInterpolator(1.6f));
        // wordmark + tag rise in
        name.setTranslationY(24f); tag.setTranslationY(24f);
        AnimatorSet texts = new AnimatorSet();
        texts.playTogether(ObjectAnimator.ofFloat(name, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(name, View.TRANSLATION_Y, 24f, 0f),
                ObjectAnimator.ofFloat(tag, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(tag, View.TRANSLATION_Y, 24f, 0f));
        texts.setDuration(450); texts.setInterpolator(new DecelerateInterpolator());
        // progress bar fades in and fills
        ObjectAnimator binA = ObjectAnimator.ofFloat(bar, View.ALPHA, 0f, 1f); binA.setDuration(250);
        // Animated by property name through ProgressBar.setProgress, going from 0 to 1000 over
        // 1300 ms with deceleration.
        ObjectAnimator binP = ObjectAnimator.ofInt(bar, "progress", 0, 1000); binP.setDuration(1300);
        binP.setInterpolator(new DecelerateInterpolator());

        // Offsets are from the set's start: flash runs 0–520 ms, glow 150–750, logo 250–900, texts
        // 750–1200, bar fade 1000–1250 and fill 1000–2300, so the whole set ends at 2300 ms and
        // only then calls next.
        AnimatorSet all = new AnimatorSet();
        all.play(fl);
        all.play(gl).after(150);
        all.play(logoIn).after(250);
        all.play(texts).after(750);
        all.play(binA).after(1000);
        all.play(binP).after(1000);
        all.addListener(new AnimatorListenerAdapter() { @Override public void onAnimationEnd(Animator a) { next(); } });
        all.start();
    }

    private void checkUpdate() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(System.getProperty("com.zalroza.app.server", "https://studio.example") + "/app-version.php?c=2").openConnection();
            conn.setConnectTimeout(4000); conn.setReadTimeout(4000);
            // Any status other than 200 leaves update null, the same outcome as being offline.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    String l; while ((l = br.readLine()) != null) sb.append(l);
                }
                JSONObject o = new JSONObject(sb.toString());
                // An update is recorded only when the flag is true and versionCode is greater than
                // 2. Missing keys default to false and 0, so an incomplete reply shows no update.
                // Missing versionName or notes become empty strings.
                if (o.optBoolean("update") && o.optInt("versionCode", 0) > 2)
                    update = new String[]{ o.optString("versionName", ""), o.optString("notes", "") };
            }
        } catch (Exception ignored) {                                    // offline → just continue
        } finally { if (conn != null) conn.disconnect(); }               // never block the app
    }

    private void next() {
        // Runs on a separate thread because join blocks. If the check is still running when the
        // animation ends at 2.3 s, routing waits until the check finishes or about 5.3 s at most.
        // After a timeout, update is read as it stands at that moment.
        new Thread(() -> {
            try { checker.join(3000); } catch (InterruptedException ignored) {}  // wait at most 3s for the version check
            runOnUiThread(this::route);
        }).start();
    }

    private void route() {
        // Skips routing when the activity is already finishing or destroyed, for example when the
        // user left during the intro or a rotation recreated the screen.
        if (done || isFinishing() || isDestroyed()) return; done = true;
        Intent next;
        if (update != null) {
            next = new Intent(this, UpdateActivity.class);
            next.putExtra(UpdateActivity.EXTRA_VERSION, update[0])
                .putExtra(UpdateActivity.EXTRA_NOTES, update[1]);
        } else {
            next = new Intent(this, MainActivity.class);
            // Launch extras are forwarded only on the MainActivity path; the update path drops
            // them.
            if (getIntent() != null && getIntent().getExtras() != null) next.putExtras(getIntent().getExtras());
        }
        startActivity(next);
        // Replaces the default transition with a cross-fade; it has to follow startActivity to
        // apply to it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
