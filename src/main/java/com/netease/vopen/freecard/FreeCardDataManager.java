/*
 * Holds the free-card state: the latest carrier auth result and the CDN mapping list split by
 * type, and uses them to rewrite media URLs onto free CDNs. requestFreeCardAuth starts auth. A
 * code-1 result triggers the CDN list fetch, or reuses a list already loaded, and the list arrives
 * through CdnListListener into onCdnListResult. The getFreeCardCdnType methods then map an
 * original URL to its free counterpart. Stuck-playback statistics are filtered here and passed to
 * the auth manager.
 */
package com.netease.vopen.freecard;

import android.text.TextUtils;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.freecard.bean.CTCCAuthBean;
import com.netease.vopen.freecard.open.bean.FreeCardCdnBean;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.crash.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FreeCardDataManager {

    private FreeCardDataManager() {
    }

    private static volatile FreeCardDataManager instance = null;

    /**
     * This is double-checked locking; the volatile field makes the fully built instance visible to
     * threads that skip the lock.
     */
    public static FreeCardDataManager getInstance() {
        if (instance == null) {
            synchronized (FreeCardDataManager.class) {
                if (instance == null) {
                    instance = new FreeCardDataManager();
                }
            }
        }
        return instance;
    }

    private FreeCardAuthManager authManager = new FreeCardAuthManager();

    public void requestFreeCardAuth() {
        Logger.debug("FreeCardDataManager", "---getCTCCFreeCardAuth---");
        authManager.requestCtccAuth(new AuthResultListener(this));
    }

    public void requestCdnList() {
        Logger.debug("FreeCardDataManager", "getFCcdnList");
        authManager.setCdnListCallback(cdnCallback);
    }

    private List<FreeCardCdnBean> cdnListAll = new ArrayList<>();
    private List<FreeCardCdnBean> cdnListType1 = new ArrayList<>();
    private List<FreeCardCdnBean> cdnListType2 = new ArrayList<>();
    private List<FreeCardCdnBean> cdnListType3 = new ArrayList<>();

    private CTCCAuthBean authBean;

    private FreeCardAuthManager.CdnListCallback cdnCallback = new CdnListListener(this);

    void onAuthResult(CTCCAuthBean bean) {
        Logger.debug("FreeCardDataManager", "onAuthResult: " + bean);
        // A null result from a failed auth task leaves the previous authBean in place.
        if (bean != null) {
            authBean = bean;
            if (bean.getCode() == 1) {
                if (cdnListAll.size() == 0) {
                    requestCdnList();
                } else {
                    // Passing cdnListAll itself skips the rebuild, so the call only re-evaluates
                    // the success toast.
                    onCdnListResult(cdnListAll);
                }
            }
        }
        // This runs for every result, null included, so the free-flow side always learns that the
        // check finished.
        com.netease.vopen.freeflow.FreeFlowManager.getInstance().onCardChecked();
    }

    void onCdnListResult(List<FreeCardCdnBean> cdnBeen) {
        Logger.debug("FreeCardDataManager", "onFCcdnListCallBack: " + cdnBeen);
        // The identity check matters: clearing cdnListAll and then copying from that same list
        // would leave it empty.
        if (cdnBeen != null && cdnBeen != cdnListAll) {
            cdnListAll.clear();
            cdnListAll.addAll(cdnBeen);
            cdnListType1.clear();
            cdnListType2.clear();
            cdnListType3.clear();

            for (int i = 0; i < cdnListAll.size(); i++) {
                FreeCardCdnBean bean = cdnListAll.get(i);
                // Beans of any other type stay only in cdnListAll and are never used for
                // rewriting.
                if (bean.getType() == 1) {
                    cdnListType1.add(bean);
                } else if (bean.getType() == 2) {
                    cdnListType2.add(bean);
                } else if (bean.getType() == 3) {
                    cdnListType3.add(bean);
                }
            }
        }
        // The toast needs both a successful auth and a loaded list. If the list lands first,
        // onAuthResult calls back here later and the toast shows then.
        if (authBean != null && authBean.getCode() == 1 && cdnListAll.size() != 0) {
            //通过运营商鉴权
            ToastUtils.showRefreshSuccessToast(VopenApp.appContext, R.string.free_card_tip);
        }
    }

    /**
     * Types 1 and 2 are not gated on auth here; resolveAudioVideoCdn applies its own rule instead.
     */
    public String getFreeCardCdnType1(String originCdn) {
        return resolveFreeCardCdn(originCdn, 1, cdnListType1);
    }

    public String getFreeCardCdnType2(String originCdn) {
        return resolveFreeCardCdn(originCdn, 2, cdnListType2);
    }

    public String getFreeCardCdnType3(String originCdn) {
        // Type 3 is rewritten only after a successful auth (code 1); otherwise the URL comes back
        // unchanged.
        if (authBean != null && authBean.getCode() == 1) {
            return resolveFreeCardCdn(originCdn, 3, cdnListType3);
        }
        return originCdn;
    }

    private String resolveFreeCardCdn(String originCdn, int type, List<FreeCardCdnBean> cdnBeans) {
        Logger.debug("FreeCardDataManager", "getFreeCardCDN orignCdn: " + originCdn + " type: " + type);

        // Each of these cases returns the input untouched, including when
        // ApiUrls.FREE_CARD_DISABLED is true.
        if (ApiUrls.FREE_CARD_DISABLED || cdnBeans == null || cdnBeans.size() == 0 || TextUtils.isEmpty(originCdn)) {
            Logger.debug("FreeCardDataManager", "mFCcdnList.size() == 0||TextUtils.isEmpty(orignCdn)");
            return originCdn;
        }

        if (originCdn.startsWith("http://") || originCdn.startsWith("https://")) {
            for (int i = 0; i < cdnBeans.size(); i++) {
                FreeCardCdnBean bean = cdnBeans.get(i);
                if (bean.getType() == type && originCdn.contains(bean.getOrignCdn())) {

                    String cdnPath = originCdn;
                    if (bean.getType() == 1 || bean.getType() == 2) {
                        cdnPath = resolveAudioVideoCdn(bean, originCdn);
                        Logger.debug("FreeCardDataManager", "getAudioVideoTestFreeCardCDN: " + cdnPath);
                    } else {
                        // String.replace swaps every occurrence of orignCdn, not just the first.
                        cdnPath = cdnPath.replace(bean.getOrignCdn(), bean.getFreeCdn());
                        Logger.debug("FreeCardDataManager", "cdnPath: " + cdnPath);
                    }
                    return cdnPath;
                }
            }
        }
        Logger.debug("FreeCardDataManager", "path: " + originCdn);
        return originCdn;
    }

    private String resolveAudioVideoCdn(FreeCardCdnBean bean, String orignCdn) {
        Logger.debug("FreeCardDataManager", "getAudioVideoTestFreeCardCDN orignCdn: " + orignCdn);
        String cdnPath = orignCdn;
        // With switchX 2 the rewrite is a sampling test that ignores auth. nextInt(100) gives 0 to
        // 99, so percent 30 rewrites about 30 calls in 100, 0 never rewrites and 100 always does.
        if (bean.getSwitchX() == 2) {
            Random random = new Random();
            int tempInt = random.nextInt(100);
            Logger.debug("FreeCardDataManager", "AudioVideo test tempInt: " + tempInt);
            Logger.debug("FreeCardDataManager", "AudioVideo test percent: " + bean.getPercent());
            if (tempInt >= 0 && tempInt < bean.getPercent()) {
                //根据百分比命中概率
                cdnPath = cdnPath.replace(bean.getOrignCdn(), bean.getFreeCdn());
            }
        } else {
            // Any other switchX value rewrites only after a successful auth.
            if (authBean != null && authBean.getCode() == 1) {
                cdnPath = cdnPath.replace(bean.getOrignCdn(), bean.getFreeCdn());
            }
        }
        return cdnPath;
    }


    public void uploadStatistics() {
        if (authManager != null) {
            authManager.uploadStuckStatistics();
        }
    }

    public void addStatistic(String pid, String mid, String url, long stuckTime, int stuckDuration, int stuckPosition) {
        //卡顿时长不小于2时才收集
        if (stuckDuration >= 2 && authManager != null) {
            authManager.addStatistic(pid, mid, url, stuckTime, stuckDuration, stuckPosition);
        }
    }
}
