/*
 * Keeps the chart's content rectangle inside a total view size as left and top offsets plus right
 * and bottom margins. setSize changes the totals while keeping all four margins, and setRect
 * rebuilds the rectangle from the current totals. The getters expose the rectangle's edges and
 * size for matrix setup. The visibility checks test whether a mapped pixel coordinate falls inside
 * the rectangle, with small tolerances.
 */
package com.netease.vopen.feature.newplan.wminutes.widget.chart.utils;

import android.graphics.RectF;

//图表视角类：
//ChartViewport用于抽取View（也就是图表）的大小和位置计算
//MatrixTransformer用于矩阵变换相关
public class ChartViewport {

    //定义图表主体区域大小类
    protected RectF contentRect = new RectF();

    //总体宽度和高度，仅仅是用于确定图表主体的最大大小，也就是上下左右留出边界尺寸，图表主体的大小要跟这２个尺寸一起确定
    protected float totalWidth = 0;
    protected float totalHeight = 0;

    //用户设置宽度高度
    public void setSize(float width, float height) {
        //当前的４个大小
        float left = getLeft();
        // The margins must be read before the totals change, because the right and bottom margins
        // come from the old totals. Example: totals of 100 by 50 with rect (10, 5, 90, 45), then
        // setSize(200, 80), gives rect (10, 5, 190, 75).
        float top = getTop();
        float right = getRightMargin();
        float bottom = getBottomMargin();
        //设置总体初始尺寸
        totalHeight = height;
        totalWidth = width;
        //设置缩进偏移
        setRect(left, top, right, bottom);
    }

    /**
     * The right and bottom arguments are distances from the total edges, so setRect must come
     * after the totals are set or the rectangle is built from stale sizes.
     */
    public void setRect(float left, float top, float rightMargin, float bottomMargin) {
        //前面２个参数为左上角方向的偏移尺寸，后面２个参数为右下角方向的偏移尺寸
        contentRect.set(left, top, totalWidth - rightMargin, totalHeight - bottomMargin);
    }

    public float getLeft() {
        return contentRect.left;
    }

    public float getRightMargin() {
        //总宽度减去留出的矩形右边距
        return totalWidth - contentRect.right;
    }

    public float getTop() {
        return contentRect.top;
    }

    public float getBottomMargin() {
        return totalHeight - contentRect.bottom;
    }

    //下面的就跟上面相似了,实质就是取出定义内容区域的矩形的尺寸数据
    public float getContentTop() {
        return contentRect.top;
    }

    public float getContentLeft() {
        return contentRect.left;
    }

    public float getContentRight() {
        return contentRect.right;
    }

    public float getContentBottom() {
        return contentRect.bottom;
    }

    //获取内容的尺寸
    public float getWidth() {
        return contentRect.width();
    }

    public float getHeight() {
        return contentRect.height();
    }

    //获取内容区域矩形
    public RectF getRect() {
        // Returns the live field, so a caller that changes it moves the content area for every
        // later calculation.
        return contentRect;
    }

    public float getTotalHeight() {
        return totalHeight;
    }

    //以下方法是判断当前值是否在范围内
    public boolean isXInRange(float x) {
        return (isLeftVisible(x) && isRightVisible(x));
    }

    public boolean isYInRange(float y) {
        return (isTopVisible(y) && isBottomVisible(y));
    }

    //这里有一个注意的是：Android类库中的View类中的getLeft()返回的是距离父View左边缘的距离,getTop()返回的是距离父View顶边缘的距离
    public boolean isLeftVisible(float x) {
        // Allows one pixel of slack on the left, so x = 9.5 still counts as visible when left is
        // 10.
        return contentRect.left <= x + 1;
    }

    public boolean isRightVisible(float x) {
        // Truncates x to two decimals and then allows one pixel: x = 90.999 becomes 90.99 - 1 =
        // 89.99, compared with right.
        return contentRect.right >= (int) (x * 100) / 100.0f - 1;
    }

    public boolean isTopVisible(float y) {
        return contentRect.top <= y;
    }

    public boolean isBottomVisible(float y) {
        // Truncates y to two decimals but allows no slack, unlike the right-edge check.
        return contentRect.bottom >= (int) (y * 100) / 100.0f;
    }
}
