package com.solvaza.solvaza.SDK;

import retrofit2.Callback;

/**
 * One of VKAudioAPI's audio lists for an owner id, handed to UserAudioFragment.
 */
public interface AudioDataReturner {
    /**
     * The callback is raw, so its response type isn't checked at compile time.
     */
    void returner(Integer argOwnerId, Callback cb);
}
