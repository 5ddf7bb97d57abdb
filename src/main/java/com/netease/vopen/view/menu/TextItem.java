package com.netease.vopen.view.menu;

/**
 * An entry of a text menu or picker: the label it shows.
 */
public interface TextItem {

    String getText();
}
