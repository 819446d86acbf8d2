/*
 * Keeps the playlist as Gson JSON and the current index as an int in one private SharedPreferences
 * file. Writes use apply, so other readers in the same process see them at once while the disk
 * write happens in the background.
 */
package com.solvaza.solvaza.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvaza.solvaza.Rest.AudioData;

import java.util.ArrayList;

/**
 * The playlist and the index of its current track, shared by MainDrawerActivity and
 * MediaPlayerService.
 */
public class StorageUtil {

    private static final String STORAGE = "com.solvaza.solvaza.STORAGE";
    private static final String AUDIO_LIST = "audioArrayList";
    private static final String AUDIO_INDEX = "audioIndex";

    private final SharedPreferences preferences;

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public void storeAudio(ArrayList<AudioData> arrayList) {
        // The whole list is serialized again on every call and replaces the one stored before.
        preferences.edit().putString(AUDIO_LIST, new Gson().toJson(arrayList)).apply();
    }

    /**
     * Null where no playlist is stored.
     */
    public ArrayList<AudioData> loadAudio() {
        String json = preferences.getString(AUDIO_LIST, null);
        return new Gson().fromJson(json, new TypeToken<ArrayList<AudioData>>() {
        }.getType());
    }

    public void storeAudioIndex(int index) {
        preferences.edit().putInt(AUDIO_INDEX, index).apply();
    }

    /**
     * -1 where no index is stored.
     */
    public int loadAudioIndex() {
        // Returning -1 when nothing is stored lets callers tell that no track has been chosen yet.
        return preferences.getInt(AUDIO_INDEX, -1);
    }

    public void clearCachedAudioPlaylist() {
        // Clears the whole file, the index as well as the list, so loadAudioIndex then returns -1.
        preferences.edit().clear().apply();
    }
}
