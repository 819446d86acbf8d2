package com.solvaza.solvaza;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvaza.solvaza.DataBase.DBHelper;
import com.solvaza.solvaza.SDK.VKAudioAPI;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.VKStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests and the start: runs the stand-in VK server in stubs/, points VKAudioAPI at
 * it, and signs in through LoginActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * One server serves every test in the JVM. It is started once and never stopped, so all tests
     * read the same data file.
     */
    private static VKStubServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = VKStubServer.start("stubs/vk-data.json");
        }
        // Both URLs are set again before every test, because a test may change them
        // (nonSuccessStatusLeavesListsEmpty does); this puts the next test back on the normal
        // server.
        System.setProperty(VKAudioAPI.API_URL_PROPERTY, server.apiUrl());
        System.setProperty(VKAudioAPI.OAUTH_URL_PROPERTY, server.oauthUrl());
        // The user allows storage, as MainDrawerActivity asks on start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each test is a new start of the app: no token, and a database of its own.
        for (Class<?> singleton : new Class<?>[]{VKAudioAPI.class, DBHelper.class}) {
            // Any static field whose type is its own class is cleared, so the next getter builds a
            // fresh instance. A singleton held in a field of another type would survive between
            // tests.
            for (java.lang.reflect.Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper, as the device would, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 seconds of wall-clock time. A condition that turns true only after it
        // still fails.
        long end = System.currentTimeMillis() + 10000;
        // Do-while means the looper always runs at least one 100 ms step, even when the condition
        // already holds. waitFor(() -> true) relies on this to flush pending work.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short sleep lets background threads post their answers to the main looper
                // between steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (!condition.getAsBoolean());
    }

    /** Runs the main looper for the given time, for answers that leave nothing to wait on. */
    static void waitForAnswers(long millis) {
        // The condition turns true only after the given time, so the looper runs about that long.
        // millis must stay under the 10 s limit of waitFor.
        long answered = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > answered);
    }

    /**
     * Clicks sign-in and returns at once; callers wait for the result themselves.
     */
    static LoginActivity typeAndSignIn(String login, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_field)).setText(login);
        ((EditText) activity.findViewById(R.id.password_field)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
        return activity;
    }

    /** Launches the activity that the given one started, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is kept in the array the first time it
        // is non-null.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Recreates the activity as a screen rotation does and returns the new one. */
    static <T extends Activity> T rotate(T activity) {
        // The controller Robolectric kept for this activity is read from a private field, so that
        // same controller recreates it.
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        return controller.recreate().get();
    }

    /** Signs in as Anna and waits for her own audio on the main screen. */
    static MainDrawerActivity signIn() {
        MainDrawerActivity activity = next(typeAndSignIn("anna@example.com", "secret"), MainDrawerActivity.class);
        waitForRows(activity, 3);
        return activity;
    }

    static void navigate(MainDrawerActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(MainDrawerActivity activity) {
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer).getView();
    }

    static void waitForRows(MainDrawerActivity activity, int count) {
        // Rows must also be laid out: a non-zero count needs at least one child view, and a zero
        // count needs none.
        waitFor(() -> list(activity) != null && list(activity).getAdapter().getItemCount() == count
                && list(activity).getChildCount() > 0 == count > 0);
    }

    /** The text of the given view in each row shown, top to bottom. */
    static List<String> column(RecyclerView list, int viewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
