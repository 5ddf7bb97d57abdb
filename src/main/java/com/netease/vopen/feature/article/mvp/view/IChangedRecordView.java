package com.netease.vopen.feature.article.mvp.view;

import com.netease.vopen.beans.ChangedRecordBeanData;

import java.util.List;

public interface IChangedRecordView {

    /** One page of records and the cursor of the next page. */
    void onRecordNetSuccess(List<ChangedRecordBeanData> datas, String cursor);

    /** One of ChangedRecordP.NET_ERROR, OTHER_ERROR, EXP_ERROR. */
    void onRecordNetError(int errorCode);
}
