package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for audio.getPopular: the list sits directly under "response".
 */
public class ResponsePopularAudioData {
    /**
     * Null when the reply has no "response" member, e.g. an error reply.
     */
    @Expose
    @SerializedName("response")
    private List<AudioData> audioDataList;

    public List<AudioData> getAudioDataList() {
        return audioDataList;
    }
}
