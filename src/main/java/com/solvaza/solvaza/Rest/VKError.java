/*
 * Holds an error reply: the "error" text, the "error_description" message, and for captcha cases
 * "captcha_sid" and "captcha_img". captchaKey has no JSON key mapped to it and stays null until
 * setCaptchaKey is called.
 */
package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VKError {
    @Expose
    @SerializedName("error")
    private String error;
    @Expose
    @SerializedName("error_description")
    private String errorMsg;
    @Expose
    @SerializedName("captcha_sid")
    private Long captchaSid;
    @Expose
    @SerializedName("captcha_img")
    private String captchaImg;
    private String captchaKey;

    public String getCaptchaImg() {
        return captchaImg;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    public Long getCaptchaSid() {
        return captchaSid;
    }

    public String getError() {
        return error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }
}
