/*
 * Two outcomes of one token request: the keys to play the audio, or an error.
 */
package com.netease.vopen.feature.pay.view;

import com.netease.vopen.feature.pay.beans.MediaDecodeTokens;

/**
 * Receives the answer of AudioDecodePresenter.requestTokens.
 */
public interface AudioDecodeView {
    void onTokensLoaded(MediaDecodeTokens data);

    void onTokensError(int errCode, String errMsg);
}
