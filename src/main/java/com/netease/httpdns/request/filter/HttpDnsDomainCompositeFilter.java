package com.netease.httpdns.request.filter;

import com.netease.httpdns.request.filter.chainhandler.IChainHandler;

import java.util.Arrays;
import java.util.List;

/**
 * The hosts a domain request may ask for: the SDK must be ready, IP literals and black-listed hosts are dropped,
 * other processes' pending requests win (IPC locks), and hosts asked for in the last 12 s are left out. A filter
 * that returns null ends the chain with nothing to ask.
 */
public class HttpDnsDomainCompositeFilter {
    private static final HttpDnsDomainCompositeFilter INSTANCE = new HttpDnsDomainCompositeFilter();

    private final List<IDomainFilterHandler> filters = Arrays.asList(new PreconditionsFilter(), new IpFilter(),
            new BlackListFilter(), new IPCRequestFilter(), new RequestPoolFilter());

    public static HttpDnsDomainCompositeFilter getInstance() {
        return INSTANCE;
    }

    public Object handler(List<String> domains) throws Exception {
        return new Link(0, domains).proceed(domains);
    }

    /** Releases what each filter holds for the hosts of a finished request. */
    public void release(List<String> domains) throws Exception {
        for (IDomainFilterHandler filter : filters) {
            filter.release(domains);
        }
    }

    private class Link implements IChainHandler.Chain<List<String>, List<String>> {
        private final int index;
        private final List<String> obj;

        Link(int index, List<String> obj) {
            this.index = index;
            this.obj = obj;
        }

        @Override
        public List<String> handlerObj() {
            return obj;
        }

        @Override
        public List<String> proceed(List<String> next) throws Exception {
            if (next == null || index >= filters.size()) {
                return next;
            }
            return filters.get(index).handler(new Link(index + 1, next));
        }
    }
}
