package com.netease.ad;

/**
 * Holds the one controller the splash screen reuses between launches, so the ads it loaded stay
 * cached. AdManager.destroy drops it.
 */
public class AdLoaderFactory {
    private static AdLoaderFactory instance = new AdLoaderFactory();

    private FlexAdController cachedController = null;

    public static AdLoaderFactory getInstance() {
        return instance;
    }

    /**
     * The caller sets its params on it, which starts loading.
     */
    public static synchronized AdController getCachedController() {
        if (instance.cachedController == null) {
            instance.cachedController = new FlexAdController();
        }
        return instance.cachedController;
    }

    public synchronized void destroy() {
        if (cachedController != null) {
            cachedController.destroy();
            cachedController = null;
        }
    }
}
