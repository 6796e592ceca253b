/*
 * The main screen of a radio-station app, with a bottom tab bar that decides what the screen
 * shows. Home, news, announcements and the TV list load as pages into one WebView, while the radio
 * and podcast tabs open other activities and close this one. At start the screen subscribes to a
 * push topic and, once READ_PHONE_STATE is granted, registers the device's ANDROID_ID with the
 * server. It saves the member index the server returns in shared preferences, and the later
 * subscribe, unsubscribe and list requests send it as IDX. The WebView client keeps http, https
 * and file links in the view and hands other schemes to installed apps, with fallbacks.
 */
package kr.or.selbeRel;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.or.selbeRel.widget.ListMainAdapter;
import kr.welrilia.playwithme.common.Dictionary;
import kr.welrilia.playwithme.common.Global;
import kr.welrilia.playwithme.common.HttpRequest;
import kr.welrilia.playwithme.common.LoadingBar;
import kr.welrilia.playwithme.common.MLog;
import kr.welrilia.playwithme.common.Util;

public class MainActivity extends Activity implements LocationListener {

	/**
	 * IMEI and device_unique_id are filled only after READ_PHONE_STATE is granted, either in
	 * loadIMEI or in onRequestPermissionsResult.
	 */
	String IMEI;
	String device_unique_id;
	private WebView webview;
	private ApplicationController appMain;
	private RadioActivity radioAct;
	private PodcastRssActivity podcast;
	private LoadingBar loadingBar;
	/**
	 * Set to true by the first back press that cannot go back in the WebView, and reset to false
	 * 2000 ms later by a posted Runnable.
	 */
	private boolean backFlag;
	private ListView listview;
	private TextView textSubject;
	private ListMainAdapter listMainAdapter;
	/**
	 * This is the same list object passed to the ListMainAdapter constructor, so
	 * setHttpRequestList clears and refills it in place rather than assigning a new list.
	 */
	private ArrayList<Dictionary> arrayList = new ArrayList<Dictionary>();
	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 0;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Called on every onCreate, including the self-restart after the permission grant.
		FirebaseMessaging.getInstance().subscribeToTopic("radio");

		// One loading bar is shared by WebView page loads and the program-list request, and each
		// path checks isLoading before showing or stopping it.
		loadingBar = new LoadingBar(MainActivity.this, "잠시만 기다려 주세요.", null);

		listview = (ListView) findViewById(R.id.listview);
		textSubject = (TextView) findViewById(R.id.text_subject);
		// Every bottom button goes to the one bottomButton listener, which branches on the view
		// id; btn_bottom1 starts selected, and init may change the selection.
		findViewById(R.id.btn_setting).setOnClickListener(topButton);
		findViewById(R.id.btn_bottom1).setOnClickListener(bottomButton);
		findViewById(R.id.btn_bottom1).setSelected(true);
		findViewById(R.id.btn_bottom2).setOnClickListener(bottomButton);
		findViewById(R.id.btn_bottom3).setOnClickListener(bottomButton);
		findViewById(R.id.btn_bottom4).setOnClickListener(bottomButton);
		findViewById(R.id.btn_bottom5).setOnClickListener(bottomButton);
		findViewById(R.id.btn_bottom6).setOnClickListener(bottomButton);

		// 웹뷰 설정
		webview = (WebView) findViewById(R.id.image_news);
		webview.setFocusable(false);
		// setWebview must run before init, because init may call loadURL at once and the page
		// needs the client, settings and loading-bar hooks already in place.
		setWebview();

		init();
		// Runs last, so the device registration request starts after the screen and the first page
		// load are set up.
		loadIMEI();
	}

	/**
	 * Reads the device ids and registers them when the permission is already granted. Otherwise it
	 * asks for the permission only when the system says no rationale is needed; in the rationale
	 * case nothing is requested or sent.
	 */
	public void loadIMEI() {

		// Check if the READ_PHONE_STATE permission is already available.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			// READ_PHONE_STATE permission has not been granted.
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
				// Phone state permission has not been granted yet. Request it directly.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
			}
		} else {
			// getDeviceId needs READ_PHONE_STATE, which is why it is reached only in the granted
			// branch.
			TelephonyManager mngr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
			IMEI = mngr.getDeviceId();

			device_unique_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Only the ANDROID_ID value goes to the server; IMEI is just stored in the field.
			setHttpRequestDevice(device_unique_id);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_READ_PHONE_STATE:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Same reads as the granted branch of loadIMEI, done here after the user
					// accepts the prompt.
					TelephonyManager mngr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
					IMEI = mngr.getDeviceId();

					device_unique_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
					setHttpRequestDevice(device_unique_id);
				}

				// Runs once the permission is granted: the activity restarts itself on tab "1" with
				// no transition animation, so init() runs again from the home page and the old
				// instance is finished. A refusal leaves this screen as it is.
				if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) break;
				Intent intent = new Intent(MainActivity.this, MainActivity.class);
				intent.putExtra("BOTTOM", "1");
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
				break;

		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 화면 초기화
	 */
	private void init() {

		textSubject.setText("하늘FM");

		String bottom;
		Intent intent = getIntent();
		bottom = intent.getStringExtra("BOTTOM");
		// A missing or empty BOTTOM extra, as on a normal launch, falls back to tab "1".
		if (bottom == null || bottom.isEmpty()) bottom = "1";

		// Tabs "1", "4" and "6" load a page into the WebView and mark their own button as
		// selected, while "2" and "3" start RadioActivity or PodcastRssActivity and finish this
		// one. Tab "5" either shows the TV page or first asks to stop audio that is playing.
		if ("1".equals(bottom)) {
			webview.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);

			findViewById(R.id.btn_bottom1).setSelected(true);
			findViewById(R.id.btn_bottom3).setSelected(false);
			findViewById(R.id.btn_bottom4).setSelected(false);
			findViewById(R.id.btn_bottom5).setSelected(false);
			findViewById(R.id.btn_bottom6).setSelected(false);

			loadURL("http://www.station.example");
		} else if ("2".equals(bottom)) {
			Intent intentRadio = new Intent(MainActivity.this, RadioActivity.class);
			startActivity(intentRadio);
			// A zero transition makes the hand-off look like a tab switch rather than a new
			// screen.
			overridePendingTransition(0, 0);
			finish();
		} else if ("3".equals(bottom)) {
			Intent intentRadio = new Intent(MainActivity.this, PodcastRssActivity.class);
			intentRadio.putExtra("RSS", "http://podcast.station.example/rss/station.php");
			startActivity(intentRadio);
			overridePendingTransition(0, 0);
			finish();
		} else if ("4".equals(bottom)) {
			listview.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);

			findViewById(R.id.btn_bottom1).setSelected(false);
			findViewById(R.id.btn_bottom3).setSelected(false);
			findViewById(R.id.btn_bottom4).setSelected(true);
			findViewById(R.id.btn_bottom5).setSelected(false);
			findViewById(R.id.btn_bottom6).setSelected(false);

			loadURL("http://www.station.example/bbs/board.php?bo_table=news");
		} else if ("5".equals(bottom)) {
			try {
				// On Lollipop and later the radio player is read from appMain, and on older
				// versions from radioAct; the podcast player is checked on both. Any exception is
				// printed and leaves the current tab showing.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (appMain.radio != null && appMain.radio.isPlaying()) {
						checkRadio();
					} else if (podcast.mPlayer != null && podcast.mPlayer.isPlaying()) {
						checkRadio();
					} else {
						showTV();
					}
				} else {
					if (radioAct.radio != null && radioAct.radio.isPlaying()) {
						checkRadio();
					} else if (podcast.mPlayer != null && podcast.mPlayer.isPlaying()) {
						checkRadio();
					} else {
						showTV();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("6".equals(bottom)) {
			listview.setVisibility(View.GONE);
			webview.setVisibility(View.VISIBLE);

			findViewById(R.id.btn_bottom1).setSelected(false);
			findViewById(R.id.btn_bottom3).setSelected(false);
			findViewById(R.id.btn_bottom4).setSelected(false);
			findViewById(R.id.btn_bottom5).setSelected(false);
			findViewById(R.id.btn_bottom6).setSelected(true);

			loadURL("http://www.station.example/bbs/board.php?bo_table=announce");
		}


		// 리스트 어텝터
		listMainAdapter = new ListMainAdapter(MainActivity.this, R.layout.row_main, arrayList, getApplication(), new ListMainAdapter.ListMinAdapterListener() {

			@Override
			public void imageShortClick(Dictionary dic, int position) {
				setHttpRequestScript(dic);
			}

			@Override
			public void imageCenterClick(Dictionary dic, int position) {

				// Category "1" is audio: when pci_audiokind is "1" the RSS URL is passed as RSS,
				// otherwise the audiokind value goes as RADIO. Any other category opens the same
				// activity with the VIDEO extra.
				if ("1".equals(dic.getString("pci_catgory"))) {
					MLog.e("test", "pci_catgory  1");

					Intent intentRadio = new Intent(MainActivity.this, PodcastRssActivity.class);
					intentRadio.putExtra("PCIIDX", dic.getString("pci_idx"));

					if ("1".equals(dic.getString("pci_audiokind"))) {
						intentRadio.putExtra("RSS", dic.getString("pci_rss_url"));
					} else {
						intentRadio.putExtra("RADIO", dic.getString("pci_audiokind"));
					}

					startActivity(intentRadio);

				} else {
					MLog.e("test", "pci_catgory  2");
					Intent intentShort = new Intent(MainActivity.this, PodcastRssActivity.class);
					intentShort.putExtra("PCIIDX", dic.getString("pci_idx"));
					intentShort.putExtra("VIDEO", dic.getString("pci_videokind"));
					startActivity(intentShort);
				}

			}

			@Override
			public void imageClearClick(Dictionary dic, int position) {
				setHttpRequestDel(dic);
			}

		});
		listview.setAdapter(listMainAdapter);
	}

	/**
	 * Opens SettingActivity; no result is expected from it.
	 */
	private View.OnClickListener topButton = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int iID = v.getId();

			if (R.id.btn_setting == iID) {
				// 설정
				Intent intentSetting = new Intent(MainActivity.this, SettingActivity.class);
				startActivity(intentSetting);
			}
		}
	};

	/**
	 * Follows the same tab mapping as init, but also clears btn_bottom2 and is driven by the
	 * clicked view id instead of the BOTTOM extra.
	 */
	private View.OnClickListener bottomButton = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int iID = v.getId();

			if (R.id.btn_bottom1 == iID) {
				webview.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);

				findViewById(R.id.btn_bottom1).setSelected(true);
				findViewById(R.id.btn_bottom2).setSelected(false);
				findViewById(R.id.btn_bottom3).setSelected(false);
				findViewById(R.id.btn_bottom4).setSelected(false);
				findViewById(R.id.btn_bottom5).setSelected(false);
				findViewById(R.id.btn_bottom6).setSelected(false);

				loadURL("http://www.station.example");

			} else if (R.id.btn_bottom2 == iID) {

				Intent intentRadio = new Intent(MainActivity.this, RadioActivity.class);
				startActivity(intentRadio);
				overridePendingTransition(0, 0);
				finish();

			} else if (R.id.btn_bottom3 == iID) {

				// The list is made visible and tab 3 selected, then this activity finishes
				// straight away as PodcastRssActivity takes over.
				listview.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);

				findViewById(R.id.btn_bottom1).setSelected(false);
				findViewById(R.id.btn_bottom2).setSelected(false);
				findViewById(R.id.btn_bottom3).setSelected(true);
				findViewById(R.id.btn_bottom4).setSelected(false);
				findViewById(R.id.btn_bottom5).setSelected(false);
				findViewById(R.id.btn_bottom6).setSelected(false);

				Intent intentRadio = new Intent(MainActivity.this, PodcastRssActivity.class);
				intentRadio.putExtra("RSS", "http://podcast.station.example/rss/station.php");
				startActivity(intentRadio);
				overridePendingTransition(0, 0);
				finish();

			} else if (R.id.btn_bottom4 == iID) {

				listview.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);

				findViewById(R.id.btn_bottom1).setSelected(false);
				findViewById(R.id.btn_bottom2).setSelected(false);
				findViewById(R.id.btn_bottom3).setSelected(false);
				findViewById(R.id.btn_bottom4).setSelected(true);
				findViewById(R.id.btn_bottom5).setSelected(false);
				findViewById(R.id.btn_bottom6).setSelected(false);

				loadURL("http://www.station.example/bbs/board.php?bo_table=news");

			} else if (R.id.btn_bottom5 == iID) {

				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						// The TV page shows only when neither player is playing. For example, if
						// the radio is stopped but the podcast is playing, the inner else reaches
						// checkRadio and the user is asked first.
						if (appMain.radio == null || !appMain.radio.isPlaying()) {
							if (podcast.mPlayer == null) {
								showTV();
							} else if (!podcast.mPlayer.isPlaying()) {
								showTV();
							} else {
								checkRadio();
							}
						} else {
							checkRadio();
						}
					} else {
						if (radioAct.radio == null || !radioAct.radio.isPlaying()) {
							if (podcast.mPlayer == null) {
								showTV();
							} else if (!podcast.mPlayer.isPlaying()) {
								showTV();
							} else {
								checkRadio();
							}
						} else {
							checkRadio();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}


			} else if (R.id.btn_bottom6 == iID) {

				listview.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);

				findViewById(R.id.btn_bottom1).setSelected(false);
				findViewById(R.id.btn_bottom2).setSelected(false);
				findViewById(R.id.btn_bottom3).setSelected(false);
				findViewById(R.id.btn_bottom4).setSelected(false);
				findViewById(R.id.btn_bottom5).setSelected(false);
				findViewById(R.id.btn_bottom6).setSelected(true);

				loadURL("http://www.station.example/bbs/board.php?bo_table=announce");

			}
		}
	};

	/**
	 * Shows the WebView with only tab 5 selected and loads the TV list page; it is reached
	 * directly or after checkRadio's confirm.
	 */
	private void showTV() {
		listview.setVisibility(View.GONE);
		webview.setVisibility(View.VISIBLE);

		findViewById(R.id.btn_bottom1).setSelected(false);
		findViewById(R.id.btn_bottom3).setSelected(false);
		findViewById(R.id.btn_bottom4).setSelected(false);
		findViewById(R.id.btn_bottom5).setSelected(true);
		findViewById(R.id.btn_bottom6).setSelected(false);

		loadURL("http://www.station.example/bbs/tv-list.php");
	}

	/**
	 * Asks before leaving for the TV page while audio plays. Cancel leaves everything as it is,
	 * and confirm stops any playing player, removes its notification and then calls showTV.
	 */
	private void checkRadio() {

		// 재생 중인 방송을 중단할지 묻고, 확인 시 재생을 멈춘 뒤 TV 화면으로 이동
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		// setCancelable(false) means back or an outside tap cannot dismiss the dialog, so one of
		// the two buttons must be chosen.
		builder.setMessage("TV 채널로 이동하시면 듣고 계시던 방송은 중단이 됩니다. 그렇게 하시겠습니까?").setCancelable(false).setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				try {
					// Mirrors the version split in the tab 5 check. Newer versions call onStop on
					// appMain.radio and older ones call pause on radioAct.radio, and both cancel
					// notification 100.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						if (appMain.radio != null) {
							if (appMain.radio.isPlaying()) {
								appMain.radio.onStop();
								NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
								notificationManager.cancel(100);
							}
						}
					} else {
						if (radioAct.radio != null) {
							if (radioAct.radio.isPlaying()) {
								radioAct.radio.pause();
								NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
								notificationManager.cancel(100);
							}
						}
					}

					// The podcast player is checked on every version, and its notification is
					// cancelled under id 99.
					if (podcast.mPlayer != null) {
						if (podcast.mPlayer.isPlaying()) {
							podcast.mPlayer.onStop();
							NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							notificationManager.cancel(99);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// showTV sits outside the try, so the TV page loads even when stopping a player
				// threw.
				showTV();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 기기고유번호 저장
	 *
	 * @param device
	 */
	private void setHttpRequestDevice(String device) {

		String url = "http://app.station.example/mobile_station/" + "set_member_add.php?DEVICE=" + device;
		MLog.e("test", "setHttpRequestDevice  :  " + url);

		new HttpRequest(new HttpRequest.HttpRequestListener() {

			@Override
			public void httpRequestError() {
				httpRequestErrorMsg();
			}

			@Override
			public void getRequestData(ArrayList<Dictionary> dicArray, boolean isEnd) {

				if (dicArray != null && dicArray.size() > 0) {
					MLog.e("test", "mm_idx  :  " + dicArray.get(0).getString("mm_idx"));
					MLog.e("test", "mm_idx_dup  :  " + dicArray.get(0).getString("mm_idx_dup"));

					// For example, result "true" saves mm_idx, and any other result such as
					// "false" saves mm_idx_dup.
					if ("true".equals(dicArray.get(0).getString("result"))) {
						Util.saveSharedPreferences_string(MainActivity.this, Global.SHARED_IDX, dicArray.get(0).getString("mm_idx"));
					} else {
						Util.saveSharedPreferences_string(MainActivity.this, Global.SHARED_IDX, dicArray.get(0).getString("mm_idx_dup"));
					}

				}
			}
		}, url, "list");
	}

	/**
	 * 스크립트 저장
	 */
	private void setHttpRequestScript(Dictionary dic) {
		// Builds the query as IDX=<saved member index>&PCIIDX=<the row's pci_idx>; values are
		// appended as they are, without encoding.
		StringBuffer buffer = new StringBuffer();
		buffer.append("IDX").append("=").append(Util.loadSharedPreferences(this, Global.SHARED_IDX)).append("&");
		buffer.append("PCIIDX").append("=").append(dic.getString("pci_idx"));

		String url = "http://app.station.example/mobile_station/" + "set_script_add.php?" + buffer.toString();

		new HttpRequest(new HttpRequest.HttpRequestListener() {

			@Override
			public void httpRequestError() {
				httpRequestErrorMsg();
			}

			@Override
			public void getRequestData(ArrayList<Dictionary> dicArray, boolean isEnd) {

				// Only a first row with result "true" shows the toast and reloads the list; an
				// empty or failed reply does nothing visible.
				if (dicArray != null && dicArray.size() > 0 && "true".equals(dicArray.get(0).getString("result"))) {
					Util.toast(MainActivity.this, "구독이 추가 되었습니다.", Toast.LENGTH_LONG);
					setHttpRequestList();
				}
			}
		}, url, "list");
	}

	/**
	 * 스크립트 삭제
	 */
	private void setHttpRequestDel(Dictionary dic) {
		// The same pattern as setHttpRequestScript, but it keys the removal on the row's sc_idx
		// and calls the delete endpoint.
		StringBuffer buffer = new StringBuffer();
		buffer.append("IDX").append("=").append(Util.loadSharedPreferences(this, Global.SHARED_IDX)).append("&");
		buffer.append("SCIDX").append("=").append(dic.getString("sc_idx"));

		String url = "http://app.station.example/mobile_station/" + "set_script_del.php?" + buffer.toString();

		new HttpRequest(new HttpRequest.HttpRequestListener() {

			@Override
			public void httpRequestError() {
				httpRequestErrorMsg();
			}

			@Override
			public void getRequestData(ArrayList<Dictionary> dicArray, boolean isEnd) {

				if (dicArray != null && dicArray.size() > 0 && "true".equals(dicArray.get(0).getString("result"))) {
					Util.toast(MainActivity.this, "구독해지가 되었습니다", Toast.LENGTH_LONG);
					setHttpRequestList();
				}
			}
		}, url, "list");

	}

	/**
	 * 신규 스크립트 리스트 확인
	 */
	private void setHttpRequest() {

		// Sends the saved member index and the stored push registration id and reads the count
		// field of the first row. It is called from every onResume.
		StringBuffer buffer = new StringBuffer();
		buffer.append("IDX").append("=").append(Util.loadSharedPreferences(this, Global.SHARED_IDX)).append("&");
		buffer.append("DIV").append("=").append(Util.loadSharedPreferences(this, Global.PUSH_REGISTRATION_ID));

		String url = "http://app.station.example/mobile_station/" + "xml_new_script_list.php?" + buffer.toString();
		MLog.e("test", "setHttpRequest  :  " + url);

		new HttpRequest(new HttpRequest.HttpRequestListener() {

			@Override
			public void httpRequestError() {
				httpRequestErrorMsg();
			}

			@Override
			public void getRequestData(ArrayList<Dictionary> dicArray, boolean isEnd) {

				if (dicArray != null && dicArray.size() > 0) {
					String count = dicArray.get(0).getString("count");

					if ("0".equals(count)) {

					}
				}
			}
		}, url, "list");
	}

	/**
	 * 웹뷰 설정
	 */
	public void setWebview() {
		webview.getSettings().setJavaScriptEnabled(true); // 화면에 표시되는
														   // 웹사이트의 경우,
														   // 자바스크립트의 실행이
														   // 불가피한 경우가 있음
		// This is to enable flash
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);

		// Scale webview to fit screen
		webview.getSettings().setUseWideViewPort(true);
		// 컨텐츠가 웹뷰보다 클 경우 스크린 크기에 맞게 조정
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 자바 스크립트가 window.open()을 사용할 수 있도록 설정
		webview.getSettings().setSaveFormData(true);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(false);

		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(true);

		webview.getSettings().setDefaultTextEncodingName("EUC-KR");
		// 웹뷰로 불러오는 페이지의 인코딩 방식을 지정

		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);

		// Together with setJavaScriptCanOpenWindowsAutomatically(true), this sends window.open
		// calls from pages to the onCreateWindow handler below.
		webview.getSettings().setSupportMultipleWindows(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 기본 캐시 정책 사용
		webview.setInitialScale(1);

		// loadURL overwrites this user agent with its own value before each load it issues.
		webview.getSettings().setUserAgentString("Android Webview");

		// chrome client and client
		webview.setWebChromeClient(new WebChromeClient() {

			// Makes a new WebView, adds it as a child of the requesting view, and passes it back
			// through the WebViewTransport carried in resultMsg.obj. sendToTarget then lets the
			// new window load, and returning true marks the window as created.
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

				WebView childView = new WebView(MainActivity.this);
				view.addView(childView);

				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(childView);
				resultMsg.sendToTarget();
				return true;
			}
		});

		// WebViewClient를 반드시 설정 (to avoid open app / chrome on blah blah)
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.e("test", "onPageStarted  :  " + url);
				// The isLoading check keeps the bar from being shown twice when redirects fire
				// onPageStarted again before onPageFinished.
				if (!loadingBar.isLoading) {
					loadingBar.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.e("test", "onPageFinished  :  " + url);
				super.onPageFinished(view, url);
				if (loadingBar.isLoading) {
					loadingBar.stop();
				}
			}

			// Both overloads route to handleUri; this String form serves older API levels and the
			// WebResourceRequest form serves N and later.
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				return handleUri(view, uri);
			}

			@TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				final Uri uri = request.getUrl();
				return handleUri(view, uri);
			}

			// Returns false so the WebView loads http, https and file URLs itself. Any other
			// scheme is treated as an intent URI and launched, and it returns true when the app
			// handled the link.
			private boolean handleUri(WebView view, final Uri uri) {
				Log.i("webView", "Uri =" + uri);
				final String scheme = uri.getScheme();

				if (scheme.toLowerCase().startsWith("http") || scheme.toLowerCase().startsWith("https") || scheme.toLowerCase().startsWith("file")) { // http,
					return false;
				}

				Intent intent = null;
				try {
					// Adding CATEGORY_BROWSABLE and clearing the component and selector restricts
					// the launch to activities that accept browsable links, instead of a component
					// named inside the URI.
					intent = Intent.parseUri(uri.toString(), 0);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// doFallback may load a fallback URL or open the store page, but its result is
					// ignored here and handleUri still returns true.
					doFallback(view, intent);
				} catch (URISyntaxException e) {
					// parseUri threw before intent was assigned, so intent is still null here,
					// doFallback returns false, and the WebView tries the URL itself.
					return doFallback(view, intent);
				}
				return true;
			}

			// Tries the browser_fallback_url extra first, then a store page for the intent's
			// package. It returns false when the intent is null or has neither value.
			public boolean doFallback(WebView view, final Intent intent) {
				if (intent == null) {
					return false;
				}

				final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
				if (fallbackUrl != null) {
					view.loadUrl(fallbackUrl);
					return true;
				}

				final String packageName = intent.getPackage();
				if (packageName != null) {
					// Builds a market details URI for the package named in the intent.
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
					startActivity(marketIntent);
					return true;
				}
				return false;
			}

			// This older error callback also stops the loading bar, so a failed load does not
			// leave it spinning.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.d("webView", " :: onReceivedError() :: errorCode = " + errorCode + ", description = " + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				if (loadingBar.isLoading) {
					loadingBar.stop();
				}
			}

			// These newer callbacks only log and then defer to the default WebViewClient
			// behaviour.
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				Log.d("webView", " :: onReceivedError() :: error = " + error + ", error.getErrorCode = " + error.getErrorCode() + ", error.getDescription = " + error.getDescription());
				super.onReceivedError(view, request, error);
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				Log.d("webView", " :: onReceivedHttpError() :: errorResponse = " + errorResponse + ", errorResponse.getStatusCode = " + errorResponse.getStatusCode());
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Log.d("webView", " :: onReceivedSslError() :: SslError = " + error);
				// The default WebViewClient implementation cancels the load when a certificate
				// error is reported.
				super.onReceivedSslError(view, handler, error);
			}

		});
	}

	/**
	 * Every page load in this screen goes through here. It sends a Radios-app-version header, sets
	 * the user agent and gives the WebView focus before loading.
	 */
	public void loadURL(String url) {

		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Radios-app-version", "android/1.0");

		webview.getSettings().setUserAgentString("android/1.0");

		webview.requestFocus();

		webview.loadUrl(url, extraHeaders);
	}

	/**
	 * 팟캐스팅 및 생방송 프로그램 리스트 쿼리
	 */
	private void setHttpRequestList() {
		// The bar is shown before the request, and stopped in getRequestData or in
		// httpRequestErrorMsg.
		loadingBar.show();
		String url = "http://app.station.example/mobile_station/" + "xml_pod_list.php?IDX=" + Util.loadSharedPreferences(this, Global.SHARED_IDX);
		MLog.e("test", "setHttpRequestList  :  " + url);

		new HttpRequest(new HttpRequest.HttpRequestListener() {

			@Override
			public void httpRequestError() {
				httpRequestErrorMsg();
			}

			@Override
			public void getRequestData(ArrayList<Dictionary> dicArray, boolean isEnd) {
				if (loadingBar.isLoading) {
					loadingBar.stop();
				}
				// The old rows are always cleared, so a null or empty reply leaves the list empty
				// rather than stale.
				if (arrayList.size() > 0) {
					arrayList.clear();
				}

				if (dicArray != null && dicArray.size() > 0) {
					for (Dictionary dic : dicArray) {
						arrayList.add(dic);
					}
				}

				// Asks the adapter to redraw after arrayList has been refilled.
				listMainAdapter.notifyDataSetChanged();
			}
		}, url, "list");
	}

	/**
	 * Shared failure path for every HttpRequest in this screen: it stops the loading bar and,
	 * unless the activity is finishing, shows a retry notice.
	 */
	private void httpRequestErrorMsg() {
		if (loadingBar.isLoading) {
			loadingBar.stop();
		}
		if (!isFinishing()) {
			Util.showDialog(this, "알림", "인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.", null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resumes the WebView that onPause paused and checks for new scripts on each return to the
		// screen.
		webview.onResume();
		setHttpRequest();
	}

	@Override
	public void onPause() {
		super.onPause();
		webview.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * [ BACK KEY EVENT ] - 두번 클릭 시 프로그램 종료 기능
	 */
	@Override
	public void onBackPressed() {

		// Back first walks the visible WebView's history; only when it cannot go back does the
		// two-press exit logic run.
		if (webview.canGoBack() && webview.getVisibility() == WebView.VISIBLE) {
			webview.goBack(); // 웹뷰 상태에서 뒤로가기 버튼 누를 시 - 이전 페이지 이동 기능
		} else {
			// For example, a first press shows the toast and sets backFlag; a second press within
			// 2000 ms finishes the activity, while a press after that shows the toast again.
			if (backFlag) { // <- 처음 1회는 false, 2회는 true
				finish();
			} else {
				Util.toast(this, "뒤로가기를 한번더 누르면 종료됩니다.", Toast.LENGTH_LONG);
				backFlag = true;
				Handler han = new Handler();
				han.postDelayed(new Runnable() {
					@Override
					public void run() {
						backFlag = false;
					}
				}, 2000);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the program list for request code 100, but only while tab 3 is selected.
		switch (requestCode) {
			case 100:
				if (findViewById(R.id.btn_bottom3).isSelected()) {
					setHttpRequestList();
				}
				break;
		}
	}

	/**
	 * The LocationListener callbacks have empty bodies, so location updates change nothing on this
	 * screen.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Shows the given string as the message of a dialog that cannot be cancelled, with one confirm
	 * button that only closes it.
	 */
	private void showHTML(String html) {

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setMessage(html).setCancelable(false).setNegativeButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

}
