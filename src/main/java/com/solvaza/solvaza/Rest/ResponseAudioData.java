/*
 * Wraps an audio list reply. The "response" object is read into InRespnseAudioData, which holds a
 * "count" and an "items" array of AudioData. Callers reach the tracks through
 * getAudioData().getAudioDataList(). A reply without "response" leaves getAudioData returning
 * null.
 */
package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseAudioData {
    @Expose
    @SerializedName("response")
    private InRespnseAudioData audioData;

    public InRespnseAudioData getAudioData() {
        return audioData;
    }

    public void setAudioData(InRespnseAudioData audioData) {
        this.audioData = audioData;
    }

    /**
     * This is a non-static inner class, so each instance carries a reference to an enclosing
     * ResponseAudioData.
     */
    public class InRespnseAudioData{
        @Expose
        @SerializedName("count")
        private Integer count;
        @Expose
        @SerializedName("items")
        private List<AudioData> audioDataList;

        public List<AudioData> getAudioDataList() {
            return audioDataList;
        }

        public Integer getCount() {
            return count;
        }

        public void setAudioDataList(List<AudioData> audioDataList) {
            this.audioDataList = audioDataList;
        }

        public void setCount(Integer count) {
            this.count = count;
        }
    }
}
