package com.mosteknoloji.radiostreams.core.radio;

/**
 * Stand-in for the stream library's player: the members the app calls.
 */
public abstract class Radio {

    public enum RadioState { PLAYING, PAUSED, STOPPED }

    public interface RadioChangeListener {
        void radioStateChanged(RadioState state);
        void radioMetadataChanged(IcyMetadata metadata);
    }

    protected RadioChangeListener listener;

    public void setRadioChangeListener(RadioChangeListener listener) {
        this.listener = listener;
    }

    public abstract void play();
    public abstract void pause();
    public abstract boolean isPlaying();
    public abstract boolean isPaused();
    public abstract void setVolume(float volume);
}
