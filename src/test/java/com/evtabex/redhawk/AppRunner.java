/*
 * Drives the app in tests and in the start command. startServer brings up the replacement backend,
 * points the app's base URL and every Twitter endpoint at this machine, and resets the database
 * and token that survive between tests. launch builds activities through Robolectric and keeps
 * their controllers, so returnTo can later pause and resume them, and followStartedActivity can
 * open whatever a screen started. The main looper only runs when waitFor or settle idles it, so
 * every step that makes a screen act is followed by one of them. visibleTexts reads back what a
 * person would see.
 */
package com.evtabex.redhawk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.flows.signup.SignInActivity;
import com.evtabex.redhawk.persistence.DatabaseHelper;
import com.evtabex.redhawk.server.BackendServer;
import com.evtabex.redhawk.utils.AppUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its host does: the replacement backend on 127.0.0.1, activities started through
 * Robolectric and followed from one to the next. Used by the start command (StartApp) and the tests.
 */
public final class AppRunner {

    public static final String GUEST_EMAIL = "guest@example.com";
    public static final String GUEST_PASSWORD = "Redhawk1";

    private AppRunner() {
    }

    /** A closed port of this machine: Twitter can't be had here, so its calls fail at once instead of going out. */
    private static final String NO_TWITTER = "http://127.0.0.1:9/";

    /**
     * Starts the replacement backend on a free port of 127.0.0.1, points the app at it, and starts
     * from an empty database and no token (Robolectric makes a new Application per test, the app's statics stay).
     */
    public static BackendServer startServer() throws Exception {
        // Port 0 asks for any free port; the port actually bound is read back with getPort for the
        // base URL.
        BackendServer server = BackendServer.start(0, new File("stubs/server/data.json"));
        System.setProperty("redhawk.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
        // twitter4j reads its settings from system properties with the "twitter4j." prefix, so
        // each of these endpoints is sent to NO_TWITTER.
        for (String key : new String[]{"restBaseURL", "uploadBaseURL", "oauth.requestTokenURL", "oauth.authorizationURL",
                "oauth.accessTokenURL", "oauth.authenticationURL", "oauth2.tokenURL"}) {
            System.setProperty("twitter4j." + key, NO_TWITTER);
        }
        freshDatabase();
        // Clears any token an earlier test left in the app's statics, so every run starts signed
        // out.
        MyApp.setAuthToken(null);
        return server;
    }

    /**
     * The sign-out's reset, then the start's open, as the app does. A load of an earlier test's
     * loader can still hold the old database open, or earlier writes keep the executor past the
     * reset's wait: writes then stay off, so the reset is done again until they are back on.
     */
    public static void freshDatabase() throws InterruptedException {
        // Up to 100 tries with a 50 ms pause between them, so about 5 s before giving up.
        for (int tries = 0; tries < 100; tries++) {
            DatabaseHelper.shutdownAndDelete();
            DatabaseHelper.getInstance();
            DatabaseHelper.reopenInstance();
            // Success is judged by the write flag alone, after the reset and reopen in the same
            // order the app runs them.
            if (DatabaseHelper.enabled) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("writes stayed off after the database reset");
    }

    /** The replacement backend around each test: started before it (see startServer), stopped after. */
    public static final class Backend extends ExternalResource {
        private BackendServer server;

        @Override
        protected void before() throws Exception {
            // Each test gets its own server on a new port and a fresh database.
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }

        public BackendServer server() {
            return server;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Keyed by activity instance; weak keys let finished activities of earlier tests be collected.
     * Only activities opened through launch have an entry.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /** Creates, starts and resumes the activity the intent names, then lets its work settle. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // An installed app is signed; Robolectric's package has no signature (SettingsFragment logs its hash).
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // Only filled in when missing, so a signature set by an earlier launch stays as it was.
        if (info.signatures == null) {
            info.signatures = new Signature[]{new Signature("00")};
        }
        // setup() runs the activity through create, start, resume and visible before anything is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded so that returnTo can drive this activity's lifecycle later.
        CONTROLLERS.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Pauses the launched activity and resumes it, as leaving it for another screen and coming back does. */
    public static void returnTo(Activity activity) {
        // The activity must have come from launch; for any other activity the lookup gives null.
        CONTROLLERS.get(activity).pause().resume();
        settle();
    }

    /** Opens the activity the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity followStartedActivity() throws ClassNotFoundException {
        // Taking the next started intent removes it from the queue, so the same start is never
        // followed twice; null when nothing was started.
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // The intent must name its component explicitly, because the class to build is loaded from
        // that name.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Signs the seeded guest in through SignInActivity, as a person does; returns the screen it opens. */
    public static Activity signIn() throws Exception {
        return signIn(GUEST_EMAIL, GUEST_PASSWORD);
    }

    /** Signs the account in through SignInActivity; returns the screen it opens. */
    public static Activity signIn(String email, String password) throws Exception {
        SignInActivity signIn = launch(SignInActivity.class, new Intent(app(), SignInActivity.class));
        ((EditText) signIn.findViewById(R.id.username)).setText(email);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        // The click starts the sign-in request; nothing happens until the main looper is idled
        // below.
        signIn.findViewById(R.id.signin).performClick();
        // Polls the app's login state for up to 5000 ms while running posted work.
        if (!waitFor(AppUtils::isLoggedIn, 5000)) {
            throw new IllegalStateException("sign-in failed");
        }
        settle();
        // The screen opened after sign-in is the last activity the sign-in screen started.
        return followStartedActivity();
    }

    /** Runs the main looper until the background requests have answered (or 5 s have passed). */
    public static void settle() {
        // The condition never holds, so this always runs the looper for the whole 600 ms and ends
        // with a final idle.
        waitFor(() -> false, 600);
    }

    /** Runs the main looper until the condition holds; false if it didn't within the time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // With 5000 ms and a 20 ms pause, the condition is checked about 250 times before the
        // deadline.
        long end = System.currentTimeMillis() + millis;
        do {
            // Runs the main-thread tasks queued so far, including answers that background requests
            // have posted, before each check.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller and reports that the condition was
                // not seen.
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        // One last idle and check after the deadline, so work posted during the final pause still
        // counts.
        shadowOf(getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The texts a person sees on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Starts from the decor view, so the action bar and dialogs of the window are included
        // along with the content.
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are skipped and kept texts are trimmed, e.g. "  YOUR HOST " is listed as
            // "YOUR HOST".
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child index order, which yields the texts in layout order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
