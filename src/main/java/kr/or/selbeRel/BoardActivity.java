/*
 * Shows and edits the comment board of one broadcast. onResume asks the server for the list.
 * Sending or deleting posts to the server, and when the first answered row says "true" the list is
 * asked for again, so the screen only changes once the server has taken the change. rcIdx is the
 * one piece of state shared by the reply button in each row and the send button: while it is set,
 * the next send becomes a reply, and a successful send clears it. Every failed request ends in
 * httpRequestErrorMsg.
 */
package kr.or.selbeRel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.or.selbeRel.widget.ListBoardAdapter;
import kr.welrilia.playwithme.common.Dictionary;
import kr.welrilia.playwithme.common.Global;
import kr.welrilia.playwithme.common.HttpRequest;
import kr.welrilia.playwithme.common.LoadingBar;
import kr.welrilia.playwithme.common.Util;

/**
 * Comments and replies of one broadcast (RTIDX, KIND "0" radio, "1" podcast).
 */
public class BoardActivity extends Activity {

    private TextView textSubject;
    private EditText editContent;
    private ListView listBoard;
    /**
     * Backing list the adapter holds; each reload empties it and refills it in place, so the
     * adapter never needs replacing.
     */
    private ArrayList<Dictionary> arrayList = new ArrayList<Dictionary>();
    private ListBoardAdapter listBoardAdapter;
    private LoadingBar loadingBar;

    private String rtIdx;
    private String kind;
    /** rc_idx of the comment a reply goes to; null for a new comment */
    private String rcIdx;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);

        loadingBar = new LoadingBar(this, "잠시만 기다려 주세요.", null);

        // Both extras go out with every list and add request, so together they pick the board.
        rtIdx = getIntent().getStringExtra("RTIDX");
        kind = getIntent().getStringExtra("KIND");

        textSubject = (TextView)findViewById(R.id.text_subject);
        editContent = (EditText)findViewById(R.id.edit_content);
        listBoard = (ListView)findViewById(R.id.list_board);

        findViewById(R.id.linear_setting).setVisibility(View.GONE);
        findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a wholly empty field is refused with a toast; text made of spaces alone is
                // still sent.
                if ("".equals(editContent.getText().toString()))
                {
                    Util.toast(BoardActivity.this, "내용을 입력해주세요.", Toast.LENGTH_LONG);
                }
                else
                {
                    setHttpRequestAdd();
                }
            }
        });
        // init builds the adapter before onResume starts the first list request, so the answer
        // always finds an adapter to notify.
        init();
    }
    private void init()
    {
        textSubject.setText("게시판");

        listBoardAdapter = new ListBoardAdapter(this, R.layout.row_board, arrayList, getApplication(), new ListBoardAdapter.ListBoardAdapterListener() {
            @Override
            public void imageRecomClick(Dictionary dic, int position)
            {
                // Remembers which comment the next send answers; the hint and focus show the user
                // that a reply is being written.
                rcIdx = dic.getString("rc_idx");
                editContent.setHint("답글");
                editContent.requestFocus();
            }

            @Override
            public void imageClearClick(Dictionary dic, int position)
            {
                // Deleting a comment and deleting a reply use the same call, keyed by the row's
                // rc_idx.
                setHttpRequestDel(dic);
            }

            @Override
            public void imageRecomDelClick(Dictionary dic, int position)
            {
                setHttpRequestDel(dic);
            }
        });
        listBoard.setAdapter(listBoardAdapter);
    }
    private void setHttpRequest()
    {
        // Only this request shows the loading bar; add and delete run without it, which is why the
        // handlers stop it only while it is showing.
        loadingBar.show();
        String url = constant.URL_RECOMMAND_LIST + "RTIDX=" + rtIdx + "&KIND=" + kind;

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

                // Cleared before adding, so a reload replaces the rows rather than adding to them.
                arrayList.clear();
                if (null != dicArray) arrayList.addAll(dicArray);
                listBoardAdapter.notifyDataSetChanged();
            }
        }, url, "list");
    }
    private void setHttpRequestAdd()
    {
        StringBuffer buffer = new StringBuffer();
        // Builds a form body such as IDX=1&RTIDX=new-programme&KIND=0&CONTENT=...; IDX is "" when
        // nothing is stored, and only CONTENT is URL-encoded, as it is the one value the user
        // types.
        buffer.append("IDX").append("=").append(Util.loadSharedPreferences(this, Global.SHARED_IDX)).append("&");
        buffer.append("RTIDX").append("=").append(rtIdx).append("&");
        buffer.append("KIND").append("=").append(kind).append("&");
        buffer.append("CONTENT").append("=").append(Util.enCoderUTF(editContent.getText().toString()));
        // RCIDX is present only while replying; without it the server receives a new top-level
        // comment.
        if (null != rcIdx) buffer.append("&").append("RCIDX").append("=").append(rcIdx);

        new HttpRequest(new HttpRequest.HttpRequestListener() {
            @Override
            public void httpRequestError()
            {
                httpRequestErrorMsg();
            }

            @Override
            public void getRequestData(ArrayList<Dictionary> dicArray, boolean isError)
            {
                // Any answer other than "true" leaves the text and the reply target in place, so
                // the user can send again.
                if (null != dicArray && dicArray.size() > 0 && "true".equals(dicArray.get(0).getString("result")))
                {
                    editContent.setText("");
                    editContent.setHint("댓글");
                    // Cleared so the following send is a new comment again.
                    rcIdx = null;
                    setHttpRequest();
                }
            }
        }, constant.URL_RECOMMAND_ADD, "list", buffer.toString());
    }
    private void setHttpRequestDel(Dictionary dic)
    {
        // The id is appended straight to the delete URL, so that URL must end ready to take it.
        String url = constant.URL_RECOMMAND_DEL + dic.getString("rc_idx");

        new HttpRequest(new HttpRequest.HttpRequestListener() {
            @Override
            public void httpRequestError()
            {
                httpRequestErrorMsg();
            }

            @Override
            public void getRequestData(ArrayList<Dictionary> dicArray, boolean isError)
            {
                if (null != dicArray && dicArray.size() > 0 && "true".equals(dicArray.get(0).getString("result")))
                {
                    setHttpRequest();
                }
            }
        }, url, "list");
    }
    private void httpRequestErrorMsg()
    {
        if (loadingBar.isLoading) loadingBar.stop();

        // No dialog is shown once the screen is finishing, as it would have no window to appear
        // on.
        if (!isFinishing())
            Util.showDialog(this, "알림", "인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.", null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on every return to the screen, so changes made elsewhere show up.
        setHttpRequest();
    }
}
