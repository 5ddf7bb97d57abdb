/*
 * Fetches an image by URL, caches its bytes on disk and decodes them into a model through
 * AdEventTracker, whose decode call receives the useCache flag.
 */
package com.netease.ad.net;

import com.netease.ad.http.request.HttpRequest;
import com.netease.ad.core.FileCache;
import com.netease.ad.image.AdEventTracker;
import com.netease.ad.image.BitmapUtil;
import com.netease.ad.result.BaseResult;
import com.netease.ad.result.ModelResult;
import com.netease.ad.util.AdLog;
import com.netease.ad.util.CommonUtil;

import java.io.InputStream;

public class ImageRequester extends AdRequester
{
    private String imageUrl = null;
    private int imageType = 0;
    private boolean useCache = true;

    public ImageRequester(String url, boolean cache)
    {
        imageUrl = url;
        imageType = BitmapUtil.getImageType(imageUrl);
        useCache = cache;
    }

    @Override
    HttpRequest createRequest()
    {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setUrl(imageUrl);
        httpRequest.setPost(true);
        httpRequest.build();
        return httpRequest;
    }

    @Override
    BaseResult parseResponse(InputStream input)
    {
        BaseResult result;
        try
        {
            byte[] bytes = CommonUtil.readStream(input);

            // The bytes are saved under the MD5 of the URL before decoding, so the file stays
            // cached even if decoding later fails.
            if (bytes != null && bytes.length > 0)
            {
                FileCache.saveFile(bytes, CommonUtil.md5Hash(imageUrl));

                AdLog.log("AdImageRequester after save.");

                ModelResult modelResult = new ModelResult();
                result = modelResult;
                modelResult.model = AdEventTracker.getInstance().decode(bytes, useCache);
                // The model's url points at the hashed cache path, not the remote address, and tag
                // is the URL's file extension.
                modelResult.model.url = FileCache.getHashedPath(imageUrl);
                modelResult.model.tag = CommonUtil.getFileExtension(imageUrl);
                modelResult.status = 0;
            }
            else
            {
                // Empty data, any exception, and out-of-memory during decoding all give status -3.
                result = new BaseResult(-3);
            }
        }
        catch (Exception e)
        {
            result = new BaseResult(-3);
            e.printStackTrace();
        }
        catch (OutOfMemoryError oom)
        {
            result = new BaseResult(-3);
            AdLog.log("parseResponse oom error:" + oom.getLocalizedMessage(), oom);
        }

        return result;
    }

}
