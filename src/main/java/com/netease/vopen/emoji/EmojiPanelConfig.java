package com.netease.vopen.emoji;

/**
 * Settings of the emoji panel; a disabled panel stays hidden.
 */
public class EmojiPanelConfig {

    private boolean enabled;
    private int columns = 8;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }
}
