package com.netease.vopen.feature.pay.beans;

/**
 * One course of a module of the paid-course recommendation page (PayRecModuleBean.contents). The
 * presenter sets typeStyle to the module's style, the module name and the course's rank in it.
 */
public class PayRecContentBean extends CourseInfoBean implements IRecommendBean {
    public int typeStyle;
    private String modelName;
    private int rank;

    @Override
    public int getTypeStyle() {
        return typeStyle;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
