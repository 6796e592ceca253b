package kr.or.selbeRel;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import kr.or.selbeRel.widget.ListMainAdapter;
import kr.welrilia.playwithme.common.Dictionary;
import kr.welrilia.playwithme.common.Util;

public class MainActivityTest extends AppTest {

    /**
     * Names MainActivity explicitly so buildActivity starts it directly; callers add extras such
     * as BOTTOM on top of this intent.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app(), MainActivity.class);
    }

    @Test
    public void launcherStartAsksPermissionRegistersDeviceAndLoadsHome() {
        // ANDROID_ID is set before setup, so the value the activity reads during registration is
        // this fixed string.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "launcher-device");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();

        // Nothing is granted yet, so setup() (create, start, resume) must end with a request whose
        // first permission is READ_PHONE_STATE.
        assertEquals(READ_PHONE_STATE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        WebView web = main.findViewById(R.id.image_news);
        // The home page and its version header are already loaded while the permission answer is
        // still pending.
        assertEquals("http://www.station.example", shadowOf(web).getLastLoadedUrl());
        assertEquals("android/1.0", shadowOf(web).getLastAdditionalHttpHeaders().get("Radios-app-version"));

        // A denial must leave the screen open, so the user can still be asked again.
        main.onRequestPermissionsResult(0, new String[] {READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(main.isFinishing());
        // The shadow grant comes before the granted callback, so any permission check the activity
        // repeats inside the callback also passes.
        shadowOf(app()).grantPermissions(READ_PHONE_STATE);
        main.onRequestPermissionsResult(0, new String[] {READ_PHONE_STATE}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Registration has not finished when the callback returns, so the test polls until
        // shared_idx holds a value.
        waitFor("registration", () -> !Util.loadSharedPreferences(app(), "shared_idx").isEmpty());
        assertTrue(main.isFinishing());
        // After registering, the activity finishes and starts a new screen with BOTTOM set to "1".
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("BOTTOM"));
    }

    @Test
    public void knownDeviceKeepsItsDuplicateIndex() {
        // Permission is granted before launch, so registration starts from setup alone, with no
        // permission callback, and for this ANDROID_ID the stored index must come out as "1".
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "seed-device");
        shadowOf(app()).grantPermissions(READ_PHONE_STATE);
        Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        waitFor("registration", () -> "1".equals(Util.loadSharedPreferences(app(), "shared_idx")));
    }

    /**
     * Granting first keeps the permission request of the first test out of the way; BOTTOM selects
     * the tab the screen opens on.
     */
    static MainActivity open(String bottom) {
        shadowOf(app()).grantPermissions(READ_PHONE_STATE);
        return Robolectric.buildActivity(MainActivity.class, launcher().putExtra("BOTTOM", bottom)).setup().get();
    }

    /**
     * Each tab test checks the page a tab opened through the last URL the shadow WebView was asked
     * to load.
     */
    static String url(MainActivity main) {
        return shadowOf((WebView) main.findViewById(R.id.image_news)).getLastLoadedUrl();
    }

    @Test
    public void webPageResumesWithTheScreen() {
        // pause().resume() runs the activity's onResume again, which must pass the call on to its
        // WebView.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        controller.pause().resume();
        assertTrue(shadowOf((WebView) controller.get().findViewById(R.id.image_news)).wasOnResumeCalled());
    }

    @Test
    public void subscriptionRowUnsubscribesAndClearsAnOldThumbnail() throws Exception {
        // Starts the test station on port 18082 from the given file; withProxyPort sends the app's
        // requests to it only while the lambda runs.
        startStation(18082, "stubs/server/station.txt");
        withProxyPort(18082, () -> {
            Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "seed-device");
            MainActivity main = open("1");
            // Waits for the seed device's registration, so shared_idx is "1" before the row's
            // unsubscribe request is sent.
            waitFor("registration", () -> "1".equals(Util.loadSharedPreferences(app(), "shared_idx")));
            ListView list = main.findViewById(R.id.listview);
            ListMainAdapter adapter = (ListMainAdapter) list.getAdapter();
            // Adds one hand-built row, so getView has an item to bind at position 0.
            Dictionary dic = new Dictionary();
            dic.addString("sc_idx", "1");
            dic.addString("script_count", "1");
            adapter.add(dic);
            // With no view to recycle, getView inflates a fresh row; the red drawable then marks
            // its thumbnail as left over from an earlier item.
            View row = adapter.getView(0, null, list);
            ((ImageView) row.findViewById(R.id.image_thum)).setImageDrawable(new ColorDrawable(Color.RED));
            // Binding the same view again for position 0 must clear the leftover image; a recycled
            // row would otherwise show another item's thumbnail.
            assertNull(((ImageView) adapter.getView(0, row, list).findViewById(R.id.image_thum)).getDrawable());
            row.findViewById(R.id.btn_scription_no).performClick();
            waitForToast("구독해지가 되었습니다");
        });
    }

    @Test
    public void noServerIsSaidOnResume() {
        // withServerDown makes the app's requests fail, so opening the first tab must end in the
        // connection-error dialog.
        withServerDown(() -> {
            open("1");
            waitForDialog("인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.");
        });
    }

    @Test
    public void tabsLoadTheirPagesOrOpenTheirScreens() {
        MainActivity main = open("1");
        // Tab 4 loads the news board and moves the selected state from tab 1 to tab 4.
        main.findViewById(R.id.btn_bottom4).performClick();
        assertEquals("http://www.station.example/bbs/board.php?bo_table=news", url(main));
        assertTrue(main.findViewById(R.id.btn_bottom4).isSelected());
        assertFalse(main.findViewById(R.id.btn_bottom1).isSelected());
        main.findViewById(R.id.btn_bottom6).performClick();
        assertEquals("http://www.station.example/bbs/board.php?bo_table=announce", url(main));
        main.findViewById(R.id.btn_bottom5).performClick();
        assertEquals("http://www.station.example/bbs/tv-list.php", url(main));
        // Settings and the radio tab start activities instead of loading pages; only the radio
        // switch is checked to finish this screen.
        main.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_bottom2).performClick();
        assertEquals(RadioActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // BOTTOM "3" loads no page and starts PodcastRssActivity directly, with the station feed
        // URL in the RSS extra.
        Intent podcast = shadowOf(open("3")).getNextStartedActivity();
        assertEquals(PodcastRssActivity.class.getName(), podcast.getComponent().getClassName());
        assertEquals("http://podcast.station.example/rss/station.php", podcast.getStringExtra("RSS"));
    }

    @Test
    public void tvTabAsksFirstWhileRadioPlays() {
        // MediaInfo(duration, preparationDelay): a 600000 ms stream that prepares without delay,
        // so play() can start it under the shadow player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 0));
        MainActivity main = open("1");
        ApplicationController.radio.play(STREAM);
        waitFor("the stream", () -> ApplicationController.radio.isPlaying());
        // With the radio playing, the TV tab asks first; the negative answer keeps the stream
        // playing and the page at the home URL.
        main.findViewById(R.id.btn_bottom5).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ApplicationController.radio.isPlaying());
        assertEquals("http://www.station.example", url(main));
        // The positive answer stops the radio and only then loads the TV list.
        main.findViewById(R.id.btn_bottom5).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ApplicationController.radio.isPlaying());
        assertEquals("http://www.station.example/bbs/tv-list.php", url(main));
    }

    @Test
    public void backGoesThroughPagesThenNeedsTwoPressesWithinTwoSeconds() {
        MainActivity main = open("1");
        WebView web = main.findViewById(R.id.image_news);
        // Two history entries make canGoBack true, so the first back press goes back in the
        // WebView (one goBack call) instead of counting toward exit.
        shadowOf(web).pushEntryToHistory("http://www.station.example");
        shadowOf(web).pushEntryToHistory("http://www.station.example/bbs/board.php?bo_table=news");
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // With no earlier entry left, a back press shows the exit toast and starts the two-second
        // window.
        main.onBackPressed();
        assertEquals("뒤로가기를 한번더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the two-second window, so the next press only restarts it and the screen
        // stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // A second press inside the fresh window finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void nonWebLinksStartAnAppOrFallBack() {
        MainActivity main = open("1");
        WebView web = main.findViewById(R.id.image_news);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An https link returns false, meaning the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.station.example/page"));

        shadowOf(app()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web,
                "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;S.browser_fallback_url=http%3A%2F%2Fwww.station.example%2Fapp;end"));
        assertEquals("http://www.station.example/app", shadowOf(web).getLastLoadedUrl());

        // Without a fallback URL the client must open the store listing for the intent's package,
        // so a store activity is registered for that market intent to make it resolvable.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.scanner"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(market, store);
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());
    }
}
