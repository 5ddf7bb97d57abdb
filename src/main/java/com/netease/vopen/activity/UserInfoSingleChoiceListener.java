/*
 * Wheel dialog callback that saves the selected career.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.util.DialogTool;

class UserInfoSingleChoiceListener implements DialogTool.WheelSelectListener {
    final UserInfoActivity activity;

    UserInfoSingleChoiceListener(UserInfoActivity userInfoActivity) {
        this.activity = userInfoActivity;
    }

    @Override
    public void onItemSelected(View view, int position) {
        // The position indexes careerOptions directly, so the wheel must list exactly that array
        // in the same order.
        this.activity.saveCareer(this.activity.careerOptions[position]);
    }
}
