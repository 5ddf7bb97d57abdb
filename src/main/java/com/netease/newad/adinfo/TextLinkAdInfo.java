/*
 * Text-only ad format: validation requires a non-blank title, then defers to the base hook, with
 * no resource checks.
 */
package com.netease.newad.adinfo;

import com.netease.newad.bo.AdItem;
import com.netease.newad.tool.AdLog;
import com.netease.newad.tool.StringUtils;

public class TextLinkAdInfo extends AdInfo {

    private final static String TAG = TextLinkAdInfo.class.getName();

    public TextLinkAdInfo(AdItem adItem) {
        super(adItem);
    }

    @Override
    public boolean validateAdInfo() {
        if (StringUtils.isBlank(getTitle())) {
            AdLog.logWarn("[AD_DATAHANDLING]_#VALIDATE#_" + TAG + "-validateAdInfo方法-文字链接广告title不能为空-adItem-" + adItem.getAdItemJsonStr());
            return false;
        }
        return super.validateAdInfo();
    }
}
