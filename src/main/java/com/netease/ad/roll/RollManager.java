package com.netease.ad.roll;

import com.netease.ad.core.AdInfo;
import com.netease.ad.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RollManager
{
    protected static List<RollsItem> rolls = new ArrayList<RollsItem>();
    private static Object lock = new Object();

    public static RollsItem getOrCreate(String channelId, String rollId)
    {
        return find(channelId, rollId, true);
    }

    public static RollsItem find(String channelId, String rollId, boolean create)
    {
        if (CommonUtil.isEmpty(channelId) || CommonUtil.isEmpty(rollId))
            return null;

        RollsItem rr = null;
        synchronized (lock)
        {
            for (Iterator<RollsItem> it = rolls.iterator(); it.hasNext();)
            {
                rr = it.next();
                if (rr.matches(channelId, rollId))
                {
                    return rr;
                }
            }

            if (create)
            {
                rr = new RollsItem(channelId, rollId);
                rolls.add(rr);
                return rr;
            }

            return null;
        }
    }

    public static void onAdShown(AdInfo ad)
    {
        synchronized (lock)
        {
            for (Iterator<RollsItem> it = rolls.iterator(); it.hasNext();)
            {
                RollsItem rr = it.next();
                if (rr.matches(ad.getDescription(), ad.getTitle()))
                {
                    rr.markShown();
                }
            }
        }
    }

    public static void clearAll()
    {
        synchronized (lock)
        {
            for (Iterator<RollsItem> it = rolls.iterator(); it.hasNext();)
            {
                RollsItem rr = it.next();
                rr.reset();
            }
            rolls.clear();
        }
    }

    /**
     * 多个rollId以逗号分隔
     */
    public static void removeRolls(String channelId, String rollIds)
    {
        if (CommonUtil.isEmpty(channelId) || CommonUtil.isEmpty(rollIds))
            return;

        String[] ids = rollIds.split(",");
        int len = ids.length;
        for (int i = 0; i < len; i++)
        {
            String rollId = ids[i];
            synchronized (lock)
            {
                for (Iterator<RollsItem> it = rolls.iterator(); it.hasNext();)
                {
                    RollsItem rr = it.next();
                    if (rr.matches(channelId, rollId.trim()))
                    {
                        rr.reset();
                        it.remove();
                        break;
                    }
                }
            }
        }
    }
}
