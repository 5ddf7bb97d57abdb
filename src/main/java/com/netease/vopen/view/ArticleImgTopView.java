/*
 * Displays the header of an image article: title, subtitle, source name and a round source icon.
 * The child views are looked up in onFinishInflate, so the view must be inflated from XML with
 * those children, and setData called before that would find null fields. The two setData overloads
 * take the two bean classes of the same simple name from different packages and fill the views the
 * same way.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ArticleImgBean;

public class ArticleImgTopView extends LinearLayout {

    private TextView titleView = null;
    // 副标题
    private TextView subtitleView = null;
    // 来源描述
    private TextView sourceView = null;
    private LoadingImageView sourceImage = null;

    /**
     * The constructors do no setup; all wiring happens once inflation completes.
     */
    public ArticleImgTopView(Context context) {
        super(context);
    }

    public ArticleImgTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleImgTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the XML children are attached; making the icon circular here means every
        // later image load is shown round.
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.title_view);
        subtitleView = (TextView) findViewById(R.id.title_second);
        sourceView = (TextView) findViewById(R.id.source_text);
        sourceImage = (LoadingImageView) findViewById(R.id.source_img);
        sourceImage.makeCircle();
    }

    public void setData(ArticleImgBean data){
        titleView.setText(data.getTitle());
        subtitleView.setText(data.getDescription());
        sourceView.setText(data.getSourceName());
        // The icon is requested at 100 by 100.
        sourceImage.loadImage(data.getSourceIcon(), 100, 100);
    }

    public void setData(com.netease.vopen.feature.article.beans.ArticleImgBean data){
        titleView.setText(data.getTitle());
        subtitleView.setText(data.getDescription());
        sourceView.setText(data.getSourceName());
        sourceImage.loadImage(data.getSourceIcon(), 100, 100);
    }
}
