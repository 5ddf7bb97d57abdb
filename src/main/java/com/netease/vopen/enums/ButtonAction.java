package com.netease.vopen.enums;

/**
 * The action buttons of a home module (its "view more" entry).
 */
public enum ButtonAction {
    VIEW_MORE
}
