package com.netease.httpdns.request;

import com.netease.httpdns.listener.RequestStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One domain request: the hosts asked for, the app's status listener, and the domain servers that failed it, so a
 * second try goes to another.
 */
public class DomainRequestTask {
    private List<String> domains = new ArrayList<>();
    private RequestStatusListener listener;
    private final List<String> invalidUrls = new ArrayList<>();

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public List<String> getDomains() {
        return domains;
    }

    public void setListener(RequestStatusListener listener) {
        this.listener = listener;
    }

    List<String> getInvalidUrls() {
        return invalidUrls;
    }
}
