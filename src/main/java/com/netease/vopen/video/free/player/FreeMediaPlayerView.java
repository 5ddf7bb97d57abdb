/*
 * Turns fullscreen touch drags on the video into seek, brightness and volume gestures and reports
 * their progress to a TouchGestureListener. On down the start point is recorded. The first move
 * past the touch slop fixes a mode until up or cancel: a horizontal drag seeks, and a vertical
 * drag adjusts volume on the right half of the screen and brightness on the left. Moves send
 * preview callbacks; up applies the final value and resets the shared gesture fields. An up with
 * no mode toggles the controller 200 ms later, and a second up inside 200 ms counts as a double
 * tap and cancels that toggle through toggleAllowed.
 */
package com.netease.vopen.video.free.player;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.netease.vopen.player.exo.ExoVideoView;
import com.netease.vopen.util.device.SystemUtils;
import com.netease.vopen.crash.Logger;

public class FreeMediaPlayerView extends ExoVideoView {

    private static final int MODE_SEEK = 0;

    private static final int MODE_BRIGHTNESS = 1;

    private static final int MODE_VOLUME = 2;

    private int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private AudioManager audioManager;
    /**
     * When false, down and move are ignored, so no mode is ever chosen and every up is handled as
     * a tap.
     */
    private boolean fullScreen = true;
    private boolean seeking;
    private boolean wasPlaying;
    private int initPosition;
    private int initVolume;
    /**
     * -1 means no drag mode has been chosen yet; it is reset to -1 after each up or cancel.
     */
    private int gestureMode = -1;
    /**
     * 0 means the system brightness has not been read yet. After a brightness gesture it holds the
     * final value, so the next drag starts from there.
     */
    private int initBrightness;
    int brightness;// 改变屏幕亮度后的亮度
    private TouchGestureListener touchListener;
    private boolean unlocked = true;
    /**
     * Set on each up and read by uiHandler when the delayed toggle fires; false means a double tap
     * came in between.
     */
    private boolean toggleAllowed;

    private long lastTapTime = 0;

    public FreeMediaPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public FreeMediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeMediaPlayerView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The slop is read lazily on the first event, because it depends on the view's context.
        if (touchSlop == 0) {
            this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        // While locked, every touch only shows the controller and is consumed.
        if (!unlocked) {
            mMediaController.show();
            return true;
        }
        // Touches before playback is ready, or without a controller, are consumed and ignored.
        if (!isInPlaybackState() || mMediaController == null) {
            return true;
        }

        final int action = ev.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (fullScreen) {
                    downX = ev.getX();
                    downY = ev.getY();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (fullScreen) {
                    // Both coordinates still at their reset value 0 means no down was recorded for
                    // this gesture, for example when fullscreen was switched on mid-touch, so this
                    // move becomes the start point.
                    if (downX == 0 && downY == 0) {
                        downX = ev.getX();
                        downY = ev.getY();
                        lastY = ev.getY();
                    } else {
                        final float dx = ev.getX() - downX;
                        final float dy = ev.getY() - downY;
                        // dx and dy are measured from the down point; dir is only this step's
                        // change and is used just for its sign.
                        final float dir = ev.getY() - lastY;
                        boolean dirUp = dir < 0;
                        if (gestureMode == -1) {
                            // The dominant axis decides the mode. For example, with a slop of 24,
                            // dx 40 and dy 10 choose seek, while dx 10 and dy 30 choose a vertical
                            // mode.
                            if (Math.abs(dx) > Math.abs(dy)) {
                                if (Math.abs(dx) > touchSlop) {// 左右滑动
                                    gestureMode = MODE_SEEK;
                                    wasPlaying = isPlaying();
                                    initPosition = (int) getCurrentPosition();
                                    seeking = true;
                                    // The player is paused while the seek is previewed. wasPlaying
                                    // decides whether up restarts it.
                                    pause();

                                    scrollSeekPreview(dx);
                                }
                            } else {
                                if (Math.abs(dy) > touchSlop) {// 上下滑动
                                    // The audio manager must exist before captureInitialVolume
                                    // reads from it.
                                    ensureAudioManager();
                                    captureInitialVolume();
                                    if (initBrightness == 0) {
                                        initBrightness = SystemUtils.getScreenBrightness(getContext());// 初始亮度。
                                    }
                                    brightness = initBrightness;
                                    int width = getResources().getDisplayMetrics().widthPixels;
                                    // The screen halves decide the mode. For example, with a width
                                    // of 1080, downX 700 selects volume and downX 300 selects
                                    // brightness.
                                    gestureMode = downX > width / 2 ? MODE_VOLUME : MODE_BRIGHTNESS;
                                    if (gestureMode == MODE_BRIGHTNESS) {
                                        scrollBrightness(dy, dirUp);
                                    } else {
                                        scrollVolume(dy, dirUp);
                                    }
                                }
                            }
                        } else {
                            if (gestureMode == MODE_SEEK) {
                                scrollSeekPreview(dx);
                            } else if (gestureMode == MODE_BRIGHTNESS) {
                                scrollBrightness(dy, dirUp);
                            } else if (gestureMode == MODE_VOLUME) {
                                scrollVolume(dy, dirUp);
                            }
                        }
                    }
                    // Updated after every move, so dirUp reflects only the latest step.
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Fires on every up, including ups that end drags and double taps. There is no
                // null check, so a listener must be set before touches arrive.
                touchListener.onSingleTap();
                // Two ups within 200 ms with no drag mode chosen count as a double tap. The second
                // up skips the state reset.
                if (gestureMode == -1 && System.currentTimeMillis() - lastTapTime < 200) {
                    touchListener.onDoubleTap();
                    lastTapTime = System.currentTimeMillis();
                    toggleAllowed = false;
                } else {
                    toggleAllowed = true;
                    lastTapTime = System.currentTimeMillis();

                    if (gestureMode == MODE_SEEK) {
                        final float dx = ev.getX() - downX;
                        // The final seek uses the total horizontal distance from the down point,
                        // not the last step.
                        scrollSeek(dx);
                        if (wasPlaying) {
                            start();
                        }
                        seeking = false;
                    } else if (gestureMode == MODE_BRIGHTNESS) {
                        final float dy = ev.getY() - downY;
                        finishBrightnessScroll(dy);
                    } else if (gestureMode == MODE_VOLUME) {
                        final float dy = ev.getY() - downY;
                        finishVolumeScroll(dy);
                    } else {
                        toggleControllerDelayed();
                    }

                    // Clears the shared gesture state, so the next down starts a fresh gesture
                    // with no mode.
                    downY = 0;
                    downX = 0;
                    gestureMode = -1;
                    initPosition = 0;
                    wasPlaying = false;
                    initVolume = 0;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (gestureMode == MODE_SEEK) {
                    // A cancelled seek uses a distance of 0, which returns to initPosition;
                    // onSeekEnd is still reported.
                    scrollSeek(0);
                    if (wasPlaying) {
                        start();
                    }
                    seeking = false;
                }
                downY = 0;
                downX = 0;
                gestureMode = -1;
                initPosition = 0;
                wasPlaying = false;
                initVolume = 0;
            default:
                break;
        }
        return true;
    }

    private void scrollVolume(float dy, boolean dirUp) {
        // Dividing by density converts pixels to dp, the unit that adjustVolume expects.
        float px = dy / getResources().getDisplayMetrics().density;// 滑动距离
        int percent = adjustVolume((int) px);
        if (null != touchListener) {// 通知音量变化
            touchListener.onVolumeChange(dirUp, percent);
        }
    }

    private void finishVolumeScroll(float dy) {
        float px = dy / getResources().getDisplayMetrics().density;// 滑动距离
        int percent = adjustVolume((int) px);
        if (null != touchListener) {// 通知音量调节结束
            touchListener.onVolumeEnd(percent);
        }
    }

    /**
     * Adjust media volume.
     * 
     * @param delt
     *            scroll distance in dp
     * @return percentage to max volume
     */
    // 增加或减小音量
    public int adjustVolume(int delt) {
        ensureAudioManager();
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
        // Each 100 dp of drag spans the whole volume range, and dragging down (positive delt)
        // lowers it. For example, with max 15 and initVolume 8, a 40 dp upward drag gives 8 - (15
        // * -40 / 100f) = 14, which is reported as round(1400 / 15f) = 93 percent.
        int v = Math.round(initVolume - (max * delt / 100f));
        if (v < 0) {
            v = 0;
        } else if (v > max) {
            v = max;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
        return Math.round(v * 100f / max);
    }

    /**
     * Reads audioManager directly, so ensureAudioManager has to run first, as the vertical-drag
     * branch does.
     */
    public void captureInitialVolume() {
        initVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前音量
    }

    private void ensureAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private void scrollSeekPreview(float dx) {
        float px = dx / getResources().getDisplayMetrics().density;// screen pixel : display pixel
        // Each dp of horizontal drag moves the target by 500 ms, clamped to [0, duration]. For
        // example, a 100 dp drag right from 60000 ms aims at 110000 ms.
        int toPosition = (int) (px * 500) + initPosition;
        if (toPosition < 0) {
            toPosition = 0;
        } else if (toPosition > getDuration()) {
            toPosition = (int) getDuration();
        }

        if (null != touchListener) {
            touchListener.onSeekMove(dx > 0, toPosition, getDuration());
        }
    }

    /**
     * Uses the same mapping as the preview, but also performs the seek and reports the end.
     */
    private void scrollSeek(float dx) {
        float px = dx / getResources().getDisplayMetrics().density;// screen pixel : display pixel
        int toPosition = (int) (px * 500) + initPosition;
        if (toPosition < 0) {
            toPosition = 0;
        } else if (toPosition > getDuration()) {
            toPosition = (int) getDuration();
        }
        seekTo(toPosition);
        if (null != touchListener) {
            touchListener.onSeekEnd(dx > 0, toPosition, getDuration());
        }
    }

    private void scrollBrightness(float distanceY, boolean dirUp) {
        float px = distanceY / getResources().getDisplayMetrics().density;
        int percent = adjustBrightness((int) px);
        if (null != touchListener) {
            touchListener.onBrightnessChange(dirUp, percent);
        }
    }

    // 计算目标亮度
    private int adjustBrightness(int delt) {
        // 滑动距离转亮度
        brightness = Math.round(initBrightness - (255 * delt / 100f));
        Logger.d("light", "targetBrightness : " + brightness + " mInitBrightness : "
                + initBrightness + " deltaDp : " + delt);
        if (brightness < 0) {
            brightness = 0;
        } else if (brightness > 255) {
            brightness = 255;
        }
        return Math.round(brightness * 100f / 255);
    }

    private void finishBrightnessScroll(float distanceY) {
        float px = distanceY / getResources().getDisplayMetrics().density;
        int percent = adjustBrightness((int) px);
        if (null != touchListener) {
            touchListener.onBrightnessEnd(percent);
        }
        // Carries the final value into the next gesture, so the system brightness is not read
        // again unless this value is 0.
        initBrightness = brightness;
    }

    public void toggleControllerDelayed() {
        // Delayed by the same 200 ms as the double-tap window, so a second tap can clear
        // toggleAllowed before this runs.
        uiHandler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the view.
     */
    Handler uiHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:// 显示/隐藏控制视图
                    // Skipped when a double tap arrived after the toggle was posted.
                    if (toggleAllowed) {
                        if (mMediaController.isShowing()) {
                            mMediaController.hide();
                        } else {
                            mMediaController.show();
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public interface TouchGestureListener {
        /**
         * 亮度滑动正在进行
         * 
         * @param bigger
         *            亮度是否增加true/false
         * @param percent
         *            到峰值的百分比
         */
        void onBrightnessChange(boolean bigger, int percent);

        /**
         * 亮度手势结束
         * 
         * @param percent
         *            到峰值的百分比
         */
        void onBrightnessEnd(int percent);

        /**
         * 音量滑动正在进行
         * 
         * @param bigger
         *            是否增加
         * @param percent
         *            到峰值的百分比
         */
        void onVolumeChange(boolean bigger, int percent);

        /**
         * 音量手势结束
         * 
         * @param percent
         *            到峰值的百分比
         */
        void onVolumeEnd(int percent);

        /**
         * 左右滑动预览正在进行
         * 
         * @param forward
         *            操作方向
         * @param position
         *            目标位置
         * @param duration
         *            总时长
         */
        void onSeekMove(boolean forward, long position, long duration);

        /**
         * 左右滑动结束，跳转到目标位置
         * 
         * @param forward
         *            操作方向
         * @param position
         *            目标位置
         * @param duration
         *            总时长
         */
        void onSeekEnd(boolean forward, long position, long duration);

        /**
         * 手势抬起
         */
        void onSingleTap();

        /**
         * Called on the second up of two ups less than 200 ms apart when no drag mode was chosen.
         */
        void onDoubleTap();

    }

    public void setTouchGuestureListener(TouchGestureListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Locking makes onTouchEvent only show the controller, with no gestures.
     */
    public void setLock(boolean lock) {
        this.unlocked = !lock;
    }

}
