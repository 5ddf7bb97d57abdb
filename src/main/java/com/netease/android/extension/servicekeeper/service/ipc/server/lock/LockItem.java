/*
 * Holds one lock's owner, owner tag and expiry window; the lock counts as free once its
 * time-to-live has passed, even if it was never unlocked.
 */
package com.netease.android.extension.servicekeeper.service.ipc.server.lock;

import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;
import com.netease.android.extension.util.ObjectUtils;

/**
 * Lock item.
 *
 */
public class LockItem<T> {

    private SKCSerial owner;
    private String ownerTag;
    private long lockedAt;
    private int ttl;
    private T value;

    /**
     * A new or unlocked item has lockedAt 0 and ttl 0, so it reads as expired and the first caller
     * wins; e.g. locked at 1000 with ttl 15000, it stays held until 16000, during which the same
     * owner and tag get true again without extending the window and anyone else gets false.
     */
    public synchronized boolean lock(SKCSerial owner, String ownerTag, int ttl) {
        if (owner == null) return false;

        if (!isExpired()) return isOwner(owner, ownerTag);

        this.owner = owner;
        this.ownerTag = ownerTag;
        this.ttl = ttl;
        this.lockedAt = System.currentTimeMillis();
        return true;
    }

    /**
     * A caller that is not the recorded owner and tag gets a SecurityException rather than false;
     * zeroing lockedAt and ttl makes the item read as expired at once.
     */
    public synchronized boolean unlock(SKCSerial owner, String ownerTag) {
        if (!isOwner(owner, ownerTag)) throw new SecurityException("[LockItem]unlock fail, the lock owner[" + this.owner + ", " + this.ownerTag + "], actual[" + owner + ", " + ownerTag + "]");

        this.owner = null;
        this.ttl = 0;
        this.lockedAt = 0L;
        return true;
    }

    /**
     * Resets all lock state so a pooled item can take a new value, and returns this for chaining.
     */
    public LockItem<T> setValue(T v) {
        value = v;
        owner = null;
        ownerTag = null;
        ttl = 0;
        lockedAt = 0L;
        return this;
    }

    private boolean isExpired() {
        // ttl is in milliseconds and is widened to long before the addition.
        return System.currentTimeMillis() >= lockedAt + ttl;
    }

    private boolean isOwner(SKCSerial skcSerial, String ownerTag) {
        return ObjectUtils.equal(owner, skcSerial) && ObjectUtils.equal(this.ownerTag, ownerTag);
    }

}
