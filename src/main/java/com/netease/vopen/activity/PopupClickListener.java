/*
 * Records the user's choice in the rating popup as a tab event on the home activity. Rating, the
 * store jump, the feedback jump and closing each log a distinct event name.
 */
package com.netease.vopen.activity;

import com.netease.vopen.util.DialogTool;

class PopupClickListener implements DialogTool.RatingListener {
    final HomeActivity activity;

    PopupClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRated() {
        activity.recordTabEvent("pop_markStar_click");
    }

    @Override
    public void onThanksSelected() {
        activity.recordTabEvent("pop_jumpStore_click");
    }

    @Override
    public void onFeedbackSelected() {
        activity.recordTabEvent("pop_jumpFeedback_click");
    }

    @Override
    public void onClose() {
        activity.recordTabEvent("pop_shutDown_click");
    }
}
