package com.netease.vopen.emoji;

/**
 * One emoji of the publish panel: its text (unicode characters) and the category tab it sits in.
 */
public class Emoji {

    private final String text;
    private final String category;

    public Emoji(String text, String category) {
        this.text = text;
        this.category = category;
    }

    public String getText() {
        return text;
    }

    public String getCategory() {
        return category;
    }
}
