/*
 * Processing step of the logged-in chain. It runs on the UI thread, reports each loaded medal's
 * type to the server, and passes the same list on to be saved as system medals.
 */
package com.netease.vopen.medal;

import com.netease.vopen.feature.medal.beans.MedalBean;

import java.util.List;

//处理请求回来的数据：
//1.上报
//2.返回展示
class ProcessMedalListContinuation implements bolts.Continuation {
    final MedalCheckManager manager;

    ProcessMedalListContinuation(MedalCheckManager medalCheckManager) {
        manager = medalCheckManager;
    }

    @Override
    public Object then(bolts.Task task) throws Exception {
        return processMedalList(task);
    }

    public List<MedalBean> processMedalList(bolts.Task<List<MedalBean>> task) throws Exception {
        // With no list there is nothing to report, and the null result leaves the saving step with
        // nothing to store.
        if (task == null || task.getResult() == null) {
            return null;
        }
        manager.reportMedalTypes(task.getResult());
        return task.getResult();
    }

}
