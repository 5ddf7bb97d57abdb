/*
 * Fetches audio decode tokens through an AudioDecodeRequest. requestTokens delivers them
 * asynchronously to an AudioDecodeView. The listener from getDecodeListener returns them
 * synchronously: it starts requestTokens with a temporary view, then blocks its caller on a shared
 * lock until that view is notified or five seconds pass. requestTokens keeps only the latest view
 * in one field, so a later call takes over any reply still pending.
 */
package com.netease.vopen.feature.pay.presenter;

import com.netease.awakening.listener.OnAudioDecodeInfoListener;
import com.netease.awakening.music.bean.AudioDecodeInfo;
import com.netease.vopen.feature.pay.audio.AudioDecodeRequest;
import com.netease.vopen.feature.pay.beans.MediaDecodeTokens;
import com.netease.vopen.feature.pay.view.AudioDecodeView;

public class AudioDecodePresenter {

    /**
     * Created by bindCallbacks in the constructor, so it is non-null when requestTokens runs.
     */
    AudioDecodeRequest request = null;
    AudioDecodeView view = null;

    public AudioDecodePresenter() {
        bindCallbacks();
    }

    /**
     * A null view makes this a no-op: no request is sent and the stored view is unchanged.
     */
    public void requestTokens(String audioId, AudioDecodeView audioDecodeView) {
        if (audioDecodeView == null) {
            return;
        }
        this.view = audioDecodeView;
        request.load(audioId);
    }

    private void bindCallbacks() {
        request = new AudioDecodeRequest(new AudioDecodeRequest.Callback() {
            @Override
            public void onSuccess(MediaDecodeTokens data) {
                if (view != null) {
                    view.onTokensLoaded(data);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (view != null) {
                    view.onTokensError(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Monitor shared by the waiting getAudioDecodeInfo and the token callbacks.
     */
    final Object lock = new Object();

    private OnAudioDecodeInfoListener decodeListener = new OnAudioDecodeInfoListener() {
        @Override
        public synchronized AudioDecodeInfo getAudioDecodeInfo(String mediaId) {
            final AudioDecodeInfo decodeInfo = new AudioDecodeInfo();
            // A one-element array lets the anonymous callbacks set a flag that the enclosing
            // method reads.
            final boolean[] answered = {false};
            requestTokens(mediaId, new AudioDecodeView() {
                @Override
                public void onTokensLoaded(MediaDecodeTokens data) {
                    // On a null payload, or on an error, the method returns decodeInfo without
                    // setting any of these fields.
                    if (data != null) {
                        decodeInfo.setAccid(data.getAccid());
                        decodeInfo.setToken(data.getToken());
                        decodeInfo.setTransferToken(data.getTransferToken());
                        decodeInfo.setAppKey("YOUR_APP_KEY");
                    }
                    // The flag is set under the lock before notifyAll, so a reply that arrives
                    // before the wait starts is still seen.
                    synchronized (lock) {
                        answered[0] = true;
                        lock.notifyAll();
                    }
                }

                @Override
                public void onTokensError(int errCode, String errMsg) {
                    synchronized (lock) {
                        answered[0] = true;
                        lock.notifyAll();
                    }
                }
            });

            // Blocks until the token request answers or the timeout passes
            try {
                synchronized (lock) {
                    // Waits at most 5000 ms; on timeout the method returns whatever decodeInfo
                    // holds, which may be empty.
                    if (!answered[0]) {
                        lock.wait(5 * 1000L);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return decodeInfo;
        }
    };

    public OnAudioDecodeInfoListener getDecodeListener() {
        return decodeListener;
    }
}
