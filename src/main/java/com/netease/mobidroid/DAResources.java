/*
 * Re-exports layout and view ids from the app's generated R class as constants in the SDK's
 * package, so SDK code reaches them through DAResources.layout and DAResources.id; the private
 * constructor prevents instances.
 */
package com.netease.mobidroid;

import com.netease.vopen.R;

/**
 * The analytics SDK's own layouts and view ids.
 */
public final class DAResources {

    private DAResources() {
    }

    public static final class layout {
        public static final int da_activity_main = R.layout.da_activity_main;
        public static final int da_activity_experiment_var_list = R.layout.da_activity_experiment_var_list;
    }

    public static final class id {
        public static final int da_var_list_container = R.id.da_var_list_container;
        public static final int da_v_empty = R.id.da_v_empty;
    }
}
