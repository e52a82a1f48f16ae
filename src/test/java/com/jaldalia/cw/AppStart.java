package com.jaldalia.cw;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

/**
 * The start (README): brings up the backend stand-in, points the app at it, launches the launcher activity as the
 * launcher would, runs the main looper until the app settles and prints the activity in front with its texts.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Backend backend = Backend.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Host host = new Host();
        RuntimeEnvironment.getApplication().startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        System.out.println("Activity in front: " + host.front().getClass().getName());
        for (String text : host.screenTexts()) System.out.println("  " + text);
        backend.stop();
    }
}
