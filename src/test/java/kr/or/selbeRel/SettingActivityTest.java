/*
 * Exercises the settings screen and the notice and question screens it opens, each started through
 * Robolectric and checked against the server's answers. The settings tests cover a
 * save-then-reopen round trip for the nickname and the subscription-push switch, the nickname
 * input filters, an unknown member and an unreachable server. The notice test covers an expanded
 * entry, an empty list and no server. The question tests cover the required fields, emoji removal
 * and a refused member.
 */
package kr.or.selbeRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import kr.welrilia.playwithme.common.Util;

/** Settings and the screens it opens: notices and questions. */
public class SettingActivityTest extends AppTest {

    /**
     * Runs the activity through create, start and resume before returning it, so its views can be
     * looked up at once.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Casts the found view to TextView, so an id naming another kind of view throws
     * ClassCastException, and an id missing under root throws NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void savedNicknameAndPushSwitchComeBackFromTheServer() {
        signedInAsNewDevice();
        SettingActivity setting = open(SettingActivity.class);
        // Once member info arrives, the push switch is expected on and the subscription-push
        // switch off. Clicking the latter flips it, so the reopened screen below can show that the
        // change came back from the server.
        waitFor("member info", () -> setting.findViewById(R.id.btn_push).isSelected());
        assertFalse(setting.findViewById(R.id.btn_scription_push).isSelected());
        setting.findViewById(R.id.btn_scription_push).performClick();
        ((EditText) setting.findViewById(R.id.edit_nick)).setText("라디오팬7");
        setting.findViewById(R.id.btn_save).performClick();
        waitForToast("저장 되었습니다.");

        // The locally stored nickname is blanked first, so the nickname the second screen shows
        // can only have come from the server's answer.
        Util.saveSharedPreferences_string(app(), "shared_nick", "");
        SettingActivity again = open(SettingActivity.class);
        waitFor("the saved nickname", () -> "라디오팬7".equals(text(again.getWindow().getDecorView(), R.id.edit_nick)));
        assertTrue(again.findViewById(R.id.btn_scription_push).isSelected());

        again.findViewById(R.id.btn_noti).performClick();
        assertEquals(NoticeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        again.findViewById(R.id.btn_qna).performClick();
        assertEquals(QnaActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nicknameRulesUnknownMemberAndNoServer() {
        // No member is signed in here, so opening the screen is expected to raise the unknown-user
        // toast.
        SettingActivity setting = open(SettingActivity.class);
        waitForToast("유저가 존재하지 않습니다.");
        EditText nick = setting.findViewById(R.id.edit_nick);
        setting.findViewById(R.id.btn_save).performClick();
        assertEquals("닉네임을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        // The filter is expected to drop "별!" entirely, not just its '!'. With the eight
        // characters of "라디오abc12" in place, appending "3" is expected to leave the text
        // unchanged.
        nick.setText("별!");
        assertEquals("", nick.getText().toString());
        nick.setText("라디오abc12");
        nick.append("3");
        assertEquals("라디오abc12", nick.getText().toString());

        withServerDown(() -> {
            open(SettingActivity.class);
            waitForDialog("인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.");
        });
    }

    @Test
    public void noticesOpenToTheirContent() throws Exception {
        // The controller is kept so the same screen can later be paused and resumed, which is
        // expected to load the notices again.
        ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class).setup();
        NoticeActivity notice = controller.get();
        ExpandableListView list = notice.findViewById(R.id.expandble_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        waitFor("the notices", () -> adapter.getGroupCount() == 2);
        View group = adapter.getGroupView(0, false, null, list);
        assertEquals("앱 업데이트 안내", text(group, R.id.text_subject));
        assertEquals("2026-11-02", text(group, R.id.text_date));
        assertTrue(list.expandGroup(0));
        assertEquals("새 버전에서 팟캐스트 재생이 더 안정적입니다.", text(adapter.getChildView(0, 0, true, null, list), R.id.text_content));

        // Another server is started on port 18081 with /dev/null as its data. Resuming the screen
        // while requests go to that port is expected to empty the list.
        startStation(18081, "/dev/null");
        withProxyPort(18081, () -> {
            controller.pause().resume();
            waitFor("no notices", () -> list.getCount() == 0);
        });

        withServerDown(() -> {
            open(NoticeActivity.class);
            waitForDialog("인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.");
        });
    }

    @Test
    public void questionIsAskedOnceSubjectAndContentAreThere() {
        signedInAs("1");
        QnaActivity qna = open(QnaActivity.class);
        EditText subject = qna.findViewById(R.id.edit_subject);
        qna.findViewById(R.id.btn_send).performClick();
        assertEquals("제목을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        // The subject field is expected to strip the emoji and keep only "방송 문의".
        subject.setText("방송 문의😀");
        assertEquals("방송 문의", subject.getText().toString());
        qna.findViewById(R.id.btn_send).performClick();
        assertEquals("내용을 입력해주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) qna.findViewById(R.id.edit_content)).setText("다시듣기는 언제 올라오나요?");
        // With both fields filled the question is sent; the success toast is expected, and the
        // screen closes itself.
        qna.findViewById(R.id.btn_send).performClick();
        waitForToast("문의 되었습니다.");
        assertTrue(qna.isFinishing());
    }

    @Test
    public void questionFromUnknownMemberIsRefused() {
        // Member 999 is expected to be unknown to the server, so sending is refused with the
        // no-account toast and the screen stays open.
        signedInAs("999");
        QnaActivity qna = open(QnaActivity.class);
        ((EditText) qna.findViewById(R.id.edit_subject)).setText("제목");
        ((EditText) qna.findViewById(R.id.edit_content)).setText("내용");
        qna.findViewById(R.id.btn_send).performClick();
        waitForToast("계정이 존재하지 않습니다.");
        assertFalse(qna.isFinishing());
    }
}
