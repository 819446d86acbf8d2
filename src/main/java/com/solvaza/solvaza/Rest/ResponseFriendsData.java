/*
 * Wraps a friends list reply. The "response" object goes into InResponseFriendsData, whose "items"
 * array is read into UserData entries, with "count" kept alongside. VKMainService.getFriends
 * returns this type, and the list is reached through
 * getResponseFriendsData().getFriendsDataList().
 */
package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseFriendsData {
    @Expose
    @SerializedName("response")
    private InResponseFriendsData responseFriendsData;

    public InResponseFriendsData getResponseFriendsData() {
        return responseFriendsData;
    }

    public void setResponseFriendsData(InResponseFriendsData responseFriendsData) {
        this.responseFriendsData = responseFriendsData;
    }

    public class InResponseFriendsData{
        @Expose
        @SerializedName("count")
        private Integer count;
        /**
         * Each item fills one UserData by that class's own key names, such as "first_name" and
         * "photo_100".
         */
        @Expose
        @SerializedName("items")
        private List<UserData> friendsDataList;

        public Integer getCount() {
            return count;
        }

        public List<UserData> getFriendsDataList() {
            return friendsDataList;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setFriendsDataList(List<UserData> friendsDataList) {
            this.friendsDataList = friendsDataList;
        }
    }
}
