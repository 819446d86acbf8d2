package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for groups.get. Its field and list carry audio names but hold group data, and the
 * accessors use the group names.
 */
public class ResponseGroupData {
    @Expose
    @SerializedName("response")
    private InRespnseGroupData audioData;

    public InRespnseGroupData getGroupData() {
        return audioData;
    }

    public void setGroupData(InRespnseGroupData audioData) {
        this.audioData = audioData;
    }

    public class InRespnseGroupData{
        @Expose
        @SerializedName("count")
        private Integer count;
        /**
         * Holds the "items" array from groups.get. Its entries are GroupData, not audio.
         */
        @Expose
        @SerializedName("items")
        private List<GroupData> audioDataList;

        public Integer getCount() {
            return count;
        }

        public List<GroupData> getGroupDataList() {
            return audioDataList;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setGroupDataList(List<GroupData> audioDataList) {
            this.audioDataList = audioDataList;
        }
    }
}
