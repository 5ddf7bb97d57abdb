/*
 * Wheel dialog callback that saves the selected age.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.util.DialogTool;

class UserInfoSecondChoiceListener implements DialogTool.WheelSelectListener {
    final UserInfoActivity activity;

    UserInfoSecondChoiceListener(UserInfoActivity userInfoActivity) {
        this.activity = userInfoActivity;
    }

    @Override
    public void onItemSelected(View view, int position) {
        // The position indexes ageOptions directly, so the wheel must have been filled from that
        // same array.
        this.activity.saveAge(this.activity.ageOptions[position]);
    }
}
