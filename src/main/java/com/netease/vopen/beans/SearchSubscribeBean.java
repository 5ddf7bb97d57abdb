/*
 * Holds a subscription entry from search as public fields and exposes it as IBaseSubscribe,
 * returning the numeric id as a string and the name with every "##" removed.
 */
package com.netease.vopen.beans;

import com.netease.vopen.util.galaxy.EVTimeTracker;

public class SearchSubscribeBean implements IBaseSubscribe, EVTimeTracker {
    public int subscribeId;
    public String subscribeName;
    public String description;
    public String subscribeLogo;
    public int subscribeStatus;
    public long refreshTime;
    public long evBeginTime;

    @Override
    public String getSubscribeId() {
        return String.valueOf(subscribeId);
    }

    @Override
    public String getSubscribeName() {
        // replaceAll takes a regex, but "##" has no special characters, so each literal pair is
        // dropped: "##Java##" becomes "Java". A null name throws NullPointerException.
        return subscribeName.replaceAll("##", "");
    }

    @Override
    public long getEVBeginTime() {
        return evBeginTime;
    }

    @Override
    public long getEVRefreshTime() {
        return refreshTime;
    }

    /**
     * Both EV setters ignore their argument, so the times change only through direct writes to
     * evBeginTime and refreshTime.
     */
    @Override
    public void setEVBeginTime(long evBeginTime) {

    }

    @Override
    public void setEVRefreshTime(long evRefreshTime) {

    }
}
