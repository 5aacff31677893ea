/*
 * Plays one audio clip, using the local file path from the launching intent when that file exists
 * and otherwise the network URL, and closes at once if neither is usable. onCreate chooses the
 * source, registers a connectivity receiver and builds the views, then initPlayer prepares the
 * MediaPlayer in the background behind a spinner dialog. While audio plays, a background thread
 * posts the position every 200 ms to the handler, which moves the seek bar and the time label.
 * Pausing, stopping, completion and seek-bar drags interrupt that thread. The isFirstPlay and
 * isPause flags decide whether a play tap seeks and starts, or toggles pause and resume.
 */
package com.example.xinfengis.activities.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xinfengis.R;
import com.example.xinfengis.base.BaseActivitySimple;
import com.example.xinfengis.broadcast.ConnectionReceiver;
import com.example.xinfengis.utils.tool.ISStringUtil;
import com.example.xinfengis.utils.ui.NaviBarUtil;

import java.io.File;

public class AudioPlayActivity extends BaseActivitySimple implements View.OnClickListener{

	private static final String TAG = "AudioPlayActivity";
	
	private TextView titleText;//标题
	private ImageButton backBtn;//返回按钮
	private LinearLayout layout;
	private ImageView playBtn;//播放按钮
	private MediaPlayer player;//播放器
	private TextView actualTime;//当前时间
	private TextView allTime;//结束时间
	private SeekBar seekbar;//进度条
	private int isFirstPlay = 1;//是否是第一次播放，1第一次（也包括点击了stop按钮），0点击pause后再重新播放
	private Thread timeThread;//线程
	private boolean isPause = false;//正在暂停状态
	private int audioTime;//播放长度
	private int progressTime;//当拖动进度条时所去的时间位置
	private TextView hintText;//底部提示
	private boolean urlType = true;//true:本地路径  false: 网络路径
	/**
	 * Set only by onPrepared. Until then startPlay refuses to play and a drag does not pause the
	 * player. It stays false if setting the data source throws.
	 */
	private boolean ready = false; //准备完成
	private String localUrl;//本地路径
	private String internetUrl;//网络路径
	private String navicolor;//标题栏颜色
	
	private ProgressDialog loading;// 音频资源加载框
	
	private ConnectionReceiver receiver; //网络状态广播接收者
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_audio_play);
		NaviBarUtil.initSystemBar(this); // 初始化系统栏
		
		Intent intent = getIntent();
		localUrl = intent.getStringExtra("loaclurl");
		internetUrl = intent.getStringExtra("url");
		// A non-empty local path is used only if the file exists. A missing file falls back to the
		// network URL, and with no usable URL the activity finishes before registering the
		// receiver or creating the player.
		if(localUrl != null && (!localUrl.equals(""))){
			File file = new File(localUrl);
			if( !file.exists() ){
				if( internetUrl != null && (!internetUrl.equals("")) ){
					urlType = false;	
				} else {
					finish();
					return;
				}
			}
			
		} else {
			if( internetUrl != null && (!internetUrl.equals("")) ){
				urlType = false;
			} else {
				finish();
				return;
			}
		}
		
		//注册网络状态广播接收者
		receiver = new ConnectionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		
		findViews();
		setListener();
		
		if(navicolor != null && navicolor.contains("0x")){
			navicolor = navicolor.replace("0x", "#");
			layout.setBackgroundColor(Color.parseColor(navicolor));
		}else{
			layout.setBackgroundColor(getResources().getColor(R.color.zhuangtailan));
		}
		
		// 初始化播放器
		initPlayer();
	}
	
	private void findViews() {
		titleText = (TextView) findViewById(R.id.title);
		backBtn = (ImageButton) findViewById(R.id.titleBack);
		layout = (LinearLayout) findViewById(R.id.title_layout);
		actualTime = (TextView) findViewById(R.id.tv_audio_play);
		allTime = (TextView) findViewById(R.id.tv_end);
		seekbar = (SeekBar) findViewById(R.id.seek_audio_play);
		playBtn = (ImageView) findViewById(R.id.play_btn);
		hintText = (TextView) findViewById(R.id.tv_hint);
		
		titleText.setVisibility(View.VISIBLE);
		titleText.setText("音频播放");
		hintText.setText("正在加载资源");
		
	}
	
	private void setListener() {
		backBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		seekbar.setOnSeekBarChangeListener(new MySeekBarChangeListener());
	} 

	//初始化音频播放器
	private boolean initPlayer(){
		// True means only that the data source was set and background preparation began; whether
		// preparation succeeded is known only when onPrepared sets ready.
		boolean result = false;
		player = new MediaPlayer();
		
		loading = new ProgressDialog(this);
		loading.setMessage("正在加载资源...");
		loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loading.setCanceledOnTouchOutside(false);
		loading.show();
		
		//播放结束监听器
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			// Returns to first-play mode and stops the progress thread. The UI reset goes through
			// message 222 so the handler also drops queued progress updates.
			@Override
			public void onCompletion(MediaPlayer mp) {
				isFirstPlay = 1;//点击播放按钮变成第一次播放
				stopThread();
				handler.sendEmptyMessage(222);//播放完后改变播放提示图标
			}
		});
		
		//发生错误监听器
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			// Shows a non-cancelable dialog whose only button closes the activity. Returning false
			// reports the error as unhandled, which under the MediaPlayer contract also triggers
			// the completion listener.
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "error");
				AlertDialog.Builder alert = new AlertDialog.Builder(AudioPlayActivity.this);
				alert.setTitle(R.string.alert_title_error);
				alert.setMessage(getString(R.string.alert_message_error));
				alert.setPositiveButton(R.string.bt_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								finish();
							}
						});
				alert.setCancelable(false);
				AlertDialog dialog = alert.create();
				dialog.show();
				
				return false;
			}
		});
		
		try {
			if (urlType) {
				player.setDataSource(localUrl); 
	        } else {
	        	player.setDataSource(internetUrl);
	        }
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        // Preparation runs in the background, and the spinner stays up until onPrepared or the
	        // catch block dismisses it.
	        player.prepareAsync();
	        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					ready = true;
					if (loading != null){
						if(loading.isShowing())
							loading.dismiss();
					}
					
					// The duration is in milliseconds, so the seek bar range and the positions
					// posted by the progress thread share one unit.
					audioTime =	player.getDuration();
					
					//初始化播放器进度条
					seekbar.setMax(audioTime);
					seekbar.setProgress(0);
					//设置播放总时间
					allTime.setText(getTime(audioTime));
					hintText.setText(getString(R.string.play_audio_unstart));
				}
			});
	        seekbar.setProgress(0);
	        result =true;
		} catch (Exception e) {
			e.printStackTrace();
			if (loading != null){
				if(loading.isShowing())
					loading.dismiss();
			}
			hintText.setText("资源准备时发生错误,当前地址无法播放");
		}
		
		return result;
	}
	
	//开始播放
	private void startPlay(int msec){
		// msec is the seek bar position, so a fresh start begins wherever the user dragged. It is
		// 0 on first play and after completion.
		if(ready){
			player.seekTo(msec);
			player.start();
			addThread();
			isFirstPlay = 0;
			isPause = false;
			playBtn.setImageDrawable(getResources().getDrawable(R.drawable.pause_3));
			hintText.setText( getString(R.string.play_audio_playing) );
		} else {
			Toast.makeText(AudioPlayActivity.this, "抱歉,音频资源准备未完成", Toast.LENGTH_SHORT).show();
		}
	}
	
	//暂停，重新播放
	private void puseAndRestart(){
		if(localUrl == null){
			
		} else {
			// Pauses a player only while it is playing and not already paused, and otherwise
			// resumes a paused one without seeking. If neither holds, nothing changes.
			if( player != null && player.isPlaying() && !isPause ){
				player.pause();
				stopThread();
				isPause = true;
				playBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_3));
				hintText.setText( getString( R.string.play_audio_pauseing ) );
			} else if ( isPause ){
				player.start();
				addThread();
				isPause = false;
				playBtn.setImageDrawable(getResources().getDrawable(R.drawable.pause_3));
				hintText.setText( getString( R.string.play_audio_playing ) );
			}
		}
	}
	
	//停止播放
	private void stopPlay(){
		// Acts only while the player is playing, so a paused or completed player is left as it is.
		if (player != null && player.isPlaying()) {
			player.stop();
			stopThread();
			isFirstPlay = 1;
			playBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_3));
		}
	}
	
	/**
	 * Formats milliseconds as HH:MM:SS and drops any partial second. For example, 9000 gives
	 * 00:00:09. 75000 is 75 s, which gives 00:01:15. 3725000 is 62 minutes 5 seconds, then 1 hour
	 * 2 minutes, giving 01:02:05.
	 */
	private String getTime(int time){
		int second = time/1000;
		String showTime;
		if(second < 60){
			if(second < 10)
				showTime = "00:00:" + "0" + String.valueOf(second);
			else
				showTime = "00:00:" + String.valueOf(second);
		} else {
			int minute = second/60;
			second = second%60;
			if(minute < 60){
				String showMinute;
				if(minute < 10)
					showMinute = "0" + String.valueOf(minute);
				else
					showMinute = String.valueOf(minute);
				String showSecond;
				if(second < 10)
					showSecond = "0" + String.valueOf(second);
				else
					showSecond = String.valueOf(second);
				showTime = "00:"+ showMinute + ":" + showSecond;
			} else{
				int hour = minute/60;
				minute = minute%60;
				String showMinute;
				if(minute < 10)
					showMinute = "0" + String.valueOf(minute);
				else
					showMinute = String.valueOf(minute);
				String showsecond;
				if(second < 10)
					showsecond = "0" + String.valueOf(second);
				else
					showsecond = String.valueOf(second);
				String showhours;
				if(hour < 10)
					showhours = "0" + String.valueOf(hour);
				else
					showhours = String.valueOf(hour);
				showTime = showhours + ":" + showMinute + ":" + showsecond;
			}
		}
		return showTime;
	}
	
	private void addThread(){
		 // Each call starts a new thread and replaces the reference, so stopThread can reach only
		 // the most recent one.
		 timeThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs until interrupted and posts a 111 message with the current position in
				// milliseconds on every pass, 200 ms apart. stopThread only interrupts it, so the
				// loop ends at its next check or in its sleep.
				while(!Thread.currentThread().isInterrupted()){
					try {
						int nowTime = player.getCurrentPosition();
						Message msg = new Message();
						msg.what = 111;
						msg.arg1 = nowTime;
						handler.sendMessage(msg);;
						Thread.sleep(200);
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		 timeThread.start();
	}
	
	private void stopThread() {
        if (timeThread != null) {
            // The interrupt ends the loop in run, either at its check or by waking its sleep with
            // InterruptedException. The reference is kept, so a later call simply interrupts the
            // same thread again.
            if(!timeThread.isInterrupted())
            	timeThread.interrupt();          
        }
    }
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
			// 1 starts from the seek bar position. 0 means playback already started, so the tap
			// toggles between pause and resume.
			if( isFirstPlay == 1){
				startPlay(seekbar.getProgress());
			} else if( isFirstPlay == 0 ){
				puseAndRestart();
			}
			break;
		
		case R.id.titleBack:
			stopPlay();
			finish();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		// Leaving the screen pauses through puseAndRestart, so the progress thread, button and
		// hint change as they would on a tap.
		if( player != null && player.isPlaying() ){
			puseAndRestart();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Both player steps check for null, which is the case when onCreate finished early.
		// receiver is also still null then, so nothing is unregistered.
		stopPlay();
		if (player != null) {
			player.release();
		}
		player = null;
		
		//注销网络广播接收者
		if(receiver != null)
			unregisterReceiver(receiver);
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed runs after finish, and its default behavior also finishes the
		// activity.
		stopPlay();
		finish();
		super.onBackPressed();
	}
	
	
	private class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only drags update the label here, because the handler labels the positions it sets
			// itself.
			if(fromUser){
				actualTime.setTextColor(Color.rgb(229, 77, 66));//播放中已播放时间颜色
				actualTime.setText(getTime(progress));
				progressTime = progress;
			} 
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Stopping the thread and removing queued 111 and 222 messages keeps pending updates
			// from moving or resetting the thumb during the drag.
			stopThread();
			handler.removeMessages(111);
			handler.removeMessages(222);
			Log.i(TAG, "onStartTrackingTouch");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Pauses a playing player and sets isFirstPlay to 1 so the next play tap goes to
			// startPlay, which seeks to the dragged progress.
			isFirstPlay = 1;
			if (ready && player.isPlaying())
				player.pause();
			isPause = true;
			playBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_3));
			hintText.setText(getString(R.string.play_audio_unstart));
		}
	}

	/**
	 * Starts the player for a result with requestCode. Both strings pass through
	 * ISStringUtil.getUnNullString before going into the extras that onCreate reads.
	 */
	public static void startActivity(Activity context, String url, String loaclurl, int requestCode){
		Intent intent = new Intent(context, AudioPlayActivity.class);
		intent.putExtra("url", ISStringUtil.getUnNullString(url));
		intent.putExtra("loaclurl", ISStringUtil.getUnNullString(loaclurl));
		context.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Created with the activity, so it runs on the main thread. Message 111 carries a position in
	 * arg1 from the progress thread. Message 222 comes from completion and returns the screen to
	 * its unstarted state.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 111:
				seekbar.setProgress(msg.arg1);
				actualTime.setTextColor(Color.rgb(229, 77, 66));//播放中已播放时间颜色
				actualTime.setText(getTime(msg.arg1));
				break;
			case 222:
				handler.removeMessages(111);//清除待处理的进度更新消息
				playBtn.setImageDrawable(getResources().getDrawable(R.drawable.play_3));
				actualTime.setTextColor(Color.rgb(213, 213, 213));//播放中未播放时间颜色
				actualTime.setText("00:00:00");
				seekbar.setProgress(0);
				hintText.setText(getString(R.string.play_audio_unstart));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
