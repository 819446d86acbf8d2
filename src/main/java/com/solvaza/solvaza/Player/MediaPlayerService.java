/*
 * Plays a playlist read from StorageUtil, as both a bound and a started service. A start with no
 * action, or the Broadcast_PLAY_NEW_AUDIO broadcast, reloads the stored list and index and plays
 * that track. Notification buttons start the service again with one of the four ACTION_ strings;
 * each of these updates the notification and broadcasts the new PlaybackStatus. Tracks are
 * prepared asynchronously, and onPrepared starts playback once the stream is ready.
 */
package com.solvaza.solvaza.Player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.solvaza.solvaza.MainDrawerActivity;
import com.solvaza.solvaza.R;
import com.solvaza.solvaza.Rest.AudioData;
import com.solvaza.solvaza.SharedPreferences.StorageUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays the track StorageUtil points at, shows it in a notification whose buttons come back here,
 * and tells MainDrawerActivity each change by the NOTIFICATION_ACTION broadcast.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener {

    public static final String ACTION_PLAY = "com.solvaza.solvaza.Player.ACTION_PLAY";
    public static final String ACTION_PAUSE = "com.solvaza.solvaza.Player.ACTION_PAUSE";
    public static final String ACTION_PREVIOUS = "com.solvaza.solvaza.Player.ACTION_PREVIOUS";
    public static final String ACTION_NEXT = "com.solvaza.solvaza.Player.ACTION_NEXT";
    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 101;

    /**
     * Returned to bound clients, whose getService call hands them this service so they can call
     * its public methods directly.
     */
    private final IBinder iBinder = new LocalBinder();
    public MediaPlayer mediaPlayer;
    /**
     * Playback position in milliseconds, saved at pause and sought to on resume; each new track
     * resets it to 0.
     */
    private int resumePosition;
    private ArrayList<AudioData> audioList;
    /**
     * Stays -1 until a playlist is loaded; buildNotification and skipTo need a real index into
     * audioList.
     */
    private int audioIndex = -1;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        // The receiver is registered for the whole life of the service and removed again in
        // onDestroy.
        registerReceiver(playNewAudio, new IntentFilter(MainDrawerActivity.Broadcast_PLAY_NEW_AUDIO));
        // From Android O a notification must name a channel; low importance posts it without a
        // sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Started by MainDrawerActivity: play the stored track. Started by a notification button: act
     * on it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // A start without an action comes from the activity and means the stored track should be
        // played.
        if (action == null) {
            loadAndPlay();
        } else if (action.equals(ACTION_PLAY)) {
            resumeMedia();
            notifyStatus(PlaybackStatus.PLAYING);
        } else if (action.equals(ACTION_PAUSE)) {
            pauseMedia();
            notifyStatus(PlaybackStatus.PAUSED);
        } else if (action.equals(ACTION_NEXT)) {
            // Next and previous both go through skipTo, which wraps past either end of the list.
            skipTo(audioIndex + 1);
            notifyStatus(PlaybackStatus.SKIPTONEXT);
        } else if (action.equals(ACTION_PREVIOUS)) {
            skipTo(audioIndex - 1);
            notifyStatus(PlaybackStatus.SKIPTOPREVIOUS);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    public void pauseMedia() {
        // Only a playing player is paused, so a second pause does not overwrite the saved
        // position.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            resumePosition = mediaPlayer.getCurrentPosition();
        }
    }

    public void resumeMedia() {
        // Seeking first makes playback continue from where the last pause left it.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(resumePosition);
            mediaPlayer.start();
        }
    }

    public void buildNotification(PlaybackStatus playbackStatus) {
        boolean paused = playbackStatus == PlaybackStatus.PAUSED;
        int playPauseIcon = paused ? R.drawable.ic_action_play_arrow : R.drawable.ic_action_pause_bars;
        // The title and artist come from the track at audioIndex, so a playlist must already be
        // loaded.
        AudioData activeAudio = audioList.get(audioIndex);

        // Each button is a PendingIntent back to this service. The middle one offers play while
        // paused and pause otherwise, so pressing it flips the state.
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(playPauseIcon)
                .setContentTitle(activeAudio.getName())
                .setContentText(activeAudio.getArtistName())
                .setShowWhen(false)
                .addAction(R.drawable.ic_action_skip_previous, getString(R.string.action_previous), playbackAction(ACTION_PREVIOUS))
                .addAction(playPauseIcon, getString(paused ? R.string.action_play : R.string.action_pause), playbackAction(paused ? ACTION_PLAY : ACTION_PAUSE))
                .addAction(R.drawable.ic_action_skip_next, getString(R.string.action_next), playbackAction(ACTION_NEXT))
                .build();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released with the service, and the notification and receiver are removed
        // along with it.
        mediaPlayer.release();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        unregisterReceiver(playNewAudio);
    }

    private PendingIntent playbackAction(String action) {
        // All four actions share request code 0, but their intents differ in action, so each
        // button gets its own PendingIntent.
        return PendingIntent.getService(this, 0, new Intent(this, MediaPlayerService.class).setAction(action), 0);
    }

    private void loadAndPlay() {
        StorageUtil storage = new StorageUtil(getApplicationContext());
        // The list and index are read fresh on every load, so whatever the activity stored just
        // before starting or broadcasting is what plays.
        audioList = storage.loadAudio();
        audioIndex = storage.loadAudioIndex();
        playActiveAudio();
        buildNotification(PlaybackStatus.PLAYING);
    }

    /**
     * Moves to the given index, wrapping at both ends, stores it and plays that track.
     */
    private void skipTo(int index) {
        // Needs a non-empty list. With 5 tracks, index -1 gives (-1+5)%5 = 4 and index 5 gives
        // 10%5 = 0; this wraps only for indexes from -size upward.
        audioIndex = (index + audioList.size()) % audioList.size();
        // The new index is stored so that the activity, reading the same storage, sees the same
        // current track.
        new StorageUtil(getApplicationContext()).storeAudioIndex(audioIndex);
        playActiveAudio();
    }

    private void playActiveAudio() {
        resumePosition = 0;
        // reset brings the player back to the idle state that setDataSource requires, so a second
        // track can be loaded into the same player.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(audioList.get(audioIndex).getUrl());
        } catch (IOException e) {
            // If the URL can't be set as a data source, the whole service stops.
            stopSelf();
            return;
        }
        // Prepares without blocking the calling thread; playback begins in onPrepared.
        mediaPlayer.prepareAsync();
    }

    private void notifyStatus(PlaybackStatus playbackStatus) {
        buildNotification(playbackStatus);
        // The enum travels as a Serializable extra, which is possible because every Java enum is
        // Serializable.
        sendBroadcast(new Intent("com.example.vkplayer.Player.NOTIFICATION_ACTION").putExtra("EXTRA_NOTIFICATION_ACTION", playbackStatus));
    }

    /**
     * Kept in a field so that the same receiver object registered in onCreate can be unregistered
     * in onDestroy.
     */
    private BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadAndPlay();
        }
    };
}
