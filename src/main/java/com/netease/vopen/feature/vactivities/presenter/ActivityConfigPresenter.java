/*
 * Links ActivityConfigLoader to an ActivityView: load passes the page name to the loader, and the
 * loader's callback hands the config to the view. release clears both, so later calls do nothing.
 */
package com.netease.vopen.feature.vactivities.presenter;

import com.netease.vopen.feature.vactivities.bean.ActivityConfigBean;
import com.netease.vopen.feature.vactivities.config.ActivityConfigLoader;
import com.netease.vopen.feature.vactivities.view.ActivityView;

/**
 * Loads a page's activity config through ActivityConfigLoader and shows it in the view.
 */
public class ActivityConfigPresenter {

    private ActivityView view;
    private ActivityConfigLoader loader;

    public ActivityConfigPresenter(ActivityView view) {
        this.view = view;
        this.loader = new ActivityConfigLoader(new ActivityConfigLoader.ActivityConfigCallback() {
            @Override
            public void onConfigLoaded(ActivityConfigBean config) {
                // A callback that arrives after release finds the view cleared and is dropped.
                if (ActivityConfigPresenter.this.view != null) {
                    ActivityConfigPresenter.this.view.showActivityEntry(config);
                }
            }
        });
    }

    /**
     * @param pageName the page type of the location-info endpoint (2 = home)
     */
    public void load(String pageName) {
        // After release the loader is null, so load does nothing.
        if (loader != null) {
            loader.loadConfig(pageName);
        }
    }

    public void release() {
        view = null;
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }
}
