/*
 * On the controller's action callback, hides the controller before showing the sub content,
 * because HiddenListenerAdapter sets subContentLayout to GONE whenever it is notified.
 */
package com.netease.vopen.video.minites;

class ControllerActionAdapter implements PlanMediaController.OnActionListener {
    final MinitesVideoFragment fragment;

    ControllerActionAdapter(final MinitesVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        this.fragment.controller.hide();
        this.fragment.showSubContent();
    }
}
