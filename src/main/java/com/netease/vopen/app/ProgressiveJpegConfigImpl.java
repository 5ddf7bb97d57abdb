/*
 * Progressive JPEG policy for the image pipeline: decode every third scan from the current one,
 * treat images as good enough from scan 2 onward, and never report full quality.
 */
package com.netease.vopen.app;

import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

class ProgressiveJpegConfigImpl implements ProgressiveJpegConfig {

    final VopenApp app;

    ProgressiveJpegConfigImpl(VopenApp vopenapp) {
        app = vopenapp;
    }


    @Override
    public int getNextScanNumberToDecode(int scanNumber) {
        // For example, after scan 2 the next scan decoded is 5.
        return scanNumber + 3;
    }

    @Override
    public QualityInfo getQualityInfo(int scanNumber) {
        boolean goodEnough = (scanNumber >= 2);
        // The last argument marks the image as not full quality, whatever the scan number.
        return ImmutableQualityInfo.of(scanNumber, goodEnough, false);
    }
}
