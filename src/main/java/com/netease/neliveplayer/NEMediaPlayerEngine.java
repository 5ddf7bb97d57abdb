/*
 * Wraps a native media player so that Java code can drive it, and routes the native side's
 * callbacks back to Java. Most public methods simply forward to a private or public native method
 * with a matching name. The static @CalledByNative methods take the WeakReference cookie that
 * native_setup received, resolve it back to the engine, and forward to that engine's
 * EngineCallback. The callback field and the @AccessedByNative handle fields are the state both
 * sides share. The constructor registers with native code before it stores the callback, and
 * release() or finalize() end the native side.
 */
package com.netease.neliveplayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.netease.neliveplayer.annotations.AccessedByNative;
import com.netease.neliveplayer.annotations.CalledByNative;
import com.netease.neliveplayer.misc.HLSInfo;
import com.netease.neliveplayer.misc.IAndroidIO;
import com.netease.neliveplayer.misc.IMediaDataSource;
import com.netease.neliveplayer.misc.PlayInfo;
import com.netease.neliveplayer.proxy.statistics.StatisticsModel;
import com.netease.neliveplayer.util.log.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Java side of the native media player. Calls are passed on to the native
 * engine, and callbacks from the native engine are passed on to an
 * {@link EngineCallback}.
 */
public class NEMediaPlayerEngine
{
    private static final String TAG = "NEMediaPlayerEngine";

    /**
     * Codes that onNativeInvoke handles itself, each mapped to its own EngineCallback method;
     * every other code goes to onNativeInvoke2 instead.
     */
    private static final int ON_VIDEO_RELEASE = 0x80000;
    private static final int ON_STREAM_PARSE_ERROR = 0x80001;
    private static final int ON_VIDEO_DECODE_ERROR = 0x80002;

    /**
     * Receives every callback from native code. Each method gets the engine as its first argument,
     * so one receiver can serve several engines and tell them apart.
     */
    interface EngineCallback
    {
        void onPostEvent(NEMediaPlayerEngine mp, int what, int arg1, int arg2, Object obj);

        boolean onNativeInvoke2(NEMediaPlayerEngine mp, int what, Bundle args);

        String onSelectCodec2(NEMediaPlayerEngine mp, String mimeType, int profile, int level);

        public void onGetAudioRawData(NEMediaPlayerEngine mp, byte[] data, int size, int sampleRate,int channels);

        public void onGetVideoRawData(NEMediaPlayerEngine mp, int mode,byte[] data, int width, int height, int[] size);

        public void onVideoRelease(NEMediaPlayerEngine mp);

        public void onStreamParseError(NEMediaPlayerEngine mp);

        public void onVideoDecodeError(NEMediaPlayerEngine mp);
    }

    /**
     * Assigned once in the constructor and read only by the static callbacks, which check it for
     * null and drop the event when it is null.
     */
    private EngineCallback callback;

    /**
     * Sets up the native player and routes its callbacks to the given callback.
     * When done with the player, call {@link #release()}.
     */
    public NEMediaPlayerEngine(EngineCallback engineCallback)
    {
        // native_setup runs before callback is assigned, so any callback delivered during setup
        // finds callback null and is ignored. The weak reference lets the static callbacks return
        // quietly once this object has been garbage collected.
        native_setup(new WeakReference<NEMediaPlayerEngine>(this));

        callback = engineCallback;
    }


    public void setSurface(Surface surface)
    {
        _setVideoSurface(surface);
    }

    /**
     * Sets the data source to use.
     *
     * @param path the path of the source
     */
    public void setDataSource(String path, String headers[], String options[]) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException
    {
        // Passes path, headers and options to native code exactly as given, with no null checks or
        // copying here.
        _setDataSource(path, headers, options);
    }

    public void setDataSource(IMediaDataSource mediaDataSource) throws IllegalArgumentException, SecurityException, 
            IllegalStateException
    {
        _setDataSource(mediaDataSource);
    }

    public void setAndroidIOCallback(IAndroidIO androidIO) throws IllegalArgumentException, SecurityException,
            IllegalStateException
    {
        _setAndroidIOCallback(androidIO);
    }

    /**
     * Prepares the player for playback, asynchronously.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void prepareAsync(byte[] data) throws IllegalStateException
    {
        // The byte array goes to native code unchanged, and the call returns without waiting for
        // preparation to finish.
        _prepareAsync(data);
    }


    public void setBufferParam(int nRtmpLiveTime, int nRtmpHighLevel, int nRtmpMiddleLevel,
                               int nRtmpCacheTime, int nFashUpFlow,int nRtmpMinTime,
                               int nRtmpLowLevel, int nRtmpFastLevel,int nRtmpTimeOut,
                               int nHttpLowLevel, int nHttpMinTime, int nHttpHighLevel,
                               int nHttpTimeOut, int nHttpCacheTime, int nFastWaitFlowTime,
                               int nRtmpBufferParams1, int nRtmpBufferParams2, int nRtmpBufferParams3,
                               int nRtmpBufferParams4, int nRtmpBufferParams5, int nHttpBufferParams1,
                               int nHttpBufferParams2, int nHttpBufferParams3, int nHttpBufferParams4,
                               int nHttpBufferParams5)
    {
        // All 25 parameters are int, so swapping two of them still compiles. The order here must
        // match the _setBufferParam declaration position by position.
        _setBufferParam( nRtmpLiveTime,  nRtmpHighLevel,  nRtmpMiddleLevel,
                 nRtmpCacheTime,  nFashUpFlow, nRtmpMinTime,
                 nRtmpLowLevel,  nRtmpFastLevel, nRtmpTimeOut,
                 nHttpLowLevel,  nHttpMinTime,  nHttpHighLevel,
                 nHttpTimeOut,  nHttpCacheTime,  nFastWaitFlowTime,
                 nRtmpBufferParams1, nRtmpBufferParams2, nRtmpBufferParams3,
                 nRtmpBufferParams4, nRtmpBufferParams5, nHttpBufferParams1,
                 nHttpBufferParams2, nHttpBufferParams3, nHttpBufferParams4,
                 nHttpBufferParams5);
    }

    /**
     * Starts or resumes playback.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void start() throws IllegalStateException
    {
        _start();
    }

    /**
     * Stops playback.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void stop() throws IllegalStateException
    {
        _stop();
    }

    /**
     * Pauses playback. Call start() to resume.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void pause() throws IllegalStateException
    {
        _pause();
    }


    /**
     * Seeks to specified time position.
     *
     * @param msec the position to seek to
     * @throws IllegalStateException if it is called in an invalid state
     */
    public void seekTo(long msec) throws IllegalStateException
    {
        _seekTo(msec);
    }

    /**
     * Gets the current playback position.
     */
    public long getCurrentPosition()
    {
        return _getCurrentPosition();
    }

    /**
     * Gets the duration of the source.
     */
    public long getDuration()
    {
        return _getDuration();
    }

    public long getPlayableDuration()
    {
        return _getPlayableDuration();
    }

    public long getCurrentRealPosition()
    {
        return _getCurrentRealPosition();
    }

    public long getCurrentStablePosition()
    {
        return _getCurrentStablePosition();
    }

    /**
     * Ends the player through native code; finalize() separately calls native_finalize when the
     * object is collected.
     */
    public void release()
    {
        _release();
    }


    public void reset()
    {
        _reset();
    }


    public String getVideoCodecInfo()
    {
        return _getVideoCodecInfo();
    }


    public String getAudioCodecInfo()
    {
        return _getAudioCodecInfo();
    }


    public Bundle getMediaMeta()
    {
        return _getMediaMeta();
    }

    //----------------------------------------
    // attribute getter/setters

    public float getPropertyFloat(int id, float value)
    {
        // The second argument reaches native code as its defaultValue parameter, which is the
        // value returned for the id according to the native signature's naming.
        return _getPropertyFloat(id, value);
    }

    public void setPropertyFloat(int id, float value)
    {
        _setPropertyFloat(id, value);
    }


    /**
     * As with getPropertyFloat, the second argument is passed as the native defaultValue.
     */
    public long getPropertyLong(int id, long value)
    {
        return _getPropertyLong(id, value);
    }


    public void setPropertyLong(int id, long value)
    {
        _setPropertyLong(id, value);
    }

    public void setStreamSelected(int index, int type, boolean selected)
    {
        _setStreamSelected(index, type, selected);
    }


    public void setVolume(float volume)
    {
        _setVolume(volume);
    }


    public void setAnalyzeDuration(int duration)
    {
        _setAnalyzeDuration(duration);
    }

    /**
     * The two setOption overloads are chosen at compile time by the type of value. Each reaches
     * the native overload with the same value type, and category is passed as the native type
     * parameter.
     */
    public void setOption(int category, String name, String value)
    {
        _setOption(category, name, value);
    }


    public void setOption(int category, String name, long value)
    {
        _setOption(category, name, value);
    }

    public void setBufferStrategy(int bufferstrategy)
    {
        _setBufferStrategy(bufferstrategy);
    }

    public void setBufferSize(int Buffermsec)
    {
        _setBufferSize(Buffermsec);
    }

    public void setMute(boolean bMute)
    {
        _setMute(bMute);
    }

    public void setMirror(boolean bMmirror)
    {
        _setMirror(bMmirror);
    }

    public void setStableOpen(boolean bOpen)
    {
        _setStableOpen(bOpen);
    }

    public void setAllowStatistic(boolean bAllow)
    {
        _setAllowStatistic(bAllow);
    }

    public boolean getSnapshot(Bitmap sBitmap)
    {
        return _getSnapshot(sBitmap);
    }

    public void setLogLevel(int nloglevel)
    {
        _setLogLevel(nloglevel);
    }

    public void setLaunchDelay(int nDelay)
    {
        _setLaunchDelay(nDelay);
    }

    public void setBufferTime(int nTime)
    {
        _setBufferTime(nTime);
    }

    public void setTeleserviceDelayTime(long sdelaytime, long edelaytime)
    {
        _setTeleserviceDelayTime(sdelaytime, edelaytime);
    }

    public void setPlaybackSpeed(float speed)
    {
        _setPlaybackSpeed(speed);
    }

    public void setFormat(String format)
    {
        _setFormat(format);
    }

    public void setCachePath(String cachepath)
    {
        // A null path is not forwarded at all, so calling setCachePath(null) sends nothing to
        // native code and leaves the native side as it was.
        if (cachepath != null)
        {
            _setCachePath(cachepath);
        }
    }

    public void setSubtitleFile(String filepath)
    {
        _setSubtitleFile(filepath);
    }

    public float[] getAudioQueue()
    {
        return _getAudioQueue();
    }

    public void adjustJitterBuffer()
    {
        _AdjustJitterBuffer();
    }

    public void adjustBufferSize()
    {
        _AdjustBufferSize();
    }


    public StatisticsModel getStatisticsData()
    {
        return _GetStatisticsData();
    }

    public void setFlvKeyLen(int nKeyLen)
    {
        _setFlvKeyLen(nKeyLen);
    }

    public void setHlsKey(byte[] key, int keylen)
    {
        _setHlsKey(key, keylen);
    }

    /**
     * Returns the native int result unchanged; its meaning is defined by native code.
     */
    public int registerGetVideoRawDataCB(int nCallbackColor)
    {
        return _registerGetVideoRawDataCB(nCallbackColor);
    }

    public int setAudioRawDataCallbackParams(int iSampleRate, int iChannelCount)
    {
        return _setAudioRawDataCallbackParams(iSampleRate, iChannelCount);
    }

    public int registerGetAudioRawDataCB()
    {
        return _registerGetAudioRawDataCB();
    }

    /**
     * Delegates to the public native isPlaying, which callers can also call directly.
     */
    public boolean isPlay()
    {
        return isPlaying();
    }

    public void setLoopCount(int nLoopCount)
    {
        _setLoopCount(nLoopCount);
    }

    public int getLoopCount()
    {
        return _getLoopCount();
    }

    public ArrayList<PlayInfo> parsePlayInfoList(String strPlayUrl)
    {
        return _parsePlayInfoList(strPlayUrl);
    }

    public HLSInfo hlsParseKey(String strHlsUrl)
    {
        return _hlsParseKey(strHlsUrl);
    }

    /*
     * Called by finalizer thread.
     */
    @Override
    protected void finalize() throws Throwable
    {
        // Runs on the finalizer thread once no strong reference to this object remains.
        // native_finalize runs after super.finalize() and only if that call returns normally.
        super.finalize();
        native_finalize();
    }

    public long getNativeMediaPlayer()
    {
        // Java code never writes mNativeMediaPlayer, so this returns 0 until native code stores a
        // handle in it.
        return mNativeMediaPlayer;
    }

    /**
     * Called from native code to write a log line at the given Android log level.
     */
    @CalledByNative
    private static void onLogCallback(int level, String tag, String text)
    {
        // Maps Android Log priority constants to Logger calls. Any other level falls to debug; for
        // example Log.ASSERT (7) has no case and is logged with Logger.debug.
        switch (level)
        {
        case Log.ERROR:
            Logger.error(tag, text);
            break;

        case Log.WARN:
            Logger.warn(tag, text);
            break;

        case Log.INFO:
            Logger.info(tag, text);
            break;

        case Log.DEBUG:
            Logger.debug(tag, text);
            break;

        case Log.VERBOSE:
            Logger.verbose(tag, text);
            break;

        default:
            Logger.debug(tag, text);
            break;
        }
    }

    @CalledByNative
    private static void onGetAudioRawData(Object weakThiz, byte[] data, int size, int sampleRate, int channels)
    {
        // Three guards come before delivery: a null cookie, an engine already collected, and a
        // null callback. Each one drops the audio data silently. The cast assumes the cookie is
        // the WeakReference given to native_setup, and any other object would throw
        // ClassCastException.
        if (weakThiz == null)
            return;

        NEMediaPlayerEngine mp = (NEMediaPlayerEngine) ((WeakReference) weakThiz).get();
        if (mp == null)
        {
            return;
        }

        if (null != mp.callback)
        {
            mp.callback.onGetAudioRawData(mp, data, size, sampleRate, channels);
        }

    }

    @CalledByNative
    private static void onGetVideoRawData(Object weakThiz, int mode,byte[] data, int width, int height, int[] size)
    {
        if (weakThiz == null)
            return;

        // Same guard chain as the audio path. mode, data and the size array are passed to the
        // callback unchanged.
        NEMediaPlayerEngine mp = (NEMediaPlayerEngine) ((WeakReference) weakThiz).get();
        if (mp == null)
        {
            return;
        }

        if (null != mp.callback)
        {
             mp.callback.onGetVideoRawData(mp, mode,data, width, height, size);
        }

    }

    /**
     * Called from native code when an event happens. The native code holds a
     * weak reference to this object (the cookie passed to native_setup()).
     */
    @CalledByNative
    private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj)
    {
        if (weakThiz == null)
            return;

        // An event for an engine that has been collected or has no callback is discarded, and
        // native code is not told.
        NEMediaPlayerEngine mp = (NEMediaPlayerEngine) ((WeakReference) weakThiz).get();
        if (mp == null)
        {
            return;
        }

        if (null != mp.callback)
        {
            mp.callback.onPostEvent(mp, what, arg1, arg2, obj);
        }
    }

    @CalledByNative
    private static boolean onNativeInvoke(Object weakThiz, int what, Bundle args)
    {
        if (weakThiz == null)
            return false;

        NEMediaPlayerEngine mp = (NEMediaPlayerEngine) ((WeakReference) weakThiz).get();
        if (mp == null)
        {
            return false;
        }

        // For example, what == ON_VIDEO_RELEASE calls onVideoRelease and then returns false. Only
        // codes outside the three constants let the callback's boolean reach native code.
        switch (what)
        {
        case ON_VIDEO_RELEASE:
            {
                if (null != mp.callback)
                {
                    mp.callback.onVideoRelease(mp);
                }
            }
            break;

        case ON_STREAM_PARSE_ERROR:
            {
                if (null != mp.callback)
                {
                    mp.callback.onStreamParseError(mp);
                }
            }
            break;

        case ON_VIDEO_DECODE_ERROR:
            {
                if (null != mp.callback)
                {
                    mp.callback.onVideoDecodeError(mp);
                }
            }
            break;

        default:
            {
                if (null != mp.callback)
                {
                    // Returns the callback's answer directly instead of falling through to the
                    // shared false below.
                    return mp.callback.onNativeInvoke2(mp, what, args);
                }
            }
            break;
        }

        // Reached for the three handled codes and for a null callback in the default case.
        return false;
    }

    @CalledByNative
    private static String onSelectCodec(Object weakThiz, String mimeType, int profile, int level)
    {
        // Null goes back to native code when the cookie, the engine or the callback is missing;
        // otherwise the callback's choice is returned as is.
        if (weakThiz == null)
            return null;

        NEMediaPlayerEngine mp = (NEMediaPlayerEngine) ((WeakReference) weakThiz).get();
        if (mp == null)
        {
            return null;
        }

        if (null != mp.callback)
        {
            return mp.callback.onSelectCodec2(mp, mimeType, profile, level);
        }

        return null;
    }

    /**
     * Native declarations whose bodies live in the native library. Several of them, such as
     * _seekTo, _setVolume, _AdjustJitterBuffer and isPlaying, are public, so callers can reach
     * them without the wrappers above.
     */
    private native long _getCurrentPosition();

    private native long _getDuration();

    private native long _getPlayableDuration();

    private native long _getCurrentRealPosition();

    private native long _getCurrentStablePosition();

    private native void _release();

    private native void _setVideoSurface(Surface surface);

    private native void _setDataSource(IMediaDataSource mediaDataSource) throws IllegalArgumentException, SecurityException, 
            IllegalStateException;

    private native void _setDataSource(String path, String headers[], String options[]) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException;

    private native void _setAndroidIOCallback(IAndroidIO androidIO) throws IllegalArgumentException, SecurityException,
            IllegalStateException;

    private native void _prepareAsync(byte[] data) throws IllegalStateException;


    /**
     * Parameter order must stay identical to setBufferParam and to the native implementation,
     * because every parameter is an int and a mismatch cannot be caught at compile time.
     */
    private native void _setBufferParam(int nRtmpLiveTime, int nRtmpHighLevel, int nRtmpMiddleLevel,
                                        int nRtmpCacheTime, int nFashUpFlow,int nRtmpMinTime,
                                        int nRtmpLowLevel, int nRtmpFastLevel,int nRtmpTimeOut,
                                        int nHttpLowLevel, int nHttpMinTime, int nHttpHighLevel,
                                        int nHttpTimeOut, int nHttpCacheTime, int nFastWaitFlowTime,
                                        int nRtmpBufferParams1, int nRtmpBufferParams2, int nRtmpBufferParams3,
                                        int nRtmpBufferParams4, int nRtmpBufferParams5, int nHttpBufferParams1,
                                        int nHttpBufferParams2, int nHttpBufferParams3, int nHttpBufferParams4,
                                        int nHttpBufferParams5);

    private native void _start() throws IllegalStateException;

    private native void _stop() throws IllegalStateException;

    private native void _pause() throws IllegalStateException;

    public native void _seekTo(long msec) throws IllegalStateException;

    private native void _reset();

    private native void _setLoopCount(int nLoopCount);

    private native int _getLoopCount();

    private native float _getPropertyFloat(int id, float defaultValue);

    private native void _setPropertyFloat(int id, float value);

    private native long _getPropertyLong(int id, long defaultValue);

    private native void _setPropertyLong(int id, long value);

    private native void _setStreamSelected(int index, int type, boolean selected);

    public native void _setVolume(float volume);

    public native void _setAnalyzeDuration(int duration);

    private native void _setOption(int type, String name, String value);

    private native void _setOption(int type, String name, long value);

    private native String _getVideoCodecInfo();

    private native String _getAudioCodecInfo();


    private native Bundle _getMediaMeta();


    public native boolean isPlaying();

    private native void _setBufferStrategy(int bufferstrategy);

    private native void _setBufferSize(int Buffermsec);

    private native void _setMute(boolean bMute);

    private native void _setMirror(boolean bMmirror);

    private native void _setStableOpen(boolean bOpen);

    private native void _setAllowStatistic(boolean bAllow);

    private native boolean _getSnapshot(Bitmap sBitmap);

    private native void _setLogLevel(int nloglevel);

    private native void _setLaunchDelay(int nDelay);

    private native void _setBufferTime(int nTime);

    private native void _setTeleserviceDelayTime(long sdelaytime, long edelaytime);

    private native void _setPlaybackSpeed(float speed);

    private native void _setFormat(String format);

    private native void _setCachePath(String cachepath);

    private native void _setSubtitleFile(String filepath);

    private native float[] _getAudioQueue();

    public native void _AdjustJitterBuffer();

    public native void _AdjustBufferSize();

    public native StatisticsModel _GetStatisticsData();

    private native void _setFlvKeyLen(int nKeyLen);

    private native void _setHlsKey(byte[] key, int keylen);

    private native int _registerGetVideoRawDataCB(int iCallBackColor);

    private native int _setAudioRawDataCallbackParams(int iSampleRate, int iChannelCount);

    private native int _registerGetAudioRawDataCB();

    private native ArrayList<PlayInfo> _parsePlayInfoList(String strPlayUrl);

    private native HLSInfo _hlsParseKey(String strHlsUrl);

    /**
     * Receives the WeakReference built in the constructor, typed as Object. The static callbacks
     * cast their first argument back to WeakReference.
     */
    private native void native_setup(Object NEMediaPlayerEngine_this);

    private native void native_finalize();

    /**
     * Handle fields that native code reads and writes by name and type. Renaming one or changing
     * its type here must be matched on the native side. Java code here reads only
     * mNativeMediaPlayer, in getNativeMediaPlayer.
     */
    @AccessedByNative
    private long mNativeMediaPlayer;

    @AccessedByNative
    private int mNativeSurfaceTexture;

    @AccessedByNative
    private long mNativeMediaDataSource;

    @AccessedByNative
    private long mNativeAndroidIO;

    @AccessedByNative
    private int mListenerContext; // accessed by native methods
}
