/*
 * A two-tab header control inflates its layout into itself, keeps the two tab containers, labels
 * and indicators, and handles clicks on both containers. A click recolors both labels, shows the
 * tapped tab's indicator and hides the other, then notifies the optional listener. setTab selects
 * a tab by simulating a click, so the same update and callback run.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;

public class MyFollowTabView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout followTabLayout = null;
    private RelativeLayout recommendTabLayout = null;
    private TextView followLabel = null;
    private TextView recommendLabel = null;
    private View followIndicator = null;
    private View recommendIndicator = null;

    private OnTabClickListener tabClickListener = null;

    public MyFollowTabView(Context context) {
        this(context, null);
    }

    public MyFollowTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFollowTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With attachToRoot true, the inflated children sit directly under this layout, so the
        // findViewById calls in initViews can find them.
        LayoutInflater.from(context).inflate(R.layout.my_follow_tab_layout, this, true);
        initViews();
    }

    private void initViews(){
        followTabLayout = (RelativeLayout) findViewById(R.id.tab_follow);
        recommendTabLayout = (RelativeLayout) findViewById(R.id.tab_recomend);
        followLabel = (TextView) findViewById(R.id.tab1);
        recommendLabel = (TextView) findViewById(R.id.tab2);
        followIndicator = findViewById(R.id.current_1);
        recommendIndicator = findViewById(R.id.current_2);

        // The listeners are on the containers, not the labels, so onClick switches on the
        // container ids.
        findViewById(R.id.tab_follow).setOnClickListener(this);
        findViewById(R.id.tab_recomend).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case sets both labels and both indicators, so exactly one tab looks selected
        // whatever the prior state; any other id changes nothing.
        switch(view.getId()){
            case R.id.tab_follow:
                followLabel.setTextColor(getResources().getColor(R.color.home_tab_text_selected_color));
                recommendLabel.setTextColor(getResources().getColor(R.color.text_gray));
                followIndicator.setVisibility(VISIBLE);
                recommendIndicator.setVisibility(GONE);

                // The listener is optional; with none set, only the visuals change.
                if(tabClickListener != null){
                    tabClickListener.onFollowClick();
                }
                break;
            case R.id.tab_recomend:
                recommendLabel.setTextColor(getResources().getColor(R.color.home_tab_text_selected_color));
                followLabel.setTextColor(getResources().getColor(R.color.text_gray));
                followIndicator.setVisibility(GONE);
                recommendIndicator.setVisibility(VISIBLE);

                if(tabClickListener != null){
                    tabClickListener.onRecommendClick();
                }
                break;
        }
    }

    public void setOnTabClick(OnTabClickListener listener){
        tabClickListener = listener;
    }

    /**
     * 0 picks the follow tab, 1 the recommend tab, and other values do nothing; for example,
     * setTab(1) hides followIndicator and calls onRecommendClick.
     */
    public void setTab(int tab){
        switch (tab){
            case 0:
                findViewById(R.id.tab_follow).performClick();
                break;
            case 1:
                findViewById(R.id.tab_recomend).performClick();
                break;
        }
    }

    public void setTab1Text(String text){
        followLabel.setText(text);
    }
    public void setTab2Text(String text){
        recommendLabel.setText(text);
    }

    /**
     * Callbacks fire after the tab visuals have been updated.
     */
    public interface OnTabClickListener{
        void onFollowClick();
        void onRecommendClick();
    }
}
