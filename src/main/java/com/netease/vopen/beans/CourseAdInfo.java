package com.netease.vopen.beans;

import java.util.List;

/**
 * A course's own video ads (ad source 1): the pre-roll, mid (pause) and post-roll lists, each with
 * the chance in 100 that one of them shows, and each ad's weight within its list.
 */
public class CourseAdInfo {
    public int preWeight;
    public List<CourseAdItem> preAdvList;
    public int midWeight;
    public List<CourseAdItem> midAdvList;
    public int postWeight;
    public List<CourseAdItem> postAdvList;

    public static class CourseAdItem {
        public int weight;
        /** The ad's video (pre- and post-roll) or picture (pause ad). */
        public String advUrl;
        /** The page a tap on the ad opens. */
        public String advLink;
    }
}
