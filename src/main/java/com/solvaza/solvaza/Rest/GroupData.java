/*
 * Models one group from a JSON item: its id, the "photo_100" image URL, its name and a nested
 * "counters" object read into CounterData. Its toString returns the name alone, so a list or
 * adapter that relies on toString shows just the group's name.
 */
package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupData {
    @Expose
    @SerializedName("id")
    private Integer groupId;
    @Expose
    @SerializedName("photo_100")
    private String photoUrl;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("counters")
    private CounterData counterData;

    public CounterData getCounterData() {
        return counterData;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setCounterData(CounterData counterData) {
        this.counterData = counterData;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Returns null when the "name" key was absent from the reply.
     */
    @Override
    public String toString() {
        return name;
    }
}
