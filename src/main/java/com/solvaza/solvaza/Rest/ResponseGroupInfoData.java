package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for groups.getById: the list sits directly under "response".
 */
public class ResponseGroupInfoData {
    /**
     * Null when the reply has no "response" member, e.g. an error reply.
     */
    @Expose
    @SerializedName("response")
    private List<GroupData> groupDatas;

    public List<GroupData> getGroupDatas() {
        return groupDatas;
    }
}
