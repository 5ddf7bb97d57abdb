package com.netease.mint.platform.data.bean.bussiness;

import com.netease.mint.platform.data.bean.common.BaseBean;
import com.netease.mint.platform.data.bean.common.Room;

import java.util.List;

/**
 * A page of live rooms as the server answers it.
 */
public class LiveRoomList extends BaseBean {
    private List<Room> dataList;

    public List<Room> getDataList() {
        return dataList;
    }
}
