package com.netease.vopen.freeflow;

import android.content.Context;

import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.freecard.FreeCardDataManager;
import com.netease.vopen.freeflow.nmc.listener.FreeFlowCheckListener;
import com.netease.vopen.util.net.NetworkUtil2;

/**
 * Free-flow (carrier zero-rated data) state. A check asks the carrier (FreeCardDataManager) whether
 * this line holds a free-flow card, whose answer FreeCardAuthManager stores in CacheStore, and
 * whether it is on mobile data; free flow applies only when both hold.
 */
public class FreeFlowManager {
    private static final String TAG = "FreeFlowManager";

    private static volatile FreeFlowManager instance;

    private Context context;
    private FreeFlowCheckListener checkListener;
    private boolean freeFlow;

    public static FreeFlowManager getInstance() {
        if (instance == null) {
            synchronized (FreeFlowManager.class) {
                if (instance == null) {
                    instance = new FreeFlowManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCheckListener(FreeFlowCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * Runs the check: the carrier is asked, and FreeCardDataManager calls onCardChecked with its answer.
     */
    public void start() {
        if (context == null) {
            return;
        }
        FreeCardDataManager.getInstance().requestFreeCardAuth();
    }

    /**
     * The carrier has answered: works out free flow and tells the listener.
     */
    public void onCardChecked() {
        if (context == null) {
            return;
        }
        freeFlow = hasFreeCard() && NetworkUtil2.isMobileNetwork(context);
        UiLog.logInfo(TAG, "check done, free flow: " + freeFlow);
        FreeFlowCheckListener listener = checkListener;
        if (listener != null) {
            listener.onChecked();
        }
    }

    public boolean hasFreeCard() {
        if (context == null) {
            return false;
        }
        // 1 = authenticated by the carrier (AuthenticationCallback)
        return CacheStore.getCtccStatus() == 1;
    }

    public boolean isFreeFlow() {
        return freeFlow;
    }

    /**
     * The address to play a video from: with free flow on, through the carrier's video CDN mapping
     * (FreeCardCdnBean.TYPE_VIDEO), else the video's own address.
     */
    public String getFCVideoCDN(String url) {
        return freeFlow ? FreeCardDataManager.getInstance().getFreeCardCdnType2(url) : url;
    }

    /**
     * The address to fetch any media file from (callers pass video and audio alike): with free flow
     * on, an audio file (.mp3, .m4a) through the audio CDN mapping (FreeCardCdnBean.TYPE_AUDIO) and
     * any other through the video one (TYPE_VIDEO), else the file's own address.
     */
    public String getFreeFlowUrl(String url) {
        if (!freeFlow || url == null) {
            return url;
        }
        boolean audio = url.contains(".mp3") || url.contains(".m4a");
        return audio ? FreeCardDataManager.getInstance().getFreeCardCdnType1(url) : getFCVideoCDN(url);
    }

    public void release() {
        checkListener = null;
        freeFlow = false;
    }
}
