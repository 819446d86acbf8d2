/*
 * Plays tracks from the own-audio rows and from the notification's buttons, and checks the media
 * player's state and each row's play/pause icon. Before each test it signs in, gives
 * ShadowMediaPlayer media info for the three track URLs, and builds MediaPlayerService by hand,
 * registering its binder for the activity's bind. Robolectric only records intents sent to a
 * service, so expectService passes them to the service controller, then waits for the player and
 * checks the icons.
 */
package com.solvaza.solvaza;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.solvaza.solvaza.Adapters.SongListRecyclerViewAdapter;
import com.solvaza.solvaza.Player.MediaPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 9 and 10: playing from the rows and from the notification.
 */
public class PlaybackTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by the recreated activity when a test rotates.
     */
    private MainDrawerActivity main;
    /**
     * One service instance lasts the whole test, so playback state lives through a rotation.
     */
    private ServiceController<MediaPlayerService> service;

    @Before
    public void signInWithPlayableTracks() {
        main = signIn();
        for (String url : new String[]{url(0), url(1), url(2)}) {
            // A 200000 ms duration and a 10 ms preparation delay. ShadowMediaPlayer needs media
            // info for each data source it is given.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 10));
        }
        // The device runs the service that MainDrawerActivity starts and binds.
        service = Robolectric.buildService(MediaPlayerService.class).create();
        // Any bind to the service's component gets this instance's binder, so the activity
        // controls the same player the test checks.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), service.get().onBind(null));
    }

    private String url(int row) {
        // URLs are read from the adapter's own data, so they are the ones the rows hand to the
        // player.
        return ((SongListRecyclerViewAdapter) list(main).getAdapter()).list.get(row).getUrl();
    }

    private int rowIcon(int row) {
        return icon((ImageView) list(main).getChildAt(row).findViewById(R.id.item_action_button));
    }

    /** Hands the service what was sent to it and waits until it plays (or pauses) the given row. */
    private void expectService(int row, boolean playing) {
        // Queued start intents are delivered in the order they were sent, until none are left.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(intent).startCommand(0, 0);
        }
        // The wait needs both the play state and the data source to match. That way a switch to
        // another row is not mistaken for the old track still playing.
        waitFor(() -> service.get().mediaPlayer.isPlaying() == playing
                && DataSource.toDataSource(url(row)).equals(shadowOf(service.get().mediaPlayer).getDataSource()));
        for (int i = 0; i < 3; i++) {
            // Only the playing row shows pause. Every other row, and every row while paused, shows
            // play.
            assertEquals(i == row && playing ? R.drawable.ic_action_pause_bars : R.drawable.ic_action_play_arrow, rowIcon(i));
        }
    }

    @Test
    public void rowPlaysPausesResumesAndSwitches() {
        list(main).getChildAt(0).findViewById(R.id.item_action_button).performClick();
        expectService(0, true);

        // A second click on the same row pauses it, and a third resumes the same track instead of
        // switching.
        list(main).getChildAt(0).findViewById(R.id.item_action_button).performClick();
        expectService(0, false);

        list(main).getChildAt(0).findViewById(R.id.item_action_button).performClick();
        expectService(0, true);

        list(main).getChildAt(1).findViewById(R.id.item_action_button).performClick();
        expectService(1, true);
    }

    @Test
    public void rotationKeepsListAndRebindsPlayer() {
        list(main).getChildAt(0).findViewById(R.id.item_action_button).performClick();
        expectService(0, true);

        // Rotation recreates the activity while the service keeps playing. The new activity must
        // bind again for the clicks below to reach the player.
        main = rotate(main);
        waitForRows(main, 3);
        list(main).getChildAt(1).findViewById(R.id.item_action_button).performClick();
        expectService(1, true);
        list(main).getChildAt(1).findViewById(R.id.item_action_button).performClick();
        expectService(1, false);
    }

    private Notification notification() {
        // The first posted notification, which is the player's.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    private void press(int button) throws Exception {
        // Action 2 moves forward, 0 moves back and 1 toggles play, as the test below shows.
        notification().actions[button].actionIntent.send();
    }

    @Test
    public void notificationButtonsSkipWrapAndRowsFollow() throws Exception {
        list(main).getChildAt(0).findViewById(R.id.item_action_button).performClick();
        expectService(0, true);

        press(2);
        expectService(1, true);
        // The notification's title and text follow the new track.
        assertEquals("Slow River", notification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Paper Boats", notification().extras.getString(Notification.EXTRA_TEXT));
        press(0);
        expectService(0, true);
        // Back from row 0 wraps to the last row, row 2.
        press(0);
        expectService(2, true);
        // Forward from the last row wraps to row 0.
        press(2);
        expectService(0, true);
        press(1);
        expectService(0, false);
        press(1);
        expectService(0, true);
    }
}
