/*
 * Callbacks for a change-record network request: the record list on success, or an error carrying
 * an int totalPage.
 */
package com.netease.vopen.mvp.view;

import com.netease.vopen.beans.ChangedRecordBeanData;

import java.util.List;

public interface IChangedRecordView {

    void onRecordNetSuccess(List<ChangedRecordBeanData> datas);

    void onRecordNetError(int totalPage);
}
