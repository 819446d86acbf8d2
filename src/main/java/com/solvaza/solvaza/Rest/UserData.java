/*
 * Models one user from a JSON item: the id, first and last name, the "photo_100" image URL and a
 * nested "counters" object read into CounterData. It makes up the friends list in
 * ResponseFriendsData. Its toString joins first and last name with one space, as in "Ann Lee".
 */
package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserData {
    @Expose
    @SerializedName("id")
    private Integer userId;
    @Expose
    @SerializedName("first_name")
    private String firstName;
    @Expose
    @SerializedName("last_name")
    private String lastName;
    @Expose
    @SerializedName("photo_100")
    private String photoSmallUrl;
    @Expose
    @SerializedName("counters")
    private CounterData counterData;

    public CounterData getCounterData() {
        return counterData;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhotoSmallUrl() {
        return photoSmallUrl;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setCounterData(CounterData counterData) {
        this.counterData = counterData;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhotoSmallUrl(String photoSmallUrl) {
        this.photoSmallUrl = photoSmallUrl;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * String concatenation turns a missing name into the text "null". A user with only the first
     * name "Ann" therefore shows as "Ann null".
     */
    @Override
    public String toString() {
        return firstName+" "+lastName;
    }
}
