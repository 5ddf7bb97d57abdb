/*
 * QR section for the share card, adding nothing to ShareQrHolder.
 */
package com.netease.vopen.wminutes.ui.share.card;

import com.netease.vopen.feature.newplan.wminutes.ui.share.ShareQrHolder;

public class ShareQrSection extends ShareQrHolder{
}
