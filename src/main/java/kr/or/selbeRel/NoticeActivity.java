/*
 * Shows a list of notices as an expandable list, reloading them from the server every time the
 * activity resumes. onCreate builds the loading bar and views, and init binds the adapter to the
 * groupList and childList fields. onResume then calls setHttpRequest, whose callback refills both
 * lists and notifies the adapter. groupList and childList are parallel: index i of childList holds
 * the children of group i.
 */
package kr.or.selbeRel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.or.selbeRel.widget.NoticeAdapter;
import kr.welrilia.playwithme.common.Dictionary;
import kr.welrilia.playwithme.common.HttpRequest;
import kr.welrilia.playwithme.common.LoadingBar;
import kr.welrilia.playwithme.common.Util;

public class NoticeActivity extends Activity {

    private NoticeAdapter noticeAdapter;
    private LoadingBar loadingBar ;
    private ExpandableListView expandbleList ;

    private ArrayList<Dictionary> groupList = new ArrayList<Dictionary>();
    private ArrayList<ArrayList<Dictionary>> childList = new ArrayList<ArrayList<Dictionary>>();

    private TextView textSubject ;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		
		loadingBar	= new LoadingBar(this, "잠시만 기다려 주세요.", null);
		
		findViewById(R.id.linear_setting).setVisibility(View.GONE);
		expandbleList = (ExpandableListView)findViewById(R.id.expandble_list);
		textSubject = (TextView)findViewById(R.id.text_subject);
		
		init(); 
	}
	private void init()
	{
        textSubject.setText("공지사항");

		// The adapter keeps these two list objects, so each later load must refill them in place
		// rather than assign new lists.
		noticeAdapter = new NoticeAdapter(this, groupList, childList, R.layout.row_notice_group, R.layout.row_notice_child);
		expandbleList.setAdapter(noticeAdapter);
	}
	private void setHttpRequest()
	{
		loadingBar.show();
		String url = constant.URL_RECOMMAND_OLD_NOTICE;

		new HttpRequest(new HttpRequest.HttpRequestListener()
		{
			@Override
			public void httpRequestError() 
			{
				setHttpRequestErrorMsg();
			}
			@Override
			public void getRequestData(ArrayList<Dictionary> dicArray, boolean isError)
			{
				// The loading bar is hidden before the lists are touched; the failure path does
				// the same in setHttpRequestErrorMsg.
				if(loadingBar.isLoading) loadingBar.stop();

				if (null != groupList)
				{
					// Both lists are cleared together so that a reload on returning to this screen
					// replaces the old notices instead of appending to them. A null or empty
					// response leaves the list empty.
					groupList.clear();
					childList.clear();
				}

				if (null != dicArray && dicArray.size() > 0)
				{
					for (int iLoop = 0; iLoop < dicArray.size(); iLoop++)
					{
						Dictionary dic = dicArray.get(iLoop);
						groupList.add(dic);

						// each notice expands to a single child row showing the same entry
						int iSize = 1;
						ArrayList<Dictionary> arrayList = new ArrayList<Dictionary>();

						for (int iLop = 0; iLop < iSize; iLop++)
						{
							arrayList.add(dic);
						}
						childList.add(arrayList);
					}
				}
				noticeAdapter.notifyDataSetChanged();
			}
		}, url, "list");
	}
	private void setHttpRequestErrorMsg()
	{
		if(loadingBar.isLoading) loadingBar.stop();

		if(!isFinishing())
			Util.showDialog(this, "알림", "인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.", null);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		setHttpRequest();
	}
}
