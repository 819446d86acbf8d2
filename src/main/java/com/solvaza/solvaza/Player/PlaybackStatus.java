/*
 * Playback states the service puts in its notification broadcast.
 */
package com.solvaza.solvaza.Player;

public enum PlaybackStatus {
    PLAYING,
    PAUSED,
    SKIPTONEXT,
    SKIPTOPREVIOUS
}
