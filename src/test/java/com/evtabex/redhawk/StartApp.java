/*
 * Opens the app once and prints the screen it shows. The backend is started first so every request
 * has an answer. An optional sign-in puts a token in place before the launcher intent reaches
 * DeepLinkingActivity. That activity only routes, so the printed screen is the one it starts.
 */
package com.evtabex.redhawk;

import android.app.Activity;
import android.content.Intent;

import com.evtabex.redhawk.activities.DeepLinkingActivity;
import com.evtabex.redhawk.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the app as its host does, through DeepLinkingActivity with
 * the launcher intent, against the replacement backend on 127.0.0.1, and prints the screen that
 * opens. With -Dredhawk.signedIn=true the guest signs in first (SignInActivity with the seeded
 * account), as a guest who has signed in before. Not part of the test suite (surefire's default
 * includes don't match its name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = AppRunner.startServer();
        try {
            // Boolean.getBoolean is true only when the system property is exactly "true", ignoring
            // case.
            if (Boolean.getBoolean("redhawk.signedIn")) {
                Activity home = AppRunner.signIn();
                System.out.println("Signed in as " + AppRunner.GUEST_EMAIL + ", " + home.getClass().getSimpleName() + " opened");
            }
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(AppRunner.app(), DeepLinkingActivity.class);
            AppRunner.launch(DeepLinkingActivity.class, launcher);
            // DeepLinkingActivity starts the real first screen; that start is followed here.
            Activity screen = AppRunner.followStartedActivity();
            // Lets that screen's requests answer before its texts are read.
            AppRunner.settle();
            System.out.println("Opened: " + screen.getClass().getName());
            for (String text : AppRunner.visibleTexts(screen)) {
                System.out.println("  " + text);
            }
        } finally {
            // Stopped in finally, so a failed launch still frees the port.
            server.stop();
        }
    }
}
