package com.netease.vopen.app;

/**
 * App-wide state of the paid course open in the player: whether the user bought it.
 */
public class AppDataManager {

    private static final AppDataManager INSTANCE = new AppDataManager();

    private final CurrentCourse currentCourse = new CurrentCourse();

    public static AppDataManager getInstance() {
        return INSTANCE;
    }

    public CurrentCourse getCurrentCourse() {
        return currentCourse;
    }

    public static class CurrentCourse {
        /** 1 bought, 0 not. */
        public int buyOrNot;
    }
}
