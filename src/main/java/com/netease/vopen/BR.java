package com.netease.vopen;

/**
 * What the data-binding compiler would generate: the binding variable ids. The ids are the ones the
 * binding classes pass to notifyPropertyChanged and test in setVariable; the layouts each bind one
 * data variable, and all of those share id 2.
 */
public class BR {
    public static final int _all = 0;
    public static final int fragment = 1;
    public static final int certBean = 2;
    public static final int certInfo = 2;
    public static final int collage = 2;
    public static final int content = 2;
    public static final int discuss = 2;
    public static final int feed = 2;
    public static final int groupBasicInfo = 2;
    public static final int header = 2;
    public static final int item = 2;
    public static final int note = 2;
    public static final int noteItem = 2;
    public static final int noteBean = 2;
    public static final int phase = 2;
    public static final int phaseGuide = 2;
    public static final int recOutGroup = 2;
    public static final int reward = 2;
    public static final int signinInfo = 2;
    public static final int target = 2;
    public static final int topicInfo = 2;
    public static final int userInfo = 2;
    public static final int visible = 4;
    public static final int viewModel = 5;
}
