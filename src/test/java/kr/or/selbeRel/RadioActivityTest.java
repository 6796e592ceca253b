/*
 * Robolectric tests for RadioActivity: opening it fetches the programme on air and starts
 * ApplicationController.radio on STREAM, with notification 100 for playback. open() returns only
 * once both the title text and the stream are live, and keeps the controller so tests can drive
 * later lifecycle steps. player() reads the bound service's private MediaPlayer by reflection, so
 * volume can be checked on the shadow. The tests cover volume and play controls, notification
 * buttons, rebinding, phone calls, volume broadcasts, the TV tab, board and share, and the
 * messages for no programme or no server.
 */
package kr.or.selbeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import kr.or.selbeRel.player.RadioManager;

public class RadioActivityTest extends AppTest {

    /**
     * Both are set by open(); a second open() replaces them, which is why one test keeps the old
     * controller first.
     */
    ActivityController<RadioActivity> controller;
    RadioActivity radio;

    @Before
    public void streamIsThere() {
        // MediaInfo(600000, 100): a 10-minute stream with a 100 ms preparation delay, so playback
        // starts only after looper time passes and open() has to poll.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 100));
    }

    void open() {
        controller = Robolectric.buildActivity(RadioActivity.class).setup();
        radio = controller.get();
        // The programme arrives asynchronously; a non-empty title shows it has been bound.
        waitFor("the programme", () -> ((TextView) radio.findViewById(R.id.text_title)).length() > 0);
        waitFor("the stream", () -> ApplicationController.radio.isPlaying());
    }

    static boolean playing() {
        return ApplicationController.radio.isPlaying();
    }

    /**
     * Reads the field named "player" from whatever object RadioManager.getService() returns;
     * renaming that field breaks this lookup.
     */
    static MediaPlayer player() throws Exception {
        Field f = RadioManager.getService().getClass().getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(RadioManager.getService());
    }

    @Test
    public void showsProgrammeOnAirPlaysAndPausesTheStream() throws Exception {
        open();
        assertTrue(((TextView) radio.findViewById(R.id.text_content)).length() > 0);
        assertEquals(View.VISIBLE, radio.findViewById(R.id.pause).getVisibility());
        assertNotNull(shadowOf(notifications()).getNotification(100));

        // volume mutes the player to 0 and volume_off restores 1; only the left channel is
        // checked.
        radio.findViewById(R.id.volume).performClick();
        assertEquals(0f, shadowOf(player()).getLeftVolume(), 0f);
        radio.findViewById(R.id.volume_off).performClick();
        assertEquals(1f, shadowOf(player()).getLeftVolume(), 0f);

        // The screen's pause stops the stream and removes notification 100.
        radio.findViewById(R.id.pause).performClick();
        assertFalse(playing());
        assertNull(shadowOf(notifications()).getNotification(100));
        radio.findViewById(R.id.play).performClick();
        waitFor("playing again", RadioActivityTest::playing);
        assertEquals(View.VISIBLE, radio.findViewById(R.id.pause).getVisibility());
        controller.pause().stop().destroy();

        // Unbinding and binding again must leave exactly one bound connection, not one per bind.
        ApplicationController.radio.unbind();
        ApplicationController.radio.bind();
        assertEquals(1, shadowOf(app()).getBoundServiceConnections().size());
    }

    @Test
    public void notificationButtonsStopPlayAndCloseTheRadioOnly() {
        // Starts the podcast and pauses it first, so that later the radio is the only player
        // running.
        PodcastRssActivityTest.playFirst();
        pressOnNotification(99, R.id.btn_pause);
        waitFor("episode paused", () -> !PodcastRssActivityTest.playing());
        open();
        pressOnNotification(100, R.id.btn_pause);
        waitFor("stopped", () -> !playing());
        // Pausing from the notification keeps notification 100 posted, unlike the screen's pause
        // button.
        assertNotNull(shadowOf(notifications()).getNotification(100));
        pressOnNotification(100, R.id.btn_play);
        waitFor("playing", RadioActivityTest::playing);
        // Playing the radio from its notification must not resume the paused episode.
        assertFalse(PodcastRssActivityTest.playing());
        pressOnNotification(100, R.id.btn_close);
        waitFor("closed", () -> !playing() && shadowOf(notifications()).getNotification(100) == null);
    }

    @Test
    public void ringingCallPausesAndVolumeBarFollowsTheStream() {
        open();
        controller.saveInstanceState(new Bundle());
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        // A ringing state goes to the call listener the screen registered; it must pause the
        // stream and show the play button.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        waitFor("paused by the call", () -> !playing());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.play).getVisibility());

        ActivityController<RadioActivity> closed = controller;
        // Back to idle before reopening, so the second screen's open() can get the stream playing
        // again.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        open();
        // The first screen is saved and destroyed while the second stays open; idle() then
        // delivers the new ringing state, and the stream must keep playing.
        closed.saveInstanceState(new Bundle()).pause().stop().destroy();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a closed radio screen no longer listens to calls", playing());

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Sets the music volume to 3 and sends the volume-changed broadcast; the screen's bar must
        // follow to 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        app().sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        waitFor("volume bar", () -> ((SeekBar) radio.findViewById(R.id.seekvolumn)).getProgress() == 3);
    }

    @Test
    public void tvTabAsksWhilePlayingAndStopsOnConfirm() {
        open();
        // Negative keeps the stream playing and starts nothing.
        radio.findViewById(R.id.btn_bottom5).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(playing());
        assertNull(shadowOf(radio).getNextStartedActivity());

        radio.findViewById(R.id.btn_bottom5).performClick();
        // Positive stops the stream, removes notification 100 and opens the main screen on tab 5.
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(playing());
        assertNull(shadowOf(notifications()).getNotification(100));
        assertEquals("5", shadowOf(radio).getNextStartedActivity().getStringExtra("BOTTOM"));
    }

    @Test
    public void tvTabGoesStraightOnWhenNothingPlays() {
        open();
        // With nothing playing, the TV tab shows no dialog: it opens tab 5 at once and finishes
        // the radio screen.
        radio.findViewById(R.id.pause).performClick();
        radio.findViewById(R.id.btn_bottom5).performClick();
        assertEquals("5", shadowOf(radio).getNextStartedActivity().getStringExtra("BOTTOM"));
        assertTrue(radio.isFinishing());
    }

    @Test
    public void boardAndShareOpenTheirPages() {
        open();
        // The board opens with the programme's RTIDX and KIND "0".
        radio.findViewById(R.id.btn_board).performClick();
        Intent board = shadowOf(radio).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), board.getComponent().getClassName());
        assertNotNull(board.getStringExtra("RTIDX"));
        assertEquals("0", board.getStringExtra("KIND"));

        radio.findViewById(R.id.btn_share).performClick();
        // Share item 1 must open a tweet web-intent URL.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(shadowOf(radio).getNextStartedActivity().getDataString().startsWith("https://twitter.com/intent/tweet"));
    }

    @Test
    public void noProgrammeOnAirOrNoServerIsSaid() throws Exception {
        // The station on 18081 serves /dev/null, an empty file, so no programme is found and the
        // screen shows the not-on-air toast.
        startStation(18081, "/dev/null");
        withProxyPort(18081, () -> {
            Robolectric.buildActivity(RadioActivity.class).setup();
            waitForToast("방송중이 아닙니다.");
        });
        // With no server, the radio screen shows its own wording, which differs from the other
        // screens' connection message.
        withServerDown(() -> {
            Robolectric.buildActivity(RadioActivity.class).setup();
            waitForDialog("인터넷 환경이 불안정합니다\r\n 다시 시도해 주세요.");
        });
        // Neither failure may start the stream.
        assertFalse(playing());
    }
}
