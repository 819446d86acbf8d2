/*
 * Holds one audio track as read from a JSON item (owner, id, artist, title, url, duration), plus
 * two locally filled fields that no JSON key is mapped to: a file path and a downloaded flag.
 * Because it is Serializable, an instance can pass through Java serialization as a whole. Its
 * toString builds a name from artist and title, each passed through FileHelper.fixFileName.
 */
package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.solvaza.solvaza.Storage.FileHelper;

import java.io.Serializable;

public class AudioData implements Serializable{
    @Expose
    @SerializedName("owner_id")
    private Integer ownerId;
    @Expose
    @SerializedName("id")
    private Integer aid;
    @Expose
    @SerializedName("artist")
    private String artistName;
    @Expose
    @SerializedName("title")
    private String name;
    @Expose
    @SerializedName("url")
    private String url;
    @Expose
    @SerializedName("duration")
    private Integer duration;
    /**
     * Local file location; stays null until setPath is called.
     */
    private String path;
    /**
     * Starts false for every newly built or parsed track and changes only through setDownloaded.
     */
    private boolean isDownloaded = false;

    public Integer getAid() {
        return aid;
    }

    public String getArtistName() {
        return artistName;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public Integer getOwnerId() {
        return ownerId;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setAid(Integer aid) {
        this.aid = aid;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Result is fixFileName(artistName), a hyphen, then fixFileName(name). For artist "A" and
     * title "B" this gives the processed "A" part, "-", then the processed "B" part. Null fields
     * are handed to fixFileName unchanged.
     */
    @Override
    public String toString() {
        return FileHelper.fixFileName(artistName)+"-"+FileHelper.fixFileName(name);
    }
}
