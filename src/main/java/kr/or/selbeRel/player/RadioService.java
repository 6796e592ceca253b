/*
 * Plays one stream URL at a time through a single MediaPlayer held in player, and keeps its state
 * in status. Each change of status is posted to the default EventBus so screens can follow it.
 * Callers bind and reach the instance through LocalBinder. play starts from a fresh player and
 * moves from LOADING to PLAYING when preparation ends, or to ERROR. pause and resume keep the same
 * player, while stop and errors release it.
 */
package kr.or.selbeRel.player;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the live stream with MediaPlayer and posts every change of status (PlaybackStatus) to
 * EventBus.
 */
public class RadioService extends Service {

    public class LocalBinder extends Binder {
        public RadioService getService() {
            return RadioService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;
    private String status = PlaybackStatus.IDLE;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * A paused player is not playing, so this toggle starts the URL over in a new player rather
     * than resuming it.
     */
    public void playOrPause(String url) {
        if (isPlaying()) pause();
        else play(url);
    }

    public void play(String url) {
        // Dropping any earlier player first keeps at most one alive.
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                setStatus(PlaybackStatus.PLAYING);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                setStatus(PlaybackStatus.ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            setStatus(PlaybackStatus.LOADING);
            player.prepareAsync();
        } catch (Exception e) {
            // A URL that setDataSource refuses ends the same way as a playback error.
            release();
            setStatus(PlaybackStatus.ERROR);
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            setStatus(PlaybackStatus.PAUSED);
        }
    }

    public void resume() {
        // After stop or an error, player is null, so nothing resumes and play must be called
        // again.
        if (player != null && PlaybackStatus.PAUSED.equals(status)) {
            player.start();
            setStatus(PlaybackStatus.PLAYING);
        }
    }

    public void stop() {
        release();
        setStatus(PlaybackStatus.STOPPED);
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setVolume(float volume) {
        if (player != null) player.setVolume(volume, volume);
    }

    /** While no screen shows the radio and nothing plays, the player is let go. */
    public void setActivityRun(Boolean isRun) {
        if (!isRun && !isPlaying()) release();
    }

    public String getStatus() {
        return status;
    }

    private void setStatus(String newStatus) {
        status = newStatus;
        // Subscribers receive the bare status String, delivered on whatever thread called
        // setStatus.
        EventBus.getDefault().post(status);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
