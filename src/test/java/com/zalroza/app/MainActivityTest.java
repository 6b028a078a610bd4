/*
 * Starts MainActivity under Robolectric and checks that its content frame holds exactly one child
 * view, the layout it inflates in onCreate.
 */
package com.zalroza.app;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test public void opensWithItsLayout() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
    }
}
