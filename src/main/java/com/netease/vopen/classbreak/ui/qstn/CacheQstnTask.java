package com.netease.vopen.classbreak.ui.qstn;

import com.netease.vopen.feature.classbreak.beans.QstnBean;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.cache.CacheStore;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs on bolts Task's background thread and parses the response again, separately from the
 * fragment's own parse.
 */
class CacheQstnTask implements Callable<Object> {

    final QstnModel model;
    final NetResponse response;

    CacheQstnTask(QstnModel model, NetResponse response) {
        this.model = model;
        this.response = response;
    }

    @Override
    public Object call() throws Exception {
        List<QstnBean> qstnList = response.<QstnBean>parseList(new ResponseListToken(this).getType());
        // An empty or unparsable response never overwrites the previously saved list.
        if (qstnList != null && qstnList.size() > 0) {
            CacheStore.saveClassbreakHotList(qstnList);
        }
        return null;
    }
}
