/*
 * A single test that plays the launcher: after the splash is launched and shown, each pass takes
 * whatever activity was started next, lets it run for half a second of simulated time and shows
 * it, so every screen on the way is saved once.
 */
package com.solvador.yatayat;

import android.app.Activity;

import com.solvador.yatayat.register.Register_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the launcher's part on this host. It starts the replacement server, gives the
 * device network and GPS, launches Splash_Screen and brings up each screen the app opens, printing
 * it and saving its picture under target/screens/, until Register_Activity is up.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppHost.server();
        AppHost.newDevice(23.0225, 72.5714);
        Activity screen = AppHost.launch(Splash_Screen.class, null);
        AppHost.show(screen);
        // There is no count limit; the loop ends only when the screen just shown is a
        // Register_Activity.
        while (!(screen instanceof Register_Activity)) {
            screen = AppHost.next(Activity.class);
            AppHost.run(500);
            AppHost.show(screen);
        }
    }
}
