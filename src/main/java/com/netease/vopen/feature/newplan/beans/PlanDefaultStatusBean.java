/*
 * Carries two flags, movie and play, that are only read here; nothing in the class sets them.
 */
package com.netease.vopen.feature.newplan.beans;

public class PlanDefaultStatusBean {
    private boolean movie;
    private boolean play;

    public boolean isMovie() {
        return movie;
    }

    public boolean isPlay() {
        return play;
    }
}
