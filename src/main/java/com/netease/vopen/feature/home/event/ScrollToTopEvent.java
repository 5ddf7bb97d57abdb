package com.netease.vopen.feature.home.event;

/**
 * Posted when the home tab is tapped again: the visible home page scrolls to its top and refreshes.
 */
public class ScrollToTopEvent {
}
