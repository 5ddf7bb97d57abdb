package com.netease.vopen.feature.pay.beans;

import java.util.List;

/**
 * 付费资源推荐首页module json格式bean; POJO类
 */
@Deprecated
public class PayRecModuleBean implements IRecommendBean {
    public int moduleId;// 模块属性ID
    public String name;// 模块的名字
    public int type;// 当前的模块类型
    public int typeStyle;// 当前模块类型对应的整体样式
    public int style; // 推荐样式
    public int showCount;// 返回数据条数
    public int hasMore;// 是否有更多
    public List<PayRecContentBean> contents;

    /**
     * Reports typeStyle, the module's overall layout, not style, which is the recommendation
     * style.
     */
    @Override
    public int getTypeStyle() {
        return typeStyle;
    }
}
