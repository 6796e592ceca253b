/*
 * Lets the user send a question with a subject and a body to the server. The send button calls
 * setHttpRequest only when both fields are non-empty. The request carries the stored user index; a
 * "true" result closes the screen, and any other result shows a toast.
 */
package kr.or.selbeRel;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.welrilia.playwithme.common.Dictionary;
import kr.welrilia.playwithme.common.Global;
import kr.welrilia.playwithme.common.HttpRequest;
import kr.welrilia.playwithme.common.Util;

public class QnaActivity extends Activity {

    private EditText editSubject;
    private EditText editContent ;
    private TextView textSubject ;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qna);
		
		findViewById(R.id.linear_setting).setVisibility(View.GONE);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Only exactly empty text is refused, so a subject made only of spaces still
				// reaches the request.
				if("".equals(editSubject.getText().toString()))
				{
					Util.toast(QnaActivity.this, "제목을 입력해주세요.", Toast.LENGTH_LONG);
				}
				else  if("".equals(editContent.getText().toString()))
				{
					Util.toast(QnaActivity.this, "내용을 입력해주세요.", Toast.LENGTH_LONG);
				}
				else 
				{
					setHttpRequest();
				}
			}
		});
		textSubject = (TextView)findViewById(R.id.text_subject);

		editSubject = (EditText)findViewById(R.id.edit_subject);
		editContent = (EditText)findViewById(R.id.edit_content);

        // Both fields share one filter array, so each field applies Util.filterInputCheck to every
        // edit.
        InputFilter[] inputFilters = new InputFilter[1] ;
        inputFilters[0] = Util.filterInputCheck ;
        editSubject.setFilters(inputFilters) ;
        editContent.setFilters(inputFilters) ;
		init();
	}
	private void init()
	{
        textSubject.setText("Q & A");
	}
	private void setHttpRequest()
	{
		StringBuffer buffer = new StringBuffer();
		// Builds the query as IDX=...&SUBJECT=...&CONTENT=..., encoding the two user fields with
		// Util.enCoderUTF. The IDX value is appended just as it was loaded from shared
		// preferences.
		buffer.append("IDX").append("=").append(Util.loadSharedPreferences(this, Global.SHARED_IDX)).append("&");
		buffer.append("SUBJECT").append("=").append(Util.enCoderUTF(editSubject.getText().toString())).append("&");
		buffer.append("CONTENT").append("=").append(Util.enCoderUTF(editContent.getText().toString()));
		
		String url = constant.URL_RECOMMAND_OLD_QNA + buffer.toString();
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
				// A null or empty response does nothing, so the screen stays open and the typed
				// text is kept.
				if(null != dicArray && dicArray.size() > 0)
				{
					if("true".equals(dicArray.get(0).getString("result")))
					{
						Util.toast(QnaActivity.this, "문의 되었습니다.", Toast.LENGTH_LONG);
						finish();
					}
					else Util.toast(QnaActivity.this, "계정이 존재하지 않습니다.", Toast.LENGTH_LONG);
				}
			}
		}, url, "list");
	}
	private void setHttpRequestErrorMsg()
	{
		// Skips the dialog when the activity is already finishing, so no dialog is opened for a
		// closing screen.
		if(!isFinishing())
			Util.showDialog(QnaActivity.this, "알림", "인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.", null);
	}
}
