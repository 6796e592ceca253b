package kr.or.selbeRel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.or.selbeRel.player.RadioManager;
import kr.welrilia.playwithme.common.Util;

/**
 * Runs the app under Robolectric against the station server stand-in, which is started here
 * (its own JVM, on the proxy port of the surefire configuration) unless one already listens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String STREAM = "http://live.stream-host.example:8000/crfm";

    @BeforeClass
    public static void startStation() throws Exception {
        startStation(Integer.getInteger("http.proxyPort"), "stubs/server/station.txt");
    }

    static void startStation(int port, String data) throws Exception {
        if (listening(port)) return;
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/StationServer.java", String.valueOf(port), data)
                .redirectErrorStream(true).redirectOutput(new File("target/station-server-" + port + ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 600 && !listening(port); i++) Thread.sleep(100);
    }

    static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The app's statics outlive a test in Robolectric's shared sandbox: stop the players and let go. */
    @After
    public void resetStatics() throws Exception {
        if (PodcastRssActivity.mPlayer != null) {
            PodcastRssActivity.mPlayer.onStop();
            PodcastRssActivity.mPlayer.releaseMediaPlayer();
        }
        PodcastRssActivity.mPlayer = null;
        PodcastRssActivity.SelectedIndex = -1;
        RadioActivity.radio = null;
        if (ApplicationController.radio != null) ApplicationController.radio.onStop();
        for (String name : new String[] {"instance", "service"}) {
            Field f = RadioManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper and the clock run until cond holds (answers come from other threads). */
    static void waitFor(String what, BooleanSupplier cond) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses a button of the dialog on top (its click is handled through the main looper). */
    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Presses a button of notification id as a user does: its views applied, the button clicked. */
    static void pressOnNotification(int id, int button) {
        shadowOf(notifications()).getNotification(id).contentView.apply(app(), new FrameLayout(app())).findViewById(button).performClick();
    }

    static void waitForDialog(String text) {
        waitFor("dialog " + text, () -> text.equals(dialogMessage()));
    }

    /** Points the app at another port (where nothing answers, or another server) for the length of run. */
    static void withProxyPort(int port, Runnable run) {
        String usual = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
        try {
            run.run();
        } finally {
            System.setProperty("http.proxyPort", usual);
            System.setProperty("https.proxyPort", usual);
        }
    }

    static void signedInAs(String idx) {
        Util.saveSharedPreferences_string(app(), "shared_idx", idx);
    }

    /** Registers this device anew, as the main screen does once READ_PHONE_STATE is granted. */
    static void signedInAsNewDevice() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("registration", () -> !Util.loadSharedPreferences(app(), "shared_idx").isEmpty());
    }

    static void withServerDown(Runnable run) {
        withProxyPort(1, run);
    }
}
