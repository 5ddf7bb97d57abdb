/*
 * Plays a course video full screen and stores its position through DBUtils under the course id and
 * the sid extra. After onPrepared, a Timer copies the player position into lastestposition every
 * second on its own thread. The back key, completion and error each stop that timer. The back key
 * stores the last copied position, while completion stores the full duration.
 */
package com.netease.vopen.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.netease.vopen.R;
import com.netease.vopen.db.DBUtils;
import com.netease.vopen.download.VopenDownLoadThread;
import com.netease.vopen.util.Tools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放界面，按sid记录播放进度
 */
public class Vplayer4success extends Base implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private VideoView videoView;
	private LinearLayout progress_indicator;
	/**
	 * Set true in onPrepared and false on completion or error; the timer task reads the player
	 * only while it is true.
	 */
	private boolean flag = false;// 视频是否播放

	/**
	 * Cancelled and set to null in onError, onCompletion and onKeyDown, and the null checks keep a
	 * cancelled Timer from being scheduled or cancelled again.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * 记录上次播放的位置
	 */
	private int lastestposition = 0;
	private String plid = "";
	private String filePath = "";

	private int allposition = 0;
	private int seekto = 0;
	private int alllen = 0;
	private String json = "";
	private int playcount = 0;// 播放次数
	private String sid = "";

	private boolean isadd = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		(this.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.vplayer4success);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		findViewsById();

		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			plid = b.getString("plid");// 课程编号
			filePath = b.getString("filePath");// 视频路径
			seekto = b.getInt("seekto", 0);
			json = b.getString("json");// json对象
			alllen = b.getInt("alllen");// 课程时间
			playcount = b.getInt("playcount");// 播放次数
			sid = b.getString("sid");
			// A back press before the timer has run stores this value from the extras.
			lastestposition = seekto;// 定位到播放记录位置
		}

		// 每秒记录一次当前播放位置
		mTimer = new Timer();
		// Runs on the Timer's thread, and the synchronized block locks on the task object itself.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (flag) {
					synchronized (this) {
						if (videoView != null) {
							lastestposition = videoView.getCurrentPosition();
							Log.i("tag..", lastestposition + "");
						}
					}
				}
			}
		};

		videoView.setVideoURI(Uri.parse(filePath));
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);

		if (videoView != null) {
			videoView.start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (videoView != null) {
			// Pausing stores nothing here; the position is written on preparation, completion and
			// the back key.
			videoView.pause();
		}

	}

	@Override
	protected void onDestroy() {
		// Starts a new download thread for the application when the player closes.
		VopenDownLoadThread t = new VopenDownLoadThread(this);
		app.setDownloadThread(t);
		t.start();
		super.onDestroy();
	}

	/**
	 * 初始化视图
	 */
	public void findViewsById() {
		videoView = (VideoView) findViewById(R.id.videoView);
		progress_indicator = (LinearLayout) findViewById(R.id.progress_indicator);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		progress_indicator.setVisibility(View.GONE);

		flag = false;
		if (mTimer != null) {
			mTimerTask.cancel();
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
		this.finish();
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		flag = false;
		if (mTimer != null) {
			mTimerTask.cancel();
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
		DBUtils.insertOrUpdate(app.getDb(), plid, sid, allposition, playcount,
				Tools.getCurrnetDate("yyyy-MM-dd HH:mm:ss"));
		this.finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// 视频加载完成
		progress_indicator.setVisibility(View.GONE);

		if (videoView != null) {
			// Same seek rule as before: seekto 65000 with alllen 600 jumps to 65000, while seekto
			// 1500 starts at 0.
			int ss = 0;
			allposition = videoView.getDuration();// 获取当前视频的总时长

			// 跳转到指定位置开始播放
			if (seekto / 1000 > 1 && alllen - (seekto / 1000) > 2) {
				ss = seekto;
			}

			if (ss > 0) {
				videoView.seekTo(ss);
			}

			// 向数据库插入或者更新播放记录
			DBUtils.insertOrUpdate(app.getDb(), plid, sid, ss, playcount,
					Tools.getCurrnetDate("yyyy-MM-dd HH:mm:ss"));
			DBUtils.addLookRecord(app.getDb(), plid, json);// 添加播放记录
			flag = true;
			// isadd lets the one-second schedule happen only once. The mTimer check skips it after
			// an error or back press has cancelled the timer, since a cancelled Timer accepts no
			// new tasks.
			if (isadd && mTimer != null) {
				mTimer.schedule(mTimerTask, 0, 1000);
				isadd = false;
				back = true;
			}
		} else {// 如果了无播放视频资源，则关闭播放视频界面
			this.finish();
		}

	}

	boolean back = false;

	/**
	 * 按返回键时保存播放进度并停止计时器
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Stores on every back press, whether or not the video has loaded.
			DBUtils.insertOrUpdate(app.getDb(), plid, sid, lastestposition,
					playcount, Tools.getCurrnetDate("yyyy-MM-dd HH:mm:ss"));
			if (mTimer != null) {
				mTimerTask.cancel();
				mTimer.purge();
				mTimer.cancel();
				mTimer = null;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
