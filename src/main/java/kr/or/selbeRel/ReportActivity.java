/*
 * Collects a report (subject, text, up to three photos or mp4 videos, and a reverse-geocoded
 * address) and posts it as one multipart request. init registers this activity for location
 * updates, and each fix rewrites sb. The three image buttons set photoPos and open the camera,
 * gallery or video chooser. onActivityResult stores each result at the index that photoPos selects
 * in fileNames, fileNamesVideo and fileVideoPath. httpPhotoUpdatePostData reads those arrays and
 * sb on a worker thread and reports through handler, which on success deletes the saved images and
 * finishes. Slot n keeps a photo at fileNames[n-1] and a video thumbnail at fileNames[n+2].
 */
package kr.or.selbeRel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.welrilia.playwithme.common.Global;
import kr.welrilia.playwithme.common.LoadingBar;
import kr.welrilia.playwithme.common.MLog;
import kr.welrilia.playwithme.common.Util;

/**
 * The activity is its own LocationListener, so init and the ON branch of onActivityResult register
 * this instance, and onDestroy unregisters it.
 */
public class ReportActivity extends Activity  implements LocationListener  {
	private TextView textSubject;
	private EditText editSubject;
	private EditText editContent;
	/**
	 * Each location fix swaps in a fresh builder rather than appending, so the upload carries only
	 * the latest geocoded address.
	 */
	private StringBuilder sb = new StringBuilder();
	/**
	 * Entry i is the view found for imageButtomInt[i] and shows the preview for slot i+1.
	 */
	private ImageView []imageButtom;
	/**
	 * ON, CAMERA, PICK_FROM_ALBUM and VIDEO are request codes for startActivityForResult; the
	 * three CONTENTS_WRITE values below are message codes read by handler.
	 */
	private final int ON = 111;
	private final int CAMERA = 222;
	private final int PICK_FROM_ALBUM = 333;
	private final int VIDEO = 444;
	private final int CONTENTS_WRITE_COM = 555;
	private final int CONTENTS_WRITE_FAIL = 666;
	private final int CONTENTS_WRITE_ERROR = 777;
	/**
	 * Passed to Util.imageSave as its limit argument; 500 * 1000 is 500000, and the unit is
	 * whatever that method applies.
	 */
	private final int LIMIT_SIZE = 500 * 1000;
	/**
	 * Compared with the video size in whole MiB after truncation: 10.9 MiB becomes 10 and passes,
	 * while 11 MiB is rejected.
	 */
	private final int LIMIT_SIZE_VIDEO = 10;
	private int imageButtomInt[] = {R.id.btn_image,  R.id.btn_image2,  R.id.btn_image3};
	private Bitmap bmp;
	/**
	 * Slot number 1 to 3, set by the button click before its dialog opens; onActivityResult relies
	 * on it still naming that slot when the result arrives.
	 */
	private int photoPos = 1;
	private String filename;
	private String filename2;
	private String filename3;
	
	private String videoPhotoName;
	private String videoPhotoName2;
	private String videoPhotoName3;
	
	private String videoPhotoNameFile;
	private String videoPhotoNameFile2;
	private String videoPhotoNameFile3;
	
	private Thread thread;
	/**
	 * Indices 0 to 2 hold photo names and 3 to 5 hold video thumbnail names, all relative to
	 * /sdcard/hce/; null or empty means nothing to send.
	 */
	private String fileNames[] = new String [6];
	/**
	 * Paired by index with fileNames; a thumbnail at fileNames[4] is sent as VIPHOTO2.
	 */
	private String photoParameterNames[]={"PHOTO1", "PHOTO2", "PHOTO3", "VIPHOTO1", "VIPHOTO2", "VIPHOTO3"};
	private LoadingBar loadingBar;
	
	/**
	 * Display names of chosen videos, used as the part filename; fileVideoPath holds the absolute
	 * path read at upload, at the same index.
	 */
	private String fileNamesVideo[] = new String [3];
	private String photoParmeterNamesVideo[]={"VIPHOTOFILE1", "VIPHOTOFILE2", "VIPHOTOFILE3"};
	private String fileVideoPath[] = new String [3];
	
	private LocationManager locationManager;
	private String provider = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		textSubject = (TextView) findViewById(R.id.text_subject);
		editSubject = (EditText) findViewById(R.id.edit_subject);
		editContent = (EditText) findViewById(R.id.edit_content);
		
		findViewById(R.id.linear_setting).setVisibility(View.GONE);
		findViewById(R.id.btn_close).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				httpPhotoUpdatePostData();
			}
		});
		init();
	}
	
	
	/**
	 * Shows the loading bar until the first fix is geocoded, since onLocationChanged stops it, or
	 * until network location turns out to be off.
	 */
	private void init() {
		loadingBar = new LoadingBar(this, "잠시만 기다려 주세요.", null);
		textSubject.setText("제보하기");
		imageButtom =  new ImageView[imageButtomInt.length];
		for (int ii = 0; ii < imageButtomInt.length; ii++) {
			imageButtom[ii] = (ImageView) findViewById(imageButtomInt[ii]);
			imageButtom[ii].setOnClickListener(imageClick);
		}
		loadingBar.show();
		
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// With network location off, the bar is stopped and a dialog leads to settings, but
		// execution still goes on to request updates below.
		if (!locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )) {
			if (loadingBar.isLoading) {
				loadingBar.stop();
			}
			createGpsDisabledAlert();
		}
		Criteria criteria = new Criteria();
		provider = locationManager.getBestProvider(criteria, true);
		
		// When both network and GPS are on, network is used; otherwise the best enabled provider
		// for an empty Criteria. A minimum time and distance of 0 let every update through.
		if(( locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) ) && (locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)) ) {
			provider = LocationManager.NETWORK_PROVIDER;
			locationManager.requestLocationUpdates( provider , 0 , 0, this);
		} else {
			Criteria criteria1 = new Criteria();
			provider = locationManager.getBestProvider(criteria1, true);
			locationManager.requestLocationUpdates( provider , 0 , 0, this);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering before super stops further fixes from reaching a destroyed activity.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * Shows the loading bar, then builds and sends the whole body on a new thread to keep the
	 * network call off the main thread; the outcome returns through handler messages.
	 */
	private void httpPhotoUpdatePostData() {
		loadingBar.show();
		thread = new Thread() {
			@Override
			public void run() {
				try  {
						// Each part opens with "--*****" plus CRLF, and the body closes with
						// "--*****--" plus CRLF; the same boundary appears in the Content-Type
						// header.
						String lineEnd = "\r\n";
						String twoHyphens = "--";
						String boundary =  "*****";
						// The IDX field is read from shared preferences under Global.SHARED_IDX.
						String idx = Util.loadSharedPreferences(ReportActivity.this, Global.SHARED_IDX);
						URL url = new URL("https://app.station.example/mobile/set_report_add.php");
						HttpURLConnection http = (HttpURLConnection) url.openConnection();
						http.setDefaultUseCaches(false);
						http.setDoOutput(true);
						http.setDoInput(true);
						 
						http.setRequestMethod("POST");
						 
						http.setRequestProperty("Connection", "Keep-Alive");
						http.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
						/*********************************************************** 
						* Stream설정*/
						DataOutputStream dos = new DataOutputStream(http.getOutputStream());
						/*********************************************************** 
						* mode
						 ***********************************************************/
						dos.writeBytes(twoHyphens + boundary + lineEnd);
						// Text parts follow one shape: boundary line, Content-Disposition header,
						// blank line, value, CRLF.
						dos.writeBytes("Content-Disposition: form-data; name=\"mode\"" + lineEnd);
						dos.writeBytes(lineEnd);
						dos.writeBytes("report");
						dos.writeBytes(lineEnd);
						/*********************************************************** 
						* IDX
						 ***********************************************************/
						dos.writeBytes(twoHyphens + boundary + lineEnd);
						dos.writeBytes("Content-Disposition: form-data; name=\"IDX\"" + lineEnd);
						dos.writeBytes(lineEnd);
						// writeBytes keeps only the low eight bits of each char, so the user text
						// below goes through Util.enCoderUTF first, while idx is written as it is.
						dos.writeBytes(idx);
						dos.writeBytes(lineEnd);
						/*********************************************************** 
						* 제목
						 ***********************************************************/
						dos.writeBytes(twoHyphens + boundary + lineEnd);
						dos.writeBytes("Content-Disposition: form-data; name=\"subject\"" + lineEnd);
						dos.writeBytes(lineEnd);
						dos.writeBytes(Util.enCoderUTF(editSubject.getText().toString()));
						dos.writeBytes(lineEnd);  
						/*********************************************************** 
						* 내용
						 ***********************************************************/
						dos.writeBytes(twoHyphens + boundary + lineEnd);
						dos.writeBytes("Content-Disposition: form-data; name=\"content\"" + lineEnd);
						dos.writeBytes(lineEnd);
						dos.writeBytes(Util.enCoderUTF(editContent.getText().toString()));
						dos.writeBytes(lineEnd);
						/*********************************************************** 
						* 주소
						 ***********************************************************/
						dos.writeBytes(twoHyphens + boundary + lineEnd);
						dos.writeBytes("Content-Disposition: form-data; name=\"addr\"" + lineEnd);
						dos.writeBytes(lineEnd);
						// sb is empty until onLocationChanged builds the address. addr carries
						// the address built there.
						dos.writeBytes(Util.enCoderUTF(sb.toString()));
						dos.writeBytes(lineEnd);
						/*********************************************************** 
						 * Photo전송
						 ***********************************************************/
						
						if(checkUploadImage()) {
							for (int ii = 0; ii < fileNames.length; ii++) {				
								if(("").equals(fileNames[ii]) || fileNames[ii] == null) { }
								else{
									MLog.e("test", "photoParmeterNames  :  " + photoParameterNames[ii]);
									MLog.e("test", "photoParmeterNames  :  " + fileNames[ii]);
									dos.writeBytes(twoHyphens + boundary + lineEnd); 
									dos.writeBytes("Content-Disposition: form-data; name=\""+photoParameterNames[ii]+"\"; filename=\""+ fileNames[ii] +"\"" + lineEnd);
									dos.writeBytes(lineEnd); 
									// Photos and thumbnails alike are read from /sdcard/hce/ by
									// the stored name.
									FileInputStream input = new FileInputStream("/sdcard/hce/" + fileNames[ii]);	
									// Copies in chunks of min(available, 1024); for a 2500-byte
									// file, when each read fills its request, this gives 1024,
									// 1024 and 452, then a zero-length read returns 0 and the loop
									// ends. An empty file writes nothing.
									int bytesAvailable = input.available();
									int maxBufferSize = 1024;
									int bufferSize = Math.min(bytesAvailable, maxBufferSize);
									byte[] buffer = new byte[bufferSize];
									int bytesRead = input.read(buffer, 0, bufferSize);
									while (bytesRead > 0) {
										dos.write(buffer, 0, bufferSize);
										bytesAvailable = input.available();
										bufferSize = Math.min(bytesAvailable, maxBufferSize);
										bytesRead = input.read(buffer, 0, bufferSize);
									}
									dos.writeBytes(lineEnd);
									input.close();
								}
							}
						}
						// Video parts are named VIPHOTOFILE1 to 3 by index, use the display name
						// as filename, and stream the file from its MediaStore path.
						if(checkUploadVideo()) {
							for (int ii = 0; ii < fileNamesVideo.length; ii++) {
								if(("").equals(fileNamesVideo[ii]) || fileNamesVideo[ii] == null) { }
									else{
										MLog.e("test", "photoParmeterNamesVideo  :  " + photoParmeterNamesVideo[ii]);
										MLog.e("test", "photoParmeterNamesVideo  :  " + fileNamesVideo[ii]);
										MLog.e("test", "photoParmeterNamesVideo  :  " + fileVideoPath[ii]);
									
										dos.writeBytes(twoHyphens + boundary + lineEnd);
										dos.writeBytes("Content-Disposition: form-data; name=\""+photoParmeterNamesVideo[ii]+"\"; filename=\""+ fileNamesVideo[ii] +"\"" + lineEnd);
										dos.writeBytes(lineEnd); 
										FileInputStream input = new FileInputStream(fileVideoPath[ii]);
										int bytesAvailable = input.available();
										int maxBufferSize = 1024;
										int bufferSize = Math.min(bytesAvailable, maxBufferSize);
										byte[] buffer = new byte[bufferSize];
										int bytesRead = input.read(buffer, 0, bufferSize);
										while (bytesRead > 0) {
											dos.write(buffer, 0, bufferSize);
											bytesAvailable = input.available();
											bufferSize = Math.min(bytesAvailable, maxBufferSize);
											bytesRead = input.read(buffer, 0, bufferSize);
										}
										dos.writeBytes(lineEnd);
										input.close();
									}									
							}
						}

						/********************************************************** 
						 * 결과값조회
						 *********************************************************/
						dos.writeBytes(twoHyphens + boundary + twoHyphens+ lineEnd);
						dos.flush();
						// Opening the input stream sends the request; the response lines are
						// joined without separators and only logged.
						BufferedReader reader= new BufferedReader(new InputStreamReader(http.getInputStream(), "UTF-8"));
						StringBuilder builder= new StringBuilder();
						String str;			
						while ((str = reader.readLine()) != null) {
							builder.append(str);
							MLog.d("ContentsWriteResult", "Result : " + str);
						}
						reader.close();
						http.disconnect();
						String ContentsWriteResult=builder.toString();
						MLog.e("test", "ContentsWriteResult" + "  :  " + ContentsWriteResult);
						// Any response that reads without an exception leads to
						// CONTENTS_WRITE_COM. An exception from the connection, a file read or the
						// response leads to CONTENTS_WRITE_ERROR instead.
						Message msg = Message.obtain(handler);
						msg.what = CONTENTS_WRITE_COM;
						handler.sendMessage(msg);
						// On success the loading bar is stopped here; on error the handler stops
						// it.
						loadingBar.stop();
				} catch (Exception e) {
					Message msg = Message.obtain(handler);
					msg.what = CONTENTS_WRITE_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Returns true as soon as one of the six entries is non-null and non-empty; a lone video
	 * thumbnail at index 3 is enough.
	 */
	private boolean checkUploadImage() {
	
		for (int ii = 0; ii < fileNames.length; ii++) {
			if(("").equals(fileNames[ii]) || fileNames[ii] == null) { }
			else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same test over the three video names.
	 */
	private boolean checkUploadVideo() {
		
		for (int ii = 0; ii < fileNamesVideo.length; ii++) {				
			if(("").equals(fileNamesVideo[ii]) || fileNamesVideo[ii] == null) { }
			else {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Removes every named photo and thumbnail under /sdcard/hce/. isFile passes over paths that
	 * don't exist and over directories. The picked video files themselves are not touched.
	 */
	private void deleteImageFile() {
		for (int ii = 0; ii < fileNames.length; ii++) {
			File file = new File("/sdcard/hce/" + fileNames[ii]);
			if(file.isFile())  {
				file.delete();
			}
		}
	}
	
	/**
	 * The dialog can't be cancelled, so its one button, which opens location settings with request
	 * code ON, is the only way out.
	 */
	private void createGpsDisabledAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("예시FM 에서 현재 위치정보를 사용하고자 합니다. \n핸드폰 설정에서 네트워크 사용을 활성화 하세요.")
		       .setCancelable(false)
		       .setPositiveButton("확인",
		            new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		            	showGpsOptions();
		            }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}
	 
	private void showGpsOptions() {
		Intent gpsOptionsIntent = new Intent(
		 android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivityForResult(gpsOptionsIntent, ON);
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there, where toasts, dialogs and finish are allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message m) {
		switch (m.what) {
			// On success: toast, delete the local images, return RESULT_OK to the caller, then
			// close.
			case CONTENTS_WRITE_COM :
				Util.toast(ReportActivity.this, "글이 등록되었습니다.", Toast.LENGTH_LONG);
				deleteImageFile();
				setResult(RESULT_OK);
				finish();
				break;	
			case CONTENTS_WRITE_FAIL :
				// Skips the dialog when the activity is already closing.
				if(isFinishing()) return;
				Util.showDialog(ReportActivity.this, "알림", "등록에 실패 하였습니다. 다시 시도해 주십시오." , null);
				break;	
			case CONTENTS_WRITE_ERROR :
				if(!isFinishing()) {
					Util.showDialog(ReportActivity.this, "알림", "인터넷 환경이 불안정 합니다. 다시 시도해 주십시오." , null);
				}
				// The worker thread doesn't stop the bar on failure, so it is stopped here.
				if (loadingBar.isLoading) {
					loadingBar.stop();
				}
				break;
			case 888 :
				Util.toast(ReportActivity.this, "오류", Toast.LENGTH_LONG);
				break;
			}
		}
	};
	
	/**
	 * Each button records its slot in photoPos and then offers three choices: index 0 camera, 1
	 * gallery, anything else the video chooser.
	 */
	private View.OnClickListener imageClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String dialogItem[] = { "사진 촬영", "사진 찾기" , "동영상 찾기"};
			int iID = v.getId();
			if(R.id.btn_image  == iID) {
				photoPos = 1;
				
				Util.dialogOption(ReportActivity.this, "선택", null, dialogItem, 0, new Util.DialogOptionCallback() {
					@Override
					public void onSelected(int idx) {
						if(idx == 0) {
							// mkdir creates only the last level; the folder must exist before the
							// camera writes into it.
							File file = new File("/sdcard/hce/");
							if (!file.isDirectory()) {
								file.mkdir();
							}
							// The name is fixed before the camera starts: fourteen digits of local
							// time plus .jpg. Two shots in the same second get the same name, and
							// the second overwrites the first.
							SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
							fileNames[0] = timeStampFormat.format(new Date()).toString() + ".jpg";
							File photoFile = new File("/sdcard/hce/" + fileNames[0]);
							Uri photoUri = Uri.fromFile(photoFile);
							Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// EXTRA_OUTPUT makes the camera write the full image to that file,
							// which the CAMERA branch of onActivityResult reads back.
							in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(in, CAMERA);
						}else if(idx == 1) {
							// The picked image is copied into /sdcard/hce/ later by
							// Util.imageSave.
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
							startActivityForResult(intent, PICK_FROM_ALBUM);
						} else {
							// The folder is needed here too, because the video thumbnail is
							// written into it.
							File file = new File("/sdcard/hce/");
							if (!file.isDirectory()) {
								file.mkdir();
							}
							Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
							// Any video type can be chosen, but onActivityResult accepts only
							// names ending in mp4.
							mediaChooser.setType("video/*");
							startActivityForResult(mediaChooser, VIDEO);
						}
					}
					@Override
					public void onPositiveBotton(int idx) {}
					@Override
					public void onCancel() {}
				});
			} else if(R.id.btn_image2  == iID) {
				// Same choices as slot 1; the camera writes fileNames[1], and photoPos 2 routes a
				// video thumbnail to fileNames[4].
				photoPos = 2;
				Util.dialogOption(ReportActivity.this, "선택", null, dialogItem, 0, new Util.DialogOptionCallback() {
					@Override
					public void onSelected(int idx) {
						if(idx == 0) {
							File file = new File("/sdcard/hce/");
							if (!file.isDirectory()) {
								file.mkdir();
							}
							SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
							fileNames[1] = timeStampFormat.format(new Date()).toString() + ".jpg";
							File photoFile = new File("/sdcard/hce/" + fileNames[1]);
							Uri photoUri = Uri.fromFile(photoFile);
							Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(in, CAMERA);
						}else if(idx == 1) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
							startActivityForResult(intent, PICK_FROM_ALBUM);
						} else {
							File file = new File("/sdcard/hce/");
							if (!file.isDirectory()) {
								file.mkdir();
							}
							Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
							mediaChooser.setType("video/*");
							startActivityForResult(mediaChooser, VIDEO);
						}
					}
					@Override
					public void onPositiveBotton(int idx) {}
					@Override
					public void onCancel() {}
				});
			} else if(R.id.btn_image3  == iID) {
				// Same choices as slot 1; the camera writes fileNames[2], and photoPos 3 routes a
				// video thumbnail to fileNames[5].
				photoPos = 3;
				Util.dialogOption(ReportActivity.this, "선택", null, dialogItem, 0, new Util.DialogOptionCallback() {
					@Override
					public void onSelected(int idx) {
						if(idx == 0) {
							File file = new File("/sdcard/hce/");
							if (!file.isDirectory()) {
								file.mkdir();
							}
							SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
							fileNames[2] = timeStampFormat.format(new Date()).toString() + ".jpg";
							File photoFile = new File("/sdcard/hce/" + fileNames[2]);
							Uri photoUri = Uri.fromFile(photoFile);
							Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							in.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
							startActivityForResult(in, CAMERA);
						}else if(idx == 1) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
							startActivityForResult(intent, PICK_FROM_ALBUM);
						} else {
							File file = new File("/sdcard/hce/");
							if (!file.isDirectory()) {
								file.mkdir();
							}
							Intent mediaChooser = new Intent(Intent.ACTION_GET_CONTENT);
							mediaChooser.setType("video/*");
							startActivityForResult(mediaChooser, VIDEO);
						}
					}
					@Override
					public void onPositiveBotton(int idx) {}
					@Override
					public void onCancel() {}
				});
			}
		}
	};
	
	/**
	 * Path from the DATA column of the first row MediaStore returns for uri, or null when the
	 * provider has no such column.
	 */
	private String getPath(Uri uri)  {
	      String[] projection  = { MediaStore.Images.Media.DATA };
	      // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
	      Cursor cursor = managedQuery(uri, projection, null, null,null);
	      int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	      if (column_index < 0) return null;
	      cursor.moveToFirst();
	      return cursor.getString(column_index);
	}
	
	/**
	 * Display name of the first row; used both for the mp4 check and as the upload filename.
	 */
	private String getName(Uri uri) {
		  String[] projection = { MediaStore.Images.ImageColumns.DISPLAY_NAME};
		  Cursor cursor =  managedQuery(uri, projection, null, null ,null);
		  // getColumnIndexOrThrow throws IllegalArgumentException when the provider lacks the
		  // column.
		  int column_index =   cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME);
		  cursor.moveToFirst();
		  return cursor.getString(column_index);
	}
	
	/**
	 * Size in bytes as a float; 15728640 bytes divided by 1048576 gives 15 MiB, which is over the
	 * limit.
	 */
	private float getSize(Uri uri) {
		  String[] projection = { MediaStore.Video.VideoColumns.SIZE};
		  Cursor cursor =  managedQuery(uri, projection, null, null ,null);
		  int column_index =   cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
		  cursor.moveToFirst();
		  return cursor.getFloat(column_index);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		OutputStream os = null;
		OutputStream os2 = null;
		OutputStream os3 = null;
		OutputStream os5 = null;
		Bitmap thumb;
	switch (requestCode) {
		// Back from location settings: the provider is looked up again, and if none or only
		// passive is enabled, the report screen closes.
		case ON :
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			provider = locationManager.getBestProvider(criteria, true);
			MLog.e("test", "provider  :  " + provider);
			if(provider == null || "passive".equals(provider)) {
				finish();
			} else {
				loadingBar.show();
				if(( locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) ) && (locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER)) ) {
					provider = LocationManager.NETWORK_PROVIDER;
				 	// Here updates use a minimum of 1 ms and 2 m, unlike the 0 and 0 used in init.
				 	locationManager.requestLocationUpdates( provider , 1 , 2, this);
				} else {
				 	Criteria criteria1 = new Criteria();
					provider = locationManager.getBestProvider(criteria1, true);
					locationManager.requestLocationUpdates( provider , 1 , 2, this);
				}
	 		}
			break;
		case CAMERA :
			// The orientation is read from the saved file before decoding. The bitmap is scaled to
			// width 480 at the same aspect, then rotated. For 3264x2448, temp is 6.8 and the
			// height 360; a 90-degree turn gives 360x480.
			if(resultCode == RESULT_OK) {
				os = null;
				Matrix matrix = new Matrix();
				if(photoPos == 1) {
					matrix.postRotate(Util.getImageOrientation("/sdcard/hce/" + fileNames[0]));
					bmp = BitmapFactory.decodeFile("/sdcard/hce/" + fileNames[0]);
					float temp = bmp.getWidth() / 480f;
					bmp = Bitmap.createScaledBitmap(bmp, 480, (int)(bmp.getHeight() /temp), true);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					try {
						os = new FileOutputStream("/sdcard/hce/" + fileNames[0]);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// Overwrites the camera's file with the reduced image, so the upload sends
					// this version and not the original.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
					imageButtom[0].setImageBitmap(bmp);
				} else if(photoPos == 2) {
					matrix.postRotate(Util.getImageOrientation("/sdcard/hce/" + fileNames[1]));
					bmp = BitmapFactory.decodeFile("/sdcard/hce/" + fileNames[1]);
					float temp = bmp.getWidth() / 480f;
					bmp = Bitmap.createScaledBitmap(bmp, 480, (int)(bmp.getHeight() /temp), true);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					try {
						os2 = new FileOutputStream("/sdcard/hce/" + fileNames[1]);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, os2);
					imageButtom[1].setImageBitmap(bmp);
				} else if(photoPos == 3) {
					matrix.postRotate(Util.getImageOrientation("/sdcard/hce/" + fileNames[2]));
					bmp = BitmapFactory.decodeFile("/sdcard/hce/" + fileNames[2]);
					float temp = bmp.getWidth() / 480f;
					bmp = Bitmap.createScaledBitmap(bmp, 480, (int)(bmp.getHeight() /temp), true);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
					try {
						os3 = new FileOutputStream("/sdcard/hce/" + fileNames[2]);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, os3);
					imageButtom[2].setImageBitmap(bmp);
				}
			} else {
				// No photo was taken: the name fixed before the camera started, and any empty file
				// made for it, are dropped.
				new File("/sdcard/hce/" + fileNames[photoPos - 1]).delete();
				fileNames[photoPos - 1] = "";
			}
			break;
		case PICK_FROM_ALBUM :
			if(resultCode == RESULT_OK) {
				if(photoPos == 1) {
					// Util.imageSave returns the saved name under /sdcard/hce/, which is then
					// decoded for the preview; a cancelled pick leaves the slot as it was.
					fileNames[0] = Util.imageSave(this, data, "/sdcard/hce/", LIMIT_SIZE, 0, 100);
					bmp = BitmapFactory.decodeFile("/sdcard/hce/" + fileNames[0]);
					imageButtom[0].setImageBitmap(bmp);
				} else if(photoPos == 2) {
					fileNames[1] = Util.imageSave(this, data, "/sdcard/hce/", LIMIT_SIZE, 0, 100);
					bmp = BitmapFactory.decodeFile("/sdcard/hce/" + fileNames[1]);
					imageButtom[1].setImageBitmap(bmp);
				} else if(photoPos == 3) {
					fileNames[2] = Util.imageSave(this, data, "/sdcard/hce/", LIMIT_SIZE, 0, 100);
					bmp = BitmapFactory.decodeFile("/sdcard/hce/" + fileNames[2]);
					imageButtom[2].setImageBitmap(bmp);
				}
			}
			break;
		case VIDEO :
			// Size is checked before type. Either rejection, like a video without a path or a
			// thumbnail, breaks out and leaves the slot with whatever it held before.
			if(resultCode ==RESULT_OK  && data != null) {
			    Uri uri = data.getData();
			    String path = getPath(uri);
			    String name = getName(uri);
			    float size = getSize(uri);
			    // Bytes are converted to MiB and truncated toward zero.
			    int sizeInt = (int)(size / 1048576f);
			    if(sizeInt > LIMIT_SIZE_VIDEO) {
			   
			    	Util.showDialog(this, "알림", "영상의 크기가 " + LIMIT_SIZE_VIDEO +"MB를 초과 합니다." , null);
			    	break;
			    }
			    // The test is case-sensitive: clip.MP4 is rejected.
			    if(!name.endsWith("mp4")) {
			    	Util.showDialog(this, "알림", "mp4형식의 파일만 업로드 할수 있습니다." , null);
			    	break;
			    }
			    // A MINI_KIND thumbnail needs a file path; with no path, or no thumbnail, the
			    // branch ends without filling the slot.
			    thumb = path == null ? null : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
			    if (thumb == null) break;
		    		try {
		    			if(photoPos == 1) {
		    				// The thumbnail is saved as a PNG under a fresh timestamp name at
		    				// fileNames[photoPos + 2]; name and path go to index photoPos - 1 of
		    				// the video arrays.
		    				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		    				fileNames[3] = timeStampFormat.format(new Date()).toString() + ".png";
		    				os5 = new FileOutputStream("/sdcard/hce/" + fileNames[3]);
		    				thumb.compress(Bitmap.CompressFormat.PNG, 100, os5);
		    				fileNamesVideo[0] = name;
		    				fileVideoPath[0] = path;
		    			    imageButtom[0].setImageBitmap(thumb);
		    			} else if(photoPos == 2) {
		    				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		    				fileNames[4] = timeStampFormat.format(new Date()).toString() + ".png";
		    				os5 = new FileOutputStream("/sdcard/hce/" +  fileNames[4]);
		    				thumb.compress(Bitmap.CompressFormat.PNG, 100, os5);
		    				fileNamesVideo[1] = name;
		    				fileVideoPath[1] = path;
		    			    imageButtom[1].setImageBitmap(thumb);
		    			} else if(photoPos == 3) {
		    				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		    				fileNames[5] = timeStampFormat.format(new Date()).toString() + ".png"; 
		    				os5 = new FileOutputStream("/sdcard/hce/" + fileNames[5]);
		    				thumb.compress(Bitmap.CompressFormat.PNG, 100, os5);
		    				fileNamesVideo[2] = name;
		    				fileVideoPath[2] = path;
		    			    imageButtom[2].setImageBitmap(thumb);
		    			}
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
			}
			break;
		}
		// Closing flushes what compress wrote. Null streams are skipped, and close errors are only
		// printed.
		for (OutputStream out : new OutputStream[] {os, os2, os3, os5}) {
			try { if (out != null) out.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	@Override
	public void onLocationChanged(Location location) {
		MLog.e("test", "location  lat  :  " + location.getLatitude() + "    location lng  :  " + location.getLongitude());
		Geocoder gcK = new Geocoder(getApplicationContext(), Locale.KOREA);
		List<Address> addresses;

		try {
			// If this call throws, sb has not been replaced yet, so the previous address stays in
			// use.
			addresses = gcK.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			sb = new StringBuilder();
			
			if (addresses.size() > 0) {
				for ( Address addr : addresses)
				{
					for(int ii = 0; ii <= addr.getMaxAddressLineIndex(); ii++) {
						sb.append(addr.getAddressLine(ii)).append(" ");
					}
				}
				Address address = addresses.get(0);
				sb.append(address.getAdminArea()).append(" ");
				sb.append(address.getLocality()).append(" ");
				sb.append(address.getThoroughfare()).append(" ");
				sb.append(address.getFeatureName());
				
			if (loadingBar.isLoading) {
				loadingBar.stop();
			}
			} else {
				if (loadingBar.isLoading) {
					loadingBar.stop();
				}
			}
		} catch (Exception e) {
			if (loadingBar.isLoading) {
				loadingBar.stop();
			}
		}
		
	}
	/**
	 * Required by LocationListener; status and provider changes are ignored.
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onProviderDisabled(String provider)	{
	}
}
