/*
 * Hands the image pipeline one fixed MemoryCacheParams for its memory cache. get returns that same
 * object on every call.
 */
package com.netease.vopen.app;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

class MemoryCacheParamsSupplier implements Supplier {

    final VopenApp app;
    final MemoryCacheParams params;

    MemoryCacheParamsSupplier(final VopenApp vopenapp, final MemoryCacheParams params) {
        this.app = vopenapp;
        this.params = params;
    }


    @Override
    public Object get() {
        return getParams();
    }


    public MemoryCacheParams getParams() {
        return params;
    }
}
