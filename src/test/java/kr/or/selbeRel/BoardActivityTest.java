/*
 * Drives BoardActivity under Robolectric against the station server that AppTest starts. It
 * presses the real send and row buttons, so each request goes through HttpRequest's threads, and
 * waitFor pumps the main looper until an answer shows in the adapter. One test runs a comment's
 * whole life; the other checks the dialog shown when nothing answers.
 */
package kr.or.selbeRel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BoardActivityTest extends AppTest {

    static BoardActivity open(String rtIdx) {
        Intent intent = new Intent(app(), BoardActivity.class).putExtra("RTIDX", rtIdx).putExtra("KIND", "0");
        // setup runs through onResume, so the first list request is already under way when this
        // returns.
        return Robolectric.buildActivity(BoardActivity.class, intent).setup().get();
    }

    static void send(BoardActivity board, String text) {
        ((EditText) board.findViewById(R.id.edit_content)).setText(text);
        board.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void commentIsAddedRepliedToAndDeleted() {
        signedInAs("1");
        BoardActivity board = open("new-programme");
        ListView list = board.findViewById(R.id.list_board);
        // waitFor idles the looper before checking, so the first list answer can be handled before
        // anything is sent.
        waitFor("the empty board", () -> list.getAdapter() != null && ShadowToast.shownToastCount() == 0);
        // An empty field raises the toast and sends nothing.
        send(board, "");
        assertEquals("내용을 입력해주세요.", ShadowToast.getTextOfLatestToast());

        send(board, "좋은 방송 감사합니다");
        waitFor("the comment", () -> list.getAdapter().getCount() == 1);
        View comment = list.getAdapter().getView(0, null, list);
        assertEquals("좋은 방송 감사합니다", ((TextView) comment.findViewById(R.id.text_content)).getText().toString());
        assertEquals(View.VISIBLE, comment.findViewById(R.id.btn_comment_del).getVisibility());

        // Pressing the reply button on the comment makes the next send a reply, which the adapter
        // shows as the second row.
        comment.findViewById(R.id.btn_comment).performClick();
        send(board, "저도요");
        waitFor("the reply", () -> list.getAdapter().getCount() == 2);
        View reply = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.linear_recom).getVisibility());
        assertEquals("저도요", ((TextView) reply.findViewById(R.id.text_content_recom)).getText().toString());

        signedInAs("2");
        // With IDX now "2", a freshly built row of user 1's comment hides its delete button, so
        // rows check the signed-in id each time they are built.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_comment_del).getVisibility());
        signedInAs("1");
        // Rows built earlier keep working: their buttons still delete the Dictionary they were
        // built from.
        reply.findViewById(R.id.btn_recomment_del).performClick();
        waitFor("the reply gone", () -> list.getAdapter().getCount() == 1);
        comment.findViewById(R.id.btn_comment_del).performClick();
        waitFor("the comment gone", () -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void noServerIsSaid() {
        // With the proxy pointed at port 1, the first list request fails and the error dialog
        // appears.
        withServerDown(() -> {
            open("new-programme");
            waitForDialog("인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.");
        });
    }
}
