package com.netease.vopen.wminutes.ui.share.achieve;

import com.netease.vopen.feature.newplan.wminutes.ui.share.ShareQrHolder;

/**
 * 到达目标页的二维码信息区域
 */
public class AchieveQrSection extends ShareQrHolder{
}
