/*
 * Drives the subscription list screen for member 1. It expects two rows and checks the first row's
 * title. Tapping that row must start the podcast screen with the podcast's index and feed address.
 * A reused row must lose its old thumbnail. Unsubscribing the second row must leave one row. Last,
 * the screen is opened with the server unreachable and must show the retry dialog.
 */
package kr.or.selbeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScriptionActivityTest extends AppTest {

    @Test
    public void listsUnsubscribesAndOpensThePodcast() {
        signedInAs("1");
        ScriptionActivity scription = Robolectric.buildActivity(ScriptionActivity.class).setup().get();
        ListView list = scription.findViewById(R.id.list_scription);
        waitFor("the subscriptions", () -> list.getAdapter().getCount() == 2);

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("역사 이야기", ((TextView) first.findViewById(R.id.text_subject)).getText().toString());
        first.findViewById(R.id.linear_whole).performClick();
        Intent podcast = shadowOf(scription).getNextStartedActivity();
        assertEquals(PodcastRssActivity.class.getName(), podcast.getComponent().getClassName());
        assertEquals("1", podcast.getStringExtra("PCIIDX"));
        assertEquals("http://podcast.station.example/rss/history.php", podcast.getStringExtra("RSS"));

        ((ImageView) first.findViewById(R.id.image_thum)).setImageDrawable(new ColorDrawable(Color.RED));
        // The first row's view, now holding a red thumbnail, is passed back as convertView for
        // position 1. The adapter is expected to clear the image on reuse, so a reused row never
        // shows the previous row's picture.
        assertNull(((ImageView) list.getAdapter().getView(1, first, list).findViewById(R.id.image_thum)).getDrawable());

        // A fresh view is built here so that the clicked unsubscribe button belongs to position 1
        // and not to the recycled view above.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_scription).performClick();
        waitForToast("구독해지가 되었습니다");
        waitFor("the shorter list", () -> list.getAdapter().getCount() == 1);

        withServerDown(() -> {
            Robolectric.buildActivity(ScriptionActivity.class).setup();
            waitForDialog("인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.");
        });
    }
}
