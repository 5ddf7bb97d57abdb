/*
 * Pairs one feedback option with a selection flag that starts false, so a list of these, such as
 * AdItemBean's feedbackList, records which options are selected.
 */
package com.netease.vopen.ad.bean;

import com.netease.newad.bo.AdFeedbackItem;

import java.io.Serializable;

public class AdFeedBackItemBean implements Serializable {

    private AdFeedbackItem adFeedbackItem;
    private boolean isSelect = false;

    public AdFeedbackItem getAdFeedbackItem() {
        return adFeedbackItem;
    }

    public void setAdFeedbackItem(AdFeedbackItem adFeedbackItem) {
        this.adFeedbackItem = adFeedbackItem;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
