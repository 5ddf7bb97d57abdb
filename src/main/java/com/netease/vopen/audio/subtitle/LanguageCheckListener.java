/*
 * Reacts to a selection in the subtitle view's radio group. It recolors the three language buttons
 * so that only the checked one uses the selected color, then passes that button's subtitle type
 * value to the view.
 */
package com.netease.vopen.audio.subtitle;

import android.widget.RadioGroup;

import com.netease.vopen.R;

class LanguageCheckListener implements RadioGroup.OnCheckedChangeListener {

    final AudioSubtitleView view;

    LanguageCheckListener(AudioSubtitleView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case sets all three colors, so no earlier highlight is left behind. The values
        // passed for the three buttons are 3, 2 and 1.
        switch (checkedId) {
            case R.id.lang_cn_en:
                view.langCnEnBtn.setTextColor(view.selectedColor);
                view.langEnBtn.setTextColor(view.unselectedColor);
                view.langCnBtn.setTextColor(view.unselectedColor);
                view.selectSubtitleType(3);
                break;

            case R.id.lang_en:
                view.langCnEnBtn.setTextColor(view.unselectedColor);
                view.langEnBtn.setTextColor(view.selectedColor);
                view.langCnBtn.setTextColor(view.unselectedColor);
                view.selectSubtitleType(2);
                break;

            case R.id.lang_cn:
                view.langCnEnBtn.setTextColor(view.unselectedColor);
                view.langEnBtn.setTextColor(view.unselectedColor);
                view.langCnBtn.setTextColor(view.selectedColor);
                view.selectSubtitleType(1);
                break;

            // Unknown ids change neither the colors nor the subtitle type.
            default:
                break;
        }
    }
}
