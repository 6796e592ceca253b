/*
 * Wraps an Android MediaPlayer for one URI, loading it on a background thread and reporting
 * duration, progress and completion to one listener. The constructor's init creates the player off
 * the main thread and then posts message 1 to mHandler, so initSet attaches the player callbacks
 * and reports the start and end times before loading is complete. onPlay starts playback and a
 * tick thread that posts message 0 each second, which the handler turns into time text and a seek
 * position. MEDIA_STATUS is shared by the tick thread and the control methods, and its changes end
 * the ticking. Every public method that uses mPlayer checks it for null first, so calls before
 * loading finishes or after release do nothing or return 0.
 */
package kr.welrilia.playwithme.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class sMediaPlayer {

    final int MEDIA_PLAY = 0;
    final int MEDIA_STOP = 1;
    final int MEDIA_PAUSE = 2;
    /**
     * Starts as MEDIA_STOP; only onPlay sets MEDIA_PLAY, and the tick loop runs only while it
     * holds that value.
     */
    int MEDIA_STATUS = MEDIA_STOP;

    Context mContext;
    MediaPlayer mPlayer = null;
    String playName;

    public final int VOLUME_OFF = 0;
    public final int VOLUME_ON = 1;

    public interface OnCompletListener{
        public void onComplet(MediaPlayer mp);
        public void loadingComplete();
        public void onStartTime(String toMinute);
        public void onEndTime(String tomMinute);
        public void onSeekUpdate(int position);
        public void onBufferingUpdate(int percent);
    }

    OnCompletListener listener;

    boolean checkTimer = false;
    /**
     * The newest tick thread; a loop whose own thread no longer matches this field exits on its
     * next check.
     */
    Thread tickThread;

    public sMediaPlayer(Context context, String name, OnCompletListener listener) {
        mContext = context;
        playName = name;
        this.listener = listener;
        init();
    }

    /**
     * The completion and buffering callbacks read this field when they fire, so a replacement also
     * takes effect for them.
     */
    public void CompletListener(OnCompletListener afterlistener){
        listener = afterlistener;
    }

    private void init(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If create returns null, no message is posted, mPlayer stays null and
                // loadingComplete is never called.
                mPlayer = MediaPlayer.create(mContext, Uri.parse(playName));

                if(mPlayer != null){
                    try{
                        mPlayer.prepare();
                    }catch(IllegalStateException e){
                        e.printStackTrace();
                    }catch(IOException ie){
                        ie.printStackTrace();
                    }
                    // Sent even when prepare threw, because both exceptions are only printed.
                    mHandler.obtainMessage(1).sendToTarget();
                }
            }
        }).start();
    }

    private void initSet(){
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinds but stays paused, so the next onPlay starts from the beginning.
                // MEDIA_STATUS becomes MEDIA_PAUSE, which ends the tick loop.
                MEDIA_STATUS = MEDIA_PAUSE;
                mPlayer.pause();
                mPlayer.seekTo(0);
                listener.onComplet(mp);
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(percent);
            }
        });

        // getDuration is in milliseconds; for example, 185000 becomes 185 seconds and then
        // "03:05".
        listener.onEndTime(dateSec(mPlayer.getDuration()/1000));
        listener.onStartTime("00:00");
        listener.loadingComplete();
    }

    // 0: progress tick while playing, 1: player created and ready to configure
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A Handler built with no Looper argument runs on the thread that constructed this
            // object, so every listener call from here happens there rather than on the loading or
            // tick threads.
            switch(msg.what){
                case 0:
                    if(mPlayer != null){
                        listener.onStartTime(dateSec(mPlayer.getCurrentPosition()/1000));
                        listener.onSeekUpdate(mPlayer.getCurrentPosition());
                    }
                    break;
                case 1:
                    initSet();
                    break;
            }
        }
    };

    public void onPlay() {
        // The isPlaying guard keeps a second call during playback from restarting the player or
        // adding another tick thread.
        if(mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
            MEDIA_STATUS = MEDIA_PLAY;
            (tickThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Ticks once a second until onPause or onStop changes MEDIA_STATUS, or a later
                    // onPlay starts a loop of its own. checkTimer set to true silences ticks but
                    // keeps the loop running.
                    while (MEDIA_STATUS == MEDIA_PLAY && tickThread == Thread.currentThread()) {

                        if(!checkTimer)
                            mHandler.obtainMessage(0).sendToTarget();

                        try{
                            Thread.sleep(1000);
                        }catch(InterruptedException e){
                            e.printStackTrace();
                        }
                    }
                }
            })).start();
        }
    }

    public void onStop(){
        // Unlike onPause, this rewinds to zero, so the next onPlay starts from the beginning.
        MEDIA_STATUS = MEDIA_STOP;

        if(mPlayer != null){
            mPlayer.pause();
            mPlayer.seekTo(0);
            listener.onStartTime("00:00");
        }
    }

    public int getCurrentPosition(){
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }


    public void onPause(){
        MEDIA_STATUS = MEDIA_PAUSE;
        if(mPlayer != null)
            mPlayer.pause();
    }

    /**
     * The time text is reported here because no ticks arrive while paused.
     */
    public void onMove(int milliSec){
        if(mPlayer != null) {
            mPlayer.seekTo(milliSec);
            listener.onStartTime(dateSec(mPlayer.getCurrentPosition() / 1000));
        }
    }

    public void releaseMediaPlayer() {
        // Setting MEDIA_STOP ends the tick loop; after mPlayer is nulled, later calls do nothing,
        // and init runs only from the constructor.
        MEDIA_STATUS = MEDIA_STOP;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    public int onMaxTime(){
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    public void setVolume(int set){
        try{
            if(mPlayer != null) {
                // Values other than VOLUME_OFF and VOLUME_ON leave the volume unchanged.
                switch (set) {
                    case VOLUME_OFF:
                        mPlayer.setVolume(0, 0);
                        break;
                    case VOLUME_ON:
                        mPlayer.setVolume(1, 1);
                        break;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public boolean isPlaying(){
        // Stays false when there is no player or when isPlaying throws.
        boolean state = false;
        try{
            if(mPlayer != null)
                state = mPlayer.isPlaying();
        }catch(Exception e){
            e.printStackTrace();
        }

        return state;
    }

    // formats seconds as mm:ss
    public String dateSec(int getTime){
        String temp = "";
        if(getTime == 0)
            temp = "00:00";
        else{
            int tempMin = getTime / 60;
            int tempSec = getTime % 60;
            String strMin = tempMin + "";
            String strSec = tempSec + "";

            if(tempMin < 10)
                strMin = "0" + tempMin;

            if(tempSec < 10)
                strSec = "0" + tempSec;

            temp = strMin + ":" + strSec;
        }

        return temp;
    }
}
