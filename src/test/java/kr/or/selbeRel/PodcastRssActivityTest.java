/*
 * Robolectric tests for PodcastRssActivity: it reads the feed URL from the RSS extra, lists its
 * episodes, plays a tapped episode through the static PodcastRssActivity.mPlayer and keeps
 * notification 99 in step with playback. playFirst() is the shared start: it registers the
 * episode's media, opens FEED, waits for two rows and taps the first. Because mPlayer is static, a
 * player started on one screen is still there on a second screen, which one test relies on. Other
 * tests cover the pause and play buttons, notification buttons, playback ending, the TV-tab
 * confirmation and messages for an empty or unreachable feed.
 */
package kr.or.selbeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import kr.welrilia.playwithme.common.sMediaPlayer;

public class PodcastRssActivityTest extends AppTest {

    /**
     * FEED is the URL MainActivity passes for BOTTOM "3"; EPISODE must be the audio of the feed's
     * first item, since playFirst registers media only for it.
     */
    static final String FEED = "http://podcast.station.example/rss/station.php";
    static final String EPISODE = "http://podcast.station.example/audio/weekly-1211.mp3";

    static PodcastRssActivity open(String rss) {
        Intent intent = new Intent(app(), PodcastRssActivity.class).putExtra("RSS", rss);
        return Robolectric.buildActivity(PodcastRssActivity.class, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * mPlayer may be null before any episode has played, so null counts as not playing.
     */
    static boolean playing() {
        return PodcastRssActivity.mPlayer != null && PodcastRssActivity.mPlayer.isPlaying();
    }

    /** Opens the feed and plays its first episode, as a tap on the first row does. */
    static PodcastRssActivity playFirst() {
        // 125000 ms is 125 s, that is 2 min 5 s, which the end-time label must show as "02:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(EPISODE), new ShadowMediaPlayer.MediaInfo(125000, 0));
        PodcastRssActivity podcast = open(FEED);
        ListView list = podcast.findViewById(R.id.rsslist);
        // The feed loads asynchronously; the station's feed has exactly two items.
        waitFor("the feed", () -> list.getAdapter().getCount() == 2);
        // performItemClick goes through the list's item-click listener, the same path a finger tap
        // takes.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor("the episode", PodcastRssActivityTest::playing);
        return podcast;
    }

    @Test
    public void listsTheFeedAndPlaysTheTappedEpisode() {
        PodcastRssActivity podcast = playFirst();
        ListView list = podcast.findViewById(R.id.rsslist);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("주간 정리 12월 2주", text(row, R.id.pod_title));
        assertEquals("26.12.11", text(row, R.id.pod_regtime));
        // "00:42:10" is the feed's stated length, separate from the 125000 ms the player reports
        // for the file.
        assertEquals("00:42:10", text(row, R.id.pod_playtime));
        assertEquals("한 주의 소식을 정리합니다.", text(podcast.getWindow().getDecorView(), R.id.textPodDesc));
        assertEquals("02:05", text(podcast.getWindow().getDecorView(), R.id.txt_media_time_end));
        // Notification 99 belongs to the podcast player; the radio uses 100.
        assertNotNull(shadowOf(notifications()).getNotification(99));

        // The screen's pause removes notification 99, and play posts it again.
        podcast.findViewById(R.id.pause).performClick();
        assertFalse(playing());
        assertNull(shadowOf(notifications()).getNotification(99));
        podcast.findViewById(R.id.play).performClick();
        assertTrue(playing());
        assertNotNull(shadowOf(notifications()).getNotification(99));
    }

    @Test
    public void tickingEndsWithTheEpisode() {
        playFirst();
        // Advances the main looper 130 s, past the 125 s episode, so playback must reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(130));
        waitFor("the end of the episode", () -> !playing());
        // No live thread may still have a frame in a nested class of sMediaPlayer (name prefix
        // "sMediaPlayer$"), so the per-second ticking has stopped and is not left running.
        waitFor("no more ticks", () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(sMediaPlayer.class.getName() + "$")));
    }

    @Test
    public void anotherFeedLeavesThePlayingEpisodeAloneUntilATap() {
        playFirst();
        sMediaPlayer player = PodcastRssActivity.mPlayer;
        String other = "http://podcast.stream-host.example/audio/afternoon-1214.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(other), new ShadowMediaPlayer.MediaInfo(125000, 0));
        // A second feed screen must load its own list without stopping or replacing the static
        // player.
        ListView list = open("http://podcast.stream-host.example/rss/crfm.php").findViewById(R.id.rsslist);
        waitFor("the other feed", () -> list.getAdapter().getCount() == 1);
        assertSame(player, PodcastRssActivity.mPlayer);
        assertTrue(playing());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Only a tap on the new list swaps mPlayer for a new player on the other episode.
        waitFor("the other episode", () -> PodcastRssActivity.mPlayer != player && playing());
    }

    @Test
    public void notificationButtonsStopPlayAndCloseTheEpisodeOnly() {
        playFirst();
        pressOnNotification(99, R.id.btn_pause);
        waitFor("stopped", () -> !playing());
        pressOnNotification(99, R.id.btn_play);
        waitFor("playing", PodcastRssActivityTest::playing);
        // Playing from the podcast notification must not start the radio or post its notification
        // 100.
        assertFalse(RadioActivityTest.playing());
        assertNull(shadowOf(notifications()).getNotification(100));
        pressOnNotification(99, R.id.btn_close);
        waitFor("closed", () -> !playing() && shadowOf(notifications()).getNotification(99) == null);
    }

    @Test
    public void tvTabAsksWhilePlayingAndLeavesNoNotification() {
        PodcastRssActivity podcast = playFirst();
        // As on the main screen: negative keeps playing; positive stops the episode, removes
        // notification 99 and opens the main screen on tab 5.
        podcast.findViewById(R.id.btn_bottom5).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(playing());
        podcast.findViewById(R.id.btn_bottom5).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(playing());
        assertNull(shadowOf(notifications()).getNotification(99));
        assertEquals("5", shadowOf(podcast).getNextStartedActivity().getStringExtra("BOTTOM"));
    }

    @Test
    public void emptyFeedOrNoServerIsSaid() {
        // A feed with no items ends in the empty-list toast, not a dialog.
        open("http://podcast.station.example/rss/empty.php");
        waitForToast("팟캐스트 목록이 존재하지 않습니다.");
        withServerDown(() -> {
            open(FEED);
            waitForDialog("인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.");
        });
    }
}
