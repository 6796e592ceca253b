/*
 * Edits the user's nickname and two push switches, and opens the notice and Q&A screens. onCreate
 * wires the top button to topClick and all centre buttons to centerClick. init applies the
 * nickname filter and fills the switches and the nickname from shared preferences. onResume then
 * calls setHttpRequestMember, so server values replace those cached ones. A switch tap changes the
 * button state at once and sends it with setHttpRequestPush, which restores the earlier state when
 * the request fails or the server answers "false". Every request reports network failure through
 * httpRequestErrorMsg.
 */
package kr.or.selbeRel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.welrilia.playwithme.common.Dictionary;
import kr.welrilia.playwithme.common.Global;
import kr.welrilia.playwithme.common.HttpRequest;
import kr.welrilia.playwithme.common.LoadingBar;
import kr.welrilia.playwithme.common.MLog;
import kr.welrilia.playwithme.common.Util;

public class SettingActivity extends Activity {

    private TextView textSubject ;
    private EditText editNick;
    private Button btnPush;

    private Button btnScriptionPush;
    private LoadingBar loadingBar;

    /**
     * Both top buttons only close the screen; onCreate chooses which one is visible from the
     * DETAILS extra.
     */
    private View.OnClickListener topClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int iID = v.getId();

            if (R.id.btn_home == iID)
            {
                finish();
            }
            else if (R.id.btn_close == iID)
            {
                finish();
            }
        }
    };

    private View.OnClickListener centerClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int iID = v.getId();

            // Dispatches by view id, so each button wired to this listener needs its own branch
            // here; unknown ids are ignored.
            if (R.id.btn_save == iID)
            {
                if ("".equals(editNick.getText().toString()))
                {
                    Util.toast(SettingActivity.this, "닉네임을 입력해주세요.", Toast.LENGTH_LONG);
                }
                else
                {
                    setHttpRequestNick();
                }
            }
            else if (R.id.btn_push == iID)
            {
                // The selected state is the switch value. A selected button is turned off and
                // sends KIND 0, and an unselected one is turned on and sends KIND 1. POS 0 marks
                // the general push switch and POS 1 the subscription push switch.
                if (btnPush.isSelected())
                {
                    btnPush.setSelected(false);
                    setHttpRequestPush(0, 0);
                }
                else
                {
                    btnPush.setSelected(true);
                    setHttpRequestPush(0, 1);
                }
            }
            else if (R.id.btn_scription_push == iID)
            {
                if (btnScriptionPush.isSelected())
                {
                    btnScriptionPush.setSelected(false);
                    setHttpRequestPush(1, 0);
                }
                else
                {
                    btnScriptionPush.setSelected(true);
                    setHttpRequestPush(1, 1);
                }
            }
            else if (R.id.btn_noti == iID)
            {
                Intent intentNoti = new Intent(SettingActivity.this, NoticeActivity.class);
                startActivity(intentNoti);
            }
            else if (R.id.btn_qna == iID)
            {
                Intent intentQna = new Intent(SettingActivity.this, QnaActivity.class);
                startActivity(intentQna);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        loadingBar = new LoadingBar(this, "잠시만 기다려 주세요.", null);

        String details = getIntent().getStringExtra("DETAILS");

        findViewById(R.id.linear_setting).setVisibility(View.GONE);
        // Any DETAILS value, even an empty string, shows the close button; only a missing extra
        // shows the home button.
        if (null != details)
        {
            findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_close).setOnClickListener(topClick);
        }
        else
        {
            findViewById(R.id.btn_home).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_home).setOnClickListener(topClick);
        }

        textSubject = (TextView)findViewById(R.id.text_subject);
        editNick	= (EditText)findViewById(R.id.edit_nick);

        findViewById(R.id.btn_save).setOnClickListener(centerClick);

        btnPush = (Button)findViewById(R.id.btn_push);
        btnPush.setOnClickListener(centerClick);

        btnScriptionPush = (Button)findViewById(R.id.btn_scription_push);
        btnScriptionPush.setOnClickListener(centerClick);

        findViewById(R.id.btn_noti).setOnClickListener(centerClick);
        findViewById(R.id.btn_qna).setOnClickListener(centerClick);

        init();
    }
    private void init()
    {
        textSubject.setText("설정");

        // nickname: at most 8 characters, only letters, digits and Hangul
        InputFilter filterAlpha = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                String Reg		= "^[a-zA-Z0-9ㄱ-ㅣ가-힣]+$";
                String result	= null;
                // The new length is the current text, minus the replaced range, plus the inserted
                // text. For example, with 7 characters, no selection and 2 typed, this gives 7 - 0
                // + 2 = 9, which is over 8, so the insert is refused.
                if (8 < dest.length() - (dend - dstart) + (end - start))
                {
                    // Returning "" drops the inserted text, while returning null keeps the input
                    // unchanged.
                    result = "";
                }
                else
                {
                    Pattern ps	= Pattern.compile(Reg);
                    Matcher ms	= ps.matcher(source);
                    // The pattern needs at least one character. For a deletion, where source is
                    // empty, "" is returned, which still leaves the deletion in effect. Pasted
                    // text is kept only if every character in it matches.
                    if (!ms.matches())
                    {
                        result = "";
                    }
                }
                return result;
            }
        };

        editNick.setFilters(new InputFilter[] {filterAlpha});

        // An empty stored value means off and anything else means on; these values show until
        // setHttpRequestMember answers.
        if ("".equals(Util.loadSharedPreferences(this, Global.PUSH)))
            btnPush.setSelected(false);
        else btnPush.setSelected(true);

        if ("".equals(Util.loadSharedPreferences(this, Global.SCRIPTIONPUSH)))
            btnScriptionPush.setSelected(false);
        else btnScriptionPush.setSelected(true);

        // Prefills the nickname only when one is stored and leaves the field empty otherwise.
        if (null != Util.loadSharedPreferences(this, Global.SHARED_NICK) && !"".equals(Util.loadSharedPreferences(this, Global.SHARED_NICK)))
            editNick.setText(Util.loadSharedPreferences(this, Global.SHARED_NICK));
    }
    private void setHttpRequestNick()
    {
        loadingBar.show();

        StringBuffer buffer = new StringBuffer();

        // The query is IDX=<stored user index>&NICK=<encoded nickname>.
        buffer.append("IDX").append("=").append(Util.loadSharedPreferences(this, Global.SHARED_IDX)).append("&");
        buffer.append("NICK").append("=").append(Util.enCoderUTF(editNick.getText().toString()));

        String url = constant.URL_SET_MEMBER_NICK + buffer.toString();

        MLog.e("test", "setHttpRequestNick  :  " + url);
        new HttpRequest(new HttpRequest.HttpRequestListener() {
            @Override
            public void httpRequestError() {
                httpRequestErrorMsg();
            }

            @Override
            public void getRequestData(ArrayList<Dictionary> dicArray, boolean isError)
            {
                if (loadingBar.isLoading) loadingBar.stop();

                if (null != dicArray && dicArray.size() > 0)
                {
                    // On "true", the nickname is also cached in shared preferences, which init
                    // reads on the next start. It is read from the field again here, so any text
                    // edited during the request is what gets cached.
                    if ("true".equals(dicArray.get(0).getString("result")))
                    {
                        Util.saveSharedPreferences_string(SettingActivity.this, Global.SHARED_NICK, editNick.getText().toString());
                        Util.toast(SettingActivity.this, "저장 되었습니다.", Toast.LENGTH_LONG);
                    }
                    else Util.toast(SettingActivity.this, "닉네임이 존재하지 않습니다.", Toast.LENGTH_LONG);
                }
            }
        }, url, "list");
    }
    private void setHttpRequestPush(int pos, int kind)
    {
        StringBuffer buffer = new StringBuffer();

        // The query is IDX=<index>&POS=<switch>&KIND=<value>; for example, turning the
        // subscription switch on gives POS=1&KIND=1.
        buffer.append("IDX").append("=").append(Util.loadSharedPreferences(this, Global.SHARED_IDX)).append("&");
        buffer.append("POS").append("=").append(pos).append("&");
        buffer.append("KIND").append("=").append(kind);

        String url = constant.URL_SET_PUSH + buffer.toString();

        // Both callbacks undo the toggle the same way: setSelected(kind == 0) restores the state
        // from before the tap, so a switch just turned on (kind 1) is deselected again. A null or
        // empty response, or any result other than "false", keeps the new state. pos and kind are
        // read inside these callbacks, so they must stay effectively final.
        new HttpRequest(new HttpRequest.HttpRequestListener() {
            @Override
            public void httpRequestError()
            {
                (pos == 0 ? btnPush : btnScriptionPush).setSelected(kind == 0);
                httpRequestErrorMsg();
            }

            @Override
            public void getRequestData(ArrayList<Dictionary> dicArray, boolean isError) {
                if (null != dicArray && dicArray.size() > 0)
                {
                    if ("false".equals(dicArray.get(0).getString("result")))
                    {
                        (pos == 0 ? btnPush : btnScriptionPush).setSelected(kind == 0);
                        Util.toast(SettingActivity.this, "유저 정보가 없습니다.", Toast.LENGTH_LONG);
                    }
                }
            }
        }, url, "list");
    }
    private void setHttpRequestMember()
    {
        loadingBar.show();
        String url = constant.URL_MEMBER_LIST + Util.loadSharedPreferences(this, Global.SHARED_IDX);

        new HttpRequest(new HttpRequest.HttpRequestListener() {
            @Override
            public void httpRequestError()
            {
                httpRequestErrorMsg();
            }
            @Override
            public void getRequestData(ArrayList<Dictionary> dicArray, boolean isError)
            {
                if (loadingBar.isLoading) loadingBar.stop();

                if (null != dicArray && dicArray.size() > 0)
                {
                    // On "true", the server's mm_nick replaces the nickname field, and push_ok and
                    // push_script set the two switches, with "1" meaning on and anything else off.
                    // Any other result shows a toast and leaves the screen as init filled it.
                    if ("true".equals(dicArray.get(0).getString("result")))
                    {
                        editNick.setText(dicArray.get(0).getString("mm_nick"));
                        if ("1".equals(dicArray.get(0).getString("push_ok")))
                        {
                            btnPush.setSelected(true);
                        }
                        else
                        {
                            btnPush.setSelected(false);
                        }

                        if ("1".equals(dicArray.get(0).getString("push_script")))
                        {
                            btnScriptionPush.setSelected(true);
                        }
                        else
                        {
                            btnScriptionPush.setSelected(false);
                        }
                    }
                    else Util.toast(SettingActivity.this, "유저가 존재하지 않습니다.", Toast.LENGTH_LONG);
                }
            }
        }, url, "list");
    }
    private void httpRequestErrorMsg()
    {
        // Stops the loading bar only if it is up, because setHttpRequestPush never shows it.
        if (loadingBar.isLoading) loadingBar.stop();

        if(!isFinishing())
            Util.showDialog(this, "알림", "인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.", null);
    }

    @Override
    protected void onResume()
    {
        super.onResume() ;
        // Runs on every resume, including a return from the notice or Q&A screen. When the server
        // answers "true", any unsaved text in the nickname field is overwritten by the server
        // value.
        setHttpRequestMember();
    }
}
