/*
 * Opens UpdateActivity with version and notes extras, then checks the texts it shows, the browser
 * intent its update button sends and the toast shown when no activity can take it. It also checks
 * that back finishes it.
 */
package com.zalroza.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    private UpdateActivity open(String ver, String notes) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UpdateActivity.class)
                .putExtra(UpdateActivity.EXTRA_VERSION, ver).putExtra(UpdateActivity.EXTRA_NOTES, notes);
        return Robolectric.buildActivity(UpdateActivity.class, i).setup().get();
    }

    @Test public void showsVersionAndNotes() {
        // The notes have spaces and a newline around them, and the test expects them trimmed to
        // "Fixes"; the installed version reads v1.1.
        UpdateActivity a = open("1.2", "  Fixes\n");
        assertEquals("Your version v1.1  ·  Latest v1.2", ((TextView) a.findViewById(R.id.ver)).getText().toString());
        TextView n = a.findViewById(R.id.notes);
        assertEquals("Fixes", n.getText().toString()); assertEquals(View.VISIBLE, n.getVisibility());
    }

    @Test public void emptyVersionAndBlankNotes() {
        // An empty version drops the "Latest" part, and notes made only of spaces hide the notes
        // view.
        UpdateActivity a = open("", "  ");
        assertEquals("Your version v1.1", ((TextView) a.findViewById(R.id.ver)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.notes).getVisibility());
    }

    @Test public void updateOpensDownloadPage() {
        UpdateActivity a = open("1.2", "");
        a.findViewById(R.id.update).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://studio.example/download-app.php", i.getDataString());
    }

    @Test public void noBrowserShowsToast() {
        // With activity checking on, Robolectric rejects a start whose intent no activity
        // resolves, so the click takes the no-browser path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        UpdateActivity a = open("1.2", "");
        a.findViewById(R.id.update).performClick();
        assertEquals("No browser found to download the update.", ShadowToast.getTextOfLatestToast());
    }

    @Test public void backFinishes() {
        UpdateActivity a = open("1.2", "");
        // Back goes through the OnBackPressedDispatcher, the way a system back press arrives.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }
}
