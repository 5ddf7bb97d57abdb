package com.netease.httpdns.request.filter;

import com.netease.httpdns.request.filter.chainhandler.IChainHandler;

import java.util.List;

/**
 * A filter of the hosts a domain request asks for; release undoes what it held for them once the request is done.
 */
public interface IDomainFilterHandler extends IChainHandler<List<String>, List<String>> {

    @Override
    List<String> handler(IChainHandler.Chain<List<String>, List<String>> chain) throws Exception;

    void release(List<String> list) throws Exception;
}
