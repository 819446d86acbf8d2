/*
 * Holds the token reply, mapping "access_token" to userToken, "expires_in" to expireTime and
 * "user_id" to userId. VKAuthorizationService.getToken returns it inside a Retrofit Call. Each
 * VKMainService method takes such a token as its access_token query.
 */
package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseAuthData {
    @Expose
    @SerializedName("access_token")
    private String userToken;
    @Expose
    @SerializedName("expires_in")
    private Integer expireTime;
    @Expose
    @SerializedName("user_id")
    private Integer userId;

    public Integer getExpireTime() {
        return expireTime;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setExpireTime(Integer expireTime) {
        this.expireTime = expireTime;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }
}
