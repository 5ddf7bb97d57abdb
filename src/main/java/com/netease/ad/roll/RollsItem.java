/*
 * Rotates ads for one channel and roll pair and persists its position in a named store through
 * CommonUtil. init splits ads into loop ads (mode above 0) and cpm ads. It pads the loop total up
 * to rollCount with an AdInfo.create filler, and rebuilds a list of landing keys when the hash of
 * the loop ads changes. getLoopItem advances the index only after the current item has been marked
 * shown, then maps the key back to an ad or to a weighted cpm pick. stateLock guards the lists and
 * index, while showLock guards the shown flag set by markShown. init must run before getLoopItem,
 * because rollCount stays 0 until then and getLoopItem returns null.
 */
package com.netease.ad.roll;

import com.netease.ad.core.AdConfig;
import com.netease.ad.core.AdInfo;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class RollsItem
{
    /**
     * These defaults are replaced in the constructor by keys suffixed with a hash of the channel
     * and roll ids.
     */
    private String rollListKey = "rollList";
    private String loopIndexKey = "loop_index";
    private String adHashKey = "ad_hash";
    private String loopShowKey = "loop_show";

    private List<AdInfo> loopCache = new ArrayList<AdInfo>();// 以loop_ration做概率的广告
    private List<AdInfo> cpmCache = new ArrayList<AdInfo>();// 以cpm做概率的广告
    /**
     * Holds landing keys in display order, each loop ad appearing as many times as its loop count.
     * It is persisted space-separated.
     */
    private List<String> rollList = new ArrayList<String>();
    private Random random = new Random();
    private String storeName = "";
    /**
     * Persisted under loopShowKey. It decides whether the next getLoopItem moves on or repeats the
     * current position.
     */
    private boolean show = false; // 是否已经展示
    private String spaceId; // 空间id
    private String spaceType; // 类型
    private Object showLock = new Object();
    private Object stateLock = new Object();

    /**
     * Valid values are 1 to 1023, as both init and getLoopItem check.
     */
    protected int rollCount = 0;
    private String adHash = "";

    private int loopIndex = 0;
    protected int loopRateSum = 0;
    protected int loopCount = 0;

    /**
     * All items created under the same AdConfig.getUrs() value share one store name, told apart by
     * the per-pair key suffix. loadRolls runs last because it needs those keys.
     */
    public RollsItem(String channelId, String rollId)
    {
        super();
        spaceId = channelId;
        spaceType = rollId;
        String sp = CommonUtil.md5(channelId + rollId);
        storeName = "rolls_items_ad_"
                + CommonUtil.md5(AdConfig.getUrs());
        rollListKey = "rollList_" + sp;
        loopIndexKey = "loop_index_" + sp;
        adHashKey = "ad_hash_" + sp;
        loopShowKey = "loop_show_" + sp;

        loadRolls();
    }

    public boolean matches(String channelId, String rollId)
    {
        return spaceId.equalsIgnoreCase(channelId)
                && spaceType.equalsIgnoreCase(rollId);
    }

    /**
     * Does nothing for an empty ad list or for rollsCnt outside 1 to 1023. Both caches are cleared
     * just above, so they are rebuilt from ads on every call. The roll list itself is only rebuilt
     * when the hash changes or nothing was saved.
     */
    public void init(List<AdInfo> ads, int rollsCnt)
    {
        if (ads.size() == 0 || rollsCnt <= 0 || rollsCnt >= 1024)
        {
            AdLog.debug("RollsItem init do nothing rn:" + rollsCnt + ".cachesize:"
                    + ads.size());
            return;
        }

        synchronized (stateLock)
        {
            rollCount = rollsCnt;
            String hash = computeHash(ads, rollCount);

            AdLog.debug("RollsItem init hash:" + hash + " .rollCnt:" + rollCount);
            loopCache.clear();
            cpmCache.clear();
            loopRateSum = 0;
            loopCount = 0;

            boolean needRebuild = false;
            // When the hash differs, the saved order is dropped and the index and shown flag
            // restart. When it matches, the roll list and index loaded from storage carry on
            // across restarts.
            if (!adHash.equals(hash))
            {
                AdLog.debug("need to rearrange rolls.");
                adHash = hash;
                rollList.clear();
                needRebuild = true;
                loopIndex = 0;
                show = false;
            }

            if (loopCache.size() == 0)
            {
                AdLog.debug("loopCache is empty!");
                cpmCache.clear();
                loopRateSum = 0;
                loopCount = 0;

                for (AdInfo ad : ads)
                {
                    if (ad.getMode() <= 0)
                    {
                        cpmCache.add(ad);
                    }
                    else
                    {
                        loopCache.add(ad);
                        // The float scale is added to an int with an implicit cast, so the sum
                        // truncates: 30 plus 20.5 stores 50.
                        loopRateSum += ad.getScale();
                        loopCount += ad.getMode();
                    }

                }

                // For example, rollCount 10 with loop ads of mode 3 and 4 gives loopCount 7, so a
                // filler worth 3 is added and loopCount becomes 10. When loopCount already reaches
                // rollCount, nothing is added.
                int deltaLoop = rollCount - loopCount;
                if (deltaLoop > 0)
                {
                    AdLog.debug("left loop times:" + deltaLoop);
                    AdInfo empty = AdInfo.create(deltaLoop);
                    loopCache.add(empty);
                    loopCount += deltaLoop;
                }
            }

            if (needRebuild || rollList.size() == 0)
            {
                initRollList();
                saveRollList();
                saveLoopIndex();
            }

        }
    }

    /**
     * Returns the ad for the current slot, or null when the slot is a filler, no cpm ad is drawn,
     * or the key cannot be resolved.
     */
    public AdInfo getLoopItem()
    {
        if (rollCount <= 0 || rollCount >= 1024)
        {
            AdLog.warn("rolls_cnt:" + rollCount + "  error!");
            return null;
        }

        AdInfo ad = null;
        synchronized (stateLock)
        {
            int rollsize = rollList.size(); // 广告总数
            // The index moves only if the previous item was marked shown. Without markShown the
            // same slot is returned again.
            updateLoopIndex(1);
            AdLog.debug("getLoopItem loopidx:" + loopIndex + ".rollsize:"
                    + rollsize + ".rollcnt:" + rollCount);
            // Wraps the rotation: with rollCount 10, a shown item at index 9 moves the index to
            // 10, which resets it to 0.
            if (loopIndex >= rollCount)
            {
                AdLog.debug("one time loop over.");
                updateLoopIndex(0);
            }

            if (rollList.size() > loopIndex)
            {
                ad = getItemByUid(rollList.get(loopIndex));
            }
            if (ad != null)
            {
                // A flag value of 14 counts as shown at once, so the next call moves past this
                // slot, and null is returned.
                if (ad.getFlags() == 14)
                {
                    AdLog.warn("loop item is empty style. titile:" + ad.getAdId());
                    setShow(true);
                    ad = null;
                }
                else if (ad.getFlags() == 34952)
                {
                    AdLog.debug("use cpm loop_index=" + loopIndex
                            + ".loop_ration_sum=" + loopRateSum);
                    // Flag 34952 draws from the cpm ads, sharing the weight left after the loop
                    // ads' scales (100 minus loopRateSum). If nothing is drawn, the slot is marked
                    // shown so the rotation still moves on.
                    ad = getRandItem(cpmCache, 100 - loopRateSum);
                    if (ad == null)
                    {
                        setShow(true);
                    }
                }
                else
                {
                    AdLog.debug("getloop ad title:" + ad.getAdId() + ".loop_time="
                            + ad.getMode());
                }
            }
            else
            {
                AdLog.warn("getItemByUID: return null!!!");
            }

            // An ad whose load count is 10 is marked shown immediately, without waiting for
            // markShown.
            if (ad != null && ad.getLoadCount() == 10)
            {
                setShow(true);
            }
        }

        return ad;
    }

    /**
     * Starts at a random ad and walks loopCache circularly, appending each ad's landing key
     * displayMode times. Each displayMode is counted down to zero on the AdInfo objects
     * themselves. For example, A (2) and B (1) starting at B give B, A, A. The starting index is
     * then random too.
     */
    protected void initRollList()
    {
        int cnt = loopCache.size();
        if (cnt > 0)
        {
            rollList.clear();

            int idx = random.nextInt(cnt);
            AdLog.debug("initLoopItem rolls_cnt:" + rollCount + ".index:" + idx);
            int sum = 0;
            while (sum < loopCount)
            {
                AdInfo ad = loopCache.get(idx);
                while (ad.displayMode > 0)
                {
                    rollList.add(ad.getLandingKey());
                    ad.displayMode--;
                    sum++;
                }
                idx = (idx + 1) % cnt;
            }

            // 得到轮询池后，随机从rollList中开始轮询
            loopIndex = random.nextInt(rollList.size());
            AdLog.debug("initLoopItem loop_index:" + loopIndex
                    + ". rollList.size() =" + rollList.size());
        }
    }

    /**
     * Draws an integer 0 to 99 and subtracts each ad's share, scale / totalRate * 100, until the
     * draw drops below zero. For example, with totalRate 60 and two ads of scale 30, the shares
     * are 50 each, so a draw of 70 returns the second ad. An empty list returns null.
     */
    protected AdInfo getRandItem(List<AdInfo> adsCache, int totalRate)
    {
        int size = adsCache.size();

        AdInfo ad = null;
        float rand = random.nextInt(100);
        for (int i = 0; i < size; i++)
        {
            ad = adsCache.get(i);
            rand -= ad.getScale() / totalRate * 100;
            if (rand < 0)
            {
                AdLog.debug("getRandItem ad title:" + ad.getAdId() + ".rate="
                        + ad.getScale());
                return ad;
            }
        }
        AdLog.debug("getRandItem null");
        return null;
    }

    /**
     * Searches only loopCache, so keys of cpm ads never resolve. The first match wins.
     */
    protected AdInfo getItemByUid(String uid)
    {
        AdInfo ad = null;
        for (Iterator<AdInfo> it = loopCache.iterator(); it.hasNext();)
        {
            ad = it.next();
            if (ad.isLandingKey(uid))
            {
                return ad;
            }
        }
        return null;
    }

    /**
     * Keys are joined with spaces and loadRolls splits on spaces, so a landing key must not
     * contain one. The hash is saved with the list so a later init can tell whether the list is
     * still valid.
     */
    protected void saveRollList()
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator<String> it = rollList.iterator(); it.hasNext();)
        {
            String uid = it.next();
            sb.append(uid).append(" ");
        }
        String str = sb.toString().trim();
        CommonUtil.putString(storeName, rollListKey, str);
        CommonUtil.putString(storeName, adHashKey, adHash);
    }

    /**
     * 展示广告
     */
    public void markShown()
    {
        synchronized (showLock)
        {
            setShow(true);
        }
    }

    /**
     * 更新显示索引
     * 
     * @param action
     *            0-归零 1-进一轮询
     */
    private void updateLoopIndex(int action)
    {
        if (action == 0)
        {
            loopIndex = 0;
        }
        else if (action == 1)
        {
            synchronized (showLock)
            {
                if (show)
                {
                    loopIndex++;
                    setShow(false);
                }
            }
        }

        // The index is persisted after every call, including when it did not change.
        saveLoopIndex();
    }

    private void setShow(boolean show)
    {
        this.show = show;
        AdLog.debug("Rolls setShow [" + spaceId + "] [" + spaceType + "] = "
                + this.show);
        // The shown flag is persisted as 1 or 0 on every change, so a restart resumes from the
        // same point.
        CommonUtil.putInt(storeName, loopShowKey, this.show ? 1 : 0);
    }

    private void saveLoopIndex()
    {
        CommonUtil.putInt(storeName, loopIndexKey, loopIndex);
    }

    /**
     * Restores the roll list, index, hash and shown flag written by the save methods. An
     * exception, such as a non-numeric index, is logged, and the fields not yet read keep their
     * defaults.
     */
    protected void loadRolls()
    {
        try
        {
            String rolls = CommonUtil.getString2(storeName, rollListKey);
            if (!CommonUtil.isEmpty(rolls))
            {
                AdLog.debug("Rolls load [" + spaceId + "] [" + spaceType + "] = "
                        + rolls);
                String[] rs = rolls.split(" ");

                for (String lp : rs)
                {
                    rollList.add(lp);
                }
            }

            String indexStr = CommonUtil.getString2(storeName, loopIndexKey);
            if (!CommonUtil.isEmpty(indexStr))
            {
                loopIndex = Integer.parseInt(indexStr);
            }

            adHash = CommonUtil.getString2(storeName, adHashKey);
            int loopShow = CommonUtil.getInt(storeName, loopShowKey);
            show = loopShow == 1 ? true : false;

            AdLog.debug("Rolls load adhash:" + adHash + " loopindex:" + loopIndex
                    + " .show:" + show);
        }
        catch (Exception e)
        {
            AdLog.exception("RollsItem excep.", e);
        }
    }

    /**
     * Saves the list and index only when a list exists, then empties everything in memory. Because
     * rollList is now empty, the next init rebuilds it even if the hash is unchanged.
     */
    public void reset()
    {
        synchronized (stateLock)
        {
            if (rollList.size() > 0)
            {
                saveRollList();
                saveLoopIndex();
            }

            loopCache.clear();
            rollList.clear();
            cpmCache.clear();
            // 不需要清空广告的adHash值
        }
    }

    /**
     * Keeps the list in ascending String.compareTo order, placing a value after any equal ones.
     * For example, inserting "b" into [a, c] gives [a, b, c]. When no larger element exists, i
     * ends equal to the size and the value is appended.
     */
    private void insertSorted(List<String> list, String uid)
    {
        if (list.isEmpty() != true)
        {
            int i = 0;
            for (i = 0; i < list.size(); i++)
            {
                if (uid.compareTo(list.get(i)) < 0)
                {
                    list.add(i, uid);
                    break;
                }
            }

            if (i == list.size())
            {
                list.add(uid);
            }
        }
        else
        {
            list.add(uid);
        }
    }

    /*
     * 通过rn和广告信息进行hash计算
     * */
    private String computeHash(List<AdInfo> ads, int rn)
    {
        // Hashes the text "rn_" plus the sorted list of key_id_mode strings for loop ads only.
        // Sorting makes the result independent of ad order. cpm ads and scales are left out, so
        // changes to them do not trigger a rebuild. For example, rn 10 and a single ad give
        // "10_[k_f_3]" before md5. Invalid input returns "".
        if (rn <= 0 || ads == null)
        {
            AdLog.warn("doAdHash error, parameter error.");
            return "";
        }

        String ret;
        StringBuffer origin = new StringBuffer();
        origin.append(rn).append("_");
        List<String> adsPro = new ArrayList<String>();

        for (AdInfo ad : ads)
        {
            if (ad.getMode() > 0)
            {
                StringBuffer item = new StringBuffer();
                item.append(ad.getLandingPageKey()).append("_")
                        .append(ad.getLandingPageId()).append("_")
                        .append(ad.getMode());

                insertSorted(adsPro, item.toString());
            }
        }

        origin.append(adsPro.toString());
        ret = CommonUtil.md5(origin.toString());
        AdLog.debug("doAdHash, hash:" + ret);
        adsPro.clear();
        return ret;
    }

}
