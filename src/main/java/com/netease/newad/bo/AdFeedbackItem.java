/*
 * Holds one feedback option. It is built either from the server's JSON, where missing keys fall
 * back to "", or through the Builder from a "name/id" string.
 */
package com.netease.newad.bo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One negative-feedback choice an ad offers: its id and the name shown.
 */
public class AdFeedbackItem implements Serializable {

    private static final long serialVersionUID = -2712402517720245613L;

    private String feedbackItemId = "";
    private String feedbackItemName = "";

    public AdFeedbackItem(JSONObject json) {
        // A null object leaves both fields as empty strings.
        if (json != null) {
            feedbackItemId = json.optString("id", "");
            feedbackItemName = json.optString("name", "");
        }
    }

    /**
     * Private, so items are made only from JSON or through the Builder.
     */
    private AdFeedbackItem() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getFeedbackItemId() {
        return feedbackItemId;
    }

    public String getFeedbackItemName() {
        return feedbackItemName;
    }

    public static class Builder {

        /**
         * Builds an item from its "name/id" form, the form a feedback report sends.
         */
        public AdFeedbackItem covertStringToIntForPropertyVoluation(String nameAndId) {
            AdFeedbackItem item = new AdFeedbackItem();
            // The last slash is the split, so "a/b/3" gives the name "a/b" and the id "3"; with no
            // slash the whole string is the name and the id is "".
            int slash = nameAndId.lastIndexOf('/');
            item.feedbackItemName = slash < 0 ? nameAndId : nameAndId.substring(0, slash);
            item.feedbackItemId = slash < 0 ? "" : nameAndId.substring(slash + 1);
            return item;
        }
    }
}
