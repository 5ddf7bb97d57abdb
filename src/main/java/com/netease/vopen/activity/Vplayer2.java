/*
 * Plays one course video full screen from the path or URI passed in the launching intent, and
 * stores its playback position for the course and lesson number through DBUtils. onCreate pauses
 * the application's download thread, reads the extras and starts the VideoView. onPrepared seeks
 * to the saved position and sets flag, which onPause and onKeyDown read. While the screen is open,
 * data-connection changes pause or restart the video, and onDestroy gives the application a new
 * download thread.
 */
package com.netease.vopen.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.netease.vopen.R;
import com.netease.vopen.db.DBUtils;
import com.netease.vopen.download.VopenDownLoadThread;
import com.netease.vopen.util.Tools;

public class Vplayer2 extends Base implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private VideoView videoView;
	private LinearLayout progress_indicator;
	private TextView loading_video;
	/**
	 * 视频是否已准备好播放
	 */
	private boolean flag = false;

	/**
	 * 记录上次播放的位置
	 */
	private int lastestposition = 0;
	private String plid = "";
	private String filePath = "";
	private int pnumber = 1;// 第几课
	private String size = "";// 文件大小
	/**
	 * Static, so every instance shares it. onCreate resets it to 0 and each listener callback
	 * raises it, so the first callback after registering shows no toast.
	 */
	private static int count = 0;// 网络状态变化计数，为0时不显示网络提示
	private int alllen;// 课程时长
	private TextView videopnumber, videosize;// ui控件
	private View loadding_progress;// ui控件
	/**
	 * Filled from getDuration in onPrepared and stored as the position when playback completes.
	 */
	private int allposition = 0;// 课程总时间
	private String json = "";// 课程json对象
	/**
	 * In milliseconds, since it is passed to seekTo. It is also copied into lastestposition so
	 * that onPause stores it if the video never becomes ready.
	 */
	private int seekto = 0;// 播放之前跳转到指定位置
	private VopenDownLoadThread downloadThread;// 下载线程
	private int playcount = 0;// 播放次数
	private boolean isadd = true;
	private PhoneStateListener phoneListener;// 网络状态监听

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		(this.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.vplayer2);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 一直打开屏幕

		findViewsById();

		// The application's download thread is paused and detached here, and onDestroy starts a
		// new one, so downloads stop while this screen exists.
		downloadThread = app.getDownloadThread();
		if (downloadThread != null) {
			downloadThread.pause();
		}
		app.setDownloadThread(null);

		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			plid = b.getString("plid");// 课程编号
			filePath = b.getString("filePath");// 视频路径
			pnumber = b.getInt("pnumber");// 第几课
			size = b.getString("size");// 视频文件大小byte
			json = b.getString("json");// json对象
			seekto = b.getInt("seekto", 0);

			// 视频来自...
			boolean isLocal = b.getBoolean("isLocal");
			if (isLocal) {
				videopnumber.setText("第" + pnumber + "课" + "  " + "本地视频");
			} else {
				videopnumber.setText("第" + pnumber + "课");
			}

			videosize.setText(size);
			alllen = b.getInt("alllen");// 课程时间

			playcount = b.getInt("playcount");// 播放次数
			// Until onPrepared sets flag, onPause stores this value instead of asking the player.
			lastestposition = seekto;// 定位到播放记录位置
		}

		progress_indicator = (LinearLayout) findViewById(R.id.progress_indicator);
		videoView.setVideoURI(Uri.parse(filePath));
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);

		if (videoView != null) {
			videoView.start();
		}

		// 监听 当网络断开或者接通的时候
		final TelephonyManager mTelephonyMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// Reset before registering so that the listener's first callback finds 0 and stays silent.
		count = 0;
		mTelephonyMgr.listen(phoneListener = new PhoneStateListener() {
					@Override
					public void onDataConnectionStateChanged(int state) {
						switch (state) {
						case TelephonyManager.DATA_DISCONNECTED:
							if (count > 0) {// 不要在程序打开的时候就显示
								Toast.makeText(Vplayer2.this, "网络已断开,已暂停课程播放", Toast.LENGTH_SHORT)
										.show();

								if (videoView != null) {
									videoView.pause();// 暂停视频播放
								}

								count++;
							}

							break;
						case TelephonyManager.DATA_CONNECTING:
							if (count > 0) {
								Toast.makeText(Vplayer2.this, "正在恢复网络...",Toast.LENGTH_SHORT).show();
								count++;
							}
							break;
						case TelephonyManager.DATA_CONNECTED:
							if (count > 0) {
								Toast.makeText(Vplayer2.this,"网络已连接,可以继续播放视频",Toast.LENGTH_SHORT).show();
								if (videoView != null) {
									videoView.start();
								}
								count++;
							}
							break;
						}
						// Runs for every state, so after the first callback each later
						// disconnected, connecting or connected state shows its toast.
						count++;
					}
				}, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (videoView != null) {
			// getCurrentPosition is read only once the video is prepared; otherwise the position
			// from the extras is kept.
			if (flag) {
				lastestposition = videoView.getCurrentPosition();
			}
			videoView.pause();
			DBUtils.insertOrUpdate(app.getDb(), plid, pnumber + "",
					lastestposition, playcount, Tools.getCurrnetDate("yyyy-MM-dd HH:mm:ss"));
		}
	}

	@Override
	protected void onDestroy() {
		// Registering LISTEN_NONE for the same listener stops the callbacks, which would otherwise
		// keep reaching videoView after it is set to null below.
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
					PhoneStateListener.LISTEN_NONE);
			phoneListener = null;
		}
		VopenDownLoadThread t = new VopenDownLoadThread(this);
		app.setDownloadThread(t);
		t.start();
		if (videoView != null) {
			videoView.stopPlayback();
			videoView.clearFocus();
			videoView = null;
		}
		super.onDestroy();
	}

	/**
	 * 初始化视图
	 */
	public void findViewsById() {
		videoView = (VideoView) findViewById(R.id.videoView);
		videopnumber = (TextView) findViewById(R.id.videopnumber);
		videosize = (TextView) findViewById(R.id.videosize);
		
		loadding_progress = findViewById(R.id.loadding_progress);
		loading_video = (TextView) findViewById(R.id.loading_video);
	}

	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		progress_indicator.setVisibility(View.GONE);
		this.finish();
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completion stores the full duration as the position, so the lesson is recorded as
		// watched to the end.
		DBUtils.insertOrUpdate(app.getDb(), plid, pnumber + "", allposition,
				playcount, Tools.getCurrnetDate("yyyy-MM-dd HH:mm:ss"));
		this.finish();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// 视频加载完成
		progress_indicator.setVisibility(View.GONE);

		if (videoView != null) {
			// Example: seekto 65000 with alllen 600 gives 65 > 1 and 600 - 65 = 535 > 2, so
			// playback jumps to 65000. Seekto 1500 gives 1, which fails the first test, so
			// playback starts at 0 and 0 is stored.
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
			DBUtils.insertOrUpdate(app.getDb(), plid, pnumber + "", ss,
					playcount, Tools.getCurrnetDate("yyyy-MM-dd HH:mm:ss"));

			DBUtils.addLookRecord(app.getDb(), plid, json);// 添加播放记录
			flag = true;
			if (isadd) {
				isadd = false;
			}
		} else {// 如果了无播放视频资源，则关闭播放视频界面
			this.finish();
		}

	}

	boolean back = false;

	/**
	 * 视频尚未加载完成时，第一次按返回键停止加载，再按一次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first back press before the video is prepared lands here. Later presses,
			// and any press once flag is true, go to the default handling.
			if (!flag && !back) {
				back = true;
				if (videoView != null) {
					// Dropping the player also makes onPause and onDestroy skip their player work,
					// so no position is stored after loading is cancelled.
					videoView.stopPlayback();
					videoView.clearFocus();
					videoView = null;
				}
				
				loadding_progress.setVisibility(View.GONE);
				
				loading_video.setText("已停止加载，按返回键退出");
				// screentype comes from Base; value 1 keeps the layout's text size.
				if (screentype == 1) {
					
				}else if (screentype==2) {
					loading_video.setTextSize(12);
				}else if (screentype ==3) {
					loading_video.setTextSize(17);
				}else {
					loading_video.setTextSize(17);
				}
				
				Tips("请再按一次返回退出播放");
				// Returning without calling super keeps this press from closing the screen, so a
				// second press is needed.
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
