package com.netease.vopen.pay.beans;

import java.util.List;

public class PayRecModuleBean implements IRecommendBean {

    public int    moduleId;// 分组ID,
    public int    type;// 推荐位类型 1:推荐 2：排行 3：全部分类;
    public String name;// 分组名称,
    public int    hasMore;// 是否还有更多 1：有 0:没有,
    public int    showCount;// 该分组推荐个数,
    public int    style;// 样式 1:大图列表 2:小图列表 3：横滑;
    public List<PayRecContentBean> contents;

    /**
     * Returns typeStyle, which is separate from the type and style fields. It stays 0 unless the
     * caller sets it.
     */
    @Override
    public int getTypeStyle() {
        return typeStyle;
    }

    public int typeStyle;
}
