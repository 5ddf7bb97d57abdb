/*
 * Callback that receives the BaseResult a requester produces.
 */
package com.netease.ad.net;

import com.netease.ad.result.BaseResult;

public interface ResultListener
{
    public void onResult(BaseResult result);
}
