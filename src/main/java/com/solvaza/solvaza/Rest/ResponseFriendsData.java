package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for friends.get: the list sits under "response" and then under "items".
 */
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
         * The field name differs from its accessors, but Gson maps it through the "items"
         * annotation, so renaming the field is harmless.
         */
        @Expose
        @SerializedName("items")
        private List<UserData> fiendsDataList;

        public Integer getCount() {
            return count;
        }

        public List<UserData> getFriendsDataList() {
            return fiendsDataList;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setFriendsDataList(List<UserData> fiendsDataList) {
            this.fiendsDataList = fiendsDataList;
        }
    }
}
