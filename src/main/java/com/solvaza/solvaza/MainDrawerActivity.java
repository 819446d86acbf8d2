/*
 * Hosts the app's navigation drawer and swaps fragments in the main container for the user's own
 * music, friends, groups, popular, recommended, saved audio and search results. Song list
 * fragments report taps back through the listener interfaces, and playback goes through
 * MediaPlayerService: the playlist and index are written to StorageUtil, then the service is
 * either started and bound or, once bound, told by broadcast to play the stored index. Two
 * receivers share activity state. One matches DownloadManager completions against stackData and
 * records the finished audio in MediaDBHelper; the other repaints the play/pause icons of
 * holderList from notification events. Logout clears stored auth, paths, playlist and media data
 * before returning to LoginActivity.
 */
package com.solvaza.solvaza;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.solvaza.solvaza.Adapters.SongListRecyclerViewAdapter.ViewHolder;
import com.solvaza.solvaza.CustomTab.CustomTabHelper;
import com.solvaza.solvaza.DataBase.MediaDBHelper;
import com.solvaza.solvaza.DataBase.UserDBHelper;
import com.solvaza.solvaza.ListenerIntarfaces.OnFriendSelectListener;
import com.solvaza.solvaza.ListenerIntarfaces.OnGroupSelectListener;
import com.solvaza.solvaza.ListenerIntarfaces.OnSongSelectListener;
import com.solvaza.solvaza.Network.DownLoadHelper;
import com.solvaza.solvaza.Player.MediaPlayerService;
import com.solvaza.solvaza.Player.PlaybackStatus;
import com.solvaza.solvaza.Rest.AudioData;
import com.solvaza.solvaza.Rest.GroupData;
import com.solvaza.solvaza.Rest.ResponseUserData;
import com.solvaza.solvaza.Rest.UserData;
import com.solvaza.solvaza.SDK.AudioDataReturner;
import com.solvaza.solvaza.SDK.VKAudioAPI;
import com.solvaza.solvaza.SharedPreferences.StorageUtil;
import com.solvaza.solvaza.Storage.FileHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragments reach this activity through the song, group and friend listener interfaces, so every
 * list screen shares one playback and download path.
 */
public class MainDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        OnSongSelectListener, OnGroupSelectListener, OnFriendSelectListener {

    /**
     * Shared API singleton; its user UID is the default owner id for the "my music" list.
     */
    private final VKAudioAPI mAudioAPI = VKAudioAPI.getInstance();//VK API
    private TextView userFullName;
    private ImageView userProfilImage;

    private FirebaseAnalytics mFirebaseAnalytics;
    private ActionBar actionBar;
    private ImageButton mPlayPause;

    /**
     * Action sent by playAudio when the service is already bound; it carries no extras, so the new
     * track is whatever index was just stored in StorageUtil.
     */
    public static final String Broadcast_PLAY_NEW_AUDIO = "com.example.vkplayer.PlayNewAudio";

    /**
     * Pending downloads in the order they were started; a completion is matched by its download id.
     */
    List<DownLoadHelper.DownloadStackData> stackData = new ArrayList<>();
    /**
     * Row views of the list that last started playback; empty until a song is first played.
     */
    List<ViewHolder> holderList = new ArrayList<>();
    /**
     * Playlist last passed to playAudio. updateMediaData assigns it by cast, so the list a
     * fragment hands in must be an ArrayList or a ClassCastException is thrown.
     */
    ArrayList<AudioData> audioList;

    /**
     * Bound service instance, null until onServiceConnected runs.
     */
    private MediaPlayerService player;
    /**
     * Set only by serviceConnection callbacks. A recreated activity binds again when the saved
     * state says it was bound, so it broadcasts instead of starting a second service.
     */
    boolean serviceBound = false;
    /**
     * Bundle key holding the API's authorization state, read again when the activity is recreated.
     */
    public static final String IS_AUTHORIZED = "is_authorized";

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise pops the fragment back stack or
        // leaves.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Flurry is set up once here; each session is opened in onStart and closed in onStop.
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, "YOUR_FLURRY_API_KEY");

        StorageUtil storage = new StorageUtil(getApplicationContext());
        // Drops any playlist cached by an earlier run before this activity plays anything.
        storage.clearCachedAudioPlaylist();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar(); //added for setting toolbar title

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // The toggle listens to the drawer so the toolbar icon follows its state; syncState
        // matches the icon to the drawer's current position.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Both receivers are registered here and unregistered in onDestroy; the two must stay
        // paired, since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerAudioDownloaded();
        registerNotificationEventsReciver();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The drawer header is the first header view; its avatar and name are filled
        // asynchronously by setUserInformation.
        View headerView = navigationView.getHeaderView(0);
        userProfilImage = headerView.findViewById(R.id.imagePersonIconDrawer);
        userFullName = headerView.findViewById(R.id.textPersonFullNameDrawer);

        // Only a recreated activity has saved state; if that state records no authorization, the
        // user is sent to LoginActivity and this activity is finished. On a fresh launch the check
        // is skipped.
        if (savedInstanceState != null)
            if (!savedInstanceState.getBoolean(IS_AUTHORIZED)) {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }

        setUserInformation();

        // Start screen: the signed-in user's own audio, loaded by getMusicByOwnerId.
        audioFragmentTransaction(mAudioAPI::getMusicByOwnerId, mAudioAPI.getUserUID());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_drawer, menu);

        // The search action's view is a SearchView; only submitted queries are handled.
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) myActionMenuItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Collapses the search UI first so the results fragment is not covered by the
                // expanded field.
                if (!searchView.isIconified())
                    searchView.setIconified(true);

                myActionMenuItem.collapseActionView();

                SearchResultFragment searchFragment = new SearchResultFragment();
                searchFragment.setQuerySearchString(query);

                // Replacing with addToBackStack lets Back return to the list shown before the
                // search.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.mainContainer, searchFragment)
                        .addToBackStack(null)
                        .commit();

                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves text changes to SearchView's default handling, so nothing
                // searches while the user types.
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No toolbar items are handled here; everything falls to the superclass.
        return super.onOptionsItemSelected(item); //attempt to invoke super method
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            // Each content item replaces the main container, adds to the back stack, then sets the
            // toolbar title to match the screen.
            case R.id.nav_friends:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.mainContainer, new FriendsListFragment())
                        .addToBackStack(null)
                        .commit();

                actionBar.setTitle(R.string.title_friends_music);
                break;
            case R.id.nav_popular:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.mainContainer, new PopularAudioFragment())
                        .addToBackStack(null)
                        .commit();

                actionBar.setTitle(R.string.title_popular);
                break;
            case R.id.nav_groups:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.mainContainer, new GroupsListFragment())
                        .addToBackStack(null)
                        .commit();

                actionBar.setTitle(R.string.title_groups_music);
                break;
            case R.id.nav_person:
                // Same request as the start screen in onCreate, the current user's own audio.
                audioFragmentTransaction(mAudioAPI::getMusicByOwnerId, mAudioAPI.getUserUID());

                actionBar.setTitle(R.string.title_my_music);
                break;
            case R.id.nav_recomendation:
                // The method reference is passed as an AudioDataReturner, so UserAudioFragment
                // loads recommendations through the same path as owner music.
                audioFragmentTransaction(mAudioAPI::getRecommendationAudio, mAudioAPI.getUserUID());

                actionBar.setTitle(R.string.title_recommendation);
                break;
            case R.id.nav_saved:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.mainContainer, new DownloadedAudioFragment())
                        .addToBackStack(null)
                        .commit();

                actionBar.setTitle(R.string.title_saved);
                break;
            // Settings opens a separate activity and leaves the fragment and title unchanged.
            case R.id.nav_settings:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;
            case R.id.nav_privacy:
                // Opens the privacy policy page through CustomTabHelper.
                CustomTabHelper.launchUrl(this, "https://app.example/privacypolicy.htm");
                break;
            case R.id.nav_logout:
                // endSession finishes this activity and opens login in a new task.
                endSession();
        }

        // Runs for every item, including settings and logout, so the drawer is always closed after
        // a selection.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Decides between starting a new track and toggling the current one by comparing the tapped
     * song's aid with the stored playlist at the stored index. Example: the stored index is 3 and
     * the tapped song has the same aid as stored item 3, so the bound player is paused or resumed;
     * any other aid restarts playback from the tapped list. songNumber indexes both audioList and
     * holderList, so the two lists must line up.
     */
    @Override
    public void onSongSelect(List<ViewHolder> holderList, Integer songNumber, List<AudioData> audioList, View view) {
        StorageUtil storage = new StorageUtil(getApplicationContext());
        List<AudioData> storedAudioList = storage.loadAudio();

        // No stored playlist means nothing has played yet, so playback starts from the tapped
        // list.
        if (storedAudioList == null) {
            updateMediaData(audioList, songNumber, holderList);
            holderList.get(songNumber).mSongActionButtonView.setImageResource(R.drawable.ic_action_pause_bars);
        } else {
            AudioData audioData = audioList.get(songNumber);
            // The currently playing song, taken as the stored list at the stored index.
            AudioData audioDataCompare = storedAudioList.get(storage.loadAudioIndex());

            if (!audioData.getAid().equals(audioDataCompare.getAid())) {
                updateMediaData(audioList, songNumber, holderList);
                holderList.get(songNumber).mSongActionButtonView.setImageResource(R.drawable.ic_action_pause_bars);
            } else {
                // The same song was tapped, so the bound service's media player is toggled
                // directly.
                if (player.mediaPlayer.isPlaying()) {
                    player.pauseMedia();
                    // The notification is rebuilt so its controls match the new paused or playing
                    // state.
                    player.buildNotification(PlaybackStatus.PAUSED);
                    holderList.get(songNumber).mSongActionButtonView.setImageResource(R.drawable.ic_action_play_arrow);
                } else {
                    player.resumeMedia();
                    player.buildNotification(PlaybackStatus.PLAYING);
                    holderList.get(songNumber).mSongActionButtonView.setImageResource(R.drawable.ic_action_pause_bars);
                }
            }
        }
    }

    /**
     * Acts only when the audio is recorded as saved: the database row and the local file its url
     * points to are removed, and the row's button changes back to download.
     */
    @Override
    public void onSongDeleteSelect(List<AudioData> audioList, AudioData audioData, final ViewHolder holder) {
        MediaDBHelper db = new MediaDBHelper(getApplicationContext());

        if (db.isExist(audioData)) {
            audioData.setDownloaded(false);

            holder.mSongDownloadOrDeleteView.setImageResource(R.drawable.ic_action_download);
            db.remove(audioData);
            FileHelper.deleteFile(audioData.getUrl());

            // Only the saved-audio screen drops the entry from its list and from the activity's
            // holderList; other screens keep the row, now offering download again.
            if (ifDownloadedContainer()) {
                audioList.remove(audioData);
                holderList.remove(holder);
            }
        }

        // The helper's connections are closed whether or not anything was deleted.
        db.closeAllConnections();
    }

    @Override
    public void onSongDownloadSelect(AudioData audioData) {
        UserDBHelper helper = new UserDBHelper(getApplicationContext());

        // The returned download id is kept with the folder and audio so audioDownloadedReciver can
        // match the completion and build the local path.
        long stackId = DownLoadHelper.download(getApplicationContext(), audioData, helper.getDownloadFolderPath());
        DownLoadHelper.DownloadStackData stackElement = new DownLoadHelper.DownloadStackData(helper.getDownloadFolderPath(), audioData, stackId);
        stackData.add(stackElement);
        helper.closeAllConnections();

        Bundle bundle = new Bundle();
        // The click is logged to both Firebase and Flurry.
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Audio download click");

        mFirebaseAnalytics.logEvent("audio_download", bundle);
        FlurryAgent.logEvent("Audio download click");
    }

    @Override
    public void onFriendSelect(UserData userD) {
        // The friend's string form becomes the toolbar title.
        actionBar.setTitle(userD.toString());

        audioFragmentTransaction(mAudioAPI::getMusicByOwnerId, userD.getUserId());
    }

    @Override
    public void onGroupSelect(GroupData groupD) {
        actionBar.setTitle(groupD.toString());

        // The group id is negated before it is passed as an owner id, so the same
        // getMusicByOwnerId serves groups and users; group 42 is requested as owner -42.
        audioFragmentTransaction(mAudioAPI::getMusicByOwnerId, -groupD.getGroupId());
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(getApplicationContext());

        // Every onStart, including a return from settings, resets the title to "my music".
        actionBar.setTitle(R.string.title_my_music);
        // On API 23+ this asks for write storage permission when it is missing; the returned flag
        // is not used here.
        isStoragePermissionGranted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding and then stopping the service ends playback along with the activity.
        if (serviceBound) {
            unbindService(serviceConnection);
            //service is active
            player.stopSelf();
        }
        unregisterReceiver(audioDownloadedReciver);
        unregisterReceiver(reciveNotificationEvents);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both flags are read back on recreation: authorization in onCreate, service state in
        // onRestoreInstanceState.
        outState.putBoolean(IS_AUTHORIZED, mAudioAPI.isAuthorized());
        outState.putBoolean("ServiceState", serviceBound);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Rebinds to the running service; serviceBound becomes true again only when
        // onServiceConnected fires.
        if (savedInstanceState.getBoolean("ServiceState"))
            bindService(new Intent(this, MediaPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Every list screen that loads audio through an AudioDataReturner is a UserAudioFragment built
     * for the given method and owner id, added to the back stack.
     */
    private void audioFragmentTransaction(AudioDataReturner method, Integer id) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.mainContainer, UserAudioFragment.getInstance(method, id))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Data reaches the service through StorageUtil rather than the intent. When unbound, the list
     * and index are stored, the service is started so it outlives the binding, and then it is
     * bound. When bound, the cache is replaced and Broadcast_PLAY_NEW_AUDIO tells the service to
     * reload.
     */
    private void playAudio(int audioIndex) {
        if (!serviceBound) {
            //Store serializable media data to SharedPreferences
            StorageUtil storage = new StorageUtil(getApplicationContext());
            storage.storeAudio(audioList);
            storage.storeAudioIndex(audioIndex);

            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            //Store the new audioIndex to SharedPreferences
            StorageUtil storage = new StorageUtil(getApplicationContext());

            // The old cached playlist is cleared before the new list and index are stored.
            storage.clearCachedAudioPlaylist();
            storage.storeAudio(audioList);
            storage.storeAudioIndex(audioIndex);

            //Service is active
            //Send a broadcast to the service -> PLAY_NEW_AUDIO
            Intent broadcastIntent = new Intent(Broadcast_PLAY_NEW_AUDIO);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * The only place serviceBound and player change; binding is asynchronous, so both update after
     * bindService returns.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();

            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    private void registerAudioDownloaded() {
        // DownloadManager broadcasts every completion on the device, not only this app's, so the
        // receiver must match ids.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        registerReceiver(audioDownloadedReciver, filter);
    }

    private void registerNotificationEventsReciver() {
        // The custom action is used both for notification events and by updateMediaData to repaint
        // the list icons.
        IntentFilter filter = new IntentFilter("com.example.vkplayer.Player.NOTIFICATION_ACTION");

        registerReceiver(reciveNotificationEvents, filter);
    }

    /**
     * Records the queued download whose id the completion carries; other ids are ignored.
     */
    private BroadcastReceiver audioDownloadedReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the broadcast carries no download id.
            long stackId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            for (DownLoadHelper.DownloadStackData data : stackData) {
                // Skips entries with another id, and also entries DownLoadHelper does not report
                // as complete.
                if (data.stackId != stackId || !DownLoadHelper.downloadComplete(getApplicationContext(), stackId))
                    continue;

                // The remote url is replaced by the local path: folder F and toString T give F +
                // "/" + T + ".mp3".
                data.audioData.setUrl(data.filePath + "/" + data.audioData.toString() + ".mp3");
                data.audioData.setDownloaded(true); //set audio was downloaded

                MediaDBHelper db = new MediaDBHelper(getApplicationContext());
                db.addSavedAudioData(data.audioData);
                db.closeAllConnections();

                // Removing the element and returning at once avoids continuing the for-each over a
                // changed list, which would throw ConcurrentModificationException.
                stackData.remove(data);
                return;
            }
        }
    };

    private BroadcastReceiver reciveNotificationEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The status comes from the extra set by updateMediaData or the notification sender.
            PlaybackStatus playbackStatus = (PlaybackStatus) intent.getExtras().get("EXTRA_NOTIFICATION_ACTION");

            StorageUtil storage = new StorageUtil(getApplicationContext());
            int audioIndex = storage.loadAudioIndex();

            // holderList is empty until a song is first played, so there are no icons to update.
            if (holderList.isEmpty()) {
                return;
            }

            // Every row is reset to the play icon first, so only the current row ends up showing
            // pause.
            for (ViewHolder holder : holderList) {
                holder.mSongActionButtonView.setImageResource(R.drawable.ic_action_play_arrow);
            }

            // The stored index must fall inside the visible holders: with 5 holders, index 4 is
            // updated and index 5 is skipped.
            if ((holderList.size() - 1) >= audioIndex) {
                switch (playbackStatus) {
                    case PLAYING:
                        holderList.get(audioIndex).mSongActionButtonView.setImageResource(R.drawable.ic_action_pause_bars);
                        break;
                    case PAUSED:
                        // Only the paused case maps an index of -1 to the first row.
                        audioIndex = audioIndex == -1 ? 0 : audioIndex;
                        holderList.get(audioIndex).mSongActionButtonView.setImageResource(R.drawable.ic_action_play_arrow);
                        break;
                    case SKIPTONEXT:
                        holderList.get(audioIndex).mSongActionButtonView.setImageResource(R.drawable.ic_action_pause_bars);
                        break;
                    case SKIPTOPREVIOUS:
                        holderList.get(audioIndex).mSongActionButtonView.setImageResource(R.drawable.ic_action_pause_bars);
                        break;
                }
            }
        }
    };

    //call method from communication interface, and send broadcast
    private void updateMediaData(List<AudioData> audioList, int songNumber, List<ViewHolder> holderList) {
        // The list is stored before playAudio runs, since playAudio writes this.audioList to
        // storage; holderList is replaced afterwards, and before the repaint broadcast.
        this.audioList = (ArrayList<AudioData>) audioList;
        playAudio(songNumber); //first start music;
        this.holderList = holderList;

        // The PLAYING broadcast makes reciveNotificationEvents reset all icons and mark the new
        // index.
        sendBroadcast(new Intent("com.example.vkplayer.Player.NOTIFICATION_ACTION").putExtra("EXTRA_NOTIFICATION_ACTION", PlaybackStatus.PLAYING));
    }

    public boolean ifDownloadedContainer() {
        // Checks which fragment currently fills the main container; onSongDeleteSelect uses this
        // to decide whether to drop the row.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.mainContainer);

        return currentFragment instanceof DownloadedAudioFragment ? true : false;//get current fragment
    }

    /**
     * Before API 23, storage permission is granted at install, so only newer versions check and
     * request it at runtime with request code 1.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission is granted");
                return true;
            } else {

                Log.v("ContentValues", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ContentValues", "Permission is granted");
            return true;
        }
    }

    /**
     * Clears the user, path, playlist and media stores, then removes the API authorization before
     * leaving.
     */
    private void endSession() {
        UserDBHelper helper = new UserDBHelper(getApplicationContext());
        helper.clearAuthData();
        helper.clearPathData();
        helper.closeAllConnections();

        StorageUtil storage = new StorageUtil(getApplicationContext());
        storage.clearCachedAudioPlaylist();

        MediaDBHelper mediaDBHelper = new MediaDBHelper(getApplicationContext());
        mediaDBHelper.clearMediaData();
        mediaDBHelper.closeAllConnections();

        mAudioAPI.unAuthorize();
        // CLEAR_TASK with NEW_TASK removes this activity's task, so Back from login cannot return
        // to the drawer.
        startActivity(new Intent(this, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    public void setUserInformation() {
        // getUserInfo is started from an AsyncTask executor thread and reports through the
        // Retrofit callback.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mAudioAPI.getUserInfo(new Callback<ResponseUserData>() {
                    @Override
                    public void onResponse(Call<ResponseUserData> call, Response<ResponseUserData> response) {
                        // A null body leaves the header unchanged; otherwise the first user in the
                        // response fills it.
                        if (response.body() != null) {
                            UserData userD = response.body().getUserDataList().get(0);
                            // Picasso loads the small photo, crops it to a circle with
                            // CircleTransform and sets it on the header avatar.
                            Picasso.with(MainDrawerActivity.this).
                                    load(userD.getPhotoSmallUrl())
                                    .transform(new CircleTransform())
                                    .into(userProfilImage);
                            userFullName.setText(userD.getFirstName() + " " + userD.getLastName());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseUserData> call, Throwable t) {
                        // Network failures are only shown as a short toast.
                        Toast.makeText(MainDrawerActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * An Application subclass whose onCreate creates the shared VKAudioAPI instance early.
     */
    public class VKPlayerApplication extends Application {

        @Override
        public void onCreate() {
            super.onCreate();

            // инициализация API
            VKAudioAPI.getInstance();
        }
    }
}
