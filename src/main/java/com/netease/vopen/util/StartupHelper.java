package com.netease.vopen.util;

import com.netease.vopen.app.AppSettings;

/**
 * Start of the home page: readies the app settings (the older home page's AppSettings.init at the
 * same point). AppSettings reads the default preferences on demand, so init loads that file once.
 */
public class StartupHelper {
    private static final StartupHelper INSTANCE = new StartupHelper();

    public static StartupHelper getInstance() {
        return INSTANCE;
    }

    public void init() {
        AppSettings.getPrefs(null);
    }
}
