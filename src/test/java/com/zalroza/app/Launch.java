/*
 * The launcher's part, under Robolectric: starts SplashActivity from an ACTION_MAIN intent, lets the
 * intro run, opens the screen it routes to and prints that screen's class and visible texts. Not a
 * test: run it with -Dtest=Launch (README).
 */
package com.zalroza.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Intent next = next(Robolectric.buildActivity(SplashActivity.class, main).setup().get(), 8000);
        Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        System.out.println(a.getClass().getSimpleName());
        print(a.getWindow().getDecorView());
    }

    /** Runs the main looper until SplashActivity starts its next activity, at most about ms. */
    static Intent next(SplashActivity a, int ms) throws InterruptedException {
        Intent i = null;
        for (int t = 0; t < ms && (i = shadowOf(a).getNextStartedActivity()) == null; t += 10) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10);
        }
        return i;
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
