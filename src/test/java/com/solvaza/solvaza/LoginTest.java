/*
 * Drives LoginActivity through typeAndSignIn and checks each way a sign-in can go: success with
 * the login stored in UserDBHelper, a server error toast, no network, a captcha dialog, sign-in
 * from a stored login on launch, and logout from the drawer. Results are read through Robolectric
 * shadows: toasts, dialogs, started activities and the connectivity service. The logout test first
 * sets a download folder, a saved track and a stored queue, then checks that each one is reset.
 */
package com.solvaza.solvaza;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.solvaza.solvaza.DataBase.MediaDBHelper;
import com.solvaza.solvaza.DataBase.UserDBHelper;
import com.solvaza.solvaza.Rest.AudioData;
import com.solvaza.solvaza.SharedPreferences.StorageUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1, 2 and 15: signing in, remembered sign-in, logging out.
 */
public class LoginTest extends AppTest {

    /**
     * The application context, used both for shadows and to open the same databases the app
     * writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signInReachesMainScreenAndSavesLogin() throws Exception {
        LoginActivity login = typeAndSignIn("anna@example.com", "secret");
        MainDrawerActivity main = next(login, MainDrawerActivity.class);

        // The form finishes itself, so back from the main screen does not return to it.
        assertTrue(login.isFinishing());
        // Only the login entry of the map from loadLoginAndPass is compared.
        assertEquals("anna@example.com", new UserDBHelper(context).loadLoginAndPass().get(UserDBHelper.MAP_KEY_LOGIN));
        waitForRows(main, 3);
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStays() {
        LoginActivity login = typeAndSignIn("anna@example.com", "wrong");
        // The server's reply comes after the request, so the test waits until a toast exists.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Username or password is incorrect", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // No activity was started, so the app stays on the form.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noNetworkAsksNothing() {
        // A null active network is how the app is shown to have no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = typeAndSignIn("anna@example.com", "secret");

        // The toast is read before the looper runs, so the no-network check happens on the click
        // itself.
        assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // waitFor still idles the main looper for one 100 ms slice when the condition already
        // holds. That gives any request a chance to start an activity before the check below.
        waitFor(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void captchaAnsweredThroughDialogSignsIn() {
        // This account's sign-in answers with a captcha instead of a token.
        LoginActivity login = typeAndSignIn("boris@example.com", "secret");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The captcha image loads after the dialog shows, so the test waits for its drawable.
        waitFor(() -> ((android.widget.ImageView) dialog.findViewById(R.id.captcha_image)).getDrawable() != null);

        ((EditText) dialog.findViewById(R.id.captcha_answer)).setText("xk4p");
        dialog.findViewById(R.id.captcha_button).performClick();

        // The dialog is already closed on the click itself, before the looper runs.
        assertFalse(dialog.isShowing());
        next(login, MainDrawerActivity.class);
    }

    @Test
    public void savedLoginSignsInOnStart() {
        // The login is stored before the activity is built, so the activity finds it on start with
        // no fields typed.
        new UserDBHelper(context).saveLoginAndPass("anna@example.com", "secret");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Three rows means the main screen was reached and own audio loaded.
        waitForRows(next(login, MainDrawerActivity.class), 3);
    }

    @Test
    public void logOutClearsSessionAndReturnsToForm() {
        MainDrawerActivity main = signIn();
        // The download folder is moved off the default, so that its reset can be seen.
        new UserDBHelper(context).changeSaveFileDirectory("/sdcard/Music");
        AudioData track = new AudioData();
        track.setAid(101);
        new MediaDBHelper(context).addSavedAudioData(track);
        new StorageUtil(context).storeAudio(new ArrayList<>());

        navigate(main, R.id.nav_logout);

        try {
            // Once the stored login is gone, loadLoginAndPass throws. Getting a map back at all
            // fails the test.
            Map<String, String> saved = new UserDBHelper(context).loadLoginAndPass();
            fail("login still saved: " + saved);
        } catch (Exception expected) {
        }
        // The download folder is back at its default, which ends in Download.
        assertTrue(new UserDBHelper(context).getDownloadFolderPath().endsWith("Download"));
        assertTrue(new MediaDBHelper(context).getMediaData().isEmpty());
        assertNull(new StorageUtil(context).loadAudio());
        assertTrue(main.isFinishing());
        // Logout starts the form, and the form must not sign in again by itself, since nothing is
        // stored.
        LoginActivity form = next(main, LoginActivity.class);
        waitFor(() -> true);
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
