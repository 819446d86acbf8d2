/*
 * Covers downloading tracks through DownloadManager, the saved-audio list, and SettingsActivity's
 * cache size, folder picker and default-folder button. The saved helper writes a file of a chosen
 * size into external storage and records it in MediaDBHelper, so a test can start with known saved
 * files. Download completion is driven by hand: the test marks requests in ShadowDownloadManager
 * as successful and broadcasts ACTION_DOWNLOAD_COMPLETE itself, then reads what the database
 * recorded.
 */
package com.solvaza.solvaza;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvaza.solvaza.DataBase.MediaDBHelper;
import com.solvaza.solvaza.DataBase.UserDBHelper;
import com.solvaza.solvaza.Rest.AudioData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11, 12 and 13: downloading, saved audio, settings.
 */
public class StorageTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * The default download folder, compared with what settings shows.
     */
    private final String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

    /**
     * Builds a track with a fixed 100 duration and a URL ending in the aid, for example 900.mp3
     * for aid 900.
     */
    private static AudioData track(int aid, String artist, String title) {
        AudioData track = new AudioData();
        track.setAid(aid);
        track.setArtistName(artist);
        track.setName(title);
        track.setDuration(100);
        track.setUrl("http://127.0.0.1/" + aid + ".mp3");
        return track;
    }

    /** A downloaded file of the given size, recorded as the database records a finished download. */
    private File saved(int aid, String name, int size) throws IOException {
        File file = new File(storage, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds zeros of the given length, because only its size matters to settings.
            out.write(new byte[size]);
        }
        AudioData track = track(aid, "Artist", name);
        // The URL becomes the local file path, as for a finished download.
        track.setUrl(file.getPath());
        new MediaDBHelper(app).addSavedAudioData(track);
        return file;
    }

    @Test
    public void downloadIsRecordedWhenDeviceReportsItDone() {
        MainDrawerActivity main = signIn();
        // Read before any change, so this is the default folder.
        String folder = new UserDBHelper(app).getDownloadFolderPath();
        ImageView download = list(main).getChildAt(0).findViewById(R.id.item_song_download_or_delete_icon);

        download.performClick();
        // The second download is a track whose artist and title hold a slash, a backslash, a colon
        // and a question mark. It is passed in directly, not through a row.
        main.onSongDownloadSelect(track(900, "AC/DC", "Back\\In: Black?"));

        // The row's icon turns to delete as soon as the download is queued, before it finishes.
        assertEquals(R.drawable.ic_actio_delete, icon(download));
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The later download finishes first; then one that nothing here queued.
        for (int id : new int[]{1, 0, 7}) {
            // Only the two queued requests, ids 0 and 1, get a status. Id 7 is broadcast with no
            // request behind it and must add nothing.
            if (id < 2) {
                shadowOf(manager.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            }
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) id));
            // Each broadcast is handled before the next one is sent.
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<AudioData> recorded = new MediaDBHelper(app).getMediaData();
        // Two records, none for id 7, kept in finishing order: index 0 is request 1 and index 1 is
        // request 0, the row's track.
        assertEquals(2, recorded.size());
        // The file name is artist, a hyphen, then title and .mp3, inside the download folder.
        assertEquals(folder + "/Night Owls-City Lights.mp3", recorded.get(1).getUrl());
        for (int id = 0; id < 2; id++) {
            // For id 0 this compares recorded index 1, and for id 1 index 0, so each request
            // downloads to the path recorded for it.
            assertEquals(Uri.fromFile(new File(recorded.get(1 - id).getUrl())), shadowOf(manager.getRequest(id)).getDestination());
        }
        navigate(main, R.id.nav_person);
        waitForRows(main, 3);
        // Back on own audio, the downloaded first row shows delete.
        assertEquals(R.drawable.ic_actio_delete, icon((ImageView) list(main).getChildAt(0).findViewById(R.id.item_song_download_or_delete_icon)));
    }

    @Test
    public void recycledRowShowsIconOfItsOwnTrack() throws IOException {
        // One saved record. The loop below checks that no row left on screen after scrolling keeps
        // a delete icon from a row that scrolled off.
        saved(102, "Slow River", 1);
        MainDrawerActivity main = signIn();
        navigate(main, R.id.nav_popular);
        waitForRows(main, 8);

        // Rows scrolled off are bound again at once to the rows coming in.
        list(main).setItemViewCacheSize(0);
        for (int i = 0; i < 8; i++) {
            // With no view cache, each row that leaves the screen goes straight back to be bound
            // for an incoming row. Eight 40 px steps move 320 px.
            list(main).scrollBy(0, 40);
        }
        // Runs the looper for one 100 ms slice, so that any pending binding finishes.
        waitFor(() -> true);

        for (int i = 0; i < list(main).getChildCount(); i++) {
            assertEquals(R.drawable.ic_action_download, icon((ImageView) list(main).getChildAt(i).findViewById(R.id.item_song_download_or_delete_icon)));
        }
    }

    @Test
    public void savedAudioListsRecordsAndDeletesThem() throws IOException {
        // A 10-byte file, recorded as saved before sign-in.
        File file = saved(101, "City Lights", 10);
        MainDrawerActivity main = signIn();
        navigate(main, R.id.nav_saved);
        waitForRows(main, 1);

        assertEquals("Saved", main.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("City Lights"), column(list(main), R.id.item_song_name));
        // In the saved list this icon deletes instead of downloading.
        list(main).getChildAt(0).findViewById(R.id.item_song_download_or_delete_icon).performClick();

        waitForRows(main, 0);
        // Deleting removes both the file and its database record.
        assertFalse(file.exists());
        assertTrue(new MediaDBHelper(app).getMediaData().isEmpty());
    }

    @Test
    public void settingsShowSizeClearPickFolderDefaultAndUp() throws IOException {
        File first = saved(1, "a.mp3", 1500);
        // 1500 + 2000 = 3500 bytes, shown below as 3.5 kB, so a kB here is 1000 bytes.
        saved(2, "b.mp3", 2000);
        // A folder for the picker to list.
        new File(storage, "Music").mkdirs();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Button clear = settings.findViewById(R.id.audio_cache_size);
        TextView folder = settings.findViewById(R.id.text_folder_path);

        assertEquals("Clear ( 3.5 kB )", clear.getText().toString());
        assertEquals(downloads, folder.getText().toString());
        clear.performClick();
        // Clearing deletes the saved files and the size drops to 0 B.
        assertEquals("Clear ( 0 B )", clear.getText().toString());
        assertFalse(first.exists());

        // Saved after the clear, so the empty database at the end comes from the folder change.
        saved(3, "c.mp3", 10);
        settings.findViewById(R.id.download_layout_folder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The folder ListView is the first child of the dialog's custom area.
        ListView folders = (ListView) ((android.view.ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        // Goes into Music, up with "..", then into Music again, so the final choice depends on
        // ".." returning to the parent. Each entry is found by name, not by index.
        for (String name : new String[]{"Music", "..", "Music"}) {
            int position = 0;
            while (!folders.getAdapter().getItem(position).equals(name)) {
                position++;
            }
            folders.performItemClick(null, position, 0);
        }
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the positive button's work on the main looper run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String music = new File(storage, "Music").getAbsolutePath();
        assertEquals(music, folder.getText().toString());
        assertEquals(music, new UserDBHelper(app).getDownloadFolderPath());
        // Choosing a new folder also clears the saved records.
        assertTrue(new MediaDBHelper(app).getMediaData().isEmpty());

        settings.findViewById(R.id.set_default_folder).performClick();
        assertEquals(downloads, folder.getText().toString());
        assertEquals(downloads, new UserDBHelper(app).getDownloadFolderPath());

        // The toolbar's up button finishes settings.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }
}
