package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for users.get: the list sits directly under "response".
 */
public class ResponseUserData {
    /**
     * Null when the reply has no "response" member, e.g. an error reply.
     */
    @Expose
    @SerializedName("response")
    private List<UserData> userDataList;

    public List<UserData> getUserDataList() {
        return userDataList;
    }
}
