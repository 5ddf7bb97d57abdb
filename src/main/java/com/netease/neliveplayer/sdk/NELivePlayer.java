package com.netease.neliveplayer.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.netease.neliveplayer.core.NELibLoader;
import com.netease.neliveplayer.NELivePlayerImpl;
import com.netease.neliveplayer.SdkInitializer;
import com.netease.neliveplayer.gslb.GslbWrapper;
import com.netease.neliveplayer.internal.dynamic.DynamicLoadManager;
import com.netease.neliveplayer.misc.NEMediaDataSource;
import com.netease.neliveplayer.proxy.gslb.NEGslbResultListener;
import com.netease.neliveplayer.proxy.gslb.NEGslbServerModel;
import com.netease.neliveplayer.sdk.model.NEAudioPcmConfig;
import com.netease.neliveplayer.sdk.model.NEAudioTrackInfo;
import com.netease.neliveplayer.sdk.model.NEAutoRetryConfig;
import com.netease.neliveplayer.sdk.model.NEDataSourceConfig;
import com.netease.neliveplayer.sdk.model.NEDefinitionData;
import com.netease.neliveplayer.sdk.model.NEDynamicLoadingConfig;
import com.netease.neliveplayer.sdk.model.NEMediaInfo;
import com.netease.neliveplayer.sdk.model.NEMediaRealTimeInfo;
import com.netease.neliveplayer.sdk.model.NESDKConfig;
import com.netease.neliveplayer.sdk.model.NESDKInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The main interface of NetEase Live Video Player SDK. Used to control playback lifecycle, and etc.
 *
 * <p> A video or audio resource should be provided before {@link #prepareAsync()}.
 * {@link #setDataSource(String)} is the most common route to provide remote video
 * url or local file path, while {@link #setDataSource(NEMediaDataSource)} provides
 * more flexibility to allow user to supply the data.
 *
 * <p> It's invoker's responsibility to call {@link #release()} after playback.
 *
 * <p> 【前提】NELivePlayer的播放接口是异步的，当一个资源完全准备好播放时会回调 OnPreparedListener 接口。
 *
 */
public abstract class NELivePlayer {

    /**
     * 帧数据，YUV420格式
     */
    public static final int NELP_YUV420 = 0x00000001;

    /**
     * Set to true only after SdkInitializer.init returns normally, so if init throws, the flag
     * stays false and both create methods keep refusing. Nothing in this class sets it back to
     * false, so calling init again only reruns SdkInitializer.init.
     */
    public static final AtomicBoolean sInitialized = new AtomicBoolean(false);

    /**
     * 查询SDK支持的各个能力
     *
     * @param context Context
     * @return Player Support Info基本信息.
     */
    public static NESDKInfo getSDKInfo(Context context) {
        // Static and not gated by sInitialized, so the SDK info can be queried before init is
        // called.
        return NELivePlayerImpl.getSDKInfo(context);
    }

    /**
     * SDK初始化，设定一些SDK初始化参数.
     *
     * @param context Context
     * @param config  SDK初始化配置
     *                <p> {@link NESDKConfig}
     */
    public static void init(Context context, NESDKConfig config) {
        SdkInitializer.init(context, config);
        // This must stay after SdkInitializer.init; setting the flag first would let create
        // succeed while initialisation is still running or has failed.
        sInitialized.set(true);
    }

    /**
     * factory method to create new live player
     *
     * @return NELivePlayer
     * @throws UnsatisfiedLinkError if failed to load NetEase Live Video Player library.
     * @throws UnsupportedOperationException if {@link #init(Context, NESDKConfig)} has not been called.
     */
    public static NELivePlayer create() throws UnsatisfiedLinkError, UnsupportedOperationException {
        // This only checks the flag. Any static setup that create depends on is assumed to have
        // been done by init.
        if (!sInitialized.get()) {
            throw new UnsupportedOperationException("init must be called before create!");
        }
        // Every call builds a new, independent player, and the caller owns it until release is
        // called.
        return new NELivePlayerImpl();
    }

    /**
     * factory method to create new live player
     *
     * @param loader loader used for the native libraries
     * @return NELivePlayer
     * @throws UnsatisfiedLinkError if failed to load NetEase Live Video Player library.
     * @throws UnsupportedOperationException if {@link #init(Context, NESDKConfig)} has not been called.
     */
    public static NELivePlayer create(NELibLoader loader) throws UnsatisfiedLinkError, UnsupportedOperationException {
        // The same init rule applies here as in create(), before the supplied loader is used for
        // the native libraries.
        if (!sInitialized.get()) {
            throw new UnsupportedOperationException("init must be called before create!");
        }
        return new NELivePlayerImpl(loader);
    }

    /**
     * 添加地址预加载接口(直播)
     *
     * @param listURL 传进来的地址原则为需要播放的地址, sdk自动将地址转化为域名来加载
     *                URL 一定要是真实的播放地址
     */
    public static void addPreloadUrls(ArrayList<String> listURL) {
        // Static, so the preload list is shared by every player instance rather than held per
        // player.
        GslbWrapper.addPreloadUrls(listURL);
    }

    /**
     * 删除地址预加载接口(直播)
     *
     * @param listURL 传进来的地址原则为需要播放的地址, sdk自动将地址转化为域名来加载
     *                URL 一定要是真实的播放地址
     */
    public static void removePreloadUrls(ArrayList<String> listURL) {
        GslbWrapper.removePreloadUrls(listURL);
    }

    /**
     * 查询所有预加载上的地址
     *
     * @return 预加载的地址及其对应结果
     */
    public static Map<String, Integer> queryPreloadUrls() {
        // The map comes straight from GslbWrapper: each preloaded address is paired with its
        // result code.
        return GslbWrapper.queryPreloadUrls();
    }

    /**
     * 刷新所有的预加载结果
     */
    public static void refreshPreloadUrls() {
        // Re-runs the preload for every registered address; it does not only fetch addresses that
        // were missing.
        GslbWrapper.refreshPreloadUrls();
    }


    /**
     * 获当前播放的内容地址
     * @return  内容播放地址
     */
    public abstract String getDataSource();

    /**
     * 切换url
     *
     * @param contentUrl the path of the new video file
     */
    public abstract void switchContentUrl(String contentUrl);

    /**
     * 切换url
     *
     * @param contentUrl       the path of the new video file
     * @param dataSourceConfig 数据源配置
     */
    public abstract void switchContentUrl(String contentUrl, NEDataSourceConfig dataSourceConfig);

    /**
     * 设置播放超时时间
     *
     * @param timeout 超时时间
     */
    public abstract void setPlaybackTimeout(long timeout);

    /**
     * Sets the {@link NEMediaDataSource} to be used for playback.
     *
     * @param mediaDataSource the {@link NEMediaDataSource}
     */
    public abstract boolean setDataSource(NEMediaDataSource mediaDataSource);

    /**
     * Sets the data source (file-path or http URL) to use.
     *
     * @param path the path of the file, or the http URL
     * @throws IOException              if the file can not be opened
     * @throws IllegalArgumentException if the path is neither a valid file nor a URL
     * @throws IllegalStateException    if it is called in an invalid state
     * @throws SecurityException        if access is not allowed
     */
    public abstract boolean setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Sets the data source (file-path or http URL) to use, with a configuration.
     *
     * @param path the path of the file, or the http URL
     * @param hint 数据源配置
     */
    public abstract boolean setDataSource(String path, NEDataSourceConfig hint)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;


    /**
     * 获取Media Info基本信息
     *
     * @return Media Info基本信息
     * <p> {@link NEMediaInfo}
     */
    public abstract NEMediaInfo getMediaInfo();

    /**
     * 获取audio轨信息
     *
     * @return audio轨道信息
     * <p> {@link NEAudioTrackInfo}
     */
    public abstract NEAudioTrackInfo[] getAudioTracksInfo();


    /**
     * 设置当前选中的audio轨
     *
     * @param index [IN] audio轨道序号
     * @return int result
     */
    public abstract int setSelectedAudioTrack(int index);

    /**
     * 获取当前选中的audio轨序号
     *
     * @return int result
     */
    public abstract int getSelectedAudioTrack();

    /**
     * Prepares the player for playback, asynchronously. After setting the datasource
     * and the display surface, you need to either call prepareAsync(). For streams,
     * after preparation is complete, the player's {@link OnPreparedListener#onPrepared(NELivePlayer)} triggers.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public abstract void prepareAsync()
            throws IllegalStateException;

    /**
     * Starts or resumes playback. If playback had previously been paused, playback will continue
     * from where it was paused. If playback had been stopped, or never started before, playback
     * will start at the beginning.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public abstract void start()
            throws IllegalStateException;

    /**
     * Stops playback.
     *
     * @throws IllegalStateException if the internal player engine has not been initialized.
     */
    public abstract void stop()
            throws IllegalStateException;

    /**
     * Pauses playback. Call start() to resume.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public abstract void pause()
            throws IllegalStateException;


    /**
     * 获取当前帧的截图
     *
     * @return Bitmap 数据
     */
    public abstract Bitmap getSnapshot();

    /**
     * 获取当前帧的截图，写入传入的 Bitmap
     *
     * @return 是否成功
     */
    public abstract boolean getSnapshot(Bitmap bmp);

    /**
     * Sets volume of the player
     *
     * @param volume volume
     */
    public abstract void setVolume(float volume);

    /**
     * Gets the current playback position.
     *
     * @return position in milliseconds.
     */
    public abstract long getCurrentPosition();

    /**
     * Gets the duration of the file.
     *
     * @return the duration in milliseconds
     */
    public abstract long getDuration();


    /**
     * Seek on the given {@link NELivePlayer} to the given milliseconds.
     *
     * @param msec the offset in milliseconds from the start to seek to。
     *             Seeks to nearest previous I-frame if exact seek is not specified. If exact
     *             seek is specified, the seek might take longer.
     * @throws IllegalStateException if the internal player engine has not been initialized.
     */
    public abstract void seekTo(long msec) throws IllegalStateException;

    /**
     * Releases resources associated with this NELivePlayer object.
     * It is considered good practice to call this method when you're
     * done using the NELivePlayer. In particular, whenever an Activity
     * of an application is paused (its onPause() method is called),
     * or stopped (its onStop() method is called), this method should be
     * invoked to release the NELivePlayer object, unless the application
     * has a special need to keep the object around. In addition to
     * unnecessary resources (such as memory and instances of codecs)
     * being held, failure to call this method immediately if a
     * NELivePlayer object is no longer needed may also lead to
     * continuous battery consumption for mobile devices, and playback
     * failure for other applications if no multiple instances of the
     * same codec are supported on a device. Even if multiple instances
     * of the same codec are supported, some performance degradation
     * may be expected when unnecessary multiple instances are used
     * at the same time.
     */
    public abstract void release();

    /**
     * Resets the NELivePlayer to its uninitialized state. After calling
     * this method, you will have to initialize it again by setting the
     * data source and calling prepareAsync().
     */
    public abstract void reset();

    /**
     * Checks whether the NELivePlayer is playing.
     *
     * @return true if currently playing, false otherwise
     */
    public abstract boolean isPlaying();

    /**
     * 设置视频显示的 SurfaceHolder
     *
     * @param sh the SurfaceHolder to use for video display
     */
    public abstract void setDisplay(SurfaceHolder sh);

    /**
     * Sets the {@link Surface} to be used as the sink for the video portion of
     * the media. Either a {@link Surface} or {@link SurfaceHolder} needs to
     * be set to get the player to display video.
     *
     * @param surface The {@link Surface} to be used for the video
     *                portion of the media.
     */
    public abstract void setSurface(Surface surface);

    /**
     * Acquire real-time media info.
     */
    public abstract NEMediaRealTimeInfo getMediaRealTimeInfo();

    /**
     * 设置是否自动播放
     *
     * @param isRunning boolean
     */
    public abstract void setShouldAutoplay(boolean isRunning);

    /**
     * Select speed value.
     *
     * @param speed 播放速率
     */
    public abstract void setPlaybackSpeed(float speed);

    /**
     * 设置回调监听
     *
     * @param listener Listener
     *                 {@link OnPreparedListener#onPrepared(NELivePlayer)}
     */
    public abstract void setOnPreparedListener(OnPreparedListener listener);

    /**
     * 设置回调监听
     *
     * @param listener Listener
     *                 {@link OnCompletionListener#onCompletion(NELivePlayer)}
     */
    public abstract void setOnCompletionListener(OnCompletionListener listener);

    /**
     * 设置回调监听
     *
     * @param listener Listener
     *                 {@link OnReleasedListener#onReleased(NELivePlayer)}
     */
    public abstract void setOnReleasedListener(OnReleasedListener listener);

    /**
     * 设置回调监听（主要用于画面填充）
     *
     * @param listener Listener
     *                 {@link OnVideoSizeChangedListener#onVideoSizeChanged(NELivePlayer, int, int, int, int)}
     */
    public abstract void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    /**
     * 设置回调监听（Buffer相关）
     *
     * @param listener Listener
     *                 {@link OnBufferingUpdateListener#onBufferingUpdate(NELivePlayer, int)}
     */
    public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * 设置回调监听
     * <p>
     * {@link OnSeekCompleteListener#onSeekComplete(NELivePlayer)}
     *
     * @param listener Listener
     */
    public abstract void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    /**
     * 设置回调监听
     *
     * @param listener Listener
     *                 {@link OnErrorListener#onError(NELivePlayer, int, int)}
     */
    public abstract void setOnErrorListener(OnErrorListener listener);

    /**
     * 设置回调监听
     *
     * @param listener Listener
     *                 {@link OnInfoListener#onInfo(NELivePlayer, int, int)}
     */
    public abstract void setOnInfoListener(OnInfoListener listener);

    /**
     * 设置 http 响应信息回调
     *
     * @param listener OnHttpResponseInfoListener {@link OnHttpResponseInfoListener#onHttpResponseInfo(int, String)}
     */
    public abstract void setOnHttpResponseInfoListener(OnHttpResponseInfoListener listener);

    /**
     * 设置视频帧回调
     *
     * @param format   输出的视频格式，如 {@link #NELP_YUV420}
     * @param listener OnVideoFrameFilterListener
     * @return 设置结果
     */
    public abstract int setOnVideoFrameFilterListener(int format, OnVideoFrameFilterListener listener);

    /**
     * 设置音频帧回调
     *
     * @param listener OnAudioFrameFilterListener
     * @return 设置结果
     */
    public abstract int setOnAudioFrameFilterListener(OnAudioFrameFilterListener listener);

    /**
     * 设置音频帧参数与回调
     *
     * @param audioParams 音频帧参数
     * @param listener    OnAudioFrameFilterListener
     * @return 设置结果
     */
    public abstract int setOnAudioFrameFilterListener(NEAudioPcmConfig audioParams, OnAudioFrameFilterListener listener);


    /**
     * 设置音频帧参数
     *
     * @param audioPcmConfig PCMConfig
     * @return 设置结果
     */
    public abstract int setAudioPcmDataConfig(NEAudioPcmConfig audioPcmConfig);

    /**
     * 设置字幕回调
     *
     * @param listener OnSubtitleListener
     */
    public abstract void setOnSubtitleListener(OnSubtitleListener listener);

    public abstract void setSubtitleFile(String subtitlePath);

    /**
     * 设置画面镜像
     *
     * @param isMirror 是否镜像
     */
    public abstract void setMirror(boolean isMirror);

    /**
     * Read-side counterpart of setLoopCount.
     */
    public abstract int getLoopCount();

    /**
     * 设置循环次数
     *
     * @param loopCount 循环次数
     */
    public abstract void setLoopCount(int loopCount);

    /**
     * Register a callback reporting the current position at the given interval
     */
    public abstract void setOnCurrentPositionListener(long interval, OnCurrentPositionListener listener);

    /**
     * Like setOnCurrentPositionListener, the interval is set per registration, together with the
     * listener.
     */
    public abstract void setOnCurrentRealTimeListener(long interval, OnCurrentRealTimeListener listener);

    /**
     * 开启or关闭同步时间戳功能
     *
     * @return 等于true设置同步时间戳成功
     */
    public abstract boolean setSyncOpen(boolean bEnable);

    /**
     * Register a callback receiving the synced content.
     */
    public abstract void setOnCurrentSyncContentListener(OnCurrentSyncContentListener listener);

    /**
     * 用来与其它的NeLivePlayer实例同步媒体时钟
     *
     * @param other 时钟的基准
     */
    public abstract void syncClockTo(NELivePlayer other);

    /**
     * Companion to OnCurrentRealTimeListener, for polling the same value instead of waiting for
     * the callback.
     */
    public abstract long getCurrentRealTime();

    /**
     * Companion to OnCurrentSyncTimestampListener, for polling instead of using the callback;
     * related to setSyncOpen.
     */
    public abstract long getCurrentSyncTimestamp();

    public abstract void setOnCurrentSyncTimestampListener(long interval, OnCurrentSyncTimestampListener listener);

    /**
     * The percent value covers content that is buffered or already played, in the range 0 to 100.
     */
    public interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream received through
         * progressive HTTP download. The received buffering percentage indicates
         * how much of the content has been buffered or played.
         *
         * @param mp      the NELivePlayer the update pertains to
         * @param percent the percentage (0-100) of the content
         *                that has been buffered or played thus far
         */
        void onBufferingUpdate(NELivePlayer mp, int percent);
    }

    public interface OnCompletionListener {
        /**
         * Called when playback completes.
         *
         * @param mp the NELivePlayer that completed
         */
        void onCompletion(NELivePlayer mp);
    }

    public interface OnErrorListener {
        /**
         * Called when an error occurs.
         *
         * @param what  error type
         * @param extra extra code
         * @return whether the error was handled
         */
        boolean onError(NELivePlayer netPlayer, int what, int extra);
    }

    public interface OnHttpResponseInfoListener {
        /**
         * Called when a media stream receives a http response
         *
         * @param code     由标准http code 分解出的自定义code
         * @param response http的reponse header content
         */
        void onHttpResponseInfo(int code, String response);
    }

    /**
     * Returns a boolean like OnErrorListener, although the doc below does not describe the return
     * value.
     */
    public interface OnInfoListener {
        /**
         * Called to report information about the playback.
         *
         * @param what  info type
         * @param extra extra code
         */
        boolean onInfo(NELivePlayer netPlayer, int what, int extra);
    }

    public interface OnPreparedListener {
        /**
         * 当资源准备完成时回调该方法
         *
         * @param mp the NELivePlayer that is used
         */
        void onPrepared(NELivePlayer mp);
    }

    /**
     * Callback receiving the synced content.
     */
    public interface OnCurrentSyncContentListener {
        void onCurrentSyncContent(List<String> contents);
    }

    /**
     * Holds one decoded frame handed to OnVideoFrameFilterListener; format carries values such as
     * NELP_YUV420. stride gives the bytes per row and can be larger than width, so rows should be
     * stepped by stride. Example: a 1280x720 YUV420 frame with stride equal to width needs
     * 1280*720 luma bytes plus two quarter-size chroma planes, 1,382,400 bytes in all.
     */
    public static class NEVideoRawData {
        public int width;    //!< @e 视频帧的宽
        public int height;    //!< @e 视频帧的高
        public int format;    //!< @e 视频帧的格式
        public byte usrData[];   //!< @e 视频帧的数据
        public int stride[]; //!< @e 视频帧每行的字节数
    }

    /**
     * Receives frames in the format chosen in setOnVideoFrameFilterListener(format, listener).
     */
    public interface OnVideoFrameFilterListener {
        /**
         * Called with a decoded video frame.
         *
         * @param data NEVideoRawData
         */
        void onVideoFrameFilter(NEVideoRawData data);
    }


    /**
     * Holds one decoded audio block handed to OnAudioFrameFilterListener. The payload size travels
     * in data_size next to usrData, and channels and sample_rate describe the PCM layout.
     */
    public static class NEAudioRawData {
        public byte usrData[];
        public int data_size;
        public int channels;
        public int sample_rate;
    }

    /**
     * The block's layout can be set through setOnAudioFrameFilterListener(NEAudioPcmConfig, ...)
     * or setAudioPcmDataConfig.
     */
    public interface OnAudioFrameFilterListener {
        /**
         * Called with a decoded audio frame.
         *
         * @param data NEAudioRawData
         */
        void onAudioFrameFilter(NEAudioRawData data);
    }

    public interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the NELivePlayer that finished seeking
         */
        void onSeekComplete(NELivePlayer mp);
    }

    public interface OnSubtitleListener {
        /**
         * Called when a subtitle is shown or hidden.
         *
         * @param isShow whether the subtitle is shown
         * @param code   subtitle id
         * @param title  subtitle text
         */
        void onSubtitle(boolean isShow, int code, String title);
    }

    /**
     * sarNum/sarDen is the sample aspect ratio, so the display width is width * sarNum / sarDen.
     * Example: 720x576 with 16/15 displays as 768x576. Check that sarDen is not zero before
     * dividing.
     */
    public interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size
         *
         * @param width  the width of the video
         * @param height the height of the video
         */
        void onVideoSizeChanged(NELivePlayer mp, int width, int height, int sarNum, int sarDen);
    }

    /**
     * Pairs with setOnReleasedListener and reports the player passed to it.
     */
    public interface OnReleasedListener {
        /**
         * Called when the player has been released.
         *
         * @param mp the NELivePlayer that was released
         */
        void onReleased(NELivePlayer mp);
    }

    /**
     * Told when a stream's address can't be opened (a player view reports it).
     */
    public interface OnVideoParseErrorListener {
        void onVideoParseError(NELivePlayer mp);
    }

    /**
     * Callback reporting the current real time.
     */
    public interface OnCurrentRealTimeListener {
        /**
         * The argument is a long time value, not a player, despite the parameter name.
         */
        void onCurrentRealTime(long mp);
    }

    /**
     * Registered through setOnCurrentSyncTimestampListener with its own interval.
     */
    public interface OnCurrentSyncTimestampListener {
        void onCurrentSyncTimestamp(long timestamp);
    }

    /**
     * Callback reporting the current playback position.
     */
    public interface OnCurrentPositionListener {
        /**
         * The argument is a long position value, not a player, despite the parameter name.
         */
        void onCurrentPosition(long mp);
    }

    public interface OnDecryptionListener {
        /**
         * 解密结果回调
         */
        void onDecryption(int errorcode);
    }

    /**
     * Reports a single yes or no about decoding support.
     */
    public interface OnSupportDecodeListener {
        void onSupportDecode(boolean isSupport);
    }

    /**
     * The callback carries the architecture type together with whether loading completed. The
     * static isDynamicLoadReady reports the same state on demand.
     */
    public interface OnDynamicLoadingListener {
        void onDynamicLoading(NEDynamicLoadingConfig.ArchitectureType type, boolean isCompleted);
    }

    /**
     * Receives each log entry as level, tag and message.
     */
    public interface OnLogListener {
        void onLog(int level, String tag, String message);
    }

    /**
     * onAutoSwitchDefinition reports one chosen definition type, while onParseDefinition delivers
     * the full list found for the source.
     */
    public interface OnDefinitionListener {
        void onAutoSwitchDefinition(NEDefinitionData.DefinitionType type);

        void onParseDefinition(List<NEDefinitionData> definitions);
    }

    /**
     * Both methods return a boolean. onDocumentUpload takes form parameters and files as separate
     * maps.
     */
    public interface OnDataUploadListener {
        boolean onDataUpload(String url, String data);

        boolean onDocumentUpload(String url, Map<String, String> params, Map<String, String> files);
    }


    public abstract void setAutoRetryConfig(NEAutoRetryConfig config);

    /**
     * 设置是否精确 seek
     *
     * @param v 是否精确 seek
     */
    public abstract void setAccurateSeek(boolean v);

    /**
     * 返回当前播放地址的服务器信息
     *
     * @return 当前地址信息
     */
    public abstract NEGslbServerModel getCurrentServerModel();


    /**
     * Chooses between hardware and software decoding.
     */
    public abstract void setHardwareDecoder(boolean enable);


    /**
     * 查询预加载地址的结果
     *
     * @param url           src地址
     * @param queryListener 结果回调
     */
    public abstract void queryPreloadUrlResult(String url, NEGslbResultListener queryListener);

    /**
     * 使用 gslb 查询结果切换播放地址
     *
     * @param nltHandle gslb 结果
     * @param hostModel 服务器信息
     */
    public abstract void switchWithGslbResult(final Object nltHandle, final NEGslbServerModel hostModel);

    /**
     * Takes the strategy as a plain int. setBufferingStopStrategy below uses the same parameter
     * name.
     */
    public abstract void setBufferStrategy(int playStrategy);

    @Deprecated
    public abstract boolean isLooping();

    @Deprecated
    public abstract void setLooping(int mode);

    /**
     * Mutes the player; separate from setVolume.
     */
    public abstract void setMute(boolean isMute);

    public abstract void setBufferingStopStrategy(int playStrategy);

    /**
     * 获取动态加载的结果
     *
     * @return true：完成      false:失败
     */
    public static boolean isDynamicLoadReady() {
        // Static and not gated by sInitialized. It asks the DynamicLoadManager singleton, which is
        // shared by all players.
        return DynamicLoadManager.getInstance().isReady();
    }


    /**
     * Separate from getDuration; this reports the playable duration as its own long.
     */
    public abstract long getPlayableDuration();

    public abstract void setBufferSize(int bufferSize);

    public abstract String getVersion();

    /**
     * Read together with getVideoHeight; onVideoSizeChanged delivers the same dimensions as they
     * change.
     */
    public abstract int getVideoWidth();

    public abstract int getVideoHeight();
}
