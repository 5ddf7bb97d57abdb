/*
 * After an image upload succeeds, wraps the returned url with the stored ids in a one-element
 * ImgBean list. It serialises the list to JSON with the shared Gson and passes it to
 * WriteTalkActivity.send, so the payload is a JSON array holding one object.
 */
package com.netease.vopen.activity;

import com.netease.vopen.beans.ImgBean;
import com.netease.vopen.mycenter.activity.BasePublishActivity;
import com.netease.vopen.net.GsonHolder;

import java.util.ArrayList;
import java.util.List;

class WriteTalkUploadCallback implements BasePublishActivity.UploadImageCallback {
  final WriteTalkActivity activity;
  final int[] ids;

  WriteTalkUploadCallback(WriteTalkActivity activity, int[] ids) {
    this.activity = activity;
    this.ids = ids;
  }

  @Override
  public void onSuccess(String url) {
    ImgBean imgBean = new ImgBean(url, ids);
    List<ImgBean> imgBeans = new ArrayList<>(1);
    imgBeans.add(imgBean);
    String img = GsonHolder.getGson().toJson(imgBeans);
    activity.send(img);
  }
}
