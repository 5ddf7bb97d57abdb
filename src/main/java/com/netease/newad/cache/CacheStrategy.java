package com.netease.newad.cache;

/**
 * 缓存数据抽象接口
 * <ul>
 * <li>本接口用于存贮缓存数据，支持读取缓存数据{@link #read(String)},写入缓存数据{@link #write(String, Object)}</li>
 * </ul>
 *
 * @param <D> 缓存数据相关的Data类型
 */
public interface CacheStrategy<D> {
	
    /**
     * AdCache passes its hashed cache key here as adId.
     */
    D read(String adId);

    void write(String adId, D data);
    
    void remove(String adId);

}
