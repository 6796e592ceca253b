/*
 * Playback state values as distinct prefixed strings; compare them with equals, since they are
 * String objects rather than enum values.
 */
package kr.or.selbeRel.player;

/**
 * Playback Status
 */
public class PlaybackStatus {
    public static final String PLAYING = "PlaybackStatus_PLAYING";
    public static final String PAUSED = "PlaybackStatus_PAUSED";
    public static final String STOPPED = "PlaybackStatus_STOPPED";
    public static final String IDLE = "PlaybackStatus_IDLE";
    public static final String LOADING = "PlaybackStatus_LOADING";
    public static final String ERROR = "PlaybackStatus_ERROR";
}
