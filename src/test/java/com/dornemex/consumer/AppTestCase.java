package com.dornemex.consumer;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.Backend;
import stubs.server.firebase.FirebaseServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement servers run on this machine for the whole test JVM, and the settings that
 * ConnectionConfig reads point at them before the Application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static Backend backend;
    protected static FirebaseServer firebase;

    static {
        try {
            firebase = FirebaseServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        backend = Backend.start(0);
        Backend.connectFirebase(firebase::set, firebase::get);
        System.setProperty("dornemex.backend.url", "http://localhost:" + backend.port());
        System.setProperty("dornemex.firebase.url", "http://localhost:" + firebase.port());
        // The app puts its own security provider first for the whole process (AndroidPayController); the host JVM
        // then reads its trust store, for OkHttp's later clients, with its own provider as Android does.
        System.setProperty("javax.net.ssl.trustStoreProvider", "SUN");
    }

    /**
     * Runs the main looper until the condition holds, as the app's threads and the servers answer; the looper's clock
     * moves on with the real one, so that posted and delayed work (layout frames, timers) runs.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 40_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper for five seconds, while a late answer comes in, and returns what it threw on the main thread:
     * an exception there would end the app, as Android ends it.
     */
    protected static String crashesAwaiting(String what) {
        List<String> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler android = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash + ", caused by " + crash.getCause()));
        try {
            long late = System.currentTimeMillis() + 5_000;
            waitUntil(what, () -> System.currentTimeMillis() > late);
        } finally {
            main.setUncaughtExceptionHandler(android);
        }
        return crashes.toString();
    }

    /** The screens that a test opened, closed when it ends so that none of them works on into the next test. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).close();
        opened.clear();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** Starts the activity that the given one asked Android to start, as Android would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        try {
            return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A link opened from outside the app (a browser sending the user back) goes where Android sends it: the manifest's
     * filters name the activity, and as that activity is singleTop, the open screen on top takes the link in
     * onNewIntent (paused meanwhile) instead of a new copy starting.
     */
    protected static void openLinkIn(Activity open, Uri link) {
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        if (target == null || !target.activityInfo.name.equals(open.getClass().getName())
                || target.activityInfo.launchMode != ActivityInfo.LAUNCH_SINGLE_TOP) {
            throw new AssertionError(link + " does not reach the open " + open.getClass().getSimpleName() + " but " + target);
        }
        view.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(open);
        android.callActivityOnNewIntent(open, view);
        android.callActivityOnResume(open);
    }

    /**
     * A user's tap: the view is brought into view as a user scrolls to it, must then show on the screen (once the
     * screen has settled), and is tapped; the screen settles again (ButterKnife ignores taps until the frame after the
     * last one).
     */
    public static void tap(View view) {
        String name = view.getClass().getSimpleName();
        try {
            name = view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException noResourceId) {
            // a view without an id of the app's resources goes by its class
        }
        if (view instanceof TextView) name += " \"" + ((TextView) view).getText() + "\"";
        // a view on the screen now is tapped at once, before the screen moves on and may replace it
        if (!onScreen(view)) waitUntil(name + " on the screen, where a user can tap it", () -> onScreen(view));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the view shows on the screen once brought into view, as a user scrolls to it. */
    public static boolean onScreen(View view) {
        Rect shown = new Rect();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        return view.isShown() && view.getGlobalVisibleRect(shown) && !shown.isEmpty();
    }

    /** The texts a user sees on the screen. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
