package com.mosteknoloji.radiostreams.core.radio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.net.ProtocolException;
import java.net.URI;

/**
 * Stand-in for the stream library's HTTP radio: plays the stream through android.media.MediaPlayer.
 */
public class HTTPRadio extends Radio {

    private final URI uri;
    private MediaPlayer player;
    private RadioState state = RadioState.STOPPED;

    public HTTPRadio(URI uri) throws ProtocolException {
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            throw new ProtocolException("not an http stream: " + uri);
        }
        this.uri = uri;
    }

    @Override
    public void play() {
        if (player != null && state == RadioState.PAUSED) {
            player.start();
            setState(RadioState.PLAYING);
            return;
        }
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(uri.toString());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    setState(RadioState.PLAYING);
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            player = null;
            setState(RadioState.STOPPED);
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            player.pause();
            setState(RadioState.PAUSED);
        }
    }

    @Override
    public boolean isPlaying() {
        return state == RadioState.PLAYING;
    }

    @Override
    public boolean isPaused() {
        return state == RadioState.PAUSED;
    }

    @Override
    public void setVolume(float volume) {
        if (player != null) player.setVolume(volume, volume);
    }

    private void setState(RadioState newState) {
        state = newState;
        if (listener != null) listener.radioStateChanged(newState);
    }
}
