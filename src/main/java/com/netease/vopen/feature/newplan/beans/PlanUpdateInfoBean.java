/*
 * Summarises a change to a plan: how many items were added and removed, the lists of those items,
 * and the days left before and after the change. The list entries are CreateOrReduceContent, an
 * inner (non-static) class that implements IPlanUpdateInfoBean. Because it is an inner class, a
 * plain new for an entry needs an enclosing PlanUpdateInfoBean. The counts and lists are set
 * separately, and nothing here keeps incrNum equal to incrList's size.
 */
package com.netease.vopen.feature.newplan.beans;

import java.util.List;

public class PlanUpdateInfoBean {

    private int incrNum; //国内外语课， 新增数量

    private List<CreateOrReduceContent> incrList; // 国内外语课，新增的列表
    private int decrNum; // 国内外语课程，减去的数量
    private List<CreateOrReduceContent> decrList; // 国内外语课程，减去的列表
    /**
     * Compare this with originLeftDays to see the shift. For example, 30 days originally and 25
     * now means the plan ended up 5 days shorter.
     */
    private int leftDays; // 国内外语课剩余天数
    private int originLeftDays;//国内外语课的原始剩余天数


    public int getIncrNum() {
        return incrNum;
    }

    public void setIncrNum(int incrNum) {
        this.incrNum = incrNum;
    }

    public List<CreateOrReduceContent> getIncrList() {
        return incrList;
    }

    public void setIncrList(List<CreateOrReduceContent> incrList) {
        this.incrList = incrList;
    }

    public int getDecrNum() {
        return decrNum;
    }

    public void setDecrNum(int decrNum) {
        this.decrNum = decrNum;
    }

    public List<CreateOrReduceContent> getDecrList() {
        return decrList;
    }

    public void setDecrList(List<CreateOrReduceContent> decrList) {
        this.decrList = decrList;
    }

    public int getLeftDays() {
        return leftDays;
    }

    public void setLeftDays(int leftDays) {
        this.leftDays = leftDays;
    }

    public int getOriginLeftDays() {
        return originLeftDays;
    }

    public void setOriginLeftDays(int originLeftDays) {
        this.originLeftDays = originLeftDays;
    }
    /**
     * Each entry describes one added or removed product. It reports itself through the
     * IPlanUpdateInfoBean getters.
     */
    public class CreateOrReduceContent implements IPlanUpdateInfoBean{
        private int count;
        private boolean playOrNot; //是否播放
        /**
         * Only 0 means "added". See isIncrease for how other values are treated.
         */
        private int opType; //新增0，删除1
        private String title;//产品名
        private String refId;//产品id

        private boolean hasSubContent; // 是否有子内容

        @Override
        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getRefId() {
            return refId;
        }

        public void setRefId(String refId) {
            this.refId = refId;
        }

        @Override
        public int getItemType() {
            // Always 0 for every entry, whatever its fields hold.
            return 0;
        }

        @Override
        public boolean isIncrease() {
            // Any opType other than 0, including 1, counts as a removal. An unset opType is 0, so
            // it reads as an addition.
            return this.opType ==0;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean hasSubContent() {
            // Returns the same field as isHasSubContent below. Both names are kept so that one can
            // serve the interface and the other bean-style access.
            return hasSubContent;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isPlayOrNot() {
            return playOrNot;
        }

        public void setPlayOrNot(boolean playOrNot) {
            this.playOrNot = playOrNot;
        }

        public int getOpType() {
            return opType;
        }

        public void setOpType(int opType) {
            this.opType = opType;
        }

        public boolean isHasSubContent() {
            return hasSubContent;
        }

        public void setHasSubContent(boolean hasSubContent) {
            this.hasSubContent = hasSubContent;
        }
    }

}
