/*
 * Abstract entry point of the RTC engine, plus static helpers around it. create always builds an
 * RtcEngineImpl, and the abstract methods define what callers can do with it: channel join and
 * leave, video and audio setup, muting, mixing, recording, external audio input and snapshots. The
 * three startNetDetect overloads all use the shared NetDetector singleton: each first calls init2
 * with the fixed tag "nrtc_detect" and then starts a detection. stopNetDetect cancels a task on
 * the same singleton by its string key. The version and build methods return fixed literals.
 */
package com.netease.nrtc.engine.rawapi;

import android.content.Context;
import android.opengl.EGLContext;

import com.netease.nrtc.NetDetector;
import com.netease.nrtc.base.PermissionUtils;
import com.netease.nrtc.engine.impl.RtcEngineImpl;
import com.netease.nrtc.sdk.common.IVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;

import java.util.List;
import java.util.Set;

public abstract class IRtcEngine
{
    /**
     * Each call constructs a new engine and passes all four arguments straight to its constructor.
     */
    public static IRtcEngine create(final Context context, final String s, final IRtcEventHandler rtcEventHandler, final String appSecret) {
        return new RtcEngineImpl(context, s, rtcEventHandler, appSecret);
    }

    public static List<String> checkPermission(final Context context) {
        return PermissionUtils.checkPermission(context);
    }

    /**
     * Single-request form: s2 goes to init2, while s and n go to requestDetect, and its string
     * result is returned to the caller.
     */
    public static String startNetDetect(final Context context, final String s, final String s2, final int n, final IRtcNetDetectHandler rtcNetDetectHandler) {
        final NetDetector instance = NetDetector.getInstance();
        // init2 runs before the request on every call, so the singleton is set up with the
        // caller's string before any detection starts.
        instance.init2(context, "nrtc_detect", s2);
        return instance.requestDetect(s, n, rtcNetDetectHandler);
    }

    /**
     * Set-based form: it returns nothing, so this method hands the caller no task string to use
     * later.
     */
    public static void startNetDetect(final Context context, final String s, final IRtcNetDetectHandler rtcNetDetectHandler, final Set<String> set, final Set<String> set2, final Set<Integer> set3, final int concurrentCount) {
        final NetDetector instance = NetDetector.getInstance();
        instance.init2(context, "nrtc_detect", s);
        instance.detectWithSets(set, set2, set3, concurrentCount, rtcNetDetectHandler);
    }

    /**
     * Type-based form: the set, the int selector and the concurrency count are forwarded unchanged
     * to detectByType.
     */
    public static void startNetDetect(final Context context, final String s, final IRtcNetDetectHandler rtcNetDetectHandler, final Set<String> set, final int n, final int concurrentCount) {
        final NetDetector instance = NetDetector.getInstance();
        instance.init2(context, "nrtc_detect", s);
        instance.detectByType(set, n, concurrentCount, rtcNetDetectHandler);
    }

    /**
     * The string is passed to the singleton's cancelTask unchanged.
     */
    public static void stopNetDetect(final String s) {
        NetDetector.getInstance().cancelTask(s);
    }

    /**
     * This and the build methods below return compiled-in constants, so reporting a new version or
     * build means editing these literals.
     */
    public static String versionName() {
        return "3.6.1";
    }

    public static int versionCode() {
        return 1503;
    }

    public static String buildHost() {
        return "builder@build-machine.example";
    }

    public static String buildType() {
        return "release";
    }

    public static String buildBranch() {
        return "hotfix/3.6.1";
    }

    public static String buildRevision() {
        return "6733bcb42";
    }

    public static String buildDate() {
        return "Wed Jan 17 13:42:42 2018";
    }

    public static String serverEnv() {
        return "rel";
    }

    /**
     * Each engine operation below is abstract; most return an int status, and its meaning is
     * defined by the implementation.
     */
    public abstract int setChannelProfile(final int p0);

    public abstract int setRole(final int p0);

    public abstract int getRole();

    public abstract int joinChannel(final RtcConfig p0, final long p1);

    public abstract int leaveChannel();

    public abstract int dispose();

    public abstract RtcParameters getParameters(final RtcParameters p0);

    public abstract void setParameters(final RtcParameters p0);

    public abstract int setupVideoCapturer(final IVideoCapturer p0);

    public abstract int setupLocalVideoRenderer(final IVideoRender p0, final int p1, final boolean p2);

    public abstract int setupRemoteVideoRenderer(final IVideoRender p0, final long p1, final int p2, final boolean p3);

    /**
     * There are two overloads, because javax.microedition.khronos.egl.EGLContext is the EGL10
     * context type and android.opengl.EGLContext is the EGL14 one, and a caller may hold either.
     */
    public abstract int updateSharedEGLContext(final javax.microedition.khronos.egl.EGLContext p0);

    public abstract int updateSharedEGLContext(final EGLContext p0);

    public abstract int enableVideo();

    public abstract int setVideoQualityStrategy(final boolean p0);

    public abstract int disableVideo();

    /**
     * Each mute setter below has a matching query method, so callers can read back the state they
     * set.
     */
    public abstract int muteLocalVideoStream(final boolean p0);

    public abstract boolean localVideoStreamMuted();

    public abstract int muteRemoteVideoStream(final long p0, final boolean p1);

    public abstract boolean remoteVideoStreamMuted(final long p0);

    public abstract int startVideoPreview();

    public abstract int stopVideoPreview();

    public abstract int muteLocalAudioStream(final boolean p0);

    public abstract boolean localAudioStreamMuted();

    public abstract int muteRemoteAudioStream(final long p0, final boolean p1);

    public abstract boolean remoteAudioStreamMuted(final long p0);

    public abstract boolean isMicrophoneMute();

    public abstract int setMicrophoneMute(final boolean p0);

    public abstract boolean isSpeakerphoneOn();

    public abstract int setSpeakerphoneOn(final boolean p0);

    public abstract int startAudioMixing(final String p0, final boolean p1, final boolean p2, final int p3, final float p4);

    public abstract int stopAudioMixing();

    public abstract int pauseAudioMixing();

    public abstract int resumeAudioMixing();

    public abstract int setPlayCapturedAudioVolume(final float p0);

    public abstract int startPlayCapturedAudio();

    public abstract int stopPlayCapturedAudio();

    public abstract int startAudioRecording();

    public abstract int stopAudioRecording();

    public abstract int startAVRecording(final long p0);

    public abstract int stopAVRecording(final long p0);

    public abstract int pushExternalAudioData(final byte[] p0, final int p1, final int p2, final int p3, final int p4, final boolean p5);

    public abstract int takeSnapshot(final long p0);
}
