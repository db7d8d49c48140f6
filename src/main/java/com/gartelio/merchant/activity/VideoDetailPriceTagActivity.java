/*
 * Plays one video, whose URL comes from the intent and is routed through VideoCacheManager's
 * proxy, and mirrors playback on a progress bar. A task on the application's executor polls the
 * player and posts MESSAGE_DURATION once, then MESSAGE_PROGRESS about every 200 ms, to the
 * handler, which updates the bar and marks playback completed near the end. playState is shared by
 * that loop, the handler, the tap handlers and the lifecycle callbacks. The pause icon's
 * visibility also records a user pause or completion, which onResume reads. initData relies on
 * videoUrl and the bound views set up in initComponents, and onDestroy stops the loop by clearing
 * running.
 */
package com.gartelio.merchant.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartelio.merchant.R;
import com.gartelio.merchant.application.MerchantApplication;
import com.gartelio.merchant.base.BaseActivity;
import com.gartelio.merchant.media.IjkVideoView;
import com.gartelio.merchant.util.AppUtils;
import com.gartelio.merchant.util.UIViewUtil;
import com.gartelio.merchant.util.VideoCacheManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoDetailPriceTagActivity extends BaseActivity {

	/**
	 * Play-state codes kept in playState; 0, the initial value, is none of them and holds until
	 * initData sets STATE_PLAYING.
	 */
	protected static final int STATE_PAUSED = 1;

	protected static final int STATE_COMPLETED = 2;

	protected static final int STATE_PLAYING = 3;

	// 前进的进度
	int progressPercent = 0;

	@BindView(R.id.progressbar_looked)
	ProgressBar mProgressBar;

	@BindView(R.id.iv_detail_pause)
	ImageView mIvPause;

	@BindView(R.id.ijkVideoView_detail)
	protected IjkVideoView mIjkVideoView;

	/**
	 * 获取视频的时长
	 */
	protected static final int MESSAGE_DURATION = 1;
	/**
	 * 获取视频的进度
	 */
	protected static final int MESSAGE_PROGRESS = 2;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * messages sent from the polling task are handled there, where the views may be touched.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MESSAGE_DURATION:
				/**
				 * 获取到了视频时长, 更新进度条的最大值
				 */
				int duration = mIjkVideoView.getDuration();
				mProgressBar.setMax(duration);
				break;
			case MESSAGE_PROGRESS:

				// Once paused or completed, a progress message still queued from the loop is
				// ignored, so it cannot move the bar after it was filled.
				if (playState == STATE_PAUSED || playState == STATE_COMPLETED) {
					break;
				}
				// 根据当前的视频进度，更新界面控件的状态
				int currentPosition = mIjkVideoView.getCurrentPosition();
				int videoDuration = mIjkVideoView.getDuration();

				// Example: 30,000 ms of 60,000 gives 30 * 100 / 60 = 50; 59,000 of 60,000 gives 59
				// * 100 / 60 = 98, which counts as finished. Positions in the same whole second as
				// the duration are set to 100 directly.
				if ((currentPosition / 1000) == (videoDuration / 1000)) {
					progressPercent = 100;
				} else {
					int current = (int) AppUtils.roundFloat(
							currentPosition / 1000.0f, 0);
					int total = (int) AppUtils.roundFloat(videoDuration / 1000.0f,
							0);
					// 计算进度百分比
					progressPercent = (current * 100) / total;
				}

				if (progressPercent >= 98) {
					// 播放结束
					playState = STATE_COMPLETED;
					// At completion the bar is set to the full duration, not the current position,
					// so it always ends full; the shown pause icon then lets a tap restart
					// playback.
					mProgressBar.setProgress(videoDuration);
					UIViewUtil.showViews(mIvPause);
				} else {
					mProgressBar.setProgress(mIjkVideoView.getCurrentPosition());
				}
				break;
			}
		}

	};

	/**
	 * Loop flag for the polling task; onDestroy clears it so the loop exits at its next check.
	 */
	protected boolean running = true;

	protected String videoUrl = "";

	/**
	 * Cleared by the polling task after its first MESSAGE_DURATION, so the bar's maximum is set
	 * only once.
	 */
	protected boolean durationPending = true;

	// 播放状态 0:初始状态 1:暂停 2:播放完毕 3:播放中
	private int playState = 0;

	private Unbinder unbinder;

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_video_detail_price_tag;
	}

	@Override
	protected void initComponents() {

		// Without a "url" extra, videoUrl stays the empty string it was initialised to.
		String url = getIntent().getStringExtra("url");
		if (url != null) {
			videoUrl = VideoCacheManager
					.getInstance(VideoDetailPriceTagActivity.this).getProxyUrl(
							url);
		}

		unbinder=ButterKnife.bind(this);
	}

	@Override
	protected void initData() {

		// Set before the polling task starts so the loop does not idle in its paused branch from
		// the first pass.
		playState = STATE_PLAYING;

		mIjkVideoView.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
		mIjkVideoView.setVideoPath(videoUrl);
		// 设置视频准备监听 当准备好后 会执行到这里来
		mIjkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(IMediaPlayer mediaPlayer) {
				// 调整视频比例
				mIjkVideoView.setAspectRatio(IjkVideoView.AR_ASPECT_FIT_PARENT);
				// 播发视频
				mIjkVideoView.start();
			}
		});

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Request audio focus for playback
		audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		// a. 开启子线程, 每200毫秒获取一次时长
		// b. 开启子线程,不停获取视频播放进度
		MerchantApplication.getInstance().getExecutorService().submit(new Runnable() {

			@Override
			public void run() {
				while (running) {

					if (playState == STATE_PAUSED
							|| playState == STATE_COMPLETED) {
						// While paused or completed the loop only sleeps, sending nothing until a
						// tap or onResume sets STATE_PLAYING again.
						SystemClock.sleep(200);
						continue;
					}

					if (mIjkVideoView.getDuration() == -1) {
						// 视频尚未准备好
					} else {
						if (durationPending) {
							durationPending = false;

							// 获取视频的总时长
							Message msg = Message.obtain();
							msg.what = MESSAGE_DURATION;
							handler.sendMessage(msg);
						}

						// 获取视频播放的进度
						SystemClock.sleep(200);
						Message msg = Message.obtain();
						msg.what = MESSAGE_PROGRESS;
						handler.sendMessage(msg);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// running is cleared and pending messages removed so the loop stops and no queued update
		// reaches the handler, which is then dropped.
		running = false;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (mIjkVideoView != null) {
			mIjkVideoView.release();
		}

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Gives up the focus that initData requested with the same null listener.
		audioManager.abandonAudioFocus(null);

		if(unbinder!=null)
		{
			unbinder.unbind();
		}
	}

	@OnClick(R.id.layout_videoview)
	public void clickVideoView(View view) {

		// Toggles playback; the pause icon is shown exactly while the user has paused, and
		// onResume relies on that.
		if (mIjkVideoView.isPlaying()) {
			UIViewUtil.showViews(mIvPause);
			playState = STATE_PAUSED;
			mIjkVideoView.pause();
		} else {
			UIViewUtil.hideViews(mIvPause);
			mIjkVideoView.start();
			playState = STATE_PLAYING;
		}
	}

	@OnClick(R.id.iv_down)
	public void down(View view) {
		finish();
		// Called after finish so the activity leaves with the bottom_end animation instead of the
		// default one.
		overridePendingTransition(0,R.anim.bottom_end);
	}

	@OnClick(R.id.iv_detail_pause)
	public void startOrPause(View view) {
		clickVideoView(view);
	}

	@OnClick(R.id.iv_video_oritation)
	public void videoOrientation() {
		// Only plain landscape counts as landscape here, so a reverse-portrait or
		// reverse-landscape screen is switched to landscape.
		if (getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Derives the current orientation from the display rotation and whether the screen is taller
	 * than wide. Example: rotation ROTATION_0 with 1920 x 1080 pixels fails the natural-portrait
	 * test, takes the second switch and returns SCREEN_ORIENTATION_LANDSCAPE.
	 */
	public int getOrientation() {
		int rotation = getWindowManager().getDefaultDisplay()
				.getRotation();
		int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// if the device's natural orientation is portrait:

		if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}

		} else {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
		}

		return orientation;
	}

	@Override public void onBackPressed() {
		// In landscape, back first rotates to portrait; only a back press in another orientation
		// leaves the screen.
		if (getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	@Override protected void onPause() {
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Pausing here leaves the pause icon hidden, which tells onResume to start playback again.
		if (mIjkVideoView.isPlaying()) {
			mIjkVideoView.pause();
			playState = STATE_PAUSED;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Restarts only a prepared player whose pause icon is hidden, so a user pause or a
		// completed video stays stopped after returning.
		if (mIjkVideoView.isPrepared()&&!UIViewUtil.isVisible(mIvPause)) {
			mIjkVideoView.start();
			playState = STATE_PLAYING;
			UIViewUtil.hideViews(mIvPause);
		}
	}
}
