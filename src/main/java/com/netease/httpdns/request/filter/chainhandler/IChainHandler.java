package com.netease.httpdns.request.filter.chainhandler;

/**
 * A link of a chain of handlers: it reads what the chain hands it and passes its result on to the next link, or
 * ends the chain with its own result.
 */
public interface IChainHandler<T, R> {

    R handler(Chain<T, R> chain) throws Exception;

    interface Chain<T, R> {
        /** What this link is handed. */
        T handlerObj();

        /** Hands obj to the next link; what the last link returns. */
        R proceed(T obj) throws Exception;
    }
}
