/*
 * Shows a spinner ProgressDialog with a fixed message and reports a user cancel through
 * LoadingBarCallback. show() builds and displays a fresh dialog on each call, stop() dismisses it
 * and drops the reference, and isLoading records which of the two states it is in.
 */
package kr.welrilia.playwithme.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class LoadingBar {
	
	private Context context;
	private String msg;
	/**
	 * Read only when init builds the dialog, so setCancelable must be called before show to take
	 * effect.
	 */
	private boolean setCancelable=true;
	private ProgressDialog loadingDialog;
	private LoadingBarCallback callback;
	public boolean isLoading;
	
	public LoadingBar(Context context, String msg, LoadingBarCallback callback){
		this.context = context;
		this.msg = msg;
		this.callback = callback;
	}
	
	public void setCancelable(boolean flag){
		this.setCancelable = flag;
	}

	public void init(){
		Log.d("!!!LoadingBar.Class!!!","--------------init----------------");
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(msg);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setCancelable(setCancelable);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The callback runs only while a load is marked active, and a null callback is
				// skipped; stop then clears the flag and dismisses the dialog.
				if(isLoading){
					if(callback!=null){
						callback.onCancel();
					}
					stop();
				}
			}
		});
		Log.d("!!!LoadingBar.Class!!!","--------------init----------------44");
		loadingDialog.show();
		Log.d("!!!LoadingBar.Class!!!","--------------init----------------55");
		// Set only after the dialog is shown.
		isLoading = true;
	}

	public void show() {
		Log.d("!!!LoadingBar.Class!!!","--------------show----------------");
		init();
	}
	public void stop(){
		Log.d("!!!LoadingBar.Class!!!","--------------stop----------------");
		isLoading = false;
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	public interface LoadingBarCallback{
		public void onCancel();
	}
}
