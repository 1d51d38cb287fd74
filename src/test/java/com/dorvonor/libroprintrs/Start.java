package com.dorvonor.libroprintrs;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shop.ShopServer;

/** Starts the app under Robolectric against the stand-in server and prints its first screen: mvn test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShopServer server = new ShopServer();
        try {
            Activity screen = AppDriver.launch();
            System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + AppDriver.texts(screen.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }
}
