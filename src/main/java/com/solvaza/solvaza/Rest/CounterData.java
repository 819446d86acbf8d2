/*
 * Maps the "audios" key of a JSON "counters" object to countOfAudio; the Integer stays null when
 * that key is absent.
 */
package com.solvaza.solvaza.Rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CounterData {
    @Expose
    @SerializedName("audios")
    private Integer countOfAudio;

    public Integer getCountOfAudio() {
        return countOfAudio;
    }

    public void setCountOfAudio(Integer countOfAudio) {
        this.countOfAudio = countOfAudio;
    }
}
