/*
 * A process-wide registry of RollsItem objects, one per channel id and roll id pair, held in a
 * single list guarded by one lock. find and getOrCreate scan the list linearly and can create a
 * missing item. onAdShown marks items shown, using an ad's description and title as the pair.
 * removeRolls and clearAll call reset on items before dropping them, so each item saves its roll
 * list and index first.
 */
package com.netease.ad.roll;

import com.netease.ad.core.AdInfo;
import com.netease.ad.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RollManager
{
    /**
     * Every method here touches this list only while holding lock.
     */
    protected static List<RollsItem> rolls = new ArrayList<RollsItem>();
    private static Object lock = new Object();

    public static RollsItem getOrCreate(String channelId, String rollId)
    {
        return find(channelId, rollId, true);
    }

    /**
     * Returns null for an empty channel or roll id, even when create is true. Matching is
     * case-insensitive, and the first match wins.
     */
    public static RollsItem find(String channelId, String rollId, boolean create)
    {
        if (CommonUtil.isEmpty(channelId) || CommonUtil.isEmpty(rollId))
            return null;

        RollsItem roll = null;
        synchronized (lock)
        {
            for (Iterator<RollsItem> it = rolls.iterator(); it.hasNext();)
            {
                roll = it.next();
                if (roll.matches(channelId, rollId))
                {
                    return roll;
                }
            }

            if (create)
            {
                // Creation happens inside the lock, so two threads asking for the same pair cannot
                // both add an item. The constructor also loads that pair's saved state.
                roll = new RollsItem(channelId, rollId);
                rolls.add(roll);
                return roll;
            }

            return null;
        }
    }

    /**
     * The ad's description is matched as the channel id and its title as the roll id. Every
     * matching item is marked, not only the first.
     */
    public static void onAdShown(AdInfo ad)
    {
        synchronized (lock)
        {
            for (Iterator<RollsItem> it = rolls.iterator(); it.hasNext();)
            {
                RollsItem roll = it.next();
                if (roll.matches(ad.getDescription(), ad.getTitle()))
                {
                    roll.markShown();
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
                RollsItem roll = it.next();
                roll.reset();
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

        // Each id is trimmed before matching, so "a, b" removes "a" and "b". The lock is taken per
        // id, and only the first matching item per id is reset and removed.
        String[] ids = rollIds.split(",");
        int len = ids.length;
        for (int i = 0; i < len; i++)
        {
            String rollId = ids[i];
            synchronized (lock)
            {
                for (Iterator<RollsItem> it = rolls.iterator(); it.hasNext();)
                {
                    RollsItem roll = it.next();
                    if (roll.matches(channelId, rollId.trim()))
                    {
                        roll.reset();
                        it.remove();
                        break;
                    }
                }
            }
        }
    }
}
