/*
 * Launches the app fresh and checks that the first screen is GettingStartedActivity, showing its
 * formatted body text and the access-code label.
 */
package com.ixravio.ion.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixravio.nursing.nursing.AppTestBase;
import com.ixravio.nursing.nursing.R;

import org.junit.Test;

/** A first launch goes from the launcher to the getting-started screen. */
public class GettingStartedTest extends AppTestBase {
    @Test
    public void firstLaunchShowsGettingStarted() {
        Activity screen = launch();
        assertEquals(GettingStartedActivity.class, screen.getClass());
        // The body resource is formatted with 2012.01, so the text on screen must carry that
        // value.
        assertTrue(texts(screen).contains(screen.getString(R.string.getting_started_body, "2012.01")));
        assertTrue(texts(screen).contains(screen.getString(R.string.access_code)));
    }
}
