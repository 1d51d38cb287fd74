/*
 * Robolectric tests of what the launcher shows and of leaving the landing screen. The first test
 * launches twice, before and after storing isLogin and a college. It checks the switch from
 * LandingActivity to that college's documents, which come from a fresh ShopServer. The second test
 * checks that one back press only warns, and that a second press exits only within two seconds of
 * the first.
 */
package com.dorvonor.libroprintrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = new ShopServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startShowsLoginUntilLoggedInThenTheCollegeDocuments() throws Exception {
        assertTrue(AppDriver.launch() instanceof LandingActivity);

        RuntimeEnvironment.getApplication().getSharedPreferences("DorvoNorPref", Context.MODE_PRIVATE).edit()
                .putBoolean("isLogin", true).putString("USER_COLLEGE", "SRM-Easwari").commit();
        Activity main = AppDriver.launch();
        assertTrue(main instanceof MainActivity);
        RecyclerView list = main.findViewById(R.id.Home_RecyclerView);
        AppDriver.await(() -> list.getChildCount() > 0);
        // Only one document in the server's data belongs to SRM-Easwari.
        assertEquals(1, list.getAdapter().getItemCount());
        // A row's texts read the price first, then the heading, description and college.
        assertEquals("₹.60\nCircuit Theory Lab Manual\nAll experiments with viva questions\nSRM-Easwari\n", AppDriver.texts(list));
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        Activity landing = AppDriver.launch();
        landing.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Two seconds pass, so the next press counts as a first press again and only warns.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        landing.onBackPressed();
        assertFalse(landing.isFinishing());
        // This press comes right after the one before, so the activity finishes.
        landing.onBackPressed();
        assertTrue(landing.isFinishing());
    }
}
