/*
 * VKMainService.getGroups returns this type. The count and the list are both reached through
 * getGroupData(), and each list element is a GroupData with its own nested counters.
 */
package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for groups.get: the list sits under "response" and then under "items".
 */
public class ResponseGroupData {
    @Expose
    @SerializedName("response")
    private InRespnseGroupData groupData;

    public InRespnseGroupData getGroupData() {
        return groupData;
    }

    public void setGroupData(InRespnseGroupData groupData) {
        this.groupData = groupData;
    }

    public class InRespnseGroupData{
        /**
         * Read from the "count" key that sits beside "items". It is stored separately from the
         * list, and nothing here compares the two.
         */
        @Expose
        @SerializedName("count")
        private Integer count;
        /**
         * Holds the "items" array from groups.get.
         */
        @Expose
        @SerializedName("items")
        private List<GroupData> groupDataList;

        public Integer getCount() {
            return count;
        }

        public List<GroupData> getGroupDataList() {
            return groupDataList;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setGroupDataList(List<GroupData> groupDataList) {
            this.groupDataList = groupDataList;
        }
    }
}
