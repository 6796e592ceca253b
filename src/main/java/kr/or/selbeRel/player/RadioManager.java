/*
 * Process-wide front for a bound RadioService: with() yields one shared instance, bind() starts
 * binding, and the connection callback stores the service in a static field. Each playback call
 * checks that field and returns false or does nothing until the connection has arrived.
 */
package kr.or.selbeRel.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.greenrobot.eventbus.EventBus;

public class RadioManager {

    private static RadioManager instance = null;
    private static RadioService service;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            RadioService.LocalBinder b = (RadioService.LocalBinder) binder;
            service = b.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };
    private boolean serviceBound;
    private Context context;


    private RadioManager(Context con) {
        context = con;
        serviceBound = false;
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore the
     * context they pass.
     */
    public static RadioManager with(Context context) {
        if (instance == null)
            instance = new RadioManager(context);
        return instance;
    }

    public static RadioService getService() {
        return service;
    }


    public void playOrPause(String streamURL) {
        if (service != null)
            service.playOrPause(streamURL);
    }

    /**
     * Pauses a playing stream before play, so play is not issued over an active stream.
     */
    public void play(String streamURL) {
        if (service != null) {
            if (service.isPlaying()) {
                service.pause();
            }
            service.play(streamURL);
        }
    }

    public boolean isPlaying() {
        if (service != null)
            return service.isPlaying();
        return false;
    }

    public void onStop() {
        if (service != null)
            service.stop();
    }

    public void onPause() {
        if (service != null)
            service.pause();
    }

    public void resume() {
        if (service != null)
            service.resume();
    }
    /**
     * Volume is forwarded only while playing; a call while stopped or paused has no effect.
     */
    public void setVolume(float audioVolume){
        if(service != null && isPlaying()) {
            service.setVolume(audioVolume);
        }
    }

    public void setIsActivityRun(Boolean isRun) {

        if (service != null) {
            service.setActivityRun(isRun);
        }
    }

    /**
     * bindService connects asynchronously through serviceConnection, so the status post below
     * happens only if service was already set; once bound, onRebind is called directly instead.
     */
    public void bind() {
        Intent intent = new Intent(context, RadioService.class);
        if (serviceBound)
            service.onRebind(intent);
        else
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (service != null)
            EventBus.getDefault().post(service.getStatus());

    }

    public void unbind() {
        context.unbindService(serviceConnection);
        serviceBound = false;
    }
}
