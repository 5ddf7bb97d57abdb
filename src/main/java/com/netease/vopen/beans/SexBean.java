/*
 * Menu item for choosing a sex: a numeric flag paired with the label that getText returns for
 * display.
 */
package com.netease.vopen.beans;

import com.netease.vopen.view.menu.TextItem;

public class SexBean implements TextItem {

    public int flag;
    public String sex;

    public SexBean(int flag, String sex) {
        this.flag = flag;
        this.sex = sex;
    }

    @Override
    public String getText() {
        return sex;
    }
}
