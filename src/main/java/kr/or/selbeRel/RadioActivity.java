/*
 * Drives the live radio screen. On the first resume it fetches the current programme list over
 * HTTP, shows the first entry's title, text and photo, and then starts the stream. Playback takes
 * one of two paths chosen by SDK level: Lollipop and later go through the radio member of actMain,
 * and older devices use the static HTTPRadio held in radio. A seek bar mirrors the system music
 * volume both ways. An ongoing notification with id 100 carries close, play and pause buttons
 * whose broadcasts NotiBroadCastReceiver handles. Playback status strings arrive over EventBus
 * between onStart and onStop and drive the loading bar and the play/pause buttons.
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
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.mosteknoloji.radiostreams.core.radio.HTTPRadio;
import com.mosteknoloji.radiostreams.core.radio.IcyMetadata;
import com.mosteknoloji.radiostreams.core.radio.Radio;
import com.squareup.picasso.Picasso;

import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import kr.or.selbeRel.player.PlaybackStatus;
import kr.welrilia.playwithme.common.Dictionary;
import kr.welrilia.playwithme.common.HttpRequest;
import kr.welrilia.playwithme.common.LoadingBar;
import kr.welrilia.playwithme.common.MLog;
import kr.welrilia.playwithme.common.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RadioActivity extends Activity {

	/**
	 * Static so the nested static NotiBroadCastReceiver can reach it on pre-Lollipop devices; only
	 * Radioplay assigns it, and it outlives this activity instance.
	 */
	public static Radio radio = null;				// 방송듣기 위한 객체

	
	private TextView textSubject, textTitle, textContent;
	private ImageView imageThum, imageMain;
	
	/**
	 * play and pause are the on-screen transport pair, and volume and volumeOff the mute pair; the
	 * code keeps one button of each pair visible at a time.
	 */
	private Button play, pause, btnPlay, btnPause, volume, volumeOff;
	/**
	 * Its range is the music stream's maximum volume index, set in init.
	 */
	private SeekBar seekvolumn;
	private AudioManager audioManager;
	private TelephonyManager mTelMan;
	private PhoneStateListener mCallListener;

	
	/**
	 * Holds the entries from the latest programme-list response; entry 0 is the one displayed and
	 * the one the board button reads rt_idx from.
	 */
	private ArrayList<Dictionary> arrayList = new ArrayList<Dictionary>();
	
	private LoadingBar loadingBar;
	/**
	 * Read in onCreate only, to reach the podcast player and stop it before radio playback.
	 */
	private PodcastRssActivity podcast;
	private String openChatUrl;
	
	/**
	 * True for two seconds after a first back press; a second press in that window finishes the
	 * screen.
	 */
	private boolean backFlag;
	/**
	 * On Lollipop and later every play, pause, stop and state check goes through this object's
	 * radio member.
	 */
	public ApplicationController actMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio);
		
		//미디어 플레이어 종료.
		try {
			// Stops any podcast playback and removes its notification (id 99) so two players don't
			// run at once; any exception is printed and ignored so the screen still finishes
			// setting up.
			if (podcast.mPlayer != null && podcast.mPlayer.isPlaying()) {
				podcast.mPlayer.onStop();
				NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				notificationManager.cancel(99);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	
		ButterKnife.bind(this);
		// Shown while the programme list loads and again whenever a LOADING status arrives in
		// onEvent.
		loadingBar = new LoadingBar(RadioActivity.this, "잠시만 기다려 주세요.", null);

		textSubject = (TextView) findViewById(R.id.text_subject);
		textTitle = (TextView) findViewById(R.id.text_title);
		textContent = (TextView) findViewById(R.id.text_content);
		
		imageThum = (ImageView) findViewById(R.id.image_thum);
		imageMain = (ImageView) findViewById(R.id.image_main);
		
		// The chart button is hidden and gets no listener, so only share and board reach
		// centerClick from this layout.
		findViewById(R.id.btn_setting).setOnClickListener(topClick);
		findViewById(R.id.btn_share).setOnClickListener(centerClick);
		findViewById(R.id.btn_chart).setVisibility(View.GONE);
		findViewById(R.id.btn_board).setOnClickListener(centerClick);
		findViewById(R.id.btn_bottom1).setOnClickListener(bottomClick);
		findViewById(R.id.btn_bottom2).setOnClickListener(bottomClick);
		findViewById(R.id.btn_bottom3).setOnClickListener(bottomClick);
		findViewById(R.id.btn_bottom4).setOnClickListener(bottomClick);
		findViewById(R.id.btn_bottom5).setOnClickListener(bottomClick);
		findViewById(R.id.btn_bottom6).setOnClickListener(bottomClick);
		
		play = (Button)findViewById(R.id.play);
		pause  = (Button)findViewById(R.id.pause);
		seekvolumn = (SeekBar)findViewById(R.id.seekvolumn);
		volume = (Button)findViewById(R.id.volume);
		volumeOff = (Button)findViewById(R.id.volume_off);
		
		play.setOnClickListener(radioClick);
		pause.setOnClickListener(radioClick);
		volume.setOnClickListener(radioClick);
		volumeOff.setOnClickListener(radioClick);
		
		// Starts in the stopped look; radioClick, onEvent, Radioplay, the call listener and
		// onResume swap the pair later.
		play.setVisibility(View.VISIBLE);
		pause.setVisibility(View.GONE);
		
		init();
		
		

	}
	/**
	 * Takes audio focus, ties the seek bar to the music stream volume and listens for volume
	 * changes made elsewhere. A refused focus request is only logged; setup goes on either way.
	 */
	private void init() {
		findViewById(R.id.btn_bottom2).setSelected(true);
		seekvolumn = (SeekBar)findViewById(R.id.seekvolumn);
		audioManager =  (AudioManager)getSystemService(AUDIO_SERVICE);
			
		// No focus-change listener is passed, so later focus loss is never reported to this
		// screen.
		int result = audioManager.requestAudioFocus(null,AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			MLog.i("RadioActivity.java | onCreate", "|could not get audio focus|");
		}
		
		int nMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int nCurrentVolumn = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// Progress maps one-to-one onto volume index: with a maximum of 15 and a current volume of
		// 7, the bar starts at 7 of 15.
		seekvolumn.setMax(nMax);
		seekvolumn.setProgress(nCurrentVolumn);
		seekvolumn.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{

		    public void onStopTrackingTouch(SeekBar seekBar) {
		    }

		    public void onStartTrackingTouch(SeekBar seekBar) 
		    {

		    }

		    public void onProgressChanged(SeekBar seekBar, int progress,
		            boolean fromUser) 
		    {
		    	// fromUser isn't checked, so progress set from code writes the volume too; flag 0
		    	// shows no system volume panel.
		    	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		    }
		    
		});
		
		
		// Keeps the seek bar in step when the volume changes outside it, such as through hardware
		// keys; onDestroy unregisters the receiver.
		IntentFilter filter = new IntentFilter();
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
	
			registerReceiver(receiver, filter);
			
			
		
	

		
	}
	/**
	 * Fetches the programme list. A non-empty result replaces arrayList, fills the header from
	 * entry 0 and starts playback. A null or empty result shows the not-on-air message, and a
	 * transport failure goes to httpRequestErrorMsg.
	 */
	private void setHttpRequest(){

		loadingBar.show();
		String url = "http://app.stream-host.example/mobile_crfm/xml_radio_time_list.php";
		MLog.e("test", "Radio  :  " + url);
		
		new HttpRequest(new HttpRequest.HttpRequestListener() {
			@Override
			public void httpRequestError() {
				httpRequestErrorMsg();
			}
			@Override
			public void getRequestData(ArrayList<Dictionary> dicArray, boolean isError) {
				
				// Cleared first so the list holds only the latest response, never a mix with an
				// earlier one.
				if (arrayList.size() > 0) arrayList.clear();
				
				if (dicArray != null && dicArray.size() > 0) {
					for (Dictionary dic : dicArray) {
						arrayList.add(dic);
					}
					if (arrayList != null) {

						textTitle.setText(arrayList.get(0).getString("rt_title"));
						textContent.setText(arrayList.get(0).getString("rt_content"));
							
						// The photo is loaded only when rt_photo is non-null and non-empty; the
						// same image goes into both the main view and the thumbnail.
						if (arrayList.get(0).getString("rt_photo") != null && !"".equals(arrayList.get(0).getString("rt_photo"))  ) {
							Picasso.with(RadioActivity.this)
							.load(arrayList.get(0).getString("rt_photo"))
							.into(imageMain);
						    
						    
						    Picasso.with(RadioActivity.this)
							.load(arrayList.get(0).getString("rt_photo"))
							.into(imageThum);
						}	
					}
					
					// On Lollipop and later the stream starts through readyPlay only when the
					// controller isn't already playing, so returning to a playing stream doesn't
					// restart it; older devices go through Radioplay, which makes the same check
					// itself.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
						if(actMain.radio.isPlaying() == false){
							Util.toast(RadioActivity.this, "방송이 준비중입니다. 잠시만 기다려 주세요.", Toast.LENGTH_LONG);
							readyPlay();
						}
					}else{
						Radioplay();
					}


					
					
					// The bar stops once playback is requested, not when sound starts; a later
					// LOADING event can show it again.
					if (loadingBar.isLoading) loadingBar.stop();
						
					
				
				} else {
					if (loadingBar.isLoading) loadingBar.stop();
					Util.toast(RadioActivity.this, "방송중이 아닙니다.", Toast.LENGTH_LONG);
				}
				
			}
		}, url, "list");
	}
	
	/**
	 * Waits 500 ms on a Handler bound to the calling thread, then toggles the controller and posts
	 * the notification. It is only reached after the controller reported not playing, so the
	 * toggle is expected to start playback.
	 */
	private void readyPlay() {
		Handler handler = new Handler();
		
		handler.postDelayed(new Runnable() {
			public void run() {
				actMain.radio.playOrPause("http://live.stream-host.example:8000/crfm");    // 재생 및 일시정지
				setNotificationPlay();
				
			}
		}, 500);
	}
	
	/**
	 * Stops the loading bar, and shows the retry dialog only while the screen isn't finishing, so
	 * no dialog is opened for a screen that is closing.
	 */
	private void httpRequestErrorMsg(){
		if (loadingBar.isLoading) loadingBar.stop();
		if (!isFinishing()) {
			Util.showDialog(this, "알림", "인터넷 환경이 불안정합니다\r\n 다시 시도해 주세요.", null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// A new call-state listener is registered every time state is saved, in place of the one
		// before; onDestroy removes it. It pauses playback for an active or ringing call and
		// resets the buttons to show play.
		mTelMan  = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		if (mCallListener != null) mTelMan.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
		mCallListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				
				
				switch (state) {
				 	case TelephonyManager.CALL_STATE_IDLE:
				 		// nothing to do
				 		break;
				 	// OFFHOOK has no break, so it falls into the RINGING case and both states
				 	// pause the stream.
				 	case TelephonyManager.CALL_STATE_OFFHOOK:
				 		// A call is in progress, so pause all tracks
				 	case TelephonyManager.CALL_STATE_RINGING:
				 		// Pause all tracks while the call is ringing
				 		
				 		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				 			if(actMain.radio != null){
				 				if(actMain.radio.isPlaying()){
				 					actMain.radio.onPause();
				 				}
				 			}
				 		}else{
				 			radio.pause();
				 		}
						// The buttons show play after any ringing or active call, whether or not
						// anything was playing.
						pause.setVisibility(View.GONE);
						play.setVisibility(View.VISIBLE);
				 		break;
				 	}
				 	
			}
		};
		
		mTelMan.listen(mCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		super.onSaveInstanceState(outState);
	}
	
	/** 라디오 플레이어 클릭 리스너 */
	private View.OnClickListener radioClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the tapped view's id: play, pause, mute or unmute.
			int iID = v.getId();
			if(R.id.play == iID){
				play.setVisibility(View.GONE);
				pause.setVisibility(View.VISIBLE);
				
				// Lollipop and later hand the stream address to the controller; older devices
				// resume the HTTPRadio that Radioplay created.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					actMain.radio.play("http://live.stream-host.example:8000/crfm");
				}else{
					radio.play();
				}

		        // The ongoing notification goes up only after play is requested, so its buttons
		        // stay in step with the screen.
		        setNotificationPlay();
			} else if (R.id.pause == iID) {
				play.setVisibility(View.VISIBLE);
				pause.setVisibility(View.GONE);
				
				// On Lollipop and later the pause reaches the controller only while it reports
				// playing; the buttons swap in any case.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					if(actMain.radio != null){
		 				if(actMain.radio.isPlaying()){
		 					actMain.radio.onPause();
		 				}
		 			}
				}else{
					radio.pause();
				}

				NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
				// Removes notification 100, the id setNotificationPlay posts.
				notificationManager.cancel(100);
			
				
			} else if (R.id.volume == iID) {
				// Mutes the player itself, not the system stream, so the seek bar and system
				// volume keep their values. On Lollipop and later the player is touched only while
				// playing, but the buttons swap regardless.
				volumeOff.setVisibility(View.VISIBLE);
				volume.setVisibility(View.GONE);
				

				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					if(actMain.radio != null){
		 				if(actMain.radio.isPlaying()){
		 					actMain.radio.setVolume(0);
		 				}
		 			}
				}else{
					radio.setVolume(0f);
				}

				
			} else if (R.id.volume_off == iID) {
				// Restores full player volume: 1 on the controller and 1f on the older HTTPRadio,
				// whose volume is a float.
				volumeOff.setVisibility(View.GONE);
				volume.setVisibility(View.VISIBLE);
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
					if(actMain.radio != null){
		 				if(actMain.radio.isPlaying()){
		 					actMain.radio.setVolume(1);
		 				}
		 			}
				}else{
					radio.setVolume(1f);
				}
			}
			
		}
	};
	
	
	/**
	 * Reads the current music stream volume on each volume broadcast and moves the seek bar to it,
	 * so the bar matches changes made outside this screen.
	 */
	BroadcastReceiver  receiver = new BroadcastReceiver() {
	     @Override
	     public void onReceive(Context context, Intent intent) {
	          if(intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")){
	        	final int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        	seekvolumn.setProgress(cur);
	          }
	     }
	};

    /**
     * Only the settings button is wired to this listener; it opens SettingActivity over this
     * screen.
     */
    private View.OnClickListener topClick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            int iID = v.getId();

            if(R.id.btn_setting == iID)
            {
                Intent intentSetting = new Intent(RadioActivity.this, SettingActivity.class);
                startActivity(intentSetting);
            }
        }
    };
    
	/**
	 * Receives playback status strings through EventBus while the screen is between onStart and
	 * onStop. Only LOADING and PLAYING touch the loading bar. Every status then resets the
	 * buttons: for example, PAUSED leaves play visible and pause hidden, and only PLAYING shows
	 * pause.
	 */
	@Subscribe
	public void onEvent(String status) {
		Log.d("Radio", "onEvent");
		switch (status) {
		case PlaybackStatus.LOADING:
			loadingBar.show();
			break;
		case PlaybackStatus.ERROR:

			break;
		case PlaybackStatus.PAUSED:
			break;
		case PlaybackStatus.STOPPED:
			break;
		case PlaybackStatus.PLAYING:
			loadingBar.stop();
			
			break;
		default: // PlaybackStatus_IDLE
			break;
		}

		play.setVisibility(status.equals(PlaybackStatus.PLAYING) ? View.GONE
				: View.VISIBLE);	
		pause.setVisibility(status.equals(PlaybackStatus.PLAYING) ? View.VISIBLE
				: View.GONE);

	}
	/**
	 * Older-device playback path. It builds a new HTTPRadio only when none exists or the current
	 * one isn't playing. If construction throws, both exceptions are printed and radio keeps its
	 * earlier value, which is null on first use and makes the method return early.
	 */
	public void Radioplay() {
		boolean isPlay = (radio != null && radio.isPlaying());
		if (!isPlay) {
			try {
				radio = new HTTPRadio(new URI("http://live.stream-host.example:8000/crfm"));
			} catch (ProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			if (radio == null) return;
			// The state and metadata callbacks are empty; status changes aren't forwarded from
			// this radio to the screen.
			radio.setRadioChangeListener(new Radio.RadioChangeListener() {
				@Override
				public void radioStateChanged(Radio.RadioState state) {
				}

				@Override
				public void radioMetadataChanged(IcyMetadata metadata) {
					
				}
			});

			
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");

			registerReceiver(receiver, filter);
			
			// The player starts at full volume before play, matching the unmute button state.
			radio.setVolume(1f);
			if (loadingBar.isLoading) loadingBar.stop();
			radio.play();
			setNotificationPlay();
			play.setVisibility(View.GONE);
			pause.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * Posts the ongoing notification with id 100 from a custom layout. Tapping the thumbnail
	 * reopens this activity. Close, play and pause each send their own broadcast, which
	 * NotiBroadCastReceiver handles.
	 */
	private void setNotificationPlay(){
        RemoteViews mRemote= new RemoteViews(getPackageName(), R.layout.noti_music_player);
        // 리모트뷰에 셋클릭 주는방법
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(constant.APP_TITLE)
                        .setAutoCancel(true)
                        .setContent(mRemote);

        Intent intent = new Intent(this,RadioActivity.class); // 전달할 뷰에 관한 정보를 가진다.
        // CLEAR_TOP brings an existing instance of this activity forward and finishes anything
        // above it, rather than stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent and updates its contents in place.
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT);
        // 인텐트를 담아두는 지연타입. 지정해준값에 따라서 브로드캐스트,액티비티 호출이 정해진다.

        // 리모트뷰에 접근하려면 rid를 가져와 접근해야 한다. 먼저 클릭시 이동하기 위해 리스너를 걸어준다.
        mRemote.setOnClickPendingIntent(R.id.img_thumb, pending);
        mRemote.setImageViewResource(R.id.img_thumb,R.drawable.ic_launcher);
        mRemote.setTextViewText(R.id.txt_title,constant.APP_TITLE);

        // 닫기 눌렀을때 발송한 브로드 리시버를 받기위해
        Intent bdIntent = new Intent(constant.NOTI_CLOSE);
        // All three broadcasts use request code 0; they still get separate pending intents because
        // their actions differ.
        PendingIntent bdContent = PendingIntent.getBroadcast(getApplicationContext(), 0, bdIntent, 0);
        mRemote.setOnClickPendingIntent(R.id.btn_close,bdContent);

        // 플레이 버튼 발송
        Intent IntentPlay = new Intent(constant.NOTI_PLAY);
        PendingIntent contentPaly = PendingIntent.getBroadcast(getApplicationContext(), 0, IntentPlay, 0);
        mRemote.setOnClickPendingIntent(R.id.btn_play,contentPaly);
        // 일시중지 버튼 발송
        Intent IntentStop = new Intent(constant.NOTI_STOP);
        PendingIntent contentStop = PendingIntent.getBroadcast(getApplicationContext(), 0, IntentStop, 0);
        mRemote.setOnClickPendingIntent(R.id.btn_pause,contentStop);

        Notification noti = mBuilder.build();
        // Assigning instead of OR-ing leaves only the ongoing flag, so the user can't swipe the
        // notification away; closing goes through its close button or a cancel of id 100.
        noti.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(100,noti);
    }
	
	 /**
	  * Handles the notification buttons through the broadcast actions "kr.or.selbeRel.close",
	  * ".play" and ".stop". Each button press rebuilds notification 100 with the play and pause
	  * buttons swapped, so the notification mirrors the new playback state.
	  */
	 public static class NotiBroadCastReceiver extends BroadcastReceiver {
		 /**
		  * Used for the Lollipop and later branches; the older branches read the outer class's
		  * static radio instead.
		  */
		 ApplicationController actMain;
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	// A null intent or action skips all handling; the three action checks below are
	        	// independent ifs, and at most one can match.
	        	if(intent != null && intent.getAction() != null ){
	                // 닫기 버튼
	                if(constant.NOTI_CLOSE.equals(intent.getAction())){
	                	
	                	// Close stops the controller, or pauses the older radio if it is playing,
	                	// then removes notification 100.
	                	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				 			if(actMain.radio != null){
				 				actMain.radio.onStop();
				 			}
				 		}else{
							if (radio != null && radio.isPlaying()) {
								radio.pause();
							}
				 		}

	                    NotificationManager notificationManager = (NotificationManager)(context.getSystemService(NOTIFICATION_SERVICE));
	                    notificationManager.cancel(100);
	                }
	                // 플레이 버튼
	                if(constant.NOTI_PLAY.equals(intent.getAction())){
	                	// isplay starts true, meaning no action. It turns false only when the
	                	// controller exists and isn't playing, or the older radio exists and is
	                	// paused. For example, a stopped controller gives false, so the
	                	// notification is rebuilt and play starts; a null controller leaves true,
	                	// and nothing happens.
	                	Boolean isplay = true;
	                	
	                	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	                		if(actMain.radio != null){
		                		if(actMain.radio.isPlaying() == false){
		                			isplay = false;
		                		}
		                	}
	                	}else{
	                		if (radio != null && radio.isPaused()) {
	                			isplay = false;
	                		}
	                	}
	                	
	                	if(isplay == false){
		        
		        	        RemoteViews mRemote= new RemoteViews(context.getPackageName(), R.layout.noti_music_player);
		        	        // 리모트뷰에 셋클릭 주는방법
		        	        NotificationManager notificationManager = (NotificationManager)(context.getSystemService(NOTIFICATION_SERVICE));
		        	        NotificationCompat.Builder mBuilder =
		        	                new NotificationCompat.Builder(context)
		        	                        .setSmallIcon(R.drawable.ic_launcher)
		        	                        .setTicker(constant.APP_TITLE)
		        	                        .setAutoCancel(true)
		        	                        .setContent(mRemote);
		        	        
		        	        // 닫기 눌렀을때 발송한 브로드 리시버를 받기위해
		        	        Intent bdIntent = new Intent(constant.NOTI_CLOSE);
		        	        PendingIntent bdContent = PendingIntent.getBroadcast(context, 0, bdIntent, 0);
		        	        mRemote.setOnClickPendingIntent(R.id.btn_close,bdContent);

		        	        // 플레이 버튼 발송
		        	        Intent IntentPlay = new Intent(constant.NOTI_PLAY);
		        	        PendingIntent contentPaly = PendingIntent.getBroadcast(context, 0, IntentPlay, 0);
		        	        mRemote.setOnClickPendingIntent(R.id.btn_play,contentPaly);
		        	        // 일시중지 버튼 발송
		        	        Intent IntentStop = new Intent(constant.NOTI_STOP);
		        	        PendingIntent contentStop = PendingIntent.getBroadcast(context, 0, IntentStop, 0);
		        	        mRemote.setOnClickPendingIntent(R.id.btn_pause,contentStop);

		        	        // Shows pause and hides play to match the playback that starts just
		        	        // below.
		        	        mRemote.setViewVisibility(R.id.btn_play, View.GONE);
                            mRemote.setViewVisibility(R.id.btn_pause, View.VISIBLE);



                            Notification noti = mBuilder.build();

		        	        noti.flags = Notification.FLAG_ONGOING_EVENT;
		        	        notificationManager.notify(100,noti);
		        			
		        			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		        				actMain.radio.play("http://live.stream-host.example:8000/crfm");
		        			}else{
		        				radio.play();
		        			}

		        			
		        	}
	                	
	                	
	                }
	                // 중지 버튼
	                if(constant.NOTI_STOP.equals(intent.getAction())){
	                	// isplay becomes true only when the active player exists and reports
	                	// playing; otherwise the stop press does nothing.
	                	Boolean isplay = false;
	                	
	                	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	                		if(actMain.radio != null){
		                		if(actMain.radio.isPlaying()){
		                			isplay = true;
		                		}
		                	}
	                	}else{
	                		if (radio != null && radio.isPlaying()) {
	                			isplay = true;
	                		}
	                	}
	        			
	                	if(isplay == true){
		        			RemoteViews mRemote= new RemoteViews(context.getPackageName(), R.layout.noti_music_player);
		        	        // 리모트뷰에 셋클릭 주는방법
		        	        NotificationManager notificationManager = (NotificationManager)(context.getSystemService(NOTIFICATION_SERVICE));
		        	        NotificationCompat.Builder mBuilder =
		        	                new NotificationCompat.Builder(context)
		        	                        .setSmallIcon(R.drawable.ic_launcher)
		        	                        .setTicker(constant.APP_TITLE)
		        	                        .setAutoCancel(true)
		        	                        .setContent(mRemote);
		        	        
		        	        // 닫기 눌렀을때 발송한 브로드 리시버를 받기위해
		        	        Intent bdIntent = new Intent(constant.NOTI_CLOSE);
		        	        PendingIntent bdContent = PendingIntent.getBroadcast(context, 0, bdIntent, 0);
		        	        mRemote.setOnClickPendingIntent(R.id.btn_close,bdContent);

		        	        // 플레이 버튼 발송
		        	        Intent IntentPlay = new Intent(constant.NOTI_PLAY);
		        	        PendingIntent contentPaly = PendingIntent.getBroadcast(context, 0, IntentPlay, 0);
		        	        mRemote.setOnClickPendingIntent(R.id.btn_play,contentPaly);
		        	        // 일시중지 버튼 발송
		        	        Intent IntentStop = new Intent(constant.NOTI_STOP);
		        	        PendingIntent contentStop = PendingIntent.getBroadcast(context, 0, IntentStop, 0);
		        	        mRemote.setOnClickPendingIntent(R.id.btn_pause,contentStop);

                            // Shows play and hides pause, since playback stops right after the
                            // repost.
                            mRemote.setViewVisibility(R.id.btn_play, View.VISIBLE);
                            mRemote.setViewVisibility(R.id.btn_pause, View.GONE);

                            Notification noti = mBuilder.build();
		        	        
		        	        noti.flags = Notification.FLAG_ONGOING_EVENT;
		        	        notificationManager.notify(100,noti);
		        			
		        			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		        				// Lollipop and later stop the controller outright, while older
		        				// devices only pause their radio.
		        				actMain.radio.onStop();
		        			}else{
		        				radio.pause();
		        			}

	                	}
	                }
	            }
	        }
	    }
	 
	 /**
	  * Opens the main screen on its TV tab (BOTTOM "5") with no transition animation and finishes
	  * this screen.
	  */
	 private void moveTVChannel(){
		 Intent intentMain3 = new Intent(RadioActivity.this, MainActivity.class);
			intentMain3.putExtra("BOTTOM", "5");
			startActivity(intentMain3);
			overridePendingTransition(0, 0);
			finish();
	 }
	 
	 /**
	  * Asks before leaving for the TV tab while the stream plays. The dialog can't be dismissed
	  * without a choice, and cancel does nothing. Confirm stops playback, removes notification 100
	  * and then calls moveTVChannel.
	  */
	 private void checkRadio(){
		
		 
		 AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		 builder.setMessage("TV 채널로 이동하시면 듣고 계시던 방송은 중단이 됩니다. 그렇게 하시겠습니까?")
		         .setCancelable(false)
		         .setNegativeButton("취소", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		            
					}
		         })
		         .setPositiveButton("확인", new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int id) {
		                 
		            
					 
		            
		            	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		            		 if(actMain.radio != null){
			 	 				if(actMain.radio.isPlaying()){
			 	 					actMain.radio.onStop();
			 	 				}
			 	 			}
		            	 }else{
		            		 if (radio != null && radio.isPlaying()) {
								radio.pause();
							}
		            	 }
		            	 
		            	 NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		            	 notificationManager.cancel(100);
		            	 
		            	 moveTVChannel();
		            	 
					}
		         });
		 
		 AlertDialog alert = builder.create();
		 alert.show();
					 
	 }

    private View.OnClickListener centerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            int iID = v.getId();

            if(R.id.btn_share == iID)
            {
            	// Options 0 and 1 open their share address with ACTION_VIEW; any other index sends
            	// the app link through sendAppData.
            	String[] listShare = new String[] { "Facebook", "Twitter" };
                Util.dialogOption(RadioActivity.this, "공유하기", null, listShare,  0, new Util.DialogOptionCallback() {
					@Override
					public void onSelected(int idx) {
						if (idx == 0) {
							// 페북 연결부분
							Intent intentFacebook = new Intent(Intent.ACTION_VIEW); 
							Uri u = Uri.parse(constant.FACEBOOK_URL);
							intentFacebook.setData(u);
							startActivity(intentFacebook);
						} else if (idx == 1) {
							// 트위터 연결부분
							Intent intentTwitter = new Intent(Intent.ACTION_VIEW); 
							Uri u = Uri.parse(constant.TWITTER_URL);
							intentTwitter.setData(u);
							startActivity(intentTwitter);
						} else {
							// 카톡 보내기 부분
							sendAppData();
						}
					}

					@Override
					public void onPositiveBotton(int idx) {
					}

					@Override
					public void onCancel() {
					}
                });
           
            }
            else if(R.id.btn_chart == iID)
            {
                Intent intentChart = new Intent(RadioActivity.this, ChartActivity.class);
                startActivity(intentChart);
            }
            else if(R.id.btn_board == iID)
            {

                // The board needs a loaded programme entry; before the list arrives the tap does
                // nothing. It passes entry 0's rt_idx with KIND "0".
                if (arrayList != null && arrayList.size() > 0) {
	                Intent intentBoard = new Intent(RadioActivity.this, BoardActivity.class);
	                intentBoard.putExtra("RTIDX", arrayList.get(0).getString("rt_idx"));
	                intentBoard.putExtra("KIND", "0");
	                startActivity(intentBoard);
                }
            }
        }
    };

    private View.OnClickListener bottomClick = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            int iID = v.getId();

            // Unsubscribes from EventBus before acting on any tab other than this screen's own.
            if(R.id.btn_bottom2 != iID) EventBus.getDefault().unregister(RadioActivity.this);

            if(R.id.btn_bottom1 == iID)
            {
                Intent intentMain1 = new Intent(RadioActivity.this, MainActivity.class);
                intentMain1.putExtra("BOTTOM", "1");
                startActivity(intentMain1);
                overridePendingTransition(0, 0);
                finish();
            }
            else if (R.id.btn_bottom2 == iID)
            {
                // 현재 화면이므로 아무것도 하지 않음
            }
            else if(R.id.btn_bottom3 == iID)
            {
            	Intent intentRadio = new Intent(RadioActivity.this, PodcastRssActivity.class);
                intentRadio.putExtra("RSS", "http://podcast.stream-host.example/rss/crfm.php");
                startActivity(intentRadio);
                overridePendingTransition(0, 0);
                finish();
            }
            else if(R.id.btn_bottom4 == iID)
            {
                Intent intentMain4 = new Intent(RadioActivity.this, MainActivity.class);
                intentMain4.putExtra("BOTTOM", "4");
                startActivity(intentMain4);
                overridePendingTransition(0, 0);
                finish();
            }
            else if(R.id.btn_bottom5 == iID)
            {
            	 // The TV tab asks for confirmation only when the player on the active path exists
            	 // and is playing; otherwise it moves straight away.
            	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            		 if(actMain.radio != null){
 	 	 				if(actMain.radio.isPlaying()){
 	 	 					checkRadio();
 	 	 				}else{
 	 	 					moveTVChannel();
 	 	 				}
 	 	 			}else{
 	 	 				moveTVChannel();
 	 	 			}
            	 }else{
 	 	 			if(radio != null){
 	 	 				if(radio.isPlaying()){
 	 	 					checkRadio();
 	 	 				}else{
 	 	 					moveTVChannel();
 	 	 				}
 	 	 			}else{
 	 		 	 		moveTVChannel();
 	 	 			}
 	 	 		}
            }
            else if(R.id.btn_bottom6 == iID)
            {
                Intent intentMain4 = new Intent(RadioActivity.this, MainActivity.class);
                intentMain4.putExtra("BOTTOM", "6");
                startActivity(intentMain4);
                overridePendingTransition(0, 0);
                finish();
            }
        }
    };
    /**
     * Builds one metadata map for Android and one for iOS, each with os, device type, install and
     * execute addresses. It then sends the welcome message as an app link when the messaging app
     * can take the intent, and otherwise shows a not-installed toast. Any exception, including the
     * package-version lookup, is printed and swallowed.
     */
    private void sendAppData() {
		ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();
		
		//안드로이드
		Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
		metaInfoAndroid.put("os", "android");
		metaInfoAndroid.put("devicetype", "phone");
		metaInfoAndroid.put("installurl", constant.MARKET_URL);
		metaInfoAndroid.put("executeurl", constant.EXECUTE_URL);
		
		//iOS
		Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
		metaInfoIOS.put("os", "ios");
		metaInfoIOS.put("devicetype", "phone");
		metaInfoIOS.put("installurl", "your iOS app install url");
		metaInfoIOS.put("executeurl", "EFriend://starActivity");
	
		metaInfoArray.add(metaInfoAndroid);
		metaInfoArray.add(metaInfoIOS);
	
		KakaoLink kakaoLink = KakaoLink.getLink(getApplicationContext());
		if (!kakaoLink.isAvailableIntent()) {
			Util.toast(this, "카카오톡이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT);
		
		} else {
			String url = "http://link.kakao.com/?test-android-app";
		
			String message = constant.WELCOME;
		
			String appName = constant.APP_TITLE;
		
			try {
				kakaoLink.openKakaoAppLink(this, url, message, getPackageName(),
						getPackageManager().getPackageInfo(getPackageName(), 0).versionName,
						appName, "UTF-8", metaInfoArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Needs two presses within 2 seconds to finish. For example, a first press at 0 s sets
     * backFlag and shows the toast; a second at 1.5 s finishes; a second at 2.5 s finds the flag
     * already reset and counts as a first press again.
     */
    @Override
	public void onBackPressed() {
		if (!backFlag) {
			backFlag = true;
			Util.toast(this, "한번더 누르시면 앱이 종료됩니다.", Toast.LENGTH_LONG);
			Handler han = new Handler();
			Runnable run = new Runnable() {
				@Override
				public void run() {
					backFlag = false;
				}
			};
			han.postDelayed(run, 2000);
		} else {
			finish();
		}
	}
    

	@Override
	public void onStart() {
		super.onStart();
		// Subscribing here and unsubscribing in onStop limits status events to the time the screen
		// is visible.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		Log.d("Radio", "onStop");
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * False until the first resume, which fetches the list and starts playback. Later resumes on
	 * Lollipop and later only resync the buttons from the controller's state; older devices leave
	 * the buttons as they were.
	 */
	boolean isFirst = false;
	@Override
	protected void onResume() {
		super.onResume();
		
		if (isFirst == false) {
			setHttpRequest();
			isFirst = true;
		} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				play.setVisibility(actMain.radio.isPlaying() ? View.GONE : View.VISIBLE);
				pause.setVisibility(actMain.radio.isPlaying() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Tells the controller the screen is no longer running, removes the call listener and the
	 * volume receiver, and stops any visible loading bar before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		Log.d("Radio", "onDestroy");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			actMain.radio.setIsActivityRun(false);
			EventBus.getDefault().unregister(this);
		}
		if (loadingBar.isLoading) loadingBar.stop();

		if (mCallListener != null) mTelMan.listen(mCallListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
