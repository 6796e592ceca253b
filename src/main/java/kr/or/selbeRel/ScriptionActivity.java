/*
 * Lists the podcast and radio subscriptions of the stored user and lets each one be opened or
 * removed. onResume calls setHttpRequest, which refills arrayList in place and notifies the
 * adapter that init bound to it. The adapter's listener either opens PodcastRssActivity, with
 * extras chosen by the row's category and kind, or calls setHttpRequestDel. A successful removal
 * triggers a fresh setHttpRequest, so the removed row disappears. Both requests share
 * HttpRequestErrorMsg for failures.
 */
package kr.or.selbeRel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.or.selbeRel.widget.ListScriptionAdapter;
import kr.welrilia.playwithme.common.Dictionary;
import kr.welrilia.playwithme.common.Global;
import kr.welrilia.playwithme.common.HttpRequest;
import kr.welrilia.playwithme.common.LoadingBar;
import kr.welrilia.playwithme.common.MLog;
import kr.welrilia.playwithme.common.Util;

public class ScriptionActivity extends Activity {

    private TextView textSubject ;

    private ListView listScription;
    /**
     * This is the adapter's backing list; it is only cleared and refilled, never replaced, so the
     * adapter always sees the current data.
     */
    private ArrayList<Dictionary> arrayList			= new ArrayList<Dictionary>();
    private ListScriptionAdapter listScriptionAdapter;

    private LoadingBar loadingBar;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scription);

        loadingBar = new LoadingBar(this, "잠시만 기다려 주세요.", null);

        textSubject = (TextView)findViewById(R.id.text_subject);

        findViewById(R.id.linear_setting).setVisibility(View.GONE);
        findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reports RESULT_OK to an activity that started this one for a result, then
                // closes.
                setResult(RESULT_OK) ;
                finish();
            }
        });
        listScription = (ListView)findViewById(R.id.list_scription);
        init();
    }
    private void init()
    {
        textSubject.setText("구독목록");

        listScriptionAdapter = new ListScriptionAdapter(this, R.layout.row_scription, arrayList, getApplication(), new ListScriptionAdapter.ListScriptionAdapterListener() {
            @Override
            public void imageShortClick(Dictionary dic, int pos)
            {
                // Category "1" opens the audio screen. There, a kind of "1" passes the RSS feed
                // URL as RSS, and any other kind passes the kind value itself as RADIO. Every
                // other category passes the video kind as VIDEO. Each branch also passes pci_idx
                // as PCIIDX. For example, category "1" with audio kind "2" gives the extras PCIIDX
                // and RADIO="2".
                if ("1".equals(dic.getString("pci_catgory")))
                {
                    Intent intentRadio = new Intent(ScriptionActivity.this, PodcastRssActivity.class);

                    intentRadio.putExtra("PCIIDX", dic.getString("pci_idx"));

                    if ("1".equals(dic.getString("pci_audiokind")))
                    {
                        intentRadio.putExtra("RSS", dic.getString("pci_rss_url"));
                    }
                    else
                    {
                        intentRadio.putExtra("RADIO", dic.getString("pci_audiokind"));
                    }
                    startActivity(intentRadio);
                }
                else
                {
                    Intent intentShort = new Intent(ScriptionActivity.this, PodcastRssActivity.class);

                    intentShort.putExtra("PCIIDX", dic.getString("pci_idx"));
                    intentShort.putExtra("VIDEO", dic.getString("pci_videokind"));

                    startActivity(intentShort);
                }
            }
            @Override
            public void imageClearClick(Dictionary dic, int pos)
            {
                // Removal goes straight to the server; the row stays until the reload that follows
                // a successful result.
                setHttpRequestDel(dic);
            }

            @Override
            public void imageCenterClick(Dictionary dic, int pos) {
                // Uses the same routing as imageShortClick, so a centre tap and a short tap open
                // the same screen with the same extras. Any change to one branch needs the same
                // change here.
                if ("1".equals(dic.getString("pci_catgory")))
                {
                    Intent intentRadio = new Intent(ScriptionActivity.this, PodcastRssActivity.class);

                    intentRadio.putExtra("PCIIDX", dic.getString("pci_idx"));

                    if ("1".equals(dic.getString("pci_audiokind")))
                    {
                        intentRadio.putExtra("RSS", dic.getString("pci_rss_url"));
                    }
                    else
                    {
                        intentRadio.putExtra("RADIO", dic.getString("pci_audiokind"));
                    }
                    startActivity(intentRadio);
                }
                else
                {
                    Intent intentShort = new Intent(ScriptionActivity.this, PodcastRssActivity.class);

                    intentShort.putExtra("PCIIDX", dic.getString("pci_idx"));
                    intentShort.putExtra("VIDEO", dic.getString("pci_videokind"));

                    startActivity(intentShort);
                }
            }
        });
        listScription.setAdapter(listScriptionAdapter);
    }
    private void setHttpRequest()
    {
        // The loading bar is shown for the list load only; both the result callback and
        // HttpRequestErrorMsg stop it if it is still up.
        loadingBar.show();
        // The user index from shared preferences is appended directly to the list URL, with no
        // parameter name.
        String url = constant.URL_RADIO_POD_SUBSCRIPT_LIST + Util.loadSharedPreferences(this, Global.SHARED_IDX);

        new HttpRequest(new HttpRequest.HttpRequestListener() {
            @Override
            public void httpRequestError() 
            {
                HttpRequestErrorMsg();
            }

            @Override
            public void getRequestData(ArrayList<Dictionary> dicArray, boolean isError) {
                if (loadingBar.isLoading) loadingBar.stop();

                // Old rows are cleared before new ones are added, so a reload after a resume or a
                // removal does not duplicate entries. A null or empty response leaves the list
                // empty.
                if (arrayList.size() > 0) arrayList.clear();

                if (null != dicArray && dicArray.size() > 0) {
                    for (Dictionary dic : dicArray) {
                        arrayList.add(dic);
                    }
                }
                listScriptionAdapter.notifyDataSetChanged();
            }
        }, url, "list");
    }
    private void setHttpRequestDel(Dictionary dic)
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("IDX").append("=").append(Util.loadSharedPreferences(this, Global.SHARED_IDX)).append("&");
        // The query is IDX=<stored user index>&SCIDX=<row's sc_idx>, which names the subscription
        // to remove and the user it belongs to.
        buffer.append("SCIDX").append("=").append(dic.getString("sc_idx"));

        String url = constant.URL_RADIO_POD_DEL_SUBSCRIPT + buffer.toString();
        MLog.e("test", "setHttpRequestDel  :  " + url);
        new HttpRequest(new HttpRequest.HttpRequestListener() {
            @Override
            public void httpRequestError() 
            {
                HttpRequestErrorMsg();
            }

            @Override
            public void getRequestData(ArrayList<Dictionary> dicArray, boolean isError) {
                if (null != dicArray && dicArray.size() > 0)
                {
                    // Only a "true" result shows the toast and reloads the list; any other result,
                    // or an empty response, changes nothing on screen.
                    if ("true".equals(dicArray.get(0).getString("result")))
                    {
                        Util.toast(ScriptionActivity.this, "구독해지가 되었습니다", Toast.LENGTH_LONG);
                        setHttpRequest();
                    }
                }
            }
        }, url, "list");
    }

    private void HttpRequestErrorMsg()
    {
        // Stops the loading bar only if it is showing, because the delete request never shows it.
        if (loadingBar.isLoading) loadingBar.stop();

        if(!isFinishing())
            Util.showDialog(this, "알림", "인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.", null);
    }

    @Override
    protected void onResume()
    {
        super.onResume() ;

        setHttpRequest();
    }
}
