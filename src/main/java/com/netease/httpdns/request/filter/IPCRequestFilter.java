/*
 * Lets a domain through only when ResultNotifyService accepts this caller's request for it, and
 * waits for a verdict on every domain before passing the accepted ones down the chain. release
 * hands each domain back to ResultNotifyService one at a time.
 */
package com.netease.httpdns.request.filter;

import com.netease.android.extension.function.Action;
import com.netease.httpdns.HttpDnsService;
import com.netease.httpdns.configuration.DnsOptions;
import com.netease.httpdns.ipc.ResultNotifyService;
import com.netease.httpdns.request.filter.chainhandler.IChainHandler;
import com.netease.httpdns.util.CollectionUtil;
import com.netease.httpdns.util.SdkLogHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class IPCRequestFilter implements IDomainFilterHandler {

    @Override
    public void release(List<String> list) throws Exception {
        // A null or empty list means there is nothing to hand back.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String domain = list.get(i);
            // Each domain is released in its own try, so a failure on one is logged and the rest
            // of the list is still released.
            try {
                ResultNotifyService.getInstance().release(domain);
            } catch (Exception e) {
                if (SdkLogHolder.LOG.isEnabled()) {
                    SdkLogHolder.LOG.debug("[IPCRequestFilter]release exception: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public List<String> handler(IChainHandler.Chain<List<String>, List<String>> chain) throws Exception {
        List<String> domains = chain.handlerObj();
        final List<String> realRequestDomains = new ArrayList<>();
        int size = domains.size();
        DnsOptions options = HttpDnsService.getInstance().getOptions();
        // The latch counts one per domain, and each domain's accept or reject action counts it
        // down once, so await returns only after every domain has an answer; with an empty list
        // the count is zero and await returns at once.
        final CountDownLatch countDownLatch = new CountDownLatch(size);
        for (int i = 0; i < size; i++) {
            // When options are null the timeout passed on is 12 * 1000 = 12000; otherwise the
            // configured HTTP timeout is used.
            int timeout = options == null ? 12 * 1000 : options.getHttpTimeOut();
            final String domain = domains.get(i);
            // The first action records the domain as one to request for real; the second only
            // counts down, so the domain is dropped from this batch.
            ResultNotifyService.getInstance().tryDomainRequest(domain, timeout, new Action() {
                @Override
                public void call() {
                    realRequestDomains.add(domain);
                    countDownLatch.countDown();
                }
            }, new Action() {
                @Override
                public void call() {
                    countDownLatch.countDown();
                }
            });
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            SdkLogHolder.LOG.error("[IPCRequestFilter]handler error: " + e.getMessage());
            // On interruption the interrupt flag is restored and the chain still proceeds with
            // whatever domains were accepted so far.
            Thread.currentThread().interrupt();
        }
        if (SdkLogHolder.LOG.isEnabled()) {
            SdkLogHolder.LOG.debug("[IPCRequestFilter]after filter : " + realRequestDomains);
        }
        return chain.proceed(realRequestDomains);
    }

}
