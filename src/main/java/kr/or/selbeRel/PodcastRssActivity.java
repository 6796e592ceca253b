/*
 * Loads an RSS podcast feed named by the launching intent, lists its episodes and streams the one
 * the user taps, with a play/pause/volume bar, a seek bar and a status-bar notification with its
 * own controls. The HTTP callback fills ListViewAdapter, a row tap hands the episode's guid to
 * setMediaPlayer, and the player's callbacks drive the time labels, seek bar, loading bar and
 * notification. The player and the selected row are static, so they outlive this activity and are
 * shared with NotiBroadCastReceiver, which answers the notification buttons without an activity
 * instance. Notification id 99 is posted by setNotificationPlay and the receiver, and cancelled on
 * pause, close or leaving for the TV tab.
 */
package kr.or.selbeRel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import kr.or.selbeRel.model.itemPodcast;
import kr.welrilia.playwithme.common.Dictionary;
import kr.welrilia.playwithme.common.HttpRequest;
import kr.welrilia.playwithme.common.LoadingBar;
import kr.welrilia.playwithme.common.Util;
import kr.welrilia.playwithme.common.sMediaPlayer;

public class PodcastRssActivity extends Activity {
	/**
	 * SCREEN_ORIENTATION_SENSOR_PORTRAIT exists only from Gingerbread on, so older devices get the
	 * fixed portrait value instead.
	 */
	private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
			? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	
	/**
	 * Static so the highlighted row outlives this instance; -1 means nothing selected. The feed
	 * reload matches this index to find the episode that is already playing, in the feed
	 * SelectedRss only.
	 */
	public static int SelectedIndex = -1; 
	/**
	 * Feed URL that SelectedIndex belongs to; compared with RSS so that a row with the same index
	 * in another feed is not treated as the playing episode.
	 */
	public static String SelectedRss;
	private boolean fullscreen;
	private Button play;
	private Button pause;
	private Button volume;
	private Button volumeOff;
	private SeekBar mSeekBar;
	private TextView timeStartTxt;
	private TextView timeEndTxt;
	private LoadingBar loadingBar;
	private ImageView imageThum;
	private TextView textPodDesc;
	/**
	 * Static so NotiBroadCastReceiver and later instances of this screen reach the same player;
	 * setMediaPlayer is the only place that replaces it, and it releases the old one first.
	 */
	public static sMediaPlayer mPlayer;
	private LinearLayout volumeLinear;
	private boolean listtouch = false;
	/**
	 * Playback offset to seek to once the next player has loaded; -1 means start from the
	 * beginning, and loadingComplete resets it to -1 after seeking.
	 */
	private int positionPlay = -1;
	private String pciIdx;
	private String videoKind;
    private String radioKind;
	/**
	 * Feed URL from the "RSS" extra, set in init before the feed request and used in every
	 * selection comparison.
	 */
	private String RSS;
	
	ListViewAdapter adapterRSS;
	ListView listview;
	
	private ApplicationController mainAct;
	private RadioActivity radioAct; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_podcast_rss);
		
		// Stops radio playback started from another screen and removes its notification before the
		// podcast can play; any exception is printed and ignored so the screen still finishes
		// loading.
		try {
			// Lollipop and later use the player held by ApplicationController, older versions the
			// one held by RadioActivity; the newer path stops it, the older one only pauses it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				if (mainAct.radio != null && mainAct.radio.isPlaying()) {
					mainAct.radio.onStop();
			        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			        notificationManager.cancel(100);
				}
			}
			else{
				if (radioAct.radio != null && radioAct.radio.isPlaying()) {
					radioAct.radio.pause();
					NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					notificationManager.cancel(100);
				}
			}
				
		
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Non-cancelable, so the user cannot dismiss it while the feed or the stream is loading;
		// the feed callback, the error path and the player callbacks stop it.
		loadingBar = new LoadingBar(PodcastRssActivity.this, "잠시만 기다려 주세요.", null);
		loadingBar.setCancelable(false);
		
		findViewById(R.id.btn_setting).setOnClickListener(topClick);
		findViewById(R.id.btn_share).setOnClickListener(bottomClick);
		
		volumeLinear = (LinearLayout) findViewById(R.id.volume_linear);
		
		play = (Button) findViewById(R.id.play);
		pause = (Button) findViewById(R.id.pause);
		volume = (Button) findViewById(R.id.volume);
		volumeOff = (Button) findViewById(R.id.volume_off);
		
		mSeekBar = (SeekBar) findViewById(R.id.seekvolumn);
		
		timeStartTxt = (TextView) findViewById(R.id.txt_media_time_start);
		timeEndTxt = (TextView) findViewById(R.id.txt_media_time_end);
		imageThum = (ImageView) findViewById(R.id.image_thum);
		textPodDesc = (TextView) findViewById(R.id.textPodDesc);
		
		// 하단 6개 버튼 등록
		findViewById(R.id.btn_bottom1).setOnClickListener(TabbarClick);
		findViewById(R.id.btn_bottom2).setOnClickListener(TabbarClick);
		findViewById(R.id.btn_bottom3).setOnClickListener(TabbarClick);
		findViewById(R.id.btn_bottom4).setOnClickListener(TabbarClick);
		findViewById(R.id.btn_bottom5).setOnClickListener(TabbarClick);
		findViewById(R.id.btn_bottom6).setOnClickListener(TabbarClick);
		
		// Created empty; rows arrive only when the feed request in init returns.
		adapterRSS = new ListViewAdapter();
		
		// 리스트뷰 참조 및 Adapter달기
		listview = (ListView) findViewById(R.id.rsslist);
		listview.setAdapter(adapterRSS);
		listview.setItemsCanFocus(true);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// 리스트 아이템이 클릭 될 때 호출되는 콜백리스너 등록
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id)
            {
            	// Tapping the row that is already selected in the same feed does nothing, so the
            	// episode is not restarted. Example: SelectedIndex 2 in feed A, tap row 2 in feed
            	// A, nothing happens; the same tap while viewing feed B changes the selection and
            	// starts playback.
            	if(SelectedIndex != position || !TextUtils.equals(RSS, SelectedRss)) {
                	SelectedIndex = position;
                	SelectedRss = RSS;
                	// The rows' grey highlight comes from getView comparing SelectedIndex and
                	// SelectedRss, not from this checked state.
                	listview.setItemChecked(position, true);
                	
                	itemPodcast item = (itemPodcast) parent.getItemAtPosition(position);
                    textPodDesc.setText(item.getDescription());
                    // The item's urlPlay holds the RSS guid, which is used as the stream address.
                    setMediaPlayer(item.getUrlPlay());
            	}
            }
        });
		
		// Runs after every view and listener above exists, since init starts the feed request
		// whose callback fills the adapter.
		init();
	}
	
	private void init() {
		findViewById(R.id.btn_bottom3).setSelected(true);
		
		Intent intent = getIntent();
		// PCIIDX is forwarded as RTIDX when the board screen is opened; the other extras are only
		// stored.
		pciIdx = intent.getStringExtra("PCIIDX");
		videoKind = intent.getStringExtra("VIDEO");
        radioKind = intent.getStringExtra("RADIO");
		RSS = intent.getStringExtra("RSS");
		
		setHttpRequestRSS(RSS);
		
		// 컨트롤러 버튼, 슬라이드 심크바의 클릭리스너 등록
		play.setOnClickListener(seekBarClick);
		pause.setOnClickListener(seekBarClick);
		volume.setOnClickListener(seekBarClick);
		volumeOff.setOnClickListener(seekBarClick);
		// Only onStopTrackingTouch seeks, so the player moves once when the drag ends rather than
		// on every progress step; the other two callbacks are left empty on purpose.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				// 사용자가 SeekBar를 드래그 했다가 멈췄을 때 호출된다.
				if (mPlayer != null && mSeekBar != null) {
					mPlayer.onMove(mSeekBar.getProgress());
				}
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) { }
			@Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
		});
	}
	
	/**
	 * Handles the four playback buttons; each one swaps itself with its partner (play with pause,
	 * volume with volume_off) so only one of each pair shows at a time.
	 */
	private View.OnClickListener seekBarClick = new View.OnClickListener() {
		public void onClick(View v) {
			int iID = v.getId();
			if(R.id.play == iID) {
				if(mPlayer != null) {
					play.setVisibility(View.GONE);
					pause.setVisibility(View.VISIBLE);
					
					mPlayer.onPlay();
					// Posts the notification again so its controls reappear after a pause removed
					// it.
					setNotificationPlay();
				} else {
					Util.toast(PodcastRssActivity.this, "플레이할 팟캐스트를 선택해 주세요", Toast.LENGTH_LONG);
				}
			} else if(R.id.pause == iID) {
				if(mPlayer != null) {
					play.setVisibility(View.VISIBLE);
					pause.setVisibility(View.GONE);
					
					mPlayer.onPause();
					NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					// Removes the player notification posted under id 99, leaving pause state
					// visible only in the activity.
					notificationManager.cancel(99);
				}
			} else if(R.id.volume == iID) {
				if(mPlayer != null) {
					// VOLUME_OFF mutes; the volume_off button restores VOLUME_ON.
					mPlayer.setVolume(mPlayer.VOLUME_OFF);
					volume.setVisibility(View.GONE);
					volumeOff.setVisibility(View.VISIBLE);
				}
			} else if(R.id.volume_off == iID) {
				if(mPlayer != null) {
					mPlayer.setVolume(mPlayer.VOLUME_ON);
					volume.setVisibility(View.VISIBLE);
					volumeOff.setVisibility(View.GONE);
				}
			}
		}
	};
	
	//Click Listener
	private View.OnClickListener topClick = new View.OnClickListener() {
		public void onClick(View v) {
			int iID = v.getId();
			if(R.id.btn_setting == iID) {
				Intent intentSetting = new Intent(PodcastRssActivity.this, SettingActivity.class);
				startActivity(intentSetting);
			}
		}
	};
	
	/**
	 * Opens the share chooser; option 0 opens the Facebook URL and option 1 the Twitter URL, and
	 * any other index returned by the dialog goes to the KakaoTalk link in sendAppData.
	 */
	private View.OnClickListener bottomClick = new View.OnClickListener() {
		public void onClick(View v) {
			int iID = v.getId();
			if(R.id.btn_chart == iID) {
				Intent intentChart = new Intent(PodcastRssActivity.this, ChartActivity.class);
				startActivity(intentChart);
			} else if(R.id.btn_board == iID) {
				Intent intentBoard = new Intent(PodcastRssActivity.this, BoardActivity.class);
				intentBoard.putExtra("RTIDX", pciIdx);
				// KIND "1" goes to the board screen together with the PCIIDX value as RTIDX.
				intentBoard.putExtra("KIND", "1");
				startActivity(intentBoard);
			} else if(R.id.btn_share == iID) {
				String[] listShare = { "Facebook", "Twitter" };
				Util.dialogOption(PodcastRssActivity.this, "공유하기", null, listShare, 0, new Util.DialogOptionCallback() {
					@Override public void onSelected(int idx) {
						if(idx == 0) {
							Intent intentFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse(constant.FACEBOOK_URL));

				            startActivity(intentFacebook);
						} else if(idx == 1) {
							Intent intentTwitter = new Intent(Intent.ACTION_VIEW, Uri.parse(constant.TWITTER_URL));
		            		startActivity(intentTwitter);
						} else {
							sendAppData();
						}
					}

					@Override public void onPositiveBotton(int idx) { }
					@Override public void onCancel() { }
				});
			}
		}
	};
	
	/**
	 * Each bottom tab except this screen's own (bottom3) opens its target and finishes this
	 * activity with no transition animation, so tabs replace one another instead of stacking up.
	 */
	private View.OnClickListener TabbarClick = new View.OnClickListener() {
		public void onClick(View v) {
			int iID = v.getId();
			if (R.id.btn_bottom1 == iID) {
				Intent intentMain1 = new Intent(PodcastRssActivity.this, MainActivity.class);
				intentMain1.putExtra("BOTTOM", "1");
				startActivity(intentMain1);
				
				overridePendingTransition(0, 0);
				finish();
			} else if (R.id.btn_bottom2 == iID) {
				Intent intentRadio = new Intent(PodcastRssActivity.this, RadioActivity.class);
				startActivity(intentRadio);
				
				overridePendingTransition(0, 0);
				finish();
			} else if (R.id.btn_bottom3 == iID) {
				// 현재 화면
			} else if (R.id.btn_bottom4 == iID) {
				Intent intentMain4 = new Intent(PodcastRssActivity.this, MainActivity.class);
				intentMain4.putExtra("BOTTOM", "4");
				startActivity(intentMain4);
				
				overridePendingTransition(0, 0);
				finish();
			} else if (R.id.btn_bottom5 == iID) {
				// The TV tab asks for confirmation first only when an episode is actually playing;
				// otherwise it moves at once.
				if(mPlayer != null && mPlayer.isPlaying()) {
					checkPlayer();
				} else {
					moveTVChannel();
				}
			} else if (R.id.btn_bottom6 == iID) {
				Intent intentMain4 = new Intent(PodcastRssActivity.this, MainActivity.class);
				intentMain4.putExtra("BOTTOM", "6");
				startActivity(intentMain4);
				
				overridePendingTransition(0, 0);
				finish();
			}
		};
	};
	
	/**
	 * Requests the feed at url, passing "item" to HttpRequest; each returned Dictionary is read by
	 * RSS element names such as title, pubDate, itunes:summary, itunes:duration and guid.
	 */
	private void setHttpRequestRSS(String url) {
		loadingBar.show();
		
		new HttpRequest(new HttpRequest.HttpRequestListener() {
			@Override
			public void httpRequestError() {
				httpRequestErrorMsg();
			}

			@Override
			public void getRequestData(ArrayList<Dictionary> dicArray, boolean isError) {
				// Stops the loading bar before the list is built, whether or not items came back.
				if(loadingBar.isLoading) loadingBar.stop();
				
				int index = 0;
				String playUrl = "";
				String strDesc = "";

				if(dicArray != null && dicArray.size() > 0) {
					for(Dictionary dic : dicArray) {
						String date = dic.getString("pubDate");
						
						// Parses the RFC 822 style pubDate with the English locale so weekday and
						// month names parse on any device locale, then shows it as two-digit year,
						// month and day separated by dots.
						SimpleDateFormat oldFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
						SimpleDateFormat newFormat = new SimpleDateFormat("yy.MM.dd");
						try {
							Date parsedDate = oldFormat.parse(dic.getString("pubDate"));							
							date = newFormat.format(parsedDate);
						} catch (ParseException e) {
							// On a parse failure the row keeps the raw pubDate text.
							Log.e("Tag", e.toString()); 
						}
						
						adapterRSS.addItem(
								dic.getString("title"),
								dic.getString("itunes:summary"),
								dic.getString("itunes:duration"),
								date,
								dic.getString("guid"));
						
						// While the list is built, remembers the guid and summary of the row that
						// matches the playing selection in this same feed.
						if(index == SelectedIndex && TextUtils.equals(RSS, SelectedRss) && mPlayer != null && mPlayer.isPlaying()){
							playUrl = dic.getString("guid");
							strDesc = dic.getString("itunes:summary");
						}
						index++;
					}
					// addItem only appends to the list, so the ListView is refreshed once after
					// all rows are in.
					adapterRSS.notifyDataSetChanged();
					// Reopening the feed that is already playing captures the current offset,
					// recreates the player for the same episode, and lets loadingComplete seek
					// back to that offset.
					if(TextUtils.equals(RSS, SelectedRss) && mPlayer != null && mPlayer.isPlaying()){
						positionPlay = mPlayer.getCurrentPosition();
						textPodDesc.setText(strDesc);
                        setMediaPlayer(playUrl);
					}
				}else{
					Util.toast(PodcastRssActivity.this,"팟캐스트 목록이 존재하지 않습니다.", Toast.LENGTH_LONG);
					// An empty or missing feed also stops any episode that is still playing.
					if(mPlayer != null && mPlayer.isPlaying()){
						mPlayer.onStop();
					}
				}
			}
		}, url, "item");
	}
	
	/**
	 * Also checks isFinishing so no dialog is shown on an activity that is closing, which would
	 * fail.
	 */
	private void httpRequestErrorMsg() {
		if(loadingBar.isLoading) loadingBar.stop();
		if(!isFinishing()) Util.showDialog(PodcastRssActivity.this, "알림", "인터넷 환경이 불안정 합니다.\r\n 다시 시도해 주세요.", null);
	}
	
	/**
	 * Builds the custom notification from noti_music_player: tapping the thumbnail opens
	 * RadioActivity, and close, play and pause send the three broadcasts handled by
	 * NotiBroadCastReceiver.
	 */
	private void setNotificationPlay() {
		RemoteViews mRemote =  new RemoteViews( getPackageName(),R.layout.noti_music_player);
		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
        										.setSmallIcon(R.drawable.ic_launcher)
                                                .setTicker(constant.APP_TITLE)
                                                .setAutoCancel(true)
                                                .setContent(mRemote);
        
        //기본 Activity to show when the thumbnail is clicked in the status bar
		Intent intent = new Intent(PodcastRssActivity.this, RadioActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// FLAG_UPDATE_CURRENT lets later posts replace the extras of the existing PendingIntent
		// instead of creating another one.
		PendingIntent pending = PendingIntent.getActivity(PodcastRssActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
        mRemote.setOnClickPendingIntent(R.id.img_thumb, pending);
        mRemote.setImageViewResource(R.id.img_thumb, R.drawable.ic_launcher);
        mRemote.setTextViewText(R.id.txt_title, constant.APP_TITLE);
        
        //Close button
        Intent bdIntent = new Intent("kr.or.selbeRel.podcast.close");
		// All three broadcasts use request code 0, but their actions differ, so Android keeps them
		// as separate PendingIntents.
		PendingIntent bdContent = PendingIntent.getBroadcast(getApplicationContext(), 0, bdIntent, 0);
		mRemote.setOnClickPendingIntent(R.id.btn_close, bdContent);
		
        //Play button in Notification
        Intent IntentPlay = new Intent("kr.or.selbeRel.podcast.play");
        PendingIntent contentPaly = PendingIntent.getBroadcast(getApplicationContext(), 0, IntentPlay, 0);
        mRemote.setOnClickPendingIntent(R.id.btn_play, contentPaly);
        
        //Stop button in Notification
        Intent IntentStop = new Intent("kr.or.selbeRel.podcast.stop");
        PendingIntent contentStop = PendingIntent.getBroadcast(getApplicationContext(), 0, IntentStop, 0);
        mRemote.setOnClickPendingIntent(R.id.btn_pause, contentStop);
		
        Notification noti = mBuilder.build();
		// The assignment replaces every flag the builder set, auto-cancel included, leaving only
		// the ongoing flag, so the user cannot swipe it away.
		noti.flags = Notification.FLAG_ONGOING_EVENT;
		// Posting under id 99 replaces any earlier podcast notification; every cancel in this
		// class uses the same id.
		notificationManager.notify(99, noti);
	}
	
	/**
	 * Replaces the shared player: stops and releases any current one, resets the controls, then
	 * creates a player for uri whose callbacks update this screen. Playback starts in
	 * loadingComplete, not here.
	 */
	private void setMediaPlayer(String uri) {
		
		if(mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.onStop();
				mSeekBar.setProgress(0);
				play.setVisibility(View.VISIBLE);
				pause.setVisibility(View.GONE);
			}
			// The old player is released even when it is paused, so its resources are freed before
			// the new one is created.
			mPlayer.releaseMediaPlayer();
			mPlayer = null;
		}
		
		mPlayer = new sMediaPlayer(PodcastRssActivity.this, uri, new sMediaPlayer.OnCompletListener() {
			@Override
			public void onStartTime(String time) {
				timeStartTxt.setText(time);
			}
			
			@Override
			public void onEndTime(String time) {
				timeEndTxt.setText(time);
			}
			
			@Override
			public void onComplet(MediaPlayer mp) {
				mSeekBar.setProgress(0);
				play.setVisibility(View.VISIBLE);
				pause.setVisibility(View.GONE);
			}
			
			@Override
			public void onSeekUpdate(int pos) {
				if (mSeekBar != null)
					mSeekBar.setProgress(pos);
			}

			// Called once the stream is ready: sets the seek bar range to the track length, starts
			// playback, shows the pause button, seeks to positionPlay if a feed reload stored one,
			// and posts the notification.
			@Override
			public void loadingComplete() {
				if (loadingBar.isLoading) loadingBar.stop();
				mSeekBar.setMax(mPlayer.onMaxTime());
				if(mPlayer != null) {
					mPlayer.onPlay();
					play.setVisibility(View.GONE);
					pause.setVisibility(View.VISIBLE);
					if(positionPlay != -1){
						mPlayer.onMove(positionPlay);
						mSeekBar.setProgress(positionPlay);
						positionPlay = -1;
					}
				}
				setNotificationPlay();
				
			}

			@Override
			public void onBufferingUpdate(int percent) {
				// 재생 위치가 버퍼링된 범위를 넘으면 로딩바를 보여준다.
				float percentage = (float) mPlayer.getCurrentPosition()/(float) mPlayer.onMaxTime() * 100.0f;
				if( (int)percentage <= percent ){
					if (loadingBar.isLoading) loadingBar.stop();
				}else{
					if (!loadingBar.isLoading) loadingBar.show();
				}
			}
		});
	}

	/**
	 * Holds the episodes of the feed now shown; rows are only appended, and the ListView sees them
	 * after notifyDataSetChanged.
	 */
	public class ListViewAdapter extends BaseAdapter {
    	
        // Adapter에 추가된 데이터를 저장하기 위한 ArrayList
        private ArrayList<itemPodcast> listViewItemList = new ArrayList<itemPodcast>();
     
        // ListViewAdapter의 생성자
        public ListViewAdapter() { }

        // Adapter에 사용되는 데이터의 개수를 리턴. : 필수 구현
        @Override
        public int getCount() {
            return listViewItemList.size();
        }
     
        // position에 위치한 데이터를 화면에 출력하는데 사용될 View를 리턴. : 필수 구현
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused as is, so every widget value and the background are
            // set again below for each position.
            final Context context = parent.getContext();
     
            // "item_podcast" Layout을 inflate하여 convertView 참조 획득.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_podcast, parent, false);
            }
     
            // 화면에 표시될 View(Layout이 inflate된)으로부터 위젯에 대한 참조 획득
            TextView titleTextView = (TextView) convertView.findViewById(R.id.pod_title);
            TextView regdateTextView = (TextView) convertView.findViewById(R.id.pod_regtime);
            TextView playtimeTextView = (TextView) convertView.findViewById(R.id.pod_playtime);
     
            // Data Set(listViewItemList)에서 position에 위치한 데이터 참조 획득
            itemPodcast listViewItem = listViewItemList.get(position);
     
            // 아이템 내 각 위젯에 데이터 반영
            titleTextView.setText(listViewItem.getTitle());
            regdateTextView.setText(listViewItem.getRegDate());
            playtimeTextView.setText(listViewItem.getPlaytime());
            
            // The highlight needs both the index and the feed URL to match, so row N of another
            // feed is never marked as playing.
            if (SelectedIndex == position && TextUtils.equals(RSS, SelectedRss)) {	//선택 한 항목 색상 표시
        	    convertView.setBackgroundColor(0xFFEAEAEA);
        	} else {
        		// Color.alpha(0) is 0, so the background becomes fully transparent and clears the
        		// highlight left on a recycled row.
        		convertView.setBackgroundColor(Color.alpha(0));
        	}
     
            return convertView;
        }
     
        // 지정한 위치(position)에 있는 데이터와 관계된 아이템(row)의 ID를 리턴. : 필수 구현
        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the adapter holds no other stable key.
            return position;
        }
     
        // 지정한 위치(position)에 있는 데이터 리턴 : 필수 구현
        @Override
        public Object getItem(int position) {
            return listViewItemList.get(position);
        }
     
        // 아이템 데이터 추가를 위한 함수.
        public void addItem(String title, String description, String playtime, String regDate, String urlPlay) {
        	itemPodcast item = new itemPodcast(title, description, playtime, regDate, urlPlay);
     
        	listViewItemList.add(item);
        }
    }
	
	@Override
	public void onBackPressed() {
		// Returns RESULT_OK to whichever screen started this one for a result.
		setResult(RESULT_OK);
		finish();
	}
	
	/**
	 * Builds KakaoTalk link meta-info for Android and iOS and sends the app link with this
	 * package's name and version; without KakaoTalk installed it only shows a toast and returns.
	 */
	private void sendAppData() {
		ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();

		/**
		 * 카카오톡 Android 에서 받을 수 있는 MetaInfo
		 * */
		Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
		metaInfoAndroid.put("os", "android");
		metaInfoAndroid.put("devicetype", "phone");
		metaInfoAndroid.put("installurl", constant.MARKET_URL);
		metaInfoAndroid.put("executeurl", "myapp://efriend");

		/**
		 * 카카오톡 iOS 에서 받을 수 있는 MetaInfo
		 * */
		Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
		metaInfoIOS.put("os", "ios");
		metaInfoIOS.put("devicetype", "phone");
		metaInfoIOS.put("installurl", "your iOS app install url");
		metaInfoIOS.put("executeurl", "EFriend://starActivity");

		metaInfoArray.add(metaInfoAndroid);
		metaInfoArray.add(metaInfoIOS);

		/**
		 * 카카오톡 설치 여부 확인
		 */
		KakaoLink kakaoLink = KakaoLink.getLink(getApplicationContext());
		if (!kakaoLink.isAvailableIntent()) {
			Util.toast(PodcastRssActivity.this, "카카오톡이 설치되어 있지 않습니다.",
					Toast.LENGTH_SHORT);
			return;
		}

		String url = "http://link.kakao.com/?test-android-app";

		String message = constant.WELCOME;
		String appName = constant.APP_TITLE;
		
		try {
			// The package's versionName goes into the link; any failure in looking it up or in
			// sending is printed and ignored.
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

			kakaoLink.openKakaoAppLink(this, url, message,
					getPackageName(), pi.versionName,
					appName, "UTF-8", metaInfoArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens MainActivity on tab 5 and finishes this screen without animation; it does not stop
	 * playback itself, so checkPlayer stops the player first.
	 */
	private void moveTVChannel() {
		Intent intentMain3 = new Intent(PodcastRssActivity.this, MainActivity.class);
        intentMain3.putExtra("BOTTOM", "5");
		startActivity(intentMain3);
		
		overridePendingTransition(0,0);
		finish();
	}
	
	/**
	 * Asks before leaving for the TV tab; cancel only closes the dialog, and confirm stops the
	 * player, removes notification 99 and then moves on.
	 */
	private void checkPlayer() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("TV 채널로 이동하시면 듣고 계시던 팟캐스트는 중단이 됩니다. 그렇게 하시겠습니까?")
				.setCancelable(false)
				.setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 팟캐스트 중지 시켜주는 부분.
						if (mPlayer != null && mPlayer.isPlaying()) {
							mPlayer.onStop();
						}
						NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
						notificationManager.cancel(99);
						moveTVChannel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Handles the close, play and pause buttons of the notification through the static mPlayer, so
	 * it works while no activity is in the foreground.
	 */
	public static class NotiBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction() != null){
				// Close pauses playback if it is running and removes the notification.
				if("kr.or.selbeRel.podcast.close".equals(intent.getAction())  ) {
					if(	mPlayer	!=	null	&&	mPlayer.isPlaying())	{ 
						mPlayer.onPause();
					}
					NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(99);
				} 
				
				// Play rebuilds the notification with the pause button showing and the play button
				// hidden, posts it under the same id so it replaces the old one, and then resumes
				// playback; it does nothing if no player exists or it is already playing.
				if("kr.or.selbeRel.podcast.play".equals(intent.getAction())) {
					if(	mPlayer !=	null	&&	mPlayer.isPlaying() == false)	{ 
						
						RemoteViews mRemote =  new RemoteViews( context.getPackageName(),R.layout.noti_music_player);
						NotificationManager notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
				        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				        										.setSmallIcon(R.drawable.ic_launcher)
				                                                .setTicker(constant.APP_TITLE)
				                                                .setAutoCancel(true)
				                                                .setContent(mRemote);
				        
				        //Close button
				        Intent bdIntent = new Intent("kr.or.selbeRel.podcast.close");
						PendingIntent bdContent = PendingIntent.getBroadcast(context, 0, bdIntent, 0);
						mRemote.setOnClickPendingIntent(R.id.btn_close, bdContent);
						
				        //Play button in Notification
				        Intent IntentPlay = new Intent("kr.or.selbeRel.podcast.play");
				        PendingIntent contentPaly = PendingIntent.getBroadcast(context, 0, IntentPlay, 0);
				        mRemote.setOnClickPendingIntent(R.id.btn_play, contentPaly);
				        
				        //Stop button in Notification
				        Intent IntentStop = new Intent("kr.or.selbeRel.podcast.stop");
				        PendingIntent contentStop = PendingIntent.getBroadcast(context, 0, IntentStop, 0);
				        mRemote.setOnClickPendingIntent(R.id.btn_pause, contentStop);
				        
				        mRemote.setViewVisibility(R.id.btn_play, View.GONE);
				        mRemote.setViewVisibility(R.id.btn_pause, View.VISIBLE);

				        Notification noti = mBuilder.build();
						noti.flags = Notification.FLAG_ONGOING_EVENT;
						notificationManager.notify(99, noti);
						
						mPlayer.onPlay();
					}
				} 
				
				// Pause is the mirror case: it runs only while playing, shows the play button and
				// hides pause, reposts under id 99 and then pauses the player.
				if("kr.or.selbeRel.podcast.stop".equals(intent.getAction())) {
					if(	mPlayer !=	null	&&	mPlayer.isPlaying())	{ 
						RemoteViews mRemote =  new RemoteViews( context.getPackageName(),R.layout.noti_music_player);
						NotificationManager notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
				        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				        										.setSmallIcon(R.drawable.ic_launcher)
				                                                .setTicker(constant.APP_TITLE)
				                                                .setAutoCancel(true)
				                                                .setContent(mRemote);
				        
				        //Close button
				        Intent bdIntent = new Intent("kr.or.selbeRel.podcast.close");
						PendingIntent bdContent = PendingIntent.getBroadcast(context, 0, bdIntent, 0);
						mRemote.setOnClickPendingIntent(R.id.btn_close, bdContent);
						
				        //Play button in Notification
				        Intent IntentPlay = new Intent("kr.or.selbeRel.podcast.play");
				        PendingIntent contentPaly = PendingIntent.getBroadcast(context, 0, IntentPlay, 0);
				        mRemote.setOnClickPendingIntent(R.id.btn_play, contentPaly);
				        
				        //Stop button in Notification
				        Intent IntentStop = new Intent("kr.or.selbeRel.podcast.stop");
				        PendingIntent contentStop = PendingIntent.getBroadcast(context, 0, IntentStop, 0);
				        mRemote.setOnClickPendingIntent(R.id.btn_pause, contentStop);
				        
				        mRemote.setViewVisibility(R.id.btn_play, View.VISIBLE);
				        mRemote.setViewVisibility(R.id.btn_pause, View.GONE);

				        Notification noti = mBuilder.build();
						noti.flags = Notification.FLAG_ONGOING_EVENT;
						notificationManager.notify(99, noti);
						
						mPlayer.onPause();
					}

				}
			}
		}
	}
	
}
