/*
 * Items report through getSpecialType whether they are a title row or a regular item.
 */
package com.netease.vopen.feature.pay.beans;

public interface ISpecialDtlItemBean {

    int SPECIAL_TYPE_TITLE = 1;
    int SPECIAL_TYPE_ITEM = 2;

    int getSpecialType();

}
